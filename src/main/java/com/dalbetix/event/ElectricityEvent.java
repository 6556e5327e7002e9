/*
 * Empty class with no fields or methods, extending only Object.
 */
package com.dalbetix.event;

public class ElectricityEvent {
}
