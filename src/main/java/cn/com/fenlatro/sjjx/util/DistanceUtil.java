/*
 * Computes how far apart two points given in degrees lie along a sphere, in the unit of
 * EARTH_RADIUS, metres.
 */
package cn.com.fenlatro.sjjx.util;

/**
 * 二点間の距離
 */
public class DistanceUtil {

    private static final double EARTH_RADIUS = 6371000;

    /**
     * Great-circle distance in metres between two points given in degrees (haversine).
     */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double dLat = radLat2 - radLat1;
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // Clamping sqrt(a) to 1 keeps rounding from pushing asin outside its domain, which would
        // give NaN.
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }
}
