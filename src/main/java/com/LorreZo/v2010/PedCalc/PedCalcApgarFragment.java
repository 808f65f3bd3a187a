/*
 * Scores five criteria, each chosen from three mutually exclusive toggles, and shows their
 * combined score. onCreateView inflates the layout, stores the fifteen toggles and the result
 * view, and makes this fragment the click listener of every toggle. Each click in onClick forces
 * the tapped toggle on, clears its two siblings, and records that toggle's 1 to 3 value in the
 * group's score field. It then refreshes the result. The five score fields carry the state between
 * clicks, and a total appears only once all five groups have a pick; until then a hint is shown.
 */
package com.LorreZo.v2010.PedCalc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.LorreZo.v2010.R;

public class PedCalcApgarFragment extends PedCalcItemFragment implements View.OnClickListener {
    /**
     * Toggles form groups of three per letter, with suffixes 1 to 3. After a click in a group,
     * exactly the tapped toggle is checked, and its suffix is the value stored for that group.
     */
    private ToggleButton buttonA1;
    private ToggleButton buttonA2;
    private ToggleButton buttonA3;
    private ToggleButton buttonP1;
    private ToggleButton buttonP2;
    private ToggleButton buttonP3;
    private ToggleButton buttonG1;
    private ToggleButton buttonG2;
    private ToggleButton buttonG3;
    private ToggleButton buttonM1;
    private ToggleButton buttonM2;
    private ToggleButton buttonM3;
    private ToggleButton buttonR1;
    private ToggleButton buttonR2;
    private ToggleButton buttonR3;

    private TextView textResult;

    /**
     * Value of the chosen toggle per group, 1 to 3. The int default 0 marks a group not yet
     * picked, so stored values start at 1 rather than 0. onCreateView does not reset these fields.
     */
    private int scoreA;
    private int scoreP;
    private int scoreG;
    private int scoreM;
    private int scoreR;

    /**
     * Every id must exist in the layout: a missing one leaves findViewById returning null, and the
     * following setOnClickListener call would throw.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_pedcalc_apgar, container, false);

        buttonA1 = v.findViewById(R.id.apgar_a1);
        buttonA1.setOnClickListener(this);
        buttonA2 = v.findViewById(R.id.apgar_a2);
        buttonA2.setOnClickListener(this);
        buttonA3 = v.findViewById(R.id.apgar_a3);
        buttonA3.setOnClickListener(this);
        buttonP1 = v.findViewById(R.id.apgar_p1);
        buttonP1.setOnClickListener(this);
        buttonP2 = v.findViewById(R.id.apgar_p2);
        buttonP2.setOnClickListener(this);
        buttonP3 = v.findViewById(R.id.apgar_p3);
        buttonP3.setOnClickListener(this);
        buttonG1 = v.findViewById(R.id.apgar_g1);
        buttonG1.setOnClickListener(this);
        buttonG2 = v.findViewById(R.id.apgar_g2);
        buttonG2.setOnClickListener(this);
        buttonG3 = v.findViewById(R.id.apgar_g3);
        buttonG3.setOnClickListener(this);
        buttonM1 = v.findViewById(R.id.apgar_m1);
        buttonM1.setOnClickListener(this);
        buttonM2 = v.findViewById(R.id.apgar_m2);
        buttonM2.setOnClickListener(this);
        buttonM3 = v.findViewById(R.id.apgar_m3);
        buttonM3.setOnClickListener(this);
        buttonR1 = v.findViewById(R.id.apgar_r1);
        buttonR1.setOnClickListener(this);
        buttonR2 = v.findViewById(R.id.apgar_r2);
        buttonR2.setOnClickListener(this);
        buttonR3 = v.findViewById(R.id.apgar_r3);
        buttonR3.setOnClickListener(this);

        textResult = v.findViewById(R.id.result);

        return v;
    }

    /**
     * Dispatches on the clicked view's id. After the switch, the result is refreshed on every
     * click, including clicks on ids the switch does not handle.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // A ToggleButton flips itself before its listener runs, so a tap on an already checked
            // toggle unchecks it. Setting it back to true keeps the choice, and clearing the
            // siblings makes the group act like radio buttons. The isChecked guards skip
            // setChecked when the state is already correct.
            case R.id.apgar_a1:
                if (!buttonA1.isChecked()) {
                    buttonA1.setChecked(true);
                }
                if (buttonA2.isChecked()) {
                    buttonA2.setChecked(false);
                }
                if (buttonA3.isChecked()) {
                    buttonA3.setChecked(false);
                }
                // Tapping the same toggle again writes the same value, so repeated clicks leave
                // the score unchanged.
                scoreA = 1;
                break;
            case R.id.apgar_a2:
                if (!buttonA2.isChecked()) {
                    buttonA2.setChecked(true);
                }
                if (buttonA1.isChecked()) {
                    buttonA1.setChecked(false);
                }
                if (buttonA3.isChecked()) {
                    buttonA3.setChecked(false);
                }
                scoreA = 2;
                break;
            case R.id.apgar_a3:
                if (!buttonA3.isChecked()) {
                    buttonA3.setChecked(true);
                }
                if (buttonA1.isChecked()) {
                    buttonA1.setChecked(false);
                }
                if (buttonA2.isChecked()) {
                    buttonA2.setChecked(false);
                }
                scoreA = 3;
                break;
            // The P, G, M and R groups below repeat the A pattern with their own toggles and score
            // field. A change to one case must be mirrored in its two siblings, or the group stops
            // being exclusive.
            case R.id.apgar_p1:
                if (!buttonP1.isChecked()) {
                    buttonP1.setChecked(true);
                }
                if (buttonP2.isChecked()) {
                    buttonP2.setChecked(false);
                }
                if (buttonP3.isChecked()) {
                    buttonP3.setChecked(false);
                }
                scoreP = 1;
                break;
            case R.id.apgar_p2:
                if (!buttonP2.isChecked()) {
                    buttonP2.setChecked(true);
                }
                if (buttonP1.isChecked()) {
                    buttonP1.setChecked(false);
                }
                if (buttonP3.isChecked()) {
                    buttonP3.setChecked(false);
                }
                scoreP = 2;
                break;
            case R.id.apgar_p3:
                if (!buttonP3.isChecked()) {
                    buttonP3.setChecked(true);
                }
                if (buttonP1.isChecked()) {
                    buttonP1.setChecked(false);
                }
                if (buttonP2.isChecked()) {
                    buttonP2.setChecked(false);
                }
                scoreP = 3;
                break;
            case R.id.apgar_g1:
                if (!buttonG1.isChecked()) {
                    buttonG1.setChecked(true);
                }
                if (buttonG2.isChecked()) {
                    buttonG2.setChecked(false);
                }
                if (buttonG3.isChecked()) {
                    buttonG3.setChecked(false);
                }
                scoreG = 1;
                break;
            case R.id.apgar_g2:
                if (!buttonG2.isChecked()) {
                    buttonG2.setChecked(true);
                }
                if (buttonG1.isChecked()) {
                    buttonG1.setChecked(false);
                }
                if (buttonG3.isChecked()) {
                    buttonG3.setChecked(false);
                }
                scoreG = 2;
                break;
            case R.id.apgar_g3:
                if (!buttonG3.isChecked()) {
                    buttonG3.setChecked(true);
                }
                if (buttonG1.isChecked()) {
                    buttonG1.setChecked(false);
                }
                if (buttonG2.isChecked()) {
                    buttonG2.setChecked(false);
                }
                scoreG = 3;
                break;
            case R.id.apgar_m1:
                if (!buttonM1.isChecked()) {
                    buttonM1.setChecked(true);
                }
                if (buttonM2.isChecked()) {
                    buttonM2.setChecked(false);
                }
                if (buttonM3.isChecked()) {
                    buttonM3.setChecked(false);
                }
                scoreM = 1;
                break;
            case R.id.apgar_m2:
                if (!buttonM2.isChecked()) {
                    buttonM2.setChecked(true);
                }
                if (buttonM1.isChecked()) {
                    buttonM1.setChecked(false);
                }
                if (buttonM3.isChecked()) {
                    buttonM3.setChecked(false);
                }
                scoreM = 2;
                break;
            case R.id.apgar_m3:
                if (!buttonM3.isChecked()) {
                    buttonM3.setChecked(true);
                }
                if (buttonM1.isChecked()) {
                    buttonM1.setChecked(false);
                }
                if (buttonM2.isChecked()) {
                    buttonM2.setChecked(false);
                }
                scoreM = 3;
                break;
            case R.id.apgar_r1:
                if (!buttonR1.isChecked()) {
                    buttonR1.setChecked(true);
                }
                if (buttonR2.isChecked()) {
                    buttonR2.setChecked(false);
                }
                if (buttonR3.isChecked()) {
                    buttonR3.setChecked(false);
                }
                scoreR = 1;
                break;
            case R.id.apgar_r2:
                if (!buttonR2.isChecked()) {
                    buttonR2.setChecked(true);
                }
                if (buttonR1.isChecked()) {
                    buttonR1.setChecked(false);
                }
                if (buttonR3.isChecked()) {
                    buttonR3.setChecked(false);
                }
                scoreR = 2;
                break;
            case R.id.apgar_r3:
                if (!buttonR3.isChecked()) {
                    buttonR3.setChecked(true);
                }
                if (buttonR1.isChecked()) {
                    buttonR1.setChecked(false);
                }
                if (buttonR2.isChecked()) {
                    buttonR2.setChecked(false);
                }
                scoreR = 3;
                break;
            // Unhandled ids change no score but still reach the result refresh below.
            default:
                break;
        }

        // A group still at 0 would make the sum incomplete, so the hint is shown. For example,
        // after four groups are picked the fifth is still 0 and no number appears.
        if (scoreA == 0 || scoreP == 0 || scoreG == 0 || scoreM == 0 || scoreR == 0) {
            textResult.setText(R.string.apgar_hint);
        } else {
            // each criterion is stored as 1..3, so subtract 5 to get the 0..10 score
            int totalScore = scoreA + scoreP + scoreG + scoreM + scoreR - 5;
            // Example: all five at 3 gives 15 − 5 = 10, and all at 1 gives 5 − 5 = 0, so the shown
            // total ranges from 0 to 10.
            textResult.setText(getResources().getString(R.string.apgar_text, totalScore));
        }
    }
}
