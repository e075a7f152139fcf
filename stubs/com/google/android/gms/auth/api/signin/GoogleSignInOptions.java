// Stand-in for Google's sign-in service (not rebuilt): the options a client is made with.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions
{
	public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

	private GoogleSignInOptions()
	{
	}
}
