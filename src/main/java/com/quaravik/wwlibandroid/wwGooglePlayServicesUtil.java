/*
 * Wraps a single GameHelper, held in static fields, so native code can drive Google Play Games
 * sign-in, achievements, leaderboards and simple alerts. Startup must run first; most methods that
 * use the helper check it for null and otherwise do nothing or return false. OnStart, OnStop and
 * OnActivityResult forward the activity's lifecycle events to the helper. The nested listener
 * routes sign-in results into OnSignInFailed and OnSignInSucceeded, which set m_signInAttempted so
 * callers can poll SignInAttempted. Achievement and leaderboard calls act only while IsSignedIn is
 * true.
 */
package com.quaravik.wwlibandroid;

import android.app.Dialog;
import android.app.NativeActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;

public class wwGooglePlayServicesUtil 
{
    private static wwGameHelperListener 	m_helperListener;
	private static GameHelper 				m_gameHelper;
	/**
	 * Set to false by the first OnSignInFailed call and not changed after that.
	 */
	private static boolean 					m_firstSignIn = true;
	/**
	 * Becomes true once either sign-in callback has run, whether sign-in succeeded or failed;
	 * nothing here sets it back to false.
	 */
	private static boolean 					m_signInAttempted = false;
	
	/**
	 * Request codes passed to startActivityForResult, so a returning result can be told apart by
	 * its code.
	 */
	public static final int REQUEST_ACHIEVEMENTS = 1;
	public static final int REQUEST_LEADERBOARDS = 2;
	
	static public boolean SignInAttempted()
	{
		return m_signInAttempted;
	}
	
	// GameHelperListener for sign in/fail events
	public static class wwGameHelperListener implements GameHelper.GameHelperListener 
	{
	    /**
	     * Called by GameHelper with the sign-in outcome; each callback forwards to the matching
	     * static handler so the shared flags are updated.
	     */
	    public void onSignInFailed()
	    {
	    	wwUtil.Trace("wwGameHelperListener::onSignInFailed");
	    	OnSignInFailed();
	    }

	    public void onSignInSucceeded()
	    {
	    	wwUtil.Trace("wwGameHelperListener::onSignInSucceeded");
	    	OnSignInSucceeded();
	    }
	}
	
	// Private constructor prevents instantiation
	private wwGooglePlayServicesUtil() 
	{
		throw new AssertionError();
	}
	
	/**
	 * Replaces any earlier helper and listener. With tracing on, the helper's debug log is enabled
	 * before setup registers the listener, so the setup itself is logged.
	 */
	static public void Startup( final NativeActivity activity, int requestedClientFlags )
	{
		// Create gameHelper that uses the parent activity
        m_helperListener = new wwGameHelperListener();
        m_gameHelper = new GameHelper( activity, requestedClientFlags );
        if( m_gameHelper != null )
        {
        	if( wwActivity.TraceEnabled() )
            {
            	m_gameHelper.enableDebugLog( wwActivity.TraceEnabled() );
            }
            m_gameHelper.setup( m_helperListener );
        }
	}
	
	/**
	 * Does nothing until Startup has created the helper; OnStop behaves the same way.
	 */
	static public void OnStart( final NativeActivity activity )
	{
		if( m_gameHelper != null )
        {
            m_gameHelper.onStart( activity );
        }
	}
	
	static public void OnStop()
	{
        if( m_gameHelper != null ) 
        {
            m_gameHelper.onStop();
        }	
	}
		
	/**
	 * Passes every activity result to the helper, whatever its request code.
	 */
	static public void OnActivityResult( int request, int response, Intent data )
	{
		if( m_gameHelper != null )
		{
			m_gameHelper.onActivityResult( request, response, data );
		}
	}
			
	static public boolean IsSignedIn()
	{
		if( m_gameHelper != null )
		{
			return m_gameHelper.isSignedIn();
		}
		return false;
	}
	
	/**
	 * True once Startup has created a helper; it says nothing about whether a player is signed in.
	 */
	static public boolean IsEnabled()
	{
		return( m_gameHelper != null );
	}
	
	/**
	 * Posts the user-initiated sign-in to the UI thread and returns at once; the outcome arrives
	 * later through the listener. The catch covers only posting the runnable, not exceptions
	 * thrown inside run.
	 */
	static public void SignIn( final NativeActivity activity )
	{
		wwUtil.Trace("googlePlaySigninjava1");
		if( m_gameHelper != null )
        {
			try 
			{
				activity.runOnUiThread(new Runnable() 
				{
					@Override
					public void run() 
					{
						wwUtil.Trace("googlePlaySigninjava2");
						m_gameHelper.beginUserInitiatedSignIn();
					}
				});
			} 
			catch( Exception e ) 
			{
				wwUtil.Trace("wwGooglePlayServicesUtil::SignIn: catching exception: " + e );
			}
        }
	}

	static public void SignOut()
	{
		if( m_gameHelper != null )
		{
			wwUtil.Trace("wwGooglePlayServicesUtil::SignOut:");
        	m_gameHelper.signOut();
		}
	}

	/**
	 * Does nothing when signed out; the unlock is sent without waiting for or checking any result.
	 */
	static public void UnlockAchievement( String achievementKey )
	{
		if( IsSignedIn() )
		{
			if( m_gameHelper != null )
			{
				Games.Achievements.unlock( m_gameHelper.getApiClient(), achievementKey );
			}
		}
	}
	
	static public void ReportLeaderboardScore( String leaderboardKey, int score )
	{
		if( IsSignedIn() )
		{
			if( m_gameHelper != null )
			{
	        	wwUtil.Trace("wwGooglePlayServicesUtil::ReportLeaderboardScore: Games.Leaderboards.submitScore(" + leaderboardKey + ", " + score + ")" );
	        	Games.Leaderboards.submitScore( m_gameHelper.getApiClient(), leaderboardKey, score );
			}
		}
	}
	
	/**
	 * Opens the achievements screen under REQUEST_ACHIEVEMENTS; a null activity or a signed-out
	 * state shows nothing.
	 */
	static public void ShowAchievementUi( NativeActivity activity )
	{
		wwUtil.Trace("achivementshow3");
		if( activity != null )
		{
			if( IsSignedIn() )
			{
				wwUtil.Trace("achivementshow4");
				if( m_gameHelper != null )
				{
		            activity.startActivityForResult( Games.Achievements.getAchievementsIntent( m_gameHelper.getApiClient() ), REQUEST_ACHIEVEMENTS );
				}
			}
		}
	}	
	
	static public void ShowLeaderboardUi( NativeActivity activity, String leaderboardKey )
	{
		if( activity != null )
		{
			if( IsSignedIn() )
			{
				if( m_gameHelper != null )
				{
					activity.startActivityForResult( Games.Leaderboards.getLeaderboardIntent( m_gameHelper.getApiClient(), leaderboardKey ), REQUEST_LEADERBOARDS );
				}
			}
		}
	}
	
	/**
	 * Shows the dialog on the calling thread; unlike SignIn it posts nothing to the UI thread.
	 */
	static public void ShowAlert( String title, String message )
	{
        if( m_gameHelper != null ) 
        {
            Dialog alertDialog = m_gameHelper.makeSimpleDialog( title, message );
            alertDialog.show();
        }
	}
	
	static public void ShowAlert( String message )
	{
        if( m_gameHelper != null ) 
        {
            Dialog alertDialog = m_gameHelper.makeSimpleDialog( message );
            alertDialog.show();
        }
    }
	
	static public void OnSignInFailed()
	{
        // Reads the helper's sign-in error directly, so it relies on Startup having set
        // m_gameHelper, which holds when the listener registered there makes the call.
        wwUtil.Trace("wwGooglePlayServicesUtil::OnSignInFailed - sign in error: " + m_gameHelper.getSignInError() );
        
        // The first sign-in attempt is over
        if( m_firstSignIn )
        {
        	m_firstSignIn = false;
        }
        
        m_signInAttempted = true;
    }
	
	static public void OnSignInSucceeded()
	{
		wwUtil.Trace("wwGooglePlayServicesUtil::OnSignInSucceeded");
    	
		m_signInAttempted = true;
	}
	
	/**
	 * Tries the Play Store app URI first; if no activity handles it, it falls back to the web URL,
	 * whose own failure is not caught here.
	 */
	public static void OpenAppInGooglePlay( String appPackageName ) 
	{
	    wwUtil.Trace("wwGooglePlayServicesUtil::OpenAppInGooglePlay");
	    
	    try 
	    {
	    	wwUtil.GetNativeActivity().startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse( "market://details?id=" + appPackageName ) ) );
	    } 
	    catch ( ActivityNotFoundException anfe ) 
	    {
	    	wwUtil.GetNativeActivity().startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse( "http://play.google.com/store/apps/details?id=" + appPackageName ) ) );
	    }
	}
}
