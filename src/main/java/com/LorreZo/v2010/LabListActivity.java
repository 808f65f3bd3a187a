/*
 * Hosts the lab list with All and Favorite action bar tabs and a search action view, all of which
 * only set the shared lab list's display mode or search string. When the list fragment is told the
 * display changed, it calls onDisplayReset, which brings the selected tab and the search box back
 * in line with the list's state. Selecting a lab either replaces the detail fragment in the
 * container (two-pane, when the layout has lab_detail_container) or starts LabDetailActivity with
 * the lab id. The search key relies on searchItem having been set by onCreateOptionsMenu.
 */
package com.LorreZo.v2010;

import android.app.ActionBar;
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
import com.LorreZo.v2010.data.Lab;

public class LabListActivity extends Activity
    implements LabListFragment.Callbacks, ActionBar.TabListener,
    SearchView.OnQueryTextListener, MenuItem.OnActionExpandListener {

    /**
     * True when the inflated layout contains the detail container.
     */
    private boolean mTwoPane;
    private DataList<Lab> labCenter;
    
    private ActionBar.Tab tabAll;
    private ActionBar.Tab tabFavorite;
    
    private MenuItem searchItem;
    private SearchView searchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        labCenter = ((LorreZoApp)getApplication()).getDataCenter().labs();
        setContentView(R.layout.activity_lab_list);

        final ActionBar actionBar = getActionBar();
        // A rebuilt list whose display is still held (its detail or the sync follows it too) keeps it.
        DataDisplay display = savedInstanceState == null ? DataDisplay.All : labCenter.getDisplay();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        
        tabAll = actionBar.newTab();
        tabAll.setText(R.string.tab_all);
        tabAll.setTabListener(this);
        // The tab matching the display mode is added as selected; in Search mode neither tab is
        // passed as selected.
        actionBar.addTab(tabAll, display == DataDisplay.All);
        
        tabFavorite = actionBar.newTab();
        tabFavorite.setText(R.string.tab_favorite);
        tabFavorite.setTabListener(this);
        actionBar.addTab(tabFavorite, display == DataDisplay.Favorite);
        
        // If the detail container view is present, then the
        // activity should be in two-pane mode.
        if (findViewById(R.id.lab_detail_container) != null) {
            mTwoPane = true;
            // In two-pane mode, list items should be given the
            // 'activated' state when touched.
            ((LabListFragment) getFragmentManager().findFragmentById(
                    R.id.lab_list)).setActivateOnItemClick(true);
        }
    }

    @Override
    public boolean onKeyUp (int keyCode, KeyEvent event) {
        boolean ret;
        
        if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
            // Expanding fires onMenuItemActionExpand, which switches the list to Search mode.
            searchItem.expandActionView();
            ret = true;
        } else
            ret = super.onKeyUp(keyCode, event);
        
        return ret;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        searchItem = menu.findItem(R.id.menu_search);
        searchItem.setOnActionExpandListener(this);
        searchView = (SearchView)searchItem.getActionView();
        searchView.setIconifiedByDefault(true);
        searchView.setQueryHint(getResources().getString(R.string.query_hint_labs));
        // The box starts with the list's current search string; false means the query is not
        // submitted.
        searchView.setQuery(labCenter.getSearchString(), false);
        searchView.setOnQueryTextListener(this);
        
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button closes the activity.
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        if (item == searchItem)
            labCenter.setDisplay(DataDisplay.Search);
        
        return true;   // OK to expand
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        if (item == searchItem)
            labCenter.setDisplay(DataDisplay.All);
        
        return true;   // OK to collapse
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each keystroke updates the list's search string.
        labCenter.setSearchString(newText);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // do nothing
        return false;
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        if (tab == tabAll)
            labCenter.setDisplay(DataDisplay.All);
        else if (tab == tabFavorite)
            labCenter.setDisplay(DataDisplay.Favorite);
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onDisplayReset() {
        ActionBar actionBar = getActionBar();
        ActionBar.Tab newTab = null;
        // In Search mode newTab stays null, so the tab selection is left unchanged.
        switch (labCenter.getDisplay()) {
            case All:
                newTab = tabAll;
                break;
            case Favorite:
                newTab = tabFavorite;
                break;
            case Search:
            default:
                break;
        }
        // Selecting only when the tab differs keeps onTabSelected from firing again for the tab
        // already shown.
        if (actionBar != null && newTab != null && newTab != actionBar.getSelectedTab())
            actionBar.selectTab(newTab);
        if (searchView != null) {
            String dbsearch = labCenter.getSearchString();
            CharSequence query = searchView.getQuery();
            // The search strings are compared only when they differ in content: the list holding
            // "k" with an empty box sets "k", and an empty or null list string with "x" in the box
            // clears the box.
            if (dbsearch != null && dbsearch.length() != 0
                    ? !dbsearch.equals(query.toString())
                    : query != null && query.length() != 0) {
                searchView.setQuery(dbsearch, false);
            }
        }
    }

    /**
     * Callback method from {@link LabListFragment.Callbacks} indicating
     * that the given lab was selected.
     */
    @Override
    public void onItemSelected(Lab lab) {
        if (mTwoPane) {
            // In two-pane mode, show the detail view in this activity by
            // adding or replacing the detail fragment using a
            // fragment transaction.
            Bundle arguments = new Bundle();
            // The detail fragment looks the lab up by this id, and an id of 0 leaves it without a
            // lab.
            arguments.putInt(LabDetailFragment.ARG_LAB_ID, lab.getId());
            LabDetailFragment fragment = new LabDetailFragment();
            fragment.setArguments(arguments);
            // Replace keeps at most one detail fragment in the container, and no back stack entry
            // is added.
            getFragmentManager().beginTransaction()
                    .replace(R.id.lab_detail_container, fragment).commit();
        } else {
            // In single-pane mode, simply start the detail activity
            // for the selected item ID.
            Intent detailIntent = new Intent(this, LabDetailActivity.class);
            detailIntent.putExtra(LabDetailFragment.ARG_LAB_ID, lab.getId());
            startActivity(detailIntent);
        }
    }
    
}
