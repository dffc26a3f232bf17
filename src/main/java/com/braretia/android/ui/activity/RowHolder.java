package com.braretia.android.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one row.
 */
class RowHolder {
	/**
	 * Plain field holder with no behaviour.
	 */
	TextView title;
	TextView subtitle;
	ImageView icon;

}
