// Stand-in for the Tencent COS XML SDK's TransferManager (no registry serves the SDK): moves the bytes to
// and from the stub server's object store at http://<region>/cos/<bucket>/<key> (PUT stores, GET
// returns). It speaks plain HTTP to that local store even when the config asks for HTTPS, and signs
// nothing.
package com.tencent.cos.xml.transfer;

import android.content.Context;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;

public class TransferManager {
    private final CosXmlService service;

    /**
     * The transferConfig argument is ignored, so every upload is a single PUT of the whole file,
     * whereas the SDK's manager uses its config's size thresholds to send large files as multipart
     * uploads.
     */
    public TransferManager(CosXmlService cosXmlService, TransferConfig transferConfig) {
        this.service = cosXmlService;
    }

    /** Uploads the file at [srcPath] as [cosPath] in [bucket]; [uploadId] (multipart resume) is unused. */
    public COSXMLTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        return new COSXMLTask(new CosXmlRequest(), task -> {
            File src = new File(srcPath);
            try (InputStream in = new FileInputStream(src)) {
                HttpURLConnection connection = open(bucket, cosPath);
                connection.setRequestMethod("PUT");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                connection.setFixedLengthStreamingMode(src.length());
                try (OutputStream out = connection.getOutputStream()) {
                    copy(in, out, src.length(), task);
                }
                CosXmlResult result = check(connection, accessUrl(bucket, cosPath));
                connection.getInputStream().close();
                return result;
            }
        });
    }

    /** Downloads [cosPath] of [bucket] into [localDir]/[localName]; the file only appears once complete. */
    public COSXMLTask download(Context context, String bucket, String cosPath, String localDir,
            String localName) {
        return new COSXMLTask(new CosXmlRequest(), task -> {
            HttpURLConnection connection = open(bucket, cosPath);
            CosXmlResult result = check(connection, accessUrl(bucket, cosPath));
            File dir = new File(localDir);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File target = new File(dir, localName);
            File part = new File(dir, localName + ".part");
            try (InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(part)) {
                copy(in, out, connection.getContentLengthLong(), task);
            }
            if (!part.renameTo(target)) {
                part.delete();
                throw new IOException("cannot write " + target);
            }
            return result;
        });
    }

    private String accessUrl(String bucket, String cosPath) {
        return "http://" + service.getConfig().getRegion() + "/cos/" + bucket + "/" + cosPath;
    }

    private HttpURLConnection open(String bucket, String cosPath) throws Exception {
        URI uri = new URI("http", service.getConfig().getRegion(), "/cos/" + bucket + "/" + cosPath,
                null, null);
        HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        return connection;
    }

    private CosXmlResult check(HttpURLConnection connection, String accessUrl) throws Exception {
        int code = connection.getResponseCode();
        if (code < 200 || code >= 300) {
            InputStream error = connection.getErrorStream();
            if (error != null) {
                error.close();
            }
            // The error body is closed unread, so the exception carries only the status and URL,
            // where the SDK's service exception also holds the error code and request id parsed
            // from the store's XML answer.
            throw new CosXmlServiceException("HTTP " + code + " for " + connection.getURL());
        }
        CosXmlResult result = new CosXmlResult();
        result.httpCode = code;
        result.accessUrl = accessUrl;
        return result;
    }

    private static void copy(InputStream in, OutputStream out, long target, COSXMLTask task)
            throws IOException {
        byte[] buffer = new byte[8192];
        long complete = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            complete += n;
            task.progress(complete, target);
        }
    }
}
