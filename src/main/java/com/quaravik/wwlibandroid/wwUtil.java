package com.quaravik.wwlibandroid;

import android.app.NativeActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

public class wwUtil
{
    /**
     * Filled from any thread by runOnMainThread and drained by dispatchPendingRunnables. The
     * concurrent queue lets producers add jobs without a lock.
     */
    private static ConcurrentLinkedQueue<Runnable> jobs = new ConcurrentLinkedQueue<Runnable>();
    /**
     * Caps the jobs run per dispatch call, so a backlog spreads over several frames instead of
     * stalling one.
     */
    private final static int RUNNABLES_PER_FRAME = 5;

    private wwUtil () 
    { 
        throw new AssertionError(); 
    }    

    public static NativeActivity GetNativeActivity()
    {
        return JniGetNativeActivity();
    }

	/**
	 * Throws ClassCastException if the native activity is not a wwExpansionActivity.
	 */
	public static wwExpansionActivity GetExpansionActivity()
	{
		return (wwExpansionActivity)JniGetNativeActivity();
	}

    // Returns true if connection is established or if there is a connection in the process of being established
    public static boolean HasNetworkConnectivityOrConecting(NativeActivity activity)
    {
        ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm != null)
        {
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if(netInfo != null)
            {
                if (netInfo.isConnectedOrConnecting()) 
                {
                    return true;
                }
            }
        }
        return false;
    }

    // Returns true if connection is established 
    public static boolean HasNetworkConnectivity(NativeActivity activity)
    {
        ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm != null)
        {
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if(netInfo != null)
            {
                if (netInfo.isConnected()) 
                {
                    return true;
                }
            }
        }
        return false;
    }
    
	// Decodes a percent-escaped string to its unicode equivalent
    public static String ConvertToUnicodeStringUsingPercentEscapes(String stringToConvert)
    {
        String resultString = "";
        try
        {
            // "a%20b" becomes "a b", and '+' also becomes a space. Malformed escapes return "".
            resultString = URLDecoder.decode(stringToConvert,"UTF-8");
        }
        catch (Exception e)
        {

        }
        return resultString;
    }
    
    // Open webpage browser and load URL
    public static void OpenURL(NativeActivity activity, String url)
    {        
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_FROM_BACKGROUND);
        activity.startActivity(intent);
    }
    
    // Returns the language code based on the current device language
    public static String GetLanguageCode()
    {
		// Only Chinese keeps its region, for example "zh_CN" or "zh_TW". Other languages return
		// just the language code, such as "en".
		String languageCode = Locale.getDefault().getLanguage();
		if (languageCode.equals("zh"))
		{
			languageCode = Locale.getDefault().toString();
		}
		return languageCode;
    }    
    
    public static void SuspendNativeActivity(final NativeActivity activity)
    {
        activity.moveTaskToBack(true);
    }
    
    public static String GetDeviceType()
    {
        return Build.DEVICE;
    }
    
    public static String GetDeviceModel()
    {
        return Build.MODEL;
    }
    
    public static String GetDeviceProduct()
    {
        return Build.PRODUCT;
    }
    
    public static String GetDeviceSdk()
    {
        return Build.VERSION.SDK;
    }
    
    public static int GetDeviceSdkId()
    {
        return Build.VERSION.SDK_INT;
    }
    
    /**
     * The first line of /proc/meminfo reads "MemTotal: <n> kB". Token 1 is the kB count, and times
     * 1024 gives bytes: 2048000 kB gives 2097152000. An int holds at most 2147483647, so a larger
     * total returns that largest int. An IOException returns 0.
     */
    public static int GetTotalDeviceMemory()
    {
        final String path = "/proc/meminfo";
        int totalRam = 0 ;
        try
        {
            FileReader fileReader = new FileReader(path);
            BufferedReader br = new BufferedReader(fileReader,8192);
            String nextLine = br.readLine();

            String[] tokens = nextLine.split("\\s+");
            totalRam = (int)Math.min(Long.parseLong(tokens[1]) * 1024L, Integer.MAX_VALUE);
            br.close();
        }
        catch (IOException e) 
        {
        }   
        
        return totalRam;
    }
    
    public static void Trace(String debugText)
    {
        if(wwActivity.TraceEnabled())
        {
            Log.d("wwTRACE", debugText);
        }
    }
    
    public static void TraceError(String debugText)
    {
        if(wwActivity.TraceEnabled())
        {
            Log.e("wwTRACE", debugText);
        }
    }
    
    /** Empty a certain amount of runnables in a specific frame */
    public static void dispatchPendingRunnables()
    {
        // Runs at most RUNNABLES_PER_FRAME (5) jobs per call, and the rest wait for later calls. A
        // job queued while this loop runs can still execute in the same call if the cap allows.
        int number_of_executions = RUNNABLES_PER_FRAME;
        Runnable job;
        while(number_of_executions > 0)
        {
            job = jobs.poll();
            
            if (null == job)
            {
                break;
            }

            job.run();
            number_of_executions--;
        }
    }

    /** Add a runnable so it is run in the main thread. */
    public static void runOnMainThread(Runnable r)
    {
        jobs.add(r);
    }
    
    private static native NativeActivity JniGetNativeActivity();
}
