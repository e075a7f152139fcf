package com.bramerix.beathazard2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayTest
{
	static final GoogleSignInAccount ACCOUNT = new GoogleSignInAccount( "g1234", "Ace Pilot");

	@After
	public void signOutOfTheDevice()
	{
		GoogleSignIn.setSignedInAccount( null);
	}

	static void assertConnectedAsAccount( SDLActivityBeatHazard2 activity)
	{
		assertTrue( activity.googlePlay_isConnected());
		assertEquals( "g1234", activity.googlePlay_getPlayerID());
		assertEquals( "Ace Pilot", activity.googlePlay_getPlayerDisplayName());
	}

	@Test
	public void signedInAccountConnectsOnResumeUntilSignOut() throws Exception
	{
		GoogleSignIn.setSignedInAccount( ACCOUNT);
		SDLActivityBeatHazard2 activity = Launch.launcherActivity();
		assertConnectedAsAccount( activity);

		activity.googlePlay_signOut();
		shadowOf( Looper.getMainLooper()).idle();

		assertFalse( activity.googlePlay_isConnected());
	}

	@Test
	public void signInResultConnectsAndACancelledOneDoesNot() throws Exception
	{
		SDLActivityBeatHazard2 activity = Launch.launcherActivity();
		ShadowActivity shadow = shadowOf( activity);
		GoogleSignIn.setSignedInAccount( ACCOUNT);
		Intent signInIntent = GoogleSignIn.getClient( activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).getSignInIntent();

		shadow.receiveResult( signInIntent, Activity.RESULT_CANCELED, null);
		shadowOf( Looper.getMainLooper()).idle();
		assertFalse( activity.googlePlay_isConnected());
		assertEquals( "0", activity.googlePlay_getPlayerID());

		shadow.receiveResult( signInIntent, Activity.RESULT_OK, new Intent());
		shadowOf( Looper.getMainLooper()).idle();
		assertConnectedAsAccount( activity);
	}

	@Test
	public void googlePlaySignInStartsTheSignInForResult() throws Exception
	{
		SDLActivityBeatHazard2 activity = Launch.launcherActivity();
		activity.googlePlay_signIn();

		ShadowActivity.IntentForResult signIn = shadowOf( activity).getNextStartedActivityForResult();
		assertEquals( 9001, signIn.requestCode);
		assertTrue( GoogleSignIn.getClient( activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).getSignInIntent().filterEquals( signIn.intent));
	}
}
