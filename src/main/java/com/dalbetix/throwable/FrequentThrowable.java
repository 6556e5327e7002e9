/*
 * Marker error with no fields or message; only its type tells it apart.
 */
package com.dalbetix.throwable;

public class FrequentThrowable extends Throwable {

}
