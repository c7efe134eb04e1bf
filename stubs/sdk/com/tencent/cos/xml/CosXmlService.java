// Stand-in for the Tencent COS XML SDK's CosXmlService (no registry serves the SDK): keeps the config
// and credentials for the TransferManager stand-in.
package com.tencent.cos.xml;

import android.content.Context;
import s1.n_2;

public class CosXmlService {
    private final CosXmlServiceConfig config;
    private final n_2 credentialProvider;

    public CosXmlService(Context context, CosXmlServiceConfig configuration, n_2 credentialProvider) {
        this.config = configuration;
        this.credentialProvider = credentialProvider;
    }

    public CosXmlServiceConfig getConfig() {
        return config;
    }
}
