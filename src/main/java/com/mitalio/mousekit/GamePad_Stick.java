/*
 * Turns touches on a game pad view into direction key presses sent over the shared TCP connection.
 * Each touch down or move finds the band of the pad the finger is in and presses or releases one
 * horizontal and one vertical direction, and lifting the finger releases all of them. isPressed
 * holds one state per direction (0 up, 1 down, 2 left, 3 right), so key-down or key-up is sent
 * only when a state changes. The key codes depend on whether the host is Windows.
 */
package com.mitalio.mousekit;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

public class GamePad_Stick implements View.OnTouchListener{

	private GestureDetector gestureDetector;
	private TCP tcp;
	private Activity_GamePad owner;
	private View pad;

	private int size;
	private VelocityTracker mVelocityTracker;
	
	private boolean isPressed[]=new boolean[4];
	
	public GamePad_Stick(Activity_GamePad activity, View view){
		owner = activity;
		gestureDetector = new GestureDetector(owner, new GestureListener());
		tcp = TCP.SingleTon(owner);
		view.setOnTouchListener(this);
		pad = view;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		
	    // A velocity tracker is obtained on the first event after a release and fed every event.
	    if (mVelocityTracker == null) {
	        mVelocityTracker = VelocityTracker.obtain();
	    }
	    mVelocityTracker.addMovement(event);

		switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            calcCoordinate(event);
            break;
 
        // The tracker is given back to the pool on release. A new one is obtained on the next
        // touch. Each key still down is let go, as moving back to the centre does.
        case MotionEvent.ACTION_UP:
            for(int i = 0; i < isPressed.length; i++)
                checkRelease(i);
            if (mVelocityTracker != null) {
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
            Log.i("GAME", "UP--");
            break;
		}
		
		// Returning true claims every event, so moves and the final up keep reaching this
		// listener.
		return true;
	}
	
	private void calcCoordinate(MotionEvent event){
		// The width is cached once it is non-zero; a zero width, as before layout, is read again
		// on the next event.
		if(size==0)
			size = pad.getWidth();
		
		int x = (int)event.getX();
		int y = (int)event.getY();
		
		
		// The outer two fifths on each side press a direction, and the middle fifth releases both.
		// With width 500, x below 200 is left, above 300 is right, and 200 to 300 is neither.
		if(x < (double)(size*2)/5){
			checkPress(2);
			checkRelease(3);
		}else if(x > (double)(size*3)/5){
			checkRelease(2);
			checkPress(3);
		}else{
			checkRelease(2);
			checkRelease(3);
		}
		
		// The vertical bands also use the width, because size comes from getWidth; a small y means
		// up.
		if(y < (double)(size*2)/5){
			checkPress(0);
			checkRelease(1);
		}else if(y > (double)(size*3)/5){
			checkRelease(0);
			checkPress(1);
		}else {
			checkRelease(0);
			checkRelease(1);
		}
	}
	
	private void checkPress(int index){
		// Key-down is sent only on a change from released, so repeated moves within the same band
		// send nothing.
		if(!isPressed[index]){
			char key='\0';
			if(tcp.isWindow()){
				switch(index){
				case 0: key=0x26; break; //위
				case 1: key=0x28; break; //아래
				case 2: key=0x25; break; //왼쪽
				case 3: key=0x27; break; //오른쪽
				}
			}else{
				switch(index){
				case 0: key=0x7e; break; //위
				case 1: key=0x7d; break; //아래
				case 2: key=0x7b; break; //왼쪽
				case 3: key=0x7c; break; //오른쪽
				}
			}
			tcp.SendKeyDown(key);
		}
		
		isPressed[index]=true;
	}
	
	private void checkRelease(int index){
		// Key-up is sent only if the direction was down, so releasing an idle direction sends
		// nothing.
		if(isPressed[index]){
			char key='\0';
			if(tcp.isWindow()){
				switch(index){
				case 0: key=0x26; break; //위
				case 1: key=0x28; break; //아래
				case 2: key=0x25; break; //왼쪽
				case 3: key=0x27; break; //오른쪽
				}
			}else{
				switch(index){
				case 0: key=0x7e; break; //위
				case 1: key=0x7d; break; //아래
				case 2: key=0x7b; break; //왼쪽
				case 3: key=0x7c; break; //오른쪽
				}
			}
			
			tcp.SendKeyUp(key);
		}
		
		isPressed[index]=false;
	}
	
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;	
		}
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return true;
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return true;
		}
	}
}
