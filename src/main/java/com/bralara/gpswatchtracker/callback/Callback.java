/*
 * Base HTTP callback that parses a JSON reply into root and marks success when its retcode is
 * "1000", leaving subclasses to act on isSuccess, message and root.
 */
package com.bralara.gpswatchtracker.callback;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.tsz.afinal.http.AjaxCallBack;

public abstract class Callback extends AjaxCallBack<String> {
	public String message="";
	public boolean isSuccess=false;
	public JsonObject root = null;
	public  boolean hasAddress=false;
	private String tag;
	
	public Callback(String tag) {
		this.tag = tag;
	}

	@Override
	public void onSuccess(String t) {
		// Replies of "0" or empty are not parsed, so root stays null and isSuccess keeps its prior
		// value.
		if(!"0".equals(t)&&!"".equals(t)){
			 JsonParser parser = new JsonParser(); //创建JSON解析器  
			// Throws if the body is not a JSON object, since getAsJsonObject rejects other element
			// types.
			root = parser.parse(t).getAsJsonObject();
			JsonElement jsonE=root.get("retcode");
			if(jsonE!=null){
				isSuccess = "1000".equals(root.get("retcode").getAsString());
				if(isSuccess){
					LogUtil.e(tag, "isSuccess="+isSuccess);
				}else{
					// On failure, message holds the raw retcode, e.g. "1001", rather than readable
					// text.
					message = root.get("retcode").getAsString();
				}
			}
		}
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		if (t != null) {
			LogUtil.w(tag, "throwable : " + t.getMessage());
		}
		if (strMsg != null) {
			LogUtil.w(tag, "strMsg : " + strMsg);
		}
	}

	
}
