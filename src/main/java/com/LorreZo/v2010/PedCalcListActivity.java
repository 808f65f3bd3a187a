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
import com.LorreZo.v2010.data.PedCalc;

/**
 * An activity representing the list of calculators. On handsets a touched
 * calculator opens in a {@link PedCalcDetailActivity}; on large screens the
 * layout holds a detail container and the calculator opens beside the list in
 * a {@link PedCalcDetailFragment}.
 */
public class PedCalcListActivity extends Activity implements PedCalcListFragment.Callbacks, ActionBar.TabListener, SearchView.OnQueryTextListener, MenuItem.OnActionExpandListener {

	private boolean mTwoPane;
	private DataList<PedCalc> pedCenter;
	private MenuItem searchItem;
	private SearchView searchView;

	private Tab tabAll;
	private Tab tabFavorite;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the tabs are added: adding the selected tab calls onTabSelected.
		pedCenter = ((LorreZoApp)getApplication()).getDataCenter().pedCalc();
		setContentView(R.layout.activity_pedcalc_list);

		ActionBar bar = getActionBar();
		// A rebuilt list whose display is still held (its detail or the sync follows it too) keeps it.
		DataDisplay display = savedInstanceState == null ? DataDisplay.All : pedCenter.getDisplay();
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

		// Only the large-screen layout has the detail container.
		if (findViewById(R.id.pedcalc_detail_container) != null) {
			mTwoPane = true;
			((PedCalcListFragment) getFragmentManager().findFragmentById(R.id.pedcalc_list)).setActivateOnItemClick(true);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The hardware search key expands the search view, which switches to Search through
		// onMenuItemActionExpand.
		if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
			searchItem.expandActionView();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		searchItem = menu.findItem(R.id.menu_search);
		searchItem.setOnActionExpandListener(this);
		searchView = (SearchView)searchItem.getActionView();
		searchView.setIconifiedByDefault(true);
		searchView.setQueryHint(getResources().getString(R.string.query_hint_pedcalc));
		// The data list keeps the query, so a rebuilt menu shows it again.
		searchView.setQuery(pedCenter.getSearchString(), false);
		searchView.setOnQueryTextListener(this);
		return super.onCreateOptionsMenu(menu);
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
	public boolean onMenuItemActionExpand(MenuItem item) {
		if (item == searchItem) {
			pedCenter.setDisplay(DataDisplay.Search);
		}
		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		// Collapsing returns to All, whichever tab was shown before.
		if (item == searchItem) {
			pedCenter.setDisplay(DataDisplay.All);
		}
		return true;
	}

	@Override
	public boolean onQueryTextChange(String query) {
		pedCenter.setSearchString(query);
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Filtering already follows every text change.
		return false;
	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		if (tab == tabAll) {
			pedCenter.setDisplay(DataDisplay.All);
		} else if (tab == tabFavorite) {
			pedCenter.setDisplay(DataDisplay.Favorite);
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
		// Search has no tab, so the selected tab is then left alone.
		switch (pedCenter.getDisplay()) {
		case All:
			newTab = tabAll;
			break;
		case Favorite:
			newTab = tabFavorite;
			break;
		default:
			break;
		}
		// selectTab calls onTabSelected and so setDisplay again: only on a real change.
		if (bar != null && newTab != null && newTab != bar.getSelectedTab()) {
			bar.selectTab(newTab);
		}
		if (searchView != null) {
			String newText = pedCenter.getSearchString();
			CharSequence oldText = searchView.getQuery();
			// Null and empty count as the same query; setQuery comes back through
			// onQueryTextChange, so it runs only when the texts differ.
			if (newText != null && newText.length() != 0 ? !newText.equals(oldText.toString())
					: oldText != null && oldText.length() != 0) {
				searchView.setQuery(newText, false);
			}
		}
	}

	@Override
	public void onItemSelected(PedCalc item) {
		// An unpaid premium calculator goes to PedCalcDetailActivity, which shows its store.
		if (mTwoPane && (!item.isPremium() || getSharedPreferences((String) null, MODE_PRIVATE).getBoolean("PedCalc", false))) {
			Bundle arguments = new Bundle();
			arguments.putInt(PedCalcDetailFragment.ARG_PEDCALC_ID, item.getId());
			PedCalcDetailFragment fragment = new PedCalcDetailFragment();
			fragment.setArguments(arguments);
			// Replace rather than add, so the container holds one detail at a time.
			getFragmentManager().beginTransaction().replace(R.id.pedcalc_detail_container, fragment).commit();
		} else {
			Intent detailIntent = new Intent(this, PedCalcDetailActivity.class);
			detailIntent.putExtra(PedCalcDetailFragment.ARG_PEDCALC_ID, item.getId());
			startActivity(detailIntent);
		}
	}
}
