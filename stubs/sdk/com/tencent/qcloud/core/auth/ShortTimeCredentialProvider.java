// Stand-in for the Tencent Cloud SDK's ShortTimeCredentialProvider (no registry serves the SDK):
// keeps the secret id, secret key and the key lifetime in seconds. The local object
// store of the COS stand-in checks no signature, so nothing signs with them.
package com.tencent.qcloud.core.auth;

public class ShortTimeCredentialProvider {
    private final String secretId;
    private final String secretKey;
    private final long keyDuration;

    public ShortTimeCredentialProvider(String secretId, String secretKey, long keyDuration) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.keyDuration = keyDuration;
    }
}
