/*
 * Computes a corrected calcium value from typed calcium and albumin readings when the calculate
 * button is clicked, showing a hint if either field does not parse.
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

public class PedCalcCalciumFragment extends PedCalcItemFragment implements View.OnClickListener {
    private EditText textCa;
    private EditText textAlb;
    private Button buttonCalc;
    private TextView textResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pedcalc_calcuim, container, false);
        
        buttonCalc = (Button)view.findViewById(R.id.calculate);
        buttonCalc.setOnClickListener(this);
        
        textCa = (EditText)view.findViewById(R.id.ca);
        textAlb = (EditText)view.findViewById(R.id.alb);

        textResult = (TextView)view.findViewById(R.id.result);
        
        return view;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.calculate:
            hideSoftKeyboard(v);
            
            double Ca, Alb, Cac = 0.0;

            try {
                Ca = Double.parseDouble(textCa.getText().toString());
                Alb = Double.parseDouble(textAlb.getText().toString());
                // Dividing by 0.25 multiplies calcium by 4, and albumin is divided by 10, so the
                // correction works on scaled values and the result is scaled back by 0.25 below;
                // overall, Cac = Ca + 0.2 x (4 - Alb / 10).
                Ca = Ca / 0.25;
                Alb = Alb / 10.0;

                // Example: Ca 2.0 and Alb 30 become 8.0 and 3.0, giving 8.0 + 0.8 = 8.8, which is
                // 2.2 after scaling. Albumin above 40 makes the correction negative.
                Cac = Ca + 0.8 * (4.0 - Alb);
                Cac *= 0.25;
                textResult.setText(getResources().getString(R.string.calcium_text, Cac));
            } catch (Throwable t) {
                textResult.setText(R.string.calcium_hint);
            }
        default:
            break;
        }
    }
}
