package com.talvemex.fqgamesdk.utils;

// The SDK version, screen orientation and server environment, from string resources a game may override.
public class VersionInfo {

    private static final VersionInfo instance = new VersionInfo();

    public static VersionInfo getInstance() {
        return instance;
    }

    private String get(String name) {
        return ResourceUtils.getString(ResourceUtils.getIdentifier(name, "string"));
    }

    public String getVersionName() {
        return get("fq_sdk_version");
    }

    public String getOrientation() {
        return get("fq_orientation");
    }

    public String getEnvironment() {
        return get("fq_environment");
    }
}
