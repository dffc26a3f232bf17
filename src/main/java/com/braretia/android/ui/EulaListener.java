/*
 * Callback for an activity told when its EULA is accepted.
 */
package com.braretia.android.ui;

public interface EulaListener {
	public void onEulaAccepted();
}
