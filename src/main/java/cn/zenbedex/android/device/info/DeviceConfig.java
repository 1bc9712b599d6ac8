package cn.zenbedex.android.device.info;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The library's start: given the app's Context, it creates every supplier, registers a
 * SensorCollector for the sensors the device has, and hands each supplier's value back by name.
 */
public final class DeviceConfig {

    /**
     * Supplies one group of values; each get() collects them anew.
     */
    interface ValueSupplier {
        Object get();
    }

    /**
     * The sensor types that SensorCollector handles.
     */
    @SuppressWarnings("deprecation")
    private static final int[] SENSOR_TYPES = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD,
            Sensor.TYPE_GRAVITY, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_LIGHT, Sensor.TYPE_ORIENTATION};

    private final Map<String, ValueSupplier> suppliers = new LinkedHashMap<>();

    private DeviceConfig(Context context) {
        suppliers.put("context", ContextProvider.create(context));
        suppliers.put("device", DeviceInfoProvider.getInstance());
        suppliers.put("location", LocationProvider.create(context,
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE)));
        suppliers.put("sensors", SensorDataSource.getInstance());
        suppliers.put("state", StateProvider.getInstance());
        suppliers.put("transient", TransientProvider.getInstance());
    }

    public static DeviceConfig create(Context context) {
        DeviceConfig config = new DeviceConfig(context);
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        SensorCollector collector = new SensorCollector();
        for (int type : SENSOR_TYPES) {
            Sensor sensor = sensorManager.getDefaultSensor(type);
            if (sensor != null) {
                sensorManager.registerListener(collector, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
        return config;
    }

    /**
     * Collects every supplier's value now, under the supplier's name.
     */
    public Map<String, Object> collect() {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, ValueSupplier> entry : suppliers.entrySet()) {
            values.put(entry.getKey(), entry.getValue().get());
        }
        return values;
    }
}
