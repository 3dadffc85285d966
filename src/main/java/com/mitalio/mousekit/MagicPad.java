/*
 * Turns multi-finger gestures into remote mouse commands sent through the shared TCP singleton.
 * onTouch feeds each event to a GestureDetector (double tap sends a double click), to the marker
 * animation and to a VelocityTracker, then dispatches by action. Finger downs count into
 * touchState and record a start point. Moves choose between pointer move, drag, wheel, a back or
 * forward key, and a four-finger swipe. The final up fires taps and may start a thread that keeps
 * scrolling with decaying speed, sharing the velocity and flag fields with the touch handler.
 */
package com.mitalio.mousekit;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

public class MagicPad implements View.OnTouchListener  {

	/**
	 * Horizontal pixels of two-finger travel from the start point that trigger a back or forward
	 * key.
	 */
	final private int GOBACK_THRESHOLD = 100;
	/**
	 * Distance in pixels above which the touch counts as moving, which suppresses the tap on
	 * release.
	 */
	final private int MOVE_THRESHOLD = 5;
	/**
	 * Pixels along one axis that a four-finger touch must travel to send a swipe.
	 */
	final private int SWIPE_THRESHOLD = 30;
	private TCP_Fragment owner;
	private TCP tcp;
	private AbsoluteLayout magicPad;
	private GestureDetector gestureDetector;
	/**
	 * Fingers currently down: incremented on each down, decremented on each pointer up, and set to
	 * 0 on the final up.
	 */
	private short touchState;
	private ImageView[] view_pointer;
	/**
	 * Whether each marker is faded in, so that a fade starts only when visibility changes.
	 */
	private boolean[] view_pointer_alpha;
	private VelocityTracker mVelocityTracker;
	
	private boolean isSingle;
	private boolean isDouble;
	private boolean isMoving;
	private boolean isDragging;
	private boolean isFour;
	private boolean isScrolling;
	private boolean isSwiping;

	private Point initPos;
	private Point curPos;
	private boolean goBack;
	
	/**
	 * Lets the inertia thread keep scrolling; any new finger down or a back/forward gesture clears
	 * it.
	 */
	private boolean scrollRemain;
	private short scrollVelocityX;
	private short scrollVelocityY;
	private Thread scrollThread;
	
	public MagicPad(TCP_Fragment owner, AbsoluteLayout magicPad) {
		this.owner = owner;
		this.tcp = TCP.SingleTon(this.owner.getActivity());
		this.magicPad = magicPad;
		this.initialize();
	}
	
	private void initialize() {
		this.gestureDetector = new GestureDetector(this.owner.getActivity(), new GestureListener());
		
		this.magicPad.setOnTouchListener(this);
		
		this.view_pointer = new ImageView[ConstantValues.NUM_OF_MAGIC_POINTER];
		this.view_pointer_alpha = new boolean[ConstantValues.NUM_OF_MAGIC_POINTER];
		for (int i = 0; i < ConstantValues.NUM_OF_MAGIC_POINTER; ++i) {
			this.view_pointer[i] = new ImageView(this.owner.getActivity());
			this.view_pointer[i].setImageResource(R.drawable.icon_pointer);
			// Markers start offset by their own size so they sit outside the pad until the first
			// move.
			AbsoluteLayout.LayoutParams layout = new AbsoluteLayout.LayoutParams(ConstantValues.POINTER_SIZE, ConstantValues.POINTER_SIZE, -ConstantValues.POINTER_SIZE, -ConstantValues.POINTER_SIZE);
			this.view_pointer_alpha[i] = false;
			this.magicPad.addView(this.view_pointer[i], layout);
		}
		
		this.reset();
	}

	/**
	 * Hides the owner's buttons on the first down and restores them on the final up. On each move,
	 * marker i follows pointer i, and markers past the pointer count fade out. Fades last 250 ms
	 * and fillAfter keeps the end alpha.
	 */
	private void touchAnimation(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.owner.setButtonsHide(true);
		}
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			this.owner.setButtonsHide(false);
			for (int i = 0; i < ConstantValues.NUM_OF_MAGIC_POINTER; ++i) {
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
			for (int i = 0; i < event.getPointerCount() && i < ConstantValues.NUM_OF_MAGIC_POINTER; ++i) {
				if (this.view_pointer_alpha[i] == false) {
					AlphaAnimation ani = new AlphaAnimation(0, 1);
					ani.setDuration(250);
					ani.setFillAfter(true);
					this.view_pointer[i].startAnimation(ani);
					this.view_pointer_alpha[i] = true;
				}
				this.view_pointer[i].setLayoutParams(new AbsoluteLayout.LayoutParams( ConstantValues.POINTER_SIZE, ConstantValues.POINTER_SIZE, (int)event.getX(i), (int)event.getY(i) ));
			}
			
			for (int i = event.getPointerCount();i < ConstantValues.NUM_OF_MAGIC_POINTER; ++i) {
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
		if (v == this.magicPad) {
			//공통 멀티터치 이벤트, 처리하고 터치 애니메이션 표기
			this.gestureDetector.onTouchEvent(event);
			this.touchAnimation(event);
			if (this.mVelocityTracker == null) {
				this.mVelocityTracker = VelocityTracker.obtain();
			}
			this.mVelocityTracker.addMovement(event);

			//각 액션에 대한 개별처리
			switch (event.getAction()) {
				//두 번째 이후 포인터는 해당 액션을 받게 됨 아래 케이스 참조
				case MotionEvent.ACTION_DOWN:
					// ACTION_DOWN clears every gesture flag, then falls through with no break so
					// that every kind of down reaches the shared counting code.
					Log.i("DOWN", "0");
					this.isMoving = false;
					this.isScrolling = false;
					this.isDragging = false;
					this.isSwiping = false;
					this.isFour = false;
					this.goBack = false;
					this.isSingle = true;
					this.isDouble = false;
				case MotionEvent.ACTION_POINTER_1_DOWN:
					Log.i("DOWN", "1");
				case MotionEvent.ACTION_POINTER_2_DOWN:
					Log.i("DOWN", "2");
				case MotionEvent.ACTION_POINTER_3_DOWN:
					Log.i("DOWN", "3");
				// pointer down with pointer index 3
				case 0x305:
					Log.i("DOWN", "4");
					// The start point moves to pointer 0 on every down, so travel is measured from
					// the most recent down.
					this.initPos.set((int)event.getX(0), (int)event.getY(0));
					// For example, the first down gives 1 (single), the second gives 2 (double,
					// not single) and the third gives 3 (neither). A fourth sets isFour, which
					// stays set until the next ACTION_DOWN.
					this.touchState++;
					if (this.touchState>1) this.isSingle = false;
					if (this.touchState==2) this.isDouble = true;
					else this.isDouble = false;
					if (this.touchState==4) this.isFour = true;
					// A new finger ends any inertia loop, because that loop requires scrollRemain,
					// and zeroes the stored wheel speed.
					this.scrollRemain = false;
					this.scrollVelocityX = 0;
					this.scrollVelocityY = 0;
					break;
					
				//세 번째 손가락부터도 MOVE로 처리될 수 있음	
				case MotionEvent.ACTION_MOVE:
					this.curPos.set((int)event.getX(0), (int)event.getY(0));
					this.moveCheck();
					// Four-finger touches are left to the swipe test in moveCheck and never pan.
					if (this.isMoving && !this.isFour) this.panGestureAction(event);
					break;
				// pointer up with pointer index 0 to 3
				case MotionEvent.ACTION_POINTER_1_UP:
				case MotionEvent.ACTION_POINTER_2_UP:
				case MotionEvent.ACTION_POINTER_3_UP:
				case 0x306:
					// Lifting one finger leaves isSingle and isDouble alone, so a two-finger tap
					// still counts as double at the final up.
					this.touchState--;
					break;
				//터치가 모두 떨어지면 UP으로 처리됨	
				case MotionEvent.ACTION_UP:
					// The tracker is recycled on the final up, and the next touch obtains a fresh
					// one. upCheck runs before touchState is cleared.
					if (this.mVelocityTracker != null) {
						this.mVelocityTracker.recycle();
						this.mVelocityTracker = null;
					}
					this.upCheck();
					this.touchState = 0;
					break;
			}
		}
		else return false;
		return true;
	}
	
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
	
	/**
	 * Units of 1 give velocity in px/ms, and ×1000 turns it into px/s times sensitivity. For
	 * example, 0.5 px/ms at sensitivity 3 gives 1500. Values beyond the short range are held at
	 * its ends.
	 */
	public void panGestureAction(MotionEvent event) {
		this.mVelocityTracker.computeCurrentVelocity(1);
		int touchCount = event.getPointerCount(); 
		// The mode latches: two fingers scroll unless a drag has already begun, three fingers drag
		// unless a scroll has begun, and one finger ends scrolling but keeps a drag.
		if (touchCount == 2 && !this.isDragging) {
			this.isScrolling = true;
		}
		else if (touchCount == 3 && !this.isScrolling) {
			this.isDragging = true;
		}
		else if (touchCount == 1) {
			this.isScrolling = false;
		}
		
		if (this.isScrolling) {
			// After a back or forward key has fired, no wheel messages are sent for the rest of
			// the gesture.
			if (this.goBack == false) {
				float diff = this.curPos.x - this.initPos.x;
				if (diff > this.GOBACK_THRESHOLD || diff < -this.GOBACK_THRESHOLD) this.goBackGestureAction(diff);
				
				//Retrieve Sensitivity preference
				SharedPreferences pref = this.owner.getActivity().getSharedPreferences("option", Context.MODE_PRIVATE);
				int scrollSensitive = pref.getInt("wheelSensitive", 3);
				int direction = 1;
				// The reverse preference flips the wheel direction and also swaps the back and
				// forward keys.
				if (pref.getBoolean("reverse", false) == true) direction = -1;
				this.scrollVelocityX = (short)Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, this.mVelocityTracker.getXVelocity()*1000*scrollSensitive*direction));
				this.scrollVelocityY = (short)Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, this.mVelocityTracker.getYVelocity()*1000*scrollSensitive*direction));
				int state = this.tcp.SendMouseWheelWithXY(this.scrollVelocityX, this.scrollVelocityY);
				this.owner.PopUpMessage(state);
			}
		}
		else {
			//Retrieve Mouse preference
			SharedPreferences pref = this.owner.getActivity().getSharedPreferences("option", Context.MODE_PRIVATE);
			// Uses mouseSensitive (default 2) with no reverse. For example, 0.5 px/ms gives 0.5 ×
			// 1000 × 2 = 1000.
			int moveSensitive = pref.getInt("mouseSensitive", 2);
			short velX = (short)Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, this.mVelocityTracker.getXVelocity()*1000*moveSensitive));
			short velY = (short)Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, this.mVelocityTracker.getYVelocity()*1000*moveSensitive));
			int state;
			if (this.isDragging) {
				state = this.tcp.SendMouseDragWithXY(velX, velY);
			}
			else {
				state = this.tcp.SendMouseMoveWithXY(velX, velY);
			}
			this.owner.PopUpMessage(state);
		}
	}
	
	/**
	 * Acts only when tcp.isWindow() is true and at most once per gesture. Fingers moving right
	 * (positive diff) send keyBack, or keyFront when reversed. Clearing isScrolling keeps upCheck
	 * from starting inertia.
	 */
	private void goBackGestureAction(float diff) {
		if (this.tcp.isWindow() == true && this.goBack == false) {
			//Retrieve Preference
			SharedPreferences pref = this.owner.getActivity().getSharedPreferences("option", Context.MODE_PRIVATE);
			this.goBack = true;
			boolean reverse = pref.getBoolean("reverse", false);
			
			TCP.keyType type; 
			if (diff > 0) {
				if (reverse == true) type = TCP.keyType.keyFront;
				else type = TCP.keyType.keyBack;
			}
			else {
				if (reverse == true) type = TCP.keyType.keyBack;
				else type = TCP.keyType.keyFront;
			}
			int state = this.tcp.SendKeyCode(type);
			this.owner.PopUpMessage(state);
			this.isScrolling = false;
			this.scrollRemain = false;
		}
	}

	/**
	 * Every 5 ms multiplies both speeds by 0.9, truncates to short and sends them as a wheel
	 * message. For example, 1500 becomes 1350, then 1215, and so on. Truncation takes a value of 1
	 * to 0, so the loop ends within about 70 steps unless scrollRemain or goBack stops it sooner.
	 */
	private void scrollRemainEffect() throws InterruptedException {
		while ((this.scrollVelocityX !=0 || this.scrollVelocityY != 0) && this.scrollRemain == true && this.goBack == false) {
			this.scrollVelocityX = (short)(this.scrollVelocityX*0.9);
			this.scrollVelocityY = (short)(this.scrollVelocityY*0.9);
			this.tcp.SendMouseWheelWithXY(this.scrollVelocityX, this.scrollVelocityY);
			Thread.sleep(5);
		}
		// Clearing the reference lets upCheck start another inertia thread.
		this.scrollThread = null;
	}
	
	private void moveCheck() {
		float xDiff = this.curPos.x - this.initPos.x;
		float yDiff = this.curPos.y - this.initPos.y;
		// For example, an offset of (3, 4) gives exactly 5 and does not count as moving, while (4,
		// 4) gives about 5.66 and does.
		float dist = (float)Math.pow(Math.pow(this.curPos.x - this.initPos.x, 2) + Math.pow(this.curPos.y - this.initPos.y, 2), 0.5);
		if (this.touchState != 4 && dist > this.MOVE_THRESHOLD) {
			this.isMoving = true;
		}
		else if (this.touchState == 4 && this.isSwiping == false) {
			this.isSwiping = true;
			//Decide Swipe and Send
			if (xDiff < -this.SWIPE_THRESHOLD) {
				this.tcp.SendMouseSwipeWithDirection(TCP.swipeType.swipeLeft);
			}
			else if (xDiff > this.SWIPE_THRESHOLD) {
				this.tcp.SendMouseSwipeWithDirection(TCP.swipeType.swipeRight);
			}
			else if (yDiff < -this.SWIPE_THRESHOLD) {
				this.tcp.SendMouseSwipeWithDirection(TCP.swipeType.swipeUp);
			}
			else if (yDiff > this.SWIPE_THRESHOLD) {
				this.tcp.SendMouseSwipeWithDirection(TCP.swipeType.swipeDown);
			}
			else {
				this.isSwiping = false;
			}
		}
	}
	
	/**
	 * A touch that neither moved nor swiped sends a click for one finger and a right click for
	 * two; three or four fingers send no tap. A touch that ended while scrolling starts inertia if
	 * no inertia thread is running.
	 */
	private void upCheck() {
		if (this.isMoving == false && this.isSwiping == false) {
			if (this.isSingle == true) {
				this.singleTapGestureAction();
			}
			else if (isDouble == true) {
				this.doubleTapGestureAction();
			}
		}
		if (this.scrollThread == null && this.isScrolling) {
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
	
	/**
	 * Called by initialize and by outside callers. It clears counters, flags and speeds, but
	 * leaves the markers and the velocity tracker untouched.
	 */
	public void reset() {
		this.touchState = 0;
		this.isSingle = false;
		this.isDouble = false;
		this.isMoving = false;
		this.isDragging = false;
		this.isScrolling = false;
		this.isSwiping = false;
		this.initPos = new Point(0, 0);
		this.curPos = new Point(0, 0);
		this.goBack = false;
		this.scrollRemain = false;
		this.scrollVelocityX = 0;
		this.scrollVelocityY = 0;
		this.scrollThread = null;
	}

	/**
	 * Handles only the double tap, which sends a double click; onTouch ignores the detector's
	 * return value.
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			doubleClickGestureAction();
			return true;
		}
	}
}
