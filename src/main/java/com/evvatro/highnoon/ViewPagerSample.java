/*
 * Reads the gallery rows from the database once in onCreate and hands them to a ViewPager. Its
 * adapter creates a plain ImageView for each page and asks an ImageFetcher, bounded by the screen
 * size, to load that row's image URL into it. Pages are removed from the container when the pager
 * destroys them, so a page that comes back into range runs processBitmap again. The intent's
 * position extra chooses the starting page.
 */
package com.evvatro.highnoon;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obreto.common.DatabaseService;
import com.obreto.imageloader.ImageFetcher;
import com.obreto.imageloader.ImageWorker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the stored gallery's full images one at a time, starting at the position PhotoGallery
 * hands over; a swipe moves to the next or the previous.
 */
public class ViewPagerSample extends Activity {

	ArrayList<HashMap<String, String>> imageURLList = new ArrayList<HashMap<String, String>>();
	ImageWorker mImageWorker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagegallery);

		LinearLayout layout = (LinearLayout) findViewById(R.id.galleryLayoutOnViewPager);
		if (CommonUtilities.IMAGE_BACKGOUND != null) {
			layout.setBackgroundDrawable(new BitmapDrawable(CommonUtilities.IMAGE_BACKGOUND));
		}
		try {
			// If the read fails, the list stays the empty one from the field, so the pager shows
			// no pages instead of crashing.
			imageURLList = DatabaseService.getInstance(this).getGalleryInfo();
		} catch (IOException e) {
			e.printStackTrace();
		}
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Uses the screen's pixel size as the bound, so ImageFetcher shrinks any image larger than
		// the display and keeps smaller ones as they are.
		mImageWorker = new ImageFetcher(this, metrics.widthPixels, metrics.heightPixels);

		ViewPager pager = (ViewPager) findViewById(R.id.viewer);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageURLList.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ViewPagerSample.this);
				mImageWorker.loadImage(imageURLList.get(position).get(KeyValueStore.KEY_GALLERY_IMG_URL), image);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the view itself as the page key, so identity is the
				// whole check.
				return view == object;
			}
		});
		// Without the extra, the first image opens.
		pager.setCurrentItem(getIntent().getIntExtra(KeyValueStore.KEY_GALLERY_POSITION, 0));
	}
}
