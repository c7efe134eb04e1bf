/*
 * Gathers facts about the running app and device for reports: APK file size, package name, a
 * digits-and-dots version name and a packed version code, build channel, a hex digest of the first
 * signing certificate and whether the architecture is 64-bit. The app-related methods read the
 * application context from AppEnv, and most of them catch failures and return 0, an empty string
 * or null instead of throwing.
 */
package app.report;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import config.BaseConstants;
import core.AppEnv;
import util.HexUtils;

import java.io.File;
import java.security.MessageDigest;

public class AppInfo2 {

    public static int getApkSize() {
        // 自身Apk的包名
        try {
            // The package name from PackageManager is compared with ApplicationInfo's; only on a
            // match is the size taken from the public source path.
            String packageName = AppEnv.getContext().getPackageManager().getPackageInfo(AppEnv.getContext().getPackageName(), 0).packageName;

            ApplicationInfo appInfo = AppEnv.getContext().getApplicationInfo();
            if (appInfo.packageName.equals(packageName)) {
                String apkPath = appInfo.publicSourceDir;

                // 自身Apk的大小
                return (int) new File(apkPath).length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String colorToString(int color) {
        // Each channel is masked and then shifted down to 0..255: for 0xFF336699, red is 0x33 = 51
        // and green is 0x66 = 102.
        int red = (color & 0xff0000) >> 16;
        int green = (color & 0x00ff00) >> 8;
        return String.format("", color >> 24, red, green);
    }

    public static String digestString(String text) {
        // Null or empty text returns an empty string without hashing.
        if ( TextUtils.isEmpty(text) ) return "";

        try {
            MessageDigest digest = MessageDigest.getInstance("");
            // getBytes uses the platform default charset; the digest bytes are then passed to
            // HexUtils.toHex.
            byte[] ret =digest.digest(text.getBytes());
            return HexUtils.toHex(ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public static String getPackageName() {
        try {
            String packageName = AppEnv.getContext().getPackageName();
            // An empty package name, like any exception, yields null.
            if (!TextUtils.isEmpty(packageName)) {
                return packageName;
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    public static String getVersionName() {
        String result = null;
        PackageManager packageManager = AppEnv.getContext().getPackageManager();  // 获取packagemanager

        try {
            PackageInfo packInfo = packageManager.getPackageInfo(AppEnv.getContext().getPackageName(), 0);
            if (!TextUtils.isEmpty(packInfo.versionName)) {
                // Every character other than a digit or a dot is removed, so "2.3.1-beta" becomes
                // "2.3.1".
                result = packInfo.versionName.replaceAll("[^0-9.]", "");  // 获取版本号
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static int getVersionCode() {
        // Packs version parts into bytes: two parts go to bits 16 and 8, three to bits 24, 16 and
        // 8, so "2.3.1" gives (2<<24)|(3<<16)|(1<<8) = 33751296. Any other part count, a null name
        // or a non-numeric part returns 0.
        String versionName = getVersionName();
        try{
            String[] parts = versionName.split("\\.");
            int index = 0;
            int code = 0;
            if(parts.length == 2) {
                code |= Integer.parseInt(parts[index++]) << 16;
                code |= Integer.parseInt(parts[index++]) << 8;
                return code;
            }
            else if(parts.length == 3){
                code |= Integer.parseInt(parts[index++]) << 24;
                code |= Integer.parseInt(parts[index++]) << 16;
                code |= Integer.parseInt(parts[index++]) << 8;
                return code;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return 0;
   }


    public static String getChannel() {
        try {
            // Any Throwable while reading the constant yields an empty string.
            return BaseConstants.CHANNEL;
        } catch (Throwable th) {
            return "";
        }
    }


    public static String getSignatureDigest() {
        PackageManager packageManager = AppEnv.getContext().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // GET_SIGNATURES fills PackageInfo.signatures; only the first entry is hashed below.
            packageInfo = packageManager.getPackageInfo(AppEnv.getContext().getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Signature[] signatures = packageInfo.signatures; // 一个apk包可能多个签名
        if (signatures.length <= 0) {  // 当然一般只有一个
            return "";
        }
        Signature signature = signatures[0];

        try {
            MessageDigest digest = MessageDigest.getInstance("");
            // The certificate's encoded bytes are hashed and returned as hex, or an empty string
            // if hashing fails.
            byte[] ret = digest.digest(signature.toByteArray());
            return HexUtils.toHex(ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean is64Bit() {
        // Any os.arch value containing "64", such as "aarch64" or "x86_64", counts as 64-bit; a
        // missing property counts as not.
        String arch = System.getProperty("os.arch");
        if (arch != null && arch.contains("64")) {
            return true;
        }
        return false;
    }

}
