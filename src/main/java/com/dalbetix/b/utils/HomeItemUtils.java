/*
 * Returns the fixed DimenConstant_120 resource size in pixels; width and height do not affect the
 * result.
 */
package com.dalbetix.b.utils;

import com.dalbetix.b.R;
import com.mivira.framework.base.BaseApplication;

public class HomeItemUtils {

    public static float getFixedDimension(float width,float height) {
        return BaseApplication.getContext().getResources().getDimension(R.dimen.DimenConstant_120);
    }

}
