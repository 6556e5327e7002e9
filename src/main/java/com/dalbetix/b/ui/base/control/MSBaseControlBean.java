/*
 * Empty control bean with no fields or methods.
 */
package com.dalbetix.b.ui.base.control;

public class MSBaseControlBean {
}
