/*
 * Opens TipCalc from the More tab and drives it through its static fields and its helper screens.
 * TipChoice and SplitChoice are started from the intents TipCalc fires, and they write their
 * choice back into TipCalc's statics when Done is pressed. MailToFriends builds the receipt and
 * passes the send intent on. The statics outlive each activity, so resetStatics runs before every
 * test. A typed check is applied either when focus leaves the field, which enter does by focusing
 * a hidden field, or on the keyboard's Done action.
 */
package com.obreto.tipcalculator;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.evvatro.highnoon.AppTest;
import com.evvatro.highnoon.MoreFragment;
import com.evvatro.highnoon.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The tip calculator the More tab opens: check, tip percent and rounding, split ways, receipt. */
public class TipCalcTest extends AppTest {

	@Before
	public void resetStatics() {
		// The statics carry over between tests, so the exact tip (0) and one way (index 0) are
		// restored here.
		TipCalc.m_nExact = 0;
		SplitChoice.m_nCurrentSplit = 0;
		// Not TipCalc's values, so that TipChoice shows the ones TipCalc hands it.
		TipChoice.m_nTipPercentIndex = 0;
		TipChoice.m_nTipExactIndex = 1;
	}

	private TipCalc open() {
		// The tip calculator row on the More tab fires the intent that starts TipCalc.
		start(MoreFragment.class).findViewById(R.id.layoutTipCal).performClick();
		return start(TipCalc.class, nextStarted());
	}

	/** Types the check and leaves the field. */
	private static void enter(TipCalc tip, String check) {
		// Focus goes to the check field first, so that the later move to the hidden field counts
		// as leaving it.
		tip.m_editCheck.requestFocus();
		tip.m_editCheck.setText(check);
		tip.m_editHidden.requestFocus();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static String text(View root, int id) {
		return text(root.findViewById(id));
	}

	/**
	 * The split icon is found beside the split text, through that text's parent, and clicking it
	 * starts SplitChoice.
	 */
	private SplitChoice openSplit() {
		((View) TipCalc.m_txtSplitCheck.getParent()).findViewById(R.id.ImageView_split_check).performClick();
		return start(SplitChoice.class, nextStarted());
	}

	/**
	 * Choosing takes two steps: a row click marks the choice, and Done applies it and must finish
	 * the screen. settle() runs before the finish is checked.
	 */
	private void choose(android.app.Activity choice, ListView list, int position) {
		list.performItemClick(null, position, position);
		choice.findViewById(R.id.done_btn).performClick();
		settle();
		assertTrue(choice.isFinishing());
	}

	/**
	 * Builds a fresh view of one split row from TipCalc's adapter, so each read reflects the
	 * current data.
	 */
	private static View row(TipCalc tip, int i) {
		return tip.m_adapter.getView(i, null, tip.m_listWays);
	}

	/**
	 * A row counts as chosen when its check icon is visible.
	 */
	private static boolean marked(ListView list, int i) {
		return list.getAdapter().getView(i, null, list).findViewById(R.id.ImageView_check_icon).getVisibility() == View.VISIBLE;
	}

	@Test
	public void checkGivesTipTotalAndOneShareARow() {
		TipCalc tip = open();
		// An empty check shows as $0.00.
		assertEquals("$0.00", text(tip.m_editCheck));
		enter(tip, "100");
		// With no tip chosen, 15% applies: a check of 100 gives a $15.00 tip and a $115.00 total.
		assertEquals("15%", text(TipCalc.m_txtTipPercent));
		assertEquals("$15.00", text(tip.m_txtTipValue));
		assertEquals("$115.00", text(tip.m_txtTotalValue));
		// With the percent text at 0%, the three shares below come out as 100 / 3 = $33.33 each.
		TipCalc.m_txtTipPercent.setText("0%");
		SplitChoice split = openSplit();
		// Position 2 is 3 ways, since the positions count from one way at 0.
		choose(split, split.m_list, 2);
		assertEquals(3, tip.m_adapter.getCount());
		for (int i = 0; i < 3; i++)
			assertEquals("$33.33", text(row(tip, i), R.id.TextView_ways_value));
		// Each delete removes one row: 3 rows drop to 2 ways, then to 1 way, and a further delete
		// still leaves 1 way.
		for (String left : new String[] { "2 ways", "1 way", "1 way" }) {
			row(tip, 0).findViewById(R.id.ImageView_del).performClick();
			settle();
			assertEquals(left, text(TipCalc.m_txtSplitCheck));
		}
		assertEquals(1, tip.m_adapter.getCount());
	}

	@Test
	public void exactTipUnlessRoundingIsChosen() {
		TipCalc tip = open();
		tip.m_editCheck.setText("40");
		// The keyboard's Done action applies the check with no change of focus: 40 at 15% gives
		// $6.00.
		tip.m_editCheck.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("$6.00", text(tip.m_txtTipValue));
		assertEquals("$46.00", text(tip.m_txtTotalValue));
		enter(tip, "42");
		// 42 at 15% is exactly $6.30.
		assertEquals("$6.30", text(tip.m_txtTipValue));
		// Setting m_nExact to 1 and calling changeValues directly rounds the tip, so $6.30 becomes
		// $6.00 and the total becomes 42 + 6 = $48.00.
		TipCalc.m_nExact = 1;
		tip.changeValues();
		assertEquals("$6.00", text(tip.m_txtTipValue));
		assertEquals("$48.00", text(tip.m_txtTotalValue));
	}

	@Test
	public void checkFieldShowsDollars() {
		TipCalc tip = open();
		// The field shows what was typed with a dollar sign in front, and shows $0.00 for an empty
		// field, a zero or a lone point.
		for (String[] c : new String[][] { { "45.5", "$45.5" }, { "", "$0.00" }, { "0", "$0.00" }, { ".", "$0.00" } }) {
			enter(tip, c[0]);
			assertEquals(c[1], text(tip.m_editCheck));
		}
		tip.m_editCheck.setText(".");
		// Touching the field while it holds "." clears it for typing.
		tip.m_editCheck.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals("", text(tip.m_editCheck));
	}

	@Test
	public void tipChoiceSetsPercentAndRounding() {
		TipCalc tip = open();
		enter(tip, "42");
		// Releasing a touch on m_backCheck starts TipChoice and hands it this TipCalc through the
		// static m_tipcalc.
		tip.m_backCheck.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertSame(tip, TipChoice.m_tipcalc);
		TipChoice choice = start(TipChoice.class, nextStarted());
		ListView percents = (ListView) choice.findViewById(R.id.ListView_percent);
		ListView exact = (ListView) choice.findViewById(R.id.ListView_exact);
		// There are 31 rows, 0% through 30%, and only the current 15% is marked.
		assertEquals(31, percents.getAdapter().getCount());
		for (int i = 0; i <= 30; i++) {
			assertEquals(i + "%", text(percents.getAdapter().getView(i, null, percents), R.id.TextView_label));
			assertEquals(i == 15, marked(percents, i));
		}
		// Row 0 of the exact list is the exact tip, and it is marked because m_nExact was reset to
		// 0.
		assertTrue(marked(exact, 0));
		exact.performItemClick(null, 1, 1);
		// Clicking a row moves the mark without changing the number of rows.
		assertEquals(2, exact.getCount());
		assertTrue(marked(exact, 1) && !marked(exact, 0));
		// 20% of 42 is 8.40, shown rounded as $8.00, with a total of 42 + 8 = $50.00, which shows
		// that rounding at index 1 was applied.
		choose(choice, percents, 20);
		assertEquals("20%", text(TipCalc.m_txtTipPercent));
		assertEquals(1, TipCalc.m_nExact);
		assertEquals("$8.00", text(tip.m_txtTipValue));
		assertEquals("$50.00", text(tip.m_txtTotalValue));
	}

	@Test
	public void splitChoiceListsOneToThirtyWays() {
		TipCalc tip = open();
		SplitChoice split = openSplit();
		// There are 30 rows: "1 way" at index 0 and "n ways" for 2 through 30, with index 0 marked
		// after the reset.
		assertEquals(30, split.m_adapter.getCount());
		for (int i = 0; i < 30; i++)
			assertEquals((i + 1) + (i == 0 ? " way" : " ways"), text(split.m_adapter.getView(i, null, split.m_list), R.id.TextView_label));
		assertTrue(marked(split.m_list, 0));
		split.m_list.performItemClick(null, 3, 3);
		assertEquals(30, split.m_list.getCount());
		assertTrue(marked(split.m_list, 3) && !marked(split.m_list, 0));
		// Index 3 is 4 ways, which gives TipCalc four share rows.
		choose(split, split.m_list, 3);
		assertEquals("4 ways", text(TipCalc.m_txtSplitCheck));
		assertEquals(4, tip.m_adapter.getCount());
	}

	@Test
	public void emailReceiptOpensTheMailForm() {
		TipCalc tip = open();
		enter(tip, "100");
		SplitChoice split = openSplit();
		// Index 1 is 2 ways, so the receipt lists two splits of 115 / 2 = $57.50.
		choose(split, split.m_list, 1);
		tip.m_btnEmail.performClick();
		// The positive button of the alert that Email shows leads on to MailToFriends.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		MailToFriends mail = start(MailToFriends.class, nextStarted());
		View form = mail.getWindow().getDecorView();
		// The subject joins two texts with no space between them.
		assertEquals("Receipt from Tip CalculatorHigh Noon", text(form, R.id.Subject_EditText));
		String body = "Check Amount: $100.00\n\nTip Amount: $15.00 (15%)\n\nCheck split 2 ways\n\n"
				+ "Split 1 - $57.50\n\nSplit 2 - $57.50\n\nTOTAL: $115.00\n\nSent from my Android";
		assertEquals(body, text(form, R.id.content_text));

		View bcc = mail.findViewById(R.id.Bcc_EditText);
		// Focusing the Cc field reveals Bcc and shortens the label to "Cc:". Focusing To hides Bcc
		// again and restores "Cc/Bcc:".
		mail.findViewById(R.id.Cc_Bcc_EditText).requestFocus();
		assertEquals(View.VISIBLE, bcc.getVisibility());
		assertEquals("Cc:", text(form, R.id.Cc_Bcc_TextView));
		mail.findViewById(R.id.To_EditText).requestFocus();
		assertEquals(View.GONE, bcc.getVisibility());
		assertEquals("Cc/Bcc:", text(form, R.id.Cc_Bcc_TextView));

		((TextView) mail.findViewById(R.id.To_EditText)).setText("friend@example.com");
		((TextView) mail.findViewById(R.id.Cc_Bcc_EditText)).setText("cc@example.com");
		((TextView) bcc).setText("bcc@example.com");
		mail.findViewById(R.id.Send_btn).performClick();
		// The started intent wraps the send intent in EXTRA_INTENT, as a chooser intent does.
		Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertArrayEquals(new String[] { "friend@example.com" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertArrayEquals(new String[] { "cc@example.com" }, send.getStringArrayExtra(Intent.EXTRA_CC));
		assertArrayEquals(new String[] { "bcc@example.com" }, send.getStringArrayExtra(Intent.EXTRA_BCC));
		// The mailed text adds a heading line before the same receipt body the form shows.
		assertEquals("\nThe Tip Calculator\n" + body, send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(mail.isFinishing());
	}

	@Test
	public void cancelOffersToDeleteTheDraft() {
		// m_tipcalc is set by hand because MailToFriends is started directly here and not from
		// TipCalc.
		MailToFriends.m_tipcalc = open();
		MailToFriends mail = start(MailToFriends.class);
		mail.findViewById(R.id.cancel_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Pressing delete draft in the dialog finishes the mail screen.
		dialog.findViewById(R.id.delete_draft).performClick();
		assertTrue(mail.isFinishing());
	}
}
