/*
 * Runs more calculators through the helpers of PedCalcPart1Test, each opened by its data Id, and
 * compares results as exact strings. These tests also show mode and unit buttons clearing choices
 * or relabelling parts of the form.
 */
package com.LorreZo.v2010.PedCalc;

import static com.LorreZo.v2010.PedCalc.PedCalcPart1Test.checked;
import static com.LorreZo.v2010.PedCalc.PedCalcPart1Test.click;
import static com.LorreZo.v2010.PedCalc.PedCalcPart1Test.open;
import static com.LorreZo.v2010.PedCalc.PedCalcPart1Test.shows;
import static com.LorreZo.v2010.PedCalc.PedCalcPart1Test.text;
import static com.LorreZo.v2010.PedCalc.PedCalcPart1Test.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.LorreZo.v2010.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Calculators CreatClearanceEstimated to GOS, opened from the PedCalc detail screen by their data Id. */
@RunWith(RobolectricTestRunner.class)
public class PedCalcPart1bTest {

	@Test
	public void creatClearanceEstimatedForAChild() {
		Activity a = open(10);
		// term then child leaves only child on, and before any calculation the result shows the
		// unit_child text.
		click(a, R.id.term, R.id.child);
		assertFalse(checked(a, R.id.term));
		assertEquals(a.getString(R.string.unit_child), text(a, R.id.result));
		type(a, R.id.plasma, "44.2");
		type(a, R.id.weight, "20");
		type(a, R.id.height, "110");
		click(a, R.id.calculate);
		// 0.55 * 110 / (44.2 / 88.4) * sqrt(20 * 110 / 3600) / 1.73
		assertEquals("Creatinine clearance: 54.7 ml/min", text(a, R.id.result));
	}

	@Test
	public void creatClearanceMeasured() {
		Activity a = open(11);
		type(a, R.id.time, "24");
		type(a, R.id.volume, "500");
		type(a, R.id.urine, "5");
		type(a, R.id.plasma, "50");
		type(a, R.id.weight, "20");
		type(a, R.id.height, "110");
		click(a, R.id.calculate);
		// 5 * 500 / 24 * 1000 / 50 / 60 = 34.72 ml/min, * 1.73 / sqrt(20 * 110 / 3600)
		assertEquals("Creatinine clearance: 76.8 ml/min/1.73 m²", text(a, R.id.result));
	}

	@Test
	public void dripRateInKgThenLb() {
		Activity a = open(13);
		type(a, R.id.weight, "10");
		// A dose button shows its result at once, without calculate: 10 kg with dose4 gives 15.0
		// mg in 50 ml, and result2 shows that dose's unit text.
		click(a, R.id.dose4);
		assertEquals("15.0 mg in 50 ml", text(a, R.id.result));
		assertEquals(a.getString(R.string.driprate_unit4), text(a, R.id.result2));
		// Switching to lb turns kg off and also clears the chosen dose, so a dose has to be picked
		// again.
		click(a, R.id.lb);
		assertFalse(checked(a, R.id.kg));
		assertFalse(checked(a, R.id.dose4));
		type(a, R.id.weight, "22");
		click(a, R.id.dose8);
		// 22 / 2.2 * 30
		assertEquals("300 mg in 50 ml", text(a, R.id.result));
	}

	@Test
	public void ettForAChildAndANeonate() {
		Activity a = open(12);
		assertTrue(checked(a, R.id.child));
		type(a, R.id.value, "4");
		click(a, R.id.calculate);
		// An age of 4 fits age / 4 + 4 = 5.0 for the tube, age / 2 + 12 = 14 for the oral depth
		// and age / 2 + 15 = 17 for the nasal depth.
		assertEquals("Tube size: 5.0 mm", text(a, R.id.result));
		assertEquals("Oral depth: 14.0 cm", text(a, R.id.result2));
		assertEquals("Nasal depth: 17.0 cm", text(a, R.id.result3));
		// Two clicks on neonate leave it on and child off, and the unit label turns to grams.
		click(a, R.id.neonate, R.id.neonate);
		assertTrue(checked(a, R.id.neonate));
		assertFalse(checked(a, R.id.child));
		assertEquals(a.getString(R.string.grams), text(a, R.id.unit));
		type(a, R.id.value, "1500");
		click(a, R.id.calculate);
		assertEquals("Tube size: 3.0 mm", text(a, R.id.result));
		// For a neonate the nasal depth is given as a range.
		assertEquals("Nasal depth: 7.0 to 8.0 cm", text(a, R.id.result3));
	}

	@Test
	public void feNa() {
		Activity a = open(14);
		type(a, R.id.na_plasma, "140");
		type(a, R.id.na_urine, "70");
		type(a, R.id.creat_plasma, "100");
		type(a, R.id.creat_urine, "5");
		click(a, R.id.calculate);
		// 70 * 100 / (140 * 5 * 10)
		assertEquals("FeNa: 1.00 %", text(a, R.id.result));
	}

	@Test
	public void maintenanceFluid() {
		Activity a = open(15);
		type(a, R.id.weight, "15");
		click(a, R.id.calculate);
		// 1000 + 5 * 50, and that / 24
		assertEquals("1250 ml per 24 hours, 52.1 ml/h", text(a, R.id.result));
	}

	@Test
	public void gcsSumsAndInfantModeResets() {
		Activity a = open(16);
		assertTrue(checked(a, R.id.gcs_lr));
		// Only one eye choice stays on, since e3 replaces e2; 3 + 4 + 5 = 12.
		click(a, R.id.gcs_e2, R.id.gcs_e3, R.id.gcs_v4, R.id.gcs_m5);
		assertFalse(checked(a, R.id.gcs_e2));
		assertEquals("GCS 12 (E3 V4 M5)", text(a, R.id.result));
		// Switching to infant mode clears every choice, gives v2 its infant label and puts the
		// hint back.
		click(a, R.id.gcs_li);
		assertFalse(checked(a, R.id.gcs_lr));
		assertFalse(checked(a, R.id.gcs_e3));
		assertEquals(a.getString(R.string.gcs_v2i), text(a, R.id.gcs_v2));
		assertEquals(a.getString(R.string.gcs_hint), text(a, R.id.result));
	}

	@Test
	public void gosShowsItsClasses() {
		Activity a = open(17);
		// This class page has no inputs; the test only finds one class text in the item container.
		assertTrue(shows(a.findViewById(R.id.pedcalc_item_container), a.getString(R.string.gos5_text)));
	}
}
