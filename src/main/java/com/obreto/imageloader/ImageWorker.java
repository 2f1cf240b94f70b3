/*
 * Runs a subclass's processBitmap for a URL in an AsyncTask. Back on the UI thread, it places the
 * bitmap on the ImageView either directly or through a short fade from transparent. The view's tag
 * holds the URL most recently asked for, so if a view is given a new URL before an older download
 * ends, the older result is dropped. A null result leaves the view as it was.
 */
package com.obreto.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.evvatro.highnoon.TouchImageView;

/**
 * Loads images into views off the UI thread. Subclasses say how a URL becomes a bitmap.
 */
public abstract class ImageWorker {

	private static final int FADE_IN_TIME = 200;
	protected Context mContext;
	/**
	 * Fading is on by default; setImageFadeIn(false) sets bitmaps without the transition.
	 */
	private boolean mFadeInBitmap = true;

	protected ImageWorker(Context context) {
		mContext = context;
	}

	public void setImageFadeIn(boolean fadeIn) {
		mFadeInBitmap = fadeIn;
	}

	/** Loads the image in the background and sets it on the view, unless the view has moved on to another URL. */
	public void loadImage(final String url, final ImageView imageView) {
		// The tag is set before the task starts, so a later loadImage on the same view replaces it
		// and the check in onPostExecute rejects this result.
		imageView.setTag(url);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return processBitmap(url);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null && url.equals(imageView.getTag())) {
					setImageBitmap(imageView, bitmap);
				}
			}
		}.execute();
	}

	/** The zoom view is an ImageView too, and takes its image the same way. */
	public void loadPinchImage(String url, TouchImageView imageView) {
		loadImage(url, imageView);
	}

	/**
	 * Called on the background thread, so it may block; it returns null when a load fails.
	 */
	protected abstract Bitmap processBitmap(String url);

	private void setImageBitmap(ImageView imageView, Bitmap bitmap) {
		if (mFadeInBitmap) {
			// A transparent ColorDrawable as the first layer makes the image fade in over whatever
			// is behind the view, for FADE_IN_TIME milliseconds.
			TransitionDrawable fade = new TransitionDrawable(new Drawable[] { new ColorDrawable(0),
					new BitmapDrawable(mContext.getResources(), bitmap) });
			imageView.setImageDrawable(fade);
			fade.startTransition(FADE_IN_TIME);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}
}
