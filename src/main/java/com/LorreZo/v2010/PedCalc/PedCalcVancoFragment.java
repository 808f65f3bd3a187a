/*
 * Calculates and shows dosing values from eight numeric inputs: weight, current dose, interval,
 * infusion time, and measured and desired trough and peak levels. onCreateView inflates the
 * layout, binds every view and registers the fragment as the button's click listener. onClick then
 * parses the inputs and derives an elimination constant, half-life, extrapolated peak and trough,
 * volume of distribution and a new dose and interval. It writes these into four result views. If
 * any step throws, the first view shows a hint and the other three are cleared.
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

public class PedCalcVancoFragment extends PedCalcItemFragment implements
		View.OnClickListener {

	private Button buttonCalc;

	/**
	 * Each input must parse as a double, or the whole calculation falls through to the hint.
	 */
	private EditText textWeight;
	private EditText textDose;
	private EditText textInterval;
	private EditText textInfusionTime;
	private EditText textMeasuredThrough;
	private EditText textMeasuredPeak;
	private EditText textDesiredThrough;
	private EditText textDesiredPeak;
	private TextView textResult;
	private TextView textResult1;
	private TextView textResult2;
	private TextView textResult3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_pedcalc_vanco,
				container, false);

		buttonCalc = (Button) view.findViewById(R.id.calculate);
		buttonCalc.setOnClickListener(this);

		textWeight = (EditText) view.findViewById(R.id.weight);
		textDose = (EditText) view.findViewById(R.id.dose);
		textInterval = (EditText) view.findViewById(R.id.interval);
		textInfusionTime = (EditText) view.findViewById(R.id.infusion);
		textMeasuredThrough = (EditText) view
				.findViewById(R.id.measured_through);
		textMeasuredPeak = (EditText) view.findViewById(R.id.measured_peak);
		textDesiredThrough = (EditText) view
				.findViewById(R.id.desired_through);
		textDesiredPeak = (EditText) view.findViewById(R.id.desired_peak);
		textResult = (TextView) view.findViewById(R.id.result);
		textResult1 = (TextView) view.findViewById(R.id.result1);
		textResult2 = (TextView) view.findViewById(R.id.result2);
		textResult3 = (TextView) view.findViewById(R.id.result3);

		return view;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.calculate:
			hideSoftKeyboard(view);
			// Empty or non-numeric text makes parseDouble throw and lands in the catch. Zero or
			// negative values do not throw, because double division yields Infinity or NaN, and
			// those reach the result strings.
			try {
				double Weight = Double.parseDouble(textWeight.getText()
						.toString());
				double Dose = Double.parseDouble(textDose.getText().toString());
				double Interval = Double.parseDouble(textInterval.getText()
						.toString());
				double InfusionTime = Double.parseDouble(textInfusionTime
						.getText().toString());
				double MeasuredThrough = Double.parseDouble(textMeasuredThrough
						.getText().toString());
				double MeasuredPeak = Double.parseDouble(textMeasuredPeak
						.getText().toString());
				double DesiredThrough = Double.parseDouble(textDesiredThrough
						.getText().toString());
				double DesiredPeak = Double.parseDouble(textDesiredPeak
						.getText().toString());

				// Every later formula uses this value divided by 60; for example, an entry of 30
				// becomes 0.5.
				InfusionTime = InfusionTime / 60;
				// Elimination constant from the measured levels, with the infusion time plus 1.25
				// taken off the interval. Example: peak 30, trough 10, interval 8, infusion 60
				// gives ln 3 / (8 - 1 - 1.25) = 1.0986 / 5.75, about 0.191, and a half-life of
				// about 3.63.
				double Ke = Math.log(MeasuredPeak / MeasuredThrough)
						/ (Interval - InfusionTime - 0.25 - 1);
				double HalfLife = 0.693 / Ke;
				double InfusionRate = Dose / InfusionTime;
				// The measured peak is moved back one time unit along the decay curve, and the
				// trough is moved forward 0.25, using the same Ke.
				double CPmax = MeasuredPeak * Math.exp(1 * Ke);
				double CPmin = MeasuredThrough * Math.exp(-Ke * 0.25);
				// Volume is derived from the infusion rate and the two extrapolated levels. Weight
				// is used only to divide it into the per-kg figure.
				double Vd = InfusionRate
						/ Ke
						* (1 - Math.exp(-Ke * InfusionTime))
						/ (CPmax - Math.exp(-Ke * InfusionTime) * CPmin);
				// Vd/kg
				double CorrectedVd = Vd / Weight;

				// The new interval is the time needed to decay from the desired peak to the
				// desired trough at Ke, plus the infusion time and 1.
				double NewInterval = Math.log(DesiredPeak / DesiredThrough)
						/ Ke + InfusionTime + 1;
				// The new dose is solved for the desired peak under the new interval, with the
				// same infusion time and volume.
				double NewDose = InfusionTime
						* Ke
						* Vd
						* DesiredPeak
						* (1 - Math.exp(-Ke * NewInterval))
						/ Math.exp(-Ke * 1) / (1 - Math
								.exp(-Ke * InfusionTime));

				// Each result string is a format resource that takes two doubles in the order
				// given here.
				textResult.setText(getResources().getString(
						R.string.vanco_text, NewDose, NewInterval));
				textResult1.setText(getResources().getString(
						R.string.vanco_text1, Ke, HalfLife));
				textResult2.setText(getResources().getString(
						R.string.vanco_text2, CPmax, CPmin));
				textResult3.setText(getResources().getString(
						R.string.vanco_text3, Vd, CorrectedVd));
			} catch (Throwable e) {
				textResult.setText(R.string.vanco_hint);
				textResult1.setText("");
				textResult2.setText("");
				textResult3.setText("");
			}
			break;
		}
	}
}
