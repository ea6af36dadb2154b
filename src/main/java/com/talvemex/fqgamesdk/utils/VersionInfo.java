package com.talvemex.fqgamesdk.utils;

// The SDK version, screen orientation and server environment, from string resources a game may override.
public class VersionInfo {

    private static final VersionInfo instance = new VersionInfo();

    public static VersionInfo getInstance() {
        return instance;
    }

    public String getVersionName() {
        return ResourceUtils.getString("fq_sdk_version");
    }

    public String getOrientation() {
        return ResourceUtils.getString("fq_orientation");
    }

    public String getEnvironment() {
        return ResourceUtils.getString("fq_environment");
    }
}
