/*
 * Provides static helpers for file, content-Uri and network checks and for Java object
 * serialization. Failures are printed and turned into return values (false, -1, null) instead of
 * thrown. isNetworkAvailable depends on AppContextHolder.init having been called.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileUtils {

    /**
     * Any IOException other than FileNotFoundException, for example one raised on close, still
     * counts as openable.
     */
    public static boolean canOpen(Uri uri, ContentResolver contentResolver) {
        try {
            contentResolver.openFileDescriptor(uri, "r").close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * A content Uri is measured by reading its whole stream, a file Uri by File.length; any other
     * scheme gives -1.
     */
    public static long getUriSize(Uri uri, ContentResolver contentResolver) {
        String scheme = uri.getScheme();
        if ("content".equals(scheme)) {
            return getStreamSize(uri, contentResolver);
        } else if ("file".equals(scheme)) {
            File file = new File(uri.getPath());
            return file.length();
        }
        return -1;
    }

    /**
     * Counts bytes by reading the stream to its end in 8 KiB chunks, so the cost grows with
     * content size; any exception makes the result -1.
     */
    public static long getStreamSize(Uri uri, ContentResolver contentResolver) {
        long total = 0;
        int count;
        InputStream inputStream = null;
        try {
            inputStream = contentResolver.openInputStream(uri);
            byte[] buffer = new byte[1024 * 8];
            while ((count = inputStream.read(buffer)) != -1) {
                total += count;
            }
        } catch (Exception e) {
            e.printStackTrace();
            total = -1;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return total;
    }

    /**
     * Answers true when no application context or ConnectivityManager is available, so callers go
     * ahead rather than block.
     */
    public static boolean isNetworkAvailable() {
        Context app = AppContextHolder.getAppContext();
        if (app == null) {
            return true;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return true;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static byte[] readFileBytes(String filePath) {
        byte[] bytes = null;
        try {
            File file = new File(filePath);
            // File.length gives 0 for a missing file, so in that case a zero-length array is
            // returned after the open fails, rather than null.
            bytes = new byte[(int) file.length()];
            try (FileInputStream inputStream = new FileInputStream(file)) {
                // read file content from file; a single read may return fewer bytes
                int read = 0, n;
                while (read < bytes.length && (n = inputStream.read(bytes, read, bytes.length - read)) > 0) read += n;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Returns null when writing fails, for example when value is not Serializable.
     */
    public static byte[] serialize(Object value) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] valueBytes = null;
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(value);
            oos.flush();
            // Taken after flush so all buffered object data is in the array.
            valueBytes = baos.toByteArray();
            oos.close();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return valueBytes;
    }

    /**
     * Returns null on any read failure or when the stored class cannot be found.
     */
    public static Object deserialize(byte[] valueBytes) {
        Object result = null;
        ByteArrayInputStream bais = null;
        try {
            bais = new ByteArrayInputStream(valueBytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            result = ois.readObject();
            ois.close();
            bais.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void writeFileBytes(String filePath, byte[] bytes) {
        FileOutputStream fileOutputStream = null;
        try {
            // Opens without append, so an existing file is replaced by bytes.
            fileOutputStream = new FileOutputStream(filePath);
            fileOutputStream.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
