package com.quaravik.wwlibandroid;

import android.app.NativeActivity;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class wwFlurryUtil 
{
	static String	m_sessionID		= "";
	static boolean	m_sessionOpen	= false;

	// Private constructor prevents instantiation
	private wwFlurryUtil() 
	{
		throw new AssertionError();
	}
	
	/**
	 * Only the ID is stored at once. The Flurry call and the open flag run later on the UI thread,
	 * so IsSessionActive stays false until that runnable has run.
	 */
	static public void StartSession( final NativeActivity activity, String sessionID )
	{
		wwUtil.Trace("wwFlurryUtil::StartSession - activity: " + activity + " sessionID: " + sessionID );
		m_sessionID = sessionID;
		
		// Start a new Flurry session
		activity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				FlurryAgent.onStartSession(activity, m_sessionID);
				
				m_sessionOpen = true;
			}
		});
	}
	
	/**
	 * Reopens the session that StartSession began, with the ID it stored, once EndSession has
	 * closed it (for example after onStop).
	 */
	static public void RestoreSession( final NativeActivity activity )
	{
		wwUtil.Trace("wwFlurryUtil::RestoreSession - activity: " + activity + " m_sessionID: " + m_sessionID );
		
		activity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				if( IsSessionIDValid() )
				{
					FlurryAgent.onStartSession(activity, m_sessionID);
					m_sessionOpen = true;
				}
			}
		});
	}
	
	static public void EndSession( final NativeActivity activity )
	{
		wwUtil.Trace("wwFlurryUtil::EndSession - activity: " + activity );

		// Ends the current Flurry session
		activity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				FlurryAgent.onEndSession(activity);
				m_sessionOpen = false;
			}
		});
	}
	
	static public boolean IsSessionActive()
	{
		return m_sessionOpen;
	}
	
	/**
	 * This is true for any non-empty ID, and false before StartSession runs.
	 */
	static public boolean IsSessionIDValid()
	{
		return ( m_sessionID.compareTo("") != 0 );
	}
	
	static public void RegisterAnalyticsData( String eventName, String[] params )
	{
		wwUtil.Trace("wwFlurryUtil::RegisterAnalyticsData - eventName: " + eventName + " params: " + params );

		Map<String, String> paramMap = null;
		// Flurry APIs require parameters to be name-value String pairs
		// In order to transfer variable-length arrays to help prevent loss of information by forced encoding of integers to string, the array passed to this function represents key-value pairs (e.g. key1, value1, key2, value2, key3, value3, etc...)
		// The following block constructs the parameter map and associated name-value string pairs
		int	hashSize = params.length / 2;
		paramMap = new HashMap<String,String>();
		
		for( int i = 0; i < hashSize; ++i )
		{
			paramMap.put(params[i * 2], params[(i * 2) + 1]);
		}
		
		FlurryAgent.logEvent(eventName, paramMap);	
	}
}
