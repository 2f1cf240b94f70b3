/*
 * Implements processBitmap by downloading with ImageLoader on the worker thread. It then shrinks
 * the result, keeping its aspect ratio, to fit inside the width and height given at construction,
 * and returns images that already fit unscaled.
 */
package com.obreto.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import com.obreto.common.ImageLoader;

/**
 * Downloads images and scales them down to fit the width and height it was made for.
 */
public class ImageFetcher extends ImageWorker {

	private final int mImageWidth;
	private final int mImageHeight;

	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		super(context);
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;
	}

	@Override
	protected Bitmap processBitmap(String url) {
		Bitmap bitmap = ImageLoader.getBitmap(url);
		if (bitmap == null || (bitmap.getWidth() <= mImageWidth && bitmap.getHeight() <= mImageHeight)) {
			return bitmap;
		}
		// The smaller ratio makes both sides fit. A 2000x1000 image with a 1080x1920 bound gives
		// min(0.54, 1.92) = 0.54, so the result is 1080x540.
		float scale = Math.min((float) mImageWidth / bitmap.getWidth(), (float) mImageHeight / bitmap.getHeight());
		// max(1, ...) keeps a very thin image from rounding to a zero side, which
		// createScaledBitmap rejects.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}
}
