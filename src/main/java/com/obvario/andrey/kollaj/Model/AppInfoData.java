package com.obvario.andrey.kollaj.Model;

/* One of our other apps; Gson fills it from the apps server's JSON, so the field names are its keys */
public class AppInfoData {

    private String imageUrl;
    private String title;
    private String description;
    private String downloadUrl;
    private int pictureResource;

    public AppInfoData(String imageUrl, String title, String description, String downloadUrl, int pictureResource) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.description = description;
        this.downloadUrl = downloadUrl;
        this.pictureResource = pictureResource;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getPictureResource() {
        return pictureResource;
    }
}
