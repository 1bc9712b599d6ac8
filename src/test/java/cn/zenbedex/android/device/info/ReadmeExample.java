/*
 * Builds a DeviceConfig from the Robolectric application and prints each collected group as "name:
 * value" in the suppliers' insertion order. It only prints and asserts nothing, so the test fails
 * only if creating or collecting throws.
 */
package cn.zenbedex.android.device.info;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * The README's example, run under Robolectric by {@code mvn -q test -Dtest=ReadmeExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadmeExample {

    @Test
    public void printCollectedValues() {
        Context context = RuntimeEnvironment.getApplication();

        DeviceConfig config = DeviceConfig.create(context);
        for (Map.Entry<String, Object> value : config.collect().entrySet()) {
            System.out.println(value.getKey() + ": " + value.getValue());
        }
    }
}
