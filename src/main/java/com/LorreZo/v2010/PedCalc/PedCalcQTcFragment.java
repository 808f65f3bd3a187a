/*
 * Computes a corrected interval from an RR value and a QT value entered either in milliseconds or
 * in boxes. The unit toggles in onClick set the input hints and the result label. The calculate
 * branch reads the current toggle state to pick the formula, so the chosen unit must match the
 * numbers typed.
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

public class PedCalcQTcFragment extends PedCalcItemFragment implements
        View.OnClickListener {

    private ToggleButton buttonMsec, buttonBox;

    private Button buttonCalc;

    private EditText textRR, textQT;

    private TextView textResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pedcalc_qtc, container,
                false);

        buttonMsec = (ToggleButton) v.findViewById(R.id.msec);
        buttonMsec.setOnClickListener(this);
        buttonBox = (ToggleButton) v.findViewById(R.id.box);
        buttonBox.setOnClickListener(this);
        buttonCalc = (Button) v.findViewById(R.id.calculate);
        buttonCalc.setOnClickListener(this);

        textRR = (EditText) v.findViewById(R.id.rr_interval);
        textQT = (EditText) v.findViewById(R.id.qt_interval);

        textResult = (TextView) v.findViewById(R.id.result);

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Keeps exactly one unit toggle checked and relabels both inputs and the result, which
            // discards any earlier result text.
            case R.id.msec:
                if (!buttonMsec.isChecked())
                    buttonMsec.setChecked(true);
                if (buttonBox.isChecked())
                    buttonBox.setChecked(false);
                textRR.setHint(R.string.msec);
                textQT.setHint(R.string.msec);
                textResult.setText(R.string.unit_msec);
                break;
            case R.id.box:
                if (!buttonBox.isChecked())
                    buttonBox.setChecked(true);
                if (buttonMsec.isChecked())
                    buttonMsec.setChecked(false);
                textRR.setHint(R.string.box);
                textQT.setHint(R.string.box);
                textResult.setText(R.string.unit_box);
                break;
            case R.id.calculate:
                hideSoftKeyboard(v);
                try {
                    double RR = Double.parseDouble(textRR.getText().toString());
                    double QT = Double.parseDouble(textQT.getText().toString());
                    // The initial 0 is always overwritten, because one of the two branches below
                    // always runs.
                    double qtc = 0;
                    // Box values are multiplied by 40 and then go through the same square-root
                    // formula. Example: QT 10 and RR 25 boxes give 400 / sqrt(1) = 400, the same
                    // as QT 400 and RR 1000 in msec. Any state without box checked uses the msec
                    // formula.
                    if (buttonBox.isChecked())
                        qtc = ((QT * 40) / (Math.sqrt((40 * RR) / 1000)));
                    else
                        qtc = (QT / (Math.sqrt(RR / 1000)));
                    textResult.setText(getResources().getString(
                            R.string.qtc_text, qtc));
                } catch (Throwable e) {
                    // Reached when either field fails to parse. An RR of 0 or below does not
                    // throw; it gives an infinite or NaN result.
                    textResult.setText(R.string.qtc_hint);
                }
                break;
        }
    }

}
