/*
 * Sends HTTP requests through HttpURLConnection and returns or logs what comes back. post returns
 * the body of a 2xx reply and otherwise an empty string. sendSignedRequest returns the status
 * code, a space and the body, or "Failed". postToGoogleAnalytics only logs the status. Each method
 * opens its own connection and disconnects it in finally, so calls share no connection state.
 * postToGoogleAnalytics reads the userAgent field, and only getUserAgentString sets it, so that
 * getter must run first or "null" is appended.
 */
package com.bramerix.beathazard2.CBG_HttpPost;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class CBG_HttpPost {

	/**
	 * Reads the JVM "http.agent" property, URL-encodes it as UTF-8 and caches the result in
	 * userAgent. If the encoding throws, "-" is cached instead.
	 */
	public String getUserAgentString()
	{
		String userAgent = System.getProperty("http.agent");
		try {
			this.userAgent = URLEncoder.encode(userAgent, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			this.userAgent = "-";
		}
		return this.userAgent;
	}
	/**
	 * Null until getUserAgentString runs; only postToGoogleAnalytics reads it.
	 */
	String userAgent;

	/**
	 * type goes straight to setRequestMethod, for example "POST". The message is written as the
	 * body in the platform default charset. Reply lines are joined without separators, so "a\nb"
	 * comes back as "ab".
	 */
	public String post(String type, String address, String message)
	{
		StringBuilder result = new StringBuilder();
		HttpURLConnection connection = null; 
		try 
		{
			URL url = new URL(address);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod(type);
			connection.setRequestProperty("Key", "Value");

			// Must be set before getOutputStream; without it that call fails with a
			// ProtocolException, which the IOException handler logs.
			connection.setDoOutput(true);
	        //send the post data
	        OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
	        writer.write(message);
	        writer.flush();
	        writer.close();

	        // The first getResponseCode call finishes the exchange, so it has to come after the
	        // writer is closed.
	        Log.d("SDL", "Post response code = "+connection.getResponseCode());
	        Log.d("SDL", "Post response message = "+connection.getResponseMessage());

			// Only 200 through 299 are read: 204 passes with an empty body, while 301 or 404 leave
			// result empty.
			if (200 <= connection.getResponseCode() && connection.getResponseCode() <= 299) 
			{
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream())); 
				String responseString;
				while ((responseString = reader.readLine()) != null) 
				{
					result.append(responseString);
				}
			}
		} 
		catch (MalformedURLException exception) 
		{
			Log.d("SDL", "HttpPost: MalformedURLException: "+exception);
		} 
		catch (SocketTimeoutException exception) 
		{
		} 
		catch (IOException exception) 
		{
			Log.d("SDL", "HttpPost: IOException: "+exception);
		} 
		finally 
		{
			if (connection != null) 
			{
				connection.disconnect(); 
			}
		}
		// After a caught exception this still returns whatever lines were appended before it.
		// Often that is nothing, but a failure in the read loop gives a partial body.
		return result.toString();
	}

	/**
	 * Appends "&ua=" and the cached agent, so "v=1&t=event" becomes "v=1&t=event&ua=<encoded
	 * agent>". The reply body is never read.
	 */
	public void postToGoogleAnalytics(String message)
	{
		String fullMessage = message + "&ua="+userAgent;
		HttpURLConnection connection = null; 
		try 
		{
			URL url = new URL("https://www.google-analytics.com/collect?");
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Key", "Value");

			connection.setDoOutput(true);
	        //send the post data
	        OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
	        writer.write(fullMessage);
	        writer.flush();
	        writer.close();

	        // This call sends the request and is the only use made of the reply.
	        Log.d("SDL", "Post response code = "+connection.getResponseCode());
		} 
		catch (MalformedURLException exception) 
		{
			Log.d("SDL", "HttpPost: MalformedURLException: "+exception);
		} 
		catch (SocketTimeoutException exception) 
		{
		} 
		catch (IOException exception) 
		{
			Log.d("SDL", "HttpPost: IOException: "+exception);
		} 
		finally 
		{
			if (connection != null) 
			{
				connection.disconnect(); 
			}
		}
	}

	/**
	 * Headers are applied in the map's iteration order. A null map throws a NullPointerException
	 * that is not caught here. Success gives, for example, "200 {...}". The input stream is read
	 * whatever the status, and for 4xx/5xx codes HttpURLConnection throws an IOException there, so
	 * the result becomes "Failed".
	 */
	public String sendSignedRequest(String address, Map<String, String> headers, String message) 
	{
		HttpURLConnection connection = null; 
        try 
    	{
	        URL url = new URL(address);
	        connection = (HttpURLConnection) url.openConnection();
	        connection.setRequestMethod("POST");

	        for (Map.Entry<String, String> header : headers.entrySet()) 
	        {
	            connection.setRequestProperty(header.getKey(), header.getValue());
	        }

	        connection.setDoOutput(true);

	        //send the post data
	        OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
	        writer.write(message);
	        writer.flush();
	        writer.close();

	        // Read the response return message.
	        int responseCode = connection.getResponseCode();

	        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

	        StringBuffer responseSB = new StringBuffer();
	        // The code and a single space come first, so callers can split on the first space.
	        responseSB.append(responseCode + " ");

	        String lineRead;
	        while((lineRead = reader.readLine()) != null) 
	        {
	            responseSB.append(lineRead);
	        }
	        // Closed only on the success path, since the catch blocks return directly.
	        reader.close();
	 
	        return responseSB.toString();
		} 
		catch (MalformedURLException exception) 
		{
			Log.d("SDL", "HttpPost: MalformedURLException: "+exception);
			return "Failed";
		} 
		catch (SocketTimeoutException exception) 
		{
			return "Failed";
		} 
		catch (IOException exception) 
		{
			Log.d("SDL", "HttpPost: IOException: "+exception);
			return "Failed";
		} 
		finally 
		{
			if (connection != null) 
			{
				connection.disconnect(); 
			}
		}
	}
}
