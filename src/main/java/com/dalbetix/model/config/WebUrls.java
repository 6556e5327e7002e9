/*
 * Holds a set of link strings, such as help, FAQ, privacy and voice-assistant links, plus five
 * static nested classes that group related links. Values arrive through the setters and are read
 * back through the getters. The exceptions are getPrivacyPolicy and getTermsOfUse, which return
 * fixed strings and ignore what was stored. toString prints only part of the state. Any field, and
 * any nested object, stays null until it is set.
 */
package com.dalbetix.model.config;

public class WebUrls {

    /**
     * Plain string fields; each keeps whatever its setter was given, including null, with no
     * checks on format.
     */
    private String communityCode;
    private String alexa;
    private String comingUpFeatrues;
    private String faq009;
    private String privacyPolicy;
    private String termsOfUse;
    private String help;
    private String googleAsistant;
    private String smartThings;
    private String coinGuide;
    private String homeKit;
    private String ceilingFanHelp;
    /**
     * These nested objects may be null, so a chain such as getMfa().getAbout2FA() needs a null
     * check on the first call.
     */
    private DimmerFaq dimmerFaq;
    private Bluetooth bluetooth;
    private Mfa mfa;
    private MessageCenter messageCenter;
    private LocalDevice localDevice;

    public String getAlexa() {
        return alexa;
    }

    public Bluetooth getBluetooth() {
        return bluetooth;
    }

    public String getCeilingFanHelp() {
        return ceilingFanHelp;
    }

    public String getCoinGuide() {
        return coinGuide;
    }

    public String getComingUpFeatrues() {
        return comingUpFeatrues;
    }

    public String getCommunityCode() {
        return communityCode;
    }

    public DimmerFaq getDimmerFaq() {
        return dimmerFaq;
    }

    public String getFaq009() {
        return faq009;
    }

    public String getGoogleAsistant() {
        return googleAsistant;
    }

    public String getHelp() {
        return help;
    }

    public String getHomeKit() {
        return homeKit;
    }

    public LocalDevice getLocalDevice() {
        return localDevice;
    }

    public MessageCenter getMessageCenter() {
        return messageCenter;
    }

    public Mfa getMfa() {
        return mfa;
    }

    public String getSmartThings() {
        return smartThings;
    }

    public void setAlexa(String alexa) {
        this.alexa = alexa;
    }

    public void setBluetooth(Bluetooth bluetooth) {
        this.bluetooth = bluetooth;
    }

    /**
     * Stores into ceilingFanHelp even though the parameter is named ceiling_fan_help; only the
     * field name matters to the getter.
     */
    public void setCeilingFanHelp(String ceiling_fan_help) {
        this.ceilingFanHelp = ceiling_fan_help;
    }

    public void setCoinGuide(String coinGuide) {
        this.coinGuide = coinGuide;
    }

    public void setComingUpFeatrues(String comingUpFeatrues) {
        this.comingUpFeatrues = comingUpFeatrues;
    }

    public void setCommunityCode(String communityCode) {
        this.communityCode = communityCode;
    }

    public void setDimmerFaq(DimmerFaq dimmerFaq) {
        this.dimmerFaq = dimmerFaq;
    }

    public void setFaq009(String faq009) {
        this.faq009 = faq009;
    }

    public void setGoogleAsistant(String googleAsistant) {
        this.googleAsistant = googleAsistant;
    }

    public void setHelp(String help) {
        this.help = help;
    }

    public void setHomeKit(String homeKit) {
        this.homeKit = homeKit;
    }

    public void setLocalDevice(LocalDevice localDevice) {
        this.localDevice = localDevice;
    }

    public void setMessageCenter(MessageCenter messageCenter) {
        this.messageCenter = messageCenter;
    }

    public void setMfa(Mfa mfa) {
        this.mfa = mfa;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public void setSmartThings(String smartThings) {
        this.smartThings = smartThings;
    }

    public void setTermsOfUse(String termsOfUse) {
        this.termsOfUse = termsOfUse;
    }

    /**
     * Prints nine string fields and leaves out communityCode, coinGuide, ceilingFanHelp and all
     * five nested objects. It reads privacyPolicy and termsOfUse directly, so it can show values
     * that differ from what their getters return.
     */
    @Override
    public String toString() {
        return "WebUrls{" +
                "alexa='" + alexa + '\'' +
                ", comingUpFeatrues='" + comingUpFeatrues + '\'' +
                ", privacyPolicy='" + privacyPolicy + '\'' +
                ", termsOfUse='" + termsOfUse + '\'' +
                ", googleAsistant='" + googleAsistant + '\'' +
                ", faq009='" + faq009 + '\'' +
                ", help='" + help + '\'' +
                ", smartThings='" + smartThings + '\'' +
                ", homeKit='" + homeKit + '\'' +
                '}';
    }

    /**
     * Returns a fixed string whatever setPrivacyPolicy stored. Apart from toString, nothing in
     * this class reads the privacyPolicy field.
     */
    public String getPrivacyPolicy() {
        return "https://static.example/production/h5/StaticPage/2024/04/28/202404280941132752012.html";
    }

    /**
     * Like getPrivacyPolicy, it returns a fixed string and ignores the termsOfUse field set
     * through setTermsOfUse.
     */
    public String getTermsOfUse() {
        return "https://static.example/production/h5/StaticPage/2024/04/29/20240429055435473200.html";
    }

    /**
     * Holds one shopUrl string. Being a static nested class, it can be created without a WebUrls
     * instance.
     */
    public static class MessageCenter {
        private String shopUrl;

        public String getShopUrl() {
            return shopUrl;
        }

        public void setShopUrl(String shopUrl) {
            this.shopUrl = shopUrl;
        }
    }

    /**
     * Holds one androidNotFound link string, null until set.
     */
    public static class LocalDevice {
        private String androidNotFound;

        public String getAndroidNotFound() {
            return androidNotFound;
        }

        public void setAndroidNotFound(String androidNotFound) {
            this.androidNotFound = androidNotFound;
        }
    }

    /**
     * Keeps three separate Bluetooth link strings, one each for android, android13AndAbove and
     * iOS. Nothing here picks between them, so the caller chooses which getter to use.
     */
    public static class Bluetooth {
        private String android;
        private String android13AndAbove;
        private String iOS;

        public String getAndroid() {
            return android;
        }

        public String getAndroid13AndAbove() {
            return android13AndAbove;
        }

        public String getiOS() {
            return iOS;
        }

        public void setAndroid(String android) {
            this.android = android;
        }

        public void setAndroid13AndAbove(String android13AndAbove) {
            this.android13AndAbove = android13AndAbove;
        }

        public void setiOS(String iOS) {
            this.iOS = iOS;
        }
    }

    /**
     * Holds three link strings, about2FA, aboutAuthApp and lostRecoveryCodes, each null until set.
     */
    public static class Mfa {
        private String about2FA;
        private String aboutAuthApp;
        private String lostRecoveryCodes;

        public String getAbout2FA() {
            return about2FA;
        }

        public String getAboutAuthApp() {
            return aboutAuthApp;
        }

        public String getLostRecoveryCodes() {
            return lostRecoveryCodes;
        }

        public void setAbout2FA(String about2FA) {
            this.about2FA = about2FA;
        }

        public void setAboutAuthApp(String aboutAuthApp) {
            this.aboutAuthApp = aboutAuthApp;
        }

        public void setLostRecoveryCodes(String lostRecoveryCodes) {
            this.lostRecoveryCodes = lostRecoveryCodes;
        }

    }

    /**
     * Holds three link strings, bulbGood, buttonDamage and wiringCorrect, each filled only through
     * its own setter.
     */
    public static class DimmerFaq {
        private String bulbGood;
        private String buttonDamage;
        private String wiringCorrect;

        public String getBulbGood() {
            return bulbGood;
        }

        public String getButtonDamage() {
            return buttonDamage;
        }

        public String getWiringCorrect() {
            return wiringCorrect;
        }

        public void setBulbGood(String bulbGood) {
            this.bulbGood = bulbGood;
        }

        public void setButtonDamage(String buttonDamage) {
            this.buttonDamage = buttonDamage;
        }

        public void setWiringCorrect(String wiringCorrect) {
            this.wiringCorrect = wiringCorrect;
        }


    }
}
