/*
 * Background loop that drains the UploadManager's point queue to the server in batches. On each
 * pass it snapshots the queue size, converts that many head items into parallel arrays, encodes
 * each array with ArrayEncoder, and hands the strings to uploadManager.buildRequest and
 * sendWithRetry. Only a response code of 10 removes the sent items, so a failed batch is resent on
 * a later pass. It shares the manager's items, startTime, live, debug and uploading fields, and
 * pauses 5 seconds between passes.
 */
package com.braretia.android.tracking;

import android.util.Log;

import com.braretia.android.track.TrackPointStore;
import com.braretia.metrics.ArrayEncoder;
import com.braretia.metrics.GeoCoordinate;
import com.braretia.net.HttpRequest;

class UploadQueueThread extends Thread {

    final UploadManager uploadManager;
    
    UploadQueueThread(final UploadManager manager) {
        super();
        uploadManager = manager;
    }

    // Sends the queued points in batches for as long as uploading is active
    @Override
    public void run() {
        // The flag is checked only at the top of each pass, so the thread stops after finishing
        // the current batch and its pause.
        while (uploadManager.uploading) {
            try {
                // Snapshot of the queue length; points appended after this wait for the next pass.
                int n = uploadManager.items.size();
                if (n > 0) {
                    // Outside live mode a batch holds at most 50 points; in live mode the whole
                    // queue goes in one request.
                    if (!uploadManager.live) {
                        if (n > 50) {
                        	n = 50;
                        }
                    }

                    GeoCoordinate[] points = new GeoCoordinate[n];
                    Integer[] timestamps = new Integer[n];
                    Integer[] altitudes = new Integer[n];
                    Integer[] accuracies = new Integer[n];
                    Integer[] cadences = new Integer[n];
                    Integer[] sequences = new Integer[n];
                    Integer[] heartRates = new Integer[n];
                    Double[] distances = new Double[n];
                    Double[] breathingRates = new Double[n];
                    Double[] skinTemperatures = new Double[n];
                    boolean foundHeartRate = false;
                    boolean foundCadence = false;
                    boolean foundBreathingRate = false;
                    boolean foundSkinTemperature = false;
                    for (int i = 0; i < n; i++) {
                        // Items must be TrackPointStore, which also serves as the GeoCoordinate
                        // for the position array.
                        TrackPointStore tp = (TrackPointStore)uploadManager.items.elementAt(i);
                        points[i] = tp;
                        // Times are sent as offsets from the manager's start time, narrowed to
                        // int; a point stamped startTime + 1500 is sent as 1500.
                        timestamps[i] = new Integer((int)(tp.getTimestamp() - uploadManager.startTime));
                        altitudes[i] = new Integer(tp.getAltitude());
                        accuracies[i] = new Integer(tp.getAccuracy());
                        cadences[i] = new Integer(tp.getCadence());
                        sequences[i] = new Integer(tp.getSequence());
                        heartRates[i] = new Integer(tp.getHeartRate());
                        distances[i] = new Double(tp.getDistance());
                        breathingRates[i] = new Double(tp.getBreathingRate());
                        skinTemperatures[i] = new Double(tp.getSkinTemperature());
                        // A column whose values are never above zero is sent as null instead of
                        // encoded.
                        if (!foundHeartRate && tp.getHeartRate() > 0) {
                            foundHeartRate = true;
                        }
                        if (!foundCadence && tp.getCadence() > 0) {
                            foundCadence = true;
                        }
                        if (!foundBreathingRate && tp.getBreathingRate() > 0.0) {
                            foundBreathingRate = true;
                        }
                        if (!foundSkinTemperature && tp.getSkinTemperature() > 0.0) {
                            foundSkinTemperature = true;
                        }
                    }
                    String pos = ArrayEncoder.encode(points);
                    String time = ArrayEncoder.encode(timestamps);
                    String altitude = ArrayEncoder.encode(altitudes);
                    String accuracy = ArrayEncoder.encode(accuracies);
                    String heartRate = foundHeartRate ? ArrayEncoder.encode(heartRates) : null;
                    String cadence = foundCadence ? ArrayEncoder.encode(cadences) : null;
                    String sequence = ArrayEncoder.encode(sequences);
                    // Distances are sent only when the manager's debug flag is set.
                    String dist = uploadManager.debug ? ArrayEncoder.encode(distances) : null;
                    String breathingRate = foundBreathingRate ? ArrayEncoder.encode(breathingRates) : null;
                    String skinTemperature = foundSkinTemperature ? ArrayEncoder.encode(skinTemperatures) : null;

                    HttpRequest req = uploadManager.buildRequest(pos, time, altitude, accuracy, cadence, sequence, heartRate, dist, breathingRate, skinTemperature);

                    long s = System.currentTimeMillis();
                    int code = uploadManager.sendWithRetry(req);
                    // Elapsed request time in whole seconds, including retries; only requests over
                    // 30 s are logged.
                    int duration = (int)((System.currentTimeMillis() - s) / 1000);
                    if (duration > 30) {
                        Log.i("UpdateManager", "Q " + uploadManager.items.size() + " Req took" + duration + "s");
                    }

                    // On code 10 the first n items are removed one at a time from index 0, exactly
                    // the points just encoded; anything queued since stays.
                    if (code == 10) {
                        for (int i = 0; i < n; i++) {
                            uploadManager.items.removeElementAt(0);
                        }
                    }
                    else {
                        Log.i("UpdateManager", "Failed Req " + code);
                        // After a failure outside live mode the thread waits 60 s plus the regular
                        // 5 s; live mode retries after 5 s.
                        if (!uploadManager.live) {
                            sleep(60000);
                            Log.i("UpdateManager", "Sleeping 60s");
                        }
                    }
                }
            }
            catch (Throwable ex) {
                // Any error, including an interrupted 60 s sleep, is logged and the loop goes on
                // to the next pass.
                Log.e("UpdateManager", "request queue failed", ex);
            }
            try {
                sleep(5000);
            }
            catch (InterruptedException ax) {
            }
        }
        // Points still queued when uploading turns false are left in items.
        Log.i("UpdateManager", "Stopping");
    }
}
