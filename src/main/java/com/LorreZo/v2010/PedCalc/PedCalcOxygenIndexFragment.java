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

/**
 * Computes an oxygenation index from FiO2, PaO2 and MAP, with PaO2 given in kPa or mmHg.
 * onCreateView finds the unit toggles, three inputs and the result view. Choosing a unit makes the
 * toggles an exclusive pair and shows that unit's hint in the result view. Calculate writes the
 * index, or the hint when any input fails to parse.
 */
public class PedCalcOxygenIndexFragment extends PedCalcItemFragment implements
		View.OnClickListener {

	private ToggleButton buttonKpa = null;
	private ToggleButton buttonMmhg = null;
	private Button buttonCalc = null;
	private EditText textFiO2 = null;
	private EditText textPaO2 = null;
	private EditText textMAP = null;
	private TextView textResult = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_pedcalc_oxygenindex, container,
				false);

		buttonKpa = (ToggleButton) view.findViewById(R.id.kpa);
		buttonKpa.setOnClickListener(this);

		buttonMmhg = (ToggleButton) view.findViewById(R.id.mmhg);
		buttonMmhg.setOnClickListener(this);

		buttonCalc = (Button) view.findViewById(R.id.calculate);
		buttonCalc.setOnClickListener(this);
		
		textFiO2 = (EditText) view.findViewById(R.id.fio2);
		textPaO2 = (EditText) view.findViewById(R.id.pao2);
		textMAP = (EditText) view.findViewById(R.id.map);

		textResult = (TextView) view.findViewById(R.id.result);

		return view;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.kpa:
			// A ToggleButton flips itself before onClick runs, so this re-checks a clicked button
			// that was already on and keeps one unit selected.
			if (!buttonKpa.isChecked())
				buttonKpa.setChecked(true);
			if (buttonMmhg.isChecked())
				buttonMmhg.setChecked(false);
			textResult.setText(R.string.unit_kpa);
			break;
		case R.id.mmhg:
			if (!buttonMmhg.isChecked())
				buttonMmhg.setChecked(true);
			if (buttonKpa.isChecked())
				buttonKpa.setChecked(false);
			textResult.setText(R.string.unit_mmhg);
			break;
		case R.id.calculate:
			hideSoftKeyboard(view);
			try {
				double FiO2 = Double.parseDouble(textFiO2.getText().toString());
				double PaO2 = Double.parseDouble(textPaO2.getText().toString());
				double MAP = Double.parseDouble(textMAP.getText().toString());

				double index;
				// Only a checked mmHg toggle uses PaO2 as entered. Both kPa and no selection take
				// the else branch, which multiplies PaO2 by 7.5. Example: FiO2 60, MAP 15, PaO2
				// 100 in mmHg gives 60 × 15 / 100 = 9; PaO2 13.3 in kPa becomes 99.75, giving
				// about 9.02.
				if (buttonMmhg.isChecked())
					index = FiO2 * MAP / PaO2;
				else
					index = FiO2 * MAP / (7.5 * PaO2);

				textResult.setText(getResources().getString(R.string.oxygenindex_text,index));
				
			} catch (Throwable x) {
				// Reached when any of the three fields is empty or not a number.
				textResult.setText(R.string.oxygenindex_hint);
			}
			break;
		}
	}
}
