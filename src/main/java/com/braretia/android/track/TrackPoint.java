package com.braretia.android.track;

import com.braretia.android.GeoPosition;
import com.braretia.android.db.AbstractPointTable;
import com.braretia.android.db.Database;
import com.braretia.metrics.GeoCoordinate;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This is the main class for Track Points. An extending class needs to override
 * the createVisitor method and save the track point using its visitor.
 */
public abstract class TrackPoint extends GeoPosition {

    /**
     * Milliseconds. calculateSpeed divides timestamp differences by 1000 to get seconds.
     */
    protected long timestamp;

    protected double distance;
    /**
     * Metres per second, matching what calculateSpeed derives from metre distances and millisecond
     * timestamps.
     */
    protected double speed;

    protected double breathingRate;
    protected double skinTemperature;
    protected int cadence;

    protected int altitude;

    protected int accuracy;

    protected int bearing;

    protected int heartRate;
    protected int duration;
    protected int sequence;

    protected long id;
    protected long trackId;

    /**
     * Average speed between two points, or the speed of the first point
     * when both have the same timestamp.
     */
    public static double calculateSpeed(TrackPointStore from, TrackPointStore to) {
        long toTime = to.getTimestamp();
        long fromTime = from.getTimestamp();
        // Equal timestamps would divide by zero, so the first point's stored speed is reused.
        // Example: points 100 m apart and 20000 ms later give 100 / 20.0 = 5 m/s.
        return toTime != fromTime ? distanceBetween(from, to) / ((toTime - fromTime) / 1000.0) : from.getSpeed();
    }

    /**
     * Decodes a polyline style string of delta encoded integers.
     */
    public static Collection decodeIntegers(String encoded) {
        // Each character minus 63 gives five data bits, least significant first, and bit 0x20
        // marks that more characters follow. The low bit of the assembled number is the sign, and
        // each number is a delta added to the previous value. Example: "AA" gives chunks 2 and 2,
        // each decoding to +1, so the result is [1, 2]. An empty string gives an empty collection.
        // A string that ends mid-number throws StringIndexOutOfBoundsException.
        int length = encoded.length();
        Collection values = new ArrayList<>();
        int value = 0;
        int index = 0;
        while (index < length) {
            int shift = 0;
            int result = 0;
            while (true) {
                int next = index + 1;
                int chunk = encoded.charAt(index) - 63;
                // The five payload bits go above the bits already read.
                result |= (chunk & 0x1f) << shift;
                shift += 5;
                // Without the 0x20 continuation bit, this character ends the number.
                if (chunk < 32) {
                    // Odd numbers are negative: ~(n >> 1) maps 1 to -1 and 3 to -2, while 4 maps
                    // to +2. The running sum turns the deltas back into absolute values.
                    value += (result & 1) == 1 ? ~(result >> 1) : result >> 1;
                    values.add(new Integer(value));
                    index = next;
                    break;
                }
                index = next;
            }
        }
        return values;
    }

    /**
     * Distance between two points, using the haversine formula when the
     * ellipsoid calculation does not converge.
     */
    public static double distanceBetween(GeoCoordinate from, GeoCoordinate to) {
        // Vincenty returns NaN when it does not converge within its iteration limit, typically for
        // nearly antipodal points, and the spherical formula is used instead.
        double distance = vincentyDistance(from, to);
        return Double.isNaN(distance) ? haversineDistance(from, to) : distance;
    }

    /**
     * Decodes a polyline style string of delta encoded integers into values.
     */
    public static Collection decodeValues(String encoded) {
        // Uses the same chunk and delta decoding as decodeIntegers, but each running total is
        // passed through decodeValue before it is stored. The total stays an integer, so
        // conversions never feed back into later values.
        int length = encoded.length();
        Collection values = new ArrayList<>();
        int value = 0;
        int index = 0;
        while (index < length) {
            int shift = 0;
            int result = 0;
            while (true) {
                int next = index + 1;
                int chunk = encoded.charAt(index) - 63;
                result |= (chunk & 0x1f) << shift;
                shift += 5;
                if (chunk < 32) {
                    value += (result & 1) == 1 ? ~(result >> 1) : result >> 1;
                    values.add(new Double(decodeValue(value)));
                    index = next;
                    break;
                }
                index = next;
            }
        }
        return values;
    }

    /**
     * Great-circle distance on a sphere whose radius comes from radiusAtLatitude at the mean of
     * the two latitudes.
     */
    private static double haversineDistance(GeoCoordinate from, GeoCoordinate to) {
        double toLat = toRadians(to.getLat());
        double fromLat = toRadians(from.getLat());
        double deltaLon = toRadians(from.getLon()) - toRadians(to.getLon());
        double sinLat = square(Math.sin((fromLat - toLat) / 2.0));
        double cosProduct = Math.cos(toLat) * Math.cos(fromLat);
        double hav = sinLat + square(Math.sin(deltaLon / 2.0)) * cosProduct;
        // Central angle in radians. The atan2 form keeps precision for very short distances.
        double angle = Math.atan2(Math.sqrt(hav), Math.sqrt(1.0 - hav)) * 2.0;
        return radiusAtLatitude((toLat + fromLat) / 2.0) * angle;
    }

    /**
     * Decodes a polyline string of latitude/longitude pairs into track points.
     */
    public static Collection decodePoints(String encoded) {
        // Values alternate latitude then longitude, and each is a delta from the previous point's
        // value in millionths of a degree. Example: "AA" gives one point at 0.000001, 0.000001. A
        // latitude with no longitude after it throws StringIndexOutOfBoundsException.
        int length = encoded.length();
        int index = 0;
        Collection points = new ArrayList<>();
        long lat = 0L;
        long lon = 0L;
        decode:
        while (index < length) {
            int shift = 0;
            long result = 0L;
            while (true) {
                int next = index + 1;
                long chunk = encoded.charAt(index) - 63;
                result |= (0x1fL & chunk) << shift;
                shift += 5;
                if (chunk < 32L) {
                    lat += (1L & result) == 1L ? ~(result >> 1) : result >> 1;
                    int lonShift = 0;
                    long lonResult = 0L;
                    while (true) {
                        // index moves past each longitude character, so the outer loop resumes at
                        // the next latitude.
                        index = next + 1;
                        long lonChunk = encoded.charAt(next) - 63;
                        lonResult |= (0x1fL & lonChunk) << lonShift;
                        lonShift += 5;
                        if (lonChunk < 32L) {
                            lon += (1L & lonResult) == 1L ? ~(lonResult >> 1) : lonResult >> 1;
                            TrackPoint point = new TrackPointStore();
                            point.setLat(microToDegrees(lat));
                            point.setLon(microToDegrees(lon));
                            points.add(point);
                            // Restarts the outer loop for the next point. index already points
                            // past this longitude.
                            continue decode;
                        }
                        next = index;
                    }
                }
                index = next;
            }
        }
        return points;
    }

    /**
     * Vincenty inverse formula on the WGS-84 ellipsoid; NaN if it does not converge.
     */
    private static double vincentyDistance(GeoCoordinate from, GeoCoordinate to) {
        double lonDiff = toRadians(to.getLon() - from.getLon());
        // 0.0033528106647474805 is the WGS-84 flattening f, and atan((1 - f)·tan(lat)) is the
        // reduced latitude.
        double reducedLat1 = Math.atan((1.0 - 0.0033528106647474805) * Math.tan(toRadians(from.getLat())));
        double reducedLat2 = Math.atan(Math.tan(toRadians(to.getLat())) * (1.0 - 0.0033528106647474805));
        double sinU1 = Math.sin(reducedLat1);
        double cosU1 = Math.cos(reducedLat1);
        double sinU2 = Math.sin(reducedLat2);
        double cosU2 = Math.cos(reducedLat2);
        // Allows at most 100 refinements of lambda. Reaching zero counts as non-convergence and
        // yields NaN.
        double iterationsLeft = 100.0;
        double lambda = lonDiff;
        double sinSigma;
        double distance;
        double cosSigma;
        double sigma;
        double cosSqAlpha;
        double cos2SigmaM;
        while (true) {
            double sinLambda = Math.sin(lambda);
            double cosLambda = Math.cos(lambda);
            sinSigma = Math.sqrt(cosU2 * sinLambda * (cosU2 * sinLambda)
                    + (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda) * (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda));
            // Zero means the points coincide, so the distance is 0 with no further iteration.
            if (sinSigma == 0.0) {
                distance = 0.0;
                return distance;
            }
            cosSigma = cosLambda * (cosU1 * cosU2) + sinU1 * sinU2;
            sigma = Math.atan2(sinSigma, cosSigma);
            double sinAlpha = sinLambda * (cosU1 * cosU2) / sinSigma;
            cosSqAlpha = 1.0 - sinAlpha * sinAlpha;
            cos2SigmaM = cosSigma - 2.0 * sinU1 * sinU2 / cosSqAlpha;
            // When both points lie on the equator this is 0/0, and 0 is used in its place.
            if (Double.isNaN(cos2SigmaM)) {
                cos2SigmaM = 0.0;
            }
            double cCoef = 0.0033528106647474805 / 16.0 * cosSqAlpha * (4.0 + (4.0 - 3.0 * cosSqAlpha) * 0.0033528106647474805);
            double nextLambda = sinAlpha * ((1.0 - cCoef) * 0.0033528106647474805)
                    * ((cCoef * cosSigma * (-1.0 + 2.0 * cos2SigmaM * cos2SigmaM) + cos2SigmaM) * (cCoef * sinSigma) + sigma) + lonDiff;
            // Converged once lambda changes by at most 1e-12 radians. A NaN difference also ends
            // the loop here.
            if (!(Math.abs(nextLambda - lambda) > 1e-12)) {
                break;
            }
            iterationsLeft -= 1.0;
            if (!(iterationsLeft > 0.0)) {
                break;
            }
            lambda = nextLambda;
        }
        if (iterationsLeft == 0.0) {
            distance = Double.NaN;
        } else {
            // 6378137 m and 6356752.3142 m are the WGS-84 semi-major and semi-minor axes, so the
            // result is in metres.
            double uSq = (6.378137E06 * 6.378137E06 - 6.3567523142E06 * 6.3567523142E06) * cosSqAlpha
                    / (6.3567523142E06 * 6.3567523142E06);
            double bCoef = (uSq * (-128.0 + (74.0 - 47.0 * uSq) * uSq) + 256.0) * (uSq / 1024.0);
            distance = (sigma - (((-1.0 + 2.0 * cos2SigmaM * cos2SigmaM) * cosSigma
                    - bCoef / 6.0 * cos2SigmaM * (-3.0 + 4.0 * sinSigma * sinSigma) * (-3.0 + 4.0 * cos2SigmaM * cos2SigmaM)) * (bCoef / 4.0) + cos2SigmaM)
                    * (bCoef * sinSigma)) * ((1.0 + uSq / 16384.0 * (4096.0 + (-768.0 + (320.0 - 175.0 * uSq) * uSq) * uSq))
                    * 6.3567523142E06);
        }
        return distance;
    }

    /**
     * Converts a value stored in millionths to its decimal value.
     */
    protected static double microToDegrees(long value) {
        // Example: 51500000 becomes 51.5.
        return value * 1e-06;
    }

    /**
     * create visitor capable of storing track point to {@link Database}.
     * @param db database the point is stored in.
     * @return visitor capable of storing track point in database.
     */
    protected abstract AbstractPointTable createVisitor(Database db);

    /**
     * Save track point to database passed as argument.
     * @param db - database to be saved to.
     */
    public void accept(Database db) {
        // The subclass decides which table the point is written to.
        AbstractPointTable visitor = createVisitor(db);
        visitor.insertPoint(this);
    }

    /**
     * @param timestamp timestamp in milliseconds
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * get the upload sequence number.
     * @return sequence number.
     */
    public int getSequence() {
        return sequence;
    }

    /**
     * Set the upload sequence number.
     * @param sequence sequence number.
     */
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * Set the row id.
     * @param id row id.
     */
    public void setId(long id) {
        this.id = id;
    }



    /**
     * @return seconds since the track's first point
     */
    public int getDuration() { return duration; }

    /**
     * @param altitude altitude
     */
    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    /**
     * Set the id of the track the point belongs to.
     * @param trackId track id.
     */
    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    /**
     * @return speed in meters/second
     */
    public double getSpeed() {
        return speed;
    }

    /**
     * @param accuracy accuracy
     */
    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    /**
     * @return altitude
     */
    public int getAltitude() {
        return altitude;
    }

    /**
     * @param heartRate heartRate
     */
    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    /**
     * @return timestamp in milliseconds
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * @param cadence cadence
     */
    public void setCadence(int cadence) {
        this.cadence = cadence;
    }

    /**
     * @return accuracy
     */
    public int getAccuracy() {
        return accuracy;
    }

    /**
     * set speed in meters/second.
     * @param speed - speed in meters/second.
     */
    public void setSpeed(double speed) {
        this.speed = speed;
    }

    /**
     * set bearing.
     * @param bearing - bearing.
     */
    public void setBearing(int bearing) {
        this.bearing = bearing;
    }

    /**
     * @return heartRate.
     */
    public int getHeartRate() {
        return heartRate;
    }

    /**
     * set distance.
     * @param distance - distance.
     */
    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * set duration.
     * @param duration - seconds since the track's first point.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * @return cadence
     */
    public int getCadence() {
        return cadence;
    }

    /**
     * set breathing rate.
     * @param rate breathing rate.
     */
    public void setBreathingRate(double rate) {
        breathingRate = rate;
    }

    /**
     * @return bearing
     */
    public int getBearing() {
        return bearing;
    }

    /**
     * set skin temperature.
     * @param temperature skin temperature.
     */
    public void setSkinTemperature(double temperature) {
        skinTemperature = temperature;
    }

    /**
     * @return distance
     */
    public double getDistance() {
        return distance;
    }

    /**
     * get the row id.
     * @return row id.
     */
    public long getId() {
        return id;
    }

    /**
     * get the id of the track the point belongs to.
     * @return track id.
     */
    public long getTrackId() {
        return trackId;
    }

    public double getBreathingRate() {
        return breathingRate;
    }

    public double getSkinTemperature() {
        return skinTemperature;
    }

}
