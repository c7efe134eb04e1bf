// Stand-in for the Tencent COS XML SDK's CosXmlClientException (no registry serves the SDK): a transfer
// that failed on this side (I/O error, unreachable object store).
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    public CosXmlClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
