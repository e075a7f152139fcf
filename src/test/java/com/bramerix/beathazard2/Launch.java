package com.bramerix.beathazard2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the launcher activity that the manifest names, as Android does, and runs what the start
 * posted to the main thread.
 */
final class Launch
{
	static SDLActivityBeatHazard2 launcherActivity() throws ClassNotFoundException
	{
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage( context.getPackageName());
		Class<? extends Activity> launcher = Class.forName( intent.getComponent().getClassName()).asSubclass( Activity.class);
		Activity activity = Robolectric.buildActivity( launcher, intent).setup().get();
		shadowOf( Looper.getMainLooper()).idle();
		return (SDLActivityBeatHazard2) activity;
	}
}
