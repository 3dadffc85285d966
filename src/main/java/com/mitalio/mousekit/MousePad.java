/*
 * Single-finger touchpad with left and right button areas that sends pointer and button messages
 * through the TCP singleton, and is the base of GyroMousePad. Pad touches go to a GestureDetector
 * (a confirmed single tap sends a click, a double tap a double click), to the marker animation and
 * to a VelocityTracker. Each move sends a velocity-scaled move or drag. Button-area touches send
 * separate down and up messages. The protected owner, tcp and centerAct fields are shared with
 * subclasses.
 */
package com.mitalio.mousekit;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class MousePad implements View.OnTouchListener  {

	protected TCP_Fragment owner;
	protected TCP tcp;
	private AbsoluteLayout mousePad;
	private RelativeLayout left;
	private RelativeLayout right;
	private GestureDetector gestureDetector;
	private ImageView[] view_pointer;
	private VelocityTracker mVelocityTracker;
	private boolean[] view_pointer_alpha;
	/**
	 * When true and left is not selected, pad moves outside Windows mode send nothing.
	 */
	protected boolean centerAct;
	
	public MousePad(TCP_Fragment owner, AbsoluteLayout mousePad, RelativeLayout left, RelativeLayout right) {
		this.owner = owner;
		this.tcp = TCP.SingleTon(this.owner.getActivity());
		this.mousePad = mousePad;
		this.left = left;
		this.right = right;
		this.initialize();
	}
	
	/**
	 * Runs inside the constructor, before any subclass fields are assigned. Null button views are
	 * skipped, but mousePad must be non-null because markers are added to it.
	 */
	protected void initialize() {
		this.gestureDetector = new GestureDetector(this.owner.getActivity(), new GestureListener());
		
		this.centerAct = false;
		
		if (this.left != null) {
			this.left.setOnTouchListener(this);
		}
		if (this.right != null) {
			this.right.setOnTouchListener(this);
		}
		if (this.mousePad != null) {
			this.mousePad.setOnTouchListener(this);
		}
		
		this.view_pointer = new ImageView[ConstantValues.NUM_OF_MOUSE_POINTER];
		this.view_pointer_alpha = new boolean[ConstantValues.NUM_OF_MOUSE_POINTER];
		for (int i = 0; i < ConstantValues.NUM_OF_MOUSE_POINTER; ++i) {
			this.view_pointer[i] = new ImageView(this.owner.getActivity());
			this.view_pointer[i].setImageResource(R.drawable.icon_pointer);
			// Markers start offset by their own size so they sit outside the pad until the first
			// move.
			AbsoluteLayout.LayoutParams layout = new AbsoluteLayout.LayoutParams(ConstantValues.POINTER_SIZE, ConstantValues.POINTER_SIZE, -ConstantValues.POINTER_SIZE, -ConstantValues.POINTER_SIZE);
			this.view_pointer_alpha[i] = false;
			this.mousePad.addView(this.view_pointer[i], layout);
		}
	}

	/**
	 * Hides the owner's buttons on the first down and restores them on the final up. On each move,
	 * marker i follows pointer i, and markers past the pointer count fade out over 250 ms.
	 */
	private void touchAnimation(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.owner.setButtonsHide(true);
		}
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			this.owner.setButtonsHide(false);			
			for (int i = 0; i < ConstantValues.NUM_OF_MOUSE_POINTER; ++i) {
				if (this.view_pointer_alpha[i] == true) {
					AlphaAnimation ani = new AlphaAnimation(1, 0);
					ani.setDuration(250);
					ani.setFillAfter(true);
					this.view_pointer[i].startAnimation(ani);
					this.view_pointer_alpha[i] = false;
				}
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			for (int i = 0; i < event.getPointerCount() && i < ConstantValues.NUM_OF_MOUSE_POINTER; ++i) {
				if (this.view_pointer_alpha[i] == false) {
					AlphaAnimation ani = new AlphaAnimation(0, 1);
					ani.setDuration(250);
					ani.setFillAfter(true);
					this.view_pointer[i].startAnimation(ani);
					this.view_pointer_alpha[i] = true;
				}
				this.view_pointer[i].setLayoutParams(new AbsoluteLayout.LayoutParams( ConstantValues.POINTER_SIZE, ConstantValues.POINTER_SIZE, (int)event.getX(i), (int)event.getY(i) ));
			}
			
			for (int i = event.getPointerCount();i < ConstantValues.NUM_OF_MOUSE_POINTER; ++i) {
				if (this.view_pointer_alpha[i] == true) {
					AlphaAnimation ani = new AlphaAnimation(1, 0);
					ani.setDuration(250);
					ani.setFillAfter(true);
					this.view_pointer[i].startAnimation(ani);
					this.view_pointer_alpha[i] = false;
				}
			}
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == this.mousePad) {
			this.gestureDetector.onTouchEvent(event);
			this.touchAnimation(event);
			if (this.mVelocityTracker == null) {
				this.mVelocityTracker = VelocityTracker.obtain();
			}
			this.mVelocityTracker.addMovement(event);
			// The tracker is recycled on the final up, and the next pad touch obtains a fresh one.
			switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					this.panGestureAction(event);					
					break;
				case MotionEvent.ACTION_UP:
					if (this.mVelocityTracker != null) {
						this.mVelocityTracker.recycle();
						this.mVelocityTracker = null;
					}
					break;
			}
		}
		else if (v == this.left || v == this.right) {
			// Down and up go out as separate messages, so the host sees the button held for as
			// long as the finger stays; a cancelled touch lets go too. setPressed only drives the
			// visual state.
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (v == this.left) {
						this.left.setPressed(true);
						this.buttonDown_LButton();
					} else if (v == this.right) {
						this.right.setPressed(true);
						this.buttonDown_RButton();
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (v == this.left) {
						this.left.setPressed(false);
						this.buttonUp_LButton();
					} else if (v == this.right) {
						this.right.setPressed(false);
						this.buttonUp_RButton();
					}
					break;
			}
		}
		// Consumes every event it receives, including events from views that match none of the
		// branches.
		return true;
	}
	
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			singleTapGestureAction();
			return true;
		}
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			doubleClickGestureAction();
			return true;
		}
	}
	
	/**
	 * Half the gain of the four-finger pad: 0.5 px/ms at sensitivity 2 gives 500. Values beyond
	 * the short range are held at its ends.
	 */
	private void panGestureAction(MotionEvent event) {
		// With units of 1, velocity is in px/ms. For example, 0.5 px/ms at sensitivity 2 gives
		// 500.
		this.mVelocityTracker.computeCurrentVelocity(1);
		//Retrieve Sensitivity preference
		SharedPreferences pref = this.owner.getActivity().getSharedPreferences("option", Context.MODE_PRIVATE);
		int moveSensitive = pref.getInt("mouseSensitive", 2);
		short velX = (short)Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, this.mVelocityTracker.getXVelocity()*500*moveSensitive));
		short velY = (short)Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, this.mVelocityTracker.getYVelocity()*500*moveSensitive));
		int state;
		// In Windows mode every move uses the plain-move message, whatever the button selection or
		// centerAct.
		if (this.tcp.isWindow()) {
			state = this.tcp.SendMouseJustMoveWithXY(velX, velY);
			this.owner.PopUpMessage(state);
		}
		else {
			// Elsewhere a selected left button turns moves into drags. With right selected, or
			// with centerAct set and left not selected, nothing is sent. A missing button counts
			// as not selected.
			if ((this.left == null || this.left.isSelected() == false) && this.centerAct == false && (this.right == null || this.right.isSelected() == false)) {
				state = this.tcp.SendMouseMoveWithXY(velX, velY);
				this.owner.PopUpMessage(state);
			}
			else if (this.left != null && this.left.isSelected()) {
				state = this.tcp.SendMouseDragWithXY(velX, velY);
				this.owner.PopUpMessage(state);
			}
			else if (this.right != null && this.right.isSelected()) {
				
			}
		}
	}
	/**
	 * Left-button handlers are public; each logs, sends the message and passes the send status to
	 * owner.PopUpMessage.
	 */
	public void buttonDown_LButton() {
		Log.i("Mouse", "left down");
		int state = this.tcp.SendMouseLeftDown();
		this.owner.PopUpMessage(state);
	}
	public void buttonUp_LButton() {
		Log.i("Mouse", "left up");
		int state = this.tcp.SendMouseLeftUp();
		this.owner.PopUpMessage(state);
	}
	/**
	 * Right-button down and up are sent separately so the host sees the button held for as long as
	 * the finger stays.
	 */
	private void buttonDown_RButton() {
		int state = this.tcp.SendMouseRightDown();
		this.owner.PopUpMessage(state);

	}
	private void buttonUp_RButton() {
		int state = this.tcp.SendMouseRightUp();
		this.owner.PopUpMessage(state);
	}
	/**
	 * Each gesture action sends one message and hands its status to owner.PopUpMessage.
	 */
	private void singleTapGestureAction() {
		int state = this.tcp.SendMouseClick();
		this.owner.PopUpMessage(state);
	}
	private void doubleTapGestureAction() {
		int state = this.tcp.SendMouseRightClick();
		this.owner.PopUpMessage(state);
	}
	private void doubleClickGestureAction() {
		int state = this.tcp.SendMouseDoubleClick();
		this.owner.PopUpMessage(state);
	}
}
