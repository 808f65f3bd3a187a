/*
 * Computes the alveolar–arterial oxygen gradient from FiO2, PaO2 and PaCO2 typed as text, in mmHg
 * or kPa. onCreateView inflates the layout, caches the toggles, input fields and result view, and
 * makes this fragment the click listener of the two unit toggles and the calculate button, so
 * onClick relies on onCreateView having run first. The two toggles act as a radio pair choosing
 * the unit. The result view serves as a status line, showing the unit label after a unit click,
 * the gradient after a calculation, or a hint when input cannot be parsed.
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

public class PedCalcAaGradFragment extends PedCalcItemFragment implements View.OnClickListener {
    private ToggleButton buttonKpa;
    private ToggleButton buttonMmhg;
    private Button buttonCalc;

    private EditText textFiO2;
    private EditText textPaO2;
    private EditText textPaCO2;

    private TextView textResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_pedcalc_aagrad, container, false);

        buttonKpa = v.findViewById(R.id.kpa);
        buttonKpa.setOnClickListener(this);

        buttonMmhg = v.findViewById(R.id.mmhg);
        buttonMmhg.setOnClickListener(this);

        buttonCalc = v.findViewById(R.id.calculate);
        buttonCalc.setOnClickListener(this);

        textFiO2 = v.findViewById(R.id.fio2);
        textPaO2 = v.findViewById(R.id.pao2);
        textPaCO2 = v.findViewById(R.id.paco2);

        textResult = v.findViewById(R.id.result);

        return v;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.calculate:
                hideSoftKeyboard(v);
                try {
                    double FiO2 = Double.parseDouble(textFiO2.getText().toString());
                    double PaO2 = Double.parseDouble(textPaO2.getText().toString());
                    double PaCO2 = Double.parseDouble(textPaCO2.getText().toString());
                    double AaGrad;
                    // Whenever the mmHg toggle is unchecked, including when neither toggle is
                    // checked, the kPa branch is used.
                    if (buttonMmhg.isChecked()) {
                        // Example: FiO2 21, PaCO2 40, PaO2 90 gives 0.21 × 713 = 149.73, minus 40
                        // / 0.8 = 50, minus 90, so 9.73.
                        AaGrad = FiO2 / 100 * 713 - PaCO2 / 0.8 - PaO2;
                    } else {
                        // kPa inputs are converted to mmHg (x7.5) and the result back to kPa
                        AaGrad = (FiO2 / 100 * 713 - 7.5 * PaCO2 / 0.8 - 7.5 * PaO2) / 7.5;
                    }
                    textResult.setText(getResources().getString(R.string.aagrad_text, AaGrad));
                } catch (Throwable t) {
                    textResult.setText(R.string.aagrad_hint);
                }
                break;
            case R.id.kpa:
                // A ToggleButton has already flipped itself when onClick runs, so a tap on the
                // checked unit would uncheck it. Forcing it back on and clearing the other toggle
                // keeps exactly one unit selected.
                if (!buttonKpa.isChecked()) {
                    buttonKpa.setChecked(true);
                }
                if (buttonMmhg.isChecked()) {
                    buttonMmhg.setChecked(false);
                }
                // Switching units replaces any shown result, so a value computed in the other unit
                // is not left on screen.
                textResult.setText(R.string.unit_kpa);
                break;
            case R.id.mmhg:
                if (!buttonMmhg.isChecked()) {
                    buttonMmhg.setChecked(true);
                }
                if (buttonKpa.isChecked()) {
                    buttonKpa.setChecked(false);
                }
                textResult.setText(R.string.unit_mmhg);
                break;
            default:
                break;
        }

    }
}
