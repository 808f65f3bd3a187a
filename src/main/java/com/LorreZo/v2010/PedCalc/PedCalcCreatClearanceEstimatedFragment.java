/*
 * Estimates a child's creatinine clearance from plasma creatinine, weight and height, scaled by a
 * constant picked through one of five age-group toggles. onCreateView inflates the layout, keeps
 * the widgets in fields and makes the fragment the click listener for all six buttons. Each toggle
 * click in onClick stores that group's constant in ConstK and shows the group's unit text in the
 * result view. The calculate click then reads the three fields and writes either the estimate or a
 * hint there, so a group must be picked before calculating.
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

public class PedCalcCreatClearanceEstimatedFragment extends PedCalcItemFragment
		implements View.OnClickListener {
	
	private Button buttonCalc;	

	private ToggleButton buttonLbw;
	private ToggleButton buttonTerm;
	private ToggleButton buttonChild;
	private ToggleButton buttonTeenGirl;
	private ToggleButton buttonTeenBoy;

	private EditText textPlasma;
	private EditText textWeight;
	private EditText textHeight;
	private TextView textResult;

	/**
	 * Constant for the chosen age group: 0.33, 0.45, 0.55 (shared by two groups) or 0.7. It starts
	 * at the double default 0.0 until a toggle is clicked, and it stays set for later
	 * calculations.
	 */
	private double ConstK;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pedcalc_creatclearanceestimated, container, false);

		buttonLbw = (ToggleButton) view.findViewById(R.id.lbw);
		buttonLbw.setOnClickListener(this);
		buttonTerm = (ToggleButton) view.findViewById(R.id.term);
		buttonTerm.setOnClickListener(this);
		buttonChild = (ToggleButton) view.findViewById(R.id.child);
		buttonChild.setOnClickListener(this);
		buttonTeenGirl = (ToggleButton) view.findViewById(R.id.teen_girl);
		buttonTeenGirl.setOnClickListener(this);
		buttonTeenBoy = (ToggleButton) view.findViewById(R.id.teen_boy);
		buttonTeenBoy.setOnClickListener(this);

		buttonCalc = (Button) view.findViewById(R.id.calculate);
		buttonCalc.setOnClickListener(this);
		
		textPlasma = (EditText) view.findViewById(R.id.plasma);
		textWeight = (EditText) view.findViewById(R.id.weight);
		textHeight = (EditText) view.findViewById(R.id.height);
		textResult = (TextView) view.findViewById(R.id.result);

		return (view);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// A ToggleButton flips itself before onClick runs, so a click on the already-checked
			// button would uncheck it. Re-checking it and clearing the other four makes the five
			// act as one radio group, with only the clicked one checked.
			case R.id.lbw: {
				if (buttonLbw.isChecked() == false)
					buttonLbw.setChecked(true);
				if (buttonTerm.isChecked() == true)
					buttonTerm.setChecked(false);
				if (buttonChild.isChecked() == true)
					buttonChild.setChecked(false);
				if (buttonTeenGirl.isChecked() == true)
					buttonTeenGirl.setChecked(false);
				if (buttonTeenBoy.isChecked() == true)
					buttonTeenBoy.setChecked(false);
				// Replaces any earlier result with this group's unit text, so a stale estimate
				// never stays beside a changed constant.
				textResult.setText(R.string.unit_lbw);
				ConstK = 0.33;
				break;
			}
			case R.id.term: {
				if (buttonTerm.isChecked() == false)
					buttonTerm.setChecked(true);
				if (buttonLbw.isChecked() == true)
					buttonLbw.setChecked(false);
				if (buttonChild.isChecked() == true)
					buttonChild.setChecked(false);
				if (buttonTeenGirl.isChecked() == true)
					buttonTeenGirl.setChecked(false);
				if (buttonTeenBoy.isChecked() == true)
					buttonTeenBoy.setChecked(false);
				textResult.setText(R.string.unit_term);
				ConstK = 0.45;
				break;
			}
			case R.id.child: {
				if (buttonChild.isChecked() == false)
					buttonChild.setChecked(true);
				if (buttonLbw.isChecked() == true)
					buttonLbw.setChecked(false);
				if (buttonTerm.isChecked() == true)
					buttonTerm.setChecked(false);
				if (buttonTeenGirl.isChecked() == true)
					buttonTeenGirl.setChecked(false);
				if (buttonTeenBoy.isChecked() == true)
					buttonTeenBoy.setChecked(false);
				textResult.setText(R.string.unit_child);
				ConstK = 0.55;
				break;
			}
			case R.id.teen_girl: {
				if (buttonTeenGirl.isChecked() == false)
					buttonTeenGirl.setChecked(true);
				if (buttonLbw.isChecked() == true)
					buttonLbw.setChecked(false);
				if (buttonTerm.isChecked() == true)
					buttonTerm.setChecked(false);
				if (buttonChild.isChecked() == true)
					buttonChild.setChecked(false);
				if (buttonTeenBoy.isChecked() == true)
					buttonTeenBoy.setChecked(false);
				textResult.setText(R.string.unit_teen_girl);
				ConstK = 0.55;
				break;
			}
			case R.id.teen_boy: {
				if (buttonTeenBoy.isChecked() == false)
					buttonTeenBoy.setChecked(true);
				if (buttonLbw.isChecked() == true)
					buttonLbw.setChecked(false);
				if (buttonTerm.isChecked() == true)
					buttonTerm.setChecked(false);
				if (buttonChild.isChecked() == true)
					buttonChild.setChecked(false);
				if (buttonTeenGirl.isChecked() == true)
					buttonTeenGirl.setChecked(false);
				textResult.setText(R.string.unit_teen_boy);
				ConstK = 0.7;
				break;
			}
			case R.id.calculate: {
				hideSoftKeyboard(view);
				try {
					// Calculates only once an age group is chosen; otherwise the hint is shown.
					if (ConstK >= 0.3) {
						double PCreat = Double.parseDouble(textPlasma.getText().toString());
						double Weight = Double.parseDouble(textWeight.getText().toString());
						double Height = Double.parseDouble(textHeight.getText().toString());
						// Body surface from weight and height; for example, 25 and 120 give
						// sqrt(3000 / 3600) ≈ 0.913.
						double BodySurface = Math.sqrt(Weight * Height / 3600);
            // Constant times height over plasma divided by 88.4, scaled by body surface against
            // 1.73. With K 0.55, height 120, plasma 44.2 and weight 25: 120 / 0.5 = 240, 0.55 ×
            // 240 = 132, and 132 × 0.913 / 1.73 ≈ 69.7.
            double Schwartz = ConstK * (Height / (PCreat / 88.4)) * (BodySurface / 1.73);
						textResult.setText(getResources().getString(R.string.schwartz_text, Schwartz));
					} else {
						// A value below 0.3 means no group was chosen yet; throwing sends it down
						// the same path as unparsable input.
						throw(new NumberFormatException());
					}
				} catch (Throwable e) {
					textResult.setText(R.string.schwartz_hint);
				}
				break;
			}
		}
	}

}
