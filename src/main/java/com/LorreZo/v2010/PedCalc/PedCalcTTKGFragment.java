/*
 * Computes a ratio from plasma and urine osmolality and potassium values. onCreateView binds the
 * four inputs and the calculate button. On each press, onClick parses all four fields and computes
 * (plasma osm × urine K) / (plasma K × urine osm). It writes that into the result view, or writes
 * the hint when parsing fails.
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

public class PedCalcTTKGFragment extends PedCalcItemFragment implements
        View.OnClickListener {

    private Button buttonCalc;

    private EditText textPlasmaOsm, textPlasmaK, textUrineOsm, textUrineK;

    private TextView textResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pedcalc_ttkg, container,
                false);

        buttonCalc = (Button) v.findViewById(R.id.calculate);
        buttonCalc.setOnClickListener(this);

        textPlasmaOsm = (EditText) v.findViewById(R.id.plasma_osm);
        textPlasmaK = (EditText) v.findViewById(R.id.plasma_k);

        textUrineOsm = (EditText) v.findViewById(R.id.urine_osm);
        textUrineK = (EditText) v.findViewById(R.id.urine_k);

        textResult = (TextView) v.findViewById(R.id.result);

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.calculate:
                hideSoftKeyboard(v);
                try {
                    double PlOsm = Double.parseDouble(textPlasmaOsm.getText()
                            .toString());
                    double PlK = Double.parseDouble(textPlasmaK.getText()
                            .toString());
                    double UOsm = Double.parseDouble(textUrineOsm.getText()
                            .toString());
                    double UK = Double.parseDouble(textUrineK.getText()
                            .toString());
                    // Example: plasma osm 290, urine K 40, plasma K 4 and urine osm 580 give 11600
                    // / 2320 = 5. A zero plasma K or urine osm does not throw; the double division
                    // yields an infinite or NaN value.
                    double TTKG = (PlOsm * UK) / (PlK * UOsm);
                    textResult.setText(getResources().getString(
                            R.string.ttkg_text, TTKG));
                } catch (Throwable e) {
                    // Catches the parse failure from any empty or non-numeric field, so a partly
                    // filled form shows the hint.
                    textResult.setText(R.string.ttkg_hint);
                }
                break;
        }
    }

}
