/*
 * Shows the fixed layout fragment_pedcalc_gos as a calculator item, with no listeners, fields or
 * state of its own.
 */
package com.LorreZo.v2010.PedCalc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.LorreZo.v2010.R;

public class PedCalcGOSFragment extends PedCalcItemFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_pedcalc_gos, container, false);
	}
}
