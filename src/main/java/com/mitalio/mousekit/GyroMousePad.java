/*
 * Adds a tilt-driven pointer to the touch pad. Selecting the center button registers gyroscope and
 * orientation listeners and starts a background loop. The listener writes the yaw, pitch and roll
 * fields, and the loop thread reads them and turns them into pointer moves. The first gyroscope
 * event sends a gyro-on control code and sets gyroRunning, and only after that does the loop send
 * moves. Setting centerAct tells the parent pad to stop its own plain moves outside Windows mode.
 */
package com.mitalio.mousekit;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitalio.mousekit.util.StoreManager;

import java.util.Locale;

public class GyroMousePad extends MousePad implements View.OnClickListener {

	private ImageButton center;
	private TextView label;
	private SensorManager sensor;
	
	private boolean gyroRunning;
	
	private double yaw;
	private double pitch;
	private double roll;

	public GyroMousePad(TCP_Fragment owner, AbsoluteLayout mousePad, RelativeLayout left, ImageButton center, RelativeLayout right, TextView label) {
		super(owner, mousePad, left, right);
		
		this.center = center;
		this.label = label;
		this.sensor = (SensorManager)this.owner.getActivity().getSystemService(Context.SENSOR_SERVICE);
		if (center != null) {
			this.center.setOnClickListener(this);
		}
		// The label stays hidden until gyro mode is switched on in onClick.
		this.label.setVisibility(View.INVISIBLE);
		
		// reset clears the selection and angles, and setLocale gives the label its text in the
		// stored language.
		this.reset();
		this.setLocale();

	}
	
	@Override
	public void onClick(View centerBtn) {
		// Without the full version the button is forced back to unselected, so no listener or loop
		// thread is started.
		if (!StoreManager.checkIsFullVersion(this.owner.getActivity())) centerBtn.setSelected(false);
		else {
			centerBtn.setSelected(!centerBtn.isSelected());
			if (centerBtn.isSelected() == true) {
				this.sensor.registerListener(this.mSensorListener, this.sensor.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_UI);
				this.sensor.registerListener(this.mSensorListener, this.sensor.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
				// Cleared so the loop only sleeps in 10 ms steps, with state left at 0, until the
				// first gyroscope event has sent ctrlGyroOn.
				this.gyroRunning = false;
				Thread t = new Thread() {
					@Override
					public void run() {
						updateGyro();
					}
				};
				this.centerAct = true;
				t.start();
				this.label.setVisibility(View.VISIBLE);
			}
			else {
				// Once deselected, the loop thread sees isSelected() false at its next check and
				// exits.
				this.sensor.unregisterListener(this.mSensorListener);
				this.gyroRunning = false;
				this.centerAct = false;
				this.label.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	SensorEventListener mSensorListener = new SensorEventListener() {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			float[] values = event.values;
			// Gyroscope values are rotation rates in rad/s about the device axes: z is used as yaw
			// and x as pitch. Orientation values[2] is roll in degrees, so the loop converts it
			// with PI / 180.
			switch(event.sensor.getType()) {
			case Sensor.TYPE_GYROSCOPE:
				yaw = values[2];
				pitch = values[0];
				if (gyroRunning == false) {
					tcp.SendControlCode(TCP.controlType.ctrlGyroOn);
					gyroRunning = true;
				}
				break;
			case Sensor.TYPE_ORIENTATION:
				roll = values[2];
				break;
			}
		}
		
	};

	private void updateGyro() {
		while (this.center.isSelected() == true) {
			// Rotates the (yaw, pitch) rate pair by the roll angle. At roll 0 this gives newPitch
			// = yaw and newYaw = pitch; at roll 90 it gives newPitch = pitch and newYaw = -yaw.
			double newPitch = this.yaw * Math.cos(-this.roll * Math.PI / 180) + this.pitch * Math.sin(this.roll * Math.PI / 180);
			double newYaw = this.yaw * Math.sin(-this.roll * Math.PI / 180) + this.pitch * Math.cos(this.roll * Math.PI / 180);
			
			// Scales rad/s by 65534 / (10π), about 2086. So 1 rad/s gives -2086, and the ±8191
			// clamp is reached near 3.93 rad/s.
			short X = (short)(-newPitch / (10 * Math.PI) * 2 * 32767);
			short Y = (short)(-newYaw / (10 * Math.PI) * 2 * 32767);
			if (X > 8191) X = 8191;
			else if (X < -8191) X = -8191;
			if (Y > 8191) Y = 8191;
			else if (Y < -8191) Y = -8191;
			
			int state = 0;
			if (this.gyroRunning == true) {
				state = this.tcp.SendMouseMoveWithXY(X, Y);
			}
			
			// Zero means continue. Any other send result unregisters the listener and ends the
			// loop, while the button keeps its selected state.
			if (state == 0) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			else {
				this.sensor.unregisterListener(this.mSensorListener);
				this.gyroRunning = false;
				break;
			}
				
		}
	}

	/**
	 * Acts only when a center button exists; otherwise the flags and angles keep their values.
	 */
	public void reset() {
		if (this.center != null) {
			this.center.setSelected(false);
			this.gyroRunning = false;
			this.yaw = 0;
			this.pitch = 0;
			this.roll = 0;
		}
	}
	
	/**
	 * Stops move sends and prevents new gyroscope events from setting gyroRunning again. The loop
	 * itself keeps sleeping until the button is deselected.
	 */
	public void release() {
		this.gyroRunning = false;
		this.sensor.unregisterListener(this.mSensorListener);
	}
	
	/**
	 * Reads "language" from the "option" preferences (default "en"), applies it as the default
	 * locale and to the base context's resources, then loads the label text under that locale.
	 */
	private void setLocale() {
		//Retrieve Language preference
		SharedPreferences pref = this.owner.getActivity().getSharedPreferences("option", Context.MODE_PRIVATE);
        String languageFromPref = pref.getString("language", "en");
		
		//Settings for Language
		Locale loc = Localization.getLocaleFromCode(languageFromPref);
	    Locale.setDefault(loc);
	    Configuration config = new Configuration();
	    config.locale = loc;
		this.owner.getActivity().getBaseContext().getResources().updateConfiguration(config,
			      this.owner.getActivity().getBaseContext().getResources().getDisplayMetrics());
		
		//Set Labels
		this.label.setText(this.owner.getActivity().getString(R.string.gyroscope));
	}
}
