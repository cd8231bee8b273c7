package com.androidquery.a;

import android.content.Context;

import java.net.HttpURLConnection;
import java.util.LinkedHashSet;

import org.apache.http.HttpRequest;

/**
 * Base class for authorization schemes.
 */
public abstract class a_2 {
	// callbacks waiting for the authorization to finish
	private LinkedHashSet<com.androidquery.callback.c<?,?>> a;
	
	public abstract boolean b(com.androidquery.callback.c<?,?> cb);
	
	public abstract boolean a();
	
	public abstract boolean a(com.androidquery.callback.c<?,?> cb, com.androidquery.callback.e status);
	
	public void c(){}
	
	/**
	 * Queues the callback; the first callback queued starts the authorization.
	 * 
	 * @param cb callback to be queued
	 */
	public synchronized void a(com.androidquery.callback.c<?,?> cb){
		// Only the callback that creates the set triggers b(); callbacks queued while it exists
		// just wait. The LinkedHashSet keeps them in order and drops a callback queued twice.
		if(a == null){
			a = new LinkedHashSet();
			a.add(cb);
			b();
		}else{
			a.add(cb);
		}
	}

	
	/**
	 * Starts the authorization.
	 */
	protected abstract void b();
	
	/**
	 * Passes the context to every queued callback and clears the queue.
	 * 
	 * @param ctx (Context) context
	 */
	protected synchronized void a(Context ctx){
		// Set to null after notifying, so the next a(cb) starts a new authorization. With no queue
		// this does nothing.
		if(a != null){
			for(com.androidquery.callback.c<?,?> cb: a){
				cb.a(ctx);
			}
			a = null;
		}
	}
	
	/**
	 * Passes the code and message to every queued callback and clears the queue.
	 * 
	 * @param ctx (Context) context
	 */
	protected synchronized void a(Context ctx, int code, String message){
		// Same as a(Context), but each callback gets the code and message.
		if(a != null){
			for(com.androidquery.callback.c<?,?> cb: a){
				cb.a(code, message);
			}
			a = null;
		}
	}
	
	/**
	 * Returns the URL unchanged unless overridden.
	 * 
	 * @param url (String) the original URL requested
	 */
	public String a(String url){
		return url;
	}
	
	/**
	 * Returns the URL unchanged unless overridden.
	 * 
	 * @param url (String) the original URL requested
	 */
	public String b(String url){
		return url;
	}
	
	/**
	 * Hook to prepare a request before it is sent; does nothing by default.
	 * 
	 * @param cb the callback about to be called
	 * @param request (HttpRequest)the request that's about to be sent
	 */
	public void a(com.androidquery.callback.c<?,?> cb, HttpRequest request){
		
	}
	
	/**
	 * Hook to prepare a connection before it is used; does nothing by default.
	 * 
	 * @param cb the callback about to be called
	 * @param request the connection that's about to be used
	 */
	public void a(com.androidquery.callback.c<?,?> cb, HttpURLConnection request){
		
	}
}
