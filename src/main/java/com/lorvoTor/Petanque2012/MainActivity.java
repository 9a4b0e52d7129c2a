/*
 * Hosts the game: loads the native library, shows a full-screen GLSurfaceView drawn by MyRenderer,
 * which gets the display size in pixels, and forwards pause and resume to both view and renderer.
 */
package com.lorvoTor.Petanque2012;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * Launcher activity: loads the native game and shows the GL view that MyRenderer draws.
 */
public class MainActivity extends Activity {
	static {
		// Runs when the class loads, so the native code is there before the renderer is built.
		System.loadLibrary("game");
	}

	private GLSurfaceView mGLView;
	MyRenderer mRenderer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mGLView = new GLSurfaceView(this);
		mRenderer = new MyRenderer(dm.widthPixels, dm.heightPixels, this);
		mGLView.setRenderer(mRenderer);
		setContentView(mGLView);
		mRenderer.allAssetOk();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mGLView.onPause();
		mRenderer.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLView.onResume();
		mRenderer.onResume();
	}
}
