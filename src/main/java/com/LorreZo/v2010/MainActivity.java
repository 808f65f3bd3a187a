/*
 * Home screen that sends each options-menu item and each clicked entry to another screen, a web
 * view of a linked page, or a mail app. onClick picks the target by the clicked view's id, and ids
 * it does not list do nothing. The PICU entry reads the "PICU" flag from the same null-named
 * preferences that PedCalcStoreFragment writes "PedCalc" to, so an unrecorded purchase leads to
 * the store screen instead of the list.
 */
package com.LorreZo.v2010;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * The home screen: one entry for each part of the app.
 */
public class MainActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home, menu);
		// Activity's default returns true, so the inflated menu is shown.
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_search:
			startActivity(new Intent(this, SearchActivity.class));
			return true;
		case R.id.license:
			startActivity(new Intent(this, MainStoreActivity.class));
			return true;
		}
		// Unlisted items fall back to the default handling, which does not consume them.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Handles the home screen's entries.
	 * 
	 * @param view
	 *            The entry that was clicked.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.lorrezo:
			startActivity(new Intent(this, DrugListActivity.class));
			break;
		case R.id.codeblue:
			startActivity(new Intent(this, CodeBlueActivity.class));
			break;
		case R.id.picu:
			// The PICU drips are a purchase: the store until it is recorded.
			boolean picu = getSharedPreferences((String) null, Context.MODE_PRIVATE)
					.getBoolean("PICU", false);
			startActivity(new Intent(this, picu ? PicuListActivity.class : PicuStoreActivity.class));
			break;
		case R.id.pedcalc:
			startActivity(new Intent(this, PedCalcListActivity.class));
			break;
		case R.id.lab:
			startActivity(new Intent(this, LabListActivity.class));
			break;
		case R.id.cardiac:
			startActivity(new Intent(this, CardioListActivity.class));
			break;
		case R.id.facebook:
			// The page address comes from a string resource and opens in whichever app handles
			// ACTION_VIEW for it.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.facebook_contact))));
			break;
		case R.id.settings:
			startActivity(new Intent(this, SettingsActivity.class));
			break;
		case R.id.feedback:
			// ACTION_SENDTO with a mailto URI is offered only to mail apps; the address, subject
			// and chooser title all come from string resources.
			Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",
					getString(R.string.feedback_contact), null));
			mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));
			startActivity(Intent.createChooser(mail, getString(R.string.feedback_chooser)));
			break;
		}
	}
}
