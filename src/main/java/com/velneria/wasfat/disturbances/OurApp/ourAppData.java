package com.velneria.wasfat.disturbances.OurApp;

/**
 * One suggested app: its image file on the server, its name and its store package id.
 */
public class ourAppData {
    private String imageUrl;
    private String appName;
    private String packageId;

    public ourAppData(String imageUrl, String appName, String packageId) {
        this.imageUrl = imageUrl;
        this.appName = appName;
        this.packageId = packageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageId() {
        return packageId;
    }
}
