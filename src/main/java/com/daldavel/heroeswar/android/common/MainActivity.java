/*
 * Abstract base activity for the game: it loads the native libraries when the class is first
 * loaded, records itself in a static field on creation, builds the CUserDefined helper from the
 * superclass's activity and GL surface view, and sends the back key to native code. Subclasses
 * must supply showMoreGames.
 */
package com.daldavel.heroeswar.android.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.daldavel.module.manager.ModuleManager;
import com.daldavel.wrapper.kernel.CWrapperActivity;

public abstract class MainActivity extends CWrapperActivity{
	
	// module
	ModuleManager mModuleManager = ModuleManager.getInstance();
	
	// create mainactivity
	public static Activity mainactivity = null;
	
	// user defined
	private CUserDefined mUserDefined = null;
	
	static {
		// openal is optional and a load failure is ignored, while a failure loading game
		// propagates and stops the class from loading.
		try {
			System.loadLibrary("openal");
		}catch (UnsatisfiedLinkError e) {
        
		}
		
		System.loadLibrary("game");
	}
	
    @Override

    protected void onCreate(Bundle savedInstanceState) {

    	super.onCreate(savedInstanceState);
    	
    	// create mainactivity
    	mainactivity = this;
    	
    	// user defined
    	mUserDefined = new CUserDefined(mActivity, mGLSurfaceView);
    	
    	// waits for the install referrer that ReferrerParserInstallReceiver stores
    	new KontagentPollInstallReceiver(this).execute();
    	
    }
    
    /** onDestroy() */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** onModuleManagerInitialize(ModuleManager oModuleManager) */
	@Override
	protected void onModuleManagerInitialize(ModuleManager oModuleManager) {
		super.onModuleManagerInitialize(oModuleManager);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		boolean result = false;
		// The back key is consumed and handed to native code, so the superclass's key-up handling
		// never runs for it.
		if (keyCode ==  KeyEvent.KEYCODE_BACK) 
		{
			CUserDefined.nativeBackButtonCB();
			result = true;
		}
		else
		{
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}


	public abstract void showMoreGames();
}
