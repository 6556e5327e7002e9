/*
 * Base for tab activities that binds ButterKnife fields whenever content is set and unbinds them
 * in onDestroy.
 */
package com.dalbetix.b.ui.base;

import android.view.View;

import androidx.annotation.LayoutRes;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mivira.framework.base.BasePresenter;
import com.mivira.framework.base.BaseTabActivity;

/**
 * TabActivity基类
 */
public abstract class MBaseTabActivity<T extends BasePresenter> extends BaseTabActivity<T> {
    private Unbinder unbinder;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.unbinder != null) {
            this.unbinder.unbind();
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Inflates with no parent and goes through the View overload, so content set by layout ID
        // is bound as well.
        View view = getLayoutInflater().inflate(layoutResID, null);
        setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        unbinder = ButterKnife.bind(this, view);
    }
}
