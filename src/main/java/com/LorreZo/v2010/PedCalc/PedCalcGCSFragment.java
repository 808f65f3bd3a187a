/*
 * Shows a three-part score picker and writes the total in one result line. onCreateView binds
 * seventeen toggle buttons and sends every click to onClick. onClick makes each group of buttons
 * act like radio buttons and stores the picked digit in scoreE, scoreV or scoreM. Two more
 * toggles, Lr and Li, swap the labels of V2–V5 and M6 between two string sets, and the infant flag
 * records which set is shown. A real switch clears all picks and zeroes every score. After each
 * click the result shows the hint while any group is unpicked, otherwise the sum and the three
 * parts.
 */
package com.LorreZo.v2010.PedCalc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.LorreZo.v2010.R;

public class PedCalcGCSFragment extends PedCalcItemFragment implements View.OnClickListener {

	/**
	 * Lr and Li choose the label set. The E, V and M buttons form groups of four, five and six,
	 * and the digit in each name is the score stored when that button is picked.
	 */
	private ToggleButton buttonLr, buttonLi, buttonE1, buttonE2, buttonE3, buttonE4, buttonV1, buttonV2, buttonV3, buttonV4, buttonV5, buttonM1, buttonM2, buttonM3, buttonM4, buttonM5, buttonM6;

	/**
	 * Holds either the gcs_hint string or the formatted total, and it is rewritten at the end of
	 * every onClick.
	 */
	private TextView textResult;

	/**
	 * Zero means no button of that group is picked. Otherwise scoreE is 1–4, scoreV is 1–5 and
	 * scoreM is 1–6, matching the checked button.
	 */
	private int scoreE, scoreV, scoreM;

	/**
	 * Starts false as a Java field default, so the first Lr tap only fixes the Lr/Li checks and
	 * changes no labels or picks.
	 */
	private boolean infant;

	/**
	 * Every toggle gets this fragment as its click listener, so all selection logic lives in
	 * onClick; the fields can only be used after this has run.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_pedcalc_gcs, container, false);

		buttonLr = (ToggleButton) v.findViewById(R.id.gcs_lr);
		buttonLr.setOnClickListener(this);
		buttonLi= (ToggleButton) v.findViewById(R.id.gcs_li);
		buttonLi.setOnClickListener(this);
		buttonE1 = (ToggleButton) v.findViewById(R.id.gcs_e1);
		buttonE1.setOnClickListener(this);
		buttonE2 = (ToggleButton) v.findViewById(R.id.gcs_e2);
		buttonE2.setOnClickListener(this);
		buttonE3 = (ToggleButton) v.findViewById(R.id.gcs_e3);
		buttonE3.setOnClickListener(this);
		buttonE4 = (ToggleButton) v.findViewById(R.id.gcs_e4);
		buttonE4.setOnClickListener(this);
		buttonV1 = (ToggleButton) v.findViewById(R.id.gcs_v1);
		buttonV1.setOnClickListener(this);
		buttonV2 = (ToggleButton) v.findViewById(R.id.gcs_v2);
		buttonV2.setOnClickListener(this);
		buttonV3 = (ToggleButton) v.findViewById(R.id.gcs_v3);
		buttonV3.setOnClickListener(this);
		buttonV4 = (ToggleButton) v.findViewById(R.id.gcs_v4);
		buttonV4.setOnClickListener(this);
		buttonV5 = (ToggleButton) v.findViewById(R.id.gcs_v5);
		buttonV5.setOnClickListener(this);
		buttonM1 = (ToggleButton) v.findViewById(R.id.gcs_m1);
		buttonM1.setOnClickListener(this);
		buttonM2 = (ToggleButton) v.findViewById(R.id.gcs_m2);
		buttonM2.setOnClickListener(this);
		buttonM3 = (ToggleButton) v.findViewById(R.id.gcs_m3);
		buttonM3.setOnClickListener(this);
		buttonM4 = (ToggleButton) v.findViewById(R.id.gcs_m4);
		buttonM4.setOnClickListener(this);
		buttonM5 = (ToggleButton) v.findViewById(R.id.gcs_m5);
		buttonM5.setOnClickListener(this);
		buttonM6 = (ToggleButton) v.findViewById(R.id.gcs_m6);
		buttonM6.setOnClickListener(this);
		// The result view is looked up once here and reused by every later click.
		textResult = (TextView) v.findViewById(R.id.result);

		return v;
	}

	/**
	 * A ToggleButton has already flipped its own checked state when this runs. Each case therefore
	 * first forces the tapped button back on and then turns off the rest of its group, so tapping
	 * a checked button keeps it checked instead of leaving the group empty.
	 */
	@Override
	public void onClick(View view) {
		// Ids from the mode pair and from the three groups all land here; an id not listed skips
		// straight to the result update.
		switch (view.getId()) {
		case R.id.gcs_lr:
			if (!buttonLr.isChecked()) {
				buttonLr.setChecked(true);
			}
			if (buttonLi.isChecked()) {
				buttonLi.setChecked(false);
			}
			// Labels and picks change only when the mode really switches; tapping Lr again while
			// already in this mode keeps every pick.
			if (infant) {
				infant = false;
				// Text is set three ways because a ToggleButton shows textOn or textOff by state,
				// and setText refreshes what is shown now. Only V2–V5 and M6 are relabelled.
				String lt = getResources().getString(R.string.gcs_v2r);
				buttonV2.setTextOff(lt);
				buttonV2.setTextOn(lt);
				buttonV2.setText(lt);
				lt = getResources().getString(R.string.gcs_v3r);
				buttonV3.setTextOff(lt);
				buttonV3.setTextOn(lt);
				buttonV3.setText(lt);
				lt = getResources().getString(R.string.gcs_v4r);
				buttonV4.setTextOff(lt);
				buttonV4.setTextOn(lt);
				buttonV4.setText(lt);
				lt = getResources().getString(R.string.gcs_v5r);
				buttonV5.setTextOff(lt);
				buttonV5.setTextOn(lt);
				buttonV5.setText(lt);
				lt = getResources().getString(R.string.gcs_m6r);
				buttonM6.setTextOff(lt);
				buttonM6.setTextOn(lt);
				buttonM6.setText(lt);

				// Every pick in all three groups is cleared, together with the scores below, so no
				// checked button survives the mode change with an old score.
				if (buttonE1.isChecked()) {
					buttonE1.setChecked(false);
				}
				if (buttonE2.isChecked()) {
					buttonE2.setChecked(false);
				}
				if (buttonE3.isChecked()) {
					buttonE3.setChecked(false);
				}
				if (buttonE4.isChecked()) {
					buttonE4.setChecked(false);
				}

				if (buttonV1.isChecked()) {
					buttonV1.setChecked(false);
				}
				if (buttonV2.isChecked()) {
					buttonV2.setChecked(false);
				}
				if (buttonV3.isChecked()) {
					buttonV3.setChecked(false);
				}
				if (buttonV4.isChecked()) {
					buttonV4.setChecked(false);
				}
				if (buttonV5.isChecked()) {
					buttonV5.setChecked(false);
				}

				if (buttonM1.isChecked()) {
					buttonM1.setChecked(false);
				}
				if (buttonM2.isChecked()) {
					buttonM2.setChecked(false);
				}
				if (buttonM3.isChecked()) {
					buttonM3.setChecked(false);
				}
				if (buttonM4.isChecked()) {
					buttonM4.setChecked(false);
				}
				if (buttonM5.isChecked()) {
					buttonM5.setChecked(false);
				}
				if (buttonM6.isChecked()) {
					buttonM6.setChecked(false);
				}

				// Chained assignment zeroes all three scores, which also makes the check after the
				// switch show the hint.
				scoreE = scoreV = scoreM = 0;
				textResult.setText(R.string.gcs_hint);
			}
			break;
		case R.id.gcs_li:
			if (!buttonLi.isChecked()) {
				buttonLi.setChecked(true);
			}
			if (buttonLr.isChecked()) {
				buttonLr.setChecked(false);
			}
			// Mirrors the Lr case with the gcs_*i strings. It does not set the hint itself,
			// because the zeroed scores make the final check show it.
			if (!infant) {
				infant = true;
				String lt = getResources().getString(R.string.gcs_v2i);
				buttonV2.setTextOff(lt);
				buttonV2.setTextOn(lt);
				buttonV2.setText(lt);
				lt = getResources().getString(R.string.gcs_v3i);
				buttonV3.setTextOff(lt);
				buttonV3.setTextOn(lt);
				buttonV3.setText(lt);
				lt = getResources().getString(R.string.gcs_v4i);
				buttonV4.setTextOff(lt);
				buttonV4.setTextOn(lt);
				buttonV4.setText(lt);
				lt = getResources().getString(R.string.gcs_v5i);
				buttonV5.setTextOff(lt);
				buttonV5.setTextOn(lt);
				buttonV5.setText(lt);
				lt = getResources().getString(R.string.gcs_m6i);
				buttonM6.setTextOff(lt);
				buttonM6.setTextOn(lt);
				buttonM6.setText(lt);

				if (buttonE1.isChecked()) {
					buttonE1.setChecked(false);
				}
				if (buttonE2.isChecked()) {
					buttonE2.setChecked(false);
				}
				if (buttonE3.isChecked()) {
					buttonE3.setChecked(false);
				}
				if (buttonE4.isChecked()) {
					buttonE4.setChecked(false);
				}

				if (buttonV1.isChecked()) {
					buttonV1.setChecked(false);
				}
				if (buttonV2.isChecked()) {
					buttonV2.setChecked(false);
				}
				if (buttonV3.isChecked()) {
					buttonV3.setChecked(false);
				}
				if (buttonV4.isChecked()) {
					buttonV4.setChecked(false);
				}
				if (buttonV5.isChecked()) {
					buttonV5.setChecked(false);
				}

				if (buttonM1.isChecked()) {
					buttonM1.setChecked(false);
				}
				if (buttonM2.isChecked()) {
					buttonM2.setChecked(false);
				}
				if (buttonM3.isChecked()) {
					buttonM3.setChecked(false);
				}
				if (buttonM4.isChecked()) {
					buttonM4.setChecked(false);
				}
				if (buttonM5.isChecked()) {
					buttonM5.setChecked(false);
				}
				if (buttonM6.isChecked()) {
					buttonM6.setChecked(false);
				}

				scoreE = scoreV = scoreM = 0;
			}
			break;
		// E group: the tapped button is checked, the other E buttons are unchecked, and scoreE
		// takes the button's digit; E2–E4 follow the same pattern.
		case R.id.gcs_e1:
			if (!buttonE1.isChecked()) {
				buttonE1.setChecked(true);
			}
			if (buttonE2.isChecked()) {
				buttonE2.setChecked(false);
			}
			if (buttonE3.isChecked()) {
				buttonE3.setChecked(false);
			}
			if (buttonE4.isChecked()) {
				buttonE4.setChecked(false);
			}
			// Picking E1 after E3 replaces scoreE 3 with 1 rather than adding to it.
			scoreE = 1;
			break;
		case R.id.gcs_e2:
			if (!buttonE2.isChecked()) {
				buttonE2.setChecked(true);
			}
			if (buttonE1.isChecked()) {
				buttonE1.setChecked(false);
			}
			if (buttonE3.isChecked()) {
				buttonE3.setChecked(false);
			}
			if (buttonE4.isChecked()) {
				buttonE4.setChecked(false);
			}
			scoreE = 2;
			break;
		case R.id.gcs_e3:
			if (!buttonE3.isChecked()) {
				buttonE3.setChecked(true);
			}
			if (buttonE1.isChecked()) {
				buttonE1.setChecked(false);
			}
			if (buttonE2.isChecked()) {
				buttonE2.setChecked(false);
			}
			if (buttonE4.isChecked()) {
				buttonE4.setChecked(false);
			}
			scoreE = 3;
			break;
		case R.id.gcs_e4:
			if (!buttonE4.isChecked()) {
				buttonE4.setChecked(true);
			}
			if (buttonE1.isChecked()) {
				buttonE1.setChecked(false);
			}
			if (buttonE2.isChecked()) {
				buttonE2.setChecked(false);
			}
			if (buttonE3.isChecked()) {
				buttonE3.setChecked(false);
			}
			scoreE = 4;
			break;
		// V group of five, same pattern: one V button stays checked and scoreV is its digit, 1 to
		// 5.
		case R.id.gcs_v1:
			if (!buttonV1.isChecked()) {
				buttonV1.setChecked(true);
			}
			if (buttonV2.isChecked()) {
				buttonV2.setChecked(false);
			}
			if (buttonV3.isChecked()) {
				buttonV3.setChecked(false);
			}
			if (buttonV4.isChecked()) {
				buttonV4.setChecked(false);
			}
			if (buttonV5.isChecked()) {
				buttonV5.setChecked(false);
			}
			scoreV = 1;
			break;
		// V2 is relabelled by mode but scores 2 in either mode; only the label depends on infant,
		// not the stored value.
		case R.id.gcs_v2:
			if (!buttonV2.isChecked()) {
				buttonV2.setChecked(true);
			}
			if (buttonV1.isChecked()) {
				buttonV1.setChecked(false);
			}
			if (buttonV3.isChecked()) {
				buttonV3.setChecked(false);
			}
			if (buttonV4.isChecked()) {
				buttonV4.setChecked(false);
			}
			if (buttonV5.isChecked()) {
				buttonV5.setChecked(false);
			}
			scoreV = 2;
			break;
		case R.id.gcs_v3:
			if (!buttonV3.isChecked()) {
				buttonV3.setChecked(true);
			}
			if (buttonV1.isChecked()) {
				buttonV1.setChecked(false);
			}
			if (buttonV2.isChecked()) {
				buttonV2.setChecked(false);
			}
			if (buttonV4.isChecked()) {
				buttonV4.setChecked(false);
			}
			if (buttonV5.isChecked()) {
				buttonV5.setChecked(false);
			}
			scoreV = 3;
			break;
		case R.id.gcs_v4:
			if (!buttonV4.isChecked()) {
				buttonV4.setChecked(true);
			}
			if (buttonV1.isChecked()) {
				buttonV1.setChecked(false);
			}
			if (buttonV2.isChecked()) {
				buttonV2.setChecked(false);
			}
			if (buttonV3.isChecked()) {
				buttonV3.setChecked(false);
			}
			if (buttonV5.isChecked()) {
				buttonV5.setChecked(false);
			}
			scoreV = 4;
			break;
		case R.id.gcs_v5:
			if (!buttonV5.isChecked()) {
				buttonV5.setChecked(true);
			}
			if (buttonV1.isChecked()) {
				buttonV1.setChecked(false);
			}
			if (buttonV2.isChecked()) {
				buttonV2.setChecked(false);
			}
			if (buttonV3.isChecked()) {
				buttonV3.setChecked(false);
			}
			if (buttonV4.isChecked()) {
				buttonV4.setChecked(false);
			}
			scoreV = 5;
			break;
		// M group of six, same pattern, giving scoreM from 1 to 6.
		case R.id.gcs_m1:
			if (!buttonM1.isChecked()) {
				buttonM1.setChecked(true);
			}
			if (buttonM2.isChecked()) {
				buttonM2.setChecked(false);
			}
			if (buttonM3.isChecked()) {
				buttonM3.setChecked(false);
			}
			if (buttonM4.isChecked()) {
				buttonM4.setChecked(false);
			}
			if (buttonM5.isChecked()) {
				buttonM5.setChecked(false);
			}
			if (buttonM6.isChecked()) {
				buttonM6.setChecked(false);
			}
			scoreM = 1;
			break;
		case R.id.gcs_m2:
			if (!buttonM2.isChecked()) {
				buttonM2.setChecked(true);
			}
			if (buttonM1.isChecked()) {
				buttonM1.setChecked(false);
			}
			if (buttonM3.isChecked()) {
				buttonM3.setChecked(false);
			}
			if (buttonM4.isChecked()) {
				buttonM4.setChecked(false);
			}
			if (buttonM5.isChecked()) {
				buttonM5.setChecked(false);
			}
			if (buttonM6.isChecked()) {
				buttonM6.setChecked(false);
			}
			scoreM = 2;
			break;
		case R.id.gcs_m3:
			if (!buttonM3.isChecked()) {
				buttonM3.setChecked(true);
			}
			if (buttonM1.isChecked()) {
				buttonM1.setChecked(false);
			}
			if (buttonM2.isChecked()) {
				buttonM2.setChecked(false);
			}
			if (buttonM4.isChecked()) {
				buttonM4.setChecked(false);
			}
			if (buttonM5.isChecked()) {
				buttonM5.setChecked(false);
			}
			if (buttonM6.isChecked()) {
				buttonM6.setChecked(false);
			}
			scoreM = 3;
			break;
		case R.id.gcs_m4:
			if (!buttonM4.isChecked()) {
				buttonM4.setChecked(true);
			}
			if (buttonM1.isChecked()) {
				buttonM1.setChecked(false);
			}
			if (buttonM2.isChecked()) {
				buttonM2.setChecked(false);
			}
			if (buttonM3.isChecked()) {
				buttonM3.setChecked(false);
			}
			if (buttonM5.isChecked()) {
				buttonM5.setChecked(false);
			}
			if (buttonM6.isChecked()) {
				buttonM6.setChecked(false);
			}
			scoreM = 4;
			break;
		case R.id.gcs_m5:
			if (!buttonM5.isChecked()) {
				buttonM5.setChecked(true);
			}
			if (buttonM1.isChecked()) {
				buttonM1.setChecked(false);
			}
			if (buttonM2.isChecked()) {
				buttonM2.setChecked(false);
			}
			if (buttonM3.isChecked()) {
				buttonM3.setChecked(false);
			}
			if (buttonM4.isChecked()) {
				buttonM4.setChecked(false);
			}
			if (buttonM6.isChecked()) {
				buttonM6.setChecked(false);
			}
			scoreM = 5;
			break;
		// M6's label follows the mode, but its score stays 6 in both modes.
		case R.id.gcs_m6:
			if (!buttonM6.isChecked()) {
				buttonM6.setChecked(true);
			}
			if (buttonM1.isChecked()) {
				buttonM1.setChecked(false);
			}
			if (buttonM2.isChecked()) {
				buttonM2.setChecked(false);
			}
			if (buttonM3.isChecked()) {
				buttonM3.setChecked(false);
			}
			if (buttonM4.isChecked()) {
				buttonM4.setChecked(false);
			}
			if (buttonM5.isChecked()) {
				buttonM5.setChecked(false);
			}
			scoreM = 6;
			break;
		}
		// Any zero score means a group is still unpicked, so the hint stays. With E3, V4 and M5
		// picked, the string gets 12 followed by 3, 4 and 5. The largest total is 4 + 5 + 6 = 15
		// and the smallest is 3.
		if (scoreE == 0 || scoreV == 0 || scoreM == 0) {
			textResult.setText(R.string.gcs_hint);
		} else {
			textResult.setText(getResources().getString(R.string.gcs_text, scoreE + scoreV + scoreM, scoreE, scoreV, scoreM));
		}
	}
}
