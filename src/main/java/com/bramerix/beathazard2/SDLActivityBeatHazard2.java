/*
 * Hosts the game as an SDL activity. It exposes public methods the game side calls for music
 * queries, fullscreen handling, web pages, time, locale, connectivity, HTTP posts, hashing and
 * Google Play Games sign-in. Most of these forward to helper objects built in onCreate, so they
 * need onCreate to have run first. Sign-in takes two paths: an interactive screen, started from
 * onCreate or googlePlay_signIn and answered in onActivityResult, and a silent sign-in on every
 * onResume. Both paths end in onConnected, which fills the player ID, display name and connected
 * flag that the googlePlay_ getters read.
 */
package com.bramerix.beathazard2;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import com.android.support.Main;
import com.bramerix.beathazard2.CBG_GooglePlay.CBG_GooglePlay;
import com.bramerix.beathazard2.CBG_HttpPost.CBG_HttpPost;
import com.bramerix.beathazard2.CBG_Music.CBG_Music;
import com.bramerix.dojo.CBG_CryptoPP.CBG_CryptoPP;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.time.Instant;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.libsdl.app.SDLActivity;

public class SDLActivityBeatHazard2 extends SDLActivity {

    /**
     * Log tag used by some of the methods; others pass the literal "SDL" or "SLD" directly.
     */
    String TAG = "SDL";

    /**
     * Assigned in onCreate only after super.onCreate returns, so it is still null during the
     * superclass setup.
     */
    CBG_Music cbgMusic;

    int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;

    /**
     * Built in onCreate with the default games sign-in options and shared by the interactive and
     * silent sign-in paths; googlePlay_signOut builds its own client instead.
     */
    private GoogleSignInClient mGoogleSignInClient = null;
    private GoogleSignInAccount mSignedInAccount = null;

    /**
     * Hold "0" and "Google_None" from onCreate until a player fetch succeeds, then keep the last
     * fetched player's values.
     */
    private String mPlayerId;
    private String mPlayerDisplayName;

    /**
     * True only after onConnected's player fetch succeeds; set back to false when onConnected
     * starts, when silent sign-in fails and when sign-out completes.
     */
    private Boolean mGooglePlayConnected = false;

    CBG_HttpPost cbgHttpPost;
    CBG_GooglePlay cbgGooglePlay;

    public void onCreate( Bundle savedInstanceState)
      {
        Main.ServiceStart( this);

        Log.v( "SDL", "Java: onCreate");

        // Start in landscape
          setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

          super.onCreate(savedInstanceState);

          // The helpers exist only from this point on, so every music_, httpPost_ and
          // cryptopp-free helper call needs onCreate to have passed here.
          cbgHttpPost = new CBG_HttpPost();
          cbgGooglePlay = new CBG_GooglePlay();
          cbgMusic = new CBG_Music();

          // Create the client used to sign in to Google services.
          mGoogleSignInClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);

          // Opens the interactive sign-in screen at once; its outcome comes back to
          // onActivityResult under RC_SIGN_IN, while the defaults set just below stay in force
          // until a player fetch succeeds.
          startActivityForResult( mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);

          mPlayerId = "0";
          mPlayerDisplayName = "Google_None";

          cbgMusic.getPermissionToReadMusic();
      }

    /**
     * Picks one of three ways to hide the system chrome. If the window has an action bar, it hides
     * that bar. Otherwise, on API 30 and later, it hides the status and navigation bars through
     * the insets controller. Otherwise, or when no controller is returned, it sets the older
     * system UI flags. Only this last way is skipped while cbgMusic reports that it is asking for
     * permission.
     */
    public void hideActionBar()
      {
          if( getWindow() == null)
              return;

          if( getActionBar() != null)
            {
                Log.d( TAG, "Java: getActionBar().hide() - 0");
                getActionBar().hide();
            }
          else
            {
                getWindow().getDecorView();

									if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) 
									{
										Log.d( TAG, "Java: hideActionBar() - A 11+ 1");
										
										// Lets content draw under the system bars; this stays set
										// even when the code falls through to the older flags.
										getWindow().setDecorFitsSystemWindows( false);
										
										final WindowInsetsController  insetsController = getWindow().getInsetsController();
										// Without an insets controller, fall back to the system UI flags below
										if( insetsController != null)
										{
											Log.d( TAG, "Java: hideActionBar() - A 11+ 2");
											
											insetsController.hide( WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
											// Bars swiped into view appear only briefly and then
											// hide again by themselves.
											insetsController.setSystemBarsBehavior( WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
											return;
										}
									}

										// Skip while the music permission request is showing
										if( cbgMusic.getAskingPermission())
											{
												Log.d( TAG, "Java: hideActionBar - Bug out because asking permission");
												return;
											}
										
										Log.d( TAG, "Java: hideActionBar() success 1");

										Log.d( TAG, "Java: hideActionBar() using - getWindow().getDecorView().setSystemUiVisibility(mUIFlag)" );
									
										// The LAYOUT_ flags keep the layout at full size, and
										// HIDE_NAVIGATION and FULLSCREEN hide the bars themselves.
										int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
											| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
											| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
											| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
											| View.SYSTEM_UI_FLAG_FULLSCREEN;

										getWindow().getDecorView().setSystemUiVisibility( uiFlags);
										
										Log.d( TAG, "Java: hideActionBar() success 2");

              }
      }

    /**
     * The music_ methods pass straight through to cbgMusic; idx is handed on unchecked, so its
     * valid range and out-of-range behaviour are cbgMusic's.
     */
    public int music_getNumTracks()
      {
          return cbgMusic.getNumTracks();
      }

    public String music_getTrackPathIdx( int idx)
      {
          return cbgMusic.getTrackPathIdx( idx);
      }

    public String music_getTrackTitleIdx( int idx)
      {
          return cbgMusic.getTrackTitleIdx( idx);
      }

    public int music_getPermisionStatus() { return cbgMusic.getPermissionStatus(); }

    public String music_getTrackArtistIdx( int idx) { return cbgMusic.getTrackArtistIdx( idx); }

    public String music_getTrackDurationIdx( int idx) { return cbgMusic.getTrackDurationIdx( idx); }

    public String music_getTrackAlbumIdx( int idx) { return cbgMusic.getTrackAlbumIdx( idx); }

    /**
     * Android answers the running activity; cbgMusic asked, so it gets the result. Its own super
     * call comes back here on cbgMusic, whose cbgMusic is null.
     */
    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults)
      {
          super.onRequestPermissionsResult( requestCode, permissions, grantResults);

          if( cbgMusic != null)
              cbgMusic.onRequestPermissionsResult( requestCode, permissions, grantResults);
      }

    public void misc_showWebPage( String url)
      {
          Log.d( "SDL", "Java: misc_showWebPage" + url);
          // Uri.parse does no validation; if no installed app can view the URI, startActivity
          // throws ActivityNotFoundException.
          Intent browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( url));
          startActivity( browserIntent);
      }

    public int misc_getUnixTime()
      {
          // Milliseconds divided by 1000 give whole seconds, e.g. 1,700,000,000,123 ms gives
          // 1,700,000,000; the int cast holds values up to 2,147,483,647.
          int unixTimeSeconds = (int) (System.currentTimeMillis() / 1000L);

          Log.d( "SLD", "Time = " + unixTimeSeconds);

          // On API 26 and later the value is replaced by Instant's epoch seconds, the same
          // quantity read a second time.
          if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
              {
                unixTimeSeconds = (int) Instant.now().getEpochSecond();
                Log.d("SLD", "Time 2 = " + unixTimeSeconds);
              }

          return unixTimeSeconds;
      }

    public String misc_getCountryCode()
      {
          Resources res = this.getResources();
          Configuration conf = res.getConfiguration();
          // Reads the configuration's single locale field; getCountry gives its region part, such
          // as "GB" for en_GB.
          Locale loc = conf.locale;
          String countryCode = loc.getCountry();

          Log.d( "SDL", "Java: Country code = " + countryCode);

          return countryCode;
      }

    public boolean isOnline()
      {
          ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
          // Counts as online only when an active network exists and reports itself both available
          // and connected; getActiveNetworkInfo is queried again for each test.
          if( cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected())
              return true;

          return false;
      }

    @Override
    protected void onActivityResult( int requestCode, int responseCode, Intent intent)
      {
          Log.d( "SDL", "======= onActivityResult with requestCode == " + requestCode + " responseCode=" + responseCode + ", intent=" + intent);
          // Runs for every returned activity, whatever the request code, before the result is
          // examined.
          hideActionBar();

          super.onActivityResult( requestCode, responseCode, intent);

          if( requestCode == RC_SIGN_IN)
            {
                Log.d( "SDL", "Java: onActivityResult with requestCode == RC_SIGN_IN, responseCode=" + responseCode + ", intent=" + intent);

                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent( intent);
                // onConnected runs only for a non-null, successful result; any other case just
                // logs and leaves the flag and player fields as they were.
                if( result != null && result.isSuccess())
                  {
                      onConnected( result.getSignInAccount());
                  }
                else
                  {
                      // A cancelled sign-in screen returns no intent and so no result.
                      String message = result == null ? null : result.getStatus().getStatusMessage();
                      // The status message can be null or empty, so a fixed label is logged in its
                      // place.
                      if( message == null || message.isEmpty())
                          message = "signin_other_error";

                      Log.d( "SDL", "Java: sign in fail. error = " + message);
                  }
            }
      }

    @Override
    public void onBackPressed()
      {
          super.onBackPressed();
      }

    public void onPause()
      {
          super.onPause();
      }

    public void onResume()
      {
          super.onResume();

          Log.d( TAG, "Java: onResume()");

          // Runs on every resume, including the first one after onCreate, so a known account is
          // restored without UI whenever the game returns to the foreground.
          signInSilently();
      }

    public void onStart()
      {
          super.onStart();
      }

    public void onStop()
      {
          super.onStop();
      }

    public void onDestroy()
    {
        Log.d( "SDL", "Java - Destroy");
        super.onDestroy();
    }

    public void quit()
    {
        Log.d( "SDL", "Java: Quitting");

        // finish only schedules the activity to close; System.exit(0) then ends the whole process
        // straight away.
        finish();
        System.exit(0);

        Log.d( "SDL", "Java: Quitted");
    }

    public void setCode( String code, int reference)
      {
      }

    public String pushNote_getFirebaseToken()
      {
        return "";
      }

    public String httpPost_getUserAgentString()
      {
          return cbgHttpPost.getUserAgentString();
      }

    public void httpPost_postToGoogleAnalyitics( String url)
      {
          cbgHttpPost.postToGoogleAnalytics( url);
      }

    public String httpPost_post( String url, String userAgentString, String urlData)
      {
          // Forwards to cbgHttpPost with the method fixed to "POST" and returns its response
          // string.
          return cbgHttpPost.post( "POST", url, urlData);
      }

    public String httpPost_sendSignedRequest( String url, Map<String, String> headers, String jsonPayload)
      {
          return cbgHttpPost.sendSignedRequest(url, headers, jsonPayload);
      }

    public String createUUID()
      {
          Log.d( TAG, "JAVA createUUID");
          // randomUUID gives a version 4 UUID, and toString gives the 36-character form of
          // 8-4-4-4-12 hex digits.
          UUID id = UUID.randomUUID();

          Log.d( TAG, "Java: 0 UUID = " + id.toString());
          return id.toString();
      }

    public byte[] cryptopp_hmacShaRaw( byte[] message, String secret)
      {
          // The cryptopp_ methods keep no state and forward to static CBG_CryptoPP helpers; the
          // key types differ, a String secret here and raw key bytes in cryptopp_hmacSha256.
          return CBG_CryptoPP.hmacSha256Raw( message, secret);
      }

    public String cryptopp_hmacSha256( byte[] key, String data)
      {
          return CBG_CryptoPP.hmacSha256( key, data);
      }

    public String cryptopp_sha256Hash( String data)
      {
          return CBG_CryptoPP.sha256Hash( data);
      }

		// ----------------------------------------------------------------------------------------------------------------------
		// -----   GOOGLE PLAY ------------------------------------------------------------------------------------------------
		// ----------------------------------------------------------------------------------------------------------------------
		
		public boolean googlePlay_isConnected()  
			{
				// Can lag behind sign-in, because the flag stays false until onConnected's player
				// request returns.
				Log.d( TAG, "Java: googlePlay_isConnected = " + mGooglePlayConnected);
				return mGooglePlayConnected;
			}

		// Request code of the sign-in activity
		private static final int RC_SIGN_IN = 9001;
		
		// Gets the Google Play player ID chosen by the user.
		public String googlePlay_getPlayerID() 
		{
			return mPlayerId;
		}
		
		public String googlePlay_getPlayerDisplayName()
		{
			return mPlayerDisplayName;
		}

		public void googlePlay_signIn()
		{
			// Uses the client from onCreate; the result arrives in onActivityResult under the same
			// request code.
			startActivityForResult( mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
		}
		
		// Called when sign-in succeeds; fetches the current player.
		private void onConnected( GoogleSignInAccount googleSignInAccount)
		{
			hideActionBar();
			// Cleared first so that googlePlay_isConnected reports false while the player request
			// below is pending, even if an earlier session had set it.
			mGooglePlayConnected = false;

			Log.d( TAG, "Java: onConnected(): connected to Google APIs");
	
			// This compares references; either way the field ends up holding the given account.
			if( mSignedInAccount != googleSignInAccount) 
			{
 				mSignedInAccount = googleSignInAccount;
			}
		 
			// Both listeners are added without an activity or executor, so they run on the main
			// thread and stay attached even if the activity stops.
			Games.getPlayersClient(this, googleSignInAccount).getCurrentPlayer().addOnSuccessListener( 
				new OnSuccessListener<Player>() 
				{
					@Override
					public void onSuccess(Player player) 
					{
						mPlayerId = player.getPlayerId();
						mPlayerDisplayName = player.getDisplayName();
						
						// Set only after both player fields are written, so a true flag always
						// comes with the fetched ID and name.
						mGooglePlayConnected = true; 
						 
						Log.d( "SDL", "Java: Google Play connected onSuccess(): PlayerID = " + mPlayerId + " " + mPlayerDisplayName);
					} 
				}).addOnFailureListener(createFailureListener("There was a problem getting the player id!"));
		}
		
		// Called when we are disconnected from Google Play Services.
		public void onDisconnected() 
		{
			mGooglePlayConnected = false;
			Log.d( TAG, "Java: onDisconnected()");
		}

	/**
	 * Logs only the fixed message captured at creation; the exception passed to onFailure is not
	 * logged.
	 */
	private OnFailureListener createFailureListener(final String errorMessage) 
	{
		return new OnFailureListener() 
		{
		@Override
		public void onFailure(Exception e) 
		{
		Log.d( "SDL", "Java: onFailure(): Error = " + errorMessage);
		}
	};
	}
	
	public void googlePlay_signOut()
	{
		// Builds a new client with the same options as mGoogleSignInClient instead of reusing it.
		GoogleSignInClient signInClient = GoogleSignIn.getClient( this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
		// onComplete runs whether sign-out succeeded or failed, so the flag is cleared either way;
		// the player ID and name are left unchanged.
		signInClient.signOut().addOnCompleteListener( this, new OnCompleteListener<Void>() 
		{
			@Override
			public void onComplete(Task<Void> task) 
			{
				Log.d( TAG, "Java: googlePlay_signOut() - Success");
					mGooglePlayConnected = false;
			}
		});
	}
		
		public void signInSilently() 
		{
			
			Log.d( TAG, "Java: signInSilently()");
			
			// Activity-scoped listener: the Tasks API removes it when this activity stops, so a
			// result arriving after that is not delivered here.
			mGoogleSignInClient.silentSignIn().addOnCompleteListener(this, new OnCompleteListener<GoogleSignInAccount>() 
			{
				@Override
				public void onComplete(Task<GoogleSignInAccount> task) 
				{
					if( task.isSuccessful()) 
					{
						Log.d( TAG, "Java: signInSilently(): success");
						// getResult is read only after isSuccessful; on a failed task it would
						// throw.
						onConnected( task.getResult());
					
					} 
					else 
					{
						Log.d( TAG, "Java: signInSilently(): failure", task.getException());
						// Failure clears only the flag; the player ID and name keep their previous
						// values.
						onDisconnected();
					}
				}
			});
		}

}
