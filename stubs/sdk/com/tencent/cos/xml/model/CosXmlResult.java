// Stand-in for the Tencent COS XML SDK's CosXmlResult (no registry serves the SDK): the answer of a
// finished transfer; accessUrl is http://<region>/cos/<bucket>/<key>.
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public int httpCode;
    public String accessUrl;
}
