/*
 * Tracks whether the invite-to-rate prompt has been settled, storing a boolean under "inviteKey"
 * in shared preferences. An in-memory flag records whether the info was fetched in this process.
 * Fetching is suggested only when the firmware updater is neither auto-checking nor silently
 * updating and nothing true is stored yet.
 */
package com.dalbetix.b.utils;

import android.text.TextUtils;

import com.dalbetix.model.protocol.invite.InviteInfo;
import com.mivira.framework.utils.SharedPreferencesUtils;

public enum InviteRateUtils {
    INSTANCE;

    private static final String INVITE_KEY = "inviteKey";

    /**
     * Kept in memory only, so it starts false in each new process.
     */
    private boolean haveGetInviteRateInfo;

    public boolean getInviteRateState() {
        return SharedPreferencesUtils.getInstance().getBoolean(INVITE_KEY, false);
    }

    /**
     * 是否要获取邀约内容
     *
     * @return {@code true} 用来获取邀约评分内容是否显示， {@code false} 不需要获取评分内容
     */
    public boolean isGetInviteRateInfo() {
        return !(FirmwareUpdateUtils.getInstance().isAutoCheck() || FirmwareUpdateUtils.getInstance().isSilentUpdate()) && !getInviteRateState();
    }

    public boolean isHaveGetInviteRateInfo() {
        return haveGetInviteRateInfo;
    }

    /**
     * A false result is stored too and clears an earlier true, so isGetInviteRateInfo can become
     * true again.
     */
    public void saveInviteRateState(InviteInfo info) {
        if (info == null) {
            return;
        }
        //isAlert 和 evaluateStatus 必须同时满足
        SharedPreferencesUtils.getInstance().putBoolean(INVITE_KEY,
                info.isAlert == 0  && (TextUtils.equals(info.evaluateStatus,"storeSure") ||
                        TextUtils.equals(info.evaluateStatus,"feedBackSure"))
        );
    }

    public void setHaveGetInviteRateInfo(boolean haveGetInviteRateInfo) {
        this.haveGetInviteRateInfo = haveGetInviteRateInfo;
    }

    public void saveInviteRateState(boolean bool) {
        SharedPreferencesUtils.getInstance().putBoolean(INVITE_KEY, bool);
    }

}
