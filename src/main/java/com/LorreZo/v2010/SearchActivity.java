package com.LorreZo.v2010;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import com.LorreZo.v2010.data.Cardio;
import com.LorreZo.v2010.data.DataCenter;
import com.LorreZo.v2010.data.DataItem;
import com.LorreZo.v2010.data.Drug;
import com.LorreZo.v2010.data.Lab;
import com.LorreZo.v2010.data.PedCalc;
import com.LorreZo.v2010.data.Picu;

/**
 * An activity representing a search over Drugs, Labs, Equations, Cardio drips, and Picu drips.
 * On handsets, a touched result opens the matching detail activity. In two-pane mode, the
 * matching detail fragment is shown beside the list of results.
 * <p>
 * This activity also implements the required {@link SearchFragment.Callbacks} interface to listen
 * for item selections.
 */
public class SearchActivity extends Activity implements SearchFragment.Callbacks,
		SearchView.OnQueryTextListener {

	/**
	 * Whether or not the activity is in two-pane mode, i.e. running on a tablet device.
	 */
	private boolean mTwoPane;

	private DataCenter dataCenter;
	private SearchView searchView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataCenter = ((LorreZoApp) getApplication()).getDataCenter();

		setContentView(R.layout.activity_search_list);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		if (findViewById(R.id.search_detail_container) != null) {
			// The detail container view will be present only in the
			// large-screen layouts. If this view is present, then the
			// activity should be in two-pane mode.
			mTwoPane = true;

			// In two-pane mode, list items should be given the
			// 'activated' state when touched.
			((SearchFragment) getFragmentManager().findFragmentById(R.id.search_list))
					.setActivateOnItemClick(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		MenuItem menuItem = menu.findItem(R.id.menu_search);
		searchView = (SearchView) menuItem.getActionView();
		searchView.setIconifiedByDefault(false);
		searchView.setIconified(false);
		searchView.setQueryHint(getResources().getString(R.string.query_hint_full));
		searchView.setQuery(dataCenter.getSearchString(), false);
		searchView.setOnQueryTextListener(this);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			// This ID represents the Home or Up button.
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
	public boolean onQueryTextChange(String searchString) {
		return true; // leave it to onQueryTextSubmit
	}

	@Override
	public boolean onQueryTextSubmit(String searchString) {
		dataCenter.setSearchString(searchString);
		return false;
	}

	@Override
	public void onDisplayReset() {
		if (searchView != null) {
			String dcString = dataCenter.getSearchString();
			CharSequence svString = searchView.getQuery();
			boolean isEmpty = (dcString == null) || (dcString.length() == 0);
			boolean isQueryEmpty = (svString == null) || (svString.length() == 0);
			if (!isEmpty && !dcString.equals(svString.toString())) {
				searchView.setQuery(dcString, false);
			} else if (isEmpty && !isQueryEmpty) {
				searchView.setQuery(dcString, false);
			}
		}
	}

	/**
	 * Callback method from {@link SearchFragment.Callbacks} indicating that the given item
	 * was selected.
	 */
	@Override
	public void onItemSelected(DataItem item) {
		// An unpaid premium calculator goes to PedCalcDetailActivity, which shows its store.
		if (mTwoPane && !(item instanceof PedCalc && ((PedCalc) item).isPremium() && !getSharedPreferences((String) null, MODE_PRIVATE).getBoolean("PedCalc", false))) {
			Fragment frag = null;
			if (item instanceof Drug) {
				Bundle arguments = new Bundle();
				arguments.putInt(DrugDetailFragment.ARG_DRUG_ID, item.getId());
				frag = new DrugDetailFragment();
				frag.setArguments(arguments);
			} else if (item instanceof Lab) {
				Bundle arguments = new Bundle();
				arguments.putInt(LabDetailFragment.ARG_LAB_ID, item.getId());
				frag = new LabDetailFragment();
				frag.setArguments(arguments);
			} else if (item instanceof Cardio) {
				Bundle arguments = new Bundle();
				arguments.putInt(CardioDetailFragment.ARG_CARDIO_ID, item.getId());
				frag = new CardioDetailFragment();
				frag.setArguments(arguments);
			} else if (item instanceof Picu) {
				Bundle arguments = new Bundle();
				arguments.putInt(PicuDetailFragment.ARG_PICU_ID, item.getId());
				frag = new PicuDetailFragment();
				frag.setArguments(arguments);
			} else if (item instanceof PedCalc) {
				Bundle arguments = new Bundle();
				arguments.putInt(PedCalcDetailFragment.ARG_PEDCALC_ID, item.getId());
				frag = new PedCalcDetailFragment();
				frag.setArguments(arguments);
			}
			if (frag != null) {
				getFragmentManager().beginTransaction()
						.replace(R.id.search_detail_container, frag).commit();
			}
		} else {
			// In single-pane mode, simulate detail screens with separate
			// activities.
			if (item instanceof Drug) {
				Intent detailIntent = new Intent(this, DrugDetailActivity.class);
				detailIntent.putExtra(DrugDetailFragment.ARG_DRUG_ID, item.getId());
				startActivity(detailIntent);
			} else if (item instanceof Lab) {
				Intent detailIntent = new Intent(this, LabDetailActivity.class);
				detailIntent.putExtra(LabDetailFragment.ARG_LAB_ID, item.getId());
				startActivity(detailIntent);
			} else if (item instanceof Cardio) {
				Intent detailIntent = new Intent(this, CardioDetailActivity.class);
				detailIntent.putExtra(CardioDetailFragment.ARG_CARDIO_ID, item.getId());
				startActivity(detailIntent);
			} else if (item instanceof Picu) {
				Intent detailIntent = new Intent(this, PicuDetailActivity.class);
				detailIntent.putExtra(PicuDetailFragment.ARG_PICU_ID, item.getId());
				startActivity(detailIntent);
			} else if (item instanceof PedCalc) {
				Intent detailIntent = new Intent(this, PedCalcDetailActivity.class);
				detailIntent.putExtra(PedCalcDetailFragment.ARG_PEDCALC_ID, item.getId());
				startActivity(detailIntent);
			}
		}
	}

}
