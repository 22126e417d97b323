/*
 * Runs HTTP requests for native code, each tagged with a sessionIndex the caller chooses, and
 * reports the results through native callbacks. Each method posts to the UI thread, creates a new
 * AsyncHttpClient there and starts the request. The response handlers hand the result to
 * wwUtil.runOnMainThread, which calls the matching Jni method with the same sessionIndex. HttpGet,
 * HttpPost and HttpUpload end in JniHandleHttpComplete or JniHandleHttpError; HttpDownload ends in
 * JniHandleDownloadComplete with the bytes and Content-Type, or in JniHandleDownloadError.
 */
package com.quaravik.wwlibandroid;

import android.app.NativeActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.ByteArrayInputStream;

import org.apache.http.Header;

public class wwHttpUtil 
{
		/**
		 * Native entry points. The int is the sessionIndex passed in, which lets native code match
		 * each reply to its request.
		 */
		private static native void JniHandleHttpComplete( int sessionIndex, String responseText );
		private static native void JniHandleHttpError( int sessionIndex, int statusCode );
		private static native void JniHandleDownloadComplete( int sessionIndex, byte [] responseBytes, String responseType );
		private static native void JniHandleDownloadError( int sessionIndex, int statusCode );

    	/**
    	 * Accepts only PNG, JPEG and GIF content types; the binary handler treats a response of
    	 * any other type as a failure.
    	 */
    	public static  void HttpDownload( final NativeActivity activity, final int sessionIndex, final String url )
    	{
    		wwUtil.Trace("wwHttpUtil::HttpDownload(" + activity + ", " + url + ")" );
    		
    		activity.runOnUiThread(new Runnable()
    		{
    			@Override
    			public void run()
    			{
    				AsyncHttpClient client = new AsyncHttpClient();
    				
    				String[] allowedContentTypes = new String[]{ "image/png", "image/jpeg", "image/jpg", "image/gif" };

    				client.get( url, new BinaryHttpResponseHandler( allowedContentTypes ) 
					{
						// The four-argument onSuccess stores this before calling super, which in
						// turn delivers the data to the one-argument onSuccess that reads it. It
						// stays null if no Content-Type header came back.
						String contentType = null;

						// Keeps the response's Content-Type for JniHandleDownloadComplete.
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
							// The name match ignores case; if several Content-Type headers are
							// present, the last one wins.
							for (Header header : headers) {
								if (header.getName().equalsIgnoreCase("Content-Type")) {
									contentType = header.getValue();
								}
							}
							super.onSuccess(statusCode, headers, binaryData);
						}

						@Override
					    public void onSuccess(final byte[] fileData) {
							wwUtil.runOnMainThread(new Runnable() 
				   			{
				    	        public void run()
				    	        {
				    	        	JniHandleDownloadComplete( sessionIndex, fileData, contentType );
				    	        }
				    	    });
							
						}
						
						@Override
					    public void onFailure(int statusCode, Header[] headers,
					            byte[] binaryData, Throwable error) {
							wwUtil.runOnMainThread(new Runnable() 
				   			{
				    	        public void run()
				    	        {
				    	        	// The real status code is dropped, so native code sees 500 for
				    	        	// every download failure.
				    	        	JniHandleDownloadError( sessionIndex, 500 );
				    	        }
				    	    });
							
						}
    					
    				});
    			}	
    		});
    	}
    	
       	/**
       	 * Sends a multipart POST in which params become form fields and data goes under the field
       	 * name "file" with fileName as its file name. data must be non-null, since it is wrapped
       	 * in a ByteArrayInputStream.
       	 */
       	public static void HttpUpload(  final NativeActivity activity, final int sessionIndex, final String url, final String fileName, final byte[] data, final String[] params )
    	{
    		wwUtil.Trace("wwHttpUtil::HttpDownload(" + activity + ", " + url + ")" );
    		
    		activity.runOnUiThread(new Runnable()
    		{
    			@Override
    			public void run()
    			{
    				AsyncHttpClient client = new AsyncHttpClient();

    				
    				RequestParams p = new RequestParams();
    				
    				if( params != null )
    				{
			        	// params alternate name, value, name, value; integer division drops an odd
			        	// trailing entry, so length 5 gives hashSize 2, sending entries 0 to 3 and
			        	// ignoring entry 4.
			        	int hashSize = params.length / 2;
			        	
	    				for( int i = 0; i < hashSize; ++i )
		        		{
	    					p.put( params[ i * 2 ], params[ ( i * 2 ) + 1 ] );
		        		}
    				}

    				// Added after the form fields, so a param named "file" is overwritten by the
    				// upload.
    				p.put( "file", new ByteArrayInputStream(data), fileName );

    				client.post( url, p, new TextHttpResponseHandler()
    				{
 
    					@Override
    				    public void onSuccess(int statusCode, Header[] headers, final String responseBody) 
    					{
							wwUtil.runOnMainThread(new Runnable() 
				   			{
				    	        public void run()
				    	        {
				    	        	// responseBody is the response decoded as text; the HTTP
				    	        	// status is not passed on.
				    	        	JniHandleHttpComplete( sessionIndex, responseBody );
				    	        }
				    	    });
    					}
						
						@Override
					    public void onFailure(String responseBody, Throwable error) {
							wwUtil.runOnMainThread(new Runnable() 
				   			{
				    	        public void run()
				    	        {
				    	        	// As with downloads, every failure reaches native code as
				    	        	// status 500.
				    	        	JniHandleHttpError( sessionIndex, 500 );
				    	        }
				    	    });
							
						}
    					
    				});
    			}	
    		});
    	}
    	
    	/**
    	 * Fetches the URL and returns the response body as text, tagged with sessionIndex.
    	 */
    	public static void HttpGet( final NativeActivity activity, final int sessionIndex, final String url )
    	{
    		wwUtil.Trace("wwHttpUtil::HttpGet(" + activity + ", " + url + ")" );

    		activity.runOnUiThread(new Runnable()
    		{
    			@Override
    			public void run()
    			{
    				AsyncHttpClient client = new AsyncHttpClient();

    				client.get( url, new TextHttpResponseHandler()
    				{
    					@Override
    				    public void onSuccess(int statusCode, Header[] headers, final String responseBody) 
    					{
    						wwUtil.runOnMainThread(new Runnable() 
				   			{
				    	        public void run()
				    	        {
				    	        	JniHandleHttpComplete( sessionIndex, responseBody );
				    	        }
				    	    });
    					}
						
						@Override
					    public void onFailure(String responseBody, Throwable error) {
							wwUtil.runOnMainThread(new Runnable() 
				   			{
				    	        public void run()
				    	        {
				    	        	JniHandleHttpError( sessionIndex, 500 );
				    	        }
				    	    });
							
						}
    					
    				});
    			}	
    		});
    	}
    	
    	/**
    	 * Posts params as form fields, paired as in HttpUpload; a null params array posts no
    	 * fields at all.
    	 */
    	public static void HttpPost( final NativeActivity activity, final int sessionIndex, final String url, final String[] params )
    	{
    		wwUtil.Trace("wwHttpUtil::HttpPost(" + activity + ", " + url + ")" );
	
    		activity.runOnUiThread(new Runnable()
    		{
    			@Override
    			public void run()
    			{
    				AsyncHttpClient client = new AsyncHttpClient();

    				RequestParams p = new RequestParams();
    				
    				if( params != null )
    				{
			        	int hashSize = params.length / 2;
			        	
	    				for( int i = 0; i < hashSize; ++i )
		        		{
	    					p.put( params[ i * 2 ], params[ ( i * 2 ) + 1 ] );
		        		}
    				}
    				
    				client.post( url, p, new TextHttpResponseHandler()
    				{
    				
    					@Override
    				    public void onSuccess(int statusCode, Header[] headers, final String responseBody) 
    					{
    						wwUtil.runOnMainThread(new Runnable() 
				   			{
				    	        public void run()
				    	        {
				    	        	JniHandleHttpComplete( sessionIndex, responseBody );
				    	        }
				    	    });
    					}
						
						@Override
					    public void onFailure(String responseBody, Throwable error) {
							// The failure status is fixed at 500 here too, whatever the server
							// returned.
							wwUtil.runOnMainThread(new Runnable() 
				   			{
				    	        public void run()
				    	        {
				    	        	JniHandleHttpError( sessionIndex, 500 );
				    	        }
				    	    });
							
						}
    				});

    			}	
    		});
    	}
}
