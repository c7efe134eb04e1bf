// Stand-in for the Tencent COS XML SDK's CosXmlRequest (no registry serves the SDK): the request a
// transfer's listener is handed.
package com.tencent.cos.xml.model;

public class CosXmlRequest {
}
