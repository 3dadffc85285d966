/*
 * Turns drags on the center area into mouse-wheel messages sent through the inherited tcp object,
 * with momentum after release. Each touch event feeds a VelocityTracker, and each move scales the
 * velocity by stored preferences, clamps it to short and sends it. On release a background thread
 * keeps resending the last velocities, shrinking them each pass until both reach zero. The
 * velocity fields are shared between the listener and that thread, and a null scrollThread is what
 * allows a new momentum thread to start.
 */
package com.mitalio.mousekit;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;

public class ScrollMousePad extends MousePad { 
	private RelativeLayout center;
	private VelocityTracker mVelocityTracker;
	private short scrollVelocityX;
	private short scrollVelocityY;
	private Thread scrollThread;
	private boolean scrollRemain;

	public ScrollMousePad(TCP_Fragment owner, AbsoluteLayout pad,
			RelativeLayout left, RelativeLayout center, RelativeLayout right) {
		super(owner, pad, left, right);
		this.center = center;
		if (this.center != null)
			this.center.setOnTouchListener(this.scrollListener);
	}

	// Keeps scrolling with a decaying velocity after the finger is lifted.
	private void scrollRemainEffect() throws InterruptedException {
		while (scrollVelocityX != 0 || scrollVelocityY != 0) {
			if (!scrollRemain)
				break;
			// The compound assignment casts back to short, truncating toward zero, so 5 becomes 4
			// and 1 or -1 become 0; that truncation is what lets the loop end.
			scrollVelocityX *= 0.9;
			scrollVelocityY *= 0.9;
			tcp.SendMouseWheelWithXY(scrollVelocityX, scrollVelocityY);
			Thread.sleep(5);
		}
		scrollRemain = false;
		// Clearing this lets the next release start a new momentum thread.
		scrollThread = null;
	}

	private void scroll(MotionEvent event) {
		this.mVelocityTracker.computeCurrentVelocity(1);
		SharedPreferences pref = owner.getActivity().getSharedPreferences("option",
						Context.MODE_PRIVATE);
		int sensitive = pref.getInt("wheelSensitive", 3);
		// Reverse flips the sign of both axes together.
		int reverse = pref.getBoolean("reverse", false) ? -1 : 1;
		// Velocity is in pixels per millisecond. For example, 2 px/ms × 1000 × sensitivity 3 gives
		// 6000. Values beyond the short range are held at its ends.
		this.scrollVelocityX = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, this.mVelocityTracker.getXVelocity()
				* 1000 * sensitive * reverse));
		this.scrollVelocityY = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, this.mVelocityTracker.getYVelocity()
				* 1000 * sensitive * reverse));
		int ret = tcp.SendMouseWheelWithXY(this.scrollVelocityX,
				this.scrollVelocityY);
		Log.i("SCROLL", "send");
		owner.PopUpMessage(ret);
	}

	/**
	 * Runs on release with the velocities left by the last move; a release while a momentum thread
	 * still runs starts no second one.
	 */
	private void upCheck() {
		if (this.scrollThread == null) {
			this.scrollRemain = true;
			this.scrollThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						scrollRemainEffect();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});
			this.scrollThread.start();
		}
	}

	private View.OnTouchListener scrollListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The tracker is recycled on release, so the first event of each later gesture obtains
			// a fresh one.
			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
			}
			mVelocityTracker.addMovement(event);
			Log.i("SCROLL", "enter");

			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				upCheck();
				break;
			case MotionEvent.ACTION_MOVE:
				scroll(event);
				break;
			}
			// Returning true consumes the event, so the later move and up events of the gesture
			// reach this listener.
			return true;
		}
	};
}
