// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.entity;

/**
 * One game of the popular game list, as the server's JSON names its fields.
 */
public class PopularGameEntity {
    private String logoUrl;
    private String name;
    private String installApkUrl;

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name;
    }

    public String getInstallApkUrl() {
        return installApkUrl;
    }
}
