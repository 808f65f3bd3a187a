/*
 * Drives the pediatric calculator list the way a user would, starting it from the home screen
 * button with openList. The helpers fetch the list fragment's ListView, inflate a row at a
 * position, and click a row and then idle the main looper, so posted work has run before the
 * assertions. The tests check the rows, tabs, search filtering and padlock, and the detail screen
 * a click opens with its favorite and note tools. They also check that a large screen puts the
 * calculator in a side pane instead of starting a new activity.
 */
package com.LorreZo.v2010;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PedCalcListTest {
	// rows of the All list: Gentamicin dosing (premium, Id 18), Target height (Id 19)
	static final int GENTA = 17, HEIGHT = 18;

	static PedCalcListActivity openList() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.pedcalc).performClick();
		// The list activity is built from the intent the home button actually started rather than
		// a fresh one, so it gets whatever the home screen put into that intent.
		return Robolectric.buildActivity(PedCalcListActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
	}

	static ListView list(PedCalcListActivity activity) {
		return ((PedCalcListFragment) activity.getFragmentManager().findFragmentById(R.id.pedcalc_list)).getListView();
	}

	static View row(ListView list, int position) {
		// The adapter is asked for a row with no view to reuse, so each call shows the state at
		// that moment; the padlock check after the preference commit relies on this.
		return list.getAdapter().getView(position, null, list);
	}

	static void click(ListView list, int position) {
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
		// The click may post its work to the main looper, and idling the looper runs that work
		// before the test looks for a started activity or a fragment.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void listFromHomeHasTabsSearchAndPadlock() {
		PedCalcListActivity activity = openList();
		ListView list = list(activity);
		assertEquals(2, activity.getActionBar().getTabCount());
		assertEquals(33, list.getAdapter().getCount());
		assertEquals("Gentamicin dosing", text(row(list, GENTA), R.id.pedcalc));
		assertEquals(View.VISIBLE, row(list, GENTA).findViewById(R.id.padlock).getVisibility());
		assertEquals(View.GONE, row(list, HEIGHT).findViewById(R.id.padlock).getVisibility());
		// Writing PedCalc = true to these preferences unlocks the premium row without a purchase,
		// and commit writes it at once, so the next row fetched for GENTA hides its padlock.
		activity.getSharedPreferences((String) null, 0).edit().putBoolean("PedCalc", true).commit();
		assertEquals(View.GONE, row(list, GENTA).findViewById(R.id.padlock).getVisibility());

		activity.getActionBar().selectTab(activity.getActionBar().getTabAt(1));
		// The second tab lists favorites, as the next test shows, and it starts empty.
		assertEquals(0, list.getAdapter().getCount());
		activity.getActionBar().selectTab(activity.getActionBar().getTabAt(0));

		MenuItem search = shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search);
		search.expandActionView();
		((SearchView) search.getActionView()).setQuery("glasgow", false);
		// The query "glasgow" narrows the 33 rows to 2, and collapsing the search view brings back
		// all 33.
		assertEquals(2, list.getAdapter().getCount());
		search.collapseActionView();
		assertEquals(33, list.getAdapter().getCount());
	}

	@Test
	public void calculatorOpensWithItsTextFavoriteAndNote() {
		PedCalcListActivity activity = openList();
		// On the default screen size the click starts PedCalcDetailActivity, and the test captures
		// that activity below.
		click(list(activity), HEIGHT);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		ActivityController<PedCalcDetailActivity> controller = Robolectric.buildActivity(PedCalcDetailActivity.class, intent).setup();
		PedCalcDetailActivity detail = controller.get();
		assertEquals("Target height", text(detail.getWindow().getDecorView(), R.id.pedcalc_header));
		assertEquals("Target height: enter the values below.", text(detail.getWindow().getDecorView(), R.id.pedcalc_detail));
		// The calculator is a child fragment nested inside the detail fragment, so it is found
		// through the child fragment manager.
		assertTrue(detail.getFragmentManager().findFragmentById(R.id.pedcalc_detail_container).getChildFragmentManager()
				.findFragmentById(R.id.pedcalc_item_container) instanceof PedCalcHeightFragment);

		detail.findViewById(R.id.tool_favorite).performClick();
		detail.findViewById(R.id.tool_note).performClick();
		((EditText) detail.findViewById(R.id.pedcalc_note)).setText("tall parents");
		// Clicking the note tool twice, with the text set between the clicks, stores the note in
		// the shared data record.
		detail.findViewById(R.id.tool_note).performClick();
		// Id 19 is the calculator that the HEIGHT row (position 18) opened.
		PedCalc height = ((LorreZoApp) detail.getApplication()).getDataCenter().pedCalc().getIndex(19);
		assertEquals("tall parents", height.getNote());
		activity.getActionBar().selectTab(activity.getActionBar().getTabAt(1));
		// The list activity is still open and now shows the same calculator on its favorites tab,
		// so the favorite click reached the shared data.
		assertEquals(height, list(activity).getAdapter().getItem(0));

		// turning the device keeps one calculator on the screen
		controller.recreate();
		// recreate() destroys the activity and restores it. A calculator added again on top of the
		// restored one would make two children, so a count of one shows it is not duplicated.
		assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.pedcalc_item_container)).getChildCount());
	}

	@Test
	@Config(qualifiers = "large")
	public void largeScreenOpensTheCalculatorBesideTheList() {
		PedCalcListActivity activity = openList();
		click(list(activity), HEIGHT);
		// On a large screen the click starts no activity, and the detail fragment fills the
		// container beside the list instead.
		assertNull(shadowOf(activity).getNextStartedActivity());
		PedCalcDetailFragment detail = (PedCalcDetailFragment) activity.getFragmentManager().findFragmentById(R.id.pedcalc_detail_container);
		assertEquals("Target height", text(detail.getView(), R.id.pedcalc_header));

		// unpaid, a premium calculator goes to PedCalcDetailActivity and its store, not the pane
		click(list(activity), GENTA);
		assertEquals(18, shadowOf(activity).getNextStartedActivity().getIntExtra(PedCalcDetailFragment.ARG_PEDCALC_ID, 0));
		// The pane still holds the same Target height fragment, untouched by the premium click.
		assertEquals(detail, activity.getFragmentManager().findFragmentById(R.id.pedcalc_detail_container));

		// nor from the results of a search
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().visible().get();
		((SearchView) shadowOf(search).getOptionsMenu().findItem(R.id.menu_search).getActionView()).setQuery("gentamicin", true);
		ListView results = ((ListFragment) search.getFragmentManager().findFragmentById(R.id.search_list)).getListView();
		// A click on a search result takes the same route: the unpaid premium calculator opens as
		// an activity carrying its Id.
		results.performItemClick(null, 1, results.getAdapter().getItemId(1));
		assertEquals(18, shadowOf(search).getNextStartedActivity().getIntExtra(PedCalcDetailFragment.ARG_PEDCALC_ID, 0));
	}
}
