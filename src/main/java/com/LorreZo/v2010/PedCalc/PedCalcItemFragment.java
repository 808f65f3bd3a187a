/*
 * Base class for the calculator fragments; it lets each subclass close the on-screen keyboard
 * before showing a result.
 */
package com.LorreZo.v2010.PedCalc;

import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class PedCalcItemFragment extends Fragment {
	
    /**
     * Uses the window token of the given view. Any failure, such as a fragment with no attached
     * activity, is printed and does not reach the caller.
     */
    protected void hideSoftKeyboard(View v) {
    	try {
		    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		    if (imm != null)
		    	imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    	} catch (Throwable x) {
    		x.printStackTrace();
    	}
	}
    
}
