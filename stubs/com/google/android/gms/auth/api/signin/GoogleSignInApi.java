// Stand-in for Google's sign-in service (not rebuilt): reads the result of the sign-in screen.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi
{
	/**
	 * A null intent, as a cancelled sign-in screen returns, gives no result; otherwise it succeeds
	 * only while an account is signed in.
	 */
	public GoogleSignInResult getSignInResultFromIntent( Intent intent)
	{
		if( intent == null)
			return null;
		if( GoogleSignIn.signedInAccount == null)
			return new GoogleSignInResult( null, new Status( CommonStatusCodes.SIGN_IN_REQUIRED));
		return new GoogleSignInResult( GoogleSignIn.signedInAccount, Status.RESULT_SUCCESS);
	}
}
