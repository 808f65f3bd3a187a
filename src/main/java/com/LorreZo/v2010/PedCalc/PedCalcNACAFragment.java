/*
 * Shows the fixed NACA layout; the screen has no inputs, state or click handling.
 */
package com.LorreZo.v2010.PedCalc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.LorreZo.v2010.R;

public class PedCalcNACAFragment extends PedCalcItemFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_pedcalc_naca, container,
				false);

		return view;
	}
}
