// Stand-in for Google's sign-in service (not rebuilt): its tasks are real play-services tasks.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient
{
	GoogleSignInClient()
	{
	}

	public Intent getSignInIntent()
	{
		return new Intent( "com.google.android.gms.auth.GOOGLE_SIGN_IN");
	}

	public Task<GoogleSignInAccount> silentSignIn()
	{
		if( GoogleSignIn.signedInAccount == null)
			return Tasks.forException( new ApiException( new Status( CommonStatusCodes.SIGN_IN_REQUIRED)));
		return Tasks.forResult( GoogleSignIn.signedInAccount);
	}

	public Task<Void> signOut()
	{
		GoogleSignIn.signedInAccount = null;
		return Tasks.forResult( null);
	}
}
