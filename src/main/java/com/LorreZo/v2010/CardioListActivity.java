package com.LorreZo.v2010;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import com.LorreZo.v2010.data.Cardio;
import com.LorreZo.v2010.data.DataDisplay;
import com.LorreZo.v2010.data.DataList;

// allows navigation among cardio entries.
// most device configurations show only a list view.
// on tablet-size screens, a split layout is used and selecting a
// cardio entry from the list will show that entry in the
// detail view.
// The activity will automatically decide which layout to use
// based on whether or not the 'detail container' view is present.

public class CardioListActivity extends Activity implements
		CardioListFragment.Callbacks, ActionBar.TabListener,
		SearchView.OnQueryTextListener,
		MenuItem.OnActionExpandListener
{
	// vars
	
	private SearchView searchView;
	
	private MenuItem searchItem;
	private ActionBar.Tab tabAll;
	private ActionBar.Tab tabFavorite;
	
	private DataList<Cardio> cardioCenter;
	
	private boolean mTwoPane;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// This must be set before the tabs are added, because adding the selected tab calls
		// onTabSelected, which uses cardioCenter.
		cardioCenter = ((LorreZoApp)getApplication()).getDataCenter().cardio();
		
		setContentView(R.layout.activity_cardio_list);
		
		// configure action bar
		
	    ActionBar actionBar = getActionBar();
	    // A rebuilt list whose display is still held (its detail or the sync follows it too) keeps it.
	    DataDisplay display = savedInstanceState == null ? DataDisplay.All : cardioCenter.getDisplay();
        actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
	    tabAll = actionBar.newTab();
	    tabAll.setText(R.string.tab_all);
	    tabAll.setTabListener(this);
	    actionBar.addTab(tabAll, display == DataDisplay.All);
	    tabFavorite = actionBar.newTab();
	    tabFavorite.setText(R.string.tab_favorite);
	    tabFavorite.setTabListener(this);
	    actionBar.addTab(tabFavorite, display == DataDisplay.Favorite);
	    
		// the detail container view will be present only in the
		// large-screen layouts. If this view is present, then the
		// activity should be in two-pane mode.
		
		if (findViewById(R.id.cardio_detail_container) != null)
		{
			// the activity needs to be in two-pane layout
			
			mTwoPane = true;
			
			// in two-pane mode, list items should be given the
			// 'activated' state when touched
			
			((CardioListFragment)getFragmentManager().
					findFragmentById(R.id.cardio_list)).setActivateOnItemClick(true);
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean returnValue;
		
		// intercept hardware key presses to implement search
		
		switch (event.getKeyCode())
		{
		case KeyEvent.KEYCODE_SEARCH:
			// expand the search view
			
			searchItem.expandActionView();
			returnValue = true;
			break;
			
		default:
			returnValue = super.onKeyUp(keyCode, event);
		}
		return returnValue;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main, menu);
	    
		// configure the search menu item
		
		searchItem = menu.findItem(R.id.menu_search);
		searchItem.setOnActionExpandListener(this);
		
		// add query text listener to search view
		
		searchView = (SearchView)searchItem.getActionView();
		searchView.setIconifiedByDefault(true);
		searchView.setQueryHint(getResources().getString(R.string.query_hint_cardio));
		// The search view is filled from the data list, so the query outlives a recreated menu.
		searchView.setQuery(cardioCenter.getSearchString(), false);
		searchView.setOnQueryTextListener(this);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean returnValue;
		
		switch (item.getItemId())
		{
		case android.R.id.home:
			// implements "Up" transition back to parent
			
			finish();
			returnValue = true;
			break;
			
		default:
			returnValue = super.onOptionsItemSelected(item);
			break;
		}
		return returnValue;
	}
	
	@Override
	public boolean onMenuItemActionExpand(MenuItem item)
	{
		// Expanding search switches the list to search results. Collapsing always returns to the
		// full list, whatever tab is selected.
		if (item == searchItem)
			cardioCenter.setDisplay(DataDisplay.Search);
		return true;
	}
	
	@Override
	public boolean onMenuItemActionCollapse(MenuItem item)
	{
		if (item == searchItem)
			cardioCenter.setDisplay(DataDisplay.All);
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText)
	{
		cardioCenter.setSearchString(newText);
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query)
	{
		// Returning false lets the SearchView handle a submit in its default way; filtering
		// already happens on each text change.
		return false;
	}

	// ActionBar.TabListener, to switch the displayed list
	
    @Override
    public void onTabSelected(Tab tab, FragmentTransaction ft)
    {
    	if (tab == tabAll)
    		cardioCenter.setDisplay(DataDisplay.All);
    	else if (tab == tabFavorite)
    		cardioCenter.setDisplay(DataDisplay.Favorite);
    }
    
    @Override
    public void onTabUnselected(Tab tab, FragmentTransaction ft) {}
    
    @Override
    public void onTabReselected(Tab tab, FragmentTransaction ft) {}
	
	// CardioListFragment.Callbacks
    
    @Override
    public void onDisplayReset()
    {
    	ActionBar actionBar = getActionBar();
    	Tab match = null;
    	// This brings the tabs and the search view in line with the data list's state. The Search
    	// display has no tab, so match stays null and the tab is left as it is.
    	switch (cardioCenter.getDisplay())
    	{
    	case All:
    		match = tabAll;
    		break;
    	case Favorite:
    		match = tabFavorite;
    		break;
    	}
    	if (actionBar != null && match != null && match != actionBar.getSelectedTab())
    		actionBar.selectTab(match);
    	if (searchView != null)
    	{
    		String search = cardioCenter.getSearchString();
    		CharSequence text = searchView.getQuery();
    		// A null or empty search and an empty query count as equal. The query is set only when
    		// they differ, because setQuery goes back through onQueryTextChange into
    		// setSearchString.
    		if (search != null && search.length() != 0 ? !search.equals(text.toString()) :
    					text != null && text.length() != 0)
    			searchView.setQuery(search, false);
    	}
    }
	
	// called when an entry is selected or touched in the list
	
	@Override
	public void onItemSelected(Cardio item)
	{
		// In two-pane mode, replacing the fragment shows one detail at a time. On small screens a
		// separate activity is opened with the same id extra.
		if (mTwoPane)
		{
			// in two-pane mode, show the detail view in this activity
			// by adding or replacing the detail fragment using a
			// fragment transaction.
			
			Bundle arguments = new Bundle();
		    arguments.putInt(CardioDetailFragment.ARG_CARDIO_ID, item.getId());
		    CardioDetailFragment fragment = new CardioDetailFragment();
		    fragment.setArguments(arguments);
		    
		    getFragmentManager().beginTransaction().replace(
		    		R.id.cardio_detail_container, fragment).commit();
		}
		else
		{
			// in single-pane mode, simply start the detail activity
			// for the selected item ID.
			
			Intent detailIntent = new Intent(this, CardioDetailActivity.class);
			detailIntent.putExtra(CardioDetailFragment.ARG_CARDIO_ID, item.getId());
			startActivity(detailIntent);
		}
	}
}
