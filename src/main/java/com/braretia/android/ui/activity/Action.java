/*
 * Single-method callback: implementers put the work to run in perform().
 */
package com.braretia.android.ui.activity;

public interface Action {
	void perform();
}
