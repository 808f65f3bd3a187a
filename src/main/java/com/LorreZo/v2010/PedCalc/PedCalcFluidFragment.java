/*
 * Turns a body weight into a 24-hour fluid volume and its hourly rate. The kg and lb toggles form
 * a mutually exclusive pair that only decides which formula branch calculate uses; switching
 * replaces the result with a unit string but keeps the typed weight. Calculate parses the weight,
 * applies a three-band piecewise formula capped at 2400 and shows both values through one format
 * string.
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

///////////////////////////////////////////////
//   Pediatric Calculator: Fluid Fragment    //
///////////////////////////////////////////////

public class PedCalcFluidFragment extends PedCalcItemFragment implements View.OnClickListener {
	private Button buttonCalc;
	private ToggleButton buttonKg;
	private ToggleButton buttonLb;
	private EditText textWeight;
	private TextView textResult;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout
		View v = inflater.inflate(R.layout.fragment_pedcalc_fluid, container, false);
		
		// Setup page elements
		buttonKg = (ToggleButton) v.findViewById(R.id.kg);
		buttonKg.setOnClickListener(this);
		buttonLb = (ToggleButton) v.findViewById(R.id.lb);
		buttonLb.setOnClickListener(this);
		buttonCalc = (Button) v.findViewById(R.id.calculate);
		buttonCalc.setOnClickListener(this);
		textWeight = (EditText) v.findViewById(R.id.weight);
		textResult = (TextView) v.findViewById(R.id.result);

		return v;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		// Handle when kg mode is toggled on
		case R.id.kg:
			// The toggle has already flipped itself, so finding it unchecked means it was clicked
			// while on; re-checking it keeps kg selected.
			if (!buttonKg.isChecked()) {  // Only allow buttons to be toggled on, keep kg on
				buttonKg.setChecked(true);
			}
			if (buttonLb.isChecked()) {  // Make sure pounds button is unselected
				buttonLb.setChecked(false);
			}
			textResult.setText(R.string.unit_kg);
			break;
			
		// Handle when pound mode is toggled on
		case R.id.lb:
			if (!buttonLb.isChecked()) {
				buttonLb.setChecked(true);
			}
			if (buttonKg.isChecked()) {
				buttonKg.setChecked(false);
			}
			textResult.setText(R.string.unit_lb);
			break;
			
		// Handle when calculate is pressed
		case R.id.calculate:
			hideSoftKeyboard(view);
			try {
				// Get values
				double Weight = Double.parseDouble(textWeight.getText().toString());

				double Fluids24;
				// Pound input is divided by 2.2 before use, and the 22 and 44 lb thresholds match
				// the 10 and 20 kg ones, so both branches follow the same curve; any state without
				// lb checked uses the kg formulas.
				if (buttonLb.isChecked()) {
					if (Weight < 22.0) {
						Fluids24 = Weight/2.2*100.0;
					} else {
						if (Weight < 44.0) {
							Fluids24 = 1000.0 + (Weight/2.2-10.0)*50.0;
						} else {
							Fluids24 = 1500.0 + (Weight/2.2-20.0)*20.0;
							if (Fluids24 > 2400.0) {
								Fluids24 = 2400.0;
							}
						}
					}
				} else {
					if (Weight < 10.0) {
						Fluids24 = Weight*100.0;
					} else {
						if (Weight < 20.0) {
							Fluids24 = 1000.0 + (Weight-10.0)*50.0;
						} else {
							// Bands are 100 per kg up to 10 kg, 50 per kg from 10 to 20, and 20
							// per kg beyond; for example 30 kg gives 1500 + 10 * 20 = 1700, and
							// the 2400 cap applies from 65 kg.
							Fluids24 = 1500.0 + (Weight-20.0)*20.0;
							if (Fluids24 > 2400.0) {
								Fluids24 = 2400.0;
							}
						}
					}
				}
				// Hourly rate from the 24-hour total; 1700 / 24 gives about 70.83.
				double Fluids1 = Fluids24/24.0;

				textResult.setText(getResources().getString(R.string.fluid_text, Fluids24, Fluids1));
			} catch(Throwable e) {
				textResult.setText(R.string.fluid_hint);
			}
			break;

		}
		
	}

}
