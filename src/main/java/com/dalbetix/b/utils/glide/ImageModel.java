package com.dalbetix.b.utils.glide;

import java.util.Objects;

/**
 * An image to fetch by its key (id) into a local file (localPath).
 */
public class ImageModel {
    /**
     * Either field may be null; equals and hashCode go through Objects, which accepts null.
     */
    private final String id;
    private final String localPath;

    public ImageModel(String id, String localPath) {
        this.id = id;
        this.localPath = localPath;
    }

    public String getId() {
        return id;
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * Glide's cache key compares models: the same id and path make the same image.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageModel)) {
            return false;
        }
        ImageModel other = (ImageModel) o;
        return Objects.equals(id, other.id) && Objects.equals(localPath, other.localPath);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal models hash alike.
        return Objects.hash(id, localPath);
    }
}
