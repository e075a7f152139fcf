package com.bramerix.dojo.CBG_CryptoPP;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The hashes that a request for httpPost_sendSignedRequest is signed with. Strings are taken as
 * UTF-8; a missing algorithm is logged and gives an empty result.
 */
public class CBG_CryptoPP
{
	public static byte[] hmacSha256Raw( byte[] message, String secret)
	{
		return hmac( secret.getBytes( StandardCharsets.UTF_8), message);
	}

	/**
	 * HMAC-SHA256 of data keyed with key, as lowercase hex.
	 */
	public static String hmacSha256( byte[] key, String data)
	{
		return toHex( hmac( key, data.getBytes( StandardCharsets.UTF_8)));
	}

	public static String sha256Hash( String data)
	{
		try
		{
			return toHex( MessageDigest.getInstance( "SHA-256").digest( data.getBytes( StandardCharsets.UTF_8)));
		}
		catch( GeneralSecurityException exception)
		{
			Log.d( "SDL", "CryptoPP: " + exception);
			return "";
		}
	}

	private static byte[] hmac( byte[] key, byte[] data)
	{
		try
		{
			Mac mac = Mac.getInstance( "HmacSHA256");
			mac.init( new SecretKeySpec( key, "HmacSHA256"));
			return mac.doFinal( data);
		}
		catch( GeneralSecurityException exception)
		{
			Log.d( "SDL", "CryptoPP: " + exception);
			return new byte[0];
		}
	}

	private static String toHex( byte[] bytes)
	{
		StringBuilder hex = new StringBuilder();
		for( byte b : bytes)
		{
			hex.append( String.format( "%02x", b));
		}
		return hex.toString();
	}
}
