// Stand-in for DmgLocationUtils' EasyLocationUtility: location fixes through android.location.LocationManager
// (the last known fix first, then live updates on the main looper until stopLocationUpdates).
package com.dmgdesignuk.locationutils.easylocationutility;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationRequest;

import java.util.List;

public class EasyLocationUtility {

    private final Activity activity;
    private final LocationManager locationManager;
    private long interval = 10000;
    private int priority = LocationRequest.PRIORITY_HIGH_ACCURACY;
    private LocationListener listener;

    public EasyLocationUtility(Activity activity) {
        this.activity = activity;
        this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean permissionIsGranted() {
        return granted(Manifest.permission.ACCESS_FINE_LOCATION) || granted(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** interval: ms between updates; priority: a LocationRequest.PRIORITY_* (high accuracy prefers GPS). */
    public void setLocationRequestParams(long interval, long fastestInterval, int priority) {
        // Only the smaller of the two intervals is kept, as the period for LocationManager
        // updates, whereas the library sets the interval and the fastest interval separately on a
        // LocationRequest.
        this.interval = Math.min(interval, fastestInterval);
        this.priority = priority;
    }

    /** When no location provider is on, opens the location settings (the result comes back under requestCode). */
    public void checkDeviceSettings(int requestCode) {
        if (provider() == null) {
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
        }
    }

    public void getCurrentLocationUpdates(final LocationRequestCallback callback) {
        String provider = provider();
        if (!permissionIsGranted()) {
            callback.onFailedRequest("Location permission not granted");
            return;
        }
        if (provider == null) {
            callback.onFailedRequest("No location provider is enabled");
            return;
        }
        stopLocationUpdates();
        listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            locationManager.requestLocationUpdates(provider, interval, 0f, listener, Looper.getMainLooper());
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                callback.onLocationResult(last);
            }
        } catch (SecurityException e) {
            listener = null;
            callback.onFailedRequest(e.getMessage());
        }
    }

    public void stopLocationUpdates() {
        if (listener != null) {
            locationManager.removeUpdates(listener);
            listener = null;
        }
    }

    private String provider() {
        if (locationManager == null) {
            return null;
        }
        List<String> enabled = locationManager.getProviders(true);
        String[] order = priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        for (String provider : order) {
            if (enabled.contains(provider)) {
                return provider;
            }
        }
        return null;
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
