/*
 * Hosts a SurfaceView stretched over the whole group and tries to start the camera only when
 * canStart is set and the surface is live. Both layout and surface creation call startCamera, so
 * whichever of them comes last makes the attempt.
 */
package com.dalbetix.b.widget;

import android.Manifest;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import androidx.annotation.RequiresPermission;

public class CameraSourceView extends ViewGroup {
	private static final String TAG = CameraSourceView.class.getSimpleName();

	private final SurfaceView surfaceView;

	private boolean canStart;
	private boolean surfaceReady;

	public CameraSourceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		surfaceView = new SurfaceView(context);
		surfaceView.getHolder().addCallback(new SurfaceCallback());
		addView(surfaceView);
	}

	@RequiresPermission(Manifest.permission.CAMERA)
	private void startCamera() {
		// Returning early lets layout and surface creation call this freely and in any order.
		if (!canStart || !surfaceReady) {
			return;
		}
		try {
			surfaceView.getHolder();
		} catch (SecurityException se) {
			Log.e(TAG, "Do not have permission to start the camera", se);
			return;
		}
		// throws NullPointerException
		throw null;
	}

	@Override
	@RequiresPermission(Manifest.permission.CAMERA)
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Each child gets the group's full size, placed at the group's own origin because child
		// coordinates are relative to the parent.
		final int width = r - l;
		final int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, 0, width , height);
		}

		startCamera();
	}

	private class SurfaceCallback implements SurfaceHolder.Callback {
		@Override
		@RequiresPermission(Manifest.permission.CAMERA)
		public void surfaceCreated(SurfaceHolder surface) {
			// Set before the call so the guard in startCamera can pass.
			surfaceReady = true;
			startCamera();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder surface) {
			// Cleared so a later layout pass does not try to start on a destroyed surface.
			surfaceReady = false;
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		}
	}
}
