/*
 * Scores a ten-item questionnaire in which each item, A through J, is answered by choosing one of
 * two toggle buttons. onCreateView inflates the layout, keeps a reference to every button and
 * routes all their clicks to this fragment's onClick. onClick makes the clicked pair behave like a
 * radio pair, marks that item as answered and stores its score. It then shows the total once all
 * ten items are answered, or a hint otherwise. The answered flags and scores are instance fields
 * shared between clicks, so the total is rebuilt from them on every click.
 */
package com.LorreZo.v2010.PedCalc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.LorreZo.v2010.R;

public class PedCalcBATiCFragment extends PedCalcItemFragment implements View.OnClickListener {
	
	/**
	 * One flag per item, set true the first time either button of that pair is clicked; nothing in
	 * this class sets a flag back to false, so an item stays answered for the life of the fragment
	 * instance.
	 */
	private boolean validA = false;
	private boolean validB = false;
	private boolean validC = false;
	private boolean validD = false;
	private boolean validE = false;
	private boolean validF = false;
	private boolean validG = false;
	private boolean validH = false;
	private boolean validI = false;
	private boolean validJ = false;
	
	/**
	 * Score of the currently chosen answer per item: the first button of every pair scores 0, and
	 * the second scores 4 for A, 2 for B to F and 1 for G to J, so the total ranges from 0 to 18.
	 */
	private int scoreA = 0;
	private int scoreB = 0;
	private int scoreC = 0;
	private int scoreD = 0;
	private int scoreE = 0;
	private int scoreF = 0;
	private int scoreG = 0;
	private int scoreH = 0;
	private int scoreI = 0;
	private int scoreJ = 0;
	
    /**
     * Button 1 and button 2 of each lettered pair; after onClick handles a click on a pair,
     * exactly one of its two buttons is checked.
     */
    private ToggleButton buttonA1;
    private ToggleButton buttonA2;
    private ToggleButton buttonB1;
    private ToggleButton buttonB2;
    private ToggleButton buttonC1;
    private ToggleButton buttonC2;
    private ToggleButton buttonD1;
    private ToggleButton buttonD2;
    private ToggleButton buttonE1;
    private ToggleButton buttonE2;
    private ToggleButton buttonF1;
    private ToggleButton buttonF2;
    private ToggleButton buttonG1;
    private ToggleButton buttonG2;
    private ToggleButton buttonH1;
    private ToggleButton buttonH2;
    private ToggleButton buttonI1;
    private ToggleButton buttonI2;
    private ToggleButton buttonJ1;
    private ToggleButton buttonJ2;
    
    private TextView textResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Every button is looked up and wired to the same listener; onCreateView does not reset
        // the flags or scores, so they keep whatever values earlier clicks left.
        View view = inflater.inflate(R.layout.fragment_pedcalc_batic, container, false);
        
        buttonA1 = (ToggleButton)view.findViewById(R.id.batic_a1);
        buttonA1.setOnClickListener(this);
        buttonA2 = (ToggleButton)view.findViewById(R.id.batic_a2);
        buttonA2.setOnClickListener(this);
        buttonB1 = (ToggleButton)view.findViewById(R.id.batic_b1);
        buttonB1.setOnClickListener(this);
        buttonB2 = (ToggleButton)view.findViewById(R.id.batic_b2);
        buttonB2.setOnClickListener(this);
        buttonC1 = (ToggleButton)view.findViewById(R.id.batic_c1);
        buttonC1.setOnClickListener(this);
        buttonC2 = (ToggleButton)view.findViewById(R.id.batic_c2);
        buttonC2.setOnClickListener(this);
        buttonD1 = (ToggleButton)view.findViewById(R.id.batic_d1);
        buttonD1.setOnClickListener(this);
        buttonD2 = (ToggleButton)view.findViewById(R.id.batic_d2);
        buttonD2.setOnClickListener(this);
        buttonE1 = (ToggleButton)view.findViewById(R.id.batic_e1);
        buttonE1.setOnClickListener(this);
        buttonE2 = (ToggleButton)view.findViewById(R.id.batic_e2);
        buttonE2.setOnClickListener(this);
        buttonF1 = (ToggleButton)view.findViewById(R.id.batic_f1);
        buttonF1.setOnClickListener(this);
        buttonF2 = (ToggleButton)view.findViewById(R.id.batic_f2);
        buttonF2.setOnClickListener(this);
        buttonG1 = (ToggleButton)view.findViewById(R.id.batic_g1);
        buttonG1.setOnClickListener(this);
        buttonG2 = (ToggleButton)view.findViewById(R.id.batic_g2);
        buttonG2.setOnClickListener(this);
        buttonH1 = (ToggleButton)view.findViewById(R.id.batic_h1);
        buttonH1.setOnClickListener(this);
        buttonH2 = (ToggleButton)view.findViewById(R.id.batic_h2);
        buttonH2.setOnClickListener(this);
        buttonI1 = (ToggleButton)view.findViewById(R.id.batic_i1);
        buttonI1.setOnClickListener(this);
        buttonI2 = (ToggleButton)view.findViewById(R.id.batic_i2);
        buttonI2.setOnClickListener(this);
        buttonJ1 = (ToggleButton)view.findViewById(R.id.batic_j1);
        buttonJ1.setOnClickListener(this);
        buttonJ2 = (ToggleButton)view.findViewById(R.id.batic_j2);
        buttonJ2.setOnClickListener(this);
        
        textResult = (TextView)view.findViewById(R.id.result);
        
        return view;		
    }
	
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; any other id falls to the default case and still
		// reaches the total check below.
		switch (v.getId()) {
		case R.id.batic_a1:
			// A ToggleButton flips its own checked state before the click listener runs, so each
			// case first forces the clicked button back to checked and then unchecks its partner.
			// Without this, a click on an already checked button would leave both unchecked.
			if (!buttonA1.isChecked()) buttonA1.setChecked(true);
			if (buttonA2.isChecked()) buttonA2.setChecked(false);
			validA = true;
			scoreA = 0;
			break;
		case R.id.batic_a2:
			if (!buttonA2.isChecked()) buttonA2.setChecked(true);
			if (buttonA1.isChecked()) buttonA1.setChecked(false);
			validA = true;
			// Only item A's second answer is worth 4, double the weight of items B to F.
			scoreA = 4;
			break;
		case R.id.batic_b1:
			if (!buttonB1.isChecked()) buttonB1.setChecked(true);
			if (buttonB2.isChecked()) buttonB2.setChecked(false);
			validB = true;
			scoreB = 0;
			break;
		case R.id.batic_b2:
			if (!buttonB2.isChecked()) buttonB2.setChecked(true);
			if (buttonB1.isChecked()) buttonB1.setChecked(false);
			validB = true;
			// Items B to F use 2 for their second answer.
			scoreB = 2;
			break;
		case R.id.batic_c1:
			if (!buttonC1.isChecked()) buttonC1.setChecked(true);
			if (buttonC2.isChecked()) buttonC2.setChecked(false);
			validC = true;
			scoreC = 0;
			break;
		case R.id.batic_c2:
			if (!buttonC2.isChecked()) buttonC2.setChecked(true);
			if (buttonC1.isChecked()) buttonC1.setChecked(false);
			validC = true;
			scoreC = 2;
			break;
		case R.id.batic_d1:
			if (!buttonD1.isChecked()) buttonD1.setChecked(true);
			if (buttonD2.isChecked()) buttonD2.setChecked(false);
			validD = true;
			scoreD = 0;
			break;
		case R.id.batic_d2:
			if (!buttonD2.isChecked()) buttonD2.setChecked(true);
			if (buttonD1.isChecked()) buttonD1.setChecked(false);
			validD = true;
			scoreD = 2;
			break;
		case R.id.batic_e1:
			if (!buttonE1.isChecked()) buttonE1.setChecked(true);
			if (buttonE2.isChecked()) buttonE2.setChecked(false);
			validE = true;
			scoreE = 0;
			break;
		case R.id.batic_e2:
			if (!buttonE2.isChecked()) buttonE2.setChecked(true);
			if (buttonE1.isChecked()) buttonE1.setChecked(false);
			validE = true;
			scoreE = 2;
			break;
		case R.id.batic_f1:
			if (!buttonF1.isChecked()) buttonF1.setChecked(true);
			if (buttonF2.isChecked()) buttonF2.setChecked(false);
			validF = true;
			scoreF = 0;
			break;
		case R.id.batic_f2:
			if (!buttonF2.isChecked()) buttonF2.setChecked(true);
			if (buttonF1.isChecked()) buttonF1.setChecked(false);
			validF = true;
			scoreF = 2;
			break;
		case R.id.batic_g1:
			if (!buttonG1.isChecked()) buttonG1.setChecked(true);
			if (buttonG2.isChecked()) buttonG2.setChecked(false);
			validG = true;
			scoreG = 0;
			break;
		case R.id.batic_g2:
			if (!buttonG2.isChecked()) buttonG2.setChecked(true);
			if (buttonG1.isChecked()) buttonG1.setChecked(false);
			validG = true;
			// Items G to J use 1 for their second answer.
			scoreG = 1;
			break;
		case R.id.batic_h1:
			if (!buttonH1.isChecked()) buttonH1.setChecked(true);
			if (buttonH2.isChecked()) buttonH2.setChecked(false);
			validH = true;
			scoreH = 0;
			break;
		case R.id.batic_h2:
			if (!buttonH2.isChecked()) buttonH2.setChecked(true);
			if (buttonH1.isChecked()) buttonH1.setChecked(false);
			validH = true;
			scoreH = 1;
			break;
		case R.id.batic_i1:
			if (!buttonI1.isChecked()) buttonI1.setChecked(true);
			if (buttonI2.isChecked()) buttonI2.setChecked(false);
			validI = true;
			scoreI = 0;
			break;
		case R.id.batic_i2:
			if (!buttonI2.isChecked()) buttonI2.setChecked(true);
			if (buttonI1.isChecked()) buttonI1.setChecked(false);
			validI = true;
			scoreI = 1;
			break;
		case R.id.batic_j1:
			if (!buttonJ1.isChecked()) buttonJ1.setChecked(true);
			if (buttonJ2.isChecked()) buttonJ2.setChecked(false);
			validJ = true;
			scoreJ = 0;
			break;
		case R.id.batic_j2:
			if (!buttonJ2.isChecked()) buttonJ2.setChecked(true);
			if (buttonJ1.isChecked()) buttonJ1.setChecked(false);
			validJ = true;
			scoreJ = 1;
			break;
		default:
			break;
		}
		
		// 如果全部回答了
		if (validA && validB && validC && validD && validE 
				&& validF && validG && validH && validI && validJ) {
			// Example: choosing the second button for A, B and G and the first for every other
			// item gives 4 + 2 + 1 = 7; choosing every second button gives the maximum 4 + 5 x 2 +
			// 4 x 1 = 18.
			int score = scoreA + scoreB + scoreC + scoreD 
					+ scoreE + scoreF + scoreG + scoreH 
					+ scoreI + scoreJ;
			// The total is passed as a format argument to the batic_text string resource.
			textResult.setText(getResources().getString(R.string.batic_text, score));
		} else {
			// Until all ten flags are true, every click shows the hint instead of a partial total;
			// once they are, changing any answer re-sums and shows the new total.
			textResult.setText(R.string.batic_hint);
		}
	}
}
