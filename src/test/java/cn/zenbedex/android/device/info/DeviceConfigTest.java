/*
 * Runs DeviceConfig against Robolectric's shadow services and checks each supplier group by what
 * collect() returns. setUp adds an accelerometer and a light sensor to the shadow SensorManager
 * before any DeviceConfig is created, so create() finds and registers them. Sensor events are
 * pushed straight to the registered listeners, and the pause in sendLater decides whether
 * SensorCollector keeps or drops a reading. Location and package data are planted in the shadow
 * managers, and Build and the system clock are changed through their shadows.
 */
package cn.zenbedex.android.device.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceConfigTest {

    private Application app;
    private ShadowSensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor light;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The shadow gives access to the listeners that DeviceConfig.create registers and lets the
        // test deliver events to them.
        sensorManager = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        // Sensors must be added before create() runs, because create() only registers for types
        // that getDefaultSensor returns.
        sensorManager.addSensor(accelerometer);
        sensorManager.addSensor(light);
        // the stored readings are static and outlive a test
        SensorCollector.clearAll();
    }

    private static Map<?, ?> values(DeviceConfig config, String name) {
        return (Map<?, ?>) config.collect().get(name);
    }

    /**
     * Sends a reading after a pause longer than any of SensorCollector's intervals, which run on
     * the wall clock.
     */
    private void sendLater(Sensor sensor, float... values) throws InterruptedException {
        Thread.sleep(100);
        sendNow(sensor, values);
    }

    private void sendNow(Sensor sensor, float... values) {
        // The event timestamp is fixed at 1, so any throttling that shows up in these tests comes
        // from the real pause between sends and not from this field.
        sensorManager.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).setTimestamp(1).build(), sensor);
    }

    @Test
    public void startRegistersOneCollectorForEachSensorTheDeviceHasAndNamesEverySupplier() {
        DeviceConfig config = DeviceConfig.create(app);

        List<SensorEventListener> listeners = sensorManager.getListeners();
        // A single SensorCollector instance is registered for both sensors, which is why exactly
        // one listener is expected.
        assertEquals(1, listeners.size());
        assertEquals(true, sensorManager.hasListener(listeners.get(0), accelerometer));
        assertEquals(true, sensorManager.hasListener(listeners.get(0), light));
        // The key order matches the order in which DeviceConfig's constructor puts the suppliers,
        // since both maps are LinkedHashMaps.
        assertEquals(Arrays.asList("context", "device", "location", "sensors", "state", "transient"),
                Arrays.asList(config.collect().keySet().toArray()));
    }

    @Test
    public void contextValuesComeFromTheAppsPackage() {
        // This changes the PackageInfo that getPackageInfo later returns, so collectContext reads
        // these values.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionName = "2.1";
        info.setLongVersionCode(21);

        Map<?, ?> context = values(DeviceConfig.create(app), "context");

        assertEquals(app.getPackageName(), context.get("packageName"));
        assertEquals("2.1", context.get("versionName"));
        // The expected value is a Long because collectContext promotes the version code to long.
        assertEquals(21L, context.get("versionCode"));
    }

    @Test
    public void deviceValuesFollowBuild() {
        ShadowBuild.setModel("Test Model");
        ShadowBuild.setManufacturer("Test Maker");

        Map<?, ?> device = values(DeviceConfig.create(app), "device");

        assertEquals("Test Model", device.get("model"));
        assertEquals("Test Maker", device.get("manufacturer"));
        assertEquals(Build.VERSION.SDK_INT, device.get("sdk"));
    }

    private ShadowLocationManager locationManager() {
        return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * Longitude and accuracy are the same for every fix, so only the latitude and the time tell
     * two fixes apart.
     */
    private static Location location(String provider, double latitude, long time) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(2);
        location.setAccuracy(5);
        location.setTime(time);
        return location;
    }

    @Test
    public void locationIsTheFreshestFixOfAllProvidersWithThePermission() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The GPS fix has time 1000 and the network fix has time 2000, so the network fix with
        // latitude 3 should be chosen; the coarse permission alone is enough to get it.
        locationManager().setLastKnownLocation(LocationManager.GPS_PROVIDER, location(LocationManager.GPS_PROVIDER, 1, 1000));
        locationManager().setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(LocationManager.NETWORK_PROVIDER, 3, 2000));

        Map<?, ?> location = values(DeviceConfig.create(app), "location");

        assertEquals(3.0, location.get("latitude"));
        assertEquals(2.0, location.get("longitude"));
        assertEquals(5f, location.get("accuracy"));
        assertEquals(2000L, location.get("time"));
    }

    @Test
    public void noLocationWithoutPermissionFixOrLocationManager() {
        // Without any location permission, a known fix is still not reported.
        locationManager().setLastKnownLocation(LocationManager.GPS_PROVIDER, location(LocationManager.GPS_PROVIDER, 1, 1000));
        assertNull(DeviceConfig.create(app).collect().get("location"));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the permission granted but the only planted fix cleared, there is no fix left and
        // location is null.
        locationManager().setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        assertNull(DeviceConfig.create(app).collect().get("location"));

        // A null LocationManager also gives null, checked through LocationProvider directly since
        // create() always passes a real one.
        assertNull(LocationProvider.create(app, null).get());
    }

    @Test
    public void sensorReadingsAreThrottledAndCappedAtFive() throws InterruptedException {
        DeviceConfig config = DeviceConfig.create(app);

        sendLater(accelerometer, 1, 2, 3);
        Object accelerometerReading = values(config, "sensors").get("accelerometer");
        assertNotEquals("[]", accelerometerReading);
        // This reading comes right after the previous one, so it is expected to be dropped and the
        // stored value stays the same.
        sendNow(accelerometer, 4, 5, 6);
        assertEquals(accelerometerReading, values(config, "sensors").get("accelerometer"));

        // 12.9 is kept after the pause, 30 comes at once and is dropped, and then lux 1 to 5 each
        // arrive after a pause. The assertion expects five stored entries with 12.9 shown as 12
        // and the last value, 5, left out once five are held.
        sendLater(light, 12.9f);
        sendNow(light, 30);
        for (int lux = 1; lux <= 5; lux++) {
            sendLater(light, lux);
        }
        assertEquals("[12, 1, 2, 3, 4]", values(config, "sensors").get("light"));
    }

    @Test
    public void clearAllEmptiesTheReadings() throws InterruptedException {
        DeviceConfig config = DeviceConfig.create(app);
        sendLater(accelerometer, 1, 2, 3);
        sendLater(light, 12);

        SensorCollector.clearAll();

        // Every sensor entry, not only the two that got readings, is expected to be the empty list
        // "[]" after clearAll.
        for (Object reading : values(config, "sensors").values()) {
            assertEquals("[]", reading);
        }
    }

    @Test
    public void stateStaysAndTransientValuesChangeBetweenCalls() {
        DeviceConfig config = DeviceConfig.create(app);
        Map<?, ?> state = values(config, "state");
        Map<?, ?> transientValues = values(config, "transient");

        // Advancing the shadow clock by one second moves elapsedRealtime by exactly 1000 ms, while
        // the debugger flags in state stay the same.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));

        assertEquals(state, values(config, "state"));
        assertEquals(1000L, (Long) values(config, "transient").get("elapsedRealtime")
                - (Long) transientValues.get("elapsedRealtime"));
    }
}
