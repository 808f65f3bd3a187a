/*
 * Maps an entered aPTT value to one of six advice texts. onCreateView keeps the input field and
 * sends calculate clicks to onClick. onClick looks for the detail text view by id, first under the
 * clicked view and then under each ancestor, and writes the chosen text there.
 */
package com.LorreZo.v2010.PedCalc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.TextView;

import com.LorreZo.v2010.R;

public class PedCalcHeparineFragment extends PedCalcItemFragment implements
		View.OnClickListener {

	private EditText textAPTT = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_pedcalc_heparine, container,
				false);

		textAPTT = (EditText) view.findViewById(R.id.aptt);
		
		View buttonCalc = view.findViewById(R.id.calculate);
		buttonCalc.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.calculate:
			hideSoftKeyboard(view);
			
			// try retrieve detail textview
			TextView textResult = (TextView) view.findViewById(R.id.pedcalc_detail);
			// otherwise search the ancestors for the detail text view
			ViewParent vParent = view.getParent(); 
			// The search climbs the parent chain until the id is found or the top is reached. Only
			// parents that are Views can be searched.
			while (textResult == null && vParent != null) {
				if (vParent instanceof View) 
					textResult = (TextView) ((View)vParent).findViewById(R.id.pedcalc_detail);
				vParent = vParent.getParent();
			}
			// If no detail view is found, nothing is written, not even the hint.
			if (textResult != null)
				try {
					// Example: 90 fails the checks below 50, 60 and 85 but passes the one below
					// 95, so text4 is chosen. Any value of 120 or more gives text6.
					double dAPTT = Double.parseDouble(textAPTT.getText().toString());
					textResult.setText
						((dAPTT < 50.0) ? R.string.heparine_text1 : 
							(dAPTT < 60.0) ? R.string.heparine_text2 : 
								(dAPTT < 85.0) ? R.string.heparine_text3 : 
									(dAPTT < 95.0) ? R.string.heparine_text4 : 
										(dAPTT < 120.0) ? R.string.heparine_text5 : R.string.heparine_text6);
					
				} catch (Throwable x) {
					textResult.setText(R.string.heparine_hint);
				}
			break;
		}
	}
}
