package com.meldadex.code.entity;

/**
 * A picture on the device, read from the media store by the image selector.
 */
public class Image {
    public String path;
    public String name;
    public long time;
    public boolean isSelected;

    public Image(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }

    /**
     * As in Folder, paths compare without case and hashCode lower-cases to match. A null path
     * never equals anything.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Image && path != null && path.equalsIgnoreCase(((Image) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.toLowerCase().hashCode();
    }
}
