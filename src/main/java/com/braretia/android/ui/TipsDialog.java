/*
 * Builds, but does not show, a dialog titled "Tips". It holds two tip texts from string resources
 * and four illustrative images. Its OK button closes the dialog through a DismissClickListener.
 * The caller decides when to call show on the returned dialog.
 */
package com.braretia.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.braretia.android.ui.activity.lite.R;

/**
 * A dialog showing usage tips.
 */
public class TipsDialog {
	public static Dialog createTipsDialog(final Activity activity) {
		final Dialog d = new Dialog(activity);

		d.setContentView(R.layout.tips_dialog);
		d.setTitle("Tips");
		Button button = (Button) d.findViewById(R.id.ok);
		button.setOnClickListener(new DismissClickListener(d));

		TextView text1 = (TextView) d.findViewById(R.id.text1);
		text1.setText(activity.getResources().getString(R.string.tips_1));

		String tips2 = activity.getResources().getString(R.string.tips_2);
		TextView text2 = (TextView) d.findViewById(R.id.text2);
		text2.setText(tips2);

		ImageView aboutImage = (ImageView) d.findViewById(R.id.tipsImage1);
		aboutImage.setImageResource(R.drawable.arm_strap);
		
		// One variable is reused for all four image views; each lookup fills a different view.
		aboutImage = (ImageView) d.findViewById(R.id.tipsImage2);
		aboutImage.setImageResource(R.drawable.pocketnosignal);
		
		aboutImage = (ImageView) d.findViewById(R.id.tipsImage3);
		aboutImage.setImageResource(R.drawable.no_signal);
		aboutImage = (ImageView) d.findViewById(R.id.tipsImage4);
		aboutImage.setImageResource(R.drawable.carnosignal);

		return d;
	}
	
}
