// Stand-in for Google Play services' location API, which needs Play services on a device.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
}
