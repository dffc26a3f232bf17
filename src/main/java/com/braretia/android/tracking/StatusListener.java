/*
 * Callback that receives status messages as plain strings.
 */
package com.braretia.android.tracking;

public interface StatusListener
{
    void onStatus(String message);
}
