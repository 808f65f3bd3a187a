/*
 * Computes a ratio from two typed numbers, with a pair of unit toggles choosing the formula.
 * onCreateView wires both toggles and the calculate button to onClick. A unit click resets the
 * result text to that unit's label, and a calculate click parses both fields and shows the ratio.
 */
package com.LorreZo.v2010.PedCalc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.LorreZo.v2010.R;

public class PedCalcPaO2Fragment extends PedCalcItemFragment implements
        View.OnClickListener {

    private ToggleButton buttonKpa, buttonMmhg;

    private Button buttonCalc;

    private EditText textFiO2, textPaO2;

    private TextView textResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pedcalc_pao2, container,
                false);

        buttonKpa = (ToggleButton) v.findViewById(R.id.kpa);
        buttonKpa.setOnClickListener(this);
        buttonMmhg = (ToggleButton) v.findViewById(R.id.mmhg);
        buttonMmhg.setOnClickListener(this);
        buttonCalc = (Button) v.findViewById(R.id.calculate);
        buttonCalc.setOnClickListener(this);

        textFiO2 = (EditText) v.findViewById(R.id.fio2);
        textPaO2 = (EditText) v.findViewById(R.id.pao2);

        textResult = (TextView) v.findViewById(R.id.result);

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The two unit toggles act as a pair. The clicked one is kept checked even if the
            // click just unchecked it, and the other is cleared.
            case R.id.kpa:
                if (!buttonKpa.isChecked())
                    buttonKpa.setChecked(true);
                if (buttonMmhg.isChecked())
                    buttonMmhg.setChecked(false);
                textResult.setText(R.string.unit_kpa);
                break;
            case R.id.mmhg:
                if (!buttonMmhg.isChecked())
                    buttonMmhg.setChecked(true);
                if (buttonKpa.isChecked())
                    buttonKpa.setChecked(false);
                textResult.setText(R.string.unit_mmhg);
                break;
            case R.id.calculate:
                hideSoftKeyboard(v);
                try {
                    double FiO2 = Double.parseDouble(textFiO2.getText()
                            .toString());
                    double PaO2 = Double.parseDouble(textPaO2.getText()
                            .toString());
                    // FiO2 is divided by 100, so it is read as a percentage. Example: FiO2 50 and
                    // PaO2 100 give 100 / 0.5 = 200.
                    if (buttonMmhg.isChecked()) {
                        double ARDS = PaO2 / (FiO2 / 100);
                        textResult.setText(getResources().getString(
                                R.string.pao2_text, ARDS));
                    } else {
                        // Any state other than mmhg checked lands here. The ratio is scaled by 7.5
                        // and also shown unscaled: FiO2 40 and PaO2 10 give 187.5 and 25.
                        double ARDS = 7.5 * PaO2 / (FiO2 / 100);
                        double ARDSkPa = ARDS / 7.5;
                        textResult.setText(getResources().getString(
                                R.string.pao2_text2, ARDS, ARDSkPa));
                    }
                } catch (Throwable e) {
                    // Empty or non-numeric input makes parseDouble throw, and the hint then
                    // replaces the result. An FiO2 of 0 does not throw; it yields an infinite
                    // value instead.
                    textResult.setText(R.string.pao2_hint);
                }
                break;
        }
    }

}
