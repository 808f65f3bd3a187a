package com.LorreZo.v2010;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PedCalcListTest {

	static PedCalcListActivity openList() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.pedcalc).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		return Robolectric.buildActivity(PedCalcListActivity.class, intent).setup().visible().get();
	}

	static ListView list(PedCalcListActivity activity) {
		return ((PedCalcListFragment) activity.getFragmentManager().findFragmentById(R.id.pedcalc_list)).getListView();
	}

	static View row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.pedcalc)).getText().toString()))
				return row;
		}
		return null;
	}

	static void click(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.pedcalc)).getText().toString()))
				list.performItemClick(null, i, list.getAdapter().getItemId(i));
		}
	}

	@Test
	public void listFromHomeHasTabsSearchAndPadlock() {
		PedCalcListActivity activity = openList();
		ListView list = list(activity);
		assertEquals(2, activity.getActionBar().getTabCount());
		assertEquals(33, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, row(list, "Gentamicin dosing").findViewById(R.id.padlock).getVisibility());
		assertEquals(View.GONE, row(list, "A-a gradient").findViewById(R.id.padlock).getVisibility());

		activity.getActionBar().selectTab(activity.getActionBar().getTabAt(1));
		assertEquals(0, list.getAdapter().getCount());
		activity.getActionBar().selectTab(activity.getActionBar().getTabAt(0));

		android.view.MenuItem search = shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search);
		search.expandActionView();
		((SearchView) search.getActionView()).setQuery("glasgow", false);
		assertEquals(2, list.getAdapter().getCount());
		search.collapseActionView();
		assertEquals(33, list.getAdapter().getCount());
	}
}
