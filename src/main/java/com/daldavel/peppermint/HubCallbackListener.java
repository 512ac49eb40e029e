package com.daldavel.peppermint;

/**
 * Chooses the thread that the hub's callbacks run on.
 */
public interface HubCallbackListener {
	public void onCallback(Runnable runnable);
}
