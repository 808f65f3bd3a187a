/*
 * Computes a body surface value as the square root of weight times height divided by 3600, with
 * kg/lb toggle buttons choosing the weight unit. onCreateView wires the toggles and the calculate
 * button to onClick, which either switches the unit or parses both fields and shows the result.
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

public class PedCalcBodySurfaceFragment extends PedCalcItemFragment implements View.OnClickListener {
    private ToggleButton buttonKg;
    private ToggleButton buttonLb;
    private EditText textWeight;
    private EditText textHeight;
    private Button buttonCalc;
    private TextView textResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pedcalc_bodysurface, container, false);
        
        buttonKg = (ToggleButton)view.findViewById(R.id.kg);
        buttonKg.setOnClickListener(this);
        buttonLb = (ToggleButton)view.findViewById(R.id.lb);
        buttonLb.setOnClickListener(this);       
        buttonCalc = (Button)view.findViewById(R.id.calculate);
        buttonCalc.setOnClickListener(this);
        
        textWeight = (EditText)view.findViewById(R.id.weight);
        textHeight = (EditText)view.findViewById(R.id.height);

        textResult = (TextView)view.findViewById(R.id.result);
        
        return view;		
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.kg:
            // The toggle flips itself before onClick runs, so it is re-checked and its partner
            // cleared to keep exactly one unit selected; the unit string replaces any earlier
            // result.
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
            
            double Weight, Height, Surface = 0.0;

            try {
                // Parsing failures from empty or non-numeric fields are caught below and show the
                // hint. The height is used as entered, not divided by 100.
                Weight = Double.parseDouble(textWeight.getText().toString());
                Height = Double.parseDouble(textHeight.getText().toString());
                if (buttonLb.isChecked()) {
                    // Pounds are divided by 2.2 inside the formula. Example: 20 kg and a height of
                    // 110 give sqrt(20 x 110 / 3600) = sqrt(0.611), about 0.78, and entering 44
                    // with lb checked gives the same result.
                    Surface = Math.sqrt((Weight / 2.2) * Height / 3600);
                } else {
                    Surface = Math.sqrt(Weight * Height / 3600);
                }
                textResult.setText(getResources().getString(R.string.bodysurface_text, Surface));
            } catch (Throwable t) {
                textResult.setText(R.string.bodysurface_hint);
            }
        default:
            break;
        }
    }
}
