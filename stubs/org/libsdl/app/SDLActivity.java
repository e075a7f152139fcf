// Stand-in for SDL's Java activity, the engine's shell that loads the native game; it is not
// rebuilt here. It only gives what this project calls: the running activity from getContext().
package org.libsdl.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class SDLActivity extends Activity
{
	protected static SDLActivity mSingleton;

	public static Context getContext()
	{
		return mSingleton;
	}

	@Override
	protected void onCreate( Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState);
		mSingleton = this;
	}
}
