/*
 * Computes two neonatal line lengths from a single distance. onCreateView finds the calculate
 * button, the distance field and two result views. onClick writes one value into each result view,
 * or the hint with the second view cleared.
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

public class PedCalcNeonatalLinesFragment extends PedCalcItemFragment implements
		View.OnClickListener {

	private Button buttonCalc = null;
	private EditText textDistance = null;
	private TextView textResult = null;
	private TextView textResult1 = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_pedcalc_neonatallines, container,
				false);

		buttonCalc = (Button) view.findViewById(R.id.calculate);
		buttonCalc.setOnClickListener(this);
		
		textDistance = (EditText) view.findViewById(R.id.distance);

		textResult = (TextView) view.findViewById(R.id.result);
		textResult1 = (TextView) view.findViewById(R.id.result1);

		return view;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.calculate:
			hideSoftKeyboard(view);
			try {
				double Distance = Double.parseDouble(textDistance.getText().toString());
				// Distances outside 5 to 30, ends included, are rejected through the same catch
				// that handles unparsable text.
				if ((Distance < 5) || (Distance > 30))
					throw new NumberFormatException();

				// Example: distance 10 gives 0.67 × 10 − 1.17 = 5.53 for UVC and 1.25 × 10 − 0.5 =
				// 12.0 for UAC.
				double UVC = 0.67 * Distance - 1.17;
				double UAC = 1.25 * Distance - 0.5;
				
				textResult.setText(getResources().getString(R.string.neonatallines_text,UVC));
				textResult1.setText(getResources().getString(R.string.neonatallines_text1,UAC));

			} catch (Throwable x) {
					textResult.setText(R.string.neonatallines_hint1);
					textResult1.setText("");
			}
			break;
		}
	}
}
