/*
 * Opens PedCalcDetailActivity with a calculator's data Id, fills its fields, presses its buttons
 * and checks the result TextViews. The static helpers here are shared: PedCalcPart1bTest imports
 * them, and PedCalcPart2Test builds its activities through open. Each result is compared as the
 * exact formatted string, so rounding and units are part of what is tested.
 */
package com.LorreZo.v2010.PedCalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.LorreZo.v2010.PedCalcDetailActivity;
import com.LorreZo.v2010.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Calculators AaGrad to Calcium, opened from the PedCalc detail screen by their data Id. */
@RunWith(RobolectricTestRunner.class)
public class PedCalcPart1Test {

	/**
	 * The Id goes in as the pedcalc_id extra; idling the main looper after setup lets work posted
	 * during creation run before any field is looked up.
	 */
	static Activity open(int pedCalcId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PedCalcDetailActivity.class)
			.putExtra("pedcalc_id", pedCalcId);
		Activity activity = Robolectric.buildActivity(PedCalcDetailActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * setText on an EditText fires its text watchers as typed input would.
	 */
	static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	/**
	 * Clicks run in the order given, so a later id in the same row can replace an earlier one.
	 */
	static void click(Activity a, int... ids) {
		for (int id : ids)
			a.findViewById(id).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static boolean checked(Activity a, int id) {
		return ((ToggleButton) a.findViewById(id)).isChecked();
	}

	/** True when a TextView below v shows exactly this text. */
	static boolean shows(View v, String s) {
		// Searches the view tree depth-first and stops at the first match; the whole text must
		// match, not just a part of it.
		if (v instanceof TextView && s.equals(((TextView) v).getText().toString()))
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), s))
					return true;
		return false;
	}

	@Test
	public void aaGradInMmHg() {
		Activity a = open(1);
		assertTrue(checked(a, R.id.kpa));
		// kPa is on by default; two clicks on mmHg leave it on and kPa off, so the unit buttons
		// act as a pair rather than as plain toggles.
		click(a, R.id.mmhg, R.id.mmhg);
		assertTrue(checked(a, R.id.mmhg));
		assertFalse(checked(a, R.id.kpa));
		type(a, R.id.fio2, "21");
		type(a, R.id.pao2, "90");
		type(a, R.id.paco2, "40");
		click(a, R.id.calculate);
		// 0.21 * 713 - 40 / 0.8 - 90
		assertEquals("A-a gradient: 9.73", text(a, R.id.result));
	}

	@Test
	public void anionGapAndAnEmptyFieldShowingTheHint() {
		Activity a = open(2);
		type(a, R.id.na, "140");
		type(a, R.id.cl, "104");
		type(a, R.id.hco3, "24");
		click(a, R.id.calculate);
		// 140 - (104 + 24) = 12.
		assertEquals("Anion gap: 12.0 mmol/L", text(a, R.id.result));
		// With chloride emptied there is no number to show, and the result shows the hint in its
		// place.
		type(a, R.id.cl, "");
		click(a, R.id.calculate);
		assertEquals(a.getString(R.string.aniongap_hint), text(a, R.id.result));
	}

	@Test
	public void apgarSumsOneChoicePerRow() {
		Activity a = open(3);
		// With four of the five rows answered, only the hint shows; a score appears once the last
		// row is chosen.
		click(a, R.id.apgar_a3, R.id.apgar_p3, R.id.apgar_g3, R.id.apgar_m3);
		assertEquals(a.getString(R.string.apgar_hint), text(a, R.id.result));
		click(a, R.id.apgar_r3);
		// Every row on its third choice sums to 10; moving two rows to their first choice drops it
		// to 6, so each first choice counts 2 less, and each row keeps only one choice.
		assertEquals("Apgar score: 10 of 10", text(a, R.id.result));
		click(a, R.id.apgar_a1, R.id.apgar_p1);
		assertFalse(checked(a, R.id.apgar_a3));
		assertTrue(checked(a, R.id.apgar_a1));
		assertEquals("Apgar score: 6 of 10", text(a, R.id.result));
	}

	@Test
	public void asaShowsItsClasses() {
		Activity a = open(4);
		View page = a.findViewById(R.id.pedcalc_item_container);
		assertTrue(shows(page, a.getString(R.string.asa1)));
		assertTrue(shows(page, a.getString(R.string.asa6_text)));
	}

	@Test
	public void baticScoresOnceAllTenAreAnswered() {
		Activity a = open(5);
		// Nine of the ten rows answered leave the result at the hint.
		click(a, R.id.batic_a2, R.id.batic_b2, R.id.batic_c1, R.id.batic_d1, R.id.batic_e1,
			R.id.batic_f1, R.id.batic_g2, R.id.batic_h1, R.id.batic_i1);
		assertEquals(a.getString(R.string.batic_hint), text(a, R.id.result));
		click(a, R.id.batic_j1);
		assertEquals("BATiC score: 7 of 18", text(a, R.id.result));
		// Choosing a1 clears a2 in the same row and lowers the sum by 4.
		click(a, R.id.batic_a1);
		assertFalse(checked(a, R.id.batic_a2));
		assertEquals("BATiC score: 3 of 18", text(a, R.id.result));
	}

	@Test
	public void bodyMassIndexFromPounds() {
		Activity a = open(6);
		// kg is on by default, and choosing lb turns it off.
		assertTrue(checked(a, R.id.kg));
		click(a, R.id.lb);
		assertFalse(checked(a, R.id.kg));
		type(a, R.id.weight, "66");
		type(a, R.id.height, "150");
		click(a, R.id.calculate);
		// 66 / 2.2 = 30 kg over 1.5 m squared
		assertEquals("BMI: 13.3 kg/m²", text(a, R.id.result));
	}

	@Test
	public void bodySurface() {
		Activity a = open(7);
		type(a, R.id.weight, "30");
		type(a, R.id.height, "150");
		click(a, R.id.calculate);
		// sqrt(30 * 150 / 3600)
		assertEquals("Body surface: 1.12 m²", text(a, R.id.result));
	}

	@Test
	public void burnFluids() {
		Activity a = open(8);
		type(a, R.id.weight, "20");
		type(a, R.id.surface, "30");
		click(a, R.id.calculate);
		// 2 * 20 * 30 / 8 and / 16; maintenance 1500 / 24
		assertEquals("Ringer's lactate: 150 ml/h for the first 8 hours, then 75 ml/h for the next 16 hours",
			text(a, R.id.result));
		assertEquals("Plus maintenance: 62.5 ml/h", text(a, R.id.result1));
	}

	@Test
	public void correctedCalcium() {
		Activity a = open(9);
		type(a, R.id.ca, "2.0");
		type(a, R.id.alb, "30");
		click(a, R.id.calculate);
		// (2.0 / 0.25 + 0.8 * (4 - 3)) * 0.25
		assertEquals("Corrected calcium: 2.20 mmol/L", text(a, R.id.result));
	}
}
