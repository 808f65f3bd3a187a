/*
 * Computes a ratio from four saturation values entered as plain numbers. onClick handles only the
 * calculate button: it parses all four fields and divides the aorta-minus-SVC difference by the
 * pulmonary-minus-PA difference. It formats that result, or falls back to a hint if any field
 * fails to parse.
 */
package com.LorreZo.v2010.PedCalc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.LorreZo.v2010.R;

public class PedCalcQpQsFragment extends PedCalcItemFragment implements
        View.OnClickListener {

    private Button buttonCalc;

    private EditText textSatAo, textSatPA, textSatPulm, textSatSVC;

    private TextView textResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pedcalc_qpqs, container,
                false);

        buttonCalc = (Button) v.findViewById(R.id.calculate);
        buttonCalc.setOnClickListener(this);

        textSatAo = (EditText) v.findViewById(R.id.sat_aorta);
        textSatPA = (EditText) v.findViewById(R.id.sat_pa);
        textSatPulm = (EditText) v.findViewById(R.id.sat_pulm);
        textSatSVC = (EditText) v.findViewById(R.id.sat_svc);

        textResult = (TextView) v.findViewById(R.id.result);

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.calculate:
                hideSoftKeyboard(v);
                try {
                    double SatAo = Double
                            .parseDouble(textSatAo.getText().toString());
                    double SatPA = Double
                            .parseDouble(textSatPA.getText().toString());
                    double SatPulm = Double
                            .parseDouble(textSatPulm.getText().toString());
                    double SatSVC = Double
                            .parseDouble(textSatSVC.getText().toString());
                    // Example: aorta 95, SVC 75, pulmonary 99 and PA 85 give 20 / 14 ≈ 1.43. Equal
                    // pulmonary and PA values do not throw; the division yields an infinite or NaN
                    // value, which is formatted as is.
                    double QpQs = (SatAo - SatSVC) / (SatPulm - SatPA);
                    textResult.setText(getResources().getString(
                            R.string.qpqs_text, QpQs));
                } catch (Throwable e) {
                    // Any empty or non-numeric field makes parseDouble throw, so none of the four
                    // values is used.
                    textResult.setText(R.string.qpqs_hint);
                }
                break;
        }
    }

}
