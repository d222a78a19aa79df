// Stand-in for the AMap (高德) positioning SDK's com.amap.api.location.AMapLocationClient, an
// outside SDK (a device service and a server) that no package registry serves. startLocation()
// takes the platform LocationManager's last known GPS location, reverse-geocodes it with
// android.location.Geocoder and hands the result to the listener on the main thread; with no
// location the listener gets an AMapLocation whose error code is 12.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {

    /** 定位失败 (no location available) */
    static final int ERROR_NO_LOCATION = 12;

    private final Context mContext;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private AMapLocationListener mListener;

    private AMapLocationClientOption mOption = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
        mContext = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (mListener == listener) {
            mListener = null;
        }
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            mOption = option;
        }
    }

    /** One fix, delivered on the main thread. */
    public void startLocation() {
        final AMapLocation location = locate();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AMapLocationListener listener = mListener;
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    /** A fix not yet delivered is dropped. */
    public void stopLocation() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    private AMapLocation locate() {
        Location last = null;
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            try {
                last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } catch (SecurityException | IllegalArgumentException e) {
                last = null;
            }
        }
        if (last == null) {
            AMapLocation failed = new AMapLocation(LocationManager.GPS_PROVIDER);
            failed.errorCode = ERROR_NO_LOCATION;
            return failed;
        }
        AMapLocation location = new AMapLocation(last);
        if (mOption.needAddress) {
            try {
                List<Address> addresses = new Geocoder(mContext).getFromLocation(last.getLatitude(), last.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    location.province = nvl(address.getAdminArea());
                    location.city = nvl(address.getLocality());
                    location.district = nvl(address.getSubLocality());
                    location.street = nvl(address.getThoroughfare());
                    location.streetNum = nvl(address.getSubThoroughfare());
                }
            } catch (IOException | IllegalArgumentException e) {
                // 住所なし: the fix itself is still good
            }
        }
        return location;
    }

    private static String nvl(String str) {
        return str == null ? "" : str;
    }
}
