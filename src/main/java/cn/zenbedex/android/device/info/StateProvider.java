/*
 * One eager shared instance whose get() forwards every call to DeviceInfoCollector.collectState
 * and keeps no state.
 */
package cn.zenbedex.android.device.info;

final class StateProvider implements DeviceConfig.ValueSupplier {
    private static StateProvider INSTANCE = new StateProvider();


    static StateProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.collectState();
    }
}
