/*
 * Hosts the detail screen for one calculator, whose id arrives as an intent extra. It adds either
 * the store fragment or the detail fragment, chosen by the calculator's premium flag and the
 * "PedCalc" preference. The store fragment hands its billing helper over through onSetIabHelper so
 * that billing results reaching this activity can be forwarded to it.
 */
package com.LorreZo.v2010;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import com.LorreZo.v2010.data.PedCalc;
import com.LorreZo.v2010.util.IabHelper;

public class PedCalcDetailActivity extends Activity 
	implements PedCalcStoreFragment.Callbacks {

	private static final String TAG = "LorreZo";
	
	private IabHelper iabHelper;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pedcalc_detail);
	
		getActionBar().setDisplayHomeAsUpEnabled(true);
	
		// Fragments are only added on first creation. After recreation the fragment manager
		// restores the one already present, so adding again would duplicate it.
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			// A missing extra gives id 0, which the detail fragment treats as having no
			// calculator.
			int pedCalcId = intent.getIntExtra(PedCalcDetailFragment.ARG_PEDCALC_ID, 0);
			
			Bundle arguments = new Bundle();
			arguments.putBoolean(PedCalcDetailFragment.ARG_PEDCALC_DETAIL_FLAG, true);
			arguments.putInt(PedCalcDetailFragment.ARG_PEDCALC_ID, pedCalcId);

			PedCalc pedCalc = 
				((LorreZoApp) getApplication())
					.getDataCenter().pedCalc().getIndex(pedCalcId);
	        
			// A premium calculator shows the store while the "PedCalc" preference is false.
			Fragment fragment = pedCalc != null && pedCalc.isPremium() && !getSharedPreferences((String) null, MODE_PRIVATE).getBoolean("PedCalc", false) ? new PedCalcStoreFragment() : new PedCalcDetailFragment();
			
			// Both fragment types receive the same arguments. The detail flag and the id are set
			// whichever fragment is chosen.
			fragment.setArguments(arguments);
			getFragmentManager().beginTransaction()
					.add(R.id.pedcalc_detail_container, fragment)
					.commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemSelected(PedCalc pedCalc) {
		// Selecting an item from the store fragment simply closes this screen.
		finish();
	}
	
	@Override
	public void onSetIabHelper(IabHelper iabHelper) {
		// Kept so onActivityResult can offer billing results to the helper. Until it is set, every
		// result goes to the superclass.
		this.iabHelper = iabHelper;
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	   Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
	   if (iabHelper != null && iabHelper.handleActivityResult(requestCode, resultCode, data)) {
	      Log.d(TAG, "onActivityResult handled by IABUtil.");
	   }
	   else {
	      super.onActivityResult(requestCode, resultCode, data);
	   }
	} 
}
