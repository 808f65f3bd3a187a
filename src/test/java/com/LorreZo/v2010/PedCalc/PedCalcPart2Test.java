/*
 * Drives the calculators with data Ids 18 to 33 through PedCalcPart1Test.open, keeping the opened
 * activity in a field so the short helpers need only a view id. Expected texts are built from the
 * app's own format strings and the test's numbers. Each assertion therefore checks the values and
 * their rounding as those strings format them, not the wording. The drug-level calculators share
 * one form, which levels fills in a fixed order before pressing calculate.
 */
package com.LorreZo.v2010.PedCalc;

import static com.LorreZo.v2010.PedCalc.PedCalcPart1Test.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.LorreZo.v2010.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Calculators Genta to Vanco, opened by their data Id as from the PedCalc list. */
@RunWith(RobolectricTestRunner.class)
public class PedCalcPart2Test {

	private final Application app = RuntimeEnvironment.getApplication();
	private Activity a;

	/**
	 * Before each test the PedCalc flag is stored as true in the same null-named preferences that
	 * ListScreensTest and MainActivityTest use for the PICU flag.
	 */
	@Before
	public void paidUser() {
		app.getSharedPreferences((String) null, Context.MODE_PRIVATE).edit().putBoolean("PedCalc", true).commit();
	}

	/**
	 * Replaces the field, so every helper acts on the last activity opened.
	 */
	private void open(int id) {
		a = PedCalcPart1Test.open(id);
	}

	private void type(int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	private void click(int id) {
		a.findViewById(id).performClick();
	}

	private boolean checked(int id) {
		return ((CompoundButton) a.findViewById(id)).isChecked();
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Formats through the string resource the screen uses; the arguments must fit its placeholders
	 * in number and type.
	 */
	private String str(int id, Object... args) {
		return app.getString(id, args);
	}

	/**
	 * Fills all eight fields, then presses calculate once; the result depends on every field being
	 * set first.
	 */
	private void levels(String weight, String dose, String interval, String infusion,
			String trough, String peak, String desiredTrough, String desiredPeak) {
		type(R.id.weight, weight);
		type(R.id.dose, dose);
		type(R.id.interval, interval);
		type(R.id.infusion, infusion);
		type(R.id.measured_through, trough);
		type(R.id.measured_peak, peak);
		type(R.id.desired_through, desiredTrough);
		type(R.id.desired_peak, desiredPeak);
		click(R.id.calculate);
	}

	@Test
	public void genta() {
		open(18);
		// Ke = ln(8/1) / (8 - 0.5 - 0.25 - 1) = 0.3327, t1/2 = 2.083, new interval ln(10)/Ke + 1.5 = 8.42
		levels("20", "100", "8", "30", "1", "8", "1", "10");
		// result1 holds Ke and the half-life traced above, and result shows 126.2 with the new
		// interval of 8.42.
		assertEquals(str(R.string.genta_text1, 0.3327, 2.083), text(R.id.result1));
		assertEquals(str(R.string.genta_text, 126.2, 8.42), text(R.id.result));
		assertEquals(str(R.string.genta_text3, 8.876, 0.4438), text(R.id.result3));
	}

	@Test
	public void vanco() {
		open(33);
		// Ke = ln(4) / (6 - 1 - 0.25 - 1) = 0.3697, t1/2 = 1.8746, new interval ln(3)/Ke + 2 = 4.97
		levels("20", "300", "6", "60", "10", "40", "10", "30");
		// Same form as genta, with its own strings, and the third check reads result2 instead of
		// result3.
		assertEquals(str(R.string.vanco_text1, 0.3697, 1.8746), text(R.id.result1));
		assertEquals(str(R.string.vanco_text, 212.3, 4.97), text(R.id.result));
		assertEquals(str(R.string.vanco_text2, 57.89, 9.117), text(R.id.result2));
	}

	@Test
	public void heightOfABoyAndSexStaysSingle() {
		open(19);
		click(R.id.boy);
		type(R.id.father, "180");
		type(R.id.mother, "166");
		click(R.id.calculate);
		// (180 + 166 + 13) / 2 = 179.5, band 171 to 188
		assertEquals(str(R.string.height_text, 179.5, 171.0, 188.0), text(R.id.result));
		// Two clicks on girl leave it on and boy off, so the sex buttons act as one choice.
		click(R.id.girl);
		click(R.id.girl);
		assertTrue(checked(R.id.girl));
		assertFalse(checked(R.id.boy));
	}

	@Test
	public void heparineWritesItsAdviceIntoTheDetailText() {
		open(20);
		type(R.id.aptt, "70");
		// Here the advice replaces the pedcalc_detail text instead of going to a result view; an
		// aPTT of 70 gives the heparine_text3 advice.
		click(R.id.calculate);
		assertEquals(str(R.string.heparine_text3), text(R.id.pedcalc_detail));
	}

	@Test
	public void lungFunctionsOfABoy() {
		open(21);
		click(R.id.boy);
		type(R.id.height, "140");
		type(R.id.age, "10");
		click(R.id.calculate);
		// peak flow 5 * 140 - 380 -+ 75; VC 0.1524 * 140 / 2.54 - 0.214 - 4.65 = 3.536
		assertEquals(str(R.string.lungfunctions_text1, 245.0, 395.0), text(R.id.result1));
		assertEquals(str(R.string.lungfunctions_text2, 3.536), text(R.id.result2));
	}

	@Test
	public void meldWithAndWithoutDialysis() {
		open(22);
		assertTrue(checked(R.id.no));
		type(R.id.bilirubin, "34.2");
		type(R.id.inr, "2");
		type(R.id.creat, "176.8");
		click(R.id.calculate);
		// all three are 2: 10 * ((0.957 + 0.378 + 1.12) * ln 2 + 0.643) = 23.4
		assertEquals(str(R.string.meld_text, 23.4), text(R.id.result));
		// creatinine above 4 mg/dl counts as 4
		type(R.id.creat, "442");
		// 442 / 88.4 = 5 mg/dl, above the cap, so ln 4 replaces ln 2 in the creatinine term.
		click(R.id.calculate);
		assertEquals(str(R.string.meld_text, 30.1), text(R.id.result));
		click(R.id.yes);
		assertFalse(checked(R.id.no));
		click(R.id.calculate);
		// creatinine 4: 10 * (0.957 * ln 4 + 1.498 * ln 2 + 0.643) = 30.1
		assertEquals(str(R.string.meld_text, 30.1), text(R.id.result));
	}

	@Test
	public void classificationPagesShowTheirClasses() {
		// Each class page is checked by one text; open replaces the field, so the second check
		// reads the second page.
		open(23);
		assertTrue(shows(a.findViewById(R.id.pedcalc_item_container), str(R.string.class4_text)));
		open(24);
		assertTrue(shows(a.findViewById(R.id.pedcalc_item_container), str(R.string.naca7_text)));
	}

	@Test
	public void neonatalLinesAndTheirRange() {
		open(25);
		type(R.id.distance, "10");
		click(R.id.calculate);
		// UVC 0.67 * 10 - 1.17 = 5.53, UAC 1.25 * 10 - 0.5 = 12
		assertEquals(str(R.string.neonatallines_text, 5.53), text(R.id.result));
		assertEquals(str(R.string.neonatallines_text1, 12.0), text(R.id.result1));
		type(R.id.distance, "40");
		click(R.id.calculate);
		// A distance of 40 falls outside the range: result shows a hint, and result1 is emptied
		// rather than left at 12.
		assertEquals(str(R.string.neonatallines_hint1), text(R.id.result));
		assertEquals("", text(R.id.result1));
	}

	@Test
	public void oxygenIndexInKpaThenMmhg() {
		open(26);
		type(R.id.fio2, "60");
		type(R.id.map, "15");
		type(R.id.pao2, "10");
		click(R.id.calculate);
		// 60 * 15 / (7.5 * 10) = 12
		assertEquals(str(R.string.oxygenindex_text, 12.0), text(R.id.result));
		// In mmHg the 7.5 factor drops out: 60 * 15 / 10 = 90.
		click(R.id.mmhg);
		assertFalse(checked(R.id.kpa));
		click(R.id.calculate);
		assertEquals(str(R.string.oxygenindex_text, 90.0), text(R.id.result));
	}

	@Test
	public void pao2InKpaThenMmhg() {
		open(28);
		type(R.id.fio2, "50");
		type(R.id.pao2, "10");
		click(R.id.calculate);
		// 7.5 * 10 / 0.5 = 150 mmHg, 20 kPa
		assertEquals(str(R.string.pao2_text2, 150.0, 20.0), text(R.id.result));
		click(R.id.mmhg);
		type(R.id.fio2, "40");
		type(R.id.pao2, "80");
		click(R.id.calculate);
		// In mmHg, 80 / 0.4 = 200, shown with the one-value text instead of the two-unit one.
		assertEquals(str(R.string.pao2_text, 200.0), text(R.id.result));
	}

	@Test
	public void traumaScore() {
		open(27);
		// a2 replaces a1 in its row, and a single answered row still shows the hint.
		click(R.id.pts_a1);
		click(R.id.pts_a2);
		assertFalse(checked(R.id.pts_a1));
		assertEquals(str(R.string.pts_hint), text(R.id.result));
		for (int id : new int[] { R.id.pts_a1, R.id.pts_b1, R.id.pts_c2, R.id.pts_d2, R.id.pts_e3, R.id.pts_f3 })
			click(id);
		// 2 + 2 + 1 + 1 - 1 - 1
		assertEquals(str(R.string.pts_text, 4), text(R.id.result));
	}

	@Test
	public void qtcInMsecThenBoxes() {
		open(29);
		type(R.id.rr_interval, "1000");
		type(R.id.qt_interval, "400");
		click(R.id.calculate);
		// With RR at 1000 ms, sqrt(1000 / 1000) = 1, so QTc equals QT.
		assertEquals(str(R.string.qtc_text, 400.0), text(R.id.result));
		// box turns msec off, and the inputs are then counted in boxes of 40 ms.
		click(R.id.box);
		assertFalse(checked(R.id.msec));
		type(R.id.rr_interval, "16");
		type(R.id.qt_interval, "9");
		click(R.id.calculate);
		// 9 * 40 / sqrt(16 * 40 / 1000) = 360 / 0.8 = 450
		assertEquals(str(R.string.qtc_text, 450.0), text(R.id.result));
	}

	@Test
	public void qpqs() {
		open(30);
		type(R.id.sat_aorta, "90");
		type(R.id.sat_svc, "60");
		type(R.id.sat_pulm, "98");
		type(R.id.sat_pa, "78");
		click(R.id.calculate);
		// (90 - 60) / (98 - 78) = 30 / 20 = 1.5.
		assertEquals(str(R.string.qpqs_text, 1.5), text(R.id.result));
	}

	@Test
	public void ttkg() {
		open(31);
		type(R.id.plasma_osm, "290");
		type(R.id.plasma_k, "4");
		type(R.id.urine_osm, "580");
		type(R.id.urine_k, "40");
		click(R.id.calculate);
		// (40 / 4) / (580 / 290) = 10 / 2 = 5.
		assertEquals(str(R.string.ttkg_text, 5.0), text(R.id.result));
	}

	@Test
	public void tubularPhosphateReabsorption() {
		open(32);
		type(R.id.phos_plasma, "1.5");
		type(R.id.phos_urine, "20");
		type(R.id.creat_plasma, "50");
		type(R.id.creat_urine, "5");
		click(R.id.calculate);
		// (1 - 20 * 50 / (1.5 * 5 * 1000)) * 100 = 86.7
		assertEquals(str(R.string.tubphos_text, 86.67), text(R.id.result));
	}
}
