/*
 * Serializable holder whose single public field, origin, is read and written directly.
 */
package com.dalbetix.data.aws;

import java.io.Serializable;

public class ForumImage implements Serializable {

    public String origin;


}
