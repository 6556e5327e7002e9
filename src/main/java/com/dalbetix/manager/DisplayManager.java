/*
 * Singleton holder for a display width and height that callers store with setSize; both read as 0
 * until setSize is first called.
 */
package com.dalbetix.manager;

public class DisplayManager {
    private int width;
    private int height;

    public static DisplayManager getInstance() {
        return Holder.INSTANCE;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    private static final class Holder {
        private static final DisplayManager INSTANCE = new DisplayManager();
    }

    private DisplayManager() {
    }
}
