/*
 * Test-build version of the activity, with the same setup. It initializes the avatar context, hub
 * bridge, install tracking and Welberex framework in onCreate, forwards activity results to the
 * hub, and ties the Welberex session and observer to onStart and onStop. Unlike the main build, it
 * creates its observer at the end of onCreate.
 */
package com.welberex.heroeswar.google.test;

import android.content.Intent;
import android.os.Bundle;

import com.welberex.sdk.WelberexFramework;
import com.appsflyer.AppsFlyerLib;
import com.daldavel.heroeswar.android.common.Hub2AvatarManager;
import com.daldavel.peppermint.HubBridge;
import com.daldavel.peppermint.HubCallbackListener;
import com.fiksu.asotracking.FiksuTrackingManager;

public class MainActivity extends com.daldavel.heroeswar.android.common.MainActivity
{
	private static final String APP_ID = "YOUR_WELBEREX_APP_ID";
	private static final String APP_KEY = "YOUR_WELBEREX_APP_KEY";
	private String ArmID = null;
	
	/**
	 * Null until onCreate finishes, which is safe here because Android calls onStart only after
	 * onCreate.
	 */
	HeroesWarWelberexObserverTest hwWelberexObserver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	ArmID = " ";
        super.onCreate(savedInstanceState);
        
        // Set the initialized context before Hub2AvatarManager is used.
        Hub2AvatarManager.setContext(this);
        
        // initialize hub bridge
        HubBridge.hubInitializeJNI(this);
        
        // Hub callbacks run on the GL thread
        HubBridge.HubCallbackSetListener(new HubCallbackListener()
		{
			@Override
			public void onCallback(Runnable runnable)
			{
				// Queued onto the GL surface view so that hub callbacks run on its render thread.
				MainActivity.this.mGLSurfaceView.queueEvent(runnable);
			}
		});

        
        FiksuTrackingManager.initialize(this.getApplication());
          
        new AppsFlyerLib();
        AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_KEY");
        // Sent after the key is set above, for the whole application.
        AppsFlyerLib.sendTracking(this.getApplication()); 

        
        WelberexFramework welberexFramework = WelberexFramework.sharedFramework();
        // mActivity is set by the base class during super.onCreate.
        welberexFramework.onCreate(mActivity, APP_ID, APP_KEY);
        
        // Created last, so onStart and onStop both use this one instance.
        hwWelberexObserver = new HeroesWarWelberexObserverTest();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
            super.onActivityResult(requestCode, resultCode, data);
            
            // The hub receives each result after the base class has handled it.
            HubBridge.getPeppermint().onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public void showMoreGames() 
	{
		// Opens the hub's "game" dialog.
		HubBridge.getPeppermint().showDialog("game", null);
	}
	
	  @Override
	  protected void onStart()
	  {
	    super.onStart();
	    WelberexFramework welberexFramework = WelberexFramework.sharedFramework();
	    welberexFramework.onStart(mActivity);
	    // Each onStart opens a new session before the observer is registered.
	    welberexFramework.startSession();
	    welberexFramework.registerObserver(hwWelberexObserver);
	  }

	  @Override
		protected void onStop()
		{
		  super.onStop();
		  WelberexFramework welberexFramework = WelberexFramework.sharedFramework();
		  welberexFramework.onStop(mActivity);
		  // Removes the observer added in onStart.
		  welberexFramework.unregisterObserver(hwWelberexObserver);
		}


	  @Override
		protected void onDestroy()
		{
		  super.onDestroy();
		  WelberexFramework welberexFramework = WelberexFramework.sharedFramework();
		  // Framework teardown follows the base class onDestroy.
		  welberexFramework.onDestroy(mActivity);
		}
}
