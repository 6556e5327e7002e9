/*
 * Subclasses the AndroidX FileProvider without adding or overriding anything, so all of its
 * behavior is inherited.
 */
package com.dalbetix.b.provider;

import androidx.core.content.FileProvider;

public class MerossFileProvider extends FileProvider {
}
