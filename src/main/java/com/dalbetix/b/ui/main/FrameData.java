/*
 * Plain holder for one bottom tab: its icons, its title resource and the fragment class it shows.
 */
package com.dalbetix.b.ui.main;

import com.mivira.framework.base.BaseFragment;

public class FrameData {
    public int iconResId;
    public int selectedIconResId;
    public int titleResId;
    public Class<? extends BaseFragment> fragmentClass;
}
