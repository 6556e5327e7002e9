/*
 * Interface whose single method takes an App and returns an App.
 */
package com.dalbetix.b.di.component;

import com.dalbetix.b.App;

public interface AppComponent {
    App inject2(App ruleApplication);
}
