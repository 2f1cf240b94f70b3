/*
 * Displays the fixed no-connection layout and has no behaviour of its own.
 */
package com.evvatro.highnoon;

import android.app.Activity;
import android.os.Bundle;

public class NoConnection extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noconnection);
	}

}
