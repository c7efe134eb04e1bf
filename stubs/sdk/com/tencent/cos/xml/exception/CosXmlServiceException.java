// Stand-in for the Tencent COS XML SDK's CosXmlServiceException (no registry serves the SDK): the object
// store answered with a non-2xx status.
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    public CosXmlServiceException(String message) {
        super(message);
    }
}
