/*
 * Wraps an org.json JSONObject so callers can read fields by name with a fallback and write fields
 * without handling checked exceptions. Each read method first checks that the key is present and
 * returns the caller's default when it is absent. Parse and put errors are printed as stack traces
 * rather than thrown. Instances are built from purchase record strings by IABAsyncTask and
 * IABHelperActivity, and IABUnity reads them.
 */
package com.torsato.billing;

import org.json.JSONObject;

public class EasyJson {
	/**
	 * All reads and writes share this one object; the JSONObject constructor stores the given
	 * reference as is, so changes made through either reference are seen by both.
	 */
	private JSONObject Data;
	public EasyJson(){
		Data = new JSONObject();
	}
	public EasyJson(JSONObject obj){
		Data = obj;
	}
	public EasyJson(String data){
		try{
			Data = new JSONObject(data);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Serializes the current contents, so the result reflects every Encode call made so far.
	 */
	public String GetJsonString(){
		return Data.toString();
	}
	
	public String DecodeStr(String name, String defaultValue){
		// For an absent key the default comes back without calling getString.
		if(Data.has(name) == false) return defaultValue;
		try {
			return Data.getString(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}
	
	public int DecodeInt(String name, int defaultValue){
		if(Data.has(name) == false) return defaultValue;
		try {
			return Data.getInt(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	public long DecodeInt64(String name, long defaultValue){
		if(Data.has(name) == false) return defaultValue;
		try {
			return Data.getLong(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	public double DecodeDouble(String name, double defaultValue){
		if(Data.has(name) == false) return defaultValue;
		try {
			return Data.getDouble(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	public boolean DecodeBoolean(String name, boolean defaultValue){
		if(Data.has(name) == false) return defaultValue;
		try {
			return Data.getBoolean(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public void EncodeStr(String name, String value){
		try{
			Data.put(name, value);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void EncodeInt(String name, int value){
		try{
			Data.put(name, value);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void EncodeInt64(String name, long value){
		try{
			Data.put(name, value);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void EncodeBool(String name, boolean value){
		try{
			Data.put(name, value);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void EncodeDouble(String name, double value){
		try{
			Data.put(name, value);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
