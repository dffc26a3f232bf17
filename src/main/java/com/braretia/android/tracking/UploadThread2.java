package com.braretia.android.tracking;

import android.util.Log;

import com.braretia.android.track.TrackPointStore;
import com.braretia.metrics.ArrayEncoder;
import com.braretia.metrics.GeoPoint2;
import com.braretia.net.HttpRequest;

/**
 * Background loop that drains the upload manager's point queue, one request per batch, until
 * uploading is switched off.
 */
class UploadThread2 extends Thread {

    final UploadManager uploadManager;
    
    UploadThread2(final UploadManager manager) {
        super();
        uploadManager = manager;
    }

    // Sends the queued points in batches for as long as uploading is active
    @Override
    public void run() {
        while (uploadManager.uploading) {
            try {
                int n = uploadManager.items.size();
                if (n > 0) {
                    // Outside live mode a batch holds at most 50 points, so 120 queued points go
                    // in three passes of 50, 50 and 20. In live mode the whole queue goes in one
                    // request.
                    if (!uploadManager.live) {
                        if (n > 50) {
                        	n = 50;
                        }
                    }

                    GeoPoint2[] points = new GeoPoint2[n];
                    Integer[] timestamps = new Integer[n];
                    Integer[] hrs = new Integer[n];
                    Integer[] cads = new Integer[n];
                    Integer[] alts = new Integer[n];
                    Integer[] cals = new Integer[n];
                    Integer[] paces = new Integer[n];
                    Double[] distances = new Double[n];
                    Double[] lats = new Double[n];
                    Double[] lons = new Double[n];
                    boolean foundP = false;
                    boolean foundA = false;
                    boolean foundB = false;
                    boolean foundC = false;
                    for (int i = 0; i < n; i++) {
                        TrackPointStore tp = (TrackPointStore)uploadManager.items.elementAt(i);
                        points[i] = tp;
                        // Timestamps are sent relative to the manager's start time and narrowed to
                        // int.
                        timestamps[i] = new Integer((int)(tp.getTimestamp() - uploadManager.startTime));
                        hrs[i] = new Integer(tp.getHeartRate());
                        cads[i] = new Integer(tp.getCadence());
                        alts[i] = new Integer(tp.getAltitude());
                        cals[i] = new Integer(tp.getCalories());
                        paces[i] = new Integer(tp.getPace());
                        distances[i] = new Double(tp.getDistance());
                        lats[i] = new Double(tp.getLatitude());
                        lons[i] = new Double(tp.getLongitude());
                        // A column whose values are never above zero is sent as null instead of
                        // encoded. For latitude and longitude this also drops columns that are
                        // entirely negative.
                        if (!foundP && tp.getPace() > 0) {
                            foundP = true;
                        }
                        if (!foundA && tp.getAltitude() > 0) {
                            foundA = true;
                        }
                        if (!foundB && tp.getLatitude() > 0.0) {
                            foundB = true;
                        }
                        if (!foundC && tp.getLongitude() > 0.0) {
                            foundC = true;
                        }
                    }
                    String pos = ArrayEncoder.encode(points);
                    String time = ArrayEncoder.encode(timestamps);
                    String hr = ArrayEncoder.encode(hrs);
                    String cad = ArrayEncoder.encode(cads);
                    String pace = foundP ? ArrayEncoder.encode(paces) : null;
                    String alt = foundA ? ArrayEncoder.encode(alts) : null;
                    String cal = ArrayEncoder.encode(cals);
                    // Distances are only sent in debug mode.
                    String dist = uploadManager.debug ? ArrayEncoder.encode(distances) : null;
                    String lat = foundB ? ArrayEncoder.encode(lats) : null;
                    String lon = foundC ? ArrayEncoder.encode(lons) : null;

                    HttpRequest req = uploadManager.buildRequest(pos, time, hr, cad, alt, cal, pace, dist, lat, lon);

                    long s = System.currentTimeMillis();
                    int code = uploadManager.sendWithRetry(req);
                    int duration = (int)((System.currentTimeMillis() - s) / 1000);
                    // Only requests taking more than 30 seconds are logged, along with the current
                    // queue size.
                    if (duration > 30) {
                        Log.i("UpdateManager", "Q " + uploadManager.items.size() + " Req took" + duration + "s");
                    }

                    // Only code 10 counts as success. Exactly the n points just sent are then
                    // removed from the head of the queue, so points appended during the request
                    // stay queued. On failure nothing is removed and the same points are sent
                    // again on the next pass.
                    if (code == 10) {
                        for (int i = 0; i < n; i++) {
                            uploadManager.items.removeElementAt(0);
                        }
                    }
                    else {
                        Log.i("UpdateManager", "Failed Req " + code);
                        // Outside live mode a failed request waits 60 seconds before the usual 5
                        // second pause.
                        if (!uploadManager.live) {
                            sleep(60000);
                            Log.i("UpdateManager", "Sleeping 60s");
                        }
                    }
                }
            }
            catch (Throwable ex) {
                // Any throwable is logged and the loop carries on, so one failed pass does not end
                // the thread.
                Log.e("UpdateManager", "request queue failed", ex);
            }
            try {
                // This pause runs after every pass, even when the queue is empty. An interrupt
                // only cuts the wait short.
                sleep(5000);
            }
            catch (InterruptedException ax) {
            }
        }
        Log.i("UpdateManager", "Stopping");
    }
}
