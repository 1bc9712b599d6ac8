/*
 * Forwards get() to DeviceInfoCollector.collectTransient; unlike the shared suppliers, getInstance
 * builds a new object on every call.
 */
package cn.zenbedex.android.device.info;

final class TransientProvider implements DeviceConfig.ValueSupplier {

    private TransientProvider() {
    }


    static TransientProvider getInstance() {
        return new TransientProvider();
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.collectTransient();
    }
}
