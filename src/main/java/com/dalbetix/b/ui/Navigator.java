/*
 * Single-constant enum, so INSTANCE is one shared instance; it declares no fields or methods.
 */
package com.dalbetix.b.ui;

public enum Navigator {
    INSTANCE
}
