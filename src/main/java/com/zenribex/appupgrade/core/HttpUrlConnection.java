/*
 * Performs a blocking GET to an upgrade endpoint with OkHttp, building the query from the project
 * id, the app's version name, the Wi-Fi MAC and the device language. httpGet returns the body on a
 * successful status and null on any other status or exception, and stopHttpGet cancels the
 * in-flight request through the shared call field.
 */
package com.zenribex.appupgrade.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUrlConnection {
	
	private Context mContext;
	private Call call;
	/**
	 * Default project id, replaced by whatever the constructor receives.
	 */
	private String project = "AirNasTV";
	public HttpUrlConnection(Context context,String project) {
		this.mContext = context;
		this.project = project;
	}
	
	public String httpGet() {
		String ret = null; 
		try {
			// The base address can be overridden with the system property nas.cloud.upgrade.url; a
			// null value appended to the StringBuffer becomes the text 'null'.
			StringBuffer uriAPI = new StringBuffer(System.getProperty("nas.cloud.upgrade.url", "https://update.example/ota/latestVersion?"))
				.append("productId=")
				.append(project)
				.append("&version=")
				.append(getVersionName(mContext))
				.append("&mac=")
				.append(getMac(mContext))
				.append("&language=")
				.append(getLanguage(mContext));
			
		    OkHttpClient httpClient = new OkHttpClient.Builder()
			.connectTimeout(20, TimeUnit.SECONDS)
			.build();
		    
			Request httpReuqest = new Request.Builder()
			.url(uriAPI.toString())
			.build();
		    
			call = httpClient.newCall(httpReuqest);
			
			// execute blocks the calling thread until the reply or a failure, so httpGet has to
			// run off the main thread.
			Response response = call.execute();
			
			if (response != null) {
				if (response.isSuccessful()) {
					ret = response.body().string();
		        	System.out.println("response:" + ret);
				}
			}
			
						
		} catch (Exception e) {
			 e.printStackTrace();
		}
		return ret;
	}

	public void stopHttpGet() {
		if(call != null) {
			call.cancel();
		}
	}
	
	String getVersionName(Context context) {
		// Falls back to '1.0.0' when the package lookup fails.
		String ret = "1.0.0";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
			ret = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	String getMac(Context mContext){
		String macAddress = null;
		WifiManager wifiMgr = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		// Yields null when the Wi-Fi service or its connection info is unavailable.
		WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
		if (null != info) {
			macAddress = info.getMacAddress();
		}
		return macAddress;
	}
	
	String getLanguage(Context mContext) {
		Resources resources = mContext.getResources();
		Configuration config = resources.getConfiguration();
		return config.locale.getLanguage();
	}

}
