/*
 * One eager shared instance; each get() call goes to DeviceInfoCollector.collectSensorData and
 * keeps nothing itself.
 */
package cn.zenbedex.android.device.info;

final class SensorDataSource implements DeviceConfig.ValueSupplier {
    private static SensorDataSource INSTANCE = new SensorDataSource();


    static SensorDataSource getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.collectSensorData();
    }
}
