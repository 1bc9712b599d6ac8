/*
 * Holds the Context and LocationManager passed to create and hands both to
 * DeviceInfoCollector.collectLocation on each get() call, so every read goes through the collector
 * again rather than returning a kept value.
 */
package cn.zenbedex.android.device.info;

import android.content.Context;
import android.location.LocationManager;

final class LocationProvider implements DeviceConfig.ValueSupplier {
    private final Context context;
    private final LocationManager locationManager;

    private LocationProvider(Context context, LocationManager locationManager) {
        this.context = context;
        this.locationManager = locationManager;
    }

    static LocationProvider create(Context context, LocationManager locationManager) {
        return new LocationProvider(context, locationManager);
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.collectLocation(context, locationManager);
    }
}
