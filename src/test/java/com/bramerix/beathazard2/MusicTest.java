package com.bramerix.beathazard2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MusicTest
{
	static final String[] READ_MUSIC = { Manifest.permission.READ_EXTERNAL_STORAGE };

	/**
	 * The device's media store in small: an audio table that answers MediaStore's query with its
	 * own selection and sort order.
	 */
	public static class MediaStoreProvider extends ContentProvider
	{
		SQLiteDatabase db;

		@Override
		public boolean onCreate()
		{
			db = SQLiteDatabase.create( null);
			db.execSQL( "CREATE TABLE audio (_data TEXT, title TEXT, album TEXT, artist TEXT, duration INTEGER, is_music INTEGER)");
			String insert = "INSERT INTO audio VALUES (?, ?, ?, ?, ?, ?)";
			db.execSQL( insert, new Object[] { "/music/b.mp3", "Beta", "Second", "Bo", 2000, 1 });
			db.execSQL( insert, new Object[] { "/ring/r.ogg", "Alarm", null, null, 300, 0 });
			db.execSQL( insert, new Object[] { "/music/a.mp3", "Alpha", "First", "Al", 1000, 1 });
			return true;
		}

		@Override
		public Cursor query( Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
		{
			return db.query( "audio", projection, selection, selectionArgs, null, null, sortOrder);
		}

		@Override
		public String getType( Uri uri)
		{
			return null;
		}

		@Override
		public Uri insert( Uri uri, ContentValues values)
		{
			return null;
		}

		@Override
		public int delete( Uri uri, String selection, String[] selectionArgs)
		{
			return 0;
		}

		@Override
		public int update( Uri uri, ContentValues values, String selection, String[] selectionArgs)
		{
			return 0;
		}
	}

	@Before
	public void installMediaStore()
	{
		Robolectric.setupContentProvider( MediaStoreProvider.class, "media");
	}

	static void assertMusicListed( SDLActivityBeatHazard2 activity)
	{
		assertEquals( 2, activity.music_getNumTracks());
		assertEquals( "/music/a.mp3", activity.music_getTrackPathIdx( 0));
		assertEquals( "Alpha", activity.music_getTrackTitleIdx( 0));
		assertEquals( "First", activity.music_getTrackAlbumIdx( 0));
		assertEquals( "Al", activity.music_getTrackArtistIdx( 0));
		assertEquals( "1000", activity.music_getTrackDurationIdx( 0));
		assertEquals( "Beta", activity.music_getTrackTitleIdx( 1));
		assertFalse( activity.cbgMusic.getAskingPermission());
	}

	@Test
	public void grantedBeforeStartListsMusicInTitleOrder() throws Exception
	{
		shadowOf( RuntimeEnvironment.getApplication()).grantPermissions( READ_MUSIC);

		assertMusicListed( Launch.launcherActivity());
	}

	@Test
	public void allowedWhenAskedListsMusic() throws Exception
	{
		SDLActivityBeatHazard2 activity = Launch.launcherActivity();
		assertEquals( 0, activity.music_getNumTracks());
		assertTrue( activity.cbgMusic.getAskingPermission());

		shadowOf( RuntimeEnvironment.getApplication()).grantPermissions( READ_MUSIC);
		activity.onRequestPermissionsResult( 1, READ_MUSIC, new int[] { PackageManager.PERMISSION_GRANTED });

		assertMusicListed( activity);
	}

	@Test
	public void deniedListsNothingAndStopsAsking() throws Exception
	{
		SDLActivityBeatHazard2 activity = Launch.launcherActivity();

		activity.onRequestPermissionsResult( 1, READ_MUSIC, new int[] { PackageManager.PERMISSION_DENIED });

		assertEquals( 0, activity.music_getNumTracks());
		assertFalse( activity.cbgMusic.getAskingPermission());
	}
}
