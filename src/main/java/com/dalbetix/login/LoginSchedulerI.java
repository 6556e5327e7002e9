/*
 * Provider type for the login scheduler, resolved through ARouter.
 */
package com.dalbetix.login;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface LoginSchedulerI extends IProvider {

}
