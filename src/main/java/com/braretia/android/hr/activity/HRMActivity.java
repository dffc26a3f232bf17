/*
 * Binds HRService by the IHRService action and registers HrmActivityCallback once bound, while
 * HrmUpdateTask runs on the main handler. An address chosen in DeviceListActivity goes to the
 * service's connect. onDestroy stops the updates, unregisters the callback and unbinds.
 * RemoteExceptions from these calls are caught and dropped.
 */
package com.braretia.android.hr.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.braretia.android.hr.HrmServiceStub;
import com.braretia.android.hr.IHRService;
import com.braretia.android.hr.IHRServiceCallback;
import com.braretia.android.ui.activity.lite.R;

/**
 * Heart-rate strap screen: connection state, battery and BPM from HRService, refreshed each
 * second by HrmUpdateTask. The device button opens the speed adjustment for the connected strap;
 * the choose button picks a strap to connect.
 */
public class HRMActivity extends Activity implements ServiceConnection, View.OnClickListener {

	Button deviceButton;
	TextView statusText;
	TextView percentText;
	TextView bpmText;
	/**
	 * HrmActivityCallback writes these three fields on each update, and the update task reads
	 * them.
	 */
	int sensorState = 0;
	int percent = 0;
	int bpm = 0;
	/**
	 * Created during field setup on the main thread, so updateTask runs on the main looper.
	 */
	final Handler handler = new Handler();
	private final Runnable updateTask = new HrmUpdateTask(this);
	/**
	 * A single callback instance lives as long as the activity, so unregisterCallback in onDestroy
	 * removes the same object that registerCallback added.
	 */
	private final IHRServiceCallback callback = new HrmActivityCallback(this);
	private IHRService service;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrm);
		statusText = (TextView) findViewById(R.id.statusText);
		percentText = (TextView) findViewById(R.id.percentText);
		bpmText = (TextView) findViewById(R.id.bpmText);
		findViewById(R.id.chooseButton).setOnClickListener(this);
		deviceButton = (Button) findViewById(R.id.deviceButton);
		deviceButton.setOnClickListener(this);
		// setPackage limits the action intent to this app, and BIND_AUTO_CREATE starts the service
		// when it is not running.
		bindService(new Intent(IHRService.class.getName()).setPackage(getPackageName()), this, Context.BIND_AUTO_CREATE);
		handler.post(updateTask);
	}

	@Override
	protected void onDestroy() {
		// Removed first, so no queued update runs after the activity is torn down.
		handler.removeCallbacks(updateTask);
		// service is null if binding never completed or the connection was lost; in that case no
		// callback is unregistered.
		if (service != null) {
			try {
				service.unregisterCallback(callback);
			}
			catch (RemoteException e) {
			}
		}
		unbindService(this);
		super.onDestroy();
	}

	void setDeviceButtonEnabled(boolean enabled) {
		deviceButton.setEnabled(enabled);
	}

	public void onClick(View v) {
		if (v == deviceButton) {
			startActivity(new Intent(this, HxmAdjustActivity.class));
		}
		else {
			// Request code 1 is the only request this activity starts, which is why
			// onActivityResult does not check it.
			startActivityForResult(new Intent(this, DeviceListActivity.class), 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The chosen address goes to the service, which ignores it while connecting or connected.
		if (resultCode == RESULT_OK && service != null) {
			try {
				service.connect(data.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
			}
			catch (RemoteException e) {
			}
		}
	}

	public void onServiceConnected(ComponentName name, IBinder binder) {
		// In the same process this is the service's own binder object, so the calls below run
		// directly.
		service = HrmServiceStub.asInterface(binder);
		try {
			service.registerCallback(callback);
		}
		catch (RemoteException e) {
		}
	}

	public void onServiceDisconnected(ComponentName name) {
		// Clearing the field makes later picks and onDestroy skip remote calls. The callback is
		// registered again only when onServiceConnected next runs.
		service = null;
	}
}
