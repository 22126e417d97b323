/*
 * Signs a user in to Twitter through the twitter4j OAuth flow, posts status updates and opens a
 * profile, and reports login and tweet results to native code through two native callbacks.
 * StartTwitter has to run first: it sets the consumer credentials and callback URL and reloads any
 * user token saved in the activity's private preferences. SignIn fetches a request token on a
 * worker thread and opens its authentication page in the browser. CompleteLogin then trades that
 * same request token and the verifier for an access token, which it stores in memory and in
 * preferences. PublishTweet posts with the stored token, and all of these steps share their state
 * through static fields written from several threads.
 */
package com.quaravik.wwlibandroid;

import android.app.NativeActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class wwTwitterUtil
{
    /**
     * Passed to getOAuthRequestToken, so the authentication page returns to this URL; it stays
     * empty until StartTwitter runs.
     */
    private static String m_oAuthCallbackUrl="";
    private static String m_consumerKey = "";
    private static String m_consumerSecret = "";
    /**
     * User access token and secret; IsAuthenticated and SendTweet treat the user as signed in only
     * while both are non-empty.
     */
    private static String m_userOAuthToken = "";
    private static String m_userOAuthSecret = "";
    /**
     * Set by SignIn's worker thread and read by CompleteLogin, so CompleteLogin needs a SignIn
     * that got this far.
     */
    private static RequestToken m_requestToken = null;
    /**
     * Preference keys under which CompleteLogin saves the user credentials, StartTwitter reads
     * them and ClearCredentials removes them.
     */
    private static final String wwKEY_USEROAUTHTOKEN = "wwTWUserAccessToken";
    private static final String wwKEY_USEROAUTHSECRET = "wwTWUserAccessSecret";
    private static final String wwKEY_CONSUMEROAUTHKEY = "wwTWConsumerAccessToken";
    private static final String wwKEY_CONSUMEROAUTHSECRET = "wwTWConsumerAccessSecret";

    /**
     * Throwing even on a reflective call keeps the class usable only through its static methods.
     */
    private wwTwitterUtil () 
    { 
        throw new AssertionError(); 
    }    
    
    public static void StartTwitter(final NativeActivity activity, String twitterKey, String twitterSecret, String oAuthCallbackUrl)
    {
        m_consumerKey = twitterKey;
        m_consumerSecret = twitterSecret;   
        // Per-activity private preferences; a missing key yields "", which IsAuthenticated reads
        // as signed out.
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);  
        m_userOAuthToken = prefs.getString(wwKEY_USEROAUTHTOKEN, "");
        m_userOAuthSecret = prefs.getString(wwKEY_USEROAUTHSECRET, "");
		m_oAuthCallbackUrl = oAuthCallbackUrl;
    }
    
    public static void SignIn(final NativeActivity activity)
    {
        // An already signed-in user gets no browser page and no login callback.
        if(!IsAuthenticated())
        {
            Thread loginThread = new Thread() 
            {
                @Override 
                public void run() 
                {
                    try
                    {               
                        Twitter twitter = new TwitterFactory().getInstance();
                        twitter.setOAuthConsumer(m_consumerKey, m_consumerSecret);
                        // Kept in the static field because CompleteLogin must present this exact
                        // token with the verifier.
                        m_requestToken = twitter.getOAuthRequestToken(m_oAuthCallbackUrl);
                        // The UI thread has to start the browser activity, so this step is posted
                        // there once the network call has returned.
                        activity.runOnUiThread(new Runnable() 
                        {
                            public void run() 
                            {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(m_requestToken.getAuthenticationURL()))
                                .setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_FROM_BACKGROUND);
                                activity.startActivity(browserIntent);            
                            }
                        });            
                    } 
                    catch (Exception te) 
                    {
                        wwUtil.Trace("Failed to get accessToken: " + te);
                        // Any failure, whether from the network or from the token request, reaches
                        // native code as a false login result.
                        LoginFailed();
                    }
                }        
            };
            loginThread.start();    
        }                
    }
    
    // Remove the stored Twitter credentials to clear out the current session.
    public static void ClearCredentials(final NativeActivity activity)
    {        
        // Reset user keys
        m_userOAuthToken = "";
        m_userOAuthSecret = "";
        
        // Clear out shared preferences
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);  
        SharedPreferences.Editor edit = prefs.edit();  
        edit.remove(wwKEY_USEROAUTHTOKEN);    
        edit.remove(wwKEY_USEROAUTHSECRET);    
        edit.commit();        
    }

    public static boolean IsAuthenticated()
    {
        // For example, a token "abc" with an empty secret counts as not authenticated.
        return m_userOAuthToken.length() > 0 && m_userOAuthSecret.length() > 0;
    }

    public static void PublishTweet(final String message)
    {
        Thread sendTweetThread = new Thread() 
        {
            @Override 
            public void run() 
            {
                // SendTweet reports its own result; this catch handles exceptions thrown outside
                // its inner try, such as while building the client, and reports false.
                try
                {
                    // Send Tweet
                    SendTweet(message, m_consumerKey, m_consumerSecret, m_userOAuthToken, m_userOAuthSecret);                    
                }            
                catch(Exception e)
                {
                    wwUtil.Trace("wwTwitterUtil::PublishTweet - onFail - Exception: " + e);
                    JniHandlePublishTweetComplete(false);
                }
            }        
        };
        sendTweetThread.start();
    }

    /**
     * An empty token or secret reports false without any network call.
     */
    private static void SendTweet(String message, String consumerKey, String consumerSecret, String oauthToken, String oauthSecret)
    {
        // Send Tweet
        if(oauthToken.length() > 0 && oauthSecret.length() > 0)
        {
            AccessToken accessToken = new AccessToken(oauthToken, oauthSecret);
            Twitter twitter = new TwitterFactory().getInstance();
            twitter.setOAuthConsumer(consumerKey, consumerSecret);
            twitter.setOAuthAccessToken(accessToken);
            try 
            { 
                twitter.updateStatus(message);
                // Success is reported only after updateStatus returns without throwing.
                JniHandlePublishTweetComplete(true);
            } 
            catch (Exception e) 
            {
                wwUtil.Trace("wwTwitterUtil::SendTweet fail - Exception: " + e);
                JniHandlePublishTweetComplete(false);
            }
        }
        else
        {
            JniHandlePublishTweetComplete(false);
        }
    }

    public static void CompleteLogin(final String oauthVerifier)
    {
        Thread completeLoginThread = new Thread() 
        {
            @Override 
            public void run() 
            {
                try 
                {
                    Twitter twitter = new TwitterFactory().getInstance();
                    twitter.setOAuthConsumer(m_consumerKey, m_consumerSecret);
                    AccessToken at = twitter.getOAuthAccessToken(m_requestToken, oauthVerifier);
                    twitter.setOAuthAccessToken(at);
                    
                    // The fields are set before saving, so IsAuthenticated is true as soon as
                    // these lines run.
                    m_userOAuthToken = at.getToken();
                    m_userOAuthSecret = at.getTokenSecret();

                    // Save auth keys
                    SharedPreferences prefs = wwUtil.GetNativeActivity().getPreferences(Context.MODE_PRIVATE);  
                    SharedPreferences.Editor edit = prefs.edit();  
                    edit.putString(wwKEY_USEROAUTHTOKEN, m_userOAuthToken);
                    edit.putString(wwKEY_USEROAUTHSECRET, m_userOAuthSecret);     
                    // commit writes synchronously, which is acceptable here because this runs on
                    // the worker thread.
                    edit.commit();        
                    
                    // Success is reported only after the credentials are saved.
                    JniHandleLoginComplete(true);
                } 
                catch (Exception exception) 
                {
                    wwUtil.Trace("wwTwitterUtil CompleteLogin exception: " + exception);
                    LoginFailed();
                }            
            }
        };
        completeLoginThread.start();    
    }

    /**
     * Failure path shared by SignIn and CompleteLogin.
     */
    public static void LoginFailed()
    {
        JniHandleLoginComplete(false);
    }

    public static void OpenTwitterAtUser(final NativeActivity activity, String username)
    {
        boolean openTwitterSuccess = false;
        try
        {
            // Tries the Twitter app's URI scheme first; with no app to handle it, startActivity
            // throws and the web profile is tried next.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name="+username));
            activity.startActivity(intent);
            openTwitterSuccess = true;
        }
        catch(Exception e)
        {

        }

        if(!openTwitterSuccess)
        {
            try 
            {
                // If the browser fallback also fails, nothing is reported and the call simply
                // returns.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/" + username)));
                openTwitterSuccess = true;
            } 
            catch(Exception e)
            {
            }
        }
    }

    /**
     * Implemented in native code and called from worker threads, not the UI thread.
     */
    private static native void JniHandleLoginComplete(boolean success);
    private static native void JniHandlePublishTweetComplete(boolean success);
}
