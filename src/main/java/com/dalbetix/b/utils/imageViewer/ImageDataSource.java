/*
 * Declares a single accessor that returns the data object of an image source.
 */
package com.dalbetix.b.utils.imageViewer;

public interface ImageDataSource {
    Object getData();
}
