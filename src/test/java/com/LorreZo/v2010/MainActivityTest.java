/*
 * Clicks each home-screen entry and menu item and checks the activity or intent it starts,
 * including the PICU entry before and after its purchase flag is set.
 */
package com.LorreZo.v2010;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * getNextStartedActivity returns the oldest intent not yet taken and removes it, so each check
	 * sees what the last click started; with none queued the call on null throws.
	 */
	private static String started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	private static String clicked(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return started(activity);
	}

	@Test
	public void entriesStartTheirScreens() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(DrugListActivity.class.getName(), clicked(home, R.id.lorrezo));
		assertEquals(CodeBlueActivity.class.getName(), clicked(home, R.id.codeblue));
		assertEquals(LabListActivity.class.getName(), clicked(home, R.id.lab));
		assertEquals(CardioListActivity.class.getName(), clicked(home, R.id.cardiac));
		assertEquals(SettingsActivity.class.getName(), clicked(home, R.id.settings));

		// unpaid, PICU is the store
		assertEquals(PicuStoreActivity.class.getName(), clicked(home, R.id.picu));
		// The flag is stored after the activity was created, and the next click already follows
		// it, so the entry reads the flag at click time.
		home.getSharedPreferences((String) null, Context.MODE_PRIVATE).edit().putBoolean("PICU", true).commit();
		assertEquals(PicuListActivity.class.getName(), clicked(home, R.id.picu));

		home.findViewById(R.id.facebook).performClick();
		// This entry starts an intent whose data string is the contact string resource.
		Intent view = shadowOf(home).getNextStartedActivity();
		assertEquals(home.getString(R.string.facebook_contact), view.getDataString());

		home.findViewById(R.id.feedback).performClick();
		// Feedback goes through a chooser: its title is one string resource, and the wrapped
		// intent carries the address as its data's scheme-specific part, plus a subject.
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(home.getString(R.string.feedback_chooser), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(home.getString(R.string.feedback_contact), mail.getData().getSchemeSpecificPart());
		assertEquals(home.getString(R.string.feedback_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));

		// Menu items are clicked through Robolectric's shadow without opening the menu.
		shadowOf(home).clickMenuItem(R.id.menu_search);
		assertEquals(SearchActivity.class.getName(), started(home));
		shadowOf(home).clickMenuItem(R.id.license);
		assertEquals(MainStoreActivity.class.getName(), started(home));
	}
}
