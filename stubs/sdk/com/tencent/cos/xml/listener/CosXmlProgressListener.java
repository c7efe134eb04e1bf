// Stand-in for the Tencent COS XML SDK's CosXmlProgressListener (no registry serves the SDK): bytes
// moved so far and the total.
package com.tencent.cos.xml.listener;

@FunctionalInterface
public interface CosXmlProgressListener {
    void onProgress(long complete, long target);
}
