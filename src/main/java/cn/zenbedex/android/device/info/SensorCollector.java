/*
 * Buffers readings from accelerometer, magnetic field, gravity, gyroscope, light and orientation
 * events delivered through SensorEventListener. onSensorChanged drops short value arrays, then
 * handleEvent throttles each type by its own timestamp and appends a text entry, keeping at most
 * five per type. The static getters return the lists as strings, and clearAll empties them.
 * Because the lists and timestamps are static, every instance registered as a listener shares one
 * buffer and one throttle per type.
 */
package cn.zenbedex.android.device.info;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class SensorCollector implements SensorEventListener {

    /**
     * US symbols fix the decimal separator whatever the device locale, so the formatted readings
     * look the same on every device.
     */
    final private DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.US); // 用于数字格式化
    /**
     * The pattern is built by decode when the instance is created and is applied to each axis
     * value in handleEvent; the light case does not use it.
     */
    final private DecimalFormat decimalFormat = new DecimalFormat(decode("3b1f12120c0c0c", 111),
            decimalFormatSymbols);

    /**
     * Time of the last accepted sample per type, in milliseconds; starting at zero lets the first
     * event of each type pass its interval check.
     */
    private static long lightLastTime = 0;
    private static long gyroLastTime = 0;
    private static long orientationLastTime = 0;
    private static long gravityLastTime = 0;
    private static long accelLastTime = 0;// 加速度上次采集时间，单位为毫秒
    private static long magneticLastTime = 0;// 磁场上次采集时间，单位为毫秒

    /**
     * Copy-on-write lists let the getters read while sensor callbacks append; each holds at most
     * five entries until clearAll runs.
     */
    final private static List<String> accelList = new CopyOnWriteArrayList<>();
    final private static List<String> gravityList = new CopyOnWriteArrayList<>();
    final private static List<String> magneticList = new CopyOnWriteArrayList<>();
    final private static List<String> gyroList = new CopyOnWriteArrayList<>();
    final private static List<String> lightList = new CopyOnWriteArrayList<>();
    final private static List<String> orientationList = new CopyOnWriteArrayList<>();

    /**
     * Returns the list's toString form: "[]" when empty, otherwise the entries in insertion order,
     * separated by ", " inside brackets.
     */
    public static synchronized String getLightData() {
        return lightList.toString();
    }

    public static synchronized String getMagneticData() {
        return magneticList.toString();
    }

    public static synchronized String getGravityData() {
        return gravityList.toString();
    }

    public static synchronized String getGyroData() {
        return gyroList.toString();
    }

    public static synchronized String getAccelData() {
        return accelList.toString();
    }

    /**
     * Turns hex text into bytes, reverses a chained XOR and reads the result as UTF-8; any
     * exception is printed and an empty string returned.
     */
    private static String decode(String data, int randomCode) {
        try {
            // Two characters make one byte, so an odd trailing character is ignored; one-byte
            // input skips the loop, and only the 0x18 step applies.
            int dataLen = data.length() / 2;
            char[] dataChars = data.toCharArray();
            byte[] dataBytes = new byte[dataLen];
            for (int index = 0; index < dataLen; index++) {
                dataBytes[index] = (byte) (("0123456789abcdef".indexOf(dataChars[index * 2]) << 4) |
                        "0123456789abcdef".indexOf(dataChars[index * 2 + 1]));
            }
            byte keyByte = (byte) (randomCode ^ 0x63);
            dataBytes[0] = (byte) (dataBytes[0] ^ 0x18);
            byte preByte = dataBytes[0];
            for (int index = 1; index < dataLen; index++) {
                // Each step uses the already decoded previous byte, so every output byte depends
                // on all the bytes before it.
                preByte = (byte) (preByte ^ keyByte ^ dataBytes[index]);
                dataBytes[index] = preByte;
            }
            return new String(dataBytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Light reads only values[0] and arrives with a single value; the other types need three.
        if (event.sensor.getType() != Sensor.TYPE_LIGHT && event.values.length < 3) {
            return;
        }
        // Failures inside handleEvent are discarded instead of being thrown back to the caller of
        // the listener.
        try {
            handleEvent(event);
        } catch (Throwable t) {
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // nothing
    }

    /**
     * 处理event信息
     *
     * @param event SensorEvent
     */
    private void handleEvent(SensorEvent event) {
        // One timestamp is taken before the switch and compared with the per-type last time; with
        // accelLastTime at 1000, an event at 1040 is skipped and one at 1041 is accepted, because
        // the test is strictly greater than 40.
        long currentTime = System.currentTimeMillis();
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER: // 加速度
                if (currentTime - accelLastTime > 40) {
                    float x = event.values[0];
                    float y = event.values[1];
                    float z = event.values[2];
                    // The cap is checked before adding, so once five entries exist, later samples
                    // are dropped while the timestamp below still advances.
                    if (accelList.size() < 5) {
                        accelList.add(decode("30", 24) + decimalFormat.format(x) + decode("34", 74) +
                                decimalFormat.format(y) + decode("34", 117) + decimalFormat.format(z) +
                                decode("31", 22));
                    }
                    // The clock is read again instead of reusing currentTime, so the next interval
                    // starts after this sample has been handled.
                    accelLastTime = System.currentTimeMillis();

                }
                break;
            case Sensor.TYPE_MAGNETIC_FIELD: // 磁场
                if (currentTime - magneticLastTime > 80) { // 根据期望频率获取数据
                    float x = event.values[0];
                    float y = event.values[1];
                    float z = event.values[2];
                    if (magneticList.size() < 5) {
                        magneticList.add(decode("30", 48) + decimalFormat.format(x) + decode("34", 27) +
                                decimalFormat.format(y) + decode("34", 21) + decimalFormat.format(z) +
                                decode("31", 40));
                    }
                    magneticLastTime = System.currentTimeMillis();
                }
                break;
            case Sensor.TYPE_GRAVITY: // 重力感应器
                if (currentTime - gravityLastTime > 80) {
                    double x = event.values[0];
                    double y = event.values[1];
                    double z = event.values[2];
                    if (gravityList.size() < 5) {
                        gravityList.add(decode("30", 45) + decimalFormat.format(x) + decode("34", 35) +
                                decimalFormat.format(y) + decode("34", 43) + decimalFormat.format(z) +
                                decode("31", 63));
                    }
                    gravityLastTime = System.currentTimeMillis();
                }
                break;
            case Sensor.TYPE_GYROSCOPE: // 陀螺仪
                if (currentTime - gyroLastTime > 80) {
                    double x = event.values[0];
                    double y = event.values[1];
                    double z = event.values[2];
                    if (gyroList.size() < 5) {
                        gyroList.add(decode("30", 33) + decimalFormat.format(x) + decode("34", 104) +
                                decimalFormat.format(y) + decode("34", 29) + decimalFormat.format(z) +
                                decode("31", 2));
                    }
                    gyroLastTime = System.currentTimeMillis();
                }
                break;
            case Sensor.TYPE_LIGHT: // 光线传感器
                if (currentTime - lightLastTime > 80) { // 根据期望频率获取数据 ms
                    // Light is stored as a truncated integer without the formatter; for example,
                    // 123.9 lux becomes "123".
                    int lux = (int) event.values[0];
                    if (lightList.size() < 5) {
                        lightList.add(String.valueOf(lux));
                    }
                    lightLastTime = System.currentTimeMillis();
                }
                break;
            case Sensor.TYPE_ORIENTATION:// 方向传感
                // Orientation uses a 50 ms interval, shorter than the 80 ms of the magnetic,
                // gravity, gyroscope and light cases.
                if (currentTime - orientationLastTime > 50) {
                    double azimuth = event.values[0]; // 水平
                    double pitch = event.values[1];
                    double roll = event.values[2];
                    if (orientationList.size() < 5) {
                        orientationList.add(decode("30", 58) + decimalFormat.format(azimuth) + decode("34", 65) +
                                decimalFormat.format(pitch) + decode("34", 39) + decimalFormat.format(roll) +
                                decode("31", 111));
                    }
                    orientationLastTime = System.currentTimeMillis();
                }
                break;
        }
    }

    /**
     * Empties every buffer so up to five new samples per type can be collected; the timestamps are
     * left unchanged, so throttling continues from them.
     */
    public static void clearAll() {
        gravityList.clear();
        accelList.clear();
        magneticList.clear();
        gyroList.clear();
        lightList.clear();
        orientationList.clear();
    }
}
