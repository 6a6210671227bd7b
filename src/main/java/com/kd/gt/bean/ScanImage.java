package com.kd.gt.bean;

/**
 * One item of the file browser: a photo, or a recording with its thumbnail. Either path may be
 * null.
 */
public class ScanImage {
    private final String photoPath;
    private final String videoPath;

    public ScanImage(String photoPath, String videoPath) {
        this.photoPath = photoPath;
        this.videoPath = videoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }
}
