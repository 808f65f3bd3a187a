/*
 * Computes the anion gap from three numeric text fields when the calculate button is pressed.
 * onCreateView inflates the layout, stores the fields and result view, and registers this fragment
 * as the button's listener. onClick then parses the fields and writes either the formatted gap or
 * a hint into the result view.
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

public class PedCalcAnionGapFragment extends PedCalcItemFragment implements View.OnClickListener {

    private Button buttonCalc;
    private EditText textNa;
    private EditText textCl;
    private EditText textHCO3;
    private TextView textResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_pedcalc_anoingap, container, false);

        buttonCalc = v.findViewById(R.id.calculate);
        buttonCalc.setOnClickListener(this);

        textNa = v.findViewById(R.id.na);
        textCl = v.findViewById(R.id.cl);
        textHCO3 = v.findViewById(R.id.hco3);
        textResult = v.findViewById(R.id.result);

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.calculate:
                hideSoftKeyboard(v);
                try {
                    double Na = Double.parseDouble(textNa.getText().toString());
                    double Cl = Double.parseDouble(textCl.getText().toString());
                    double HCO3 = Double.parseDouble(textHCO3.getText().toString());

                    // Example: Na 140, Cl 104, HCO3 24 gives 140 − 104 − 24 = 12. Negative results
                    // are shown as computed.
                    double AnionGap = Na - Cl - HCO3;
                    textResult.setText(getResources().getString(R.string.aniongap_text, AnionGap));
                } catch (Throwable t) {
                    textResult.setText(R.string.aniongap_hint);
                }
                break;
            default:
                break;
        }
    }
}
