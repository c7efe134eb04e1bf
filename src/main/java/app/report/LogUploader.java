/*
 * Wraps text content in a JSON envelope with device and app info and sends it through the qmsp
 * SDK's reporting client on a background task. log builds an object of the form {"arr": [record]},
 * where the record holds the device info and the content; it logs the record locally and then
 * queues upload on TaskExecutor, and upload and post hand the object to b_2.g().f with the brand
 * and the type.
 */
package app.report;

import callback.ReportCallback;
import com.tencent.qmsp.sdk.b.b_2;
import core.AppEnv;
import core.TaskExecutor;
import util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogUploader {


    public static String tag = "";

    public static String getTag() {
        return tag;
    }


    public static void upload(int type, JSONObject jsonObject) {
        post(type, jsonObject);
    }

    public static void log(final String content, final int type) {
        if (content != null) {
            final JSONObject object = new JSONObject();
            final JSONArray array = new JSONArray();
            final JSONObject log = new JSONObject();

            // Device info is built first and app info is then added to the same object; if adding
            // app info fails, nothing is logged or sent.
            final JSONObject deviceInfo = DeviceInfo.buildDeviceJson(3);
            if (! addAppInfo(deviceInfo)) return;
            try {
                log.put(JsonKeys.get(15), deviceInfo);
                final JSONObject contentObject = new JSONObject();
                contentObject.put("log", content);
                log.put(JsonKeys.get(16), contentObject);

                array.put(log);
                object.put("arr", array);

                // The record is logged on the calling thread; the upload itself runs later on
                // TaskExecutor.
                LogUtils.log( getTag(), 1, log.toString() );

                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        upload(type, object);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Adds package name, signature digest and APK size to the given object in place; returns false
     * only on JSONException.
     */
    public static boolean addAppInfo(JSONObject deviceInfo) {
        try {
            deviceInfo.put(JsonKeys.get(12), AppInfo2.getPackageName());
            deviceInfo.put(JsonKeys.get(13), AppInfo2.getSignatureDigest());
            deviceInfo.put(JsonKeys.get(14), AppInfo2.getApkSize());
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void post(int type, JSONObject jsonObject) {
        // A null object is skipped without sending.
        if (jsonObject == null) {
            return;
        }
        LogUtils.log( getTag(), 0, "" + jsonObject);
        b_2.g().f(3, AppEnv.getBrand(), type, jsonObject, new ReportCallback() {

            @Override
            public void onResult(int wupErrorCode, JSONObject jsonObject) {
                // Only result code 161 is acted on, and only by logging; other codes are ignored.
                if (161 == wupErrorCode) {
                    LogUtils.log( getTag(), 1, String.format("", 161));
                }
            }
        });
    }

}
