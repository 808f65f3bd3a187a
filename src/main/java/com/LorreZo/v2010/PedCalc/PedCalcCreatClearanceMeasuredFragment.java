/*
 * Computes creatinine clearance from a timed urine collection and normalises it to 1.73 m² of body
 * surface. onCreateView inflates the layout, keeps the six input fields, the result view and the
 * three buttons in fields, and registers the fragment as the buttons' click listener. The two unit
 * toggles only decide how the weight field is read at calculation time. The calculate click parses
 * all six fields, works out the clearance and writes it, or a hint, into the result view.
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

public class PedCalcCreatClearanceMeasuredFragment extends PedCalcItemFragment
		implements View.OnClickListener {
	
	private Button buttonCalc;	

	private ToggleButton buttonKg;
	private ToggleButton buttonLb;

	private EditText textTime;
	private EditText textVolume;
	private EditText textUrine;
	private EditText textPlasma;
	private EditText textWeight;
	private EditText textHeight;
	private TextView textResult;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pedcalc_creatclearancemeasured, container, false);

		buttonKg = (ToggleButton) view.findViewById(R.id.kg);
		buttonKg.setOnClickListener(this);
		buttonLb = (ToggleButton) view.findViewById(R.id.lb);
		buttonLb.setOnClickListener(this);

		buttonCalc = (Button) view.findViewById(R.id.calculate);
		buttonCalc.setOnClickListener(this);
		
		textTime = (EditText) view.findViewById(R.id.time);
		textVolume = (EditText) view.findViewById(R.id.volume);
		textUrine = (EditText) view.findViewById(R.id.urine);
		textPlasma = (EditText) view.findViewById(R.id.plasma);
		textWeight = (EditText) view.findViewById(R.id.weight);
		textHeight = (EditText) view.findViewById(R.id.height);
		textResult = (TextView) view.findViewById(R.id.result);

		return (view);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Same radio-style pairing as a toggle group: the clicked toggle is forced on, the
			// other off, and the result view shows the chosen unit's text.
			case R.id.kg: {
				if (buttonKg.isChecked() == false)
					buttonKg.setChecked(true);
				if (buttonLb.isChecked() == true)
					buttonLb.setChecked(false);
				textResult.setText(R.string.unit_kg);
				break;
			}
			case R.id.lb: {
				if (buttonLb.isChecked() == false)
					buttonLb.setChecked(true);
				if (buttonKg.isChecked() == true)
					buttonKg.setChecked(false);
				textResult.setText(R.string.unit_lb);
				break;
			}
			case R.id.calculate: {
				hideSoftKeyboard(view);
				try {
					double Time = Double.parseDouble(textTime.getText().toString());
					double Volume = Double.parseDouble(textVolume.getText().toString());
					double UCreat = Double.parseDouble(textUrine.getText().toString());
					double PCreat = Double.parseDouble(textPlasma.getText().toString());
					double Weight = Double.parseDouble(textWeight.getText().toString());
					double Height = Double.parseDouble(textHeight.getText().toString());
					// CrCl [ml/min]
					double CrCl = UCreat * Volume / Time * 1000 / PCreat / 60;  // in [ml/min]
					// CrCl [ml/min/1.73m2]
					Weight = (buttonLb.isChecked() ? Weight/2.2 : Weight); // Weight in [kg]
					// The weight above is divided by 2.2 only when the lb toggle is checked, so
					// with neither toggle on it is taken as kg.
					double BodySurface = Math.sqrt(Weight * Height / 3600);
					// With urine 9000, volume 1, time 24 and plasma 50, the raw value is 9000 / 24
					// × 1000 / 50 / 60 = 125. Weight 44 in lb becomes 20, and with height 180 the
					// body surface is 1, so the result is 125 × 1.73 = 216.25.
					CrCl = CrCl * 1.73 / BodySurface;
					textResult.setText(getResources().getString(R.string.crcl_text, CrCl));
				} catch (Throwable e) {
					textResult.setText(R.string.crcl_hint);
				}
				break;
			}
		}
	}

}
