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

import com.LorreZo.v2010.data.DataDisplay;
import com.LorreZo.v2010.data.DataList;
import com.LorreZo.v2010.data.Picu;

/**
 * An activity representing a list of Picus. This activity has different
 * presentations for handset and tablet-size devices. On handsets, the activity
 * presents a list of items, which when touched, lead to a
 * {@link PicuDetailActivity} representing item details. On tablets, the
 * activity presents the list of items and item details side-by-side using two
 * vertical panes.
 * <p>
 * The activity makes heavy use of fragments. The list of items is a
 * {@link PicuListFragment} and the item details (if present) is a
 * {@link PicuDetailFragment}.
 * <p>
 */
public class PicuListActivity extends Activity implements PicuListFragment.Callbacks, ActionBar.TabListener, SearchView.OnQueryTextListener, MenuItem.OnActionExpandListener {

	/**
	 * Whether or not the activity is in two-pane mode, i.e. running on a tablet
	 * device.
	 */
	private boolean mTwoPane;
	private DataList <Picu> picuCenter;
	private MenuItem searchItem;
	private SearchView searchView;
	
	private Tab tabAll;
	private Tab tabFavorite;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		picuCenter = ((LorreZoApp)getApplication()).getDataCenter().picu();
		setContentView(R.layout.activity_picu_list);

		ActionBar bar = getActionBar();	// Show the Up button in the action bar.
		// A rebuilt list whose display is still held (its detail or the sync follows it too) keeps it.
		DataDisplay display = savedInstanceState == null ? DataDisplay.All : picuCenter.getDisplay();
		bar.setDisplayHomeAsUpEnabled(true);
		
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
		tabAll = bar.newTab(); 
		tabAll.setText(R.string.tab_all);
		tabAll.setTabListener(this);
		bar.addTab(tabAll, display == DataDisplay.All);

		tabFavorite = bar.newTab();
		tabFavorite.setText(R.string.tab_favorite);
		tabFavorite.setTabListener(this);
		bar.addTab(tabFavorite, display == DataDisplay.Favorite);
		
		if (findViewById(R.id.picu_detail_container) != null) {
			// The detail container view will be present only in the
			// large-screen layouts. If this view is present, then the
			// activity should be in two-pane mode.
			mTwoPane = true;
			// In two-pane mode, list items should be given the
			// 'activated' state when touched.
			((PicuListFragment) getFragmentManager().findFragmentById(R.id.picu_list)).setActivateOnItemClick(true);
		}
	}
	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;
		switch(event.getKeyCode()) {
		case KeyEvent.KEYCODE_SEARCH:
			// The hardware search key opens the same action view as the menu item, which then
			// switches the display through onMenuItemActionExpand.
			searchItem.expandActionView();
			result = true;
			break;
		default: 
			result = super.onKeyUp(keyCode, event);
			break;
		
		}
		return result;
	}


	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		searchItem = menu.findItem(R.id.menu_search);
		searchItem.setOnActionExpandListener(this);
		searchView = (SearchView)searchItem.getActionView();
		searchView.setIconifiedByDefault(true);
		searchView.setQueryHint(getResources().getString(R.string.query_hint_picu));
		// Restores the stored query so the field matches the list whenever the menu is rebuilt.
		searchView.setQuery(picuCenter.getSearchString(), false);
		searchView.setOnQueryTextListener(this);
		return super.onCreateOptionsMenu(menu);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		boolean result = false;
		switch(item.getItemId()) {		
			case android.R.id.home:
				finish();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;		
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		// Expanding the search view switches the list to search results.
		if (item == searchItem) {
			picuCenter.setDisplay(DataDisplay.Search);
		}
		return true;
	}
	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		// Collapsing always returns to All, whichever tab was selected before the search was
		// opened.
		if (item == searchItem) {
			picuCenter.setDisplay(DataDisplay.All);
		}
		return true;
	}

	@Override
	public boolean onQueryTextChange(String query) {
		picuCenter.setSearchString(query);
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves submit handling to the SearchView; filtering already happens on
		// every text change.
		return false;
	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		if (tab == tabAll) {
			picuCenter.setDisplay(DataDisplay.All);
		} else if (tab == tabFavorite) {
			picuCenter.setDisplay(DataDisplay.Favorite);
		}
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
		
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {
		
	}
	
	@Override
	public void onDisplayReset() {
		ActionBar bar = getActionBar();
		Tab newTab = null;
		// Search has no tab of its own, so in that mode newTab stays null and the selected tab is
		// left as it is.
		switch(picuCenter.getDisplay()) {
		case All:
			newTab = tabAll;
			break;
		case Favorite:
			newTab = tabFavorite;
			break;
		default:
			break;
		}
		// Selecting a tab calls onTabSelected, which sets the display again; skipping when the bar
		// already matches avoids that round trip.
		if (bar != null && newTab != null && newTab != bar.getSelectedTab()) {
			bar.selectTab(newTab);
		}
		if (searchView!= null) {
			String newText = picuCenter.getSearchString();
			CharSequence oldText = searchView.getQuery();
			boolean mustReset = false;
			// Null and empty search strings count as equal, so clearing does not rewrite an
			// already empty field.
			if (newText == null || newText.length() == 0) {
				if (oldText != null && oldText.length() != 0) {
					mustReset = true;
				}
			} else if (!newText.equals(oldText.toString())) {
				mustReset = true;
			}
			if (mustReset) {
				// setQuery feeds back through onQueryTextChange into setSearchString, so it is
				// only called when the text differs; false keeps it from submitting.
				searchView.setQuery(newText, false);
			}
		}
	}
	
	/**
	 * Callback method from {@link PicuListFragment.Callbacks} indicating that
	 * the given item was selected.
	 */
	@Override
	public void onItemSelected(Picu item) {
		if (mTwoPane) {
			// In two-pane mode, show the detail view in this activity by
			// adding or replacing the detail fragment using a
			// fragment transaction.
			Bundle arguments = new Bundle();
			arguments.putInt(PicuDetailFragment.ARG_PICU_ID, item.getId());
			PicuDetailFragment fragment = new PicuDetailFragment();
			fragment.setArguments(arguments);
			// Replace rather than add, so the container holds one detail fragment at a time.
			getFragmentManager().beginTransaction().replace(R.id.picu_detail_container, fragment).commit();
		} else {
			// In single-pane mode, simply start the detail activity
			// for the selected item ID.
			Intent detailIntent = new Intent(this, PicuDetailActivity.class);
			detailIntent.putExtra(PicuDetailFragment.ARG_PICU_ID, item.getId());
			startActivity(detailIntent);
		}
	}
}
