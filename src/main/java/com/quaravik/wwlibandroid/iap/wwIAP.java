/*
 * Base in-app purchase interface whose lifecycle and store methods do nothing, for a
 * store-specific subclass to override; setPublicKey stores the key that the Google Play subclass
 * needs before its Startup does anything.
 */
package com.quaravik.wwlibandroid.iap;

import android.app.NativeActivity;
import android.content.Intent;

import com.quaravik.wwlibandroid.wwInAppPurchaseUtil;

public class wwIAP 
{
    String          			m_publicKey 		= null;
    
    public void    setPublicKey(String key)
    {
    	m_publicKey = key;
    }
    public void 	Startup(NativeActivity activity)
    {//OVERRIDE ME!
    	
    }

    public void 	Shutdown()
    {//OVERRIDE ME!
    	
    }

    public void 	LoadStore(NativeActivity activity,wwInAppPurchaseUtil.wwProductIndex [] productIds)
    {//OVERRIDE ME!
    	
    }

    public void 	StartPurchase(NativeActivity activity,String productId)
    {//OVERRIDE ME!
    	
    }
    
    public void 	OnActivityResult(int requestCode, int resultCode, Intent data)
    {//OVERRIDE ME!
    	
    }
    
}
