/*
 * Holds the email and marketing choice that a later email verification submit reads, in one lazily
 * created, process-wide instance. The nested Holder class creates the instance on the first
 * getInstance call, and class initialization makes that creation happen once and thread-safely.
 * The fields are plain and unsynchronized, and both stay null until set.
 */
package com.dalbetix.b.ui.account.emailVerify;

/**
 * 提交邮箱验证所额外需要的保存的参数
 */
public class EmailVerifyExtraParamsRepository {
    private static final class Holder {
        private static final EmailVerifyExtraParamsRepository instance = new EmailVerifyExtraParamsRepository();
    }

    public static EmailVerifyExtraParamsRepository getInstance() {
        return Holder.instance;
    }

    private MarketingSub marketingSub;
    private String email;

    public MarketingSub getMarketingSub() {
        return marketingSub;
    }

    public String getEmail() {
        return email;
    }

    public void setMarketingSub(MarketingSub marketingSub) {
        this.marketingSub = marketingSub;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    private EmailVerifyExtraParamsRepository() {
    }

    /**
     * submitEmailVerification reads both flags: opt-in decides whether the marketing update runs,
     * and subscribed is the value that update sends.
     */
    public static class MarketingSub {
        private boolean marketingOptIn;
        private boolean marketingSubscribed;

        public boolean isMarketingOptIn() {
            return marketingOptIn;
        }

        public boolean isMarketingSubscribed() {
            return marketingSubscribed;
        }

        public void setMarketingOptIn(boolean marketingOptIn) {
            this.marketingOptIn = marketingOptIn;
        }

        public void setMarketingSubscribed(boolean marketingSubscribed) {
            this.marketingSubscribed = marketingSubscribed;
        }
    }
}
