/*
 * Shows a fixed screen: the view only inflates its layout and wires no listeners, so it keeps no
 * state and computes nothing.
 */
package com.LorreZo.v2010.PedCalc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.LorreZo.v2010.R;

public class PedCalcASAFragment extends PedCalcItemFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_pedcalc_asa, container, false);

        return v;
    }
}
