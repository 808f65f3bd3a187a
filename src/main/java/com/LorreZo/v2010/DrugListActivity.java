/*
 * Hosts the drug list with All, Favorite and History tabs and a search action, and shows a picked
 * drug either in a side detail pane or in a separate detail activity. Tabs and search filter
 * nothing here; they only set the display mode and search string on the shared drug list. The list
 * fragment reports back through onDisplayReset, which moves the tab and search box to match the
 * list's state, so both directions stay in step.
 */
package com.LorreZo.v2010;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.ActionBar.TabListener;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;

import com.LorreZo.v2010.data.DataDisplay;
import com.LorreZo.v2010.data.DataList;
import com.LorreZo.v2010.data.Drug;

public class DrugListActivity extends Activity implements DrugListFragment.Callbacks, TabListener, OnQueryTextListener, MenuItem.OnActionExpandListener
{
	private Tab tabAll;
	private Tab tabFavorite;
	private Tab tabHistory;
	
	// Begin OptionsMenu
	private MenuItem searchItem;
	private SearchView searchView;
	// End OptionsMenu
	
	private DataList<Drug> drugCenter;	
	
	/**
	 * True when the layout has a detail container, which marks the two-pane layout.
	 */
	private boolean mTwoPane;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		drugCenter = ((LorreZoApp)getApplication()).getDataCenter().drugs();

		setContentView(R.layout.activity_drug_list);

		ActionBar actionBar = getActionBar();
		// A rebuilt list whose display is still held (its detail or the sync follows it too) keeps it.
		DataDisplay display = savedInstanceState == null ? DataDisplay.All : drugCenter.getDisplay();

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);		
		
		tabAll = actionBar.newTab();
		tabAll.setText(R.string.tab_all);
		tabAll.setTabListener(this);
		// The tab whose mode matches display is added as the selected one, which runs
		// onTabSelected and sets the list's display.
		actionBar.addTab(tabAll, display == DataDisplay.All);

		tabFavorite = actionBar.newTab();
		tabFavorite.setText(R.string.tab_favorite);
		tabFavorite.setTabListener(this);
		actionBar.addTab(tabFavorite, display == DataDisplay.Favorite);

		tabHistory = actionBar.newTab();
		tabHistory.setText(R.string.tab_history);
		tabHistory.setTabListener(this);
		actionBar.addTab(tabHistory, display == DataDisplay.History);		

		if (findViewById(R.id.drug_detail_container) != null)
		{
			mTwoPane = true;
			
			((DrugListFragment) getFragmentManager()
					.findFragmentById(R.id.drug_list)).setActivateOnItemClick(true);
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{			
		// The hardware search key opens the search action view; searchItem is set only once the
		// options menu has been built.
		if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
		{
			searchItem.expandActionView();
			
			return true;
		}
		else
			return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main, menu);
		
		searchItem = menu.findItem(R.id.menu_search);

		searchItem.setOnActionExpandListener(this);
		
		searchView = (SearchView) searchItem.getActionView();
		
		searchView.setIconifiedByDefault(true);
		searchView.setQueryHint(getResources().getString(R.string.query_hint_drugs));
		// Starts the box with the list's current search string, so a rebuilt menu keeps the query.
		searchView.setQuery(drugCenter.getSearchString(), false);
		searchView.setOnQueryTextListener(this);

		return super.onCreateOptionsMenu(menu);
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
	
	@Override
	public boolean onMenuItemActionExpand(MenuItem item)
	{
		// Expanding search switches the list to Search mode, and collapsing returns it to All,
		// whatever tab was selected before. Returning true lets the action view expand.
		if (item == searchItem)
			drugCenter.setDisplay(DataDisplay.Search);
		
		return true;
	}
	
	@Override
	public boolean onMenuItemActionCollapse(MenuItem item)
	{
		if (item == searchItem)
			drugCenter.setDisplay(DataDisplay.All);		
		
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText)
	{
		drugCenter.setSearchString(newText);
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query)
	{
		// False leaves submit to SearchView's default handling; filtering already happens on each
		// text change.
		return false;
	}
	
	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft)
	{		
		if (tab == tabAll)
			drugCenter.setDisplay(DataDisplay.All);
		else if (tab == tabFavorite)
			drugCenter.setDisplay(DataDisplay.Favorite);
		else if (tab == tabHistory)
			drugCenter.setDisplay(DataDisplay.History);
	}
	
	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft)
	{
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft)
	{
	}

	@Override
	public void onDisplayReset()
	{
		ActionBar actionBar = getActionBar();
		Tab tab = null;
		
		// Search mode matches no case, so tab stays null and the selected tab is left as it is.
		switch (drugCenter.getDisplay())
		{
			case All:
				tab = tabAll;
				break;
			case Favorite:
				tab = tabFavorite;
				break;
			case History:
				tab = tabHistory;
				break;
			default:
		}
		
		// Only a differing tab is selected, so the tab bar is not touched when it already matches
		// the list.
		if ((actionBar != null) && (tab != null) && (tab != actionBar.getSelectedTab()))
			actionBar.selectTab(tab);
		
		if (searchView != null)
		{
			String myQuery = drugCenter.getSearchString();
			CharSequence displayQuery = searchView.getQuery();
			
			// A non-empty list query is pushed when it differs from the box; an empty or null one
			// is pushed only when the box still has text. For example, list "" with box "asp"
			// clears the box, while list "" with an empty box does nothing.
			if (!((myQuery == null) || (myQuery.length() == 0)) ? !myQuery.equals(displayQuery.toString()) : ((displayQuery != null) && (displayQuery.length() != 0)))
				searchView.setQuery(myQuery, false);
		}
	}

	@Override
	public void onItemSelected(Drug drug)
	{
	   // A drug opened from the History view is not added to history again.
	   if (drugCenter.getDisplay() != DataDisplay.History)
	      drugCenter.addHistory(drug);
	   
		if (mTwoPane)
		{
			Bundle arguments = new Bundle();

			arguments.putInt(DrugDetailFragment.ARG_DRUG_ID, drug.getId());

			DrugDetailFragment fragment = new DrugDetailFragment();
			
			fragment.setArguments(arguments);
			
			// replace swaps out any detail already shown in the pane.
			getFragmentManager().beginTransaction()
					.replace(R.id.drug_detail_container, fragment)
					.commit();

		}
		else
		{
			Intent detailIntent = new Intent(this, DrugDetailActivity.class);
			
			detailIntent.putExtra(DrugDetailFragment.ARG_DRUG_ID, drug.getId());
			
			startActivity(detailIntent);
		}
	}
}
