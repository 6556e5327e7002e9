package com.dalbetix.model.protocol.account;

import java.io.Serializable;

/**
 * Answer to an email change; callers only wait for it.
 */
public class ChangeEmailVerifyResponse implements Serializable {
}
