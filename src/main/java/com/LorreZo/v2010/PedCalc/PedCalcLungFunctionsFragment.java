/*
 * Estimates lung function values from height, age and a boy or girl choice. onCreateView finds the
 * toggles, two inputs and six result views and sends every button click to onClick. Choosing a sex
 * shows its unit hint and clears the five detail lines. Calculate fills a heading and five values,
 * one per line. On any failure it shows the hint and clears the detail lines again, so results
 * from an earlier input are never left on screen.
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

public class PedCalcLungFunctionsFragment extends PedCalcItemFragment implements
		View.OnClickListener {

	private ToggleButton buttonBoy = null;
	private ToggleButton buttonGirl = null;
	private Button buttonCalc = null;
	private EditText textHeight = null;
	private EditText textAge = null;
	private TextView textResult = null;
	private TextView textResult1 = null;
	private TextView textResult2 = null;
	private TextView textResult3 = null;
	private TextView textResult4 = null;
	private TextView textResult5 = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_pedcalc_lungfunctions, container,
				false);

		buttonGirl = (ToggleButton) view.findViewById(R.id.girl);
		buttonGirl.setOnClickListener(this);

		buttonBoy = (ToggleButton) view.findViewById(R.id.boy);
		buttonBoy.setOnClickListener(this);

		buttonCalc = (Button) view.findViewById(R.id.calculate);
		buttonCalc.setOnClickListener(this);
		
		textHeight = (EditText) view.findViewById(R.id.height);
		textAge = (EditText) view.findViewById(R.id.age);

		textResult = (TextView) view.findViewById(R.id.result);
		textResult1 = (TextView) view.findViewById(R.id.result1);
		textResult2 = (TextView) view.findViewById(R.id.result2);
		textResult3 = (TextView) view.findViewById(R.id.result3);
		textResult4 = (TextView) view.findViewById(R.id.result4);
		textResult5 = (TextView) view.findViewById(R.id.result5);

		return view;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.girl:
			// Clicking an already checked toggle unchecks it before onClick runs; forcing it back
			// on keeps exactly one of the pair selected.
			if (!buttonGirl.isChecked())
				buttonGirl.setChecked(true);
			if (buttonBoy.isChecked())
				buttonBoy.setChecked(false);
			textResult.setText(R.string.unit_girl);
			// The detail lines are cleared because their values were computed for the sex that was
			// selected before.
			textResult1.setText("");
			textResult2.setText("");
			textResult3.setText("");
			textResult4.setText("");
			textResult5.setText("");
			break;
		case R.id.boy:
			if (!buttonBoy.isChecked())
				buttonBoy.setChecked(true);
			if (buttonGirl.isChecked())
				buttonGirl.setChecked(false);
			textResult.setText(R.string.unit_boy);
			textResult1.setText("");
			textResult2.setText("");
			textResult3.setText("");
			textResult4.setText("");
			textResult5.setText("");
			break;
		case R.id.calculate:
			hideSoftKeyboard(view);
			try {
				double Height = Double.parseDouble(textHeight.getText().toString());
				double Age = Double.parseDouble(textAge.getText().toString());
				double GenderK = 0;

				if (buttonBoy.isChecked())
					GenderK = 1;
				else if (buttonGirl.isChecked())
					GenderK = 2;
				// With neither toggle checked the factor stays 0; throwing sends control to the
				// catch, which shows the hint and clears the details.
				if (GenderK == 0)
					throw new NumberFormatException();

				textResult.setText(R.string.lungfunctions_text);
				
				// The peak flow range is 5 × height − 380, plus or minus 75. Example: height 140
				// gives 320, shown as 245 to 395. This value does not depend on sex or age.
				double PeakFlowLow = 5 * Height - 380 - 75;
				double PeakFlowHigh = 5 * Height - 380 + 75;
				textResult1.setText(getResources().getString(R.string.lungfunctions_text1,PeakFlowLow, PeakFlowHigh));

				double VitalCapacity;
				// Each of the four formulas below divides height by 2.54 first. It then uses one
				// set of coefficients when boy is checked and a second set otherwise. Example,
				// boy, height 140, age 10: 0.1524 × 140 / 2.54 = 8.4, minus 0.214, minus 4.65,
				// gives about 3.54.
				if (GenderK == 1)
					VitalCapacity = 0.1524 * Height / 2.54 - 0.0214 * Age - 4.65;
				else
					VitalCapacity = 0.1247 * Height / 2.54 - 0.0216 * Age - 3.59;
				textResult2.setText(getResources().getString(R.string.lungfunctions_text2,VitalCapacity));

				double ResidualVolume;
				if (GenderK == 1) 
					ResidualVolume = 0.0495 * Height / 2.54 + 0.0246 * Age - 2.683;
				else
					ResidualVolume = 0.0251 * Height / 2.54 + 0.0216 * Age - 0.947;
				textResult3.setText(getResources().getString(R.string.lungfunctions_text3,ResidualVolume));

				double TotalLungCapacity;
				// For girls the total lung capacity formula ignores age; the boy formula uses it.
				if (GenderK == 1) 
					TotalLungCapacity = 0.2019 * Height / 2.54 + 0.0032 * Age - 7.333;
				else
					TotalLungCapacity = 0.1499 * Height / 2.54 - 4.537;
				textResult4.setText(getResources().getString(R.string.lungfunctions_text4,TotalLungCapacity));

				double TotalLungCapacityMalassezGS;
				if (GenderK == 1) 
					TotalLungCapacityMalassezGS = 0.1052 * Height / 2.54 - 0.0244 * Age - 2.19;
				else
					TotalLungCapacityMalassezGS = 0.0869 * Height / 2.54 - 0.0255 * Age - 1.578;

				textResult5.setText(getResources().getString(R.string.lungfunctions_text5,TotalLungCapacityMalassezGS));

			} catch (Throwable x) {
				// Reached on unparsable input or on a missing sex choice.
				textResult.setText(R.string.lungfunctions_hint);
				textResult1.setText("");
				textResult2.setText("");
				textResult3.setText("");
				textResult4.setText("");
				textResult5.setText("");
				
			}
			break;
		}
	}
}
