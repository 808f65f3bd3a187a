/*
 * Shows a page where one value is entered and turned into up to three result lines, using one of
 * two lookup tables chosen by a pair of toggle buttons. onCreateView inflates the layout, stores
 * its widgets in fields and registers this fragment as click listener for both toggles and the
 * calculate button, so onClick depends on onCreateView having run first. The toggles act as a
 * mutually exclusive pair: choosing one swaps the input label, hint and unit and clears the input
 * and all results. Calculate parses the input and fills the result views from the neonate weight
 * table in grams or the child age table in whole years, or shows an error hint.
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

///////////////////////////////////////////////
//   Pediatric Calculator: ETT Size Fragment   //
///////////////////////////////////////////////

public class PedCalcETTFragment extends PedCalcItemFragment implements View.OnClickListener {
	private Button buttonCalc;
	/**
	 * Together these two toggles form the mode: calculate uses the neonate table only while
	 * buttonNeonate is checked, and the child table in every other state, including neither being
	 * checked.
	 */
	private ToggleButton buttonChild;
	private ToggleButton buttonNeonate;
	private TextView textLabel;
	private EditText textValue;
	private TextView textUnit;
	private TextView textResult;
	/**
	 * Second and third result lines; they are set to empty whenever only a hint is shown in the
	 * first line.
	 */
	private TextView textResult2;
	private TextView textResult3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout
		View view = inflater.inflate(R.layout.fragment_pedcalc_ett, container, false);
		
		// Setup page elements
		buttonChild = (ToggleButton) view.findViewById(R.id.child);
		buttonChild.setOnClickListener(this);
		buttonNeonate = (ToggleButton) view.findViewById(R.id.neonate);
		buttonNeonate.setOnClickListener(this);
		buttonCalc = (Button) view.findViewById(R.id.calculate);
		buttonCalc.setOnClickListener(this);
		
		textLabel = (TextView) view.findViewById(R.id.label);
		textValue = (EditText) view.findViewById(R.id.value);
		textUnit = (TextView) view.findViewById(R.id.unit);
		textResult = (TextView) view.findViewById(R.id.result);
		textResult2 = (TextView) view.findViewById(R.id.result2);
		textResult3 = (TextView) view.findViewById(R.id.result3);

		return view;
	}

	@Override
	public void onClick(View view) {
		// Dispatches on the clicked view's id; clicks from any other view fall through the switch
		// and change nothing.
		switch (view.getId()) {

		// Handle when child mode is toggled on
		case R.id.child:
			// A ToggleButton flips its own state before this listener runs, so finding it
			// unchecked means the user clicked it while it was already on; re-checking it stops
			// the pair from ending up with nothing selected.
			if (!buttonChild.isChecked()) {  // Only allow buttons to be toggled on, keep child selected
				buttonChild.setChecked(true);
			}
			if (buttonNeonate.isChecked()) {  // Make sure neonate is toggled off
				buttonNeonate.setChecked(false);
			}

			// Update UI with string resources
			textLabel.setText(R.string.age);
			textValue.setHint(R.string.years);
			// Clearing the input and results stops a value typed for one mode, for example 1500
			// grams, from being read by the other mode as 1500 years.
			textValue.setText("");
			textUnit.setText(R.string.years);
			textResult.setText(R.string.ett_hint_child);
			textResult2.setText("");
			textResult3.setText("");
			break;

			// Handle when neonate mode is toggled on
		case R.id.neonate:
			// Mirrors the child branch: after it runs, neonate is on and child is off.
			if (!buttonNeonate.isChecked()) {  // Only allow buttons to be toggled on, keep neonate selected
				buttonNeonate.setChecked(true);
			}
			if (buttonChild.isChecked()) {  // Make sure child is toggled off
				buttonChild.setChecked(false);
			}

			// Update UI with string resources
			textLabel.setText(R.string.weight);
			textValue.setHint(R.string.grams);
			textValue.setText("");
			textUnit.setText(R.string.grams);
			textResult.setText(R.string.ett_hint_neonate);
			textResult2.setText("");
			textResult3.setText("");
			break;

			// Handle when calculate is pressed
		case R.id.calculate:
			// Runs before parsing, so the keyboard is hidden even when the input turns out to be
			// invalid.
			hideSoftKeyboard(view);
			// Empty or non-numeric text makes parseDouble throw, which lands in the catch below
			// and shows the error hint.
			try {

				// Get the entered value (grams for neonates, years for children)
				double Value = Double.parseDouble(textValue.getText().toString());

				// ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
				//  ET Tube Sizing - Neonates / Infants  //
				// ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

				if (buttonNeonate.isChecked()) {
					// Weight bands are half-open: each branch takes values from the previous bound
					// up to but not including its own, so exactly 700.0 goes to the 700–999
					// branch. Example: 1500 g fails the first three tests and matches < 2000,
					// giving ett_text with 3.0, ett_oral1 with 6.0 and ett_nasal2 with 7.0 and
					// 8.0.
					if (Value < 400.0) {	// Less than 400g
						textResult.setText(R.string.ett_hint_weight);
						textResult2.setText(R.string.ett_hint_small);
						textResult3.setText("");
					} else if (Value < 700.0) {		// Between 400g - 699g
						// The strings ending in 1 are given one format argument and those ending
						// in 2 are given two, so a band that reports a pair of values uses the
						// second form.
						textResult.setText(getResources().getString(R.string.ett_text, 2.0));
						textResult2.setText(getResources().getString(R.string.ett_oral1, 5.0));
						textResult3.setText(getResources().getString(R.string.ett_nasal1, 6.0));
					} else if (Value < 1000.0) {	// Between 700g - 999g
						textResult.setText(getResources().getString(R.string.ett_text, 2.5));
						textResult2.setText(getResources().getString(R.string.ett_oral1, 5.5));
						textResult3.setText(getResources().getString(R.string.ett_nasal1, 7.0));
					} else if (Value < 2000.0) {	// Between 1000g - 1999g
						textResult.setText(getResources().getString(R.string.ett_text, 3.0));
						textResult2.setText(getResources().getString(R.string.ett_oral1, 6.0));
						textResult3.setText(getResources().getString(R.string.ett_nasal2, 7.0, 8.0));
					} else if (Value < 3000.0) {	// Between 2000g - 2999g
						textResult.setText(getResources().getString(R.string.ett_text, 3.5));
						textResult2.setText(getResources().getString(R.string.ett_oral2, 7.0, 8.0));
						textResult3.setText(getResources().getString(R.string.ett_nasal2, 8.0, 10.0));
					} else if (Value < 3500.0) {	// Between 3000g - 3499g
						textResult.setText(getResources().getString(R.string.ett_text, 3.5));
						textResult2.setText(getResources().getString(R.string.ett_oral1, 9.0));
						textResult3.setText(getResources().getString(R.string.ett_nasal1, 11.0));
					} else if (Value < 4000.0) {	// Between 3500g - 3999g
						textResult.setText(getResources().getString(R.string.ett_text, 4.0));
						textResult2.setText(getResources().getString(R.string.ett_oral2, 9.0, 10.0));
						textResult3.setText(getResources().getString(R.string.ett_nasal2, 11.0, 12.0));
					} else if (Value < 5000.0) {	// Between 4000g - 4999g
						textResult.setText(getResources().getString(R.string.ett_text, 4.0));
						textResult2.setText(getResources().getString(R.string.ett_oral1, 10.0));
						textResult3.setText(getResources().getString(R.string.ett_nasal1, 12.0));
					} else {	// 5000g or more
						// Also reached for NaN input, because every < comparison with NaN is
						// false.
						textResult.setText(R.string.ett_hint_large);
						textResult2.setText("");
						textResult3.setText("");
					}

					// ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
					//  ET Tube Sizing - Children  //
					// ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

				} else {

					// Display values to user according to the age in whole years
					switch ((int) Value) {
					// The cast truncates toward zero, so 2.9 years counts as 2 and -0.5 counts as
					// 0; this case covers every value above -1 and below 1.
					case 0:
						textResult.setText(getResources().getString(R.string.ett_text2, 3.0, 4.0));
						textResult2.setText(getResources().getString(R.string.ett_oral2, 8.0, 10.0));
						textResult3.setText(getResources().getString(R.string.ett_nasal2, 10.0, 12.0));
						break;
					case 1:
						textResult.setText(getResources().getString(R.string.ett_text2, 3.5, 4.0));
						textResult2.setText(getResources().getString(R.string.ett_oral2, 10.0, 12.0));
						textResult3.setText(getResources().getString(R.string.ett_nasal2, 12.0, 14.0));
						break;
					case 2:
						textResult.setText(getResources().getString(R.string.ett_text2, 4.0, 4.5));
						textResult2.setText(getResources().getString(R.string.ett_oral1, 12.0));
						textResult3.setText(getResources().getString(R.string.ett_nasal1, 15.0));
						break;
					case 3:
						textResult.setText(getResources().getString(R.string.ett_text, 4.5));
						textResult2.setText(getResources().getString(R.string.ett_oral1, 13.0));
						textResult3.setText(getResources().getString(R.string.ett_nasal1, 16.0));
						break;
					case 4:
						textResult.setText(getResources().getString(R.string.ett_text, 5.0));
						textResult2.setText(getResources().getString(R.string.ett_oral1, 14.0));
						textResult3.setText(getResources().getString(R.string.ett_nasal1, 17.0));
						break;
					case 5:
						textResult.setText(getResources().getString(R.string.ett_text, 5.0));
						textResult2.setText(getResources().getString(R.string.ett_oral1, 15.0));
						textResult3.setText(getResources().getString(R.string.ett_nasal1, 18.0));
						break;
					case 6:
						textResult.setText(getResources().getString(R.string.ett_text, 5.5));
						textResult2.setText(getResources().getString(R.string.ett_oral1, 15.0));
						textResult3.setText(getResources().getString(R.string.ett_nasal1, 19.0));
						break;
					// Paired cases share one result, so 7 and 8 years give identical output; the
					// same holds for 9–10, 11–12, 13–14 and 15–16.
					case 7:
					case 8:
						textResult.setText(getResources().getString(R.string.ett_text, 6.0));
						textResult2.setText(getResources().getString(R.string.ett_oral1, 16.0));
						textResult3.setText(getResources().getString(R.string.ett_nasal1, 20.0));
						break;
					case 9:
					case 10:
						textResult.setText(getResources().getString(R.string.ett_text, 6.5));
						textResult2.setText(getResources().getString(R.string.ett_oral1, 17.0));
						textResult3.setText(getResources().getString(R.string.ett_nasal1, 21.0));
						break;
					case 11:
					case 12:
						textResult.setText(getResources().getString(R.string.ett_text, 7.0));
						textResult2.setText(getResources().getString(R.string.ett_oral1, 18.0));
						textResult3.setText(getResources().getString(R.string.ett_nasal1, 22.0));
						break;
					case 13:
					case 14:
						textResult.setText(getResources().getString(R.string.ett_text, 7.5));
						textResult2.setText(getResources().getString(R.string.ett_oral1, 19.0));
						textResult3.setText(getResources().getString(R.string.ett_nasal1, 23.0));
						break;
					case 15:
					case 16:
						textResult.setText(getResources().getString(R.string.ett_text2, 7.5, 8.0));
						textResult2.setText(getResources().getString(R.string.ett_oral1, 20.0));
						textResult3.setText(getResources().getString(R.string.ett_nasal2, 23.0, 24.0));
						break;
					// Catches every age of 17 and above, and also negative values of -1 or below,
					// since their cast gives a negative case label.
					default:
						textResult.setText(getResources().getString(R.string.ett_text2, 7.5, 9.0));
						textResult2.setText(getResources().getString(R.string.ett_oral2, 20.0, 23.0));
						textResult3.setText(getResources().getString(R.string.ett_nasal2, 24.0, 28.0));
						break;
					}

				}

			} catch(Throwable e) {
				// Catches any Throwable, not only parse errors, so a failing resource lookup or
				// format also ends here and clears the other two lines.
				textResult.setText(R.string.ett_hint_error);
				textResult2.setText("");
				textResult3.setText("");
			}
			break;

		}

	}

}
