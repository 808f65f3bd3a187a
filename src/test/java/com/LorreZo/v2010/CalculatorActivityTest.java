/*
 * Robolectric tests that drive CalculatorActivity only by clicking its buttons by id and reading
 * two text views. The display shows the entry or the result, and control shows the pending
 * operation. The tests cover building and deleting an entry, chaining operators, entries that
 * count as zero, replacing an operator, and results in exponent form.
 */
package com.LorreZo.v2010;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalculatorActivityTest {

	@Test
	public void buildsTheEntryAndChainsThePendingOperator() {
		CalculatorActivity calc = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
		TextView display = (TextView) calc.findViewById(R.id.calc_display);
		TextView control = (TextView) calc.findViewById(R.id.calc_control);

		// The second point is ignored, so 1 . 5 . 7 gives "1.57".
		press(calc, R.id.calc_digit_1, R.id.calc_op_dot, R.id.calc_digit_5, R.id.calc_op_dot, R.id.calc_digit_7);
		assertEquals("1.57", display.getText().toString());
		// Each delete drops the last character: "1.57" becomes "1.5", then "1.".
		press(calc, R.id.calc_op_del, R.id.calc_op_del);
		assertEquals("1.", display.getText().toString());

		// × evaluates the pending 2 + 3, shows 5, and leaves "5 ×" pending.
		press(calc, R.id.calc_op_clr, R.id.calc_digit_2, R.id.calc_op_add, R.id.calc_digit_3, R.id.calc_op_mul);
		assertEquals("5", display.getText().toString());
		assertEquals("5 ×", control.getText().toString());
		press(calc, R.id.calc_digit_4, R.id.calc_op_eql);
		assertEquals("20", display.getText().toString());
		assertEquals("5 × 4 =", control.getText().toString());

		// Clear resets the display to "0" and empties control; the next digit replaces that 0
		// instead of appending to it.
		press(calc, R.id.calc_op_clr);
		assertEquals("0", display.getText().toString());
		assertEquals("", control.getText().toString());
		press(calc, R.id.calc_digit_7);
		assertEquals("7", display.getText().toString());
	}

	@Test
	public void anEmptyEntryOrALonePointCountsAsZero() {
		CalculatorActivity calc = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
		TextView display = (TextView) calc.findViewById(R.id.calc_display);

		// Deleting the 3 empties the entry, so = computes 2 + 0 = 2.
		press(calc, R.id.calc_digit_2, R.id.calc_op_add, R.id.calc_digit_3, R.id.calc_op_del, R.id.calc_op_eql);
		assertEquals("2", display.getText().toString());
		// A lone point counts as 0, so 0 − 4 gives "-4".
		press(calc, R.id.calc_op_clr, R.id.calc_op_dot, R.id.calc_op_sub, R.id.calc_digit_4, R.id.calc_op_eql);
		assertEquals("-4", display.getText().toString());
	}

	@Test
	public void aSecondOperatorReplacesThePendingOneAndLargeResultsKeepTheirExponent() {
		CalculatorActivity calc = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
		TextView display = (TextView) calc.findViewById(R.id.calc_display);
		TextView control = (TextView) calc.findViewById(R.id.calc_control);

		// × straight after + replaces the pending operator, so 2 × 3 = 6.
		press(calc, R.id.calc_digit_2, R.id.calc_op_add, R.id.calc_op_mul);
		assertEquals("2 ×", control.getText().toString());
		press(calc, R.id.calc_digit_3, R.id.calc_op_eql);
		assertEquals("6", display.getText().toString());

		press(calc, R.id.calc_op_clr, R.id.calc_digit_1, R.id.calc_digit_0, R.id.calc_digit_0, R.id.calc_digit_0, R.id.calc_digit_0, R.id.calc_digit_0,
				R.id.calc_op_mul, R.id.calc_digit_1, R.id.calc_digit_0, R.id.calc_digit_0, R.id.calc_digit_0, R.id.calc_digit_0, R.id.calc_digit_0, R.id.calc_op_eql);
		// 100000 × 100000 = 10^10 is expected in exponent form rather than as ten digits.
		assertEquals("1.0E10", display.getText().toString());
	}

	/**
	 * performClick runs each button's click listener in the given order.
	 */
	private static void press(CalculatorActivity calc, int... ids) {
		for (int id : ids) {
			calc.findViewById(id).performClick();
		}
	}
}
