/*
 * Scores six rows of three mutually exclusive toggle buttons and shows their sum. onCreateView
 * inflates the layout, keeps each toggle and the result view in fields, and registers this
 * fragment as the click listener for all eighteen toggles. Each click in onClick makes its row
 * behave like a radio group, stores that row's points in a per-row score field and marks the row
 * answered. After every click the result is recomputed: the sum is shown only once all six rows
 * are answered, and a hint string is shown until then.
 */
package com.LorreZo.v2010.PedCalc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.LorreZo.v2010.R;

public class PedCalcPTSFragment extends PedCalcItemFragment implements
        View.OnClickListener {

    /**
     * Three toggles per row, A to F. Within a row the first is worth 2, the second 1 and the third
     * -1, as set in onClick.
     */
    private ToggleButton buttonA1, buttonA2, buttonA3;
    private ToggleButton buttonB1, buttonB2, buttonB3;
    private ToggleButton buttonC1, buttonC2, buttonC3;
    private ToggleButton buttonD1, buttonD2, buttonD3;
    private ToggleButton buttonE1, buttonE2, buttonE3;
    private ToggleButton buttonF1, buttonF2, buttonF3;

    /**
     * Points last chosen in each row, which count only once the matching valid flag is true. Each
     * stays 0 until a toggle in its row is clicked.
     */
    private int scoreA, scoreB, scoreC, scoreD, scoreE, scoreF;
    /**
     * Set true the first time any toggle in the row is clicked and never set back to false here.
     * After a row is answered it keeps counting towards completeness for as long as this fragment
     * instance lives.
     */
    private boolean validA, validB, validC, validD, validE, validF;

    /**
     * Shows either the formatted total or the hint, and is rewritten on every click.
     */
    private TextView textResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the container attaches the returned view. The fields below
        // must be filled before any click arrives, since onClick dereferences all of them.
        View v = inflater.inflate(R.layout.fragment_pedcalc_pts, container,
                false);

        // Every toggle shares this fragment as its listener, so onClick tells them apart by view
        // id. A toggle missing from the layout would make findViewById return null and the
        // setOnClickListener call throw.
        buttonA1 = (ToggleButton) v.findViewById(R.id.pts_a1);
        buttonA1.setOnClickListener(this);
        buttonA2 = (ToggleButton) v.findViewById(R.id.pts_a2);
        buttonA2.setOnClickListener(this);
        buttonA3 = (ToggleButton) v.findViewById(R.id.pts_a3);
        buttonA3.setOnClickListener(this);

        buttonB1 = (ToggleButton) v.findViewById(R.id.pts_b1);
        buttonB1.setOnClickListener(this);
        buttonB2 = (ToggleButton) v.findViewById(R.id.pts_b2);
        buttonB2.setOnClickListener(this);
        buttonB3 = (ToggleButton) v.findViewById(R.id.pts_b3);
        buttonB3.setOnClickListener(this);

        buttonC1 = (ToggleButton) v.findViewById(R.id.pts_c1);
        buttonC1.setOnClickListener(this);
        buttonC2 = (ToggleButton) v.findViewById(R.id.pts_c2);
        buttonC2.setOnClickListener(this);
        buttonC3 = (ToggleButton) v.findViewById(R.id.pts_c3);
        buttonC3.setOnClickListener(this);

        buttonD1 = (ToggleButton) v.findViewById(R.id.pts_d1);
        buttonD1.setOnClickListener(this);
        buttonD2 = (ToggleButton) v.findViewById(R.id.pts_d2);
        buttonD2.setOnClickListener(this);
        buttonD3 = (ToggleButton) v.findViewById(R.id.pts_d3);
        buttonD3.setOnClickListener(this);

        buttonE1 = (ToggleButton) v.findViewById(R.id.pts_e1);
        buttonE1.setOnClickListener(this);
        buttonE2 = (ToggleButton) v.findViewById(R.id.pts_e2);
        buttonE2.setOnClickListener(this);
        buttonE3 = (ToggleButton) v.findViewById(R.id.pts_e3);
        buttonE3.setOnClickListener(this);

        buttonF1 = (ToggleButton) v.findViewById(R.id.pts_f1);
        buttonF1.setOnClickListener(this);
        buttonF2 = (ToggleButton) v.findViewById(R.id.pts_f2);
        buttonF2.setOnClickListener(this);
        buttonF3 = (ToggleButton) v.findViewById(R.id.pts_f3);
        buttonF3.setOnClickListener(this);

        // Looked up once here and reused by every onClick.
        textResult = (TextView) v.findViewById(R.id.result);

        return v;
    }

    /**
     * Runs after the clicked ToggleButton has already flipped its own checked state. The switch
     * updates one row, and the summary after the switch runs on every click, so the displayed text
     * always reflects all six rows together.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pts_a1:
                // Re-checks the clicked toggle, because clicking one that is already checked
                // unchecks it first. Without this the row could be left with no choice selected
                // while its score still counts.
                if (!buttonA1.isChecked())
                    buttonA1.setChecked(true);
                // Clears the other two toggles of the row so only the clicked one stays checked.
                // The same three-step pattern repeats in every case below.
                if (buttonA2.isChecked())
                    buttonA2.setChecked(false);
                if (buttonA3.isChecked())
                    buttonA3.setChecked(false);
                // The row is marked answered and its points are stored in the same step. A later
                // click on another toggle of the same row therefore overwrites the score instead
                // of adding to it.
                validA = true;
                scoreA = 2;
                break;
            case R.id.pts_a2:
                if (!buttonA2.isChecked())
                    buttonA2.setChecked(true);
                if (buttonA1.isChecked())
                    buttonA1.setChecked(false);
                if (buttonA3.isChecked())
                    buttonA3.setChecked(false);
                validA = true;
                scoreA = 1;
                break;
            case R.id.pts_a3:
                if (!buttonA3.isChecked())
                    buttonA3.setChecked(true);
                if (buttonA1.isChecked())
                    buttonA1.setChecked(false);
                if (buttonA2.isChecked())
                    buttonA2.setChecked(false);
                validA = true;
                // The third toggle of each row subtracts a point, so the total ranges from -6 (all
                // third toggles) to 12 (all first toggles).
                scoreA = -1;
                break;
            case R.id.pts_b1:
                if (!buttonB1.isChecked())
                    buttonB1.setChecked(true);
                if (buttonB2.isChecked())
                    buttonB2.setChecked(false);
                if (buttonB3.isChecked())
                    buttonB3.setChecked(false);
                validB = true;
                scoreB = 2;
                break;
            case R.id.pts_b2:
                if (!buttonB2.isChecked())
                    buttonB2.setChecked(true);
                if (buttonB1.isChecked())
                    buttonB1.setChecked(false);
                if (buttonB3.isChecked())
                    buttonB3.setChecked(false);
                validB = true;
                scoreB = 1;
                break;
            case R.id.pts_b3:
                if (!buttonB3.isChecked())
                    buttonB3.setChecked(true);
                if (buttonB1.isChecked())
                    buttonB1.setChecked(false);
                if (buttonB2.isChecked())
                    buttonB2.setChecked(false);
                validB = true;
                scoreB = -1;
                break;
            case R.id.pts_c1:
                if (!buttonC1.isChecked())
                    buttonC1.setChecked(true);
                if (buttonC2.isChecked())
                    buttonC2.setChecked(false);
                if (buttonC3.isChecked())
                    buttonC3.setChecked(false);
                validC = true;
                scoreC = 2;
                break;
            case R.id.pts_c2:
                if (!buttonC2.isChecked())
                    buttonC2.setChecked(true);
                if (buttonC1.isChecked())
                    buttonC1.setChecked(false);
                if (buttonC3.isChecked())
                    buttonC3.setChecked(false);
                validC = true;
                scoreC = 1;
                break;
            case R.id.pts_c3:
                if (!buttonC3.isChecked())
                    buttonC3.setChecked(true);
                if (buttonC1.isChecked())
                    buttonC1.setChecked(false);
                if (buttonC2.isChecked())
                    buttonC2.setChecked(false);
                validC = true;
                scoreC = -1;
                break;
            case R.id.pts_d1:
                if (!buttonD1.isChecked())
                    buttonD1.setChecked(true);
                if (buttonD2.isChecked())
                    buttonD2.setChecked(false);
                if (buttonD3.isChecked())
                    buttonD3.setChecked(false);
                validD = true;
                scoreD = 2;
                break;
            case R.id.pts_d2:
                if (!buttonD2.isChecked())
                    buttonD2.setChecked(true);
                if (buttonD1.isChecked())
                    buttonD1.setChecked(false);
                if (buttonD3.isChecked())
                    buttonD3.setChecked(false);
                validD = true;
                scoreD = 1;
                break;
            case R.id.pts_d3:
                if (!buttonD3.isChecked())
                    buttonD3.setChecked(true);
                if (buttonD1.isChecked())
                    buttonD1.setChecked(false);
                if (buttonD2.isChecked())
                    buttonD2.setChecked(false);
                validD = true;
                scoreD = -1;
                break;
            case R.id.pts_e1:
                if (!buttonE1.isChecked())
                    buttonE1.setChecked(true);
                if (buttonE2.isChecked())
                    buttonE2.setChecked(false);
                if (buttonE3.isChecked())
                    buttonE3.setChecked(false);
                validE = true;
                scoreE = 2;
                break;
            case R.id.pts_e2:
                if (!buttonE2.isChecked())
                    buttonE2.setChecked(true);
                if (buttonE1.isChecked())
                    buttonE1.setChecked(false);
                if (buttonE3.isChecked())
                    buttonE3.setChecked(false);
                validE = true;
                scoreE = 1;
                break;
            case R.id.pts_e3:
                if (!buttonE3.isChecked())
                    buttonE3.setChecked(true);
                if (buttonE1.isChecked())
                    buttonE1.setChecked(false);
                if (buttonE2.isChecked())
                    buttonE2.setChecked(false);
                validE = true;
                scoreE = -1;
                break;
            case R.id.pts_f1:
                if (!buttonF1.isChecked())
                    buttonF1.setChecked(true);
                if (buttonF2.isChecked())
                    buttonF2.setChecked(false);
                if (buttonF3.isChecked())
                    buttonF3.setChecked(false);
                validF = true;
                scoreF = 2;
                break;
            case R.id.pts_f2:
                if (!buttonF2.isChecked())
                    buttonF2.setChecked(true);
                if (buttonF1.isChecked())
                    buttonF1.setChecked(false);
                if (buttonF3.isChecked())
                    buttonF3.setChecked(false);
                validF = true;
                scoreF = 1;
                break;
            case R.id.pts_f3:
                if (!buttonF3.isChecked())
                    buttonF3.setChecked(true);
                if (buttonF1.isChecked())
                    buttonF1.setChecked(false);
                if (buttonF2.isChecked())
                    buttonF2.setChecked(false);
                validF = true;
                scoreF = -1;
                break;
        }

        // All six rows must have been clicked at least once. Until then the partial scores are
        // ignored and the hint is shown instead of an incomplete sum.
        if (validA && validB && validC && validD && validE && validF) {
            // Example: choosing A1, B1, C2, D2, E3 and F3 gives 2 + 2 + 1 + 1 - 1 - 1 = 4.
            int score = scoreA + scoreB + scoreC + scoreD + scoreE + scoreF;
            // pts_text is used as a format string, with the integer total as its only argument.
            textResult.setText(getResources().getString(R.string.pts_text, score));
        } else
            textResult.setText(R.string.pts_hint);
    }

}
