/*
 * Builds menu item rows, each showing the item's name, a dollar price and a thumbnail. The
 * constructor reads the thumbnail size from resources and creates one ImageFetcher for that square
 * size. Every getView reuses that fetcher to load an image into its row. Rows are built fresh on
 * each call from the map at that position.
 */
package com.evvatro.highnoon;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obreto.imageloader.ImageFetcher;
import com.obreto.imageloader.ImageWorker;

import java.util.ArrayList;
import java.util.HashMap;

public class MyCustomListAdapterItems extends BaseAdapter {

    private ArrayList<HashMap<String, String>> data;
    private Activity activity;
    private LayoutInflater inflater = null;
    /**
     * Shared by all rows; fade-in is turned off so thumbnails appear without animation.
     */
    private ImageWorker mImageWorker;
	private int mImageThumbSize;

    public MyCustomListAdapterItems(Activity context, ArrayList<HashMap<String, String>> items) {
        this.data = items;
        this.activity = context;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageThumbSize = activity.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);

		mImageWorker  = new ImageFetcher(activity, mImageThumbSize,mImageThumbSize);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	try {
    		
             // convertView is not reused; a new row is inflated every time, so each call also
             // starts a new image load.
             convertView = inflater.inflate(R.layout.menu_detail_listrow, null);

        TextView name = (TextView)convertView.findViewById(R.id.txtMenuName);
        TextView price = (TextView)convertView.findViewById(R.id.txtItemPrice);
		ImageView thumbnail = (ImageView) convertView.findViewById(R.id.imgMenuItem);

            
            HashMap<String, String> item = data.get(position);

            name.setText(item.get(KeyValueStore.KEY_ALL_SUB_MENU_NAME));
            // The price string is shown as stored after a fixed "$" prefix, with no number
            // formatting.
            price.setText("Item Price: $"+item.get(KeyValueStore.KEY_ALL_SUB_MENU_PRICE));
			// Spaces are escaped as %20 and the plain-http media host prefix is rewritten to its
			// https www form before loading. A missing thumbnail entry makes replace throw; the
			// catch below absorbs it, leaving a row with name and price but no image.
			String url=item.get(KeyValueStore.KEY_ALL_SUB_MENU_THUMB_IMAGE).replace(" ", "%20").replace("http://media-host.example", "https://www.media-host.example").replace("http://media-host.example", "https://www.media-host.example");
			 mImageWorker.loadImage(url,thumbnail);
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
    	return convertView;    		
        }

    static class ViewHolder {
       TextView txtPlayerName;
    	
    }
}
