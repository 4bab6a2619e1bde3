/*
 * Carries one billing request and its result. The req_ fields are inputs, the res_ fields are
 * filled by IABAsyncTask or IABHelperActivity, and a non-null exception marks failure.
 */
package com.torsato.billing;

import java.util.ArrayList;

public class IABData {
	public enum Request {
		getSkuDetails, getBuyIntent, getPurchases, consumePurchase
	}

	public Request type;
	public IABHelper parent;
	public Exception exception;
	public ArrayList<String> req_getSkuDetail_ItemList;
	public ArrayList<ItemData> res_getSkuDetail_ItemList;

	public EasyJson res_getBuyIntent_data;
	public String res_getBuyIntent_dataSignature;

	public ArrayList<String> res_getPurchases_ownedSkus;
	public ArrayList<String> res_getPurchases_purchaseDataList;
	public ArrayList<EasyJson> res_getPurchases_parsedPurchaseDataList;

	public ArrayList<String> res_getPurchases_signatureList;
	public String res_getPurchases_continuationToken;

	public String req_consumePurchase_purchaseToken;

	public IABData() {
		// Captures whichever IABHelper ran Init last; an IABData built before any Init has a null
		// parent.
		parent = IABHelper.Singleton;
	}

}
