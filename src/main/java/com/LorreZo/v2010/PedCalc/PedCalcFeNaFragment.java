/*
 * Computes a single ratio from four numeric fields and shows it in one result view. onCreateView
 * stores the widgets and registers the calculate button, whose click parses all four inputs,
 * applies the formula and formats the value through a string resource, or shows a hint if anything
 * throws.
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

///////////////////////////////////////////////
//   Pediatric Calculator: FeNa Fragment   //
///////////////////////////////////////////////

public class PedCalcFeNaFragment extends PedCalcItemFragment implements View.OnClickListener {
	private Button buttonCalc;
	private EditText textNaPlasma;
	private EditText textNaUrine;
	private EditText textCreatPlasma;
	private EditText textCreatUrine;
	private TextView textResult;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_pedcalc_fena, container, false);
				
		// Setup page elements
		buttonCalc = (Button) view.findViewById(R.id.calculate);
		buttonCalc.setOnClickListener(this);
		textNaPlasma = (EditText) view.findViewById(R.id.na_plasma);
		textNaUrine = (EditText) view.findViewById(R.id.na_urine);
		textCreatPlasma = (EditText) view.findViewById(R.id.creat_plasma);
		textCreatUrine = (EditText) view.findViewById(R.id.creat_urine);
		textResult = (TextView) view.findViewById(R.id.result);
		
		return view;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		// Handle when calculate is pressed
		case R.id.calculate:
			hideSoftKeyboard(view);
			try {
				// Calculate FeNa based on input data
				double PNa = Double.parseDouble(textNaPlasma.getText().toString());
				double UNa = Double.parseDouble(textNaUrine.getText().toString());
				double PCreat = Double.parseDouble(textCreatPlasma.getText().toString());
				double UCreat = Double.parseDouble(textCreatUrine.getText().toString());
				// Urine sodium times plasma creatinine, over plasma sodium times urine creatinine
				// times a further 10; for example UNa 70, PCreat 100, PNa 140, UCreat 1 gives 7000
				// / 1400 = 5.0. A zero denominator yields Infinity or NaN rather than an
				// exception, so that value is formatted and shown.
				double FeNa = (UNa*PCreat)/(PNa*UCreat*10.0);
				textResult.setText(getResources().getString(R.string.fena_text, FeNa));
			} catch(Throwable e) {
				textResult.setText(R.string.fena_hint);
			}
			break;
		
		}
	}
	
}
