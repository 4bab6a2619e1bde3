/*
 * Stand-in for Unity's UnityPlayer, which is not rebuilt here: only what IABUnity calls.
 * currentActivity is set by Unity's part (the example, the tests); UnitySendMessage
 * keeps each message it is sent, in order, in messages.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
	public static Activity currentActivity;
	public static final List<String[]> messages = new ArrayList<String[]>();

	/**
	 * Invokes nothing, unlike Unity, which calls methodName on gameObject.
	 */
	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		messages.add(new String[] { gameObject, methodName, message });
	}
}
