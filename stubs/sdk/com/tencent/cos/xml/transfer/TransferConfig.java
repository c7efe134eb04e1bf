// Stand-in for the Tencent COS XML SDK's TransferConfig (no registry serves the SDK): the default
// configuration only.
package com.tencent.cos.xml.transfer;

public class TransferConfig {
    private TransferConfig() {
    }

    public static class Builder {
        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
