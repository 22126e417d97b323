/*
 * Google Play billing backend built on IabHelper: Startup begins an asynchronous setup with the
 * stored public key, and LoadStore records the product list. Whichever of the two finishes last
 * queries purchases and SKU details. Results, purchase outcomes and failures are handed to native
 * code through wwInAppPurchaseUtil on the main thread. Owned consumables are consumed as they are
 * found, both on load and after a purchase. Startup must run before LoadStore, StartPurchase or
 * OnActivityResult have any effect, since each does nothing while the helper is null.
 */
package com.quaravik.wwlibandroid.iap;

import android.app.NativeActivity;
import android.content.Intent;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Inventory;
import com.android.vending.billing.Purchase;
import com.android.vending.billing.SkuDetails;
import com.quaravik.wwlibandroid.wwActivity;
import com.quaravik.wwlibandroid.wwInAppPurchaseUtil;
import com.quaravik.wwlibandroid.wwInAppPurchaseUtil.wwProductIndex;
import com.quaravik.wwlibandroid.wwInAppPurchaseUtil.wwProductInfo;
import com.quaravik.wwlibandroid.wwUtil;

import java.util.ArrayList;
import java.util.List;

public class wwIAPGooglePlay extends wwIAP
{
	/**
	 * Created by Startup and reused across restarts; Shutdown disposes it and sets it to null,
	 * which makes every public method here do nothing until Startup runs again.
	 */
	private IabHelper 						m_helper 	   = null;
	/**
	 * True between startSetup and its callback, so LoadStore does not start a second setup while
	 * one is pending.
	 */
	private boolean							m_isStartuping = false;
	
	/**
	 * Null until the first public LoadStore; it is both a readiness condition for loading and the
	 * lookup that tells consumables apart.
	 */
	private List<wwProductIndex > 			m_productIds   = null;
	
	public void 			Startup(final NativeActivity activity)
	{
		// Without a key nothing happens, and no failure is reported to native code.
		if ( m_publicKey != null )
		{
			m_isStartuping = true;
			
			// Keeping an existing helper means a retry after a failed setup calls startSetup again
			// on the same instance.
			if ( m_helper == null )
				m_helper = new IabHelper( activity, m_publicKey);
			
			if ( wwActivity.TraceEnabled() )
				m_helper.enableDebugLogging(true);
			
			m_helper.startSetup( new IabHelper.OnIabSetupFinishedListener()
									{
										public void onIabSetupFinished(IabResult result) 
										{
											// Cleared on both outcomes so that, after a failure, a
											// later LoadStore can start setup again.
											m_isStartuping = false;
										   
											if ( result.isSuccess() )
											{			
												// If the product list has not arrived yet, the
												// public LoadStore performs the load once it stores
												// the list.
												if ( IsReadyToLoadStore() )
													LoadStore( activity );
											}
											else
												wwUtil.runOnMainThread( new Runnable(){
																							public void run()
																							{
																								wwInAppPurchaseUtil.JniQueryInventoryFinished( false, null);
																							}
														    	 						});		
										}
									});
			
		}
	}

	public void 			Shutdown()
	{
		if ( m_helper != null )
		{
			m_helper.dispose();
			m_helper = null;
		}
	}
	
	private boolean			IsReadyToLoadStore()
	{
		// Both inputs must be present: setup complete and a product list stored.
		return m_helper != null && m_helper.isSetupDone() && m_productIds != null;
	}
	
	public void 			LoadStore(final NativeActivity activity,wwProductIndex [] productIds)
	{
		if ( m_helper != null )
		{
			// Restarts setup only when none is pending and none has finished, for example after a
			// failed attempt; the load then happens from the setup callback.
			if ( m_helper.isSetupDone() == false && m_isStartuping == false )
				Startup(activity);
			
			// Replaces any earlier list, so each call reflects only the ids passed last.
			m_productIds = new ArrayList<wwProductIndex>();
			for(wwProductIndex id : productIds)
				m_productIds.add(id);
			
			// Covers the case where setup has already finished; otherwise the pending setup
			// callback does the load.
			if ( IsReadyToLoadStore() )
				LoadStore(activity);
		}
	}

	private void 			LoadStore(final NativeActivity activity)
	{
		if ( m_helper != null )
		{
			// Requests details for every stored id, in list order.
			List<String> allSkuIds = new ArrayList<String>();
						 for(wwProductIndex id: m_productIds)
							 allSkuIds.add(id.id);
			
			// The true flag asks for SKU details as well as purchases.
			m_helper.queryInventoryAsync(true,allSkuIds, new IabHelper.QueryInventoryFinishedListener()
										{
											public void onQueryInventoryFinished(IabResult result, Inventory inv) 
											{
												final List<String>   purchaseds = new ArrayList<String>();
												
												if ( result.isSuccess() && inv != null )
												{
													wwUtil.Trace("onQueryInventoryFinished:purchases"+inv.getAllPurchases() );
													
													// Each owned purchase is matched to its product by
													// SKU; purchases that match no stored id are
													// ignored.
													List<Purchase > purchases = inv.getAllPurchases();
													for (Purchase purchase : purchases )
														for(wwProductIndex id: m_productIds)
															if ( id.id.compareTo( purchase.getSku() ) == 0 )
															{	
																// Owned consumables are consumed in the background
																// and not marked as purchased, so they show as
																// buyable again; the consume result is only traced.
																if ( id.isConsumable )
																{
																	m_helper.consumeAsync( purchase, new IabHelper.OnConsumeFinishedListener() 
																												{
																		   											public void onConsumeFinished(Purchase purchase, IabResult result) 
																		   											{
																		   												wwUtil.Trace("Loadstore>>onConsumeFinished:"+purchase+">>>"+result);
																		   											}
																													});
																	// Stops at the first id with this SKU, so duplicate
																	// ids in the list are handled once.
																	break;
																}
																else
																{																	
																	purchaseds.add(id.id);								
																	break;																	
																}
															}
												}
												
												// Success requires details for the first requested
												// id only; an empty id list or a failed query
												// reports failure with no products.
												if ( result.isSuccess() && inv != null && allSkuIds.size() > 0 && inv.hasDetails( allSkuIds.get(0) ) )
												{
													wwUtil.Trace("onQueryInventoryFinished:skus"+inv.getAllSkus() );
													
													List<SkuDetails > skus = inv.getAllSkus();
													
													// Sized from the SKUs the inventory returned, so
													// products Play did not return are left out rather
													// than given empty entries.
													final wwProductInfo[] products = new wwProductInfo[skus.size()]; 
													
													int i=0;
													for (SkuDetails sku : skus )
													{
														wwProductInfo product = new wwProductInfo();
														product.id            = sku.getSku();
														product.currency      = sku.getCurrency();
														product.price         = sku.getPrice();
														product.title         = sku.getTitle();
														product.description   = sku.getDescription();
														product.hasPurchased  = false;
														
														// hasPurchased becomes true only for non-consumables
														// found owned above.
														for(String id : purchaseds)
															if ( id.compareTo(product.id) == 0 )
															{
																product.hasPurchased = true;
																break;
															}
														
														products[i++] = product;
													}
													
													wwUtil.runOnMainThread( new Runnable(){
																								public void run()
																								{
																									wwInAppPurchaseUtil.JniQueryInventoryFinished( true, products);
																								}
														    	 						});												
												}
												else
													wwUtil.runOnMainThread( new Runnable(){
																								public void run()
																								{
																									wwInAppPurchaseUtil.JniQueryInventoryFinished( false, null);
																								}
														    	 						});
											}
										});
		}
	}


    public void 			StartPurchase(final NativeActivity activity,final String productId)
    {
    	if ( m_helper != null )
    	{
    		wwUtil.Trace("StartPurchase:"+productId );
    		
    		// Unique per attempt: product "coins" at time 123 gives "coins_wwpl_123".
    		final String  payload  = productId + "_wwpl_" + System.currentTimeMillis();
    		
    		// The request code has to match when OnActivityResult passes the purchase result on to
    		// the helper.
    		m_helper.launchPurchaseFlow(activity, productId, 1234590, new IabHelper.OnIabPurchaseFinishedListener() 
																		    {
																		   		public void onIabPurchaseFinished(IabResult result, Purchase info)
																		   		{
																		   			wwUtil.Trace("onIabPurchaseFinished:"+result+">>>"+info);
																		   			if ( result.isFailure()==false )
																		   			{
																		   				// Finds the bought product to learn whether it is
																		   				// consumable; the first match ends the search.
																		   				for(wwProductIndex id: m_productIds)
																							 if ( id.id.compareTo( info.getSku() ) == 0 )
																							 {
																								 if ( id.isConsumable )
																								 {
																									// Consumption runs in the background and its result
																									// is only traced, so native code is told the
																									// purchase succeeded before consumption finishes.
																									m_helper.consumeAsync( info, new IabHelper.OnConsumeFinishedListener() 
																																								{
																								   											public void onConsumeFinished(Purchase purchase, IabResult result) 
																								   											{
																								   												wwUtil.Trace("Purchase and consume cunsumable product>>>onConsumeFinished:"+purchase+">>>"+result);
																								   											}
																																				});
																								 }
																								 
																								 break;
																							 }
																		   				
																		   				wwUtil.runOnMainThread( new Runnable(){
																								   										public void run()
																								   										{
																								   											// Reports the id that was requested, not the SKU in
																								   											// the returned purchase.
																								   											wwInAppPurchaseUtil.JniPurchaseDone( true,productId );
																								   										}
																                    	 												});
																		   			}
																		   			else
																		   				wwUtil.runOnMainThread( new Runnable(){
																								   										public void run()
																								   										{
																								   											wwInAppPurchaseUtil.JniPurchaseDone( false,productId );
																								   										}
																                    	 												});
																		   		}	
																		    },payload	);		
    	}
    }

    public void 		 		OnActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// Lets the helper complete a purchase flow started by StartPurchase; the purchase listener
    	// then reports the outcome.
    	if ( m_helper != null )
    		m_helper.handleActivityResult( requestCode, resultCode, data);
    }
    
}
