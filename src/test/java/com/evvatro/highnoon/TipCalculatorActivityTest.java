/*
 * Fills TipCalculatorActivity's amount, persons and percent fields, presses calculate, and reads
 * back the tip, the total and each person's share. An empty or unusable field must give a toast
 * and leave the results blank.
 */
package com.evvatro.highnoon;

import static org.junit.Assert.*;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The simpler tip calculator: amount, persons and percent give tip, total and each share. */
public class TipCalculatorActivityTest extends AppTest {

	private TipCalculatorActivity calculate(String amount, String persons, String percent) {
		TipCalculatorActivity calc = start(TipCalculatorActivity.class);
		calc.edAmt.setText(amount);
		calc.edPerson.setText(persons);
		calc.edPercent.setText(percent);
		calc.btnCal.performClick();
		return calc;
	}

	@Test
	public void calculatesAndClears() {
		TipCalculatorActivity calc = calculate("50", "4", "20");
		// Worked example: 50 at 20% gives a tip of 10.0 and a total of 60.0, and 60.0 / 4 gives
		// 15.0 each.
		assertEquals("10.0 60.0 15.0", calc.txttip.getText() + " " + calc.txtAmt.getText() + " " + calc.txtEachAmt.getText());
		calc.btnClear.performClick();
		for (TextView field : new TextView[] { calc.edAmt, calc.edPerson, calc.edPercent, calc.txttip, calc.txtAmt, calc.txtEachAmt })
			assertEquals("", field.getText().toString());
	}

	@Test
	public void anEmptyFieldGivesAToastAndNoResult() {
		TipCalculatorActivity calc = calculate("", "4", "20");
		assertEquals("Enter Total Amount", ShadowToast.getTextOfLatestToast());
		calc.edAmt.setText("50");
		calc.edPerson.setText("");
		calc.btnCal.performClick();
		assertEquals("Enter No. of Persons", ShadowToast.getTextOfLatestToast());
		calc.edPerson.setText("4");
		calc.edPercent.setText("");
		calc.btnCal.performClick();
		assertEquals("please Enter Details", ShadowToast.getTextOfLatestToast());
		// Resetting the toasts makes sure the next message comes from the "." input and not from
		// the identical one shown before it.
		ShadowToast.reset();
		calc.edPercent.setText(".");
		calc.btnCal.performClick();
		assertEquals("please Enter Details", ShadowToast.getTextOfLatestToast());
		// The total is still blank after all of the rejected inputs.
		assertEquals("", calc.txtAmt.getText().toString());
	}
}
