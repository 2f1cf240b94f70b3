/*
 * Builds notification rows showing title, description and how long ago the notification was sent.
 * getView parses the stored date and measures the gap to the current time. It renders that gap
 * with formatElapsedTime, then reads the hour, minute and second parts back out of the string to
 * choose a label. A date that fails to parse leaves the age text as the layout defines it, since
 * the exception is swallowed.
 */
package com.evvatro.highnoon;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class MyCustomListAdapterNotifications extends BaseAdapter {

    private ArrayList<HashMap<String, String>> data;
    private Activity activity;
    private LayoutInflater inflater = null;

	public MyCustomListAdapterNotifications(Activity context, ArrayList<HashMap<String, String>> items) {
        this.data = items;
        this.activity = context;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

            // Each call inflates and returns a new row; convertView is not reused.
            View vi = inflater.inflate(R.layout.notification_listrow, null);

            TextView name = (TextView)vi.findViewById(R.id.txtNotificationName);
            TextView description = (TextView)vi.findViewById(R.id.txtDesc);
            TextView eventDate = (TextView)vi.findViewById(R.id.txtEventDate);
            
            HashMap<String, String> item = data.get(position);

            name.setText(item.get(KeyValueStore.KEY_NOTIFICATION_TITLE));
            description.setText(item.get(KeyValueStore.KEY_NOTIFICATION_DESCRIPTION));
            
            // The stored date must match dd/MM/yyyy HH:mm:ss and is read in the device's default
            // time zone.
            DateFormat sdf=new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            try
            {
    		Date d=sdf.parse(item.get(KeyValueStore.KEY_NOTIFICATION_DATE));
    		Log.i("d=",""+d);
		    long notifyTime = d.getTime(); // Get msec from each, and subtract.
		    Log.i("notifyTime= ",""+notifyTime);
		   Date CurrentDate=Calendar.getInstance().getTime();
           Log.i("CurrentDate=",""+CurrentDate);
		   // formatElapsedTime takes seconds. It returns H:MM:SS from one hour up and MM:SS below
		   // that, which gets a zero hour part so that the parts below line up.
		   String time = DateUtils.formatElapsedTime((CurrentDate.getTime() - notifyTime)/1000);
		   if (time.split(":").length == 2) time = "0:" + time;
                Log.i("time",""+time);
		    //Set Date into notification listrow
		    String []strDatePart=time.split(":");
		    
		    // Worked example: a gap of 90061 seconds formats as 25:01:01, giving h 25, m 1 and s
		    // 1.
		    long h=Long.parseLong(strDatePart[0]);
		    // Days come from whole hours, so h 25 gives day 1 and the label "1  day ago", while 49
		    // hours gives "2  days ago".
		    long day=h/24;
		    Log.i("days", ""+day);
		    
		    long m=Long.parseLong(strDatePart[1]);
		    long hrs=m/60;
		    Log.i("hrs", ""+hrs);
		    
		    long s=Long.parseLong(strDatePart[2]);
		    Log.i("s", ""+s);
		    
		    long min=s/60;
		    if (day==1) {
		    	String days = String.valueOf(day);
		    	 eventDate.setText(days+"  day ago");
			}else if(day>1)
		    {
		    	String days = String.valueOf(day);
		    	 eventDate.setText(days+"  days ago");
		    }else if (hrs>0) {
		    	 String minutes = String.valueOf(hrs);
		    	 eventDate.setText(minutes+"  hrs ago");
			}else if(min>60)
		    {
		    	String minutes = String.valueOf(min);
		    	 eventDate.setText(minutes+" min ago");				
		    }
		    else if(h==0)
	    	{
	    		
	    		// Worked example: a gap of 125 seconds formats as 02:05, padded to 0:02:05, so h
	    		// is 0 and the label reads "2 min ago".
	    		eventDate.setText(m+" min ago");				
	    	}
		   else
		    {
	    		// Reached when h is between 1 and 23; a gap of 10800 seconds gives 3:00:00 and "3
	    		// hours ago".
	    		eventDate.setText(h+" hours ago");
		    }
            }
            catch(Exception e)
            {
            	
            }
       
      return vi;    		
        }

    static class ViewHolder {
    	TextView txtPlayerName;
    	
    }
}
