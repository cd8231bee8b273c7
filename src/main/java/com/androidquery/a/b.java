package com.androidquery.a;

import android.net.Uri;

import java.net.HttpURLConnection;

import org.apache.http.HttpRequest;

/**
 * Sends HTTP Basic credentials with every request.
 * 
 */

public class b extends a_2{
	/**
	 * Username and password are kept as given and sent with every request.
	 */
	private String a;
	private String b;
	
	/**
	 * Constructor
	 * 
	 * @param username (String) the username to be used in authentication.
	 * @param password (String) the password to be used in authentication.
	 */
	public b(String username, String password) {
		this.a = username;
		this.b = password;
	}
	
	public boolean a(){
		return true;
	}
	
	public boolean b(com.androidquery.callback.c<?, ?> cb){
		return false;
	}
	
	protected void b(){
		
	}
	
	public boolean a(com.androidquery.callback.c<?, ?> cb, com.androidquery.callback.e status){
		return false;
	}
	
	@Override
	public void a(com.androidquery.callback.c<?, ?> cb, HttpRequest request){
		// The value is "Basic " plus "username:password" encoded by com.androidquery.util.a_2.a;
		// getBytes uses the platform default charset.
		String raw = a + ":" + b;
		raw = "Basic " + new String(com.androidquery.util.a_2.a(raw.getBytes(), 0, raw.getBytes().length));
		
		// Host comes from the callback's URL, cb.h().
		request.addHeader("Host", Uri.parse(cb.h()).getHost());
		request.addHeader("Authorization", raw);
	}
	
	public void a(com.androidquery.callback.c<?,?> cb, HttpURLConnection hcon){
		
		String raw = a + ":" + b;
		raw = "Basic " + new String(com.androidquery.util.a_2.a(raw.getBytes(), 0, raw.getBytes().length));
		
		// Same headers as the HttpRequest variant, set on the connection.
		hcon.setRequestProperty("Host", Uri.parse(cb.h()).getHost());
		hcon.setRequestProperty("Authorization", raw);
		
	}
	
}
