/*
 * Declares no members; GuideView keeps one of these in its background field.
 */
package com.dalbetix.guide;

public class Background {
}
