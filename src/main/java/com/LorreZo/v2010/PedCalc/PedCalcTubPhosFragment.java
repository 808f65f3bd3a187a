/*
 * Computes a percentage from plasma and urine phosphate and creatinine values. onClick is wired
 * only to the calculate button and parses the four fields. It divides the urine-to-plasma
 * phosphate ratio by the matching creatinine ratio and by a further 1000, subtracts that from one
 * and shows it times 100. If any field fails to parse, it shows the hint.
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

public class PedCalcTubPhosFragment extends PedCalcItemFragment implements
        View.OnClickListener {

    private Button buttonCalc;

    private EditText textPhosPlasma, textPhosUrine, textCreatPlasma,
            textCreatUrine;

    private TextView textResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pedcalc_tubphos, container,
                false);

        buttonCalc = (Button) v.findViewById(R.id.calculate);
        buttonCalc.setOnClickListener(this);

        textPhosPlasma = (EditText) v.findViewById(R.id.phos_plasma);
        textPhosUrine = (EditText) v.findViewById(R.id.phos_urine);

        textCreatPlasma = (EditText) v.findViewById(R.id.creat_plasma);
        textCreatUrine = (EditText) v.findViewById(R.id.creat_urine);

        textResult = (TextView) v.findViewById(R.id.result);

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.calculate:
                hideSoftKeyboard(v);
                try {
                    double PPhos = Double.parseDouble(textPhosPlasma.getText()
                            .toString());
                    double UPhos = Double.parseDouble(textPhosUrine.getText()
                            .toString());
                    double PCreat = Double.parseDouble(textCreatPlasma
                            .getText().toString());
                    double UCreat = Double.parseDouble(textCreatUrine.getText()
                            .toString());
                    // The factor of 1000 applies to the denominator only. Example: urine phos 20,
                    // plasma creat 50, plasma phos 1.5 and urine creat 8 give 1000 / 12000 ≈ 0.083
                    // and a result of about 91.7. A fraction above 1 makes the result negative.
                    double TRP = (1.0 - ((UPhos * PCreat) / ((PPhos * UCreat) * 1000))) * 100;
                    textResult.setText(getResources().getString(
                            R.string.tubphos_text, TRP));
                } catch (Throwable e) {
                    // Reached when any field is empty or non-numeric. Zero plasma phosphate or
                    // zero urine creatinine does not throw; it gives an infinite or NaN value.
                    textResult.setText(R.string.tubphos_hint);
                }
                break;
        }
    }

}
