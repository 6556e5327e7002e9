/*
 * Holds the single on/off flag that the example control page edits; the view model fills it from
 * device, scene or automation data and posts it.
 */
package com.dalbetix.b.ui.base.control;

/**
 * 数据显示Bean类,用于view展示数据单向绑定
 */
public class MSXxxControlBean extends MSBaseControlBean {

    //开关
    private boolean onOff;

    public boolean getOnOff() {
        return onOff;
    }

    public void setOnOff(boolean onOff) {
        this.onOff = onOff;
    }

    @Override
    public String toString() {
        return "MSXxxControlBean{" +
                "onOff=" + onOff +
                '}';
    }
}
