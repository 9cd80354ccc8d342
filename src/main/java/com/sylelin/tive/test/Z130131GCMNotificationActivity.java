package com.sylelin.tive.test;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.GCMIntentService;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.util.NotificationRegister;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;

/**
 * Opened from the status-bar notification of a pushed event (GCMIntentService): shows the event
 * (the camera, event type and time) and clears its notification.
 */
public class Z130131GCMNotificationActivity extends Activity implements View.OnClickListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TiveLog.print(getClass().getSimpleName() + "::onCreate");
		initLayout(getIntent());
	}

	private void initLayout(Intent intent)
	{
		// Runs once, from onCreate, with the intent that started the screen.
		setContentView(R.layout.z_ym_z_130103_gcm_alert_dialog_activity);

		TextView title = (TextView)findViewById(R.id.dialog_title);
		title.setText(getCameraName(intent.getStringExtra("mac")));
		TextView body = (TextView)findViewById(R.id.dialog_body);
		// A missing extra shows as the text "null", because string concatenation turns null into
		// "null".
		body.setText(getString(R.string.tab_event) + ": " + intent.getStringExtra("event_type") + "\n" + intent.getStringExtra("time"));
		TiveUtil.setViewWithClickListener(this, this, R.id.dialog_button_positive);

		// The event is shown, so its notification (FLAG_NO_CLEAR) is cleared here.
		NotificationManager noti = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// The id must be the one the service notified with. A missing extra gives 0.
		noti.cancel(intent.getIntExtra(GCMIntentService.INTENT_KEY_GCMIntentService_NOTI_ID_INT, 0));
	}

	/**
	 * The name of the stored camera registered under this MAC, or the MAC when none is.
	 */
	private String getCameraName(String mac)
	{
		// Each link can be missing (no register, no index for the MAC, no stored device), and any
		// gap falls back to the MAC.
		NotificationRegister register = NotificationRegister.getInstance(this);
		String index = (register == null) ? null : register.getDevice(mac);
		TiveData data = (index == null) ? null : DatabaseHandler.getInstance().selectDeviceInfo(this, index);
		return (data == null) ? mac : data.get("_name");
	}

	/**
	 * Only the positive button is wired, and it closes the screen.
	 */
	public void onClick(View v)
	{
		finish();
	}
}
