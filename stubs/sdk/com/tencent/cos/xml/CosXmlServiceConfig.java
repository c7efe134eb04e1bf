// Stand-in for the Tencent COS XML SDK's CosXmlServiceConfig (no registry serves the SDK): holds the
// region, which here is the host:port of the stub server's object store.
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    private final String region;

    private CosXmlServiceConfig(Builder builder) {
        region = builder.region;
    }

    public String getRegion() {
        return region;
    }

    public static class Builder {
        private String region;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        /** The stub server's object store speaks plain HTTP, whatever is asked here. */
        public Builder isHttps(boolean isHttps) {
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
