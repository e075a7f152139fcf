/*
 * Queries the device's MediaStore for music tracks and stores path, title, album, artist and
 * duration in parallel arrays indexed by track. The list is built only once external-storage read
 * permission is confirmed. getPermissionToReadMusic builds it at once if the permission is already
 * granted. Otherwise it requests the permission, and onRequestPermissionsResult builds the list on
 * a grant. askingPermission starts true and turns false once a result is known, so callers can
 * poll it before reading getNumTracks and the getters.
 */
package com.bramerix.beathazard2.CBG_Music;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bramerix.beathazard2.SDLActivityBeatHazard2;

public class CBG_Music extends SDLActivityBeatHazard2
{
	/**
	 * Selects rows with IS_MUSIC != 0, sorted by title ascending. With three matching rows, each
	 * array gets length 3 and is filled at indexes 0 to 2 in title order. A null cursor leaves any
	 * earlier arrays and count untouched.
	 */
	public void buildMusicListFromDevice()
	{
		Log.v("SDL", "--- buildMusicListFromDevice");
		
		// Get the content resolver
		ContentResolver musicResolver = SDLActivityBeatHazard2.getContext().getContentResolver();
		
		// Get the URI for the music data
		Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		
		// Query the content resolver and return a set of matches that tell us about the data
		Cursor musicCursor = musicResolver.query(musicUri, null, MediaStore.Audio.Media.IS_MUSIC + "!= 0", null, MediaStore.Audio.Media.TITLE + " ASC");
		
		// Loop through and fill out arrays
		if(musicCursor!=null)
		{
			// A count of zero still replaces the arrays with empty ones.
			musicListSize = musicCursor.getCount();
			
			// Allocate strings
			musicPath	 = new String[musicListSize];
			musicTitle	 = new String[musicListSize];
			musicAlbum	 = new String[musicListSize];
			musicArtist	 = new String[musicListSize];
			musicDuration = new String[musicListSize];
			
			int dataColumn = -1;
			int titleColumn = -1;
			int albumColumn = -1;
			int artistColumn = -1;
			int lengthColumn = -1;
			Log.v("SDL", "--- Num Tracks Found = " + musicListSize);

			// Column lookups are skipped when there are no rows, since nothing is read.
			if(musicListSize > 0)
			{
					//get column indexes
					dataColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.DATA);			// _DATA
					titleColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);			// TITLE
					albumColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);			// ALBUM
					artistColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);		// ARTIST
					lengthColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);		// DURATION

					//add songs to list

					int i = 0;
					// A fresh cursor sits before the first row, so the first moveToNext lands on
					// row 0. The loop yields exactly getCount rows, matching the array length.
					while(musicCursor.moveToNext())
					{
						musicPath[i] 	 = musicCursor.getString(dataColumn);
						musicTitle[i]  	 = musicCursor.getString(titleColumn);
						musicAlbum[i]	 = musicCursor.getString(albumColumn);
						musicArtist[i]	 = musicCursor.getString(artistColumn);
						musicDuration[i] = musicCursor.getString(lengthColumn);
						i++;
					}
			}
		}
		if(musicCursor!=null)
		{
			// The strings were already copied into the arrays, so closing here loses nothing.
			musicCursor.close();
		}
	}
	
	/**
	 * idx must lie in 0 to getNumTracks()-1, or an ArrayIndexOutOfBoundsException is thrown.
	 * Before any build the arrays are null.
	 */
	public String getTrackPathIdx(int idx)
	{
		return musicPath[idx];
	}
	public String getTrackTitleIdx(int idx)
	{
		return musicTitle[idx];
	}
	public String getTrackAlbumIdx(int idx)
	{
		return musicAlbum[idx];
	}
	public String getTrackArtistIdx(int idx)
	{
		return musicArtist[idx];
	}
	
	public String getTrackDurationIdx(int idx)
	{
		return musicDuration[idx];
	}
	
	/**
	 * Stays 0 until a list has been built.
	 */
	public int getNumTracks()
	{	
		return musicListSize;
	}

	
	public boolean getAskingPermission()
	{
		return askingPermission;
	}

	/**
	 * Used as the request code passed to requestPermissions and matched in
	 * onRequestPermissionsResult. getPermissionStatus returns this code, not whether permission
	 * was granted.
	 */
	int permissionsRequestReadExternalStorage = 1;
	boolean askingPermission = true;
	
	
	public int getPermissionStatus()
	{
		return  permissionsRequestReadExternalStorage;
	}
	
	public void getPermissionToReadMusic()
	{
		Log.v("SDL", "--- check perm");
		// A null context is only logged; execution still continues into the permission check.
		if ( SDLActivityBeatHazard2.getContext() == null )
		{
			Log.v("SDL", "--- check perm No context");
		}
		
		if (ContextCompat.checkSelfPermission(SDLActivityBeatHazard2.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) !=  PackageManager.PERMISSION_GRANTED) 
		{
		    Log.v("SDL", "--- Not granted");
		    // The request is asynchronous: askingPermission stays true until
		    // onRequestPermissionsResult runs.
		    ActivityCompat.requestPermissions((Activity) SDLActivityBeatHazard2.getContext(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},permissionsRequestReadExternalStorage);
		    Log.v("SDL", "--- requestPermissions = " + permissionsRequestReadExternalStorage);
		}
		else
		{
			askingPermission = false;
			Log.v("SDL", "--- Granted Now");
			buildMusicListFromDevice();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
	{
		// Cleared before the request-code check, so any permission result ends the waiting state.
		askingPermission = false;
		
	    if (requestCode == permissionsRequestReadExternalStorage) 
	    {
        	// An empty grantResults array is treated the same as a denial, and no list is built.
        	if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) 
        	{
        		Log.v("SDL", "--- Granted");
        		buildMusicListFromDevice();
        	} 
        	else 
        	{
        		Log.v("SDL", "--- Denied");
        	}
	    }
	    // Forwarded to the superclass after local handling, whatever the request code.
	    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	/**
	 * Stays 0 and the arrays stay null until buildMusicListFromDevice gets a non-null cursor.
	 */
	public int musicListSize = 0;
	public String[] musicPath;
	public String[] musicTitle;
	public String[] musicAlbum;
	public String[] musicArtist;
	public String[] musicDuration;
}
