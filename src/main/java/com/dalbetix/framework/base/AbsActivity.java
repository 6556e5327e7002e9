/*
 * Deprecated activity base whose initViews only calls onPreCreate, an empty hook that subclasses
 * override.
 */
package com.dalbetix.framework.base;

import android.os.Bundle;

import com.dalbetix.base.AbstractActivity;

/**
 * Activity的基类
 *
 * @deprecated use {@link AbstractActivity}
 **/
@Deprecated
public abstract class AbsActivity extends AbstractActivity {

    @Override
    protected void initViews(Bundle savedInstanceState) {
        onPreCreate();
    }

    @Override
    protected void onPreCreate() {

    }
}
