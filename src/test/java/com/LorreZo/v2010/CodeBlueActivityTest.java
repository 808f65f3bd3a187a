/*
 * Robolectric test of CodeBlueActivity's weight-based dose texts and its menu link to a
 * calculator. It enters a weight, clicks calculate, and compares each dose line. It also checks
 * the empty-weight case and the intent the ETT menu item starts.
 */
package com.LorreZo.v2010;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodeBlueActivityTest {

	@Test
	public void weightFillsTheDosesAndTheMenuOpensTheEtt() {
		CodeBlueActivity codeBlue = Robolectric.buildActivity(CodeBlueActivity.class).setup().get();
		EditText weight = (EditText) codeBlue.findViewById(R.id.weight);

		// At 20 kg each expected line scales with weight: 0.20 mg adrenaline is 0.01 mg per kg,
		// and 100 mg amiodarone is 5 mg per kg.
		weight.setText("20");
		codeBlue.findViewById(R.id.calculate).performClick();
		assertEquals("Adrenaline: 2.0 ml (0.20 mg)", text(codeBlue, R.id.codeblue_adrenaline));
		assertEquals("Atropine: 0.40 mg", text(codeBlue, R.id.codeblue_atropine));
		assertEquals("Fentanyl: 40.0 µg", text(codeBlue, R.id.codeblue_fentanyl));
		assertEquals("Ketamine: 20.0 – 40.0 mg", text(codeBlue, R.id.codeblue_ketamine));
		assertEquals("Etomidate: 4.0 – 12.0 mg", text(codeBlue, R.id.codeblue_etomidate));
		assertEquals("Midazolam: 2.0 – 6.0 mg", text(codeBlue, R.id.codeblue_midazolam));
		assertEquals("Rocuronium: 12.0 – 20.0 mg", text(codeBlue, R.id.codeblue_rocuronium));
		assertEquals("Succinylcholine: 20.0 – 40.0 mg", text(codeBlue, R.id.codeblue_succinylcholine));
		assertEquals("Adenosine: 2.0 mg, then 4.0 mg", text(codeBlue, R.id.codeblue_adenozine));
		assertEquals("Amiodarone: 100.0 mg", text(codeBlue, R.id.codeblue_amiodarone));
		assertEquals("Lidocaine: 20.0 mg", text(codeBlue, R.id.codeblue_lidocaine));

		// from 60 kg amiodarone stays at its 300 mg maximum
		weight.setText("80");
		codeBlue.findViewById(R.id.calculate).performClick();
		assertEquals("Amiodarone: 300.0 mg", text(codeBlue, R.id.codeblue_amiodarone));

		// The hint is cleared first, so the assertion proves the activity set weight_please; each
		// dose line falls back to its resource label.
		weight.setText("");
		weight.setHint(null);
		codeBlue.findViewById(R.id.calculate).performClick();
		assertEquals(codeBlue.getString(R.string.weight_please), weight.getHint().toString());
		assertEquals(codeBlue.getString(R.string.codeblue_adrenaline), text(codeBlue, R.id.codeblue_adrenaline));
		assertEquals(codeBlue.getString(R.string.codeblue_lidocaine), text(codeBlue, R.id.codeblue_lidocaine));

		// The shadow's options menu supplies the real item; the started intent is recorded instead
		// of launched.
		codeBlue.onOptionsItemSelected(shadowOf(codeBlue).getOptionsMenu().findItem(R.id.menu_ett));
		Intent ett = shadowOf(codeBlue).getNextStartedActivity();
		assertEquals(PedCalcDetailActivity.class.getName(), ett.getComponent().getClassName());
		// The calculator id travels under the "pedcalc_id" extra.
		assertEquals(12, ett.getIntExtra("pedcalc_id", 0));
	}

	private static String text(CodeBlueActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
