/*
 * Shows the code blue resuscitation screen, using two panes when the layout contains the ETT view.
 * In single-pane layouts the menu gets an ETT item, and both that item and onItemSelected open the
 * pediatric calculator detail screen with the ETT entry.
 */
package com.LorreZo.v2010;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

public class CodeBlueActivity extends Activity
{
	// vars

	private boolean mTwoPane;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_codeblue_resuscitation);
		
	    ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        
		// The ETT view exists only in the two-pane layout, which already shows that content.
		if (findViewById(R.id.codeblue_ett) != null)
			mTwoPane = true;
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
		// The ETT menu is added only for one pane.
		if (!mTwoPane)
			getMenuInflater().inflate(R.menu.codeblue, menu);
		return super.onCreateOptionsMenu(menu);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Starts true so that Up and the ETT item both count as handled.
		boolean returnValue = true;
		
		switch (item.getItemId())
		{
		case android.R.id.home:
			// implements "Up" transition back to parent
			
			finish();
			break;
			
		case R.id.menu_ett:
			// implementation only needed in single-pane layout
			
			if (!mTwoPane)
			{
				Intent intent = new Intent(this, PedCalcDetailActivity.class);
				// Passes the ETT id so the detail screen opens that calculator directly.
				intent.putExtra(PedCalcDetailFragment.ARG_PEDCALC_ID, PedCalcDetailFragment.ARG_PEDCALC_ETT_ID);
				startActivity(intent);
			}
			break;
			
		default:
			returnValue = super.onOptionsItemSelected(item);
			break;
		}
		return returnValue;
	}
	
	public void onDisplayReset() {}
	
	public void onItemSelected()
	{
		// implementation only needed in single-pane layout
		
		if (!mTwoPane)
		{
			Intent intent = new Intent(this, PedCalcDetailActivity.class);
			intent.putExtra(PedCalcDetailFragment.ARG_PEDCALC_ID, PedCalcDetailFragment.ARG_PEDCALC_ETT_ID);
			startActivity(intent);
		}
	}
}
