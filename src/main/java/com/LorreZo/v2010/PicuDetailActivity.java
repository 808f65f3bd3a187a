package com.LorreZo.v2010;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.LorreZo.v2010.data.Picu;

/**
 * An activity representing a single Picu detail screen. This
 * activity is only used on handset devices. On tablet-size devices,
 * item details are presented side-by-side with a list of items
 * in a {@link PicuListActivity}.
 * <p>
 * This activity is mostly just a 'shell' activity containing nothing
 * more than a {@link PicuDetailFragment}.
 */
public class PicuDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picu_detail);

		// Show the Up button in the action bar.
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// savedInstanceState is non-null when there is fragment state
		// saved from previous configurations of this activity
		// (e.g. when rotating the screen from portrait to landscape).
		// In this case, the fragment will automatically be re-added
		// to its container so we don't need to manually add it.
		if (savedInstanceState == null) {
			// A missing extra yields 0, which the fragment treats as no item and shows with its
			// tool buttons disabled.
			int id = getIntent().getIntExtra(PicuDetailFragment.ARG_PICU_ID, 0);
			Picu picu = ((LorreZoApp)getApplication()).getDataCenter().picu().getIndex(id);
			if (picu != null) {
				setTitle(picu.getName());
			}
			// Create the detail fragment and add it to the activity
			// using a fragment transaction.
			Bundle arguments = new Bundle();
			arguments.putInt(PicuDetailFragment.ARG_PICU_ID, id);
			PicuDetailFragment fragment = new PicuDetailFragment();
			fragment.setArguments(arguments);
			// Only added on a fresh start; after a configuration change the restored fragment is
			// already in the container, and adding again would stack a second one.
			getFragmentManager().beginTransaction().add(R.id.picu_detail_container, fragment).commit();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		boolean result = false;
		switch(item.getItemId()) {		
			case android.R.id.home:
				// Up simply finishes, returning to the activity underneath instead of starting a
				// new list.
				finish();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;		
	}	

}
