package com.meldadex.code.entity;

import java.util.List;

/**
 * An album of the image selector: a folder on the device holding pictures; equal by path.
 */
public class Folder {
    public String name;
    public String path;
    public Image cover;
    public List<Image> images;

    /**
     * Equality ignores path case, and hashCode lower-cases to agree; a null path equals nothing,
     * even itself.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Folder && path != null && path.equalsIgnoreCase(((Folder) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.toLowerCase().hashCode();
    }
}
