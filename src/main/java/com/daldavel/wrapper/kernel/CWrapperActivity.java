package com.daldavel.wrapper.kernel;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.daldavel.module.manager.ModuleManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Hosts the game's GL surface. The game draws natively; this renderer only clears the frame.
 */
public class CWrapperActivity extends Activity {

	protected Activity mActivity = null;
	protected GLSurfaceView mGLSurfaceView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;

		mGLSurfaceView = new GLSurfaceView(this);
		mGLSurfaceView.setRenderer(new GLSurfaceView.Renderer() {
			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			}

			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height) {
			}

			@Override
			public void onDrawFrame(GL10 gl) {
				gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			}
		});
		setContentView(mGLSurfaceView);

		onModuleManagerInitialize(ModuleManager.getInstance());
	}

	/** Hook for subclasses to set up their modules. */
	protected void onModuleManagerInitialize(ModuleManager oModuleManager) {
	}
}
