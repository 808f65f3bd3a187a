/*
 * Checks that the settings seek bar stores a text-size offset in preferences and applies it to its
 * preview and to a detail screen opened later. It also checks that the booklet button fires a view
 * intent for the URL string resource.
 */
package com.LorreZo.v2010;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Test
	public void seekBarAdjustsTextSizeAndBookletOpensItsAddress() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		TextView preview = (TextView) settings.findViewById(R.id.settings_text);
		float density = settings.getResources().getDisplayMetrics().scaledDensity;
		// getTextSize returns pixels, so dividing by scaledDensity turns base into the preview's
		// size in sp before any adjustment.
		float base = preview.getTextSize() / density;

		SeekBar size = (SeekBar) settings.findViewById(R.id.settings_size);
		// The middle of the bar means no change: with a max of 20, progress 13 should store an
		// AdjustSize of 3 and enlarge the preview by 3 sp.
		size.setProgress(size.getMax() / 2 + 3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, settings.getSharedPreferences((String) null, Context.MODE_PRIVATE).getInt("AdjustSize", 0));
		assertEquals(base + 3, preview.getTextSize() / density, 0.01f);

		// a detail opened afterwards draws its text larger by as many sp
		Intent open = new Intent(settings, DrugDetailActivity.class).putExtra("drug_id", 1);
		DrugDetailActivity drug = Robolectric.buildActivity(DrugDetailActivity.class, open).setup().get();
		TextView detail = (TextView) drug.findViewById(R.id.drug_detail);
		// The drug detail starts from the detail_font_size dimension, converted to sp the same
		// way, so with AdjustSize 3 its text should measure that size plus 3 sp.
		float layoutSize = settings.getResources().getDimension(R.dimen.detail_font_size) / density;
		assertEquals(layoutSize + 3, detail.getTextSize() / density, 0.01f);

		settings.findViewById(R.id.settings_booklet).performClick();
		Intent view = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The intent carries the booklet address as its data, so whatever app handles ACTION_VIEW
		// for it opens it.
		assertEquals(settings.getString(R.string.settings_booklet_url), view.getDataString());
	}
}
