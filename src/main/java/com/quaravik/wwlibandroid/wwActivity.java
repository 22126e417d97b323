/*
 * Hosts the native game activity and connects it to optional services and several interstitial ad
 * sources. The protected Enable* methods set static flags, and the lifecycle callbacks forward to
 * a service's helper only while its flag is set. IMA video ads run as a chain: CreateInterstitial
 * stores the tag URL and calls requestAd, onAdsManagerLoaded sets up the manager and marks the ad
 * loaded, ShowInterstitial plays it inside a dialog, and the completion or content-resume
 * callbacks close the dialog and request the next ad. ShowInterstitial sends Chartboost a location
 * name while Chartboost is enabled; otherwise it tries the loaded video ad, then DFP, then AdMob.
 * Immersive mode is set up in onCreate and applied again on resume, on regaining focus and on back
 * or volume key presses.
 */
package com.quaravik.wwlibandroid;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.NativeActivity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.chillingo.libterms.Terms;
import com.chillingo.libterms.TermsUIConfig;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

public class wwActivity extends NativeActivity implements 
        AdErrorEvent.AdErrorListener, AdsLoader.AdsLoadedListener, AdEvent.AdEventListener,
        wwTrackingVideoView.CompleteCallback {

    /**
     * Set true when a video ad is shown or a DFP, AdMob or Chartboost interstitial opens or
     * displays, and false when an ad closes, is dismissed or completes; isShowingInterstitial
     * reads it.
     */
    protected boolean m_showingInterstitial = false;
    /**
     * The AdMob interstitial. It is built on the UI thread by CreateInterstitial's runnable, so it
     * stays null until that runnable runs, and DestroyInterstitial sets it back to null.
     */
    public InterstitialAd interstitial = null;
    /**
     * The DFP interstitial. It follows the same rules as the AdMob field: built on the UI thread,
     * null until then, and null again after DestroyInterstitial.
     */
    public PublisherInterstitialAd DFPinterstitial = null;
	
	
	// flags
    private static boolean wwGOOGLEPLAYIAP_ENABLED = false;
	/**
	 * The flags are static, so they are shared by every instance and survive when the activity is
	 * recreated in the same process. Only the Enable* methods set them, and no shown code clears
	 * them.
	 */
	private static boolean wwTRACE_ENABLED = false;
	private static boolean wwTERMS_ENABLED = false;
	private static boolean wwOFFERS_ENABLED = false;
	private static boolean wwFLURRY_ENABLED = false;
	private static boolean wwGOOGLEPLAYSERVICES_ENABLED = false;
    private static boolean wwFACEBOOK_ENABLED = false;
	private static boolean wwCHARTBOOST_ENABLED = false;
	
	// Ad Sdk Manager
	protected ImaSdkFactory sdkFactory;
	/**
	 * Created once in onCreate with the settings from getImaSdkSettings. Its error and loaded
	 * callbacks come back to this activity.
	 */
	protected AdsLoader adsLoader;
	protected ImaSdkSettings sdkSettings;
	/**
	 * Created once by the first initUi call and reused after that. Each configuration change moves
	 * it into a new holder.
	 */
	protected wwVideoPlayer videoPlayer;
	/**
	 * The holder is rebuilt on every initUi call. ShowInterstitial takes it out of its
	 * LinearLayout parent and hands it to wwVideoBoxDialog.
	 */
	public FrameLayout videoHolder; 
	protected AdDisplayContainer container;
	/**
	 * Replaced by each onAdsManagerLoaded runnable and destroyed on ALL_ADS_COMPLETED.
	 */
	protected AdsManager adsManager;
	/**
	 * Null until CreateInterstitial runs, and buildAdsRequest passes it to the request as it
	 * stands.
	 */
	protected String tagUrl = null;
	/**
	 * Set only by playVideo. While it is false, CONTENT_PAUSE_REQUESTED does not pause the
	 * content.
	 */
	protected boolean contentStarted = false;
	/**
	 * isAdStarted and isAdPlaying follow the STARTED, PAUSED, RESUMED, COMPLETED and
	 * ALL_ADS_COMPLETED events. onPause and onResume read them to decide whether to pause or
	 * resume the ad.
	 */
	protected boolean isAdStarted = false;
	protected boolean isAdPlaying = false;
	/**
	 * Set true in onAdsManagerLoaded. Cleared by ad errors, onComplete, CONTENT_RESUME_REQUESTED
	 * and DestroyInterstitial. CreateInterstitial only requests an ad while it is false, and
	 * ShowInterstitial only plays the video while it is true.
	 */
	protected boolean isAdLoaded = false;

    /**
     * Both values stay null until EnableChartboost runs. onCreate starts Chartboost only when both
     * are non-null.
     */
    private String chartboostAppId = null;
    private String chartboostAppSignature = null;
    
    // thread handling
    volatile boolean g_functionRunning = false;
    /**
     * g_functionRunning and g_retVal are the handshake between a thread waiting in
     * HasCachedInterstitial and the runnable it posts. They are volatile so the polling loop sees
     * the UI thread's writes.
     */
    volatile boolean g_retVal;
    /**
     * g_activity is kept in a field so the anonymous runnables posted to the UI thread can reach
     * it after the calling method has returned. g_event holds the newest ads-manager event, but each
     * posted runnable wires up the manager from its own event, so a later event cannot replace one
     * that is still waiting.
     */
    wwActivity g_activity;
    /**
     * Written on each onAdsManagerLoaded call and not read by the code shown here.
     */
    AdsManagerLoadedEvent g_event;

    //
    // Immersive mode variables
	private static boolean isApplicationInImmersiveMode = false;
	/**
	 * Both flags are set only in SetImmersiveMode. useTouchWizSettings picks the flag set that
	 * keeps the navigation bar visible.
	 */
	private static boolean useTouchWizSettings = false;
    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * binds to that thread's Looper and delayed runs happen on the UI thread.
     */
    private Handler mRestoreImmersiveModeHandler = new Handler();
    private Runnable restoreImmersiveModeRunnable = new Runnable() 
    {
        public void run() 
        {
        	// Runs on the Handler, which is the UI thread, so it can change window decor flags
        	// directly.
        	restoreTransparentBars();
        }
    };


    //////////////////////////////////////////////////////
    // protected
    //////////////////////////////////////////////////////
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The trace includes the saved state and the launch intent, so a recreated activity can be
		// told apart from a fresh launch.
		wwUtil.Trace("wwActivity( "+this+")::onCreate - savedInstanceState:"+savedInstanceState+" getIntent():"+getIntent());

        // Class.forName initialises the class, so AsyncTask's static setup runs here on the main
        // thread before any other thread can touch it first.
        try {
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        //Immersive mode
        SetImmersiveMode();

		// SetImmersiveMode runs before this call, so the window's decor view gets its visibility
		// flags before the rest of creation.
		super.onCreate(savedInstanceState);

        // IMA video ads: the player and its holder, then the loader that requests the ads.
        sdkFactory = ImaSdkFactory.getInstance();
        // sdkFactory must be assigned before createAdsLoader, which builds the loader and its
        // settings from it. initUi must run first so the player exists before any ad request asks
        // for it.
        initUi();
        createAdsLoader();

        wwUtil.Trace("chartboostid = "+ chartboostAppId + " chartboost sig = " + chartboostAppSignature);
        // EnableChartboost has to run before this point, for example in a subclass's onCreate
        // before it calls super.onCreate. Otherwise both values are still null and Chartboost
        // never starts.
        if( chartboostAppId != null && chartboostAppSignature != null )
        {
            Chartboost.startWithAppId(this, chartboostAppId, chartboostAppSignature);

            // The delegate reports load failures, closes and clicks to native code and keeps
            // m_showingInterstitial up to date.
            Chartboost.setDelegate(delegate);

            Chartboost.setAutoCacheAds(true);

            Chartboost.setImpressionsUseActivities(true);

            //Notify the beginning of a user session
            Chartboost.onCreate(this);
        }

        // A launcher intent (ACTION_MAIN with CATEGORY_LAUNCHER) reaching an activity that is not
        // the task root means a task already exists. This copy finishes so that the existing task
        // stays in front. Intents of any other kind carry on.
        if (!this.isTaskRoot()) {
            // Launched from icon while a task already exists
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
            }
        }
    }

    /**
     * Full width, 180 pixels high and weight 1.0 inside a LinearLayout parent. ShowInterstitial
     * expects that kind of parent when it takes the holder out.
     */
    protected void createVideoHolderFrameLayout() {
        // Initialize frame layout to hold the player
        videoHolder = new FrameLayout(this);
        LinearLayout.LayoutParams frameLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 180, 1.0F);
        videoHolder.setLayoutParams(frameLayoutParams);
    }

    /**
     * A new holder is made on every call, but the player is kept. It must already be detached from
     * any earlier holder, because a view with a parent cannot be added again.
     */
    protected void initUi() {
        createVideoHolderFrameLayout();
        if (videoPlayer == null) {
            videoPlayer = new wwVideoPlayer(this);
            videoPlayer.setCompletionCallback(this);
        }
 		wwUtil.Trace("IMA videoHolder.addView");
        videoHolder.addView(videoPlayer);
    }

    /**
     * The playback position is saved and the player is detached before initUi builds a fresh
     * holder and adds the same player to it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (videoPlayer != null) {
            videoPlayer.savePosition();
            videoHolder.removeView(videoPlayer);
        }
        super.onConfigurationChanged(newConfig);
        initUi();
    }

    /**
     * The loader sends its results to onAdsManagerLoaded and its failures to onAdError, both on
     * this activity.
     */
    protected void createAdsLoader() {
        wwUtil.Trace("IMA createAdsLoader() \n");
        adsLoader = sdkFactory.createAdsLoader(this, getImaSdkSettings());
        wwUtil.Trace("IMA sdkFactory.createAdsLoader called \n");
        adsLoader.addAdErrorListener(this);
        wwUtil.Trace("IMA adsLoader addAdErrorListener called \n");
        adsLoader.addAdsLoadedListener(this);
        wwUtil.Trace("IMA adsLoader addAdsLoadedListener called \n");
    }

    /**
     * The settings are created once and cached. Every later call returns the same object.
     */
    protected ImaSdkSettings getImaSdkSettings() {
        if (sdkSettings == null) {
            sdkSettings = sdkFactory.createImaSdkSettings();
            wwUtil.Trace("IMA sdkFactory.createImaSdkSettings done\n");
        }
        return sdkSettings;
    }

    /**
     * The Facebook helper sees the state bundle before super saves the views into it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (FacebookEnabled()) {
            wwFacebookUtil.OnActivitySaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }


    //////////////////////////////////////////////////////
    // public static enable/disable
    //////////////////////////////////////////////////////

    protected void EnableChillingoTerms(TermsUIConfig uiConfig, Terms.TermsComplianceLevel termsComplianceLevel) 
    {
        // Only sets the flag that ChillingoTermsEnabled returns.
        wwTERMS_ENABLED = true;
    }

    /**
     * Only sets the flag that ChillingoOffersEnabled returns.
     */
    protected void EnableChillingoOffers() 
    {
        wwOFFERS_ENABLED = true;
    }

     /**
      * The key is handed to wwInAppPurchaseUtil, and the flag lets its result code through in
      * onActivityResult.
      */
     protected void EnableGooglePlayIAP(String publicKey) 
    {
        wwGOOGLEPLAYIAP_ENABLED = true;
        wwInAppPurchaseUtil.setPublicKey(publicKey);
    }
   
    /**
     * Turns on the TraceEnabled checks that guard most lifecycle traces.
     */
    protected void EnableTrace() 
    {
    	wwTRACE_ENABLED = true;
    }

    /**
     * Turns on the Flurry session calls in onRestart and onStop.
     */
    protected void EnableFlurry() 
    {
    	wwFLURRY_ENABLED = true;
    }

    /**
     * Needs the saved state from the caller's onCreate, because the helper is created and told
     * about activity creation here rather than in this class's onCreate.
     */
    protected void EnableFacebook(Bundle savedInstanceState) 
    {
    	wwFACEBOOK_ENABLED = true;
        wwFacebookUtil.CreateUiLifecycleHelper(this);
        wwFacebookUtil.OnActivityCreate(savedInstanceState);
    }

    /**
     * Starts the service helper with the caller's client flags. The flag then routes onStart,
     * onStop and activity results to it.
     */
    protected void EnableGooglePlayServices(int requestedClientFlags) 
    {
    	wwGOOGLEPLAYSERVICES_ENABLED = true;
        wwGooglePlayServicesUtil.Startup(this,requestedClientFlags);
    }

    /**
     * Only stores the credentials. The SDK is started in onCreate, which reads them.
     */
    protected void EnableChartboost(String appId, String appSignature)
    {
        wwCHARTBOOST_ENABLED = true;
        chartboostAppId=appId;
        chartboostAppSignature=appSignature;
    }

    //////////////////////////////////////////////////////
    // public query enabled
    //////////////////////////////////////////////////////

    public static boolean GooglePlayIAPEnabled()
    {
        // The static queries let helper classes check a service without a reference to the
        // activity.
        return wwGOOGLEPLAYIAP_ENABLED;
    }

    public static boolean TraceEnabled() 
    {
        return wwTRACE_ENABLED;
    }

    public static boolean FlurryEnabled() 
    {
        return wwFLURRY_ENABLED;
    }

    public static boolean ChillingoTermsEnabled() {
        return wwTERMS_ENABLED;
    }

    public static boolean ChillingoOffersEnabled() {
        return wwOFFERS_ENABLED;
    }

    public static boolean FacebookEnabled() {
        return wwFACEBOOK_ENABLED;
    }

    public static boolean GooglePlayServicesEnabled() 
    {
        return wwGOOGLEPLAYSERVICES_ENABLED;
    }

    public static boolean ChartboostEnabled()
    {
        return wwCHARTBOOST_ENABLED;
    }

    //////////////////////////////////////////////////////
    // protected event methods
    //////////////////////////////////////////////////////

	@Override
	protected void onStart() {
        // The extras are only traced when the intent has any.
        if( TraceEnabled() == true ) {
            wwUtil.Trace("wwActivity::onStart getIntent(): " + getIntent());
            if (getIntent() != null && getIntent().getExtras() != null) {
                wwUtil.Trace("wwActivity::onStart getIntent().getExtras(): " + getIntent().getExtras());
            }
        }

        //Facebook
        if( FacebookEnabled() )
        {
            // The deep link is read from the intent's data and passed on before super.onStart.
            if (getIntent() != null) {
                String dataString = getIntent().getDataString();
                wwUtil.Trace("wwActivity::onStart getIntent().getDataString(): " + dataString);
                if( dataString != null && dataString.isEmpty() == false)
                {
                    wwFacebookUtil.ReceiveDeeplink(dataString);
                }
            }
        }

        // Google Play Services is told about the start only after super.onStart has finished.
        super.onStart();

        // Start Google Play Services
        if( GooglePlayServicesEnabled() == true )
        {
        	wwGooglePlayServicesUtil.OnStart(this);
        }

        // Clears the data so the next onStart, which gets the same intent back from getIntent,
        // finds no data string and does not deliver the same deep link again.
        if (getIntent() != null) {
            getIntent().setData(null);
        }

        // Chartboost.onStart runs last, after the intent data has been cleared.
        if( ChartboostEnabled() == true )
        {
            Chartboost.onStart(this);
        }
	} 
	
	/**
	 * Pairs with EndSession in onStop. onRestart runs only when the activity comes back after
	 * being stopped.
	 */
	@Override
    protected void onRestart() 
    {
		if( TraceEnabled() == true )
        {
			wwUtil.Trace("wwActivity::onRestart");  
        }
			
        super.onRestart();
        
     	// Start Flurry Logging         
        if( FlurryEnabled() == true )
        {
        	wwFlurryUtil.RestoreSession(this); 
        }        	
    }

    /**
     * Applies the immersive flags again and picks up an ad that had started but is not playing,
     * such as one paused by onPause.
     */
    @Override
    protected void onResume() {
        if (TraceEnabled() == true) {
            wwUtil.Trace("wwActivity::onResume");
        }
        super.onResume();
        restoreTranslucentBarsDelayed();

        // Example: STARTED sets both flags true, and a later PAUSED event clears isAdPlaying, so
        // coming back here calls resumeAd.
        if (isAdStarted == true && isAdPlaying == false) {
            videoPlayer.resumeAd();
        }

        //Facebook
        if (FacebookEnabled()) {
            wwFacebookUtil.OnActivityResume();
        }

        if (ChartboostEnabled() == true) {
            Chartboost.onResume(this);
        }
    }

	/**
	 * A video ad that is playing is paused here so it does not keep running while the activity is
	 * in the background.
	 */
	@Override
    protected void onPause() 
	{
		if( TraceEnabled() == true )
        {
			wwUtil.Trace("wwActivity::onPause");  
        }
			
        super.onPause();

        if (isAdStarted == true && isAdPlaying == true) {
            videoPlayer.pauseAd();
        }

        //Facebook
        if( FacebookEnabled() )
        {
        	wwFacebookUtil.OnActivityPause();
        }

        if( ChartboostEnabled() == true )
        {
            Chartboost.onPause(this);
        }
    }
    
	/**
	 * Flurry ends its session, Google Play Services stops, and Chartboost is told last.
	 */
	@Override
	protected void onStop() {
		if( TraceEnabled() == true )
        {
			wwUtil.Trace("wwActivity::onStop");  
        }
			
        super.onStop();
        
     	// End Flurry session
        if( FlurryEnabled() == true )
        {
        	 wwFlurryUtil.EndSession(this);
        }
           
        if( GooglePlayServicesEnabled() == true )
        {
          	wwGooglePlayServicesUtil.OnStop();
        }

        if( ChartboostEnabled() == true )
        {
            Chartboost.onStop(this);
        }
	}
        
	/**
	 * Facebook is told before super.onDestroy and Chartboost after it.
	 */
	@Override
	protected void onDestroy() {
		if( TraceEnabled() == true )
        {
			wwUtil.Trace("wwActivity::onDestroy");  
        }
			
    	//Facebook 
    	if( FacebookEnabled() )
   	 	{
     		wwFacebookUtil.OnActivityDestroy();
        }    	
        
        super.onDestroy();

        if( ChartboostEnabled() == true )
        {
            Chartboost.onDestroy(this);
        }
	}
	
    @Override
    public void onBackPressed() {
        // If an interstitial is on screen, close it.
        if (Chartboost.onBackPressed()) {
            // Chartboost.onBackPressed is called whether or not Chartboost is enabled. A true
            // result means it used the press, and the default back handling is skipped.
            return;
        } else {
            super.onBackPressed();
        }
    }

	/**
	 * setIntent is not called, so getIntent in onStart still returns the launch intent and not
	 * this one.
	 */
	@Override
    public void onNewIntent(Intent newIntent) {
    	if( TraceEnabled() == true )
        {
			wwUtil.Trace("wwActivity::onNewIntent - newIntent:"+newIntent);
        }

        // Capture deeplink url
        if( FacebookEnabled() == true && wwFacebookUtil.IsEnabled() == true )
        {
            // A non-empty data string is passed on as a deep link, and then the data is cleared on
            // this intent.
            String dataString = newIntent.getDataString();
            if( dataString != null && dataString.isEmpty() == false)
            {
                wwFacebookUtil.ReceiveDeeplink(dataString);
            }
            super.onNewIntent(newIntent);
            newIntent.setData(null);
        }
        else
        	super.onNewIntent(newIntent);	
    }

    /**
     * Focus gained or lost is traced, and the system bars are set again only when focus comes
     * back.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) 
    {
    	if( TraceEnabled() == true )
        {
			wwUtil.Trace("wwActivity::onWindowFocusChanged - hasFocus:"+hasFocus);
        }
        
    	super.onWindowFocusChanged(hasFocus);

        if (hasFocus) 
        {
        	restoreTranslucentBarsDelayed();
        }
    }
    
    /**
     * Each enabled helper receives every result. The purchase helper only receives its own request
     * code, and the picture codes go to wwPictureUtil whichever flags are set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (TraceEnabled() == true) {
            wwUtil.Trace("wwActivity::onActivityResult - requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data);
        }

        if (FacebookEnabled()) {
            wwFacebookUtil.OnActivityResult(requestCode, resultCode, data);
        }

        if (GooglePlayServicesEnabled() == true) {
            wwGooglePlayServicesUtil.OnActivityResult(requestCode, resultCode, data);
        }

        // in-app purchase request
        if (GooglePlayIAPEnabled() == true && requestCode == 1234590) {
            wwInAppPurchaseUtil.OnActivityResult(requestCode, resultCode, data);
        }

        // picture requests
        if (requestCode == 1234566 || requestCode == 1234567 || requestCode == 1234568) {
            wwPictureUtil.onActivityResult(requestCode, resultCode, data, this);
        }
    }



    //////////////////////////////////////////////////////
    // IMA callbacks
    //////////////////////////////////////////////////////

    protected void playVideo() {
        // Only marks content as started, on the UI thread. That lets later CONTENT_PAUSE_REQUESTED
        // events pause it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wwUtil.Trace("IMA Playing video");
                contentStarted = true;
            }
        });

    }

    /**
     * Toggles a started ad between paused and playing, according to isAdPlaying. It only traces
     * when no ad has started.
     */
    protected void pauseResumeAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isAdStarted == true) {
                    if (isAdPlaying == true) {
                        wwUtil.Trace("IMA Pausing video");
                        videoPlayer.pauseAd();
                    } else {
                        wwUtil.Trace("IMA Resuming video");
                        videoPlayer.resumeAd();
                    }
                } else {
                    wwUtil.Trace("IMA isAdStarted false");
                }
            }
        });
    }
    
    /**
     * Each request gets a new display container bound to the player and its UI container. It must
     * run on the UI thread, which requestAd ensures.
     */
    protected AdsRequest buildAdsRequest() {
        wwUtil.Trace("IMA buildAdsRequest\n");
        container = sdkFactory.createAdDisplayContainer();
        container.setPlayer(videoPlayer);
        container.setAdContainer(videoPlayer.getUiContainer());

        // Create the ads request.
        AdsRequest request = sdkFactory.createAdsRequest();
        wwUtil.Trace("IMA tagUrl = " + tagUrl  + "\n");
        // tagUrl comes from the latest CreateInterstitial call and is still null if that method
        // has not been called.
        request.setAdTagUrl(tagUrl);
        
		// Add any additional parameters
		// Important data:
		// Spender (true/false)
		// Language code
		// Child Directed (true/false)
		request.setExtraParameter("spender", wwAdUtil.IsSpender() ? "1" : "0");
		// spender and tcfd are sent as "1" or "0", and lang as the language code from wwUtil.
		request.setExtraParameter("lang", wwUtil.GetLanguageCode());
		request.setExtraParameter("tcfd", wwAdUtil.IsChildDirected() ? "1" : "0");
       
        request.setAdDisplayContainer(container);

        return request;
    }

    /**
     * The request is posted to the UI thread, and the result arrives later in onAdsManagerLoaded
     * or onAdError.
     */
    protected void requestAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wwUtil.Trace("IMA adsLoader.requestAds\n");
                adsLoader.requestAds(buildAdsRequest());
            }
        });
    }
    
    /**
     * This listener is registered on both the loader and each ads manager, so request and playback
     * errors both land here.
     */
    @Override
    public void onAdError(AdErrorEvent event) 
    {
        wwUtil.Trace(event.getError().getMessage() + " IMA "  +"\n");
        // Clearing the flag stops ShowInterstitial from playing a video ad and lets the next
        // CreateInterstitial request a fresh one.
        isAdLoaded = false;
    }

    /**
     * The event arrives on the SDK's thread, and the manager is wired up on the UI thread from
     * that event. isAdLoaded is set at once, before that runnable has run, so adsManager may still
     * hold an older value for a short while.
     */
    @Override
    public void onAdsManagerLoaded(final AdsManagerLoadedEvent event) 
    {
        // Example: CreateInterstitial calls requestAd, then the SDK calls this method, which sets
        // isAdLoaded at once and queues init. The LOADED event then starts the manager, STARTED
        // sets isAdStarted and isAdPlaying, and CONTENT_RESUME_REQUESTED closes the dialog and
        // requests the next ad.
        wwUtil.Trace("IMA Ads loaded!");
 		// g_activity must be set before the runnable below reads it to register the listeners.
 		g_activity = this;
        g_event = event;
        runOnUiThread(new Runnable() {
            @Override
			public void run() {
       			 // The manager is taken from the event captured by this runnable, not from
       			 // g_event.
       			 adsManager = event.getAdsManager();
       			 adsManager.addAdErrorListener(g_activity);
       			 adsManager.addAdEventListener(g_activity);
       			 adsManager.init();
       			 }
       	});

        		// Set on the callback thread as soon as the event arrives, without waiting for
        		// init to run.
        		isAdLoaded = true;

    }

    /**
     * Called by the video player, which initUi registered as the completion callback.
     */
    @Override
    public void onComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Is this initial content or ad initiated complete.
                if (videoPlayer.isContentPlaying()) {
                    // Only content playback, not an ad, tells the loader that content is complete.
                    adsLoader.contentComplete();
 					wwUtil.Trace("IMA adsLoader.contentComplete\n");
                }
                wwVideoBoxDialog.closeDialog();
                m_showingInterstitial = false;
                isAdLoaded = false;
                // Closing the dialog and requesting again means a fresh video ad is being loaded
                // for the next ShowInterstitial.
                requestAd();
            }
        });
    }

	@Override
    public void onAdEvent(AdEvent event) {
        // The state flags are changed on the SDK's callback thread, while player and manager calls
        // are posted to the UI thread.
        wwUtil.Trace("IMA Event:"+event.getType());
        // These are the suggested event types to handle. For full list of all ad event
        // types, see the documentation for AdEvent.AdEventType.
        switch (event.getType()) {
            case LOADED:
            		// start is posted, so it runs on the UI thread against the manager that the
            		// loaded runnable installed.
            		runOnUiThread(new Runnable() {
            		@Override
           		public void run() {
                		// AdEventType.LOADED will be fired when ads are ready to be played.
					wwUtil.Trace("IMA Calling start.");
                		// AdsManager.start() begins ad playback. This method is ignored for VMAP or
                		// ad rules playlists, as the SDK will automatically start executing the
                		// playlist.
			        	adsManager.start();
	       		   }
			});
                break;
            case CONTENT_PAUSE_REQUESTED:
                // AdEventType.CONTENT_PAUSE_REQUESTED is fired immediately before a video
                // ad is played.
                if (contentStarted) {
                    // The content is paused only if playVideo has marked it as started.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            wwUtil.Trace("IMA videoPlayer.pauseContent\n");
                            videoPlayer.pauseContent();
                        }
                    });
                }
                break;
            case CONTENT_RESUME_REQUESTED:
                // AdEventType.CONTENT_RESUME_REQUESTED is fired when the ad is completed
                // and you should start playing your content.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
			    // Does the same reset as onComplete: the dialog closes, the flags clear and the
			    // next ad is requested.
			    wwUtil.Trace("IMA videoPlayer.resumeContent wwVideoBoxDialog.closeDialog\n");
			    wwVideoBoxDialog.closeDialog();
                                m_showingInterstitial = false;
                                isAdLoaded = false;
                                requestAd();
                    }
                });
                break;
            // Both flags go true, so onPause will pause this ad and pauseResumeAd can toggle it.
            case STARTED:
                wwUtil.Trace("IMA STARTED\n");
                isAdStarted = true;
                isAdPlaying = true;
                break;
            // COMPLETED and ALL_ADS_COMPLETED both clear both flags, so onResume does not try to
            // resume a finished ad.
            case COMPLETED:
                wwUtil.Trace("IMA COMPLETED\n");
                isAdStarted = false;
                isAdPlaying = false;
                break;
            case ALL_ADS_COMPLETED:
                wwUtil.Trace("IMA ALL_ADS_COMPLETED\n");
                isAdStarted = false;
                isAdPlaying = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
			wwUtil.Trace("IMA adsManager.destroy\n");
                        // The destroyed manager stays in the field until the next
                        // onAdsManagerLoaded replaces it.
                        adsManager.destroy();
                    }
                });
                break;
			// Only isAdPlaying changes here, so onResume still sees a started ad that it should
			// resume.
			case PAUSED:
				wwUtil.Trace("IMA PAUSED\n");
                isAdPlaying = false;
                break;

			case RESUMED:
				wwUtil.Trace("IMA RESUMED\n");
                isAdPlaying = true;
                break;
            default:
                break;
        }
    }

	// added Interstitial Ads
	public void CreateInterstitial(String adTagUrl, String dfpAdUnitId, String adMobAdUnitId)
	{
		// The trace shows all three ids. A null id turns its ad source off for this call.
		wwUtil.Trace("wwActivity::CreateInterstitial "+adTagUrl+" "+dfpAdUnitId+" "+adMobAdUnitId);
        // Stored before any request is built, because buildAdsRequest reads it.
        tagUrl = adTagUrl;
        // Skipping the request while an ad is loaded keeps repeated calls from piling up requests.
        // requestAd posts again, so the request runs one UI-loop turn after this runnable.
        if( isAdLoaded == false ) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
			wwUtil.Trace("IMA CreateInterstitial requestAd()\n");
                    requestAd();
                }
            });
        }
		// Set before the AdMob and DFP runnables are posted, because both build their ad from it.
		g_activity = this;
		
		
		if(adMobAdUnitId == null)
			wwUtil.Trace("wwCatapultKingActivity adMobAdUnitId == null");
        
        // With no AdMob id, interstitial keeps its current value and ShowInterstitial skips AdMob
        // while it is null.
        if( adMobAdUnitId != null )
        {
        	Runnable r = new Runnable(){
            @Override
            public void run()
            {
                // Create the interstitial.
                 interstitial = new InterstitialAd(g_activity);
                // The AdMob object is built inside the runnable, on the UI thread.
                interstitial.setAdUnitId(adMobAdUnitId);
				 AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

                // Create ad request.
			Bundle bundle = new Bundle();
                // The same spender and lang extras as the video request, sent through AdMobExtras,
                // with child-directed treatment tagged on the builder.
                bundle.putString("spender", wwAdUtil.IsSpender() ? "1" : "0");
                bundle.putString("lang", wwUtil.GetLanguageCode());
				adRequestBuilder.addNetworkExtras(new AdMobExtras(bundle));
				adRequestBuilder.tagForChildDirectedTreatment(wwAdUtil.IsChildDirected());
				
				// The listener keeps m_showingInterstitial up to date and reloads the ad after
				// every close. A failed load is only traced and not retried.
				interstitial.setAdListener(new AdListener() {
				@Override
			    public void onAdClosed() 
			    { 
			    	wwUtil.Trace("onAdClosed");
			    	// Cleared first, and then a new request is built with the current spender,
			    	// language and child-directed values.
			    	m_showingInterstitial = false;
			    	// recreate adRequest
			    	// pre-fetch the next interstitial
			    	Bundle bundle = new Bundle();
                    bundle.putString("spender", wwAdUtil.IsSpender() ? "1" : "0");
                    bundle.putString("lang", wwUtil.GetLanguageCode());

					AdRequest adRequested = new AdRequest.Builder()
					.tagForChildDirectedTreatment(wwAdUtil.IsChildDirected())
					.addNetworkExtras(new AdMobExtras(bundle))
					.build();
					
					// Loading again right after a close means the next ShowInterstitial can find a
					// loaded ad.
					interstitial.loadAd(adRequested);
					wwUtil.Trace("interstitial.loadAd");}
					
			    @Override
			    public void onAdLoaded() 
			    {
			    	wwUtil.Trace("onAdLoaded");
			    }
			
			    @Override
			    public void onAdFailedToLoad(int errorCode) 
			    {
			        // Only these four codes are traced, and any other code passes silently.
			        switch(errorCode) 
			        {
			            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			            	wwUtil.Trace("ERROR_CODE_INTERNAL_ERROR");
			                break;
			            case AdRequest.ERROR_CODE_INVALID_REQUEST:
			            	wwUtil.Trace("ERROR_CODE_INVALID_REQUEST");
			                break;
			            case AdRequest.ERROR_CODE_NETWORK_ERROR:
			            	wwUtil.Trace("ERROR_CODE_NETWORK_ERROR");
			                break;
			            case AdRequest.ERROR_CODE_NO_FILL:
			            	wwUtil.Trace("ERROR_CODE_NO_FILL");
			                break;
			        }
			    } 
			
			    @Override
			    public void onAdOpened() 
			    { 
			       // AdMob sets the showing flag only here, because ShowInterstitial does not set
			       // it for this source.
			       m_showingInterstitial = true;
			    }
			    @Override
			    public void onAdLeftApplication() 
			     { 
			    
			    } }); 

		        // The first load is started after the listener is attached, so its callbacks are
		        // not missed.
		        AdRequest adRequested = adRequestBuilder.build();
                 // Start loading the ad.
                interstitial.loadAd(adRequested);
                wwUtil.Trace("interstitial.loadAd");
            }
        	};
	        // The whole AdMob setup runs on the UI thread, after any runnables already queued
	        // there.
	        runOnUiThread(r);
	    }
	    
	    // With no DFP id, DFPinterstitial stays null and ShowInterstitial and HasCachedInterstitial
	    // skip DFP. Its listener reloads it after each close.
	    Runnable rDFP = new Runnable() {
            @Override
            public void run() {
                // Built on the UI thread from g_activity, which is set above before this runnable
                // is posted.
                DFPinterstitial = new PublisherInterstitialAd(g_activity);
                DFPinterstitial.setAdUnitId(dfpAdUnitId);
		Bundle bundle = new Bundle();
                bundle.putString("spender", wwAdUtil.IsSpender() ? "1" : "0");
                bundle.putString("lang", wwUtil.GetLanguageCode());					
				PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
						.tagForChildDirectedTreatment(wwAdUtil.IsChildDirected())
						.addNetworkExtras(new AdMobExtras(bundle))
						.build();
				
				// The listener reloads after each close through the outer DFPinterstitial field.
				DFPinterstitial.setAdListener(new DFPInterstitialAdListener());
				DFPinterstitial.loadAd(adRequest);
                wwUtil.Trace("DFPinterstitial.loadAd");
            }
        };
        // The DFP runnable is built on every call but only posted when a DFP id was given.
        if( dfpAdUnitId != null )
        {
        	runOnUiThread(rDFP);
        }
       
	}
	
	/**
	 * Ad objects already loading are not cancelled here. Only the references and the video-loaded
	 * flag are cleared.
	 */
	public void DestroyInterstitial()
	{
		if( TraceEnabled() == true )
        {
	    	wwUtil.Trace("wwActivity::DestroyInterstitial");
        }
		// Lets go of what CreateInterstitial made, after any creation still queued on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Once these fields are null, ShowInterstitial and HasCachedInterstitial skip both
				// sources until CreateInterstitial runs again.
				interstitial = null;
				DFPinterstitial = null;
				isAdLoaded = false;
			}
		});
	}
		
	/**
	 * With Chartboost enabled, only the location number matters. Otherwise the ad is chosen on the
	 * UI thread.
	 */
	public void ShowInterstitial(int location)
	{
		if( TraceEnabled() == true )
        {
	    	wwUtil.Trace("wwActivity::ShowInterstitial at location "+location);
        }
        
	    g_activity = this;
	    // Example: location 3 shows "Game Over" and location 5 shows "Game Screen". Locations 1, 2
	    // and any other unlisted value fall through to "Main Menu".
	    if( ChartboostEnabled() == true )
	    {
            // in chartboost the only thing that matters is the location here, not the UID
            // we represent the UID as an int here rather than the string.  Perhaps we should have had a string
            // so these could have string values instead.

            if(location == 0)
                Chartboost.showInterstitial("Main Menu");
	        else if(location == 3)
                    Chartboost.showInterstitial("Game Over");
            else if(location == 4)
                Chartboost.showInterstitial("IAP Store");
            else if(location == 5)
                Chartboost.showInterstitial("Game Screen");
            else Chartboost.showInterstitial("Main Menu");
	        /* Translation sections:
	         "Main Menu"
	         "Game Over"
	         "IAP Store"
	         "Game Screen"
	         */
        }
	    else {
          // The choice runs on the UI thread, which the player, the dialog and the ad objects
          // need.
          Runnable r = new Runnable() {
            @Override
            public void run() {
   	        // Show ad using chartboost, otherwise try google ads
				if( ChartboostEnabled() == true )
			    {
                                // The runnable reads the flag again when it runs. This branch
                                // shows the "Default" location.
                                Chartboost.showInterstitial("Default");
            	
			    }
				else {
					// The order is video, then DFP, then AdMob. AdShown stops later sources from
					// showing once one has.
					boolean AdShown = false;
					// check for video ad
                    if (isAdLoaded == true) {
                        // The holder is detached from its LinearLayout parent, because the dialog
                        // adds it to its own view and a view can have only one parent.
                        LinearLayout parentLayout = (LinearLayout)g_activity.videoHolder.getParent();
                        if (parentLayout != null) {
                            parentLayout.removeView(g_activity.videoHolder);
                        }
                        wwVideoBoxDialog.ShowEditBoxDialog(g_activity, g_activity.videoHolder);
 
                        // Playback starts after the dialog holds the player's view.
                        videoPlayer.playAd();

			// The video path sets the showing flag itself, while DFP and AdMob set it from their
			// listeners.
			AdShown = true;
			m_showingInterstitial = true;
                    }
                    
                    // check for DFP ads
	                if( DFPinterstitial != null && AdShown == false )
	                {
	                	// A DFP ad that is not loaded yet does not block the AdMob check that
	                	// follows.
	                	if( DFPinterstitial.isLoaded() == true )
	                	{
	                		DFPinterstitial.show();
	                	AdShown = true;
	                	}
	                }

                    // check for admob ads
	                if( interstitial != null && AdShown == false )
	                {
	                	// If no source is ready, nothing is shown and no callback says so.
	                	if( interstitial.isLoaded() == true)
	                	{
	                		// Show the ad if it's ready.
	                		interstitial.show(); 
	                	}
	                }	
				}
          }};
	          // The method returns at once, before any ad is on screen.
	          runOnUiThread(r);
        }
	}
	
	
	   
	
	/**
	 * Blocks the calling thread until the UI thread has checked the ad objects.
	 */
	public boolean HasCachedInterstitial()
	{
		if( TraceEnabled() == true )
        {
			wwUtil.Trace("wwActivity::HasCachedInterstitial");
        }
			
		// Stays false when no ad object exists, or when another call is already waiting for a
		// result.
		boolean retVal = false;
		
		if( ChartboostEnabled() == true )
		{
			if( TraceEnabled() == true )
	        {
				wwUtil.Trace("wwActivity::HasCachedInterstitial ChartboostEnabled returning true");
	        }
			// With Chartboost enabled the answer is true without asking Chartboost whether
			// anything is cached.
			retVal = true;	
		}
		else if( interstitial != null || DFPinterstitial != null )
		{
			// A second caller arriving while a check is running gets false at once instead of
			// waiting.
			if( g_functionRunning == true )
			{
			} 
			else {
				// The result is reset before the flag goes up, so a stale true from an earlier
				// call cannot leak through.
				g_retVal = false;
				g_functionRunning = true;
				// query the ads on the UI thread and wait for the result
				Runnable r = new Runnable(){
             	@Override
            	public void run()
            	{
            		// DFP is checked first, and AdMob is asked only when DFP is not loaded.
            		// Example: DFP null and AdMob loaded gives true.
            		if(DFPinterstitial != null)
            			g_retVal = DFPinterstitial.isLoaded();
            		if( g_retVal == false && interstitial != null)
                		g_retVal = interstitial.isLoaded();	
                
                	
                	// Clearing the flag last releases the waiting loop only after g_retVal holds
                	// the answer.
                	g_functionRunning = false;
            	}};
		        // When called on the UI thread, runOnUiThread runs the check at once, so the loop
		        // below ends straight away.
		        runOnUiThread(r);
		        
		        // Polls every 100 ms. An interrupted sleep is ignored and the loop keeps polling.
		        while(g_functionRunning == true)
		        {
			        try
					{
						Thread.sleep(100);	
					}
					catch(Exception ex) {}
				}
				
				// Read only after the runnable has cleared the flag, so it holds that runnable's
				// answer.
				retVal = g_retVal;
			}
		}

		return retVal;
	}
	
	/**
	 * True while a video, DFP, AdMob or Chartboost interstitial is on screen.
	 */
	public boolean isShowingInterstitial()
	{
		return(m_showingInterstitial);
	}
	
	public static void moveToBackground()
	{
		// moveTaskToBack(true) sends the whole task to the back even when the activity it is
		// called on is not the root.
		wwUtil.GetNativeActivity().moveTaskToBack(true);
	}
	
	//////////////////////////////////////////////////////////////////////////////////////
	
	public boolean IsUsingTouchWiz()
	{
	 	// Stays false when the resolved home screen is the system chooser or any launcher other
	 	// than the two packages compared here.
	 	boolean retVal = false;
	 	
	 	Intent intent = new Intent(Intent.ACTION_MAIN);
	 	
		intent.addCategory(Intent.CATEGORY_HOME);
	 	// Resolves the default activity for the home-screen intent.
	 	ResolveInfo res = getPackageManager().resolveActivity(intent, 0);
	 	// Resolution gives the "android" package when no default home app is set, and that case is
	 	// treated as not matching.
	 	if( res.activityInfo != null && !"android".equals(res.activityInfo.packageName)) 
	 	{
	 		if( TraceEnabled() == true )
	        {
		 		wwUtil.Trace("res.activityInfo.packageName = "+res.activityInfo.packageName); 
	        }		
			 
			// Only these two launcher package names count as a match.
			if("com.android.launcher".equals(res.activityInfo.packageName) || "com.sec.android.app.launcher".equals(res.activityInfo.packageName)) 
			{ 
				retVal = true; 
			}
			}
	 	return retVal;
	}

    /**
     * Sets the system UI visibility flags while immersive mode is on. Any exception thrown while
     * setting them is swallowed.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void restoreTransparentBars()
    {
    	if( TraceEnabled() == true )
        {
			wwUtil.Trace("restoreTransparentBars called");
        }
    	
        if(isApplicationInImmersiveMode == true)
        {
            // On API 14 and later, a navigation bar that is already hidden means nothing more is
            // needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                int currentVisibility = getWindow().getDecorView().getSystemUiVisibility();
                if ((currentVisibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0)
                {
                    // Already hidden
                    return;
                }
            }
            try
            {
		    
	            // The useTouchWizSettings flag set leaves out both navigation-bar flags. On API 14
	            // to 15 it sets nothing.
	            if(useTouchWizSettings == true)
	            {
		
	    			// On API 19 and later, IMMERSIVE_STICKY lets the bars come back briefly on a
	    			// swipe and then hide again by themselves.
	    			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	    				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
	    		                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
	    		                | View.SYSTEM_UI_FLAG_FULLSCREEN
	                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	    			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			                | View.SYSTEM_UI_FLAG_FULLSCREEN);
	    			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	    			}
	            }
	            else
	            {
					// The default set also hides the navigation bar on API 19 and later. On API 16
					// to 18 it only goes fullscreen, and on API 14 to 15 it only hides navigation.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					    getWindow().getDecorView().setSystemUiVisibility(
								View.SYSTEM_UI_FLAG_LAYOUT_STABLE
								| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
								| View.SYSTEM_UI_FLAG_FULLSCREEN
								| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	    			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			                | View.SYSTEM_UI_FLAG_FULLSCREEN);
	    			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	    			    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	    			}
	            }
            }
            catch(Exception ex)
            {
            	
            }
        }
    }
	
	/**
	 * Applies the flags now and once more 500 ms later on the handler. Each call posts another
	 * delayed run, so repeated calls queue repeated runs.
	 */
	public void restoreTranslucentBarsDelayed()
	{
        if(isApplicationInImmersiveMode == true)
        {
        	if( TraceEnabled() == true )
            {
    			wwUtil.Trace("restoreTranslucentBarsDelayed called");
            }
				
	        restoreTransparentBars();
	        // The same Runnable object is posted each time, and each post is queued separately.
	        mRestoreImmersiveModeHandler.postDelayed(restoreImmersiveModeRunnable, 500);
        }
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	// Back and volume keys set the bars again, and every key then goes on to the default
    	// handling.
    	if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) 
        { 
		    if( TraceEnabled() == true )
            {
	    		wwUtil.Trace("onKeyDown called");
            }
			    
            restoreTranslucentBarsDelayed();
        }    	
    	
        return super.onKeyDown(keyCode, event);
    }
    
    @SuppressLint("NewApi")
    public void SetImmersiveMode()
    {
    	if( TraceEnabled() == true )
        {
			wwUtil.Trace("Manufacturer is "+Build.MANUFACTURER); 
        }
			
		// Only the two exact spellings compared here turn on the launcher check. Other spellings
		// skip it.
		if(Build.MANUFACTURER.equals("Samsung") || Build.MANUFACTURER.equals("samsung"))
		{
	    	if( TraceEnabled() == true )
	        {
	    		wwUtil.Trace("Manufacturer is samsung check for touch wiz");
	        }
			
	    	if(IsUsingTouchWiz() == true)
	    	{
		    	if( TraceEnabled() == true )
		        {
		    		wwUtil.Trace("Touch wiz detected");
		        }
	    	
	    		useTouchWizSettings = true;
	    	}
		}
		
        // Set before restoreTransparentBars, which does nothing while this flag is false.
        isApplicationInImmersiveMode = true;
 
        restoreTransparentBars();
    }


    /**
     * density is the scale factor against the 160 dpi baseline. For example, a 320 dpi screen
     * gives 2.0.
     */
    public float GetScreenDensity()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return(metrics.density);
    }

    /**
     * Returns the screen's density in dots per inch. For example, the 320 dpi screen above gives
     * 320.
     */
    public int GetScreenDpi()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return (metrics.densityDpi);
    }

    // Reports the ad state to native code on the main thread
    private static void OnAdDone(final int value, final int status)
    {
        // The native call is posted through wwUtil.runOnMainThread rather than made on the
        // callback's own thread.
        wwUtil.runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                JniSetShowingAd(value, status);
            }
        });
    }
    /**
     * Implemented in the native library. It receives the value and status passed to OnAdDone.
     */
    private static native void JniSetShowingAd(int value, int status);
    //wwChartboost callback delegates
    private ChartboostDelegate delegate = new ChartboostDelegate() {

        /*
         * Chartboost delegate methods
         *
         * Implement the delegate methods below to finely control Chartboost's behavior in your app
         */

        /*
         * shouldRequestInterstitial
         *
         * This is used to control when an interstitial should or should not be requested
         *
         */
        @Override
        public boolean shouldRequestInterstitial(String location) {
            // The delegate below allows every request and every display. Most callbacks only log,
            // load failures, closes and clicks report to native code, and display and dismiss
            // change m_showingInterstitial.
            Log.i(TAG, "SHOULD REQUEST INTERSTITIAL '" + (location != null ? location : "null"));
            return true;
        }

        /*
         * shouldDisplayInterstitial
         *
         * This is used to control when an interstitial should or should not be displayed
         *
         */
        @Override
        public boolean shouldDisplayInterstitial(String location) {
            Log.i(TAG, "SHOULD DISPLAY INTERSTITIAL '" + (location != null ? location : "null"));
            return true;
        }

        /*
         * didCacheInterstitial
         *
         * Passes in the location name that has successfully been cached. In some cases this will be `null`.
         */
        @Override
        public void didCacheInterstitial(String location) {
            Log.i(TAG, "DID CACHE INTERSTITIAL '" + (location != null ? location : "null"));
        }

        /*
         * didFailToLoadInterstitial
         *
         * Passes in the location name that has failed to load if possible. In some cases this will be `null`.
         *
         */
        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            Log.i(TAG, "DID FAIL TO LOAD INTERSTITIAL '" + (location != null ? location : "null") + " Error: " + error.name());
            // A load failure reports status 1, while a close or a click reports status 0.
            OnAdDone(0,1);
        }

        /*
         * didDismissInterstitial
         *
         * This is called when an interstitial has been dismissed by the user.
         *
         */
        @Override
        public void didDismissInterstitial(String location) {
            // The native side hears only through close, click or load failure.
            Log.i(TAG, "DID DISMISS INTERSTITIAL: " + (location != null ? location : "null"));
            // Only the showing flag is cleared, and native code is not told.
            m_showingInterstitial = false;
        }

        /*
         * didCloseInterstitial
         *
         * This is called when an interstitial has been closed.
         *
         */
        @Override
        public void didCloseInterstitial(String location) {
            Log.i(TAG, "DID CLOSE INTERSTITIAL: " + (location != null ? location : "null"));
            // A close reports (0,0) and leaves m_showingInterstitial as it is. The dismiss
            // callback clears that flag.
            OnAdDone(0,0);
        }

        /*
         * didClickInterstitial
         *
         * This is called when an interstitial has been clicked.
         *
         * @param location The location for the Chartboost impression type
         */
        @Override
        public void didClickInterstitial(String location) {
            Log.i(TAG, "DID CLICK INTERSTITIAL: " + (location != null ? location : "null"));
            OnAdDone(0,0);
        }

        /*
         * didShowInterstitial
         *
         * This is called when an interstitial has been successfully shown.
         *
         */
        @Override
        public void didDisplayInterstitial(String location) {
            Log.i(TAG, "DID DISPLAY INTERSTITIAL: " + (location != null ? location : "null"));
            // Chartboost sets the showing flag here, when the interstitial is displayed.
            m_showingInterstitial = true;
        }

        /*
         * shouldRequestMoreApps
         *
         * This is used to control when a 'More Apps' page should or should not be requested
         *
         */
        @Override
        public boolean shouldRequestMoreApps(String location) {
            Log.i(TAG, "SHOULD REQUEST MORE APPS: " + (location != null ? location : "null"));
            return true;
        }

        /*
         * shouldDisplayMoreApps
         *
         * This is used to control when a 'More Apps' page should or should not be displayed
         *
         */
        @Override
        public boolean shouldDisplayMoreApps(String location) {
            Log.i(TAG, "SHOULD DISPLAY MORE APPS: " + (location != null ? location : "null"));
            return true;
        }

        /*
         * didFailToLoadMoreApps
         *
         * This is called when the more apps page has failed to load for any reason
         *
         */
        @Override
        public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
            Log.i(TAG, "DID FAIL TO LOAD MOREAPPS " + (location != null ? location : "null") + " Error: " + error.name());
        }

        /*
         * didCacheMoreApps
         *
         * This is called when the more apps page has been successfully cached
         *
         */
        @Override
        public void didCacheMoreApps(String location) {
            Log.i(TAG, "DID CACHE MORE APPS: " + (location != null ? location : "null"));
        }

        /*
         * didDismissMoreApps
         *
         * This is called when the more apps page has been dismissed by the user
         *
         */
        @Override
        public void didDismissMoreApps(String location) {
            Log.i(TAG, "DID DISMISS MORE APPS " + (location != null ? location : "null"));
        }

        /*
         * didCloseMoreApps
         *
         * This is called when the more apps page has been closed
         *
         */
        @Override
        public void didCloseMoreApps(String location) {
            Log.i(TAG, "DID CLOSE MORE APPS: " + (location != null ? location : "null"));
        }

        /*
         * didClickMoreApps
         *
         * This is called when the more apps page has been clicked
         *
         */
        @Override
        public void didClickMoreApps(String location) {
            Log.i(TAG, "DID CLICK MORE APPS: " + (location != null ? location : "null"));
        }

        /*
         * didShowMoreApps
         *
         * This is called when a 'More Apps' page has been successfully shown.
         *
         */
        @Override
        public void didDisplayMoreApps(String location) {
            Log.i(TAG, "DID DISPLAY MORE APPS: " + (location != null ? location : "null"));
        }

        @Override
        public void didFailToRecordClick(String uri, CBError.CBClickError error) {
            Log.i(TAG, "DID FAILED TO RECORD CLICK " + (uri == null ? "null" : uri) + ", error: " + error.name());
        }

        @Override
        public boolean shouldDisplayRewardedVideo(String location) {
            // Returning true lets every rewarded video be shown. The reward in
            // didCompleteRewardedVideo is only logged.
            Log.i(TAG, String.format("SHOULD DISPLAY REWARDED VIDEO: '%s'", (location != null ? location : "null")));
            //Return true if you are ready to have a video presented to the user.
            //If you decide to return false, you should try again later (by calling showRewardedVideo
            //for a suitable location, as defined on the Chartboost portal)
            return true;
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            Log.i(TAG, String.format("DID CACHE REWARDED VIDEO: '%s'", (location != null ? location : "null")));
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            Log.i(TAG, String.format("DID FAIL TO LOAD REWARDED VIDEO: '%s', Error:  %s", (location != null ? location : "null"), error.name()));
        }

        @Override
        public void didDismissRewardedVideo(String location) {
            Log.i(TAG, String.format("DID DISMISS REWARDED VIDEO '%s'", (location != null ? location : "null")));
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            Log.i(TAG, String.format("DID CLOSE REWARDED VIDEO '%s'", (location != null ? location : "null")));
        }

        @Override
        public void didClickRewardedVideo(String location) {
            Log.i(TAG, String.format("DID CLICK REWARDED VIDEO '%s'", (location != null ? location : "null")));
        }

        @Override
        public void didCompleteRewardedVideo(String location, final int reward) {
            Log.i(TAG, String.format("DID COMPLETE REWARDED VIDEO '%s' FOR REWARD %d", (location != null ? location : "null"), reward));
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            Log.i(TAG, String.format("DID DISPLAY REWARDED VIDEO: '%s'", (location != null ? location : "null")));
        }
    };
    /**
     * The log tag for all the delegate callbacks above. As a static field it is already set by the
     * time any callback runs.
     */
    private static final String TAG = "Chartboost";

    /**
     * An inner class, so its callbacks can change the activity's showing flag and reload the
     * activity's DFP interstitial.
     */
    public class DFPInterstitialAdListener extends AdListener
	{
   		@Override
	    public void onAdLoaded() 
	    {
	    	wwUtil.Trace("DFPInterstitialAdListener onAdLoaded");
	    }
	    
	    @Override
	    public void onAdFailedToLoad(int errorCode) 
	    {
	    	// The error code is turned into readable text by getErrorReason, and a failed load is
	    	// not retried.
	    	String errorReason = String.format("DFPInterstitialAdListener onAdFailedToLoad (%s)", getErrorReason(errorCode));
	    	wwUtil.Trace(errorReason);
	    }
	    
	    @Override
	    public void onAdOpened() 
	    { 
	    	wwUtil.Trace("DFPInterstitialAdListener onAdOpened"); 
	    	// DFP sets the showing flag here, because ShowInterstitial does not set it for this
	    	// source.
	    	m_showingInterstitial = true;
	    }
	    
	    @Override
	    public void onAdClosed() 
	    { 
	       	wwUtil.Trace("DFPInterstitialAdListener onAdClosed");
	       	// The flag is cleared and the next DFP interstitial is loaded with the current
	       	// spender, language and child-directed values.
	       	m_showingInterstitial = false;
	       	// pre-fetch the next interstitial
	       	Bundle bundle = new Bundle();
            bundle.putString("spender", wwAdUtil.IsSpender() ? "1" : "0");
            bundle.putString("lang", wwUtil.GetLanguageCode());					
	       	PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
			.tagForChildDirectedTreatment(wwAdUtil.IsChildDirected())
			.addNetworkExtras(new AdMobExtras(bundle))
			.build();
			// Reloads through the outer field, so it acts on whatever DFP object that field holds
			// when the close arrives.
			wwActivity.this.DFPinterstitial.loadAd(adRequest);
	        wwUtil.Trace("DFPInterstitial.loadAd");
	    }
	    
	    @Override
	    public void onAdLeftApplication() 
	     { 
	    	wwUtil.Trace("DFPInterstitialAdListener onAdLeftApplication"); 
	    }
	    
	    private String getErrorReason(int errorCode)
	    {
	        String errorReason = "";
	        
	        // Maps the four known AdRequest error codes to short text.
	        switch(errorCode)
	        {
	        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
	            errorReason = "Internal error";
	            break;
	        case AdRequest.ERROR_CODE_INVALID_REQUEST:
	            errorReason = "Invalid request";
	            break;
	        case AdRequest.ERROR_CODE_NETWORK_ERROR:
	            errorReason = "Network Error";
	            break;
	        case AdRequest.ERROR_CODE_NO_FILL:
	            errorReason = "No fill";
	            break;
	        // Any code outside the four known ones gives "Unknown error".
	        default:
	        	errorReason = "Unknown error";
	            break;
	        }
	        
	        return errorReason;
	    }
	}

}
