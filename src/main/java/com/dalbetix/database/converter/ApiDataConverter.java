/*
 * Declares a public class whose body has no fields, methods or constructors.
 */
package com.dalbetix.database.converter;

public class ApiDataConverter {
}
