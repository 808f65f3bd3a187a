package com.LorreZo.v2010;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.LorreZo.v2010.PedCalc.PedCalcHeightFragment;
import com.LorreZo.v2010.data.PedCalc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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

	@Test
	public void calculatorOpensWithItsTextFavoriteAndNote() {
		PedCalcListActivity activity = openList();
		click(list(activity), "Target height");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PedCalcDetailActivity.class.getName(), intent.getComponent().getClassName());
		PedCalcDetailActivity detail = Robolectric.buildActivity(PedCalcDetailActivity.class, intent).setup().get();
		assertEquals("Target height", ((TextView) detail.findViewById(R.id.pedcalc_header)).getText().toString());
		assertEquals("Target height: enter the values below.", ((TextView) detail.findViewById(R.id.pedcalc_detail)).getText().toString());
		assertTrue(detail.getFragmentManager().findFragmentById(R.id.pedcalc_item_container) instanceof PedCalcHeightFragment);

		detail.findViewById(R.id.tool_favorite).performClick();
		detail.findViewById(R.id.tool_note).performClick();
		((EditText) detail.findViewById(R.id.pedcalc_note)).setText("tall parents");
		detail.findViewById(R.id.tool_note).performClick();
		PedCalc height = ((LorreZoApp) detail.getApplication()).getDataCenter().pedCalc().getIndex(19);
		assertEquals("tall parents", height.getNote());
		activity.getActionBar().selectTab(activity.getActionBar().getTabAt(1));
		assertEquals(1, list(activity).getAdapter().getCount());
		assertEquals(height, list(activity).getAdapter().getItem(0));
	}

	@Test
	@Config(qualifiers = "large")
	public void largeScreenOpensTheCalculatorBesideTheList() {
		PedCalcListActivity activity = openList();
		click(list(activity), "Target height");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		PedCalcDetailFragment detail = (PedCalcDetailFragment) activity.getFragmentManager().findFragmentById(R.id.pedcalc_detail_container);
		assertEquals("Target height", ((TextView) detail.getView().findViewById(R.id.pedcalc_header)).getText().toString());

		// unpaid, a premium calculator goes to PedCalcDetailActivity and its store, not the pane
		click(list(activity), "Gentamicin dosing");
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(18, intent.getIntExtra(PedCalcDetailFragment.ARG_PEDCALC_ID, 0));
		assertEquals(detail, activity.getFragmentManager().findFragmentById(R.id.pedcalc_detail_container));
	}
}
