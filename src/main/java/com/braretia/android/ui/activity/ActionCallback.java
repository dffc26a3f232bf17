/*
 * Callback contract with two no-argument hooks, one for confirming and one for dismissing.
 */
package com.braretia.android.ui.activity;

public interface ActionCallback {
    public void onConfirm();

    public void onDismiss();

}
