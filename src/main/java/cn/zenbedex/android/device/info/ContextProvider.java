/*
 * Keeps the Context given to create and passes it to DeviceInfoCollector.collectContext each time
 * get() runs; the private constructor leaves create as the only way to build one.
 */
package cn.zenbedex.android.device.info;

import android.content.Context;

final class ContextProvider implements DeviceConfig.ValueSupplier {

    private Context context;

    private ContextProvider(Context context) {
        this.context = context;
    }

    static public ContextProvider create(Context context) {
        return new ContextProvider(context);
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.collectContext(context);
    }
}
