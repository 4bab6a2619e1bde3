/*
 * Receives the finished IABData of one request; exception is set when the request failed.
 */
package com.torsato.billing;

public interface IABCallBack {
	void OnIABCallBack(IABData resultData);
}
