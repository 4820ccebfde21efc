/*
 * Stand-in for PictureSelector 2.x's picked media (see com.luck.picture.lib.PictureSelector).
 */
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final long id;
    private final String path;
    private final String compressPath;

    /**
     * id is the same each time the same picture is picked; path is its content uri;
     * compressPath is the compressed copy's file, or null without compression.
     */
    public LocalMedia(long id, String path, String compressPath) {
        this.id = id;
        this.path = path;
        this.compressPath = compressPath;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
