/*
 * Computes a MELD-style score from bilirubin, INR, creatinine and a yes or no choice. onCreateView
 * finds the toggles, three inputs and the result view. Yes and no act as an exclusive pair and,
 * unlike the other calculators, do not change the result text. Calculate scales the inputs, clamps
 * them and writes the score, or the hint if parsing fails.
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

public class PedCalcMELDFragment extends PedCalcItemFragment implements
		View.OnClickListener {

	private ToggleButton buttonYes = null;
	private ToggleButton buttonNo = null;
	private Button buttonCalc = null;
	private EditText textBilirubin = null;
	private EditText textINR = null;
	private EditText textCreat = null;
	private TextView textResult = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_pedcalc_meld, container,
				false);

		buttonYes = (ToggleButton) view.findViewById(R.id.yes);
		buttonYes.setOnClickListener(this);

		buttonNo = (ToggleButton) view.findViewById(R.id.no);
		buttonNo.setOnClickListener(this);

		buttonCalc = (Button) view.findViewById(R.id.calculate);
		buttonCalc.setOnClickListener(this);
		
		textBilirubin = (EditText) view.findViewById(R.id.bilirubin);
		textINR = (EditText) view.findViewById(R.id.inr);
		textCreat = (EditText) view.findViewById(R.id.creat);
		textResult = (TextView) view.findViewById(R.id.result);
		
		return view;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.yes:
			// Clicking an already checked toggle unchecks it before onClick runs; setting it back
			// keeps one of the pair selected.
			if (!buttonYes.isChecked())
				buttonYes.setChecked(true);
			if (buttonNo.isChecked())
				buttonNo.setChecked(false);
			break;
		case R.id.no:
			if (!buttonNo.isChecked())
				buttonNo.setChecked(true);
			if (buttonYes.isChecked())
				buttonYes.setChecked(false);
			break;
		case R.id.calculate:
			hideSoftKeyboard(view);
			try {
				double Bili = Double.parseDouble(textBilirubin.getText().toString());
				double INR = Double.parseDouble(textINR.getText().toString());
				// Creatinine is divided by 88.4 and bilirubin by 17.1 before clamping.
				double Creat = Double.parseDouble(textCreat.getText().toString()) / 88.4;
				Bili /= 17.1;
				// Each value is raised to at least 1 so that its logarithm below is never
				// negative. Example: INR 0.9 becomes 1 and adds nothing to the score.
				if (Creat < 1) Creat = 1;
				if (Bili < 1) Bili = 1;
				if (INR < 1) INR = 1;
				// Creatinine is capped at 4, and a checked yes always gives 4 whatever was entered.
				// If neither toggle is checked, the result is the same as no.
				if (buttonYes.isChecked() || Creat > 4) Creat = 4;
				
				// Example: creatinine 176.8 gives 2, bilirubin 34.2 gives 2, INR 1 gives 0. The
				// sum is 0.957 × 0.693 + 0.378 × 0.693 + 0.643 ≈ 1.568, times 10 ≈ 15.7.
				double MeldScore = 10 * (0.957 * Math.log(Creat) + 0.378 * Math.log(Bili) + 1.12 * Math.log(INR) + 0.643);
				textResult.setText(getResources().getString(R.string.meld_text,MeldScore));

			} catch (Throwable x) {
				textResult.setText(R.string.meld_hint);
			}
			break;
		}
	}
}
