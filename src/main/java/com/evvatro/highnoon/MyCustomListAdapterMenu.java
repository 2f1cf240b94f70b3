/*
 * Builds menu category rows, each with a name and a thumbnail. One ImageFetcher sized from the
 * thumbnail dimension is created in the constructor. Each getView inflates a new row, sets the
 * name from the map at that position and asks the fetcher to load the cleaned thumbnail URL.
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

public class MyCustomListAdapterMenu extends BaseAdapter {

    private ArrayList<HashMap<String, String>> data;
    private Activity activity;
    private LayoutInflater inflater = null;
    private ImageWorker mImageWorker;
	private int mImageThumbSize;

    public MyCustomListAdapterMenu(Activity context, ArrayList<HashMap<String, String>> items) {
        this.data = items;
        this.activity = context;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The dimension is read in pixels, so the requested image width and height follow the
		// screen density.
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
    		
             // A new row is inflated on each call; convertView is not reused.
             convertView = inflater.inflate(R.layout.menu_listrow, null);

            TextView name = (TextView)convertView.findViewById(R.id.txtMenutype);
            ImageView thumbnail = (ImageView) convertView.findViewById(R.id.imgMenutype);

            
            HashMap<String, String> item = data.get(position);

            name.setText(item.get(KeyValueStore.KEY_MENU_NAME));
			// Spaces become %20 and the plain-http host prefix becomes its https www form. A null
			// thumbnail entry throws here, so the row keeps only its name.
			String url=item.get(KeyValueStore.KEY_MENU_THUMB_IMAGE).replace(" ", "%20").replace("http://media-host.example", "https://www.media-host.example");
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
