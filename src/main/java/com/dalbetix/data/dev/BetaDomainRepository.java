/*
 * Decides which server domain to use by putting a saved custom domain ahead of the account's
 * domain and the dev, test or prod domain given to setDomains. The environment and custom domain
 * are stored in shared preferences under custom_environment and custom_domain. They are cached in
 * a BetaDomainConfig that is filled on first read. setDomains should run before getDomain or
 * selectDomain, because the three environment domains start null.
 */
package com.dalbetix.data.dev;

import android.text.TextUtils;

import com.dalbetix.Constants;
import com.dalbetix.data.user.AccountRepository;
import com.mivira.framework.utils.SharedPreferencesUtils;

public class BetaDomainRepository {
    public static BetaDomainRepository getInstance() {
        return Holder.instance;
    }

    private final BetaDomainConfig config;
    private String devDomain;
    private String testDomain;
    private String prodDomain;

    /**
     * Reads preferences only while the cache is null. An empty saved value is cached as "" and
     * never re-read, but after saveCustomDomain(null) the cache is null again and the next call
     * reloads.
     */
    public String getCustomDomain() {
        String result = config.getDomain();
        if (result == null) {
            //get from shared preferences
            result = SharedPreferencesUtils.getInstance().getString("custom_domain", "");
            config.setDomain(result);
        }

        return result;
    }

    /**
     * Falls back to 0 when nothing is saved, and 0 selects devDomain in getDomain.
     */
    public int getCustomEnvironment() {
        Integer result = config.getEnvironment();
        if (result == null) {
            //get from shared preferences
            result = SharedPreferencesUtils.getInstance().getInt("custom_environment", 0);
            config.setEnvironment(result);
        }
        return result;
    }


    public void setDomains(String devDomain, String testDomain, String prodDomain) {
        this.devDomain = devDomain;
        this.testDomain = testDomain;
        this.prodDomain = prodDomain;
    }

    /**
     * Returns to environment 0 and sets the custom domain to null in both preferences and cache.
     */
    public void reset() {
        saveCustomEnvironment(0);
        saveCustomDomain(null);
    }

    /**
     * For example, env 1 with a domain equal to testDomain makes currentTestUrl true, so nothing
     * custom is saved and null is passed to AccountRepository.setDomain. The same domain under env
     * 0, matching only testDomain, is saved as custom.
     */
    public void selectDomain(int env, String domain) {
        if (env != getCustomEnvironment()) {//重置
            saveCustomEnvironment(env);
        }
        // 空域名或与账户/默认环境域名相同时，不保存自定义域名
        boolean notNeed = true;
        if (!TextUtils.isEmpty(domain)) {
            boolean accountUrl = domain.equals(AccountRepository.getInstance().getDomain2());
            boolean currentDevUrl = env == 0 && domain.equals(devDomain);
            boolean currentTestUrl = env == 1 && domain.equals(testDomain);
            boolean currentProdUrl = env == 2 && domain.equals(prodDomain);
            notNeed = accountUrl || currentDevUrl || currentTestUrl || currentProdUrl;
        }

        if (notNeed) {
            saveCustomDomain(null);
            AccountRepository.getInstance().setDomain(null);
        } else {
            saveCustomDomain(domain);
        }
    }


    /**
     * Preferences are written first, then the cache; a null domain leaves the cache null, so the
     * next getCustomDomain reloads from preferences.
     */
    public void saveCustomDomain(String domain) {
        SharedPreferencesUtils.getInstance().putString2("custom_domain", domain);
        config.setDomain(domain);
    }

    public void saveCustomEnvironment(int environment) {
        SharedPreferencesUtils.getInstance().putInt2("custom_environment", environment);
        config.setEnvironment(environment);
    }

    /**
     * An empty string counts as no custom domain, the same as null.
     */
    public boolean hasCustomDomain(){
        String domain = getCustomDomain();
        return domain != null && !domain.isEmpty();
    }

    /**
     * Priority is a non-empty custom domain, then a non-empty account domain, then the domain for
     * environment 0, 1 or 2, and Constants.BASE_URL for any other number. With no custom or
     * account domain and environment 2, the result is prodDomain, which is null if setDomains
     * never ran.
     */
    public String getDomain() {
        String domain = BetaDomainRepository.getInstance().getCustomDomain();
        String domain2 = AccountRepository.getInstance().getDomain2();
        if (TextUtils.isEmpty(domain)) {
            if (!TextUtils.isEmpty(domain2)) {// 账户的domain
                domain = domain2;
            } else if (getCustomEnvironment() == 0) {//dev环境
                domain = devDomain;
            } else if (getCustomEnvironment() == 1) {//test环境
                domain = testDomain;
            } else if (getCustomEnvironment() == 2) {//prod环境
                domain = prodDomain;
            } else {
                domain = Constants.BASE_URL;
            }
        }
        return domain;
    }

    public int getEnvironment() {
        return this.getCustomEnvironment();
    }

    public String getAccountKey() {
        // Passes AccountRepository's MQTT host through unchanged.
        String subDomain = AccountRepository.getInstance().getMqttHost();
        return subDomain;
    }

    public int getAccountFlag() {
        int flag = AccountRepository.getInstance().getMqttPort();
        return flag;
    }

    /**
     * Holder-class idiom: class initialization builds the instance once, on the first getInstance
     * call.
     */
    private static final class Holder {
        private static final BetaDomainRepository instance = new BetaDomainRepository();
    }

    private BetaDomainRepository() {
        this.config = new BetaDomainConfig();

    }
}
