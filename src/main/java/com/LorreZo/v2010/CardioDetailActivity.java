package com.LorreZo.v2010;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.LorreZo.v2010.data.Cardio;

// detail view of a single cardio entry

public class CardioDetailActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cardio_detail);
		
		// show the Up button in the action bar
		
	    ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
		
		// savedInstanceState is non-null when there is fragment state
		// saved from previous configurations of this activity
		// (e.g. when rotating the screen from portrait to landscape).
		// In this case, the fragment will automatically be re-added
		// to its container so we don't need to manually add it.
		// For more information, see:
		// http://developer.android.com/guide/components/fragments.html
		
		if (savedInstanceState == null)
		{
			// The id defaults to 0 when the intent carries none; then no entry is found, the title
			// stays as it is, and the fragment is still added with an id of 0.
			int cardio_id = getIntent().getIntExtra(
									CardioDetailFragment.ARG_CARDIO_ID, 0);
			Cardio cardio = ((LorreZoApp)getApplication()).getDataCenter().
											cardio().getIndex(cardio_id);
			if (cardio != null)
				setTitle(cardio.getName());
			Bundle arguments = new Bundle();
		    arguments.putInt(CardioDetailFragment.ARG_CARDIO_ID, cardio_id);
		    CardioDetailFragment fragment = new CardioDetailFragment();
		    fragment.setArguments(arguments);
		    
		    // Adding the fragment only on a fresh start keeps a restored copy from being stacked
		    // on top.
		    getFragmentManager().beginTransaction().add(
		    		R.id.cardio_detail_container, fragment).commit();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean returnValue;
		
		int id = item.getItemId();
		if (id == android.R.id.home)
		{
			// implements "Up" transition back to parent
			
			finish();
			returnValue = true;
		}
		else
			returnValue = super.onOptionsItemSelected(item);
		return returnValue;
	}
}
