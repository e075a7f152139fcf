// Stand-in for Google's sign-in service (not rebuilt). Nobody is signed in on this device unless
// a test's own call to setSignedInAccount signs an account in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public final class GoogleSignIn
{
	static GoogleSignInAccount signedInAccount;

	private GoogleSignIn()
	{
	}

	public static GoogleSignInClient getClient( Activity activity, GoogleSignInOptions options)
	{
		return new GoogleSignInClient();
	}

	public static void setSignedInAccount( GoogleSignInAccount account)
	{
		signedInAccount = account;
	}
}
