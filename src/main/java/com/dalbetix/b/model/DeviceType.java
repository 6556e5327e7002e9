/*
 * Describes each supported device kind as a Serializable bundle of Android string, drawable and
 * array resource ids for setup, reset and troubleshooting screens, together with its models,
 * region and icon tables. Presets are built once as static constants through the nested Builder,
 * which fills one DeviceType in place and hands that same object back from build. The static find,
 * findBonjour and findFirmwareUpdateType methods map a type name string to one of these shared
 * presets. A static initializer derives the regional icon arrays from a shared base list, and the
 * nested Fill class pairs a text resource with an optional color and click listener.
 */
package com.dalbetix.b.model;

import androidx.annotation.ArrayRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.guideInstall.base.Step;
import com.dalbetix.data.typelimit.DeviceTypeLimitUtils;
import com.dalbetix.enums.DeviceModel;
import com.dalbetix.enums.DeviceRegion;
import com.dalbetix.feedback.FeedbackSchedulerAgent;
import com.mivira.framework.manager.ActivityPageManager;
import com.mivira.framework.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The lookups return the static presets themselves, not copies, so a setter called on one changes
 * what every later caller of find sees; anything the Builder leaves unset keeps 0 for ids and null
 * for references.
 */
public class DeviceType implements Serializable {
    /**
     * Public, static and mutable: every caller shares this one list, which is created empty here;
     * the two lists below are the same kind.
     */
    public static final List<DeviceType> DEVICE_TYPE_LIST = new ArrayList<>();

    public static final List<DeviceType> MSS510H_LIST = new ArrayList<>();
    public static final List<DeviceType> MDL110_LIST = new ArrayList<>();
    /**
     * Builder.models stores this as a fixed-size list from Arrays.asList, so adding to or removing
     * from what getModels returns throws UnsupportedOperationException; getType reads its first
     * element.
     */
    private List<DeviceModel> models;
    private DeviceRegion region;
    private String showType;
    /**
     * Builder.name also copies this value into names while names is still 0.
     */
    @StringRes
    private int name;
    @StringRes
    private int names;
    @StringRes
    private int namePlural;
    @DrawableRes
    private int icon;
    private String iconName;
    /**
     * Paired with iconNames: the tables and presets here put the drawable at index i and its
     * resource name at index i of the other array, so the two must keep the same length and order.
     */
    private Integer[] icons;
    private String[] iconNames;
    @StringRes
    private int defaultName;
    @StringRes
    private int ssid;
    @StringRes
    private int ssidPrefix;
    @StringRes
    private int step2Title;
    @StringRes
    private int step2TitlePlaceholder;
    @DrawableRes
    private int step2Icon;
    @StringRes
    private int step2Content;
    /**
     * There is no Builder method for this; only setStep2Hint changes it from 0.
     */
    @StringRes
    @Deprecated
    private int step2Hint;
    @StringRes
    private int step2Note;
    private int step2BtnText;
    private int step2BtnOther;
    private int step2SecondaryBtn;
    private int step2SecondaryBtnRed;
    @StringRes
    private int step3Title;
    @DrawableRes
    private int step3Icon;
    @StringRes
    private int step3Content;
    /**
     * Stays null unless step3ContentFill or its setter is called, which neither preset here does.
     */
    private Fill[] step3ContentFill;
    @StringRes
    private int step3Note;
    private int step3Btn;
    private int step3SecondaryBtn;
    private int step3SecondaryBtnRed;
    @StringRes
    private int notFindContentFillTxt;
    /**
     * Written by Builder.notFindContentToSupportClick, whose name differs from this field's.
     */
    private int notFindContentToFeedBackClick;
    private Step.Strength[] notFindContentFillTxtStrengths;

    private int waterProofIcon;
    private int doneBtn;
    @StringRes
    private int resetTitle;
    @DrawableRes
    private int resetIcon;
    @StringRes
    private int resetContent;
    private Fill[] resetContentFill;
    @StringRes
    private int almostDoneSecondBtn;
    /**
     * Another DeviceType reached through getHub; none of the presets here set it, so it stays null
     * for them.
     */
    private DeviceType hub;
    @StringRes
    private int nameDeviceContent;
    private int tsStep1Title;
    private int tsStep1Content;
    private int tsStep2Title;
    private int tsStep2Content;
    private int tsStep3Title;
    @ArrayRes
    private int[] labels;
    /**
     * Starts at 0 and has no Builder method; only setBonjourType changes it.
     */
    private int bonjourType = 0;
    private int notFindTitle;
    private int notFindContent;
    private int notFindContentClick;
    private int toggleAllOff;
    private int toggleOneOn;
    private int toggleTwoOn;
    private int toggleAllOn;
    private int connectingIcon;
    @Deprecated
    private int connectTitle;
    @Deprecated
    private int connectDesc;
    @Deprecated
    private int connectIcon;
    @Deprecated
    private int doneIcon;
    /**
     * Like step2Hint, only its setter writes this field.
     */
    @Deprecated
    private int ssidTemplate;
    @Deprecated
    private int bindingIcon;
    @Deprecated
    private int failStr1;
    @Deprecated
    private int failStr2;
    @Deprecated
    private int failStr3;
    @Deprecated
    private int failStr4;
    @Deprecated
    private int failStr5;
    @Deprecated
    private int checkMoreContent;

    /**
     * Returns false for every input, including null and empty names.
     */
    public static boolean isMoreSubType(String typeName) {
        if (typeName == null || typeName.isEmpty()) {
            return false;
        }
        DeviceTypeLimitUtils.isLimitedType(typeName);
        return false;
    }

    /**
     * Resolves a type name to its shared preset; null or empty names, names that
     * DeviceTypeLimitUtils.isLimitedType rejects, and names outside the switch all yield unknown.
     * The switch compares with String.equals, so it is case sensitive: "BGL120A" ends at unknown
     * whichever check stops it, while "bgl120a" that passes the limit check yields bgl120aus.
     * After class initialization the result is never null.
     */
    public static DeviceType find(String typeName) {
        if (typeName == null || typeName.isEmpty()) {
            return unknown;
        }
        // The limit check runs before the switch, so even "bhm110x" yields unknown when
        // isLimitedType returns false for it.
        if (!DeviceTypeLimitUtils.isLimitedType(typeName)) {
            return unknown;
        }

        switch (typeName) {
            case "bgl120a":
                return DeviceType.bgl120aus;
            case "bhm110x":
                return DeviceType.bhm110x;
        }
        return unknown;
    }

    /**
     * For a given name it returns the same preset as find(String), with the same guards and the
     * same unknown fallback; a null region is accepted.
     */
    public static DeviceType find(String typeName, String region) {
        if (typeName == null || typeName.isEmpty()) {
            return unknown;
        }
        if (!DeviceTypeLimitUtils.isLimitedType(typeName)) {
            return unknown;
        }
        // The null guard keeps toLowerCase from throwing; with no Locale argument, toLowerCase
        // applies the default locale's case rules.
        if (null != region) {
            region = region.toLowerCase();
        }

        switch (typeName) {
            case "bgl120a":
                return DeviceType.bgl120aus;
            case "bhm110x":
                return DeviceType.bhm110x;
            default:
                return unknown;
        }
    }

    /**
     * Unlike find, this skips the null, empty and limit checks and returns null rather than
     * unknown for names outside the switch, so callers must check for null. A null typeName throws
     * NullPointerException, because a switch on a String calls hashCode on it.
     */
    public static DeviceType findBonjour(String typeName, String ssidType) {
        switch (typeName) {
            case "bgl120a":
                return bgl120aus;
            case "bhm110x":
                return bhm110x;
        }

        return null;
    }

    /**
     * 找到升级方式对应的model
     */
    public static DeviceType findFirmwareUpdateType(String typeName, String model) {
        // Same guards as find(String): null, empty or rejected names give unknown before the
        // switch runs.
        if (typeName == null || typeName.isEmpty()) {
            return unknown;
        }

        if (!DeviceTypeLimitUtils.isLimitedType(typeName)) {
            return unknown;
        }
        switch (typeName) {
            case "bgl120a":
                return bgl120aus;
            case "bhm110x":
                return bhm110x;
            default:
                return unknown;
        }
    }

    /**
     * Fallback preset for the lookups. Its texts point at R.string.none and its icon at a plain
     * oval, and its icons and iconNames each hold that one oval, so code indexing them finds one
     * entry rather than null. Its step, reset and troubleshooting ids all stay 0.
     */
    public static final DeviceType unknown = new Builder()
            .models(DeviceModel.UNKNOWN)
            .region(DeviceRegion.UN)
            .name(R.string.none)
            .namePlural(R.string.none)
            .icon(R.drawable.bg_white_oval)
            .iconName("bg_white_oval")
            .defaultName(R.string.none)
            .ssid(R.string.none)
            .ssidPrefix(R.string.none)
            .icons(new Integer[]{R.drawable.bg_white_oval})
            .iconNames(new String[]{"bg_white_oval"})
            .build();

    /**
     * Copies into a growable ArrayList because the static block inserts at index 0 with add, which
     * a fixed-size list from Arrays.asList would refuse; a null array throws NullPointerException
     * in the loop.
     */
    private static <T> List<T> arrayToList(T[] a) {
        List<T> list = new ArrayList<>();
        for (T t : a) {
            list.add(t);
        }
        return list;
    }

    /**
     * Opens the feedback list using the clicked view's own Context.
     */
    private static final StringUtils.OnStrengthenClickListener clickToFeedBackLis = view ->
            FeedbackSchedulerAgent.getInstance().getDeviceSettingScheduler().openFeedbackList(view.getContext());
    /**
     * Shared Fill for the not-find text in the default strength color. On click it opens the
     * feedback list with the top Activity from ActivityPageManager, not the clicked view's Context
     * as clickToFeedBackLis does.
     */
    public static final Fill publicContactFill = new Fill(R.string.not_find_device_content_fill_txt,
            R.color.color_default_strength, view -> FeedbackSchedulerAgent.getInstance().getDeviceSettingScheduler().openFeedbackList(ActivityPageManager.getInstance().getTopActivity()));

    /**
     * Fourteen drawables, device001 to device014, paired entry for entry with ICON_NAMES_MS110.
     */
    private static final Integer[] ICONS_MS110 = {R.drawable.device001, R.drawable.device002, R.drawable.device003,
            R.drawable.device004, R.drawable.device005, R.drawable.device006, R.drawable.device007,
            R.drawable.device008, R.drawable.device009, R.drawable.device010, R.drawable.device011,
            R.drawable.device012, R.drawable.device013, R.drawable.device014};
    private static final String[] ICON_NAMES_MS110 = {"device001", "device002", "device003", "device004",
            "device005", "device006", "device007", "device008", "device009", "device010", "device011",
            "device012", "device013", "device014"};

    /**
     * Drops device001 and device002 and puts the regional device001_jp first, leaving thirteen
     * entries; the EU table below follows the same pattern with its own first icon.
     */
    private static final Integer[] ICONS_MS110_JP = {R.drawable.device001_jp, R.drawable.device003, R.drawable.device004,
            R.drawable.device005, R.drawable.device006, R.drawable.device007, R.drawable.device008,
            R.drawable.device009, R.drawable.device010, R.drawable.device011, R.drawable.device012,
            R.drawable.device013, R.drawable.device014};
    private static final String[] ICON_NAMES_MS110_JP = {"device001_jp", "device003", "device004",
            "device005", "device006", "device007", "device008", "device009", "device010", "device011",
            "device012", "device013", "device014"};

    private static final Integer[] ICONS_MS110_EU = {R.drawable.device001_eu, R.drawable.device003, R.drawable.device004,
            R.drawable.device005, R.drawable.device006, R.drawable.device007, R.drawable.device008,
            R.drawable.device009, R.drawable.device010, R.drawable.device011, R.drawable.device012,
            R.drawable.device013, R.drawable.device014};
    private static final String[] ICON_NAMES_MS110_EU = {"device001_eu", "device003", "device004",
            "device005", "device006", "device007", "device008", "device009", "device010", "device011",
            "device012", "device013", "device014"};

    /**
     * Twelve-entry base, device003 to device014, from which the static block builds every regional
     * table by putting one regional icon in front.
     */
    private static final Integer[] ICONS_MS310 = {R.drawable.device003, R.drawable.device004,
            R.drawable.device005, R.drawable.device006, R.drawable.device007, R.drawable.device008,
            R.drawable.device009, R.drawable.device010, R.drawable.device011, R.drawable.device012,
            R.drawable.device013, R.drawable.device014};
    private static final String[] ICON_NAMES_MS310 = {"device003", "device004",
            "device005", "device006", "device007", "device008", "device009", "device010", "device011",
            "device012", "device013", "device014"};

    /**
     * Not final: these empty placeholders are replaced in the static block, which reads
     * ICONS_MS310 and ICON_NAMES_MS310. The block must therefore stay below those declarations, or
     * arrayToList would receive null.
     */
    private static Integer[] ICONS_MS310_US = {};
    private static Integer[] ICONS_MS310_AU = {};
    private static Integer[] ICONS_MS310_EU = {};
    private static Integer[] ICONS_MS310_UK = {};
    private static Integer[] ICONS_MS310_FR = {};
    private static Integer[] ICONS_MS310_IT = {};
    private static Integer[] ICONS_MS310R_IT = {};
    private static Integer[] ICONS_MS210R_IT = {};
    private static Integer[] ICONS_MS310R_CH = {};
    private static Integer[] ICONS_MSS210N = {};
    /**
     * Nine drawables in their own order, paired with ICON_NAMES_MSL110 below.
     */
    private static final Integer[] ICONS_MSL110 = {R.drawable.device036, R.drawable.device003, R.drawable.device016,
            R.drawable.device019, R.drawable.device004, R.drawable.device005, R.drawable.device018,
            R.drawable.device017, R.drawable.device015};
    private static String[] ICON_NAMES_MS310_US = {};
    private static String[] ICON_NAMES_MS310_AU = {};
    private static String[] ICON_NAMES_MS310_EU = {};
    private static String[] ICON_NAMES_MS310_UK = {};
    private static String[] ICON_NAMES_MS310_FR = {};
    private static String[] ICON_NAMES_MS310_IT = {};
    private static String[] ICON_NAMES_MS310R_IT = {};
    private static String[] ICON_NAMES_MS210R_IT = {};
    private static String[] ICON_NAMES_MS310R_CH = {};
    private static String[] ICON_NAMES_MSS210N = {};
    private static final String[] ICON_NAMES_MSL110 = {"device036", "device003", "device016",
            "device019", "device004", "device005", "device018", "device017", "device015"};

    static {
        // Both working lists start as copies of the twelve MS310 entries, and the block reuses
        // them for every region, changing only index 0 each time.
        List<Integer> list_ms310_us = arrayToList(ICONS_MS310);
        List<String> list_IconName_ms310_us = arrayToList(ICON_NAMES_MS310);

        // Inserting shifts the base entries right, so each regional table holds thirteen items:
        // the regional icon at index 0, then device003 through device014.
        list_ms310_us.add(0, R.drawable.device023);
        list_IconName_ms310_us.add(0, "device023");
        // The target array is empty, so toArray allocates a new array sized to the list; later set
        // calls on the list do not alter arrays already returned.
        ICONS_MS310_US = list_ms310_us.toArray(ICONS_MS310_US);
        ICON_NAMES_MS310_US = list_IconName_ms310_us.toArray(ICON_NAMES_MS310_US);

        // From here on set, not add, replaces index 0, so every later table also has thirteen
        // entries.
        list_ms310_us.set(0, R.drawable.device023_au);
        list_IconName_ms310_us.set(0, "device023_au");
        ICONS_MS310_AU = list_ms310_us.toArray(ICONS_MS310_AU);
        ICON_NAMES_MS310_AU = list_IconName_ms310_us.toArray(ICON_NAMES_MS310_AU);

        list_ms310_us.set(0, R.drawable.device024);
        list_IconName_ms310_us.set(0, "device024");
        ICONS_MS310_EU = list_ms310_us.toArray(ICONS_MS310_EU);
        ICON_NAMES_MS310_EU = list_IconName_ms310_us.toArray(ICON_NAMES_MS310_EU);

        list_ms310_us.set(0, R.drawable.device025);
        list_IconName_ms310_us.set(0, "device025");
        ICONS_MS310_UK = list_ms310_us.toArray(ICONS_MS310_UK);
        ICON_NAMES_MS310_UK = list_IconName_ms310_us.toArray(ICON_NAMES_MS310_UK);

        list_ms310_us.set(0, R.drawable.device023_fr);
        list_IconName_ms310_us.set(0, "device023_fr");
        ICONS_MS310_FR = list_ms310_us.toArray(ICONS_MS310_FR);
        ICON_NAMES_MS310_FR = list_IconName_ms310_us.toArray(ICON_NAMES_MS310_FR);

        list_ms310_us.set(0, R.drawable.device031_it);
        list_IconName_ms310_us.set(0, "device031_it");
        ICONS_MS310_IT = list_ms310_us.toArray(ICONS_MS310_IT);
        ICON_NAMES_MS310_IT = list_IconName_ms310_us.toArray(ICON_NAMES_MS310_IT);

        list_ms310_us.set(0, R.drawable.device045_it);
        list_IconName_ms310_us.set(0, "device045_it");
        ICONS_MS310R_IT = list_ms310_us.toArray(ICONS_MS310R_IT);
        ICON_NAMES_MS310R_IT = list_IconName_ms310_us.toArray(ICON_NAMES_MS310R_IT);

        list_ms310_us.set(0, R.drawable.device045_it);
        list_IconName_ms310_us.set(0, "device045_it");
        // Here the target already has thirteen slots, equal to the list size, so toArray copies
        // into that very array and returns it. ICONS_MS210R_IT and ICONS_MS310R_IT, and on the
        // next line their name arrays, end up as one shared object each, so writing into either
        // changes both.
        ICONS_MS210R_IT = list_ms310_us.toArray(ICONS_MS310R_IT);
        ICON_NAMES_MS210R_IT = list_IconName_ms310_us.toArray(ICON_NAMES_MS310R_IT);

        list_ms310_us.set(0, R.drawable.device049_ch);
        list_IconName_ms310_us.set(0, "device049_ch");
        ICONS_MS310R_CH = list_ms310_us.toArray(ICONS_MS310R_CH);
        ICON_NAMES_MS310R_CH = list_IconName_ms310_us.toArray(ICON_NAMES_MS310R_CH);

        // Each table gets its contents only from these set and toArray pairs. Adding a region
        // means another pair on both lists, done together so the Integer and String entries stay
        // at matching indexes.
        list_ms310_us.set(0, R.drawable.device065_uk);
        list_IconName_ms310_us.set(0, "device065_uk");
        ICONS_MSS210N = list_ms310_us.toArray(ICONS_MSS210N);
        ICON_NAMES_MSS210N = list_IconName_ms310_us.toArray(ICON_NAMES_MSS210N);
    }

    /**
     * Two drawables paired in the same order with ICON_NAMES_MSS810.
     */
    private static final Integer[] ICONS_MSS810 = {R.drawable.device_mss810_un, R.drawable.device036};
    private static final String[] ICON_NAMES_MSS810 = {"device_mss810_un", "device036"};

    /**
     * Preset returned for the name "bgl120a". It sets only naming, step 3, reset and done-button
     * texts, so its step-2, troubleshooting and not-find ids read 0. Its icons and iconNames stay
     * null, unlike unknown.
     */
    public static final DeviceType bgl120aus = new Builder()
            .models(DeviceModel.BGL120A)
            .region(DeviceRegion.US)
            .name(R.string.singleServicePwdBean)
            .namePlural(R.string.singleServicePwdBean)
            .icon(R.drawable.device059_un)
            .iconName("device059_un")
            .ssid(R.string.ssid_by_device_id_prefix)
            .ssidPrefix(R.string.ssid_prefix1)
            .defaultName(R.string.singleServicePwdBean)
            .step3Title(R.string.step_title_3)
            .step3Icon(R.drawable.device_step3)
            .step3Content(R.string.device_step3_content)
            .step3SecondaryBtn(R.string.not_find_device_fill_txt)
            .resetTitle(R.string.reset_title)
            .resetIcon(R.drawable.reset_un)
            .resetContent(R.string.singleServicePwdBeanSwitch_content)
            .nameDeviceContent(R.string.singleServicePwdBean)
            .doneBtn(R.string.done2)
            .build();


    /**
     * This constant is returned by find for "bhm110x".
     */
    public static final DeviceType bhm110x = new Builder()
            .models(DeviceModel.BHM110X)
            .region(DeviceRegion.US)
            .name(R.string.devices_medical_device_list)
            .namePlural(R.string.devices_medical_device_list)
            .icon(R.drawable.device_mts960_us)
            .iconName("device_mts960_us")
            .defaultName(R.string.devices_medical_device_list)
            .ssid(R.string.token_sweet_mts960)
            .ssidPrefix(R.string.mts960_ssid_prefix)
            .step2Title(R.string.remove_title)
            .step2TitlePlaceholder(R.string.mts960_connect_title_placeholder)
            .step2Icon(R.drawable.device_mts960_step2)
            .step2Content(R.string.mts960_connect_content)
            .step3Title(R.string.step_title_3)
            .step3Icon(R.drawable.device_mts960_step3)
            .step3Content(R.string.mts960_connect_step3_content)
            .step3SecondaryBtn(R.string.mts960_connect_step3_secondary)
            .resetTitle(R.string.device_hard_reset)
            .resetIcon(R.drawable.reset_mts960)
            .resetContent(R.string.mts960_reset_content)
            .tsStep1Title(R.string.home_route_scan)
            .tsStep1Content(R.string.mts960_add_content)
            .tsStep2Title(R.string.mts960_reset_title)
            .tsStep2Content(R.string.mts960_reset_content)
            .tsStep3Title(R.string.button_title_done)
            .nameDeviceContent(R.string.devices_medical_device_list)
            .build();

    /**
     * Fills the one DeviceType made in the constructor; every method writes straight into it, and
     * build returns that same object without copying or validating. Reusing a Builder after build
     * would keep changing the already built preset, so each preset starts from a fresh new
     * Builder().
     */
    static class Builder {
        DeviceType type;

        public Builder() {
            type = new DeviceType();
        }

        /**
         * Arrays.asList wraps the varargs array as a fixed-size list; calling models() with no
         * arguments stores an empty list, on which getType throws IndexOutOfBoundsException.
         */
        Builder models(DeviceModel... models) {
            type.models = Arrays.asList(models);
            return this;
        }

        Builder region(DeviceRegion region) {
            type.region = region;
            return this;
        }

        Builder showType(String showType) {
            type.showType = showType;
            return this;
        }

        /**
         * Copies name into names only while names is still 0, so order matters. name(B) alone
         * leaves B in both; names(A).name(B) keeps A in names; and a second name(C) changes name
         * but leaves names at B, since names is no longer 0.
         */
        Builder name(@StringRes int name) {
            type.name = name;
            if (type.names == 0) {
                type.names = name;
            }
            return this;
        }

        Builder names(@StringRes int names) {
            type.names = names;
            return this;
        }


        Builder namePlural(@StringRes int namePlural) {
            type.namePlural = namePlural;
            return this;
        }

        Builder icon(@DrawableRes int icon) {
            type.icon = icon;
            return this;
        }

        Builder iconName(String iconName) {
            type.iconName = iconName;
            return this;
        }

        Builder icons(Integer[] icons) {
            type.icons = icons;
            return this;
        }

        Builder iconNames(String[] iconNames) {
            type.iconNames = iconNames;
            return this;
        }

        Builder defaultName(@StringRes int defaultName) {
            type.defaultName = defaultName;
            return this;
        }

        Builder ssid(@StringRes int ssid) {
            type.ssid = ssid;
            return this;
        }

        Builder ssidPrefix(@StringRes int ssidPrefix) {
            type.ssidPrefix = ssidPrefix;
            return this;
        }

        Builder step2Title(@StringRes int step2Title) {
            type.step2Title = step2Title;
            return this;
        }

        Builder step2TitlePlaceholder(@StringRes int step2TitlePlaceholder) {
            type.step2TitlePlaceholder = step2TitlePlaceholder;
            return this;
        }

        Builder step2Icon(@DrawableRes int step2Icon) {
            type.step2Icon = step2Icon;
            return this;
        }

        Builder step2Content(@StringRes int step2Content) {
            type.step2Content = step2Content;
            return this;
        }

        Builder step2Note(@StringRes int step2Note) {
            type.step2Note = step2Note;
            return this;
        }

        Builder step2BtnText(@StringRes int step2BtnText) {
            type.step2BtnText = step2BtnText;
            return this;
        }

        Builder step2BtnOther(@StringRes int step2BtnOther) {
            type.step2BtnOther = step2BtnOther;
            return this;
        }

        Builder step2SecondaryBtn(@StringRes int step2SecondaryBtn) {
            type.step2SecondaryBtn = step2SecondaryBtn;
            return this;
        }

        Builder step2SecondaryBtnRed(@StringRes int step2SecondaryBtnRed) {
            type.step2SecondaryBtnRed = step2SecondaryBtnRed;
            return this;
        }

        Builder step3Title(@StringRes int step3Title) {
            type.step3Title = step3Title;
            return this;
        }

        Builder step3Icon(@DrawableRes int step3Icon) {
            type.step3Icon = step3Icon;
            return this;
        }

        Builder step3Content(@StringRes int step3Content) {
            type.step3Content = step3Content;
            return this;
        }

        /**
         * Stores the varargs array itself; calling it with no arguments sets an empty array rather
         * than leaving null.
         */
        Builder step3ContentFill(Fill... fills) {
            type.step3ContentFill = fills;
            return this;
        }

        Builder step3Note(@StringRes int step3Note) {
            type.step3Note = step3Note;
            return this;
        }

        Builder step3Btn(@StringRes int step3Btn) {
            type.step3Btn = step3Btn;
            return this;
        }

        Builder step3SecondaryBtn(@StringRes int step3SecondaryBtn) {
            type.step3SecondaryBtn = step3SecondaryBtn;
            return this;
        }

        Builder step3SecondaryBtnRed(@StringRes int step3SecondaryBtnRed) {
            type.step3SecondaryBtnRed = step3SecondaryBtnRed;
            return this;
        }

        Builder notFindContentFillTxt(@StringRes int notFindContentFillTxt) {
            type.notFindContentFillTxt = notFindContentFillTxt;
            return this;
        }

        /**
         * Writes the notFindContentToFeedBackClick field despite this method's different name.
         */
        Builder notFindContentToSupportClick(int notFindContentToSupportClick) {
            type.notFindContentToFeedBackClick = notFindContentToSupportClick;
            return this;
        }

        Builder notFindContentFillTxtStrengths(Step.Strength... notFindContentFillTxtStrengths) {
            type.notFindContentFillTxtStrengths = notFindContentFillTxtStrengths;
            return this;
        }

        Builder waterProofIcon(@DrawableRes int waterProofIcon) {
            type.waterProofIcon = waterProofIcon;
            return this;
        }

        public Builder doneBtn(@StringRes int doneBtn) {
            type.doneBtn = doneBtn;
            return this;
        }

        Builder resetTitle(@StringRes int resetTitle) {
            type.resetTitle = resetTitle;
            return this;
        }

        Builder resetIcon(@DrawableRes int resetIcon) {
            type.resetIcon = resetIcon;
            return this;
        }

        Builder resetContent(@StringRes int resetContent) {
            type.resetContent = resetContent;
            return this;
        }

        Builder resetContentFill(Fill... fills) {
            type.resetContentFill = fills;
            return this;
        }

        Builder almostDoneSecondBtn(@StringRes int almostDoneSecondBtn) {
            type.almostDoneSecondBtn = almostDoneSecondBtn;
            return this;
        }

        /**
         * Stores the reference as given, so this type points at the live hub object and sees any
         * later change to it.
         */
        Builder hub(DeviceType hub) {
            this.type.hub = hub;
            return this;
        }

        Builder nameDeviceContent(@StringRes int nameDeviceContent) {
            type.nameDeviceContent = nameDeviceContent;
            return this;
        }

        @Deprecated
        Builder connectingIcon(@DrawableRes int connectingIcon) {
            type.connectingIcon = connectingIcon;
            return this;
        }

        @Deprecated
        Builder connectTitle(@StringRes int connectTitle) {
            type.connectTitle = connectTitle;
            return this;
        }

        @Deprecated
        Builder connectDesc(@StringRes int connectDesc) {
            type.connectDesc = connectDesc;
            return this;
        }

        @Deprecated
        Builder connectIcon(@DrawableRes int connectIcon) {
            type.connectIcon = connectIcon;
            return this;
        }

        @Deprecated
        Builder doneIcon(@DrawableRes int doneIcon) {
            type.doneIcon = doneIcon;
            return this;
        }

        /**
         * Each entry is an array resource id; with no arguments the field becomes an empty array,
         * and if this is never called it stays null.
         */
        Builder labels(@ArrayRes int... labels) {
            type.labels = labels;
            return this;
        }

        Builder tsStep1Title(int tsStep1Title) {
            type.tsStep1Title = tsStep1Title;
            return this;
        }

        Builder tsStep1Content(int tsStep1Content) {
            type.tsStep1Content = tsStep1Content;
            return this;
        }

        Builder tsStep2Title(int tsStep2Title) {
            type.tsStep2Title = tsStep2Title;
            return this;
        }

        Builder tsStep2Content(int tsStep2Content) {
            type.tsStep2Content = tsStep2Content;
            return this;
        }

        Builder tsStep3Title(int tsStep3Title) {
            type.tsStep3Title = tsStep3Title;
            return this;
        }

        @Deprecated
        Builder checkMoreContent(int checkMoreContent) {
            type.checkMoreContent = checkMoreContent;
            return this;
        }

        @Deprecated
        Builder failStr1(int failStr1) {
            type.failStr1 = failStr1;
            return this;
        }

        @Deprecated
        Builder failStr2(int failStr2) {
            type.failStr2 = failStr2;
            return this;
        }

        @Deprecated
        Builder failStr3(int failStr3) {
            type.failStr3 = failStr3;
            return this;
        }

        @Deprecated
        Builder failStr4(int failStr4) {
            type.failStr4 = failStr4;
            return this;
        }

        @Deprecated
        Builder failStr5(int failStr5) {
            type.failStr5 = failStr5;
            return this;
        }

        @Deprecated
        Builder bindingIcon(int bindingIcon) {
            type.bindingIcon = bindingIcon;
            return this;
        }

        Builder notFindTitle(int notFindTitle) {
            type.notFindTitle = notFindTitle;
            return this;
        }

        Builder notFindContent(int notFindContent) {
            type.notFindContent = notFindContent;
            return this;
        }

        Builder notFindContentClick(int notFindContentClick) {
            type.notFindContentClick = notFindContentClick;
            return this;
        }

        Builder toggleAllOff(int toggleAllOff) {
            type.toggleAllOff = toggleAllOff;
            return this;
        }

        Builder toggleOneOn(int toggleOneOn) {
            type.toggleOneOn = toggleOneOn;
            return this;
        }

        Builder toggleTwoOn(int toggleTwoOn) {
            type.toggleTwoOn = toggleTwoOn;
            return this;
        }

        Builder toggleAllOn(int toggleAllOn) {
            type.toggleAllOn = toggleAllOn;
            return this;
        }

        /**
         * Returns the builder's own instance with no checks, so any id not set stays 0 and any
         * reference stays null.
         */
        public DeviceType build() {
            return type;
        }

    }

    /**
     * Identity short-circuits first. Otherwise two types match only on models, the deprecated
     * connectingIcon, region, name and iconName; steps, icons and the other ids are ignored. A
     * null models list on the other object fails even if this one's is null too. For example,
     * bgl120aus and bhm110x already differ on models, while two objects with BGL120A, US,
     * singleServicePwdBean, device059_un and connectingIcon 0 are equal even if their reset texts
     * differ.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof DeviceType)) {
            return false;
        }
        DeviceType other = (DeviceType) obj;
        boolean sameModels = other.getModels() != null && other.getModels().equals(models);
        boolean sameConnectingIcon = other.getConnectingIcon() == connectingIcon;
        // With == on both sides, this reduces to other.getRegion() == region, where two nulls
        // count as equal.
        boolean sameRegion = other.getRegion() == null && region == null
                || other.getRegion() != null && region != null && other.getRegion() == region;
        boolean sameName = other.getName() == name;
        boolean sameIconName = other.getIconName() == null && iconName == null
                || other.getIconName() != null && other.getIconName().equals(iconName);
        return sameModels && sameConnectingIcon && sameRegion && sameName && sameIconName;
    }

    /**
     * Prints only the models list, so presets sharing models print alike.
     */
    @Override
    public String toString() {
        return "DeviceType{" +
                "models=" + models +
                '}';
    }

    /**
     * Returns the first model. It throws NullPointerException if models was never set and
     * IndexOutOfBoundsException if the list is empty; each preset here sets exactly one model.
     */
    public DeviceModel getType() {
        return models.get(0);
    }

    /**
     * Returns the stored list itself, not a copy; for Builder-made types it is fixed size.
     */
    public List<DeviceModel> getModels() {
        return models;
    }

    public DeviceRegion getRegion() {
        return region;
    }

    public String getShowType() {
        return showType;
    }

    /**
     * A value of 0 means no name resource was set; each preset here sets one.
     */
    public int getName() {
        return name;
    }

    public int getNamePlural() {
        return namePlural;
    }

    public int getIcon() {
        return icon;
    }

    public String getIconName() {
        return iconName;
    }

    /**
     * Returns the array field itself, so writing into it changes the shared table for every preset
     * holding it; it is null for bgl120aus and bhm110x.
     */
    public Integer[] getIcons() {
        return icons;
    }

    public String[] getIconNames() {
        return iconNames;
    }

    public int getDefaultName() {
        return defaultName;
    }

    public int getSsid() {
        return ssid;
    }

    public int getSsidPrefix() {
        return ssidPrefix;
    }

    /**
     * A value of 0 means the preset set no step-2 title; bgl120aus is one such case, since it sets
     * no step-2 values.
     */
    public int getStep2Title() {
        return step2Title;
    }

    public int getStep2TitlePlaceholder() {
        return step2TitlePlaceholder;
    }

    public int getStep2Icon() {
        return step2Icon;
    }

    public int getStep2Content() {
        return step2Content;
    }

    @Deprecated
    public int getStep2Hint() {
        return step2Hint;
    }

    public int getStep2Note() {
        return step2Note;
    }

    public int getStep2BtnText() {
        return step2BtnText;
    }

    public int getStep2BtnOther() {
        return step2BtnOther;
    }

    public int getStep2SecondaryBtn() {
        return step2SecondaryBtn;
    }

    public int getStep2SecondaryBtnRed() {
        return step2SecondaryBtnRed;
    }

    public int getStep3Title() {
        return step3Title;
    }

    public int getStep3Icon() {
        return step3Icon;
    }

    public int getStep3Content() {
        return step3Content;
    }

    /**
     * Null unless set; neither preset here sets it.
     */
    public Fill[] getStep3ContentFill() {
        return step3ContentFill;
    }

    public int getStep3Note() {
        return step3Note;
    }

    public int getStep3Btn() {
        return step3Btn;
    }

    public int getStep3SecondaryBtn() {
        return step3SecondaryBtn;
    }

    public int getStep3SecondaryBtnRed() {
        return step3SecondaryBtnRed;
    }

    public int getNotFindContentFillTxt() {
        return notFindContentFillTxt;
    }

    public int getNotFindContentToFeedBackClick() {
        return notFindContentToFeedBackClick;
    }

    public Step.Strength[] getNotFindContentFillTxtStrengths() {
        return notFindContentFillTxtStrengths;
    }

    public int getWaterProofIcon() {
        return waterProofIcon;
    }

    public int getDoneBtn() {
        return doneBtn;
    }

    public int getResetTitle() {
        return resetTitle;
    }

    public int getResetIcon() {
        return resetIcon;
    }

    public int getResetContent() {
        return resetContent;
    }

    public Fill[] getResetContentFill() {
        return resetContentFill;
    }

    public int getAlmostDoneSecondBtn() {
        return almostDoneSecondBtn;
    }

    /**
     * Null for every preset defined here.
     */
    public DeviceType getHub() {
        return hub;
    }

    public int getTsStep1Title() {
        return tsStep1Title;
    }

    public int getTsStep1Content() {
        return tsStep1Content;
    }

    public int getTsStep2Title() {
        return tsStep2Title;
    }

    public int getTsStep2Content() {
        return tsStep2Content;
    }

    public int getTsStep3Title() {
        return tsStep3Title;
    }

    public int getNameDeviceContent() {
        return nameDeviceContent;
    }

    public int[] getLabels() {
        return labels;
    }

    /**
     * Stays 0 unless setBonjourType was called.
     */
    public int getBonjourType() {
        return bonjourType;
    }

    /**
     * 未匹配到设备提示
     */
    public int getNotFindTitle() {
        return notFindTitle;
    }

    /**
     * Reads 0 for the presets here; only the Builder and setNotFindContent write it.
     */
    public int getNotFindContent() {
        return notFindContent;
    }

    public int getNotFindContentClick() {
        return notFindContentClick;
    }

    public int getToggleAllOff() {
        return toggleAllOff;
    }

    public int getToggleOneOn() {
        return toggleOneOn;
    }

    public int getToggleTwoOn() {
        return toggleTwoOn;
    }

    public int getToggleAllOn() {
        return toggleAllOn;
    }

    /**
     * Still read by equals, so changing it through setConnectingIcon changes which types compare
     * equal.
     */
    @Deprecated
    public int getConnectingIcon() {
        return connectingIcon;
    }

    @Deprecated
    public int getConnectTitle() {
        return connectTitle;
    }

    @Deprecated
    public int getConnectDesc() {
        return connectDesc;
    }

    @Deprecated
    public int getConnectIcon() {
        return connectIcon;
    }

    @Deprecated
    public int getDoneIcon() {
        return doneIcon;
    }

    @Deprecated
    public int getSsidTemplate() {
        return ssidTemplate;
    }

    @Deprecated
    public int getBindingIcon() {
        return bindingIcon;
    }

    @Deprecated
    public int getFailStr1() {
        return failStr1;
    }

    @Deprecated
    public int getFailStr2() {
        return failStr2;
    }

    @Deprecated
    public int getFailStr3() {
        return failStr3;
    }

    @Deprecated
    public int getFailStr4() {
        return failStr4;
    }

    @Deprecated
    public int getFailStr5() {
        return failStr5;
    }

    @Deprecated
    public int getCheckMoreContent() {
        return checkMoreContent;
    }

    /**
     * Replaces the list read by equals, toString and getType; on a shared preset the change
     * reaches every holder of it.
     */
    public void setModels(List<DeviceModel> models) {
        this.models = models;
    }

    public void setRegion(DeviceRegion region) {
        this.region = region;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    /**
     * Unlike Builder.name, this does not touch names.
     */
    public void setName(int name) {
        this.name = name;
    }

    public void setNamePlural(int namePlural) {
        this.namePlural = namePlural;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setIcons(Integer[] icons) {
        this.icons = icons;
    }

    public void setIconNames(String[] iconNames) {
        this.iconNames = iconNames;
    }

    public void setDefaultName(int defaultName) {
        this.defaultName = defaultName;
    }

    public void setSsid(int ssid) {
        this.ssid = ssid;
    }

    public void setSsidPrefix(int ssidPrefix) {
        this.ssidPrefix = ssidPrefix;
    }

    public void setStep2Title(int step2Title) {
        this.step2Title = step2Title;
    }

    public void setStep2TitlePlaceholder(int step2TitlePlaceholder) {
        this.step2TitlePlaceholder = step2TitlePlaceholder;
    }

    public void setStep2Icon(int step2Icon) {
        this.step2Icon = step2Icon;
    }

    public void setStep2Content(int step2Content) {
        this.step2Content = step2Content;
    }

    @Deprecated
    public void setStep2Hint(int step2Hint) {
        this.step2Hint = step2Hint;
    }

    public void setStep2Note(int step2Note) {
        this.step2Note = step2Note;
    }

    public void setStep2BtnText(int step2BtnText) {
        this.step2BtnText = step2BtnText;
    }

    public void setStep2BtnOther(int step2BtnOther) {
        this.step2BtnOther = step2BtnOther;
    }

    public void setStep2SecondaryBtn(int step2SecondaryBtn) {
        this.step2SecondaryBtn = step2SecondaryBtn;
    }

    public void setStep2SecondaryBtnRed(int step2SecondaryBtnRed) {
        this.step2SecondaryBtnRed = step2SecondaryBtnRed;
    }

    public void setStep3Title(int step3Title) {
        this.step3Title = step3Title;
    }

    public void setStep3Icon(int step3Icon) {
        this.step3Icon = step3Icon;
    }

    public void setStep3Content(int step3Content) {
        this.step3Content = step3Content;
    }

    public void setStep3ContentFill(Fill[] step3ContentFill) {
        this.step3ContentFill = step3ContentFill;
    }

    public void setStep3Note(int step3Note) {
        this.step3Note = step3Note;
    }

    public void setStep3Btn(int step3Btn) {
        this.step3Btn = step3Btn;
    }

    public void setStep3SecondaryBtn(int step3SecondaryBtn) {
        this.step3SecondaryBtn = step3SecondaryBtn;
    }

    public void setStep3SecondaryBtnRed(int step3SecondaryBtnRed) {
        this.step3SecondaryBtnRed = step3SecondaryBtnRed;
    }

    public void setNotFindContentFillTxt(int notFindContentFillTxt) {
        this.notFindContentFillTxt = notFindContentFillTxt;
    }

    public void setNotFindContentToFeedBackClick(int notFindContentToFeedBackClick) {
        this.notFindContentToFeedBackClick = notFindContentToFeedBackClick;
    }

    public void setNotFindContentFillTxtStrengths(Step.Strength[] notFindContentFillTxtStrengths) {
        this.notFindContentFillTxtStrengths = notFindContentFillTxtStrengths;
    }

    public void setWaterProofIcon(int waterProofIcon) {
        this.waterProofIcon = waterProofIcon;
    }

    public void setDoneBtn(int doneBtn) {
        this.doneBtn = doneBtn;
    }

    public void setResetTitle(int resetTitle) {
        this.resetTitle = resetTitle;
    }

    public void setResetIcon(int resetIcon) {
        this.resetIcon = resetIcon;
    }

    public void setResetContent(int resetContent) {
        this.resetContent = resetContent;
    }

    /**
     * Varargs form, unlike setStep3ContentFill, so setResetContentFill() with no arguments stores
     * an empty array.
     */
    public void setResetContentFill(Fill... resetContentFill) {
        this.resetContentFill = resetContentFill;
    }

    public void setAlmostDoneSecondBtn(int almostDoneSecondBtn) {
        this.almostDoneSecondBtn = almostDoneSecondBtn;
    }

    public void setHub(DeviceType hub) {
        this.hub = hub;
    }

    public void setNameDeviceContent(int nameDeviceContent) {
        this.nameDeviceContent = nameDeviceContent;
    }

    public void setTsStep1Title(int tsStep1Title) {
        this.tsStep1Title = tsStep1Title;
    }

    public void setTsStep1Content(int tsStep1Content) {
        this.tsStep1Content = tsStep1Content;
    }

    public void setTsStep2Title(int tsStep2Title) {
        this.tsStep2Title = tsStep2Title;
    }

    public void setTsStep2Content(int tsStep2Content) {
        this.tsStep2Content = tsStep2Content;
    }

    public void setTsStep3Title(int tsStep3Title) {
        this.tsStep3Title = tsStep3Title;
    }

    public void setLabels(int[] labels) {
        this.labels = labels;
    }

    public void setBonjourType(int bonjourType) {
        this.bonjourType = bonjourType;
    }

    public void setNotFindTitle(int notFindTitle) {
        this.notFindTitle = notFindTitle;
    }

    public void setNotFindContent(int notFindContent) {
        this.notFindContent = notFindContent;
    }

    public void setNotFindContentClick(int notFindContentClick) {
        this.notFindContentClick = notFindContentClick;
    }

    public void setToggleAllOff(int toggleAllOff) {
        this.toggleAllOff = toggleAllOff;
    }

    public void setToggleOneOn(int toggleOneOn) {
        this.toggleOneOn = toggleOneOn;
    }

    public void setToggleTwoOn(int toggleTwoOn) {
        this.toggleTwoOn = toggleTwoOn;
    }

    public void setToggleAllOn(int toggleAllOn) {
        this.toggleAllOn = toggleAllOn;
    }

    @Deprecated
    public void setConnectingIcon(int connectingIcon) {
        this.connectingIcon = connectingIcon;
    }

    @Deprecated
    public void setConnectTitle(int connectTitle) {
        this.connectTitle = connectTitle;
    }

    @Deprecated
    public void setConnectDesc(int connectDesc) {
        this.connectDesc = connectDesc;
    }

    @Deprecated
    public void setConnectIcon(int connectIcon) {
        this.connectIcon = connectIcon;
    }

    @Deprecated
    public void setDoneIcon(int doneIcon) {
        this.doneIcon = doneIcon;
    }

    @Deprecated
    public void setSsidTemplate(int ssidTemplate) {
        this.ssidTemplate = ssidTemplate;
    }

    @Deprecated
    public void setBindingIcon(int bindingIcon) {
        this.bindingIcon = bindingIcon;
    }

    @Deprecated
    public void setFailStr1(int failStr1) {
        this.failStr1 = failStr1;
    }

    @Deprecated
    public void setFailStr2(int failStr2) {
        this.failStr2 = failStr2;
    }

    @Deprecated
    public void setFailStr3(int failStr3) {
        this.failStr3 = failStr3;
    }

    @Deprecated
    public void setFailStr4(int failStr4) {
        this.failStr4 = failStr4;
    }

    @Deprecated
    public void setFailStr5(int failStr5) {
        this.failStr5 = failStr5;
    }

    @Deprecated
    public void setCheckMoreContent(int checkMoreContent) {
        this.checkMoreContent = checkMoreContent;
    }

    /**
     * Holds a string resource id, an optional color resource and an optional StringUtils click
     * listener; all three are final, and the one-argument constructor leaves both the color and
     * the listener null.
     */
    public static class Fill implements Serializable {
        @StringRes
        private final int fillTxtRes;
        /**
         * Boxed so that null can mean no color was given.
         */
        private final Integer strengthColorRes;
        private final StringUtils.OnStrengthenClickListener onClickListener;

        public Fill(@StringRes int fillTxtRes) {
            this.fillTxtRes = fillTxtRes;
            this.strengthColorRes = null;
            this.onClickListener = null;
        }

        public Fill(@StringRes int fillTxtRes, @ColorRes @Nullable Integer strengthColorRes, StringUtils.OnStrengthenClickListener onClickListener) {
            this.fillTxtRes = fillTxtRes;
            this.strengthColorRes = strengthColorRes;
            this.onClickListener = onClickListener;
        }

        public int getFillTxtRes() {
            return fillTxtRes;
        }

        /**
         * Null for Fills made with the one-argument constructor.
         */
        public StringUtils.OnStrengthenClickListener getOnClickListener() {
            return onClickListener;
        }

        /**
         * Null for Fills made with the one-argument constructor, or when null was passed as the
         * color.
         */
        public Integer getStrengthColorRes() {
            return strengthColorRes;
        }
    }

    /**
     * Adds no state or behavior to the one-argument Fill; it differs from Fill only in its runtime
     * class.
     */
    public static class DefaultFill extends Fill {
        public DefaultFill(@StringRes int fillTxtRes) {
            super(fillTxtRes);
        }
    }
}
