/*
 * Runs a four-function calculator whose buttons all go through onClick, which switches on the
 * pressed view's id. The fields carry the state between presses: the entry being typed, the stored
 * left operand, the pending operator and whether the last key ended an entry. Results are turned
 * into text by formatNumber, and the typed entry is turned into a number by entryValue. The small
 * upper line shows the expression so far, and the main line shows the current entry or result.
 */
package com.LorreZo.v2010;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class CalculatorActivity extends Activity
{
	// vars
	
	private TextView textControl;
	private TextView textDisplay;
	
	/**
	 * Left operand as formatted text; it is set whenever an operator key sets operator, so it can
	 * be parsed while operator is nonzero.
	 */
	private String operand;
	/**
	 * View id of the pending operator button; 0 means none is pending.
	 */
	private int operator;
	/**
	 * When true, the next digit or point starts a new entry instead of extending the shown result.
	 */
	private boolean lastCharacterIsOperator;
	/**
	 * Text of the entry being typed; empty is shown as "0" and counts as 0.
	 */
	private String display = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calculator);
		
	    ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        
		textControl = (TextView)findViewById(R.id.calc_control);
		textDisplay = (TextView)findViewById(R.id.calc_display);
	}
	
	public void onClick(View source)
	{
		String symbol = ((Button)source).getText().toString();
		
		switch (source.getId())
		{
		case R.id.calc_digit_0:
		case R.id.calc_digit_1:
		case R.id.calc_digit_2:
		case R.id.calc_digit_3:
		case R.id.calc_digit_4:
		case R.id.calc_digit_5:
		case R.id.calc_digit_6:
		case R.id.calc_digit_7:
		case R.id.calc_digit_8:
		case R.id.calc_digit_9:
			if (lastCharacterIsOperator)
			{
				// The shown value is a result, so the digit replaces it, e.g. after "2 + "
				// pressing 3 shows "3".
				display = symbol;
				lastCharacterIsOperator = false;
			}
			else
				display += symbol;
			textDisplay.setText(display);
			break;
		
		case R.id.calc_op_clr:
			display = "";
			operand = null;
			operator = 0;
			lastCharacterIsOperator = false;
			textControl.setText("");
			textDisplay.setText("0");
			break;
		case R.id.calc_op_del:
			// With nothing typed the key does nothing; removing the last character shows "0"
			// again.
			if (!display.isEmpty())
			{
				display = display.substring(0, display.length() - 1);
				lastCharacterIsOperator = false;
				textDisplay.setText(display.isEmpty() ? "0" : display);
			}
			break;
		case R.id.calc_op_dot:
			if (lastCharacterIsOperator)
			{
				// A point right after an operator starts the entry as ".", which entryValue reads
				// as 0.
				display = symbol;
				textDisplay.setText(display);
				lastCharacterIsOperator = false;
			}
			else if (!display.contains(symbol))
			{
				// Only one point is allowed per entry; a second press is ignored because the entry
				// already has one.
				display += symbol;
				textDisplay.setText(display);
			}
			break;
		case R.id.calc_op_eql:
			if (operator != 0)
			{
				double value = entryValue();
				if (operator != 0)
				{
					// For division, a zero right operand yields Infinity or NaN under double
					// arithmetic rather than an exception.
					double result = Double.parseDouble(operand);
					switch (operator)
					{
					case R.id.calc_op_add:
						result += value;
						break;
					case R.id.calc_op_div:
						result /= value;
						break;
					case R.id.calc_op_mul:
						result *= value;
						break;
					case R.id.calc_op_sub:
						result -= value;
						break;
					}
					operand = formatNumber(result);
					display = operand;
					textDisplay.setText(display);
					operator = 0;
					// Completes the upper line, e.g. "2 +" becomes "2 + 3 =" while the main line
					// shows 5.
					textControl.setText(textControl.getText().toString() +
													" " + formatNumber(value) + " " + symbol);
				}
				else
				{
					operand = display.isEmpty() ? "0" :
													formatNumber(Double.parseDouble(display));
					textControl.setText(operand + " " + symbol);
				}
			}
			// Set even with no pending operator, so the next digit replaces the result shown.
			lastCharacterIsOperator = true;
			break;
			
		case R.id.calc_op_add:
		case R.id.calc_op_div:
		case R.id.calc_op_mul:
		case R.id.calc_op_sub:
			// Chained operators apply the pending one first, e.g. 2 + 3 × shows 5 and makes 5 the
			// new left operand. A second operator key in a row only replaces the pending one.
			if (operator != 0 && !lastCharacterIsOperator)
			{
				double result = Double.parseDouble(operand);
				double value = entryValue();
				switch (operator)
				{
					case R.id.calc_op_add:
						result += value;
						break;
					case R.id.calc_op_div:
						result /= value;
						break;
					case R.id.calc_op_mul:
						result *= value;
						break;
					case R.id.calc_op_sub:
						result -= value;
						break;
				}
				operand = formatNumber(result);
				display = operand;
				textDisplay.setText(display);
			}
			else
				operand = formatNumber(entryValue());
			operator = source.getId();
			textControl.setText(operand + " " + symbol);
			lastCharacterIsOperator = true;
			break;
		}
	}
	
	/**
	 * The entry being typed as a number; an empty entry or a lone point counts as 0.
	 */
	private double entryValue()
	{
		return display.isEmpty() || display.equals(".") ? 0 : Double.parseDouble(display);
	}
	
	private String formatNumber(double value)
	{
		String result = String.valueOf(value);
		
		if (result.contains("."))
		{
			int index = result.indexOf(".");
			// Rounds to seven decimals when more than seven characters follow the point, e.g.
			// 0.30000000000000004 becomes 0.3.
			if (index < result.length() - 8)
			{
				double factor = 10000000.0D;
				result = String.valueOf(Math.rint(value * factor) / factor);
			}
			// An exponent such as "1.0E10" keeps its zeros.
			while (result.endsWith("0") && !result.contains("E"))
				result = result.substring(0, result.length() - 1);
			// Drops a bare point left after trailing zeros are removed, so "5.0" ends as "5".
			if (result.endsWith("."))
				result = result.substring(0, result.length() - 1);
		}
		if (result.isEmpty())
			result = "0";
		return result;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean returnValue;
		
		int id = item.getItemId();
		// The Up button closes the calculator and returns to the screen that opened it.
		if (id == android.R.id.home)
		{
			// implements "Up" transition back to parent
			
			finish();
			returnValue = true;
		}
		else
			returnValue = super.onOptionsItemSelected(item);
		return returnValue;
	}
}
