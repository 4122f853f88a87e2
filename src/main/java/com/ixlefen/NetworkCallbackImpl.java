/*
 * Turns system default-network callbacks into CDNNetworkType events for a single listener.
 * onCreate registers this object as the default network callback, and unregister removes it and
 * drops the manager reference. Available and lost events map directly, losing also counts as Lost,
 * and unavailable maps to None. Capability changes on a validated network report Wifi or Cellular,
 * so one connection can produce several events in a row.
 */
package com.ixlefen;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

public class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback
{
	private NetworkRequest mNetworkRequest;
	private ConnectivityManager mConnMgr;
	private NetworkChangeCallback mNetWorkChangeCallback = null;

	public void onCreate(Context context)
	{
		mNetworkRequest = new NetworkRequest.Builder()
				.build();
		mConnMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// field [ConnectivityManager.registerDefaultNetworkCallback] 仅在API 24以上可用
		mConnMgr.registerDefaultNetworkCallback(this);
	}

	public void unregister()
	{
		if (mConnMgr != null)
		{
			try
			{
				// ConnectivityManager throws IllegalArgumentException for a callback that is not
				// registered, so calling unregister twice or before onCreate is tolerated.
				mConnMgr.unregisterNetworkCallback(this);
			}
			catch (IllegalArgumentException e)
			{
				/* ignore */
			}
		}
		mConnMgr = null;
		mNetworkRequest = null;
	}

	public void setListener(NetworkChangeCallback callback)
	{
		mNetWorkChangeCallback = callback;
	}

	@Override
	public void onAvailable(Network network)
	{
		super.onAvailable(network);
		onNetworkChange(CDNNetworkType.Available);
	}

	@Override
	public void onLost(Network network)
	{
		super.onLost(network);
		onNetworkChange(CDNNetworkType.Lost);
	}

	@Override
	public void onLosing(Network network, int maxMsToLive)
	{
		super.onLosing(network, maxMsToLive);
		onNetworkChange(CDNNetworkType.Lost);
	}

	@Override
	public void onUnavailable()
	{
		super.onUnavailable();
		onNetworkChange(CDNNetworkType.None);
	}

	@Override
	public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities)
	{
		super.onCapabilitiesChanged(network, capabilities);
		// Capability changes on a network without VALIDATED produce no event.
		if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED))
		{
			if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
			{
				onNetworkChange(CDNNetworkType.Wifi);
			}
			else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
			{
				onNetworkChange(CDNNetworkType.Cellular);
			}
			else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
			{
				// 有线网络按Wifi处理
				onNetworkChange(CDNNetworkType.Wifi);
			}
			else
			{
				// Any validated transport other than cellular is reported as Wifi.
				onNetworkChange(CDNNetworkType.Wifi);
			}
		}
	}

	private void onNetworkChange(CDNNetworkType networkType)
	{
		// Copies the field to a local, so a concurrent setListener(null) between the check and the
		// call cannot cause a null dereference.
		NetworkChangeCallback callback = mNetWorkChangeCallback;
		if (callback != null)
		{
			callback.onNetworkChange(networkType);
		}
	}
}
