/*
 * Exercises the three purchase screens, for the main license, PICU and the premium calculator,
 * against IabHelper. Its purchase flow always posts a billing-unavailable failure, and its
 * inventory owns only the SKUs put into OWNED. With nothing owned, each store shows the failure
 * reason and enables its button again. With an SKU owned, the store records a preference and
 * finishes. buy presses the button and idles the main looper so the posted billing answers arrive;
 * clearOwned empties the static set after each test.
 */
package com.LorreZo.v2010.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.LorreZo.v2010.MainActivity;
import com.LorreZo.v2010.MainStoreActivity;
import com.LorreZo.v2010.PedCalc.PedCalcGentaFragment;
import com.LorreZo.v2010.PedCalcDetailActivity;
import com.LorreZo.v2010.PedCalcStoreFragment;
import com.LorreZo.v2010.PicuStoreActivity;
import com.LorreZo.v2010.PicuListActivity;
import com.LorreZo.v2010.R;
import com.LorreZo.v2010.SearchActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The three stores against the billing stand-in; only this test code makes an SKU owned. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	/**
	 * Here GENTA is the calculator's Id, not its list position as in the list test.
	 */
	static final int GENTA = 18;

	@After
	public void clearOwned() {
		// OWNED is static and outlives each test, so without clearing it the SKUs added by the
		// paid test would leave later stores already owned.
		IabHelper.OWNED.clear();
	}

	static PedCalcDetailActivity openCalc(int id) {
		// The detail activity is built straight from an intent carrying only the calculator Id.
		Intent intent = new Intent().putExtra("pedcalc_id", id);
		return Robolectric.buildActivity(PedCalcDetailActivity.class, intent).setup().get();
	}

	/** Presses purchase, checks the wait text, runs the billing answers; returns the message. */
	static String buy(Activity store, int button, int message) {
		store.findViewById(button).performClick();
		// The billing answers are only posted to the main looper, so right after the click the
		// button is disabled and the message still reads store_wait.
		assertFalse(store.findViewById(button).isEnabled());
		assertEquals(store.getString(R.string.store_wait), ((TextView) store.findViewById(message)).getText().toString());
		// Idling delivers the posted inventory and purchase answers, after which the message holds
		// the outcome.
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) store.findViewById(message)).getText().toString();
	}

	static boolean pref(Activity activity, String key) {
		return activity.getSharedPreferences((String) null, Context.MODE_PRIVATE).getBoolean(key, false);
	}

	static boolean has(View row, int id, String text) {
		TextView view = (TextView) row.findViewById(id);
		// A row without this view gives null, so has returns false for rows of other layouts
		// instead of throwing.
		return view != null && view.getText().toString().equals(text);
	}

	@Test
	public void unpaidStoresFailWithTheReasonAndUnlockNothing() {
		Activity main = Robolectric.buildActivity(MainStoreActivity.class).setup().get();
		Activity picu = Robolectric.buildActivity(PicuStoreActivity.class).setup().get();
		// a premium calculator opened unpaid shows the store, not the calculator
		Activity calc = openCalc(GENTA);
		assertTrue(calc.getFragmentManager().findFragmentById(R.id.pedcalc_detail_container) instanceof PedCalcStoreFragment);
		// The store fragment takes the detail container, so no calculator container is inflated at
		// all.
		assertNull(calc.findViewById(R.id.pedcalc_item_container));

		// The expected text is built from the same store_fail resource, formatted with the message
		// IabResult carries.
		String fail = main.getString(R.string.store_fail, "Billing is not available on this device.");
		assertEquals(fail, buy(main, R.id.main_purchase, R.id.main_message));
		assertEquals(fail, buy(picu, R.id.picu_purchase, R.id.picu_message));
		assertEquals(fail, buy(calc, R.id.pedcalc_purchase, R.id.pedcalc_message));
		for (Activity store : new Activity[] { main, picu, calc })
			assertFalse(store.isFinishing());
		assertTrue(main.findViewById(R.id.main_purchase).isEnabled());
		assertTrue(picu.findViewById(R.id.picu_purchase).isEnabled());
		assertTrue(calc.findViewById(R.id.pedcalc_purchase).isEnabled());
		assertFalse(pref(main, "License") || pref(main, "PICU") || pref(main, "PedCalc"));
		// After a failure the calculator's store also starts nothing.
		assertNull(shadowOf(calc).getNextStartedActivity());
	}

	@Test
	public void paidStoresRecordThePurchaseAndClose() {
		// Owning these SKUs makes the inventory report them, so each store records the purchase
		// even though the purchase flow itself still fails.
		IabHelper.OWNED.add("net.lorrezo.lorrezo.license");
		IabHelper.OWNED.add("net.lorrezo.lorrezo.picu");
		Activity main = Robolectric.buildActivity(MainStoreActivity.class).setup().get();
		buy(main, R.id.main_purchase, R.id.main_message);
		assertTrue(pref(main, "License"));
		assertTrue(main.isFinishing());

		Activity picu = Robolectric.buildActivity(PicuStoreActivity.class).setup().get();
		buy(picu, R.id.picu_purchase, R.id.picu_message);
		assertTrue(pref(picu, "PICU"));
		assertTrue(picu.isFinishing());

		// the premium calculator's store records the purchase and hands on its calculator
		IabHelper.OWNED.add("net.lorrezo.lorrezo.pedcalc");
		Activity store = openCalc(GENTA);
		buy(store, R.id.pedcalc_purchase, R.id.pedcalc_message);
		assertTrue(pref(store, "PedCalc"));
		assertTrue(store.isFinishing());
		// A second open, with PedCalc now true, shows the Gentamicin calculator itself instead of
		// the store.
		Activity calc = openCalc(GENTA);
		assertTrue(calc.getFragmentManager().findFragmentById(R.id.pedcalc_detail_container).getChildFragmentManager()
				.findFragmentById(R.id.pedcalc_item_container) instanceof PedCalcGentaFragment);

		// the home screen opens the PICU list, search shows the PICU section, the padlock is gone
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.picu).performClick();
		assertEquals(PicuListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().visible().get();
		((SearchView) shadowOf(search).getOptionsMenu().findItem(R.id.menu_search).getActionView()).setQuery("in", true);
		ListView results = ((ListFragment) search.getFragmentManager().findFragmentById(R.id.search_list)).getListView();
		boolean picuSection = false, genta = false;
		for (int i = 0; i < results.getAdapter().getCount(); i++) {
			View row = results.getAdapter().getView(i, null, results);
			// picuSection becomes true once any row carries the PICU list's title, and genta comes
			// from the padlock of the Gentamicin dosing row.
			picuSection |= has(row, R.id.search_title, search.getString(R.string.title_picu_list));
			if (has(row, R.id.pedcalc, "Gentamicin dosing"))
				genta = row.findViewById(R.id.padlock).getVisibility() == View.GONE;
		}
		assertTrue(picuSection && genta);
	}
}
