package com.bramerix.beathazard2;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpPostTest
{
	HttpServer server;
	String address;

	/**
	 * /echo answers with the method and the body it was sent, /signed with its two headers and the
	 * body, /missing with 404.
	 */
	@Before
	public void startServer() throws IOException
	{
		server = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0), 0);
		server.createContext( "/echo", exchange -> answer( exchange, 200, exchange.getRequestMethod() + " " + body( exchange)));
		server.createContext( "/signed", exchange ->
		{
			Headers headers = exchange.getRequestHeaders();
			answer( exchange, 200, headers.getFirst( "X-Key") + " " + headers.getFirst( "X-Signature") + " " + body( exchange));
		});
		server.createContext( "/missing", exchange -> answer( exchange, 404, "not here"));
		server.start();
		address = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer()
	{
		server.stop( 0);
		System.clearProperty( "http.agent");
	}

	static String body( HttpExchange exchange) throws IOException
	{
		return new String( exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	static void answer( HttpExchange exchange, int status, String text) throws IOException
	{
		byte[] bytes = text.getBytes( StandardCharsets.UTF_8);
		exchange.sendResponseHeaders( status, bytes.length);
		exchange.getResponseBody().write( bytes);
		exchange.close();
	}

	@Test
	public void postSendsTheDataAndGivesA2xxBodyOnly() throws Exception
	{
		SDLActivityBeatHazard2 activity = Launch.launcherActivity();

		assertEquals( "POST score=10&level=2", activity.httpPost_post( address + "/echo", "agent", "score=10&level=2"));
		assertEquals( "", activity.httpPost_post( address + "/missing", "agent", "score=10&level=2"));
	}

	@Test
	public void signedRequestSendsTheHeadersAndGivesCodeAndBody() throws Exception
	{
		SDLActivityBeatHazard2 activity = Launch.launcherActivity();
		Map<String, String> headers = Map.of( "X-Key", "k1", "X-Signature", "5bdc");

		assertEquals( "200 k1 5bdc {\"score\":10}", activity.httpPost_sendSignedRequest( address + "/signed", headers, "{\"score\":10}"));
		assertEquals( "Failed", activity.httpPost_sendSignedRequest( address + "/missing", headers, "{\"score\":10}"));
	}

	@Test
	public void userAgentIsTheEncodedHttpAgent() throws Exception
	{
		System.setProperty( "http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");

		assertEquals( "Dalvik%2F2.1.0+%28Linux%3B+U%3B+Android+15%29", Launch.launcherActivity().httpPost_getUserAgentString());
	}
}
