/*
 * One eagerly created instance is shared, and its get() forwards every call to
 * DeviceInfoCollector.collectDeviceInfo without holding any state itself.
 */
package cn.zenbedex.android.device.info;

final class DeviceInfoProvider implements DeviceConfig.ValueSupplier {
    private static DeviceInfoProvider INSTANCE = new DeviceInfoProvider();


    static DeviceInfoProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.collectDeviceInfo();
    }
}
