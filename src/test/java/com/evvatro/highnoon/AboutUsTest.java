/*
 * Drives the About Us screen under Robolectric against BackendServer. It covers the first
 * download, a same-day reopening without a request, offline behaviour, each of the five buttons,
 * the email form and the share dialog. Screens the app opens are read through nextStarted, which
 * hands over each started intent once, so a null afterwards proves nothing more was opened.
 * Writing fields such as phone or website on a built screen changes what its next click sends.
 */
package com.evvatro.highnoon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

/** The About Us tab: its download, its five buttons, the email form and the share dialog. */
public class AboutUsTest extends AppTest {

	/**
	 * Starting from the tab's own intent gives the screen whatever extras HomeViewController put
	 * there, as a tap on the tab would.
	 */
	private AboutUs openTab() {
		HomeViewController home = start(HomeViewController.class);
		return start(AboutUs.class, shadowOf(tab(home, "About Us")).getContentAsIntent());
	}

	/** The ACTION_SEND intent inside the chooser the app opened. */
	private static Intent sent() {
		Intent chooser = nextStarted();
		// Sharing goes through a chooser, so the real message is its EXTRA_INTENT. Both actions
		// are checked, so a direct send or a different action fails here.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	@Test
	public void firstOpeningDownloadsAndShowsTheFiveButtons() {
		AboutUs about = openTab();
		assertTrue(backend.requests().contains("GeneralService/GetAboutUs"));
		assertEquals("High Noon", about.aboutTeam.getText().toString());
		assertTrue(about.aboutDesc.getText().toString().startsWith("A Western grill"));
		for (View button : new View[] { about.map, about.call, about.btnWebsite, about.btnEmail, about.btnShare })
			assertEquals(View.VISIBLE, button.getVisibility());
	}

	@Test
	public void sameDayShowsTheStoredRowWithoutARequest() {
		openTab();
		// Clearing the log after the first opening leaves only the second opening's requests, so
		// the shown text must come from the stored row.
		backend.requests().clear();
		AboutUs again = start(AboutUs.class);
		assertFalse(backend.requests().contains("GeneralService/GetAboutUs"));
		assertEquals("High Noon", again.aboutTeam.getText().toString());
	}

	@Test
	public void offlineShowsStoredTextWithoutButtonsAndEachButtonSaysNoInternet() {
		openTab();
		// The row stored by openTab stays, so the screen has to fall back to it when hasConnection
		// is false.
		setOnline(false);
		AboutUs about = start(AboutUs.class);
		// The offline screen raises the same Network Error dialog that CommonUtilities.showdialog
		// builds.
		assertEquals("Network Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals("High Noon", about.aboutTeam.getText().toString());
		assertEquals(View.GONE, about.call.getVisibility());
		for (View button : new View[] { about.map, about.btnWebsite, about.btnEmail, about.btnShare }) {
			assertEquals(View.GONE, button.getVisibility());
			// Reset before each click, so the toast checked is the one this button raised and not
			// the previous button's.
			ShadowToast.reset();
			button.performClick();
			assertEquals("No Internet Available", ShadowToast.getTextOfLatestToast());
		}
		assertNull(nextStarted());
	}

	@Test
	public void callDialsThePhoneAndAnEmptyPhoneSaysSo() {
		AboutUs about = openTab();
		about.call.performClick();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5551234567", call.getDataString());
		// An empty phone must give a toast and no dial intent.
		about.phone = "";
		about.call.performClick();
		assertNull(nextStarted());
		assertEquals("Phone number not available", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theEndOfACallOpensAboutUsAgainOnce() {
		AboutUs about = openTab();
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) about.getSystemService(Context.TELEPHONY_SERVICE));
		// Going off-hook alone must not reopen the screen; only the change back to idle after a
		// call does.
		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertNull(nextStarted());
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		Intent again = nextStarted();
		assertEquals(AboutUs.class.getName(), again.getComponent().getClassName());
		assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(about.isFinishing());
		// A second idle with no call in between must not start the screen again.
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertNull(nextStarted());
	}

	@Test
	public void mapShowsTheAddress() {
		openTab().map.performClick();
		Intent map = nextStarted();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// The address parts are joined with comma-space and URL-encoded into the map query.
		assertEquals("http://maps.google.com/maps?hl=en&q=12%20Frontier%20Street%2C%20New%20York%2C%20NY%2C%2010007%2C%20USA&ie=UTF-8",
				map.getDataString());
	}

	@Test
	public void websiteGetsOnlyTheMissingWwwAndHttp() {
		AboutUs about = openTab();
		String[][] cases = { { null, "http://www.highnoon.example" }, { "http://highnoon.example", "http://highnoon.example" },
				{ "www.highnoon.example", "http://www.highnoon.example" }, { "https://highnoon.example", "https://highnoon.example" } };
		for (String[] c : cases) {
			// website carries over between rounds, because the loop overwrites it only when the
			// row gives a value.
			if (c[0] != null) about.website = c[0];
			about.btnWebsite.performClick();
			assertEquals(c[1], nextStarted().getDataString());
		}
		about.website = "";
		about.btnWebsite.performClick();
		assertNull(nextStarted());
		assertEquals("Website not available", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emailFormSendsToTheRestaurant() {
		openTab().btnEmail.performClick();
		Intent open = nextStarted();
		assertEquals(SentEmail.class.getName(), open.getComponent().getClassName());
		SentEmail form = start(SentEmail.class, open);
		form.etname.setText("Ann");
		form.etadd.setText("1 Main St");
		form.etphone.setText("555");
		form.etcomment.setText("Great ribs");
		form.btnClick.performClick();
		Intent mail = sent();
		assertArrayEquals(new String[] { "info@highnoon.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("High Noon", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The spacing around the colons differs between Name and the other labels, and the test
		// pins the body character for character.
		assertEquals("Name : Ann\nAddress :1 Main St\nPhone :555\nComments :Great ribs",
				mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void sendWithNoAddressDoesNothing() {
		// Both a null extra and the text "null" count as having no address.
		for (String address : new String[] { null, "null" }) {
			Intent open = new Intent(RuntimeEnvironment.getApplication(), SentEmail.class).putExtra("Email_Id", address);
			start(SentEmail.class, open).btnClick.performClick();
			assertNull(nextStarted());
		}
	}

	@Test
	public void shareOffersEmailFacebookAndCancel() {
		openTab().btnShare.performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		share.findViewById(R.id.btnMail).performClick();
		Intent mail = sent();
		assertEquals("https://play.google.com/store/apps/details?id=com.evvatro.highnoon",
				mail.getStringExtra(Intent.EXTRA_TEXT));
		share.findViewById(R.id.btnFbShare).performClick();
		// The Fb share button starts no screen and leaves the dialog open; only Cancel closes it.
		assertNull(nextStarted());
		assertTrue(share.isShowing());
		share.findViewById(R.id.btnCancel).performClick();
		assertFalse(share.isShowing());
	}
}
