/*
 * Predicts a child's adult height from the parents' heights and a boy or girl choice. onCreateView
 * finds the toggles, inputs and result view and sends every button click to onClick. The two
 * toggles behave as an exclusive pair. Calculate writes the predicted height and its range, or the
 * input hint if anything fails.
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

public class PedCalcHeightFragment extends PedCalcItemFragment implements
		View.OnClickListener {

	private ToggleButton buttonBoy = null;
	private ToggleButton buttonGirl = null;
	private Button buttonCalc = null;
	private EditText textFather = null;
	private EditText textMother = null;
	private TextView textResult = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_pedcalc_height, container,
				false);

		buttonGirl = (ToggleButton) view.findViewById(R.id.girl);
		buttonGirl.setOnClickListener(this);

		buttonBoy = (ToggleButton) view.findViewById(R.id.boy);
		buttonBoy.setOnClickListener(this);

		buttonCalc = (Button) view.findViewById(R.id.calculate);
		buttonCalc.setOnClickListener(this);
		
		textFather = (EditText) view.findViewById(R.id.father);
		textMother = (EditText) view.findViewById(R.id.mother);

		textResult = (TextView) view.findViewById(R.id.result);

		return view;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.girl:
			// A ToggleButton flips its own state before onClick runs, so clicking an already
			// checked button would uncheck it; setting it back keeps one of the pair selected.
			if (!buttonGirl.isChecked())
				buttonGirl.setChecked(true);
			if (buttonBoy.isChecked())
				buttonBoy.setChecked(false);
			textResult.setText(R.string.unit_girl);
			break;
		case R.id.boy:
			if (!buttonBoy.isChecked())
				buttonBoy.setChecked(true);
			if (buttonGirl.isChecked())
				buttonGirl.setChecked(false);
			textResult.setText(R.string.unit_boy);
			break;
		case R.id.calculate:
			hideSoftKeyboard(view);
			try {
				double Father = Double.parseDouble(textFather.getText().toString());
				double Mother = Double.parseDouble(textMother.getText().toString());
				double ConstK = 0;

				if (buttonBoy.isChecked())
					ConstK = 1;
				else if (buttonGirl.isChecked())
					ConstK = -1;
				// If neither toggle is checked the constant stays 0; throwing here sends control
				// to the catch below, which shows the hint.
				if (ConstK == 0)
					throw new NumberFormatException();

				// Example: father 180 and mother 165 give (345 + 13) / 2 = 179 for a boy, with a
				// range of 170.5 to 187.5; for a girl the 13 is subtracted instead, giving 166.
				double Height = (Father + Mother + 13 * ConstK) / 2;
				double High = Height + 8.5;
				double Low = Height - 8.5;
				textResult.setText(getResources().getString(R.string.height_text,Height, Low, High));
				
			} catch (Throwable x) {
				textResult.setText(R.string.height_hint);
			}
			break;
		}
	}
}
