// Stand-in for Google Play services' location API, which needs Play services on a device: the fix
// comes from Android's LocationManager (GPS provider), which may wait for a fresh one.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.function.Consumer;

public class FusedLocationProviderClient {
    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /**
     * Completes with one fresh fix, or with null when the LocationManager times out without one.
     */
    public Task<Location> getCurrentLocation(int priority, CancellationToken cancellationToken) {
        TaskCompletionSource<Location> source = new TaskCompletionSource<>();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Priority and token go unused here; in Play services, priority sets the accuracy sought
        // and the token can cancel the request.
        locationManager.getCurrentLocation(LocationManager.GPS_PROVIDER, null, context.getMainExecutor(), new Consumer<Location>() {
            @Override
            public void accept(Location location) {
                source.setResult(location);
            }
        });
        return source.getTask();
    }
}
