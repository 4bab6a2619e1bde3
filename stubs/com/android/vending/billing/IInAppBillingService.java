/*
 * Stand-in for Google Play's in-app billing interface, which no registry serves:
 * written from this plug-in's calls. The service behind it is BillingServiceStandIn.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

public interface IInAppBillingService {
	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus);

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload);

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);

	int consumePurchase(int apiVersion, String packageName, String purchaseToken);

	abstract class Stub extends Binder implements IInAppBillingService {
		/**
		 * Only casts, where AIDL's Stub wraps a remote binder in a Proxy.
		 */
		public static IInAppBillingService asInterface(IBinder service) {
			return (IInAppBillingService) service;
		}
	}
}
