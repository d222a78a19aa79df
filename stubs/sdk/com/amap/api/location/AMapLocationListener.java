// Stand-in for the AMap (高德) positioning SDK's com.amap.api.location.AMapLocationListener, an
// outside SDK that no package registry serves.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
