/*
 * Supplies the grid's cells for gallery entries, each an inflated row whose image view is filled
 * from that entry's thumbnail URL. The list given to the constructor is held as is and indexed by
 * position. One ImageFetcher, sized to the thumbnail dimension with fade-in off, loads every
 * cell's image.
 */
package com.evvatro.highnoon;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obreto.imageloader.ImageFetcher;
import com.obreto.imageloader.ImageWorker;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoGalleryListAdapter extends BaseAdapter{
	
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater inflater = null;
	ProgressBar progressBar;
	
	private int mImageThumbSize;
	private ImageWorker mImageWorker;
	
	public PhotoGalleryListAdapter(Activity context,ArrayList<HashMap<String, String>> imageURLList) {
		this.data = imageURLList;
		this.activity = context;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mImageThumbSize = activity.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
		// Thumbnails are loaded at the configured thumbnail size
		mImageWorker = new ImageFetcher(activity, mImageThumbSize, mImageThumbSize);
		mImageWorker.setImageFadeIn(false);
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is just the position, so ids follow list order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and does not use convertView.
		View view = inflater.inflate(R.layout.gallery_list_row, null);
		
		ImageView thumbnail = (ImageView) view.findViewById(R.id.galleryImage);
		
		HashMap<String, String> image_list = data.get(position);
		
		// Only the thumbnail URL is read here; the full image URL in the same map is not used by
		// the grid.
		String url = image_list.get(KeyValueStore.KEY_GALLERY_THUMB_IMG_URL);
		
		mImageWorker.loadImage(url, thumbnail);

		return view;
	}

}
