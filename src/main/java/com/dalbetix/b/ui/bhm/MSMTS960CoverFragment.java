/*
 * Shows only the activity_mts960_cover layout, with loading enabled and the title hidden;
 * newInstance takes no arguments.
 */
package com.dalbetix.b.ui.bhm;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dalbetix.b.R;
import com.mivira.framework.base.BaseFragment;

public class MSMTS960CoverFragment extends BaseFragment {

    public static Fragment newInstance() {
        return new MSMTS960CoverFragment();
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {
        setLoadingEnabled(true);
        setTitleEnabled(false);
        inflateView(R.layout.activity_mts960_cover);
    }

}
