/*
 * Binds to the Play billing service, routes each request to its worker, then delivers the outcome
 * to one stored callback. Init must run first: it sets the static Singleton that every new IABData
 * uses as its parent, and it starts the bind. Sku and purchase-list queries and consumption go
 * through IABAsyncTask, while purchases go through IABHelperActivity. Both paths end in
 * OnResponse. Only one listener is held, so a new request replaces the callback of any request
 * still pending.
 */
package com.torsato.billing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

public class IABHelper {
	public static IABHelper Singleton;

	private ServiceConnection mServiceConn;
	public IInAppBillingService mService;
	public String PackageName;

	private Activity activity;
	private IABAsyncTask tempTask;
	private IABCallBack listener;

	/**
	 * This flag is static so IABAsyncTask and IABHelperActivity can check it without a helper
	 * reference; every Init overwrites it.
	 */
	public static boolean isShowDebug = false;
	/**
	 * Must be assigned before Init, since a bind failure reports through it before Init returns.
	 */
	public IABCallBack initCallBack;

	// 初期化関数
	public void Init(String packageNameValue, final Activity activityValue, boolean isShowDebug) {
		Singleton = this;
		IABHelper.isShowDebug = isShowDebug;
		PackageName = packageNameValue;
		activity = activityValue;
		Log.v("IABHelper", "[IABHelper.Init] Initializing!!");

		// mService stays null until onServiceConnected runs, which happens asynchronously after
		// bindService returns, so requests should wait until initCallBack has reported success.
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				Log.v("IABHelper", "[IABHelper.Init] onServiceConnected");
				mService = IInAppBillingService.Stub.asInterface(service);
				IABData resData = new IABData();
				if (initCallBack != null)
					initCallBack.OnIABCallBack(resData);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				Log.v("IABHelper", "[IABHelper.Init] onServiceConnected not connected!");
				// Requests made after a disconnect find mService null until the service connects
				// again.
				mService = null;
			}
		};

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// setPackage makes the bind intent explicit, so only the Play Store package can receive
		// it.
		serviceIntent.setPackage("com.android.vending");

		if (!activity.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE))  {
			IABData resData = new IABData();
			resData.exception = new Exception("onIABHelper Init failed bindService");
			if (initCallBack != null)
				initCallBack.OnIABCallBack(resData);
		    return;
		}


	}
	
	public void Destroy()
	{
		// Uses the connection that Init created, so Destroy is only meaningful after Init.
		activity.unbindService(mServiceConn);
	}

	public void InitItemInfoFromGooglePlay(ArrayList<String> itemKeys, IABCallBack callback) {
		listener = callback;
		IABData data = new IABData();
		data.type = IABData.Request.getSkuDetails;
		data.req_getSkuDetail_ItemList = itemKeys;
		tempTask = new IABAsyncTask();
		tempTask.execute(data);
	}

	public void PerformPurchaseFlow(final String orderID, final String itemKey, IABCallBack callback) {
		listener = callback;

		// The purchase activity is launched from the UI thread even when this method is called
		// from another thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isShowDebug)
					Log.v("IABHelper", "PerformPurchase=" + orderID + " Key=" + itemKey);

				Intent payIntent = new Intent(activity, IABHelperActivity.class);
				if (isShowDebug)
					Log.v("Billing", "IABHelper OrderID=" + orderID);
				payIntent.putExtra("orderID", orderID);
				payIntent.putExtra("itemKey", itemKey);
				activity.startActivity(payIntent);
			}
		});

	}

	public void GetPurchasedList(IABCallBack callback) {

		listener = callback;
		IABData data = new IABData();
		data.type = IABData.Request.getPurchases;
		tempTask = new IABAsyncTask();
		tempTask.execute(data);
	}

	public void ConsumeItem(IABData data, IABCallBack callback) {
		listener = callback;
		tempTask = new IABAsyncTask();
		tempTask.execute(data);
	}

	/**
	 * The listener is cleared before it is invoked, so the callback can start a new request and
	 * register a new listener without having it wiped afterwards.
	 */
	public void OnResponse(IABData resultData) {
		tempTask = null;
		IABCallBack temp = listener;
		listener = null;
		temp.OnIABCallBack(resultData);
	}
}
