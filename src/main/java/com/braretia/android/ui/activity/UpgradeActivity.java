/*
 * Upgrade screen. It makes the web link text clickable and wires three buttons. The unlock button
 * opens MyAccountActivity, the support button opens ContactActivity, and the upgrade button gets
 * an UpgradeClickListener holding this activity.
 */
package com.braretia.android.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.Button;
import android.widget.TextView;

import com.braretia.android.ui.activity.lite.R;

public class UpgradeActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade);
		
		TextView webLink = (TextView) findViewById(R.id.webLink);
		// Linkify.ALL turns every web address, email address, phone number and map address found
		// in the text into a link.
		Linkify.addLinks(webLink, Linkify.ALL);
		
		
		Button upgrade = (Button) findViewById(R.id.upgrade);
		upgrade.setOnClickListener(new UpgradeClickListener(this));
		Button unlockSubscription = (Button)findViewById(R.id.unlockSubscription);
		unlockSubscription.setOnClickListener(new UnlockClickListener(this));
		Button getSupport = (Button)findViewById(R.id.getSupport);
		getSupport.setOnClickListener(new ContactClickListener(this));
	}

}
