/*
 * Computes a new dose and interval from two measured levels and a dose regimen entered in eight
 * fields. Pressing calculate parses every field, derives Ke and Vd from the measured pair, and
 * fills four result lines. Any thrown failure shows the hint and blanks the other three lines.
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

public class PedCalcGentaFragment extends PedCalcItemFragment implements View.OnClickListener {

	private Button buttonCalc;
	private EditText textWeight, textDose, textInterval, textInfusionTime, textMeasuredThrough, textMeasuredPeak;
	private EditText textDesiredThrough, textDesiredPeak;
	private TextView textResult, textResult1, textResult2, textResult3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_pedcalc_genta, container, false);

		buttonCalc = (Button) v.findViewById(R.id.calculate);
		buttonCalc.setOnClickListener(this);
		textWeight = (EditText) v.findViewById(R.id.weight);
		textDose = (EditText) v.findViewById(R.id.dose);
		textInterval = (EditText) v.findViewById(R.id.interval);
		textInfusionTime = (EditText) v.findViewById(R.id.infusion);
		textMeasuredThrough = (EditText) v.findViewById(R.id.measured_through);
		textMeasuredPeak = (EditText) v.findViewById(R.id.measured_peak);
		textDesiredThrough = (EditText) v.findViewById(R.id.desired_through);
		textDesiredPeak = (EditText) v.findViewById(R.id.desired_peak);
		textResult = (TextView) v.findViewById(R.id.result);
		textResult1 = (TextView) v.findViewById(R.id.result1);
		textResult2 = (TextView) v.findViewById(R.id.result2);
		textResult3 = (TextView) v.findViewById(R.id.result3);

		return v;
	}

	@Override
	public void onClick(View view) {
		// Only the calculate button is registered as a listener, so this single case handles every
		// click.
		switch (view.getId()) {
		case R.id.calculate:
			hideSoftKeyboard(view);
			try {
				// Every field must parse; an empty or non-numeric field throws and lands in the
				// catch below.
				double Weight = Double.parseDouble(textWeight.getText().toString()); //kg
				double Dose = Double.parseDouble(textDose.getText().toString()); // mg
				double Interval = Double.parseDouble(textInterval.getText().toString()); // hrs
				// The infusion field is divided by 60, so 30 becomes 0.5 hours.
				double InfusionTime = Double.parseDouble(textInfusionTime.getText().toString())/60d; // hrs
				double MeasuredThrough = Double.parseDouble(textMeasuredThrough.getText().toString());
				double MeasuredPeak = Double.parseDouble(textMeasuredPeak.getText().toString());
				double DesiredThrough = Double.parseDouble(textDesiredThrough.getText().toString());
				double DesiredPeak = Double.parseDouble(textDesiredPeak.getText().toString());

				// Example: peak 8, through 1, interval 8 and infusion 0.5 give ln 8 / (8 − 0.5 −
				// 0.25 − 1) = 2.079 / 6.25 ≈ 0.333.
				double Ke = Math.log(MeasuredPeak/MeasuredThrough)/(Interval-InfusionTime-0.25-1); //per hour
				// With Ke 0.333 this gives about 2.08 hours.
				double HalfLife = 0.693/Ke; //hrs
				double InfusionRate = Dose / InfusionTime; //mg/hr
				double CPmax = MeasuredPeak * Math.exp(Ke);
				double CPmin = MeasuredThrough * Math.exp(-Ke * 0.25);
				// Vd depends on CPmax and CPmin from the two lines above, so they must be computed
				// first.
				double Vd = (InfusionRate/Ke) * (1-Math.exp(-Ke * InfusionTime))/(CPmax-Math.exp(-Ke*InfusionTime)*CPmin); //L
				double CorrectedVd = Vd/Weight; //L/kg
				// Continuing the example with desired peak 8 and through 1: 2.079 / 0.333 + 0.5 +
				// 1 ≈ 7.75 hours.
				double NewInterval = Math.log(DesiredPeak/DesiredThrough)/Ke + InfusionTime + 1; //hrs
				// Uses NewInterval, so the interval must be computed first.
				double NewDose = (InfusionTime*Ke*Vd*DesiredPeak*(1-Math.exp(-Ke*NewInterval)))/(Math.exp(-Ke*1)*(1-Math.exp(-Ke*InfusionTime))); // mg

				//mg, hrs
				textResult.setText(getResources().getString(R.string.genta_text, NewDose, NewInterval));
				//per hr, hr
				textResult1.setText(getResources().getString(R.string.genta_text1, Ke, HalfLife));
				//mcg/ml, mcg/ml
				textResult2.setText(getResources().getString(R.string.genta_text2, CPmax, CPmin));
				//L, L/kg
				textResult3.setText(getResources().getString(R.string.genta_text3, Vd, CorrectedVd));
			} catch (Throwable t) {
				// Double arithmetic does not throw, so zero or negative inputs give Infinity or
				// NaN in the results instead of reaching this hint. Only parse errors and other
				// thrown errors land here.
				textResult.setText(R.string.genta_hint);
				textResult1.setText("");
				textResult2.setText("");
				textResult3.setText("");
			}
			break;
		}
	}
}
