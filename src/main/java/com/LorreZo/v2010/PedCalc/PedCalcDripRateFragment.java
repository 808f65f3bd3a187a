/*
 * Computes a drip-rate figure on a calculator screen from a typed body weight, a kg/lb unit choice
 * and one of eight dose buttons. onCreateView inflates the layout, keeps references to all ten
 * toggles, the weight field and the two result labels, and registers this fragment as the click
 * listener for every toggle. onClick treats the unit pair and the eight dose toggles as two
 * radio-style groups. A unit click resets the form. A dose click parses the weight, converts
 * pounds to kilograms when lb is checked, multiplies by that dose's factor and writes the
 * formatted result with its unit text. onCreateView must run before any click, because onClick
 * reads the fields it fills.
 */
package com.LorreZo.v2010.PedCalc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.LorreZo.v2010.R;

/**
 * Acting as its own click listener lets one onClick route all ten toggles by view id. Each dose
 * case also calls the hideSoftKeyboard helper inherited from PedCalcItemFragment.
 */
public class PedCalcDripRateFragment extends PedCalcItemFragment implements View.OnClickListener {

    /**
     * onClick keeps these in two mutually exclusive groups. buttonKg and buttonLb choose the unit,
     * and buttonDose1 to buttonDose8 choose the multiplier. Only buttonLb's checked state enters
     * the arithmetic.
     */
    private ToggleButton buttonKg, buttonLb,
	    buttonDose1, buttonDose2, buttonDose3, buttonDose4,
	    buttonDose5, buttonDose6, buttonDose7, buttonDose8;
    /**
     * Its text is parsed on every dose click and cleared on every unit click, so any weight
     * present was typed after the last unit change.
     */
    private EditText textWeight;
    /**
     * textResult holds the computed number or a hint or error message; textResult2 holds the unit
     * or note text shown with it.
     */
    private TextView textResult, textResult2;

    /**
     * The framework needs this public no-argument constructor to re-create the fragment; the views
     * themselves are built later in onCreateView.
     */
    public PedCalcDripRateFragment() {}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
	// attachToRoot is false because the framework adds the returned view to the container itself;
	// passing true would attach it a second time.
	View fragmentView = inflater.inflate(R.layout.fragment_pedcalc_driprate, container, false);
		
	// Each cast assumes the layout declares this id with this widget type. A missing id makes
	// findViewById return null, and the following setOnClickListener call would then throw.
	this.buttonKg = (ToggleButton)fragmentView.findViewById(R.id.kg);
	this.buttonKg.setOnClickListener(this);
	this.buttonLb = (ToggleButton)fragmentView.findViewById(R.id.lb);
	this.buttonLb.setOnClickListener(this);
	this.buttonDose1 = (ToggleButton)fragmentView.findViewById(R.id.dose1);
	this.buttonDose1.setOnClickListener(this);
	this.buttonDose2 = (ToggleButton)fragmentView.findViewById(R.id.dose2);
	this.buttonDose2.setOnClickListener(this);
	this.buttonDose3 = (ToggleButton)fragmentView.findViewById(R.id.dose3);
	this.buttonDose3.setOnClickListener(this);
	this.buttonDose4 = (ToggleButton)fragmentView.findViewById(R.id.dose4);
	this.buttonDose4.setOnClickListener(this);
	this.buttonDose5 = (ToggleButton)fragmentView.findViewById(R.id.dose5);
	this.buttonDose5.setOnClickListener(this);
	this.buttonDose6 = (ToggleButton)fragmentView.findViewById(R.id.dose6);
	this.buttonDose6.setOnClickListener(this);
	this.buttonDose7 = (ToggleButton)fragmentView.findViewById(R.id.dose7);
	this.buttonDose7.setOnClickListener(this);
	this.buttonDose8 = (ToggleButton)fragmentView.findViewById(R.id.dose8);
	this.buttonDose8.setOnClickListener(this);
	// The weight field and the result labels get no listener, so results refresh only when a
	// toggle is clicked, not while the user types.
	this.textWeight = (EditText)fragmentView.findViewById(R.id.weight);
	this.textResult = (TextView)fragmentView.findViewById(R.id.result);
	this.textResult2 = (TextView)fragmentView.findViewById(R.id.result2);

	return fragmentView;
    }

    /**
     * All state lives in the toggles' checked flags and the text views, so nothing is carried in
     * fields between clicks apart from the view references.
     */
    @Override
    public void onClick(View clickedView) {

	// Dispatches on the clicked view's id; each branch ends in break, and removing one would let a
	// unit reset fall through into a dose calculation.
	switch (clickedView.getId()) {
	
	// A ToggleButton flips its own checked state before this listener runs, so clicking an
	// already-checked kg would leave it unchecked; re-checking it makes the pair act like radio
	// buttons. Every dose toggle is cleared too, so no dose stays highlighted next to a result
	// that no longer matches the unit.
	case R.id.kg:
		if (this.buttonKg.isChecked() == false)
			this.buttonKg.setChecked(true);
	    	if (this.buttonLb.isChecked() == true)
	    	    this.buttonLb.setChecked(false);
	    	if (this.buttonDose1.isChecked() == true)
	    	    this.buttonDose1.setChecked(false);
		if (this.buttonDose2.isChecked() == true)
	    	    this.buttonDose2.setChecked(false);
		if (this.buttonDose3.isChecked() == true)
	    	    this.buttonDose3.setChecked(false);
		if (this.buttonDose4.isChecked() == true)
	    	    this.buttonDose4.setChecked(false);
		if (this.buttonDose5.isChecked() == true)
	    	    this.buttonDose5.setChecked(false);
		if (this.buttonDose6.isChecked() == true)
	    	    this.buttonDose6.setChecked(false);
		if (this.buttonDose7.isChecked() == true)
	    	    this.buttonDose7.setChecked(false);
		if (this.buttonDose8.isChecked() == true)
	    	    this.buttonDose8.setChecked(false);
	    	
	    	// Switching unit discards the typed weight and restores the hint and note texts, so a
	    	// number entered in one unit is never reinterpreted in the other.
	    	this.textWeight.setHint(R.string.in_kg);
	    	this.textWeight.setText("");
	    	this.textResult.setText(R.string.driprate_hint);
	    	this.textResult2.setText(R.string.driprate_note);
	    	
	    	break;
	
		
	// Mirrors the kg case with the roles swapped. Neither case checks whether the unit actually
	// changed, so clicking lb again also clears the form.
	case R.id.lb:
		if (this.buttonLb.isChecked() == false)
	    	    this.buttonLb.setChecked(true);
	    	if (this.buttonKg.isChecked() == true)
	    	    this.buttonKg.setChecked(false);
	    	if (this.buttonDose1.isChecked() == true)
	    	    this.buttonDose1.setChecked(false);
		if (this.buttonDose2.isChecked() == true)
	    	    this.buttonDose2.setChecked(false);
		if (this.buttonDose3.isChecked() == true)
	    	    this.buttonDose3.setChecked(false);
		if (this.buttonDose4.isChecked() == true)
	    	    this.buttonDose4.setChecked(false);
		if (this.buttonDose5.isChecked() == true)
	    	    this.buttonDose5.setChecked(false);
		if (this.buttonDose6.isChecked() == true)
	    	    this.buttonDose6.setChecked(false);
		if (this.buttonDose7.isChecked() == true)
	    	    this.buttonDose7.setChecked(false);
		if (this.buttonDose8.isChecked() == true)
	    	    this.buttonDose8.setChecked(false);
	    	
	    	this.textWeight.setHint(R.string.in_lb);
	    	this.textWeight.setText("");
	    	this.textResult.setText(R.string.driprate_hint);
	    	this.textResult2.setText(R.string.driprate_note);
	    	
	    	break;

		
	// Same radio-style pattern for doses: this one is forced on and the other seven are turned
	// off, while the unit toggles are left as they are.
	case R.id.dose1:
		if (this.buttonDose1.isChecked() == false)
	    	    this.buttonDose1.setChecked(true);
	    	if (this.buttonDose2.isChecked() == true)
	    	    this.buttonDose2.setChecked(false);
	    	if (this.buttonDose3.isChecked() == true)
	    	    this.buttonDose3.setChecked(false);
	    	if (this.buttonDose4.isChecked() == true)
	    	    this.buttonDose4.setChecked(false);
	    	if (this.buttonDose5.isChecked() == true)
	    	    this.buttonDose5.setChecked(false);
	    	if (this.buttonDose6.isChecked() == true)
	    	    this.buttonDose6.setChecked(false);
	    	if (this.buttonDose7.isChecked() == true)
	    	    this.buttonDose7.setChecked(false);
	    	if (this.buttonDose8.isChecked() == true)
	    	    this.buttonDose8.setChecked(false);
	    	
	    	// Dose 1
	    	this.hideSoftKeyboard(clickedView);
	    	// Double.parseDouble trims surrounding whitespace and throws NumberFormatException on
	    	// empty or non-numeric text, which lands in the catch below. It also accepts forms
	    	// such as "1e1", "NaN" or a negative number without throwing, and these go straight
	    	// into the multiplication.
	    	try {
		    	double Weight = Double.parseDouble(this.textWeight.getText().toString());
			// Only a checked lb triggers conversion, so if neither unit toggle is checked the
			// value is taken as kilograms. Example: 44 lb / 2.20 = 20 kg.
			if (this.buttonLb.isChecked() == true) {
			    Weight = Weight / 2.20;
			}
			// Worked example: 20 kg × 0.15 = 3.0, which becomes the format argument of
			// driprate_text2.
			double Drip = Weight * 0.15; 
	
			// getString with arguments formats Drip through the string resource, so the displayed
			// precision comes from that resource's format specifier, not from this code. Doses 1
			// to 3 use driprate_text2, doses 4 to 6 use driprate_text1, and doses 7 and 8 use
			// driprate_text0.
			this.textResult.setText(getResources().getString(R.string.driprate_text2, Drip));
			this.textResult2.setText(R.string.driprate_unit1);
	    	} catch (Throwable e) {
	    	    // On a parse failure the dose selection is undone, so no button looks active
	    	    // without a result. textResult shows driprate_calc, while textResult2 still names
	    	    // this dose's unit.
	    	    if (this.buttonDose1.isChecked() == true)
	    		this.buttonDose1.setChecked(false);
	    	    this.textResult.setText(R.string.driprate_calc);
	    	    this.textResult2.setText(R.string.driprate_unit1);
	    	}
	    	break;

	    	
	// Repeats the dose 1 flow with factor 0.3 and unit text driprate_unit2; 20 kg gives 6.0.
	case R.id.dose2:
		if (this.buttonDose2.isChecked() == false)
	    	    this.buttonDose2.setChecked(true);
	    	if (this.buttonDose1.isChecked() == true)
	    	    this.buttonDose1.setChecked(false);
	    	if (this.buttonDose3.isChecked() == true)
	    	    this.buttonDose3.setChecked(false);
	    	if (this.buttonDose4.isChecked() == true)
	    	    this.buttonDose4.setChecked(false);
	    	if (this.buttonDose5.isChecked() == true)
	    	    this.buttonDose5.setChecked(false);
	    	if (this.buttonDose6.isChecked() == true)
	    	    this.buttonDose6.setChecked(false);
	    	if (this.buttonDose7.isChecked() == true)
	    	    this.buttonDose7.setChecked(false);
	    	if (this.buttonDose8.isChecked() == true)
	    	    this.buttonDose8.setChecked(false);
	    	
	    	// Dose 2
	    	this.hideSoftKeyboard(clickedView);
	    	try {
		    	double Weight = Double.parseDouble(this.textWeight.getText().toString());
			if (this.buttonLb.isChecked() == true) {
			    Weight = Weight / 2.20;
			}
			double Drip = Weight * 0.3; 
	
			this.textResult.setText(getResources().getString(R.string.driprate_text2, Drip));
			this.textResult2.setText(R.string.driprate_unit2);
	    	} catch (Throwable e) {
	    	    // Only this case's own button is unchecked here; the other doses were already
	    	    // turned off above.
	    	    if (this.buttonDose2.isChecked() == true)
	    		this.buttonDose2.setChecked(false);
	    	    this.textResult.setText(R.string.driprate_calc);
	    	    this.textResult2.setText(R.string.driprate_unit2);
	    	}
	    	break;

	    	
	// Factor 0.6, so 20 kg gives 12.0; still formatted with driprate_text2 and labelled with
	// driprate_unit3.
	case R.id.dose3:
		if (this.buttonDose3.isChecked() == false)
	    	    this.buttonDose3.setChecked(true);
	    	if (this.buttonDose1.isChecked() == true)
	    	    this.buttonDose1.setChecked(false);
	    	if (this.buttonDose2.isChecked() == true)
	    	    this.buttonDose2.setChecked(false);
	    	if (this.buttonDose4.isChecked() == true)
	    	    this.buttonDose4.setChecked(false);
	    	if (this.buttonDose5.isChecked() == true)
	    	    this.buttonDose5.setChecked(false);
	    	if (this.buttonDose6.isChecked() == true)
	    	    this.buttonDose6.setChecked(false);
	    	if (this.buttonDose7.isChecked() == true)
	    	    this.buttonDose7.setChecked(false);
	    	if (this.buttonDose8.isChecked() == true)
	    	    this.buttonDose8.setChecked(false);
	    	
	    	// Dose 3
	    	this.hideSoftKeyboard(clickedView);
	    	try {
		    	double Weight = Double.parseDouble(this.textWeight.getText().toString());
			if (this.buttonLb.isChecked() == true) {
			    Weight = Weight / 2.20;
			}
			double Drip = Weight * 0.6; 
	
			this.textResult.setText(getResources().getString(R.string.driprate_text2, Drip));
			this.textResult2.setText(R.string.driprate_unit3);
	    	} catch (Throwable e) {
	    	    if (this.buttonDose3.isChecked() == true)
	    		this.buttonDose3.setChecked(false);
	    	    this.textResult.setText(R.string.driprate_calc);
	    	    this.textResult2.setText(R.string.driprate_unit3);
	    	}
	    	break;

	    	
	// From this dose on, the result is formatted with driprate_text1 instead of driprate_text2.
	case R.id.dose4:
		if (this.buttonDose4.isChecked() == false)
	    	    this.buttonDose4.setChecked(true);
	    	if (this.buttonDose1.isChecked() == true)
	    	    this.buttonDose1.setChecked(false);
	    	if (this.buttonDose2.isChecked() == true)
	    	    this.buttonDose2.setChecked(false);
	    	if (this.buttonDose3.isChecked() == true)
	    	    this.buttonDose3.setChecked(false);
	    	if (this.buttonDose5.isChecked() == true)
	    	    this.buttonDose5.setChecked(false);
	    	if (this.buttonDose6.isChecked() == true)
	    	    this.buttonDose6.setChecked(false);
	    	if (this.buttonDose7.isChecked() == true)
	    	    this.buttonDose7.setChecked(false);
	    	if (this.buttonDose8.isChecked() == true)
	    	    this.buttonDose8.setChecked(false);
	    	
	    	// Dose 4
	    	this.hideSoftKeyboard(clickedView);
	    	try {
		    	double Weight = Double.parseDouble(this.textWeight.getText().toString());
			if (this.buttonLb.isChecked() == true) {
			    Weight = Weight / 2.20;
			}
			// Worked example: 20 kg × 1.5 = 30.0, shown with driprate_unit4.
			double Drip = Weight * 1.5; 
	
			this.textResult.setText(getResources().getString(R.string.driprate_text1, Drip));
			this.textResult2.setText(R.string.driprate_unit4);
	    	} catch (Throwable e) {
	    	    if (this.buttonDose4.isChecked() == true)
	    		this.buttonDose4.setChecked(false);
	    	    this.textResult.setText(R.string.driprate_calc);
	    	    this.textResult2.setText(R.string.driprate_unit4);
	    	}
	    	break;
	    	
	    	
	case R.id.dose5:
		if (this.buttonDose5.isChecked() == false)
	    	    this.buttonDose5.setChecked(true);
	    	if (this.buttonDose1.isChecked() == true)
	    	    this.buttonDose1.setChecked(false);
	    	if (this.buttonDose2.isChecked() == true)
	    	    this.buttonDose2.setChecked(false);
	    	if (this.buttonDose3.isChecked() == true)
	    	    this.buttonDose3.setChecked(false);
	    	if (this.buttonDose4.isChecked() == true)
	    	    this.buttonDose4.setChecked(false);
	    	if (this.buttonDose6.isChecked() == true)
	    	    this.buttonDose6.setChecked(false);
	    	if (this.buttonDose7.isChecked() == true)
	    	    this.buttonDose7.setChecked(false);
	    	if (this.buttonDose8.isChecked() == true)
	    	    this.buttonDose8.setChecked(false);
	    	
	    	// Dose 5
	    	this.hideSoftKeyboard(clickedView);
	    	try {
		    	double Weight = Double.parseDouble(this.textWeight.getText().toString());
			if (this.buttonLb.isChecked() == true) {
			    Weight = Weight / 2.20;
			}
			// Worked example: 20 kg × 3.0 = 60.0, shown with driprate_unit5.
			double Drip = Weight * 3.0; 
	
			this.textResult.setText(getResources().getString(R.string.driprate_text1, Drip));
			this.textResult2.setText(R.string.driprate_unit5);
	    	} catch (Throwable e) {
	    	    if (this.buttonDose5.isChecked() == true)
	    		this.buttonDose5.setChecked(false);
	    	    this.textResult.setText(R.string.driprate_calc);
	    	    this.textResult2.setText(R.string.driprate_unit5);
	    	}
	    	break;
	    	
	
	case R.id.dose6:
		if (this.buttonDose6.isChecked() == false)
	    	    this.buttonDose6.setChecked(true);
	    	if (this.buttonDose1.isChecked() == true)
	    	    this.buttonDose1.setChecked(false);
	    	if (this.buttonDose2.isChecked() == true)
	    	    this.buttonDose2.setChecked(false);
	    	if (this.buttonDose3.isChecked() == true)
	    	    this.buttonDose3.setChecked(false);
	    	if (this.buttonDose4.isChecked() == true)
	    	    this.buttonDose4.setChecked(false);
	    	if (this.buttonDose5.isChecked() == true)
	    	    this.buttonDose5.setChecked(false);
	    	if (this.buttonDose7.isChecked() == true)
	    	    this.buttonDose7.setChecked(false);
	    	if (this.buttonDose8.isChecked() == true)
	    	    this.buttonDose8.setChecked(false);
	    	
	    	// Dose 6
	    	this.hideSoftKeyboard(clickedView);
	    	try {
		    	double Weight = Double.parseDouble(this.textWeight.getText().toString());
			if (this.buttonLb.isChecked() == true) {
			    Weight = Weight / 2.20;
			}
			// Worked example: 20 kg × 6.0 = 120.0, shown with driprate_unit6.
			double Drip = Weight * 6.0; 
	
			this.textResult.setText(getResources().getString(R.string.driprate_text1, Drip));
			this.textResult2.setText(R.string.driprate_unit6);
	    	} catch (Throwable e) {
	    	    if (this.buttonDose6.isChecked() == true)
	    		this.buttonDose6.setChecked(false);
	    	    this.textResult.setText(R.string.driprate_calc);
	    	    this.textResult2.setText(R.string.driprate_unit6);
	    	}
	    	break;
	    	
	    	
	// Doses 7 and 8 switch to the driprate_text0 format resource.
	case R.id.dose7:
		if (this.buttonDose7.isChecked() == false)
	    	    this.buttonDose7.setChecked(true);
	    	if (this.buttonDose1.isChecked() == true)
	    	    this.buttonDose1.setChecked(false);
	    	if (this.buttonDose2.isChecked() == true)
	    	    this.buttonDose2.setChecked(false);
	    	if (this.buttonDose3.isChecked() == true)
	    	    this.buttonDose3.setChecked(false);
	    	if (this.buttonDose4.isChecked() == true)
	    	    this.buttonDose4.setChecked(false);
	    	if (this.buttonDose5.isChecked() == true)
	    	    this.buttonDose5.setChecked(false);
	    	if (this.buttonDose6.isChecked() == true)
	    	    this.buttonDose6.setChecked(false);
	    	if (this.buttonDose8.isChecked() == true)
	    	    this.buttonDose8.setChecked(false);
	    	
	    	// Dose 7
	    	this.hideSoftKeyboard(clickedView);
	    	try {
		    	double Weight = Double.parseDouble(this.textWeight.getText().toString());
			if (this.buttonLb.isChecked() == true) {
			    Weight = Weight / 2.20;
			}
			// Worked example: 20 kg × 15.0 = 300.0, shown with driprate_unit7.
			double Drip = Weight * 15.0; 
	
			this.textResult.setText(getResources().getString(R.string.driprate_text0, Drip));
			this.textResult2.setText(R.string.driprate_unit7);
	    	} catch (Throwable e) {
	    	    if (this.buttonDose7.isChecked() == true)
	    		this.buttonDose7.setChecked(false);
	    	    this.textResult.setText(R.string.driprate_calc);
	    	    this.textResult2.setText(R.string.driprate_unit7);
	    	}
	    	break;

	    	
	// The last dose case, which also turns off doses 1 to 7.
	case R.id.dose8:
		if (this.buttonDose8.isChecked() == false)
	    	    this.buttonDose8.setChecked(true);
	    	if (this.buttonDose1.isChecked() == true)
	    	    this.buttonDose1.setChecked(false);
	    	if (this.buttonDose2.isChecked() == true)
	    	    this.buttonDose2.setChecked(false);
	    	if (this.buttonDose3.isChecked() == true)
	    	    this.buttonDose3.setChecked(false);
	    	if (this.buttonDose4.isChecked() == true)
	    	    this.buttonDose4.setChecked(false);
	    	if (this.buttonDose5.isChecked() == true)
	    	    this.buttonDose5.setChecked(false);
	    	if (this.buttonDose6.isChecked() == true)
	    	    this.buttonDose6.setChecked(false);
	    	if (this.buttonDose7.isChecked() == true)
	    	    this.buttonDose7.setChecked(false);
	    	
	    	// Dose 8
	    	this.hideSoftKeyboard(clickedView);
	    	try {
		    	double Weight = Double.parseDouble(this.textWeight.getText().toString());
			if (this.buttonLb.isChecked() == true) {
			    Weight = Weight / 2.20;
			}
			// Largest factor: a field holding 44 with lb checked converts to 20 kg and yields 20 ×
			// 30.0 = 600.0.
			double Drip = Weight * 30.0; 
	
			this.textResult.setText(getResources().getString(R.string.driprate_text0, Drip));
			this.textResult2.setText(R.string.driprate_unit8);
	    	} catch (Throwable e) {
	    	    // As in the other dose cases, a failed parse leaves the unit toggles and the typed
	    	    // text untouched, so the user can correct the weight and click again.
	    	    if (this.buttonDose8.isChecked() == true)
	    		this.buttonDose8.setChecked(false);
	    	    this.textResult.setText(R.string.driprate_calc);
	    	    this.textResult2.setText(R.string.driprate_unit8);
	    	}
	    	break;
	
	// Any other id is ignored and leaves every view unchanged.
	default:
	    	break;
	}
	
    }

}
