/*
 * Single-method callback that receives an integer response code.
 */
package com.braretia.android.tracking;

public interface UploadCallback {
    public void onResult(int responseCode);
}
