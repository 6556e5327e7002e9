package com.dalbetix.model.protocol.bgl;

/**
 * Lets list items carry a view visibility that UI code reads and writes.
 */
public interface ItemData {
    int getVisibility();

    void setVisibility(int visibility);
}
