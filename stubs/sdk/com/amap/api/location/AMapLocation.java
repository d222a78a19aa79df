// Stand-in for the AMap (高德) positioning SDK's com.amap.api.location.AMapLocation, an outside
// SDK that no package registry serves: a platform Location plus an error code and the address
// found by reverse geocoding (empty strings where absent).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    /** 0: success */
    int errorCode;

    String province = "";

    String city = "";

    String district = "";

    String street = "";

    String streetNum = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }
}
