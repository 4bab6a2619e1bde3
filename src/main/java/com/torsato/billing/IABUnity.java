/*
 * Exposes billing to a Unity game. Each public method starts one request on IABHelper, and its
 * callback reports the outcome to the Unity object CLInAppBilling through SendUnity. IABInit must
 * be called first, because it creates the helper that the other methods use. Every message is one
 * status-code character followed by a payload: empty, an error message, a purchase token or an XML
 * list of owned purchases.
 */
package com.torsato.billing;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class IABUnity {
	/**
	 * Status codes are sent as the first character of each message. ERR_FINE means success, and
	 * the others name the step that failed.
	 */
	static int ERR_FINE = 10;
	static int ERR_INIT = 13;
	static int ERR_PURCHASE = 15;
	static int ERR_CONSUME = 17;
	static int ERR_GET_PURCHASED_LIST = 19;
	static int ERR_GET_PURCHASED_LIST_JSON_ERR = 20;
	static int ERR_NOT_CONSUMED_LEFT = 21;

	public IABHelper iabHelper;

	public void IABInit(String packageNameValue) {
		iabHelper = new IABHelper();
		iabHelper.initCallBack = new IABCallBack() {
			@Override
			public void OnIABCallBack(IABData resultData) {
				if (resultData.exception != null) {
					SendUnity(ERR_INIT, resultData.exception.getMessage());
					return;
				}
				SendUnity(ERR_FINE, "");
			}
		};

		// Debug logging is always switched on from here.
		iabHelper.Init(packageNameValue, UnityPlayer.currentActivity, true);

	}

	public void Echo(String data) {
		SendUnity(ERR_FINE, data);
	}

	public void PerformGetListOfPurchased() {
		iabHelper.GetPurchasedList(new IABCallBack() {

			@Override
			public void OnIABCallBack(IABData resultData) {
				if (resultData.exception != null) {
					SendUnity(ERR_GET_PURCHASED_LIST, resultData.exception.getMessage());
					return;
				}
				// An empty purchase list is reported as plain success with no payload.
				int totalCnt = resultData.res_getPurchases_parsedPurchaseDataList.size();
				if (totalCnt <= 0) {
					SendUnity(ERR_FINE, "");
					return;
				}
				String data = "<Root>";

				try {
					for (int i = 0; i < totalCnt; i++) {
						// Re-parses the raw strings, and getInt or getString throws on a missing
						// field. Any such error abandons the whole list and reports
						// ERR_GET_PURCHASED_LIST_JSON_ERR.
						JSONObject temp = new JSONObject(resultData.res_getPurchases_purchaseDataList.get(i));
						data += String.format("<product><productID>%s</productID><purchaseState>%d</purchaseState><developerPayload>%s</developerPayload><purchaseToken>%s</purchaseToken></product>", temp.getString("productId"),
								temp.getInt("purchaseState"), temp.getString("developerPayload"), temp.getString("purchaseToken"));
					}
				} catch (Exception e) {
					SendUnity(ERR_GET_PURCHASED_LIST_JSON_ERR, e.getMessage());
					return;
				}

				data += "</Root>";

				// For example, one owned item is sent as code 21 followed by
				// <Root><product>...</product></Root>.
				SendUnity(ERR_NOT_CONSUMED_LEFT, data);
			}
		});
	}

	public void PerformSpending(String purchaseToken) {
		IABData data = new IABData();
		data.type = IABData.Request.consumePurchase;
		data.req_consumePurchase_purchaseToken = purchaseToken;
		iabHelper.ConsumeItem(data, new IABCallBack() {
			@Override
			public void OnIABCallBack(IABData resultData) {
				if (resultData.exception != null) {
					SendUnity(ERR_CONSUME, resultData.exception.getMessage());
					return;
				}
				SendUnity(ERR_FINE, "");
			}

		});

	}

	public void PerformPurchase(String orderID, String itemKey) {
		iabHelper.PerformPurchaseFlow(orderID, itemKey, new IABCallBack() {

			@Override
			public void OnIABCallBack(IABData resultData) {
				if (resultData.exception != null) {
					SendUnity(ERR_PURCHASE, resultData.exception.getMessage());
					return;
				}
				// This purchase token is the value PerformSpending needs to consume the item; a
				// record without it sends an empty token.
				String purchaseToken = resultData.res_getBuyIntent_data.DecodeStr("purchaseToken", "");
				SendUnity(ERR_FINE, purchaseToken);
			}
		});
	}

	void SendUnity(int errCode, String data) {
		// The code becomes a single char. ERR_FINE (10) with "" yields a one-character string of
		// char 10, and with token abc it yields char 10 followed by abc.
		String newStr = String.format("%c%s", (char) errCode,data);
		UnityPlayer.UnitySendMessage("CLInAppBilling", "OnIABResult", newStr);
	}

}
