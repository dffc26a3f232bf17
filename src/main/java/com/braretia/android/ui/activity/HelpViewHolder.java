package com.braretia.android.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one row.
 */
class HelpViewHolder {
	/**
	 * Plain field holder with no behaviour.
	 */
	TextView title;
	TextView body;
	ImageView image;

}
