/*
 * Implements LoginSchedulerI with an init that does nothing with the context.
 */
package com.dalbetix.b.ui.login;

import android.content.Context;

import com.dalbetix.login.LoginSchedulerI;

public class LoginScheduler implements LoginSchedulerI {

    @Override
    public void init(Context context) {
    }
}
