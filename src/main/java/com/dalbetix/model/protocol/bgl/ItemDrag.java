package com.dalbetix.model.protocol.bgl;

/**
 * Reports whether an item may change which list holds it.
 */
public interface ItemDrag {
    boolean isCanChangeRecycler();
}
