/*
 * Computes a body mass index from a typed weight and height, with a pair of kg/lb toggle buttons
 * choosing the weight unit. onCreateView wires both toggles and the calculate button to onClick,
 * which either switches the unit or parses the two fields and shows the result.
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

public class PedCalcBodyMassIndexFragment extends PedCalcItemFragment implements View.OnClickListener {
    private ToggleButton buttonKg;
    private ToggleButton buttonLb;
    private EditText textWeight;
    private EditText textHeight;
    private Button buttonCalc;
    private TextView textResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pedcalc_bodymassindex, container, false);

        buttonKg = (ToggleButton) view.findViewById(R.id.kg);
        buttonKg.setOnClickListener(this);
        buttonLb = (ToggleButton) view.findViewById(R.id.lb);
        buttonLb.setOnClickListener(this);
        buttonCalc = (Button) view.findViewById(R.id.calculate);
        buttonCalc.setOnClickListener(this);

        textWeight = (EditText) view.findViewById(R.id.weight);
        textHeight = (EditText) view.findViewById(R.id.height);

        textResult = (TextView) view.findViewById(R.id.result);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.kg:
            // The clicked toggle has already flipped itself, so it is forced back to checked and
            // its partner unchecked; the unit string then replaces any earlier result.
            if (!buttonKg.isChecked()) buttonKg.setChecked(true);
            if (buttonLb.isChecked()) buttonLb.setChecked(false);
            textResult.setText(R.string.unit_kg);
            break;
        case R.id.lb:
            if (!buttonLb.isChecked()) buttonLb.setChecked(true);
            if (buttonKg.isChecked()) buttonKg.setChecked(false);
            textResult.setText(R.string.unit_lb);
            break;
        case R.id.calculate:
            hideSoftKeyboard(v);
            
            double Weight, Height, BMI = 0.0;

            try {
                // An empty or non-numeric field makes parseDouble throw, which lands in the catch
                // and shows the hint. The height is divided by 100, so it is read as centimetres
                // and turned into metres.
                Weight = Double.parseDouble(textWeight.getText().toString());
                Height = Double.parseDouble(textHeight.getText().toString()) / 100.0;
                // 若用磅为单位量体重，先转换为公斤
                if (buttonLb.isChecked()) Weight = Weight / 2.2;
                
                // Example: 44 lb becomes 20 kg, 110 cm becomes 1.1 m, and 20 / 1.21 is about 16.5.
                // A height of 0 does not throw, since double division gives Infinity or NaN, so
                // that value is formatted rather than the hint being shown.
                BMI = Weight / (Height * Height);
                textResult.setText(getResources().getString(R.string.bmi_text, BMI));
            } catch (Throwable t) {
                textResult.setText(R.string.bmi_hint);
            }
        default:
            break;
        }
    }
}
