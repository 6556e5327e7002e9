/*
 * Holds a table of named int constants, one per field, with no methods or mutable state. Callers
 * read a field by name and get back a fixed hex value; nothing here looks anything up or changes
 * at run time. Each initializer is a literal, so each field is a compile-time constant that javac
 * copies into any class that reads it. The class is final and its only constructor is private, so
 * it is never subclassed or instantiated and serves purely as a namespace for these values.
 */
package com.dalbetix.framework_base;

/**
 * The '$' is a legal character in a Java identifier, so this top-level class is referenced in
 * source exactly as R$color, with no nesting. Marking it final, together with the private
 * constructor below, leaves static field access as the only way to use it.
 */
public final class R$color {
    /**
     * This is the lowest value in the table. In decimal 0x7f060000 is 2,131,099,648, which is
     * below Integer.MAX_VALUE, so it is positive and signed int comparison agrees with the hex
     * order. Every value here shares the upper half 0x7f06 and differs only in the low 16 bits,
     * which grow down the listing.
     */
    public static final int BBSolar_blockBackgroundColor = 0x7f060000;
    public static final int BBSolar_buttonBackgroundColorDisable = 0x7f060001;
    public static final int BBSolar_buttonBackgroundColorEnable = 0x7f060002;
    public static final int BBSolar_buttonTextColorDisable = 0x7f060003;
    public static final int BBSolar_buttonTextColorEnable = 0x7f060004;
    public static final int BBSolar_buttonWarningBackgroundColorEnable = 0x7f060005;
    public static final int BBSolar_buttonWarningTextColorEnable = 0x7f060006;
    /**
     * Fields in this first prefixed group keep the table's name order. contentViewBackgroundColor
     * sorts after buttonWarningTextColorEnable because 'c' follows 'b', so its value, 0x7f060007,
     * is one above 0x7f060006.
     */
    public static final int BBSolar_contentViewBackgroundColor = 0x7f060007;
    public static final int BBSolar_offlineCoverBackgroundColor = 0x7f060008;
    /**
     * The numeric suffixes sort as text, not as numbers. "100" comes before "30" because '1' sorts
     * before '3', so ...100 holds 0x7f060009, ...30 holds 0x7f06000a and ...60 holds 0x7f06000b.
     * Code that picks one of these by a percentage must name the field directly rather than derive
     * it from the suffix.
     */
    public static final int BBSolar_placeholderTextColor100 = 0x7f060009;
    public static final int BBSolar_placeholderTextColor30 = 0x7f06000a;
    public static final int BBSolar_placeholderTextColor60 = 0x7f06000b;
    /**
     * Because the initializer is a literal, javac inlines 0x7f06000c into each class that reads
     * this field. If the value here changes, classes compiled against the old one keep the old
     * number until they are recompiled. The same holds for every field in this class.
     */
    public static final int BBSolar_primaryColor = 0x7f06000c;
    public static final int BBSolar_primaryTextColor = 0x7f06000d;
    public static final int BBSolar_secondaryTextColor = 0x7f06000e;
    public static final int BBSolar_shortButtonBackgroundColor = 0x7f06000f;
    /**
     * Disable and Off for the thumb are separate fields with distinct values, 0x7f060010 and
     * 0x7f060011. The two track states, Off and On, sort in that order because 'f' precedes 'n',
     * giving 0x7f060012 and 0x7f060013.
     */
    public static final int BBSolar_switchButtonThumbColorDisable = 0x7f060010;
    public static final int BBSolar_switchButtonThumbColorOff = 0x7f060011;
    public static final int BBSolar_switchButtonTrackBackgroundColorOff = 0x7f060012;
    public static final int BBSolar_switchButtonTrackBackgroundColorOn = 0x7f060013;
    public static final int BBSolar_titleBarBackgroundColor = 0x7f060014;
    /**
     * titleColor follows titleBarBackgroundColor because 'B' (0x42) sorts before 'C' (0x43). This
     * closes the first prefixed group at 0x7f060015, which is 21 above its first entry.
     */
    public static final int BBSolar_titleColor = 0x7f060015;
    /**
     * The text after the underscore is part of the name only and is not the value. This field
     * holds 0x7f060016, whose low half is 22, and has no numeric link to its suffix. Within the
     * group, suffixes sort as text, so '1' entries precede '2', and digits precede letters.
     */
    public static final int ColorConstant_102B01 = 0x7f060016;
    public static final int ColorConstant_1FDB89 = 0x7f060017;
    public static final int ColorConstant_2876F8 = 0x7f060018;
    public static final int ColorConstant_333333 = 0x7f060019;
    public static final int ColorConstant_7A7A7A = 0x7f06001a;
    public static final int ColorConstant_7E7E7E = 0x7f06001b;
    public static final int ColorConstant_A0A0A0 = 0x7f06001c;
    public static final int ColorConstant_ADADAD = 0x7f06001d;
    /**
     * The plain name and its _30 and _60 forms are three distinct constants, 0x7f06001d,
     * 0x7f06001e and 0x7f06001f. The plain name comes first because a shorter name that is a
     * prefix of a longer one sorts ahead of it.
     */
    public static final int ColorConstant_ADADAD_30 = 0x7f06001e;
    public static final int ColorConstant_ADADAD_60 = 0x7f06001f;
    public static final int ColorConstant_BCBCBC = 0x7f060020;
    public static final int ColorConstant_D3D3D3 = 0x7f060021;
    public static final int ColorConstant_DBF3E6 = 0x7f060022;
    public static final int ColorConstant_DDEAFF = 0x7f060023;
    public static final int ColorConstant_E9E9E9_60 = 0x7f060024;
    public static final int ColorConstant_F4F4F4 = 0x7f060025;
    public static final int ColorConstant_F6F8F6 = 0x7f060026;
    public static final int ColorConstant_F6F8F6_60 = 0x7f060027;
    /**
     * FF7A38 precedes FFA82D because '7' (0x37) sorts before 'A' (0x41). That places FF7A38 at
     * 0x7f060028 and FFA82D at 0x7f06002a, each followed by its own _20 entry.
     */
    public static final int ColorConstant_FF7A38 = 0x7f060028;
    public static final int ColorConstant_FF7A38_20 = 0x7f060029;
    public static final int ColorConstant_FFA82D = 0x7f06002a;
    public static final int ColorConstant_FFA82D_20 = 0x7f06002b;
    /**
     * ColorConstant_TRANSPARENT, color_transparent and zxing_transparent share a word but hold
     * three different values: 0x7f06002c, 0x7f0600a1 and 0x7f060340. A comparison with == tells
     * them apart, so code must use the specific field it means.
     */
    public static final int ColorConstant_TRANSPARENT = 0x7f06002c;
    public static final int ColorConstant_WHITE = 0x7f06002d;
    /**
     * This second prefixed group has the same 22 suffixes as the first, in the same order. Each
     * value here is exactly 0x2e (46) above its counterpart in the first group, for example
     * titleColor is 0x7f060015 there and 0x7f060043 here. That gap follows only from the current
     * contents, so code should name the field directly and not add an offset.
     */
    public static final int Meross_blockBackgroundColor = 0x7f06002e;
    public static final int Meross_buttonBackgroundColorDisable = 0x7f06002f;
    public static final int Meross_buttonBackgroundColorEnable = 0x7f060030;
    public static final int Meross_buttonTextColorDisable = 0x7f060031;
    public static final int Meross_buttonTextColorEnable = 0x7f060032;
    public static final int Meross_buttonWarningBackgroundColorEnable = 0x7f060033;
    public static final int Meross_buttonWarningTextColorEnable = 0x7f060034;
    public static final int Meross_contentViewBackgroundColor = 0x7f060035;
    public static final int Meross_offlineCoverBackgroundColor = 0x7f060036;
    public static final int Meross_placeholderTextColor100 = 0x7f060037;
    public static final int Meross_placeholderTextColor30 = 0x7f060038;
    public static final int Meross_placeholderTextColor60 = 0x7f060039;
    public static final int Meross_primaryColor = 0x7f06003a;
    public static final int Meross_primaryTextColor = 0x7f06003b;
    public static final int Meross_secondaryTextColor = 0x7f06003c;
    public static final int Meross_shortButtonBackgroundColor = 0x7f06003d;
    public static final int Meross_switchButtonThumbColorDisable = 0x7f06003e;
    public static final int Meross_switchButtonThumbColorOff = 0x7f06003f;
    public static final int Meross_switchButtonTrackBackgroundColorOff = 0x7f060040;
    public static final int Meross_switchButtonTrackBackgroundColorOn = 0x7f060041;
    public static final int Meross_titleBarBackgroundColor = 0x7f060042;
    public static final int Meross_titleColor = 0x7f060043;
    /**
     * Lowercase names start here because uppercase letters sort before lowercase ones: 'M' is 0x4d
     * and 'a' is 0x61. So every capitalized name in the table has a smaller value than every
     * lowercase one. The first lowercase entry takes 0x7f060044, the next value after the previous
     * group's 0x7f060043.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f060044;
    public static final int abc_background_cache_hint_selector_material_light = 0x7f060045;
    public static final int abc_btn_colored_borderless_text_material = 0x7f060046;
    public static final int abc_btn_colored_text_material = 0x7f060047;
    public static final int abc_color_highlight_material = 0x7f060048;
    public static final int abc_decor_view_status_guard = 0x7f060049;
    public static final int abc_decor_view_status_guard_light = 0x7f06004a;
    public static final int abc_hint_foreground_material_dark = 0x7f06004b;
    public static final int abc_hint_foreground_material_light = 0x7f06004c;
    /**
     * disable_only sorts before material because 'd' precedes 'm'. So for each theme the
     * disable_only value is two below the matching plain form, for example 0x7f06004d and
     * 0x7f06004f for dark.
     */
    public static final int abc_primary_text_disable_only_material_dark = 0x7f06004d;
    public static final int abc_primary_text_disable_only_material_light = 0x7f06004e;
    public static final int abc_primary_text_material_dark = 0x7f06004f;
    public static final int abc_primary_text_material_light = 0x7f060050;
    /**
     * abc_search_url_text comes before its _normal, _pressed and _selected forms because it is
     * their common prefix. These four are consecutive, from 0x7f060051 to 0x7f060054.
     */
    public static final int abc_search_url_text = 0x7f060051;
    public static final int abc_search_url_text_normal = 0x7f060052;
    public static final int abc_search_url_text_pressed = 0x7f060053;
    public static final int abc_search_url_text_selected = 0x7f060054;
    public static final int abc_secondary_text_material_dark = 0x7f060055;
    public static final int abc_secondary_text_material_light = 0x7f060056;
    public static final int abc_tint_btn_checkable = 0x7f060057;
    public static final int abc_tint_default = 0x7f060058;
    public static final int abc_tint_edittext = 0x7f060059;
    public static final int abc_tint_seek_thumb = 0x7f06005a;
    public static final int abc_tint_spinner = 0x7f06005b;
    public static final int abc_tint_switch_track = 0x7f06005c;
    public static final int accent_material_dark = 0x7f06005d;
    public static final int accent_material_light = 0x7f06005e;
    public static final int androidx_core_ripple_material_light = 0x7f06005f;
    public static final int androidx_core_secondary_text_default_material_light = 0x7f060060;
    public static final int background_floating_material_dark = 0x7f060061;
    public static final int background_floating_material_light = 0x7f060062;
    public static final int background_material_dark = 0x7f060063;
    public static final int background_material_light = 0x7f060064;
    /**
     * The values are not consecutive at this point. bg holds 0x7f060065 and the next field down
     * holds 0x7f060074, a gap of 15. So no code may find a neighbouring name by adding one to a
     * value or count fields from the value range.
     */
    public static final int bg = 0x7f060065;
    public static final int bright_foreground_disabled_material_dark = 0x7f060074;
    public static final int bright_foreground_disabled_material_light = 0x7f060075;
    public static final int bright_foreground_inverse_material_dark = 0x7f060076;
    public static final int bright_foreground_inverse_material_light = 0x7f060077;
    public static final int bright_foreground_material_dark = 0x7f060078;
    public static final int bright_foreground_material_light = 0x7f060079;
    public static final int bt_accent_disable = 0x7f06007a;
    public static final int bt_hallow_press = 0x7f06007b;
    public static final int bt_red = 0x7f06007c;
    public static final int bt_red_press = 0x7f06007d;
    public static final int bulb_off_background = 0x7f06007e;
    /**
     * button_blue_new is 0x7f060081, three above bulb_off_background at 0x7f06007e, so this is
     * another gap in the sequence. Lookups by name are the only reliable way to get a value.
     */
    public static final int button_blue_new = 0x7f060081;
    public static final int button_gray_new = 0x7f060082;
    public static final int button_material_dark = 0x7f060083;
    public static final int button_material_light = 0x7f060084;
    public static final int cardview_dark_background = 0x7f060085;
    public static final int cardview_light_background = 0x7f060086;
    public static final int cardview_shadow_end_color = 0x7f060087;
    public static final int cardview_shadow_start_color = 0x7f060088;
    public static final int checkbox_themeable_attribute_color = 0x7f060089;
    public static final int cherub_devlist_on_f = 0x7f06008a;
    /**
     * colorAccent sorts before the color_ fields because 'A' (0x41) is below '_' (0x5f). So it
     * holds 0x7f06008b, one below color_bar_chat_pressed at 0x7f06008c.
     */
    public static final int colorAccent = 0x7f06008b;
    public static final int color_bar_chat_pressed = 0x7f06008c;
    /**
     * color_bg_setting is 0x7f06008e and color_bar_chat_pressed above it is 0x7f06008c, so the gap
     * is two. The values of the color_ entries are spaced unevenly, from 0x7f06008c up to
     * color_transparent at 0x7f0600a1.
     */
    public static final int color_bg_setting = 0x7f06008e;
    public static final int color_discount = 0x7f060093;
    public static final int color_grounding = 0x7f060094;
    public static final int color_hot = 0x7f060095;
    public static final int color_led = 0x7f060096;
    public static final int color_red_involved = 0x7f060099;
    public static final int color_six_six = 0x7f06009b;
    public static final int color_switch_circle_fan = 0x7f06009c;
    public static final int color_transparent = 0x7f0600a1;
    /**
     * Each base name in this block comes before the forms that extend it, so text_dark
     * (0x7f0600a2) precedes text_dark_default (0x7f0600a3). tint sorts after text because 'e'
     * precedes 'i', giving 0x7f0600ac.
     */
    public static final int common_google_signin_btn_text_dark = 0x7f0600a2;
    public static final int common_google_signin_btn_text_dark_default = 0x7f0600a3;
    public static final int common_google_signin_btn_text_dark_disabled = 0x7f0600a4;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f0600a5;
    public static final int common_google_signin_btn_text_dark_pressed = 0x7f0600a6;
    public static final int common_google_signin_btn_text_light = 0x7f0600a7;
    public static final int common_google_signin_btn_text_light_default = 0x7f0600a8;
    public static final int common_google_signin_btn_text_light_disabled = 0x7f0600a9;
    public static final int common_google_signin_btn_text_light_focused = 0x7f0600aa;
    public static final int common_google_signin_btn_text_light_pressed = 0x7f0600ab;
    public static final int common_google_signin_btn_tint = 0x7f0600ac;
    public static final int corner_gray = 0x7f0600ae;
    /**
     * default_background_color is 0x7f0600af and default_progress_color is 0x7f0600b5, a gap of
     * six. This again shows that the spacing between neighbouring fields cannot be predicted.
     */
    public static final int default_background_color = 0x7f0600af;
    public static final int default_progress_color = 0x7f0600b5;
    /**
     * default_shadow_color precedes default_shadowback_color because '_' (0x5f) sorts before 'b'
     * (0x62). The values are 0x7f0600b6 and 0x7f0600b7.
     */
    public static final int default_shadow_color = 0x7f0600b6;
    public static final int default_shadowback_color = 0x7f0600b7;
    public static final int default_stroke_color = 0x7f0600b8;
    /**
     * default_textColor (0x7f0600b9) and default_text_color (0x7f0600ba) differ by one character
     * in name and one in value. They are separate constants, so picking the wrong one compiles
     * cleanly but yields a different number. Both could be used as case labels in one switch,
     * because their values differ.
     */
    public static final int default_textColor = 0x7f0600b9;
    public static final int default_text_color = 0x7f0600ba;
    public static final int design_bottom_navigation_shadow_color = 0x7f0600bf;
    public static final int design_box_stroke_color = 0x7f0600c0;
    /**
     * The design_dark_default_color_* entries mirror the design_default_color_* ones below. For
     * example, background holds 0x7f0600c1 here and 0x7f0600ce there, a gap of 13 that follows
     * only from the present entries.
     */
    public static final int design_dark_default_color_background = 0x7f0600c1;
    public static final int design_dark_default_color_error = 0x7f0600c2;
    public static final int design_dark_default_color_on_background = 0x7f0600c3;
    public static final int design_dark_default_color_on_error = 0x7f0600c4;
    public static final int design_dark_default_color_on_primary = 0x7f0600c5;
    public static final int design_dark_default_color_on_secondary = 0x7f0600c6;
    public static final int design_dark_default_color_on_surface = 0x7f0600c7;
    public static final int design_dark_default_color_primary = 0x7f0600c8;
    public static final int design_dark_default_color_primary_dark = 0x7f0600c9;
    public static final int design_dark_default_color_primary_variant = 0x7f0600ca;
    public static final int design_dark_default_color_secondary = 0x7f0600cb;
    public static final int design_dark_default_color_secondary_variant = 0x7f0600cc;
    public static final int design_dark_default_color_surface = 0x7f0600cd;
    public static final int design_default_color_background = 0x7f0600ce;
    public static final int design_default_color_error = 0x7f0600cf;
    public static final int design_default_color_on_background = 0x7f0600d0;
    public static final int design_default_color_on_error = 0x7f0600d1;
    public static final int design_default_color_on_primary = 0x7f0600d2;
    public static final int design_default_color_on_secondary = 0x7f0600d3;
    public static final int design_default_color_on_surface = 0x7f0600d4;
    public static final int design_default_color_primary = 0x7f0600d5;
    public static final int design_default_color_primary_dark = 0x7f0600d6;
    public static final int design_default_color_primary_variant = 0x7f0600d7;
    public static final int design_default_color_secondary = 0x7f0600d8;
    public static final int design_default_color_secondary_variant = 0x7f0600d9;
    public static final int design_default_color_surface = 0x7f0600da;
    public static final int design_error = 0x7f0600db;
    public static final int design_fab_shadow_end_color = 0x7f0600dc;
    public static final int design_fab_shadow_mid_color = 0x7f0600dd;
    public static final int design_fab_shadow_start_color = 0x7f0600de;
    public static final int design_fab_stroke_end_inner_color = 0x7f0600df;
    public static final int design_fab_stroke_end_outer_color = 0x7f0600e0;
    public static final int design_fab_stroke_top_inner_color = 0x7f0600e1;
    public static final int design_fab_stroke_top_outer_color = 0x7f0600e2;
    public static final int design_icon_tint = 0x7f0600e3;
    public static final int design_snackbar_background_color = 0x7f0600e4;
    public static final int dim_foreground_disabled_material_dark = 0x7f0600e5;
    public static final int dim_foreground_disabled_material_light = 0x7f0600e6;
    public static final int dim_foreground_material_dark = 0x7f0600e7;
    public static final int dim_foreground_material_light = 0x7f0600e8;
    /**
     * div (0x7f0600e9) sorts before divider (0x7f0600ea) because it is a prefix of it. They are
     * two unrelated constants, not an alias pair.
     */
    public static final int div = 0x7f0600e9;
    public static final int divider = 0x7f0600ea;
    public static final int error_color_material_dark = 0x7f0600eb;
    public static final int error_color_material_light = 0x7f0600ec;
    public static final int et_eye = 0x7f0600ed;
    public static final int et_underline_normal = 0x7f0600ee;
    public static final int fcm_test_color = 0x7f0600ef;
    public static final int foreground_material_dark = 0x7f0600f1;
    public static final int foreground_material_light = 0x7f0600f2;
    public static final int gray = 0x7f0600f3;
    public static final int head_color_close = 0x7f0600f4;
    public static final int head_color_open = 0x7f0600f5;
    public static final int highlighted_text_material_dark = 0x7f0600f6;
    public static final int highlighted_text_material_light = 0x7f0600f7;
    public static final int hint = 0x7f0600f8;
    /**
     * icon_photo_bg_blue is 0x7f060107 while hint above it is 0x7f0600f8, a gap of 15, so the
     * sequence skips values here too.
     */
    public static final int icon_photo_bg_blue = 0x7f060107;
    public static final int ir_green = 0x7f060108;
    public static final int loading_anim_secondary_color = 0x7f06010d;
    public static final int m3_appbar_overlay_color = 0x7f06010e;
    public static final int m3_assist_chip_icon_tint_color = 0x7f06010f;
    public static final int m3_assist_chip_stroke_color = 0x7f060110;
    public static final int m3_button_background_color_selector = 0x7f060111;
    public static final int m3_button_foreground_color_selector = 0x7f060112;
    public static final int m3_button_outline_color_selector = 0x7f060113;
    public static final int m3_button_ripple_color = 0x7f060114;
    public static final int m3_button_ripple_color_selector = 0x7f060115;
    public static final int m3_calendar_item_disabled_text = 0x7f060116;
    public static final int m3_calendar_item_stroke_color = 0x7f060117;
    public static final int m3_card_foreground_color = 0x7f060118;
    public static final int m3_card_ripple_color = 0x7f060119;
    public static final int m3_card_stroke_color = 0x7f06011a;
    public static final int m3_chip_assist_text_color = 0x7f06011b;
    public static final int m3_chip_background_color = 0x7f06011c;
    public static final int m3_chip_ripple_color = 0x7f06011d;
    public static final int m3_chip_stroke_color = 0x7f06011e;
    public static final int m3_chip_text_color = 0x7f06011f;
    /**
     * m3_dark_ sorts before m3_default_ because the second letters compare 'a' before 'e'. So
     * m3_dark_default_color_primary_text holds 0x7f060120 and m3_default_color_primary_text holds
     * 0x7f060125.
     */
    public static final int m3_dark_default_color_primary_text = 0x7f060120;
    public static final int m3_dark_default_color_secondary_text = 0x7f060121;
    public static final int m3_dark_highlighted_text = 0x7f060122;
    public static final int m3_dark_hint_foreground = 0x7f060123;
    public static final int m3_dark_primary_text_disable_only = 0x7f060124;
    public static final int m3_default_color_primary_text = 0x7f060125;
    public static final int m3_default_color_secondary_text = 0x7f060126;
    public static final int m3_dynamic_dark_default_color_primary_text = 0x7f060127;
    public static final int m3_dynamic_dark_default_color_secondary_text = 0x7f060128;
    public static final int m3_dynamic_dark_highlighted_text = 0x7f060129;
    public static final int m3_dynamic_dark_hint_foreground = 0x7f06012a;
    public static final int m3_dynamic_dark_primary_text_disable_only = 0x7f06012b;
    public static final int m3_dynamic_default_color_primary_text = 0x7f06012c;
    public static final int m3_dynamic_default_color_secondary_text = 0x7f06012d;
    public static final int m3_dynamic_highlighted_text = 0x7f06012e;
    public static final int m3_dynamic_hint_foreground = 0x7f06012f;
    public static final int m3_dynamic_primary_text_disable_only = 0x7f060130;
    public static final int m3_elevated_chip_background_color = 0x7f060131;
    public static final int m3_highlighted_text = 0x7f060132;
    public static final int m3_hint_foreground = 0x7f060133;
    public static final int m3_navigation_bar_item_with_indicator_icon_tint = 0x7f060134;
    public static final int m3_navigation_bar_item_with_indicator_label_tint = 0x7f060135;
    public static final int m3_navigation_bar_ripple_color_selector = 0x7f060136;
    public static final int m3_navigation_item_background_color = 0x7f060137;
    public static final int m3_navigation_item_icon_tint = 0x7f060138;
    public static final int m3_navigation_item_text_color = 0x7f060139;
    public static final int m3_popupmenu_overlay_color = 0x7f06013a;
    public static final int m3_primary_text_disable_only = 0x7f06013b;
    public static final int m3_radiobutton_ripple_tint = 0x7f06013c;
    /**
     * The tone numbers sort as text: 0, 10, 100, 20 and so on up to 99. So neutral100 (0x7f06013f)
     * sits between neutral10 (0x7f06013e) and neutral20 (0x7f060140). A loop over tones in numeric
     * order therefore cannot step through these values by one.
     */
    public static final int m3_ref_palette_dynamic_neutral0 = 0x7f06013d;
    public static final int m3_ref_palette_dynamic_neutral10 = 0x7f06013e;
    public static final int m3_ref_palette_dynamic_neutral100 = 0x7f06013f;
    public static final int m3_ref_palette_dynamic_neutral20 = 0x7f060140;
    public static final int m3_ref_palette_dynamic_neutral30 = 0x7f060141;
    public static final int m3_ref_palette_dynamic_neutral40 = 0x7f060142;
    public static final int m3_ref_palette_dynamic_neutral50 = 0x7f060143;
    public static final int m3_ref_palette_dynamic_neutral60 = 0x7f060144;
    public static final int m3_ref_palette_dynamic_neutral70 = 0x7f060145;
    public static final int m3_ref_palette_dynamic_neutral80 = 0x7f060146;
    public static final int m3_ref_palette_dynamic_neutral90 = 0x7f060147;
    public static final int m3_ref_palette_dynamic_neutral95 = 0x7f060148;
    public static final int m3_ref_palette_dynamic_neutral99 = 0x7f060149;
    /**
     * neutral_variant entries follow neutral99 because '9' (0x39) sorts before '_' (0x5f). The
     * variant run starts at 0x7f06014a, one above neutral99 at 0x7f060149.
     */
    public static final int m3_ref_palette_dynamic_neutral_variant0 = 0x7f06014a;
    public static final int m3_ref_palette_dynamic_neutral_variant10 = 0x7f06014b;
    public static final int m3_ref_palette_dynamic_neutral_variant100 = 0x7f06014c;
    public static final int m3_ref_palette_dynamic_neutral_variant20 = 0x7f06014d;
    public static final int m3_ref_palette_dynamic_neutral_variant30 = 0x7f06014e;
    public static final int m3_ref_palette_dynamic_neutral_variant40 = 0x7f06014f;
    public static final int m3_ref_palette_dynamic_neutral_variant50 = 0x7f060150;
    public static final int m3_ref_palette_dynamic_neutral_variant60 = 0x7f060151;
    public static final int m3_ref_palette_dynamic_neutral_variant70 = 0x7f060152;
    public static final int m3_ref_palette_dynamic_neutral_variant80 = 0x7f060153;
    public static final int m3_ref_palette_dynamic_neutral_variant90 = 0x7f060154;
    public static final int m3_ref_palette_dynamic_neutral_variant95 = 0x7f060155;
    public static final int m3_ref_palette_dynamic_neutral_variant99 = 0x7f060156;
    public static final int m3_ref_palette_dynamic_primary0 = 0x7f060157;
    public static final int m3_ref_palette_dynamic_primary10 = 0x7f060158;
    public static final int m3_ref_palette_dynamic_primary100 = 0x7f060159;
    public static final int m3_ref_palette_dynamic_primary20 = 0x7f06015a;
    public static final int m3_ref_palette_dynamic_primary30 = 0x7f06015b;
    public static final int m3_ref_palette_dynamic_primary40 = 0x7f06015c;
    public static final int m3_ref_palette_dynamic_primary50 = 0x7f06015d;
    public static final int m3_ref_palette_dynamic_primary60 = 0x7f06015e;
    public static final int m3_ref_palette_dynamic_primary70 = 0x7f06015f;
    public static final int m3_ref_palette_dynamic_primary80 = 0x7f060160;
    public static final int m3_ref_palette_dynamic_primary90 = 0x7f060161;
    public static final int m3_ref_palette_dynamic_primary95 = 0x7f060162;
    public static final int m3_ref_palette_dynamic_primary99 = 0x7f060163;
    public static final int m3_ref_palette_dynamic_secondary0 = 0x7f060164;
    public static final int m3_ref_palette_dynamic_secondary10 = 0x7f060165;
    public static final int m3_ref_palette_dynamic_secondary100 = 0x7f060166;
    public static final int m3_ref_palette_dynamic_secondary20 = 0x7f060167;
    public static final int m3_ref_palette_dynamic_secondary30 = 0x7f060168;
    public static final int m3_ref_palette_dynamic_secondary40 = 0x7f060169;
    public static final int m3_ref_palette_dynamic_secondary50 = 0x7f06016a;
    public static final int m3_ref_palette_dynamic_secondary60 = 0x7f06016b;
    public static final int m3_ref_palette_dynamic_secondary70 = 0x7f06016c;
    public static final int m3_ref_palette_dynamic_secondary80 = 0x7f06016d;
    public static final int m3_ref_palette_dynamic_secondary90 = 0x7f06016e;
    public static final int m3_ref_palette_dynamic_secondary95 = 0x7f06016f;
    public static final int m3_ref_palette_dynamic_secondary99 = 0x7f060170;
    public static final int m3_ref_palette_dynamic_tertiary0 = 0x7f060171;
    public static final int m3_ref_palette_dynamic_tertiary10 = 0x7f060172;
    public static final int m3_ref_palette_dynamic_tertiary100 = 0x7f060173;
    public static final int m3_ref_palette_dynamic_tertiary20 = 0x7f060174;
    public static final int m3_ref_palette_dynamic_tertiary30 = 0x7f060175;
    public static final int m3_ref_palette_dynamic_tertiary40 = 0x7f060176;
    public static final int m3_ref_palette_dynamic_tertiary50 = 0x7f060177;
    public static final int m3_ref_palette_dynamic_tertiary60 = 0x7f060178;
    public static final int m3_ref_palette_dynamic_tertiary70 = 0x7f060179;
    public static final int m3_ref_palette_dynamic_tertiary80 = 0x7f06017a;
    public static final int m3_ref_palette_dynamic_tertiary90 = 0x7f06017b;
    public static final int m3_ref_palette_dynamic_tertiary95 = 0x7f06017c;
    public static final int m3_ref_palette_dynamic_tertiary99 = 0x7f06017d;
    /**
     * The error palette follows the dynamic_ palettes because "dy" sorts before "er". It begins at
     * 0x7f06017e, one above dynamic_tertiary99 at 0x7f06017d.
     */
    public static final int m3_ref_palette_error0 = 0x7f06017e;
    public static final int m3_ref_palette_error10 = 0x7f06017f;
    public static final int m3_ref_palette_error100 = 0x7f060180;
    public static final int m3_ref_palette_error20 = 0x7f060181;
    public static final int m3_ref_palette_error30 = 0x7f060182;
    public static final int m3_ref_palette_error40 = 0x7f060183;
    public static final int m3_ref_palette_error50 = 0x7f060184;
    public static final int m3_ref_palette_error60 = 0x7f060185;
    public static final int m3_ref_palette_error70 = 0x7f060186;
    public static final int m3_ref_palette_error80 = 0x7f060187;
    public static final int m3_ref_palette_error90 = 0x7f060188;
    public static final int m3_ref_palette_error95 = 0x7f060189;
    public static final int m3_ref_palette_error99 = 0x7f06018a;
    /**
     * The non-dynamic palettes repeat the same thirteen text-sorted tones per family. neutral0
     * here is 0x7f06018b, which is 0x4e (78) above dynamic_neutral0 at 0x7f06013d, because six
     * dynamic families of thirteen lie between them.
     */
    public static final int m3_ref_palette_neutral0 = 0x7f06018b;
    public static final int m3_ref_palette_neutral10 = 0x7f06018c;
    public static final int m3_ref_palette_neutral100 = 0x7f06018d;
    public static final int m3_ref_palette_neutral20 = 0x7f06018e;
    public static final int m3_ref_palette_neutral30 = 0x7f06018f;
    public static final int m3_ref_palette_neutral40 = 0x7f060190;
    public static final int m3_ref_palette_neutral50 = 0x7f060191;
    public static final int m3_ref_palette_neutral60 = 0x7f060192;
    public static final int m3_ref_palette_neutral70 = 0x7f060193;
    public static final int m3_ref_palette_neutral80 = 0x7f060194;
    public static final int m3_ref_palette_neutral90 = 0x7f060195;
    public static final int m3_ref_palette_neutral95 = 0x7f060196;
    public static final int m3_ref_palette_neutral99 = 0x7f060197;
    public static final int m3_ref_palette_neutral_variant0 = 0x7f060198;
    public static final int m3_ref_palette_neutral_variant10 = 0x7f060199;
    public static final int m3_ref_palette_neutral_variant100 = 0x7f06019a;
    public static final int m3_ref_palette_neutral_variant20 = 0x7f06019b;
    public static final int m3_ref_palette_neutral_variant30 = 0x7f06019c;
    public static final int m3_ref_palette_neutral_variant40 = 0x7f06019d;
    public static final int m3_ref_palette_neutral_variant50 = 0x7f06019e;
    public static final int m3_ref_palette_neutral_variant60 = 0x7f06019f;
    public static final int m3_ref_palette_neutral_variant70 = 0x7f0601a0;
    public static final int m3_ref_palette_neutral_variant80 = 0x7f0601a1;
    public static final int m3_ref_palette_neutral_variant90 = 0x7f0601a2;
    public static final int m3_ref_palette_neutral_variant95 = 0x7f0601a3;
    public static final int m3_ref_palette_neutral_variant99 = 0x7f0601a4;
    public static final int m3_ref_palette_primary0 = 0x7f0601a5;
    public static final int m3_ref_palette_primary10 = 0x7f0601a6;
    public static final int m3_ref_palette_primary100 = 0x7f0601a7;
    public static final int m3_ref_palette_primary20 = 0x7f0601a8;
    public static final int m3_ref_palette_primary30 = 0x7f0601a9;
    public static final int m3_ref_palette_primary40 = 0x7f0601aa;
    public static final int m3_ref_palette_primary50 = 0x7f0601ab;
    public static final int m3_ref_palette_primary60 = 0x7f0601ac;
    public static final int m3_ref_palette_primary70 = 0x7f0601ad;
    public static final int m3_ref_palette_primary80 = 0x7f0601ae;
    public static final int m3_ref_palette_primary90 = 0x7f0601af;
    public static final int m3_ref_palette_primary95 = 0x7f0601b0;
    public static final int m3_ref_palette_primary99 = 0x7f0601b1;
    public static final int m3_ref_palette_secondary0 = 0x7f0601b2;
    public static final int m3_ref_palette_secondary10 = 0x7f0601b3;
    public static final int m3_ref_palette_secondary100 = 0x7f0601b4;
    public static final int m3_ref_palette_secondary20 = 0x7f0601b5;
    public static final int m3_ref_palette_secondary30 = 0x7f0601b6;
    public static final int m3_ref_palette_secondary40 = 0x7f0601b7;
    public static final int m3_ref_palette_secondary50 = 0x7f0601b8;
    public static final int m3_ref_palette_secondary60 = 0x7f0601b9;
    public static final int m3_ref_palette_secondary70 = 0x7f0601ba;
    public static final int m3_ref_palette_secondary80 = 0x7f0601bb;
    public static final int m3_ref_palette_secondary90 = 0x7f0601bc;
    public static final int m3_ref_palette_secondary95 = 0x7f0601bd;
    public static final int m3_ref_palette_secondary99 = 0x7f0601be;
    public static final int m3_ref_palette_tertiary0 = 0x7f0601bf;
    public static final int m3_ref_palette_tertiary10 = 0x7f0601c0;
    public static final int m3_ref_palette_tertiary100 = 0x7f0601c1;
    public static final int m3_ref_palette_tertiary20 = 0x7f0601c2;
    public static final int m3_ref_palette_tertiary30 = 0x7f0601c3;
    public static final int m3_ref_palette_tertiary40 = 0x7f0601c4;
    public static final int m3_ref_palette_tertiary50 = 0x7f0601c5;
    public static final int m3_ref_palette_tertiary60 = 0x7f0601c6;
    public static final int m3_ref_palette_tertiary70 = 0x7f0601c7;
    public static final int m3_ref_palette_tertiary80 = 0x7f0601c8;
    public static final int m3_ref_palette_tertiary90 = 0x7f0601c9;
    public static final int m3_ref_palette_tertiary95 = 0x7f0601ca;
    public static final int m3_ref_palette_tertiary99 = 0x7f0601cb;
    public static final int m3_selection_control_button_tint = 0x7f0601cc;
    public static final int m3_selection_control_ripple_color_selector = 0x7f0601cd;
    public static final int m3_slider_active_track_color = 0x7f0601ce;
    public static final int m3_slider_halo_color = 0x7f0601cf;
    public static final int m3_slider_inactive_track_color = 0x7f0601d0;
    public static final int m3_slider_thumb_color = 0x7f0601d1;
    public static final int m3_switch_thumb_tint = 0x7f0601d2;
    public static final int m3_switch_track_tint = 0x7f0601d3;
    /**
     * The offset between a dark entry and its dynamic_dark counterpart is not fixed. background is
     * 0x7f0601d4 in the dark block and 0x7f0601ee in the dynamic_dark block, a gap of 26, but
     * tertiary_container is 0x7f0601ed against 0x7f060203, a gap of 22. So each counterpart must
     * be taken by name.
     */
    public static final int m3_sys_color_dark_background = 0x7f0601d4;
    public static final int m3_sys_color_dark_error = 0x7f0601d5;
    public static final int m3_sys_color_dark_error_container = 0x7f0601d6;
    public static final int m3_sys_color_dark_inverse_on_surface = 0x7f0601d7;
    public static final int m3_sys_color_dark_inverse_primary = 0x7f0601d8;
    public static final int m3_sys_color_dark_inverse_surface = 0x7f0601d9;
    public static final int m3_sys_color_dark_on_background = 0x7f0601da;
    public static final int m3_sys_color_dark_on_error = 0x7f0601db;
    public static final int m3_sys_color_dark_on_error_container = 0x7f0601dc;
    public static final int m3_sys_color_dark_on_primary = 0x7f0601dd;
    public static final int m3_sys_color_dark_on_primary_container = 0x7f0601de;
    public static final int m3_sys_color_dark_on_secondary = 0x7f0601df;
    public static final int m3_sys_color_dark_on_secondary_container = 0x7f0601e0;
    public static final int m3_sys_color_dark_on_surface = 0x7f0601e1;
    public static final int m3_sys_color_dark_on_surface_variant = 0x7f0601e2;
    public static final int m3_sys_color_dark_on_tertiary = 0x7f0601e3;
    public static final int m3_sys_color_dark_on_tertiary_container = 0x7f0601e4;
    public static final int m3_sys_color_dark_outline = 0x7f0601e5;
    public static final int m3_sys_color_dark_primary = 0x7f0601e6;
    public static final int m3_sys_color_dark_primary_container = 0x7f0601e7;
    public static final int m3_sys_color_dark_secondary = 0x7f0601e8;
    public static final int m3_sys_color_dark_secondary_container = 0x7f0601e9;
    public static final int m3_sys_color_dark_surface = 0x7f0601ea;
    public static final int m3_sys_color_dark_surface_variant = 0x7f0601eb;
    public static final int m3_sys_color_dark_tertiary = 0x7f0601ec;
    public static final int m3_sys_color_dark_tertiary_container = 0x7f0601ed;
    public static final int m3_sys_color_dynamic_dark_background = 0x7f0601ee;
    public static final int m3_sys_color_dynamic_dark_inverse_on_surface = 0x7f0601ef;
    public static final int m3_sys_color_dynamic_dark_inverse_primary = 0x7f0601f0;
    public static final int m3_sys_color_dynamic_dark_inverse_surface = 0x7f0601f1;
    public static final int m3_sys_color_dynamic_dark_on_background = 0x7f0601f2;
    public static final int m3_sys_color_dynamic_dark_on_primary = 0x7f0601f3;
    public static final int m3_sys_color_dynamic_dark_on_primary_container = 0x7f0601f4;
    public static final int m3_sys_color_dynamic_dark_on_secondary = 0x7f0601f5;
    public static final int m3_sys_color_dynamic_dark_on_secondary_container = 0x7f0601f6;
    public static final int m3_sys_color_dynamic_dark_on_surface = 0x7f0601f7;
    public static final int m3_sys_color_dynamic_dark_on_surface_variant = 0x7f0601f8;
    public static final int m3_sys_color_dynamic_dark_on_tertiary = 0x7f0601f9;
    public static final int m3_sys_color_dynamic_dark_on_tertiary_container = 0x7f0601fa;
    public static final int m3_sys_color_dynamic_dark_outline = 0x7f0601fb;
    public static final int m3_sys_color_dynamic_dark_primary = 0x7f0601fc;
    public static final int m3_sys_color_dynamic_dark_primary_container = 0x7f0601fd;
    public static final int m3_sys_color_dynamic_dark_secondary = 0x7f0601fe;
    public static final int m3_sys_color_dynamic_dark_secondary_container = 0x7f0601ff;
    public static final int m3_sys_color_dynamic_dark_surface = 0x7f060200;
    public static final int m3_sys_color_dynamic_dark_surface_variant = 0x7f060201;
    public static final int m3_sys_color_dynamic_dark_tertiary = 0x7f060202;
    public static final int m3_sys_color_dynamic_dark_tertiary_container = 0x7f060203;
    /**
     * dynamic_light sorts after dynamic_dark because 'd' precedes 'l'. Its run starts at
     * 0x7f060204, one above dynamic_dark_tertiary_container at 0x7f060203.
     */
    public static final int m3_sys_color_dynamic_light_background = 0x7f060204;
    public static final int m3_sys_color_dynamic_light_inverse_on_surface = 0x7f060205;
    public static final int m3_sys_color_dynamic_light_inverse_primary = 0x7f060206;
    public static final int m3_sys_color_dynamic_light_inverse_surface = 0x7f060207;
    public static final int m3_sys_color_dynamic_light_on_background = 0x7f060208;
    public static final int m3_sys_color_dynamic_light_on_primary = 0x7f060209;
    public static final int m3_sys_color_dynamic_light_on_primary_container = 0x7f06020a;
    public static final int m3_sys_color_dynamic_light_on_secondary = 0x7f06020b;
    public static final int m3_sys_color_dynamic_light_on_secondary_container = 0x7f06020c;
    public static final int m3_sys_color_dynamic_light_on_surface = 0x7f06020d;
    public static final int m3_sys_color_dynamic_light_on_surface_variant = 0x7f06020e;
    public static final int m3_sys_color_dynamic_light_on_tertiary = 0x7f06020f;
    public static final int m3_sys_color_dynamic_light_on_tertiary_container = 0x7f060210;
    public static final int m3_sys_color_dynamic_light_outline = 0x7f060211;
    public static final int m3_sys_color_dynamic_light_primary = 0x7f060212;
    public static final int m3_sys_color_dynamic_light_primary_container = 0x7f060213;
    public static final int m3_sys_color_dynamic_light_secondary = 0x7f060214;
    public static final int m3_sys_color_dynamic_light_secondary_container = 0x7f060215;
    public static final int m3_sys_color_dynamic_light_surface = 0x7f060216;
    public static final int m3_sys_color_dynamic_light_surface_variant = 0x7f060217;
    public static final int m3_sys_color_dynamic_light_tertiary = 0x7f060218;
    public static final int m3_sys_color_dynamic_light_tertiary_container = 0x7f060219;
    public static final int m3_sys_color_light_background = 0x7f06021a;
    public static final int m3_sys_color_light_error = 0x7f06021b;
    public static final int m3_sys_color_light_error_container = 0x7f06021c;
    public static final int m3_sys_color_light_inverse_on_surface = 0x7f06021d;
    public static final int m3_sys_color_light_inverse_primary = 0x7f06021e;
    public static final int m3_sys_color_light_inverse_surface = 0x7f06021f;
    public static final int m3_sys_color_light_on_background = 0x7f060220;
    public static final int m3_sys_color_light_on_error = 0x7f060221;
    public static final int m3_sys_color_light_on_error_container = 0x7f060222;
    public static final int m3_sys_color_light_on_primary = 0x7f060223;
    public static final int m3_sys_color_light_on_primary_container = 0x7f060224;
    public static final int m3_sys_color_light_on_secondary = 0x7f060225;
    public static final int m3_sys_color_light_on_secondary_container = 0x7f060226;
    public static final int m3_sys_color_light_on_surface = 0x7f060227;
    public static final int m3_sys_color_light_on_surface_variant = 0x7f060228;
    public static final int m3_sys_color_light_on_tertiary = 0x7f060229;
    public static final int m3_sys_color_light_on_tertiary_container = 0x7f06022a;
    public static final int m3_sys_color_light_outline = 0x7f06022b;
    public static final int m3_sys_color_light_primary = 0x7f06022c;
    public static final int m3_sys_color_light_primary_container = 0x7f06022d;
    public static final int m3_sys_color_light_secondary = 0x7f06022e;
    public static final int m3_sys_color_light_secondary_container = 0x7f06022f;
    public static final int m3_sys_color_light_surface = 0x7f060230;
    public static final int m3_sys_color_light_surface_variant = 0x7f060231;
    public static final int m3_sys_color_light_tertiary = 0x7f060232;
    public static final int m3_sys_color_light_tertiary_container = 0x7f060233;
    public static final int m3_tabs_icon_color = 0x7f060234;
    public static final int m3_tabs_ripple_color = 0x7f060235;
    /**
     * text_button sorts before textfield because '_' (0x5f) is below 'f' (0x66). That places
     * m3_text_button_* at 0x7f060236 to 0x7f060238 and m3_textfield_* from 0x7f060239 on.
     */
    public static final int m3_text_button_background_color_selector = 0x7f060236;
    public static final int m3_text_button_foreground_color_selector = 0x7f060237;
    public static final int m3_text_button_ripple_color_selector = 0x7f060238;
    public static final int m3_textfield_filled_background_color = 0x7f060239;
    public static final int m3_textfield_indicator_text_color = 0x7f06023a;
    public static final int m3_textfield_input_text_color = 0x7f06023b;
    public static final int m3_textfield_label_color = 0x7f06023c;
    public static final int m3_textfield_stroke_color = 0x7f06023d;
    public static final int m3_timepicker_button_background_color = 0x7f06023e;
    public static final int m3_timepicker_button_ripple_color = 0x7f06023f;
    public static final int m3_timepicker_button_text_color = 0x7f060240;
    public static final int m3_timepicker_clock_text_color = 0x7f060241;
    public static final int m3_timepicker_display_background_color = 0x7f060242;
    public static final int m3_timepicker_display_ripple_color = 0x7f060243;
    public static final int m3_timepicker_display_stroke_color = 0x7f060244;
    public static final int m3_timepicker_display_text_color = 0x7f060245;
    public static final int m3_timepicker_secondary_text_button_ripple_color = 0x7f060246;
    public static final int m3_timepicker_secondary_text_button_text_color = 0x7f060247;
    public static final int m3_tonal_button_ripple_color_selector = 0x7f060248;
    /**
     * material_ names follow all m3_ names because '3' (0x33) sorts below 'a' (0x61).
     * material_blue_grey_800 therefore holds 0x7f060249, right after
     * m3_tonal_button_ripple_color_selector at 0x7f060248.
     */
    public static final int material_blue_grey_800 = 0x7f060249;
    public static final int material_blue_grey_900 = 0x7f06024a;
    public static final int material_blue_grey_950 = 0x7f06024b;
    public static final int material_cursor_color = 0x7f06024c;
    public static final int material_deep_teal_200 = 0x7f06024d;
    public static final int material_deep_teal_500 = 0x7f06024e;
    public static final int material_divider_color = 0x7f06024f;
    public static final int material_dynamic_neutral0 = 0x7f060250;
    public static final int material_dynamic_neutral10 = 0x7f060251;
    public static final int material_dynamic_neutral100 = 0x7f060252;
    public static final int material_dynamic_neutral20 = 0x7f060253;
    public static final int material_dynamic_neutral30 = 0x7f060254;
    public static final int material_dynamic_neutral40 = 0x7f060255;
    public static final int material_dynamic_neutral50 = 0x7f060256;
    public static final int material_dynamic_neutral60 = 0x7f060257;
    public static final int material_dynamic_neutral70 = 0x7f060258;
    public static final int material_dynamic_neutral80 = 0x7f060259;
    public static final int material_dynamic_neutral90 = 0x7f06025a;
    public static final int material_dynamic_neutral95 = 0x7f06025b;
    public static final int material_dynamic_neutral99 = 0x7f06025c;
    public static final int material_dynamic_neutral_variant0 = 0x7f06025d;
    public static final int material_dynamic_neutral_variant10 = 0x7f06025e;
    public static final int material_dynamic_neutral_variant100 = 0x7f06025f;
    public static final int material_dynamic_neutral_variant20 = 0x7f060260;
    public static final int material_dynamic_neutral_variant30 = 0x7f060261;
    public static final int material_dynamic_neutral_variant40 = 0x7f060262;
    public static final int material_dynamic_neutral_variant50 = 0x7f060263;
    public static final int material_dynamic_neutral_variant60 = 0x7f060264;
    public static final int material_dynamic_neutral_variant70 = 0x7f060265;
    public static final int material_dynamic_neutral_variant80 = 0x7f060266;
    public static final int material_dynamic_neutral_variant90 = 0x7f060267;
    public static final int material_dynamic_neutral_variant95 = 0x7f060268;
    public static final int material_dynamic_neutral_variant99 = 0x7f060269;
    public static final int material_dynamic_primary0 = 0x7f06026a;
    public static final int material_dynamic_primary10 = 0x7f06026b;
    public static final int material_dynamic_primary100 = 0x7f06026c;
    public static final int material_dynamic_primary20 = 0x7f06026d;
    public static final int material_dynamic_primary30 = 0x7f06026e;
    public static final int material_dynamic_primary40 = 0x7f06026f;
    public static final int material_dynamic_primary50 = 0x7f060270;
    public static final int material_dynamic_primary60 = 0x7f060271;
    public static final int material_dynamic_primary70 = 0x7f060272;
    public static final int material_dynamic_primary80 = 0x7f060273;
    public static final int material_dynamic_primary90 = 0x7f060274;
    public static final int material_dynamic_primary95 = 0x7f060275;
    public static final int material_dynamic_primary99 = 0x7f060276;
    public static final int material_dynamic_secondary0 = 0x7f060277;
    public static final int material_dynamic_secondary10 = 0x7f060278;
    public static final int material_dynamic_secondary100 = 0x7f060279;
    public static final int material_dynamic_secondary20 = 0x7f06027a;
    public static final int material_dynamic_secondary30 = 0x7f06027b;
    public static final int material_dynamic_secondary40 = 0x7f06027c;
    public static final int material_dynamic_secondary50 = 0x7f06027d;
    public static final int material_dynamic_secondary60 = 0x7f06027e;
    public static final int material_dynamic_secondary70 = 0x7f06027f;
    public static final int material_dynamic_secondary80 = 0x7f060280;
    public static final int material_dynamic_secondary90 = 0x7f060281;
    public static final int material_dynamic_secondary95 = 0x7f060282;
    public static final int material_dynamic_secondary99 = 0x7f060283;
    public static final int material_dynamic_tertiary0 = 0x7f060284;
    public static final int material_dynamic_tertiary10 = 0x7f060285;
    public static final int material_dynamic_tertiary100 = 0x7f060286;
    public static final int material_dynamic_tertiary20 = 0x7f060287;
    public static final int material_dynamic_tertiary30 = 0x7f060288;
    public static final int material_dynamic_tertiary40 = 0x7f060289;
    public static final int material_dynamic_tertiary50 = 0x7f06028a;
    public static final int material_dynamic_tertiary60 = 0x7f06028b;
    public static final int material_dynamic_tertiary70 = 0x7f06028c;
    public static final int material_dynamic_tertiary80 = 0x7f06028d;
    public static final int material_dynamic_tertiary90 = 0x7f06028e;
    public static final int material_dynamic_tertiary95 = 0x7f06028f;
    public static final int material_dynamic_tertiary99 = 0x7f060290;
    /**
     * The grey suffixes sort as text: 100, 300, 50, 600, 800, 850, 900. So material_grey_50 holds
     * 0x7f060293, above material_grey_300 at 0x7f060292, and does not come first.
     */
    public static final int material_grey_100 = 0x7f060291;
    public static final int material_grey_300 = 0x7f060292;
    public static final int material_grey_50 = 0x7f060293;
    public static final int material_grey_600 = 0x7f060294;
    public static final int material_grey_800 = 0x7f060295;
    public static final int material_grey_850 = 0x7f060296;
    public static final int material_grey_900 = 0x7f060297;
    public static final int material_on_background_disabled = 0x7f060298;
    public static final int material_on_background_emphasis_high_type = 0x7f060299;
    public static final int material_on_background_emphasis_medium = 0x7f06029a;
    public static final int material_on_primary_disabled = 0x7f06029b;
    public static final int material_on_primary_emphasis_high_type = 0x7f06029c;
    public static final int material_on_primary_emphasis_medium = 0x7f06029d;
    public static final int material_on_surface_disabled = 0x7f06029e;
    public static final int material_on_surface_emphasis_high_type = 0x7f06029f;
    public static final int material_on_surface_emphasis_medium = 0x7f0602a0;
    public static final int material_on_surface_stroke = 0x7f0602a1;
    public static final int material_slider_active_tick_marks_color = 0x7f0602a2;
    public static final int material_slider_active_track_color = 0x7f0602a3;
    public static final int material_slider_halo_color = 0x7f0602a4;
    public static final int material_slider_inactive_tick_marks_color = 0x7f0602a5;
    public static final int material_slider_inactive_track_color = 0x7f0602a6;
    public static final int material_slider_thumb_color = 0x7f0602a7;
    public static final int material_timepicker_button_background = 0x7f0602a8;
    public static final int material_timepicker_button_stroke = 0x7f0602a9;
    public static final int material_timepicker_clock_text_color = 0x7f0602aa;
    public static final int material_timepicker_clockface = 0x7f0602ab;
    public static final int material_timepicker_modebutton_tint = 0x7f0602ac;
    /**
     * ms_ names sort before mtrl_ because 's' precedes 't'. The last ms_ entry, warning_button2,
     * holds 0x7f0602b0 and the first mtrl_ entry holds 0x7f0602b4, a gap of four.
     */
    public static final int ms_common_theme_primary_button_text_color = 0x7f0602ad;
    public static final int ms_common_theme_secondary_button_text_color = 0x7f0602ae;
    public static final int ms_common_theme_warning_button1_text_color = 0x7f0602af;
    public static final int ms_common_theme_warning_button2_text_color = 0x7f0602b0;
    public static final int mtrl_btn_bg_color_selector = 0x7f0602b4;
    public static final int mtrl_btn_ripple_color = 0x7f0602b5;
    public static final int mtrl_btn_stroke_color_selector = 0x7f0602b6;
    public static final int mtrl_btn_text_btn_bg_color_selector = 0x7f0602b7;
    public static final int mtrl_btn_text_btn_ripple_color = 0x7f0602b8;
    public static final int mtrl_btn_text_color_disabled = 0x7f0602b9;
    public static final int mtrl_btn_text_color_selector = 0x7f0602ba;
    public static final int mtrl_btn_transparent_bg_color = 0x7f0602bb;
    public static final int mtrl_calendar_item_stroke_color = 0x7f0602bc;
    public static final int mtrl_calendar_selected_range = 0x7f0602bd;
    public static final int mtrl_card_view_foreground = 0x7f0602be;
    public static final int mtrl_card_view_ripple = 0x7f0602bf;
    /**
     * chip sorts before choice because 'i' precedes 'o'. So the mtrl_chip_* run, 0x7f0602c0 to
     * 0x7f0602c3, comes right before mtrl_choice_chip_* at 0x7f0602c4.
     */
    public static final int mtrl_chip_background_color = 0x7f0602c0;
    public static final int mtrl_chip_close_icon_tint = 0x7f0602c1;
    public static final int mtrl_chip_surface_color = 0x7f0602c2;
    public static final int mtrl_chip_text_color = 0x7f0602c3;
    public static final int mtrl_choice_chip_background_color = 0x7f0602c4;
    public static final int mtrl_choice_chip_ripple_color = 0x7f0602c5;
    public static final int mtrl_choice_chip_text_color = 0x7f0602c6;
    public static final int mtrl_error = 0x7f0602c7;
    public static final int mtrl_fab_bg_color_selector = 0x7f0602c8;
    public static final int mtrl_fab_icon_text_color_selector = 0x7f0602c9;
    public static final int mtrl_fab_ripple_color = 0x7f0602ca;
    public static final int mtrl_filled_background_color = 0x7f0602cb;
    public static final int mtrl_filled_icon_tint = 0x7f0602cc;
    public static final int mtrl_filled_stroke_color = 0x7f0602cd;
    public static final int mtrl_indicator_text_color = 0x7f0602ce;
    public static final int mtrl_navigation_bar_colored_item_tint = 0x7f0602cf;
    public static final int mtrl_navigation_bar_colored_ripple_color = 0x7f0602d0;
    public static final int mtrl_navigation_bar_item_tint = 0x7f0602d1;
    public static final int mtrl_navigation_bar_ripple_color = 0x7f0602d2;
    public static final int mtrl_navigation_item_background_color = 0x7f0602d3;
    public static final int mtrl_navigation_item_icon_tint = 0x7f0602d4;
    public static final int mtrl_navigation_item_text_color = 0x7f0602d5;
    public static final int mtrl_on_primary_text_btn_text_color_selector = 0x7f0602d6;
    public static final int mtrl_on_surface_ripple_color = 0x7f0602d7;
    public static final int mtrl_outlined_icon_tint = 0x7f0602d8;
    public static final int mtrl_outlined_stroke_color = 0x7f0602d9;
    public static final int mtrl_popupmenu_overlay_color = 0x7f0602da;
    public static final int mtrl_scrim_color = 0x7f0602db;
    public static final int mtrl_tabs_colored_ripple_color = 0x7f0602dc;
    public static final int mtrl_tabs_icon_color_selector = 0x7f0602dd;
    public static final int mtrl_tabs_icon_color_selector_colored = 0x7f0602de;
    public static final int mtrl_tabs_legacy_text_color_selector = 0x7f0602df;
    public static final int mtrl_tabs_ripple_color = 0x7f0602e0;
    public static final int mtrl_text_btn_text_color_selector = 0x7f0602e1;
    /**
     * textinput sorts after text_btn because '_' is below 'i'. The mtrl_textinput_* run covers
     * 0x7f0602e2 to 0x7f0602e6, one value per hover, focus or default state.
     */
    public static final int mtrl_textinput_default_box_stroke_color = 0x7f0602e2;
    public static final int mtrl_textinput_disabled_color = 0x7f0602e3;
    public static final int mtrl_textinput_filled_box_default_background_color = 0x7f0602e4;
    public static final int mtrl_textinput_focused_box_stroke_color = 0x7f0602e5;
    public static final int mtrl_textinput_hovered_box_stroke_color = 0x7f0602e6;
    /**
     * note_ sorts before notification_ because 'e' precedes 'i', so note_text_color holds
     * 0x7f0602e7 and the notification_ run follows at 0x7f0602e8.
     */
    public static final int note_text_color = 0x7f0602e7;
    public static final int notification_action_color_filter = 0x7f0602e8;
    public static final int notification_icon_bg_color = 0x7f0602e9;
    public static final int notification_material_background_media_default_color = 0x7f0602ea;
    /**
     * primary_dark_material_dark holds 0x7f0602ec, two above the previous entry at 0x7f0602ea, so
     * the sequence skips a value here.
     */
    public static final int primary_dark_material_dark = 0x7f0602ec;
    public static final int primary_dark_material_light = 0x7f0602ed;
    public static final int primary_material_dark = 0x7f0602ee;
    public static final int primary_material_light = 0x7f0602ef;
    public static final int primary_text_default_material_dark = 0x7f0602f0;
    public static final int primary_text_default_material_light = 0x7f0602f1;
    public static final int primary_text_disabled_material_dark = 0x7f0602f2;
    public static final int primary_text_disabled_material_light = 0x7f0602f3;
    /**
     * prot_ sorts after primary_ because "pri" is below "pro". So prot_setting_background_color
     * holds 0x7f0602f4, one above primary_text_disabled_material_light at 0x7f0602f3.
     */
    public static final int prot_setting_background_color = 0x7f0602f4;
    public static final int radiobutton_themeable_attribute_color = 0x7f0602f5;
    public static final int ripple_material_dark = 0x7f0602f6;
    public static final int ripple_material_light = 0x7f0602f7;
    public static final int secondary_text_default_material_dark = 0x7f0602f8;
    public static final int secondary_text_default_material_light = 0x7f0602f9;
    public static final int secondary_text_disabled_material_dark = 0x7f0602fa;
    public static final int secondary_text_disabled_material_light = 0x7f0602fb;
    /**
     * switch_bg holds 0x7f0602ff and the entry above holds 0x7f0602fb, a gap of four. The
     * switch_thumb_* entries after it run consecutively from 0x7f060301 to 0x7f060306.
     */
    public static final int switch_bg = 0x7f0602ff;
    public static final int switch_normal = 0x7f060300;
    public static final int switch_thumb_disabled_material_dark = 0x7f060301;
    public static final int switch_thumb_disabled_material_light = 0x7f060302;
    public static final int switch_thumb_material_dark = 0x7f060303;
    public static final int switch_thumb_material_light = 0x7f060304;
    public static final int switch_thumb_normal_material_dark = 0x7f060305;
    public static final int switch_thumb_normal_material_light = 0x7f060306;
    public static final int tab_normal_text = 0x7f060307;
    /**
     * The cold entries come first because "cold" sorts before "max", and within them max, middle,
     * min follow letter order ("max" < "mid" < "min"). That gives 0x7f060308 to 0x7f06030a, with
     * temperature_max_color and temperature_min_color after them at 0x7f06030b and 0x7f06030c.
     */
    public static final int temperature_cold_max_color = 0x7f060308;
    public static final int temperature_cold_middle_color = 0x7f060309;
    public static final int temperature_cold_min_color = 0x7f06030a;
    public static final int temperature_max_color = 0x7f06030b;
    public static final int temperature_min_color = 0x7f06030c;
    public static final int test_color = 0x7f06030d;
    public static final int test_mtrl_calendar_day = 0x7f06030e;
    public static final int test_mtrl_calendar_day_selected = 0x7f06030f;
    /**
     * text_darker holds 0x7f060313, four above test_mtrl_calendar_day_selected at 0x7f06030f.
     * "tes" sorts before "tex", so the test_ names come first.
     */
    public static final int text_darker = 0x7f060313;
    public static final int text_v1 = 0x7f060316;
    public static final int theme_not_pressed = 0x7f060317;
    public static final int theme_txt_color = 0x7f06031c;
    public static final int tooltip_background_dark = 0x7f06031d;
    public static final int tooltip_background_light = 0x7f06031e;
    /**
     * The tv_ names run from 0x7f060320 to 0x7f06032a, not at a steady step. tv_bt is 0x7f060321
     * and tv_error is 0x7f060323.
     */
    public static final int tv_black = 0x7f060320;
    public static final int tv_bt = 0x7f060321;
    public static final int tv_error = 0x7f060323;
    public static final int tv_gray = 0x7f060324;
    public static final int tv_head = 0x7f060325;
    public static final int tv_hint = 0x7f060326;
    /**
     * tv_red, tv_red_press and tv_red_strengthen are consecutive, 0x7f060327 to 0x7f060329,
     * because the base name is a prefix of the other two. They are not linked to bt_red and
     * bt_red_press, which hold 0x7f06007c and 0x7f06007d.
     */
    public static final int tv_red = 0x7f060327;
    public static final int tv_red_press = 0x7f060328;
    public static final int tv_red_strengthen = 0x7f060329;
    public static final int tv_title = 0x7f06032a;
    public static final int vpb_background = 0x7f06032b;
    public static final int vpb_foreground = 0x7f06032c;
    /**
     * white (0x7f060337), white_v2 (0x7f060338) and ColorConstant_WHITE (0x7f06002d) are three
     * distinct constants. white is eleven above vpb_foreground at 0x7f06032c.
     */
    public static final int white = 0x7f060337;
    public static final int white_v2 = 0x7f060338;
    /**
     * This final group's names all start with the same prefix and sort after every other lowercase
     * name because 'z' is the last letter used. Its custom_ entries come before possible_, result_
     * and the rest because 'c' precedes the other next letters.
     */
    public static final int zxing_custom_possible_result_points = 0x7f060339;
    public static final int zxing_custom_result_view = 0x7f06033a;
    public static final int zxing_custom_viewfinder_laser = 0x7f06033b;
    public static final int zxing_custom_viewfinder_mask = 0x7f06033c;
    public static final int zxing_possible_result_points = 0x7f06033d;
    public static final int zxing_result_view = 0x7f06033e;
    public static final int zxing_status_text = 0x7f06033f;
    public static final int zxing_transparent = 0x7f060340;
    public static final int zxing_viewfinder_laser = 0x7f060341;
    /**
     * This is the largest value in the table: 0x7f060342 is 2,131,099,648 + 834 = 2,131,100,482.
     * That is still 16,383,165 below Integer.MAX_VALUE, so every value here is a positive int.
     */
    public static final int zxing_viewfinder_mask = 0x7f060342;

    /**
     * Declaring this constructor private stops javac from adding a public no-argument one, so no
     * code outside the class can create an instance. All the fields are static, so an instance
     * would hold nothing of its own.
     */
    private R$color() {
    }
}
