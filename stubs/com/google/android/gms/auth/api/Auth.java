// Stand-in for Google's sign-in service (not rebuilt): the entry point to sign-in results.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public final class Auth
{
	public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

	private Auth()
	{
	}
}
