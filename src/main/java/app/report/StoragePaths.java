/*
 * Builds paths inside a private app directory whose name joins BaseConstants.CONFIG_PATH_NEW with
 * a decoded name, and appends decoded file names for a primary and a secondary file.
 */
package app.report;

import android.content.Context;

import config.BaseConstants;
import core.AppEnv;
import util.StringDecoder;

import java.io.File;

public class StoragePaths {
    final public static byte[] dirName = {};

    final public static byte[] primaryFile = {};

    final public static byte[] secondaryFile = {};

    public static String getDirPath() {
        // Context.getDir creates the directory if needed in MODE_PRIVATE; the name is decoded
        // again on every call.
        return AppEnv.getContext().getDir(BaseConstants.CONFIG_PATH_NEW + StringDecoder.decode(dirName), Context.MODE_PRIVATE).toString();
    }

    public static String getPrimaryPath() {
        return getDirPath() + File.separator + StringDecoder.decode(primaryFile);
    }

    public static String getSecondaryPath() {
        return getDirPath() + File.separator + StringDecoder.decode(secondaryFile);
    }

}
