/*
 * Builds each group of values that DeviceConfig's suppliers hand out, by reading Android's APIs
 * directly on every call, with no caching. Each method returns its own LinkedHashMap, so keys keep
 * the order in which they are put, and callers see them in that order. The location and context
 * methods take the Context or LocationManager they need as parameters. The sensor method reads
 * SensorCollector's static stores, so it reports whatever readings the registered listener has
 * recorded so far.
 */
package cn.zenbedex.android.device.info;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Debug;
import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Computes the values that the suppliers hand out, through Android's own API, anew on every call.
 */
final class DeviceInfoCollector {

    /**
     * The only constructor is private and every member is static, so the class is used purely
     * through its methods.
     */
    private DeviceInfoCollector() {
    }

    /**
     * The app's package name, version name and version code; the version is left out when the
     * PackageManager does not know the package.
     */
    static Map<String, Object> collectContext(Context context) {
        Map<String, Object> values = new LinkedHashMap<>();
        String packageName = context.getPackageName();
        values.put("packageName", packageName);
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            values.put("versionName", info.versionName);
            // The conditional mixes a long and an int, so Java promotes the older int versionCode
            // to long and the value is a Long on every SDK level, e.g. 21L rather than 21.
            values.put("versionCode", Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? info.getLongVersionCode() : info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // the version stays unknown
        }
        return values;
    }

    /**
     * Reads only static Build fields, so repeated calls return equal maps unless Build itself is
     * changed.
     */
    static Map<String, Object> collectDeviceInfo() {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("model", Build.MODEL);
        values.put("manufacturer", Build.MANUFACTURER);
        values.put("brand", Build.BRAND);
        values.put("device", Build.DEVICE);
        values.put("release", Build.VERSION.RELEASE);
        values.put("sdk", Build.VERSION.SDK_INT);
        return values;
    }

    /**
     * The freshest last known location of all providers, or null without the location permission,
     * without a LocationManager or without a fix.
     */
    static Map<String, Object> collectLocation(Context context, LocationManager locationManager) {
        // Because && binds tighter than ||, null comes back when either argument is null or when
        // both the fine and the coarse permission are denied; either permission on its own is
        // enough.
        if (context == null || locationManager == null
                || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        Location freshest = null;
        for (String provider : locationManager.getAllProviders()) {
            Location location = locationManager.getLastKnownLocation(provider);
            // Only a strictly later time replaces the current pick, so on equal times the provider
            // listed first by getAllProviders wins; e.g. fixes at 1000 and 2000 yield the one at
            // 2000.
            if (location != null && (freshest == null || location.getTime() > freshest.getTime())) {
                freshest = location;
            }
        }
        if (freshest == null) {
            return null;
        }
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("latitude", freshest.getLatitude());
        values.put("longitude", freshest.getLongitude());
        values.put("accuracy", freshest.getAccuracy());
        values.put("time", freshest.getTime());
        return values;
    }

    /**
     * No sensor is queried here; each entry is whatever SensorCollector has stored for that
     * sensor, which is empty until a listener has received an event.
     */
    static Map<String, Object> collectSensorData() {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("accelerometer", SensorCollector.getAccelData());
        values.put("magneticField", SensorCollector.getMagneticData());
        values.put("gravity", SensorCollector.getGravityData());
        values.put("gyroscope", SensorCollector.getGyroData());
        values.put("light", SensorCollector.getLightData());
        return values;
    }

    /**
     * Values that stay put between calls.
     */
    static Map<String, Object> collectState() {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("debuggerConnected", Debug.isDebuggerConnected());
        values.put("waitingForDebugger", Debug.waitingForDebugger());
        return values;
    }

    /**
     * Values that change on every call.
     */
    static Map<String, Object> collectTransient() {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("currentTimeMillis", System.currentTimeMillis());
        values.put("elapsedRealtime", SystemClock.elapsedRealtime());
        values.put("uptimeMillis", SystemClock.uptimeMillis());
        return values;
    }
}
