// Stand-in for the Tencent COS XML SDK's CosXmlRequest (no registry serves the SDK): the object a
// transfer addresses.
package com.tencent.cos.xml.model;

public class CosXmlRequest {
    private final String bucket;
    private final String cosPath;

    public CosXmlRequest(String bucket, String cosPath) {
        this.bucket = bucket;
        this.cosPath = cosPath;
    }

    public String getBucket() {
        return bucket;
    }

    public String getCosPath() {
        return cosPath;
    }
}
