// Stand-in for the Tencent Cloud SDK's ShortTimeCredentialProvider (shrunken here to s1.n_2; no registry
// serves the SDK): keeps the secret id, secret key and the key lifetime in seconds. The local object
// store of the COS stand-in checks no signature, so nothing signs with them.
package s1;

public class n_2 {
    private final String secretId;
    private final String secretKey;
    private final long keyDuration;

    public n_2(String secretId, String secretKey, long keyDuration) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.keyDuration = keyDuration;
    }
}
