/*
 * Receives network type changes forwarded by NetworkCallbackImpl.
 */
package com.ixlefen;

interface NetworkChangeCallback
{
	void onNetworkChange(CDNNetworkType networkType);
}
