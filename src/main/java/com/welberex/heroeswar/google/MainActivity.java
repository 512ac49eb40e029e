/*
 * Builds on the shared game activity. At creation it sets up the avatar manager context, the
 * native hub bridge, Fiksu and AppsFlyer install tracking, and the Welberex framework. After that
 * it forwards activity results to the hub and lifecycle events to the shared Welberex framework.
 * onStart opens a session and registers the observer, onStop unregisters it, and onDestroy closes
 * the framework out.
 */
package com.welberex.heroeswar.google;

import android.content.Intent;
import android.os.Bundle;

import com.welberex.sdk.WelberexFramework;
import com.appsflyer.AppsFlyerLib;
import com.daldavel.heroeswar.android.common.Hub2AvatarManager;
import com.daldavel.peppermint.HubBridge;
import com.daldavel.peppermint.HubCallbackListener;
import com.fiksu.asotracking.FiksuTrackingManager;

/**
 * Adds the Welberex SDK, the hub bridge and install tracking to the shared base activity.
 */
public class MainActivity extends com.daldavel.heroeswar.android.common.MainActivity
{
	private static final String APP_ID = "YOUR_WELBEREX_APP_ID";
	private static final String APP_KEY = "YOUR_WELBEREX_APP_KEY";
	private String ArmID = null;
	
	/**
	 * Built with the activity, so onStart and onStop register and unregister this same instance.
	 */
	HeroesWarWelberexObserver hwWelberexObserver = new HeroesWarWelberexObserver();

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
				// Hands each hub callback to the GL surface view, which runs it on its render
				// thread instead of the caller's thread.
				MainActivity.this.mGLSurfaceView.queueEvent(runnable);
			}
		});

        
        FiksuTrackingManager.initialize(this.getApplication());
          
        // The key is set before sendTracking, which reports the install for the whole application.
        AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_KEY");
        AppsFlyerLib.sendTracking(this.getApplication()); 

        
        WelberexFramework welberexFramework = WelberexFramework.sharedFramework();
        // mActivity comes from the base activity, which is created in super.onCreate above.
        welberexFramework.onCreate(mActivity, APP_ID, APP_KEY);
        
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
            super.onActivityResult(requestCode, resultCode, data);
            
            // Runs after the base class has handled the same result, so both see every request
            // code.
            HubBridge.getPeppermint().onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public void showMoreGames() 
	{
		// Opens the hub's "game" dialog in place of the base class behavior.
		HubBridge.getPeppermint().showDialog("game", null);
	}
	
	  @Override
	  protected void onStart()
	  {
	    super.onStart();
	    WelberexFramework welberexFramework = WelberexFramework.sharedFramework();
	    welberexFramework.onStart(mActivity);
	    // A session is started on each onStart, so coming back to the foreground starts another.
	    welberexFramework.startSession();
	    welberexFramework.registerObserver(hwWelberexObserver);
	  }

	  @Override
		protected void onStop()
		{
		  super.onStop();
		  WelberexFramework welberexFramework = WelberexFramework.sharedFramework();
		  welberexFramework.onStop(mActivity);
		  // Unregisters the instance registered in onStart so that no callbacks arrive while the
		  // activity is stopped.
		  welberexFramework.unregisterObserver(hwWelberexObserver);
		}


	  @Override
		protected void onDestroy()
		{
		  super.onDestroy();
		  WelberexFramework welberexFramework = WelberexFramework.sharedFramework();
		  // Runs after the base class teardown.
		  welberexFramework.onDestroy(mActivity);
		}
}
