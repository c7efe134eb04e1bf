// Stand-in for the Tencent COS XML SDK's CosXmlService (no registry serves the SDK): keeps the config
// and credentials for the TransferManager stand-in.
package com.tencent.cos.xml;

import android.content.Context;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;

public class CosXmlService {
    private final CosXmlServiceConfig config;
    private final ShortTimeCredentialProvider credentialProvider;

    public CosXmlService(Context context, CosXmlServiceConfig configuration, ShortTimeCredentialProvider credentialProvider) {
        this.config = configuration;
        this.credentialProvider = credentialProvider;
    }

    public CosXmlServiceConfig getConfig() {
        return config;
    }
}
