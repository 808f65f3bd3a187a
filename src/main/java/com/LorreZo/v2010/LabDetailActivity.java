/*
 * Full-screen host for one lab's detail: it reads the lab id from the launching intent, titles the
 * screen with the lab's name and adds a LabDetailFragment carrying that id.
 */
package com.LorreZo.v2010;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.LorreZo.v2010.data.Lab;

public class LabDetailActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_lab_detail);

		// Show the Up button in the action bar.
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// On a rebuild the fragment manager restores the fragment already added, so a new one is
		// added only on first creation.
		if (savedInstanceState == null)
		{
	        // Create the detail fragment
	        LabDetailFragment fragment = new LabDetailFragment();
	        
	        // A missing extra gives 0; if no lab is found, the title stays unchanged.
	        int labId = getIntent().getIntExtra(LabDetailFragment.ARG_LAB_ID, 0);
	        
			Lab item = ((LorreZoApp)getApplication()).getDataCenter().labs().getIndex(labId);

			if (item != null)
	        	setTitle(item.getName());

			Bundle arguments = new Bundle();
	        arguments.putInt(LabDetailFragment.ARG_LAB_ID, labId);
	        
	        fragment.setArguments(arguments);
	        
	        getFragmentManager().beginTransaction().add(R.id.lab_detail_container, fragment).commit();
	    }
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
