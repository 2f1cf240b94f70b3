/*
 * Opens an item page the way a user does, through the category and item rows of the Products tab.
 * It checks the page's texts, the image copy saved to external storage and inserted into
 * MediaStore, mail sharing and the back key. The back key deletes the copy, broadcasts a media
 * scan and finishes. The zoom test checks the TouchImageView: it starts fitted and centred, a
 * pinch is clamped at 4 times the fitted scale, and one-finger drags move the image within its
 * edges. touch builds multi-pointer MotionEvents, and shown and values read the image matrix.
 */
package com.evvatro.highnoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The item page of the Products tab, its sharing and its zoom view. */
public class MenuDescriptionTest extends AppTest {

	/** Opens the Products tab, the category's row and then the item's row, as a user does. */
	private MenuDescription openItem(String category, String item) {
		// Each click starts the next screen, and nextStarted hands over its intent, so each screen
		// gets the extras the previous one put in.
		ListRows.click(start(MenuListFragment.class).actualListView, category);
		ListRows.click(start(MenuDetailList.class, nextStarted()).actualListView, item);
		return start(MenuDescription.class, nextStarted());
	}

	private static final String BURGER = "Half-pound beef burger with cheddar and onion rings.";

	@Test
	public void itemPageShowsTheItemSavesItsImageSharesItAndBackDeletesTheCopy() throws Exception {
		// Storage is reported as mounted so the page saves its image copy.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The MediaStore of the app's Android versions takes the file's path in _data; Robolectric's
		// fake one is that of scoped storage and refuses it, so the inserts go to no provider here.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
		MenuDescription page = openItem("From the Grill", "Sheriff Burger");
		assertEquals("Sheriff Burger", page.txtTitle.getText().toString());
		assertEquals("Price: $12.50", page.txtprice.getText().toString());
		assertEquals(BURGER, page.txtname.getText().toString());
		assertEquals(View.VISIBLE, page.imgdesc.getVisibility());
		assertNotNull(page.imgdesc.getDrawable());

		// imageFile is the copy the page saved; the next test shows it is null when storage isn't
		// mounted.
		File saved = page.imageFile;
		assertEquals(new File(Environment.getExternalStorageDirectory(), "High Noon"), saved.getParentFile());
		// Bytes 1 to 3 of a PNG file are the ASCII letters "PNG" of its signature, so this checks
		// the format without decoding the image.
		assertEquals("PNG", new String(Files.readAllBytes(saved.toPath()), 1, 3, "US-ASCII"));
		// The shadow resolver records the insert even though no provider takes it, so its URI and
		// _data path can be checked.
		ShadowContentResolver.InsertStatement insert = shadowOf(page.getContentResolver()).getInsertStatements().get(0);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
		assertEquals(saved.getAbsolutePath(), insert.getContentValues().getAsString("_data"));
		assertEquals(View.VISIBLE, page.btnShare.getVisibility());

		page.btnShare.performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		share.findViewById(R.id.btnMail).performClick();
		// Mail sharing wraps an ACTION_SEND intent in a chooser; the inner intent carries the
		// subject, the price and description text, and the saved file as its stream.
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("High Noon", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Price: $12.50\n" + BURGER, mail.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.fromFile(saved), mail.getParcelableExtra(Intent.EXTRA_STREAM));

		// The request log is cleared so that any request made by the other share button would
		// show.
		backend.requests().clear();
		share.findViewById(R.id.btnFbShare).performClick();
		settle();
		assertNull(nextStarted());
		assertTrue(backend.requests().isEmpty());
		share.findViewById(R.id.btnCancel).performClick();
		assertFalse(share.isShowing());

		// The back key is consumed (true), deletes the saved copy, broadcasts a scan of its path
		// and finishes the page.
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(saved.exists());
		List<Intent> broadcasts = shadowOf(page.getApplication()).getBroadcastIntents();
		Intent scan = broadcasts.get(broadcasts.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(saved.getPath(), scan.getData().getPath());
		assertTrue(page.isFinishing());
	}

	@Test
	public void withoutMountedStorageNothingIsSavedAndTheShareButtonStaysHidden() {
		// Storage isn't mounted here, so the image still shows, but no copy, folder or insert is
		// made and sharing stays hidden.
		MenuDescription page = openItem("From the Grill", "Sheriff Burger");
		assertNotNull(page.imgdesc.getDrawable());
		assertNull(page.imageFile);
		assertFalse(new File(Environment.getExternalStorageDirectory(), "High Noon").exists());
		assertTrue(shadowOf(page.getContentResolver()).getInsertStatements().isEmpty());
		assertEquals(View.INVISIBLE, page.btnShare.getVisibility());
	}

	@Test
	public void tapOnTheImageOpensTheZoomViewThatTwoFingersZoomUpTo4xAndOneFingerMoves() {
		MenuDescription page = openItem("From the Grill", "Sheriff Burger");
		page.imgdesc.performClick();
		Intent zoomed = nextStarted();
		assertEquals("Sheriff Burger", zoomed.getStringExtra("NAME"));
		backend.requests().clear();
		MenuDescPhotoDetailView zoom = start(MenuDescPhotoDetailView.class, zoomed);
		assertEquals("Sheriff Burger", zoom.txtTitle.getText().toString());
		TouchImageView image = (TouchImageView) zoom.findViewById(R.id.ticketDetailImageView);
		assertNotNull(image.getDrawable());
		// The page and the zoom view share the image URL through CommonUtilities; the thumb
		// request after clearing shows the zoom view loaded the image from the backend.
		assertEquals(page.img_Url, CommonUtilities.IMAGE_MENU_DESC_URL);
		assertTrue(backend.requests().contains("images/item-101-thumb.png"));

		float x = image.getWidth() / 2f, y = image.getHeight() / 2f;
		RectF fitted = shown(image);
		// The image starts fitted: it fills one side of the view, fits in both, and is centred.
		assertTrue(fitted.width() == image.getWidth() || fitted.height() == image.getHeight());
		assertTrue(fitted.width() <= image.getWidth() && fitted.height() <= image.getHeight());
		assertEquals(x, fitted.centerX(), 1e-3f);
		assertEquals(y, fitted.centerY(), 1e-3f);
		long t = SystemClock.uptimeMillis();
		// Two fingers start 10 px either side of the centre; 20 moves spread each 30 px further,
		// ending 610 px out, a 61-fold spread that the view clamps to 4 times the fitted scale.
		touch(image, t, MotionEvent.ACTION_DOWN, x - 10, y);
		// The pointer index 1, shifted into the index bits, marks the second finger as the one
		// going down.
		touch(image, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 10, y, x + 10, y);
		for (int i = 1; i <= 20; i++)
			touch(image, t + 10 * i, MotionEvent.ACTION_MOVE, x - 10 - 30 * i, y, x + 10 + 30 * i, y);
		touch(image, t + 220, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 610, y, x + 610, y);
		touch(image, t + 230, MotionEvent.ACTION_UP, x - 610, y);
		float[] zoomedIn = values(image);
		// The fitted scale is the fitted width over the intrinsic width, so MSCALE_X must be 4
		// times that.
		assertEquals(4f * fitted.width() / image.getDrawable().getIntrinsicWidth(), zoomedIn[Matrix.MSCALE_X], 1e-4f);

		// At this zoom a drag of (20, 15) moves the translation by exactly those amounts, with no
		// clamping.
		touch(image, t + 300, MotionEvent.ACTION_DOWN, x, y);
		touch(image, t + 310, MotionEvent.ACTION_MOVE, x + 20, y + 15);
		touch(image, t + 320, MotionEvent.ACTION_UP, x + 20, y + 15);
		float[] moved = values(image);
		assertEquals(zoomedIn[Matrix.MTRANS_X] + 20, moved[Matrix.MTRANS_X], 1e-3f);
		assertEquals(zoomedIn[Matrix.MTRANS_Y] + 15, moved[Matrix.MTRANS_Y], 1e-3f);

		// A drag of 2000 px right and up goes past the edge; the view clamps so the image's left
		// side sits at 0 and it still covers the centre.
		touch(image, t + 400, MotionEvent.ACTION_DOWN, x, y);
		touch(image, t + 410, MotionEvent.ACTION_MOVE, x + 2000, y - 2000);
		touch(image, t + 420, MotionEvent.ACTION_UP, x + 2000, y - 2000);
		RectF shown = shown(image);
		assertEquals(0f, shown.left, 1e-3f);
		assertTrue(shown.contains(x, y));
	}

	/** Where the image is drawn in the view. */
	private static RectF shown(TouchImageView image) {
		// Mapping the drawable's bounds through the image matrix gives the drawn rectangle in view
		// coordinates.
		RectF r = new RectF(0, 0, image.getDrawable().getIntrinsicWidth(), image.getDrawable().getIntrinsicHeight());
		image.getImageMatrix().mapRect(r);
		return r;
	}

	private static float[] values(TouchImageView image) {
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		return values;
	}

	/** Sends one touch event with one pointer per (x, y) pair. */
	private static void touch(View view, long time, int action, float... xy) {
		// Pointer i gets id i and coordinates xy[2i], xy[2i+1]; a trailing odd value is ignored.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
			at[i].pressure = 1;
			at[i].size = 1;
		}
		// The down time and event time are both the given time; after it come metaState 0,
		// buttonState 0, precisions 1, deviceId 0, edgeFlags 0, source 0 and flags 0. The event is
		// recycled once dispatched.
		MotionEvent event = MotionEvent.obtain(time, time, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
