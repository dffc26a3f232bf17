package com.braretia.android.hr;

/**
 * Running stride total at one time (elapsedRealtime), kept for the cadence window.
 */
class StrideSample
{
    int strides;
    long time;
}
