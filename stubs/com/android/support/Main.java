// Stand-in for outside code that no registry serves: onCreate calls ServiceStart first, and this
// only logs that it was called.
package com.android.support;

import android.content.Context;
import android.util.Log;

public class Main
{
	public static void ServiceStart( Context context)
	{
		Log.d( "SDL", "Main.ServiceStart: " + context);
	}
}
