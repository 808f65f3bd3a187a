/*
 * Computes two products labelled LR and MF from a typed weight and the value in the surface field,
 * plus an hourly rate from a tiered 24-hour amount. A pair of kg/lb toggles chooses the weight
 * unit. onClick either switches the unit, clearing the second result line, or parses both fields
 * and fills both result lines.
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

public class PedCalcBurnFragment extends PedCalcItemFragment implements View.OnClickListener {
    private ToggleButton buttonKg;
    private ToggleButton buttonLb;
    private EditText textWeight;
    private EditText textSurface;
    private Button buttonCalc;
    private TextView textResult;
    private TextView textResult1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pedcalc_burn, container, false);
        
        buttonKg = (ToggleButton)view.findViewById(R.id.kg);
        buttonKg.setOnClickListener(this);
        buttonLb = (ToggleButton)view.findViewById(R.id.lb);
        buttonLb.setOnClickListener(this);       
        buttonCalc = (Button)view.findViewById(R.id.calculate);
        buttonCalc.setOnClickListener(this);
        
        textWeight = (EditText)view.findViewById(R.id.weight);
        textSurface = (EditText)view.findViewById(R.id.surface);

        textResult = (TextView)view.findViewById(R.id.result);
        textResult1 = (TextView)view.findViewById(R.id.result1);
        
        return view;		
    }
	
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.kg:
            if (!buttonKg.isChecked()) buttonKg.setChecked(true);
            if (buttonLb.isChecked()) buttonLb.setChecked(false);
            textResult.setText(R.string.unit_kg);
            // Clearing the second line keeps an earlier hourly figure from staying beside the unit
            // message.
            textResult1.setText("");
            break;
        case R.id.lb:
            if (!buttonLb.isChecked()) buttonLb.setChecked(true);
            if (buttonKg.isChecked()) buttonKg.setChecked(false);
            textResult.setText(R.string.unit_lb);
            textResult1.setText("");
            break;
        case R.id.calculate:
            hideSoftKeyboard(v);
            
            double Weight, Surface, LR = 0.0, MF = 0.0, Fluids24 = 0.0;

            try {
                Weight = Double.parseDouble(textWeight.getText().toString());
                Surface = Double.parseDouble(textSurface.getText().toString());
                if (buttonLb.isChecked()) {
                    Weight = Weight / 2.2;
                } 
                // Pounds are already turned into kilograms, so both products and the tiers use
                // kilograms. MF is always half of LR; for example, weight 20 and surface 30 give
                // LR 150 and MF 75.
                LR = 2.0 * Weight * Surface / 8.0;
                MF = 2.0 * Weight * Surface / 16.0;
                // The tiers are 100 per kg below 10 kg, then 1000 plus 50 per kg over 10 below 20
                // kg, then 1500 plus 20 per kg over 20 from 20 kg up. For example, 15 kg gives
                // 1250 and 20 kg gives 1500.
                if (Weight < 10.0) {
                    Fluids24 = Weight * 100.0;
                } else if (Weight < 20.0) {
                    Fluids24 = 1000.0 + (Weight - 10.0) * 50.0;
                } else {
                    Fluids24 = 1500 + (Weight - 20.0) * 20.0;
                }
                // The cap is reached at 65 kg (1500 + 45 x 20 = 2400), so any heavier weight shows
                // 2400 / 24 = 100 per hour.
                if (Fluids24 > 2400.0) {
                    Fluids24 = 2400.0;
                }
                textResult.setText(getResources().getString(R.string.burn_text, LR, MF));
                textResult1.setText(getResources().getString(R.string.burn_text1, Fluids24 / 24));
            } catch (Throwable t) {
                textResult.setText(R.string.burn_hint);
                // The second line is cleared on failure so no hourly value from an earlier
                // calculation remains.
                textResult1.setText("");
            }
        default:
            break;
        }
    }
}
