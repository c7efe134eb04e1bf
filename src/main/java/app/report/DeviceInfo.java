/*
 * Builds the device part of a report as a JSONObject keyed by JsonKeys entries 0 to 11: reporter
 * id, brand, model, manufacturer, device, SDK level, version name, channel, current time in
 * milliseconds, a constant 1, a 64-bit flag as "1" or "0" and the CPU ABI.
 */
package app.report;

import android.os.Build;

import org.json.JSONObject;

import core.AppEnv;

public class DeviceInfo {


    public static JSONObject buildDeviceJson(int reporterId) {
        JSONObject object = new JSONObject();
        try {
            object.put(JsonKeys.get(0), reporterId);
            object.put(JsonKeys.get(1), AppEnv.getBrand());
            object.put(JsonKeys.get(2), AppEnv.getModel());
            object.put(JsonKeys.get(3), AppEnv.getManufacturer());
            object.put(JsonKeys.get(4), AppEnv.getDevice());
            object.put(JsonKeys.get(5), Build.VERSION.SDK_INT);
            object.put(JsonKeys.get(6), AppInfo2.getVersionName());
            object.put(JsonKeys.get(7), AppInfo2.getChannel());
            object.put(JsonKeys.get(8), System.currentTimeMillis());
            object.put(JsonKeys.get(9), 1);
            object.put(JsonKeys.get(10), AppInfo2.is64Bit() ? "1" : "0");
            object.put(JsonKeys.get(11), AppEnv.getCpuAbi());
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
        return object;
    }
}
