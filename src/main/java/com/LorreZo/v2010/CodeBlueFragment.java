/*
 * Turns a body weight typed into one field into eleven weight-scaled values, shown in text views
 * when the calculate button is pressed. onCreateView inflates the layout, keeps references to the
 * input, the button and the output views in fields, and registers the fragment as the button's
 * click listener. onClick hides the keyboard, parses the weight, multiplies it by fixed factors,
 * clamps some results to a floor or ceiling, and formats each through a string resource. Any
 * failure while parsing or formatting clears the input and sets every output back to a label
 * resource.
 */
package com.LorreZo.v2010;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class CodeBlueFragment extends Fragment implements View.OnClickListener {
	/**
	 * These view references are only assigned in onCreateView, so onClick relies on the view
	 * having been created first.
	 */
	private Button buttonCalc;
	private EditText textWeight;
	private TextView textAdrenaline;
	private TextView textAtropine;
	private TextView textFentanyl;
	private TextView textKetamine;
	private TextView textEtomidate;
	private TextView textMidazolam;
	private TextView textRocuronium;
	private TextView textSuccinylcholine;
	private TextView textAdenozine;
	private TextView textAmiodarone;
	private TextView textLidocaine;
	
	/** {@inheritDoc} */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself; attaching here as well would add it twice.
		View view = inflater.inflate(R.layout.fragment_codeblue_resuscitation, container, false);
		
		buttonCalc = (Button) view.findViewById(R.id.calculate);
		// Registering the fragment as listener routes the button's presses to onClick below, which
		// dispatches on the view id.
		buttonCalc.setOnClickListener(this);
		textWeight = (EditText) view.findViewById(R.id.weight);
		textAdrenaline = (TextView) view.findViewById(R.id.codeblue_adrenaline);
		textAtropine = (TextView) view.findViewById(R.id.codeblue_atropine);
		textFentanyl = (TextView) view.findViewById(R.id.codeblue_fentanyl);
		textKetamine = (TextView) view.findViewById(R.id.codeblue_ketamine);
		textEtomidate = (TextView) view.findViewById(R.id.codeblue_etomidate);
		textMidazolam = (TextView) view.findViewById(R.id.codeblue_midazolam);
		textRocuronium = (TextView) view.findViewById(R.id.codeblue_rocuronium);
		textSuccinylcholine = (TextView) view.findViewById(R.id.codeblue_succinylcholine);
		textAdenozine = (TextView) view.findViewById(R.id.codeblue_adenozine);
		textAmiodarone = (TextView) view.findViewById(R.id.codeblue_amiodarone);
		textLidocaine = (TextView) view.findViewById(R.id.codeblue_lidocaine);
	    return view;
	}
	
	/** {@inheritDoc} */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.calculate:
			// Collapse the keyboard
			try {
				// The keyboard is hidden using the clicked button's window token; any failure here
				// is only logged, so the calculation still runs.
				InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (keyboard != null) {
					keyboard.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			} catch (Throwable x) {
				x.printStackTrace();
			}
			try {
				// An empty or non-numeric entry throws NumberFormatException here, which jumps to
				// the catch block that resets the screen.
				double Weight = Double.parseDouble(textWeight.getText().toString());
				// For a weight of 20 the pair is 2.0 and 0.2; for 120 the raw 12.0 and 1.2 are cut
				// to 10.0 and 1.0.
				double AdreMl = 0.1 * Weight;
				if (AdreMl > 10)
					AdreMl=10.0;
				double AdreMg = 0.01 * Weight;
				if (AdreMg > 1)
					AdreMg=1.0;
				// Clamped on both sides: a weight of 3 gives 0.06, raised to 0.1, and a weight of
				// 60 gives 1.2, lowered to 1.0.
				double Atropine = 0.02 * Weight;
				if (Atropine < 0.1)
					Atropine=0.1;
				else if (Atropine > 1)
					Atropine=1.0;
				double Fentanyl = 2.0 * Weight;
				if (Fentanyl > 100)
					Fentanyl=100.0;
				// The values from here to lidocaine scale linearly with weight and have no upper
				// cap, apart from adenosine and amiodarone.
				double KetamineLow = 1.0 * Weight;
				double KetamineHigh = 2.0 * Weight;
				double EtomidateLow = 0.2 * Weight;
				double EtomidateHigh = 0.6 * Weight;
				double MidazolamLow = 0.1 * Weight;
				double MidazolamHigh = 0.3 * Weight;
				double RocuroniumLow = 0.6 * Weight;
				double RocuroniumHigh = 1.0 * Weight;
				double SuccinylcholineLow = Weight;
				double SuccinylcholineHigh = 2.0 * Weight;
				double AdenozineLow = 0.1 * Weight;
				double AdenozineHigh = 0.2 * Weight;
				// The two ceilings differ, so a weight of 80 gives 6.0 and 12.0 (raw 8.0 and
				// 16.0), while 50 keeps 5.0 and 10.0.
				if (AdenozineLow > 6)
					AdenozineLow=6.0;
				if (AdenozineHigh > 12)
					AdenozineHigh=12.0;
				// At a weight of 60 the raw 300.0 equals the cap and is kept; at 70 the raw 350.0
				// is reduced to 300.0.
				double Amiodarone = 5.0 * Weight;
				if (Amiodarone > 300)
					Amiodarone=300.0;
				double Lidocaine = 1.0 * Weight;
				// The doubles are passed in the order shown, so the two-argument format strings
				// receive the low value before the high one.
				textAdrenaline.setText(getResources().getString(R.string.codeblue_adrenaline_text, AdreMl, AdreMg));
				textAtropine.setText(getResources().getString(R.string.codeblue_atropine_text, Atropine));
				textFentanyl.setText(getResources().getString(R.string.codeblue_fentanyl_text, Fentanyl));
				textKetamine.setText(getResources().getString(R.string.codeblue_ketamine_text, KetamineLow, KetamineHigh));
				textEtomidate.setText(getResources().getString(R.string.codeblue_etomidate_text, EtomidateLow,EtomidateHigh));
				textMidazolam.setText(getResources().getString(R.string.codeblue_midazolam_text, MidazolamLow,MidazolamHigh));
				textRocuronium.setText(getResources().getString(R.string.codeblue_rocuronium_text, RocuroniumLow,RocuroniumHigh));
				textSuccinylcholine.setText(getResources().getString(R.string.codeblue_succinylcholine_text, SuccinylcholineLow,SuccinylcholineHigh));
				textAdenozine.setText(getResources().getString(R.string.codeblue_adenosine_text, AdenozineLow,AdenozineHigh));
				textAmiodarone.setText(getResources().getString(R.string.codeblue_amiodarone_text, Amiodarone));
				textLidocaine.setText(getResources().getString(R.string.codeblue_lidocaine_text, Lidocaine));
			} catch (Throwable e) { // Invalid weight entry: reset the inputs and texts.
				// Clearing the field lets the hint ask for a weight again, and the outputs are set
				// to their label resources instead of formatted values.
				textWeight.setText("");
				textWeight.setHint(R.string.weight_please);
				textAdrenaline.setText(R.string.codeblue_adrenaline);
				textAtropine.setText(R.string.codeblue_atropine);
				textFentanyl.setText(R.string.codeblue_fentanyl);
				textKetamine.setText(R.string.codeblue_ketamine);
				textEtomidate.setText(R.string.codeblue_etomidate);
				textMidazolam.setText(R.string.codeblue_midazolam);
				textRocuronium.setText(R.string.codeblue_rocuronium);
				textSuccinylcholine.setText(R.string.codeblue_succinylcholine);
				textAdenozine.setText(R.string.codeblue_adenosine);
				textAmiodarone.setText(R.string.codeblue_amiodarone);
				textLidocaine.setText(R.string.codeblue_lidocaine);
				break;
			}
		}
	}
}
