/*
 * Keeps a lazily created singleton table from host name to an HTTP Proxy that points at that
 * host's resolved address. When the task runs, it resolves each host in mHosts in the background,
 * saves the address in shared preferences under the host name and records the Proxy. getProxy
 * answers lookups from that table.
 */
package com.syvotix.chemishop.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.TreeMap;

public class ResolveDnsAsyncTask extends AsyncTask<Void, Void, Void> {
	// 需要做DNS解析的HOST
	private String[] mHosts;

	// host与Proxy的对照表
	private TreeMap<String, Proxy> mProxyMap;

	// 单例模式
	private static ResolveDnsAsyncTask mInstance = null;

	private Context mContext = null;
	
	/**
	 * Keeps only the application context, so the caller's Activity is not retained.
	 */
	public static ResolveDnsAsyncTask getInstance(Context context) {
		if (null == mInstance) {
			mInstance = new ResolveDnsAsyncTask(context);
		}
		
		return mInstance;
	}

	private ResolveDnsAsyncTask(Context context) {
		mContext = context.getApplicationContext();
		mProxyMap = new TreeMap<String, Proxy>();
		mHosts = new String[0];
	}

	@Override
	protected Void doInBackground(Void... params) {
		// 解析HOSTS
		for (String host : mHosts) {
			try {
				final InetAddress ip = InetAddress.getByName(host);
				final String hostAddress = ip.getHostAddress();

				// 保存到SharedPreferences中
				SharedPreferenceUtils.putString(mContext, host, hostAddress);
				// Port 80 is used for every host.
				mProxyMap.put(host, new Proxy(Proxy.Type.HTTP, new InetSocketAddress(ip, 80)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * A host that was never resolved falls back to Proxy.NO_PROXY.
	 */
	public Proxy getProxy(String host) {
		if (mProxyMap.containsKey(host)) {
			return mProxyMap.get(host);
		} else {
			return Proxy.NO_PROXY; // 如果没有IP，则使用当前网络直连
		}
	}
}
