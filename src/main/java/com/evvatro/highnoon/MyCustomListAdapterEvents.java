/*
 * Turns a list of event maps into rows showing name, extra information and a calendar-style date.
 * Each getView inflates a fresh row and fills it from the map at that position. It splits the
 * event's dd/MM/yyyy date into a day number and a label made of the short month name and the year.
 * Any failure, such as a missing or badly formed date, is printed, and the partly filled row is
 * still returned.
 */
package com.evvatro.highnoon;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MyCustomListAdapterEvents extends BaseAdapter {

    /**
     * Held by reference and read directly by getCount and getView, so the caller's list must not
     * shrink while the list view still asks for old positions.
     */
    private ArrayList<HashMap<String, String>> data;
    private Activity activity;
    private LayoutInflater inflater = null;

    public MyCustomListAdapterEvents(Activity context, ArrayList<HashMap<String, String>> items) {
        this.data = items;
        this.activity = context;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
    		
             // The recycled convertView is ignored and a new row is inflated on every call.
             convertView = inflater.inflate(R.layout.event_listrow, null);

            TextView name = (TextView)convertView.findViewById(R.id.txtEventName);
            TextView description = (TextView)convertView.findViewById(R.id.txtdescription);
            TextView txtDate=(TextView)convertView.findViewById(R.id.txtCalDate);
            TextView txtMonth=(TextView)convertView.findViewById(R.id.txtMonth);
            
            HashMap<String, String> item = data.get(position);

            name.setText(item.get(KeyValueStore.KEY_EVENTS_NAME));
            description.setText(item.get(KeyValueStore.KEY_EVENTS_EXTRAIFORMATION));
            SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy");
    		Date d=sdf.parse(item.get(KeyValueStore.KEY_EVENTS_DATE));
    		sdf.format(d);
    		Log.i("Date : ",d.toLocaleString());
    		Log.i("err", d.getDate()+" :::: "+d.getMonth()+" "+d.getYear());
    		// Date.getYear counts from 1900, so adding 1900 gives the calendar year shown next to
    		// the month.
    		int year=d.getYear()+1900;//1900 is the base year for date
    		// getDate is the day of the month as a plain int, so a stored day of 05 is shown as 5.
    		txtDate.setText(""+d.getDate());
    		//Set The Month
    		SimpleDateFormat month_date = new SimpleDateFormat("MMM");
    		String month_name = month_date.format(d);
    		txtMonth.setText(""+month_name+" "+year);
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
