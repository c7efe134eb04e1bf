package core;

import android.content.Context;
import android.os.Build;

import app.util.AppContextHolder;

/**
 * The app's context and the device fields the reports carry.
 */
public class AppEnv {

    /**
     * The application context kept by AppContextHolder; null until BaseApp has initialised it.
     */
    public static Context getContext() {
        return AppContextHolder.getAppContext();
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDevice() {
        return Build.DEVICE;
    }

    public static String getCpuAbi() {
        return Build.CPU_ABI;
    }
}
