/*
 * Maps each dimension resource name to a fixed int ID through public static final fields, with no
 * logic of its own. Every ID has 0x7f07 as its upper 16 bits and an entry index in its lower 16
 * bits; the index starts at 0, rises by exactly one per field in declaration order and ends at
 * 0x3d1. Declaration order is plain character-code order of the names. Capitalised names therefore
 * come before lowercase ones, an underscore sorts between the two cases, and numeric suffixes
 * compare as text, not by value. Because the indices follow the sorted names with no gaps, a name
 * inserted into the list would push every later index up by one.
 */
package com.dalbetix.b;

/**
 * The final modifier and the private constructor at the bottom stop this class from being extended
 * or instantiated, so static access is the only way to reach its constants. Each field is a
 * constant variable in the Java sense. javac copies its literal value into any class that names
 * it, and the field may serve as a case label in a switch statement.
 */
public final class R$dimen {
  /**
   * Opens the fifteen BBSolar_ names at entry index 0x0000. A name starting with B (code 0x42)
   * comes first because no name here begins with a lower character code. In decimal this ID is
   * 2131165184, which is 127 × 16777216 plus 7 × 65536. That is the form such an int takes when
   * printed with default formatting.
   */
  public static final int BBSolar_blockHeight = 0x7f070000;

  /**
   * The contentView names are ordered by the word after contentView: Padding (P, 0x50) comes
   * before Text (T, 0x54), and Text before View (V, 0x56). Inside the Text and View runs, the
   * margin sides fall as Bottom, End, Start, Top, again by first letter.
   */
  public static final int BBSolar_contentViewPaddingTop = 0x7f070001;

  public static final int BBSolar_contentViewTextMarginBottom = 0x7f070002;

  /**
   * Each margin side is its own field, so the four text margins take four consecutive indices,
   * 0x0002 through 0x0005. A caller wanting all four sides needs all four IDs.
   */
  public static final int BBSolar_contentViewTextMarginEnd = 0x7f070003;

  public static final int BBSolar_contentViewTextMarginStart = 0x7f070004;

  public static final int BBSolar_contentViewTextMarginTop = 0x7f070005;

  /**
   * The View margin run matches the Text run one-for-one, four indices later. For example,
   * contentViewTextMarginBottom is 0x0002 and contentViewViewMarginBottom is 0x0006.
   */
  public static final int BBSolar_contentViewViewMarginBottom = 0x7f070006;

  public static final int BBSolar_contentViewViewMarginEnd = 0x7f070007;

  public static final int BBSolar_contentViewViewMarginStart = 0x7f070008;

  public static final int BBSolar_contentViewViewMarginTop = 0x7f070009;

  /**
   * The text-size names sort as max, middle, min. max beats middle at the second letter (a before
   * i), and middle beats min at the third letter (d before n).
   */
  public static final int BBSolar_maxTextSize = 0x7f07000a;

  public static final int BBSolar_middleTextSize = 0x7f07000b;

  /**
   * minMinTextSize comes before minTextSize because after the shared prefix min the next
   * characters are M (0x4d) and T (0x54). Uppercase letters compare by code like any other
   * character.
   */
  public static final int BBSolar_minMinTextSize = 0x7f07000c;

  public static final int BBSolar_minTextSize = 0x7f07000d;

  /**
   * Last BBSolar_ entry, at index 0x0e. Its counterpart Meross_titleTextSize is 0x83, which is
   * 0x0e plus 0x75.
   */
  public static final int BBSolar_titleTextSize = 0x7f07000e;

  /**
   * Starts the 102 DimenConstant_ names, indices 0x0f through 0x74. The numeric suffix is compared
   * character by character as text, not by its value, so the order runs _0, _1, _10, _100, _104,
   * _11.
   */
  public static final int DimenConstant_0 = 0x7f07000f;

  public static final int DimenConstant_1 = 0x7f070010;

  /**
   * DimenConstant_10 lands directly after _1 because _1 is a prefix of _10, and a string that is a
   * prefix of a longer one sorts first.
   */
  public static final int DimenConstant_10 = 0x7f070011;

  public static final int DimenConstant_100 = 0x7f070012;

  public static final int DimenConstant_104 = 0x7f070013;

  public static final int DimenConstant_11 = 0x7f070014;

  public static final int DimenConstant_110 = 0x7f070015;

  public static final int DimenConstant_112 = 0x7f070016;

  public static final int DimenConstant_12 = 0x7f070017;

  /**
   * _120 and _128 sit between _12 and _13 for the same reason: every suffix beginning with 12 is
   * used up before any beginning with 13 appears, giving indices 0x17, 0x18, 0x19 and then 0x1a.
   */
  public static final int DimenConstant_120 = 0x7f070018;

  public static final int DimenConstant_128 = 0x7f070019;

  public static final int DimenConstant_13 = 0x7f07001a;

  public static final int DimenConstant_132 = 0x7f07001b;

  public static final int DimenConstant_136 = 0x7f07001c;

  public static final int DimenConstant_14 = 0x7f07001d;

  public static final int DimenConstant_140 = 0x7f07001e;

  public static final int DimenConstant_142 = 0x7f07001f;

  public static final int DimenConstant_145 = 0x7f070020;

  public static final int DimenConstant_15 = 0x7f070021;

  public static final int DimenConstant_150 = 0x7f070022;

  public static final int DimenConstant_16 = 0x7f070023;

  public static final int DimenConstant_160 = 0x7f070024;

  public static final int DimenConstant_162 = 0x7f070025;

  public static final int DimenConstant_165 = 0x7f070026;

  public static final int DimenConstant_17 = 0x7f070027;

  public static final int DimenConstant_170 = 0x7f070028;

  public static final int DimenConstant_175 = 0x7f070029;

  public static final int DimenConstant_18 = 0x7f07002a;

  public static final int DimenConstant_180 = 0x7f07002b;

  public static final int DimenConstant_19 = 0x7f07002c;

  public static final int DimenConstant_190 = 0x7f07002d;

  /**
   * DimenConstant_2 gets index 0x2e, right after _190 at 0x2d. Its leading 2 outranks the 0 or 1
   * that leads every earlier suffix, so all of those come before it, whatever their length.
   */
  public static final int DimenConstant_2 = 0x7f07002e;

  public static final int DimenConstant_20 = 0x7f07002f;

  public static final int DimenConstant_200 = 0x7f070030;

  public static final int DimenConstant_21 = 0x7f070031;

  public static final int DimenConstant_22 = 0x7f070032;

  public static final int DimenConstant_220 = 0x7f070033;

  public static final int DimenConstant_23 = 0x7f070034;

  public static final int DimenConstant_236 = 0x7f070035;

  public static final int DimenConstant_24 = 0x7f070036;

  public static final int DimenConstant_240 = 0x7f070037;

  public static final int DimenConstant_25 = 0x7f070038;

  public static final int DimenConstant_250 = 0x7f070039;

  public static final int DimenConstant_26 = 0x7f07003a;

  public static final int DimenConstant_27 = 0x7f07003b;

  public static final int DimenConstant_270 = 0x7f07003c;

  public static final int DimenConstant_28 = 0x7f07003d;

  public static final int DimenConstant_280 = 0x7f07003e;

  public static final int DimenConstant_29 = 0x7f07003f;

  /**
   * DimenConstant_3 at 0x40 follows _29. The same text ordering repeats for each leading digit,
   * giving _3, _30, _300, _305, _311, _32 in that order, at 0x40 through 0x45.
   */
  public static final int DimenConstant_3 = 0x7f070040;

  public static final int DimenConstant_30 = 0x7f070041;

  public static final int DimenConstant_300 = 0x7f070042;

  public static final int DimenConstant_305 = 0x7f070043;

  public static final int DimenConstant_311 = 0x7f070044;

  /**
   * _32 follows _311 directly, and no _31 or _33 field exists. A name built from an arbitrary
   * number may therefore not compile.
   */
  public static final int DimenConstant_32 = 0x7f070045;

  public static final int DimenConstant_325 = 0x7f070046;

  public static final int DimenConstant_34 = 0x7f070047;

  public static final int DimenConstant_35 = 0x7f070048;

  public static final int DimenConstant_36 = 0x7f070049;

  public static final int DimenConstant_370 = 0x7f07004a;

  public static final int DimenConstant_38 = 0x7f07004b;

  public static final int DimenConstant_39 = 0x7f07004c;

  public static final int DimenConstant_4 = 0x7f07004d;

  public static final int DimenConstant_40 = 0x7f07004e;

  public static final int DimenConstant_42 = 0x7f07004f;

  public static final int DimenConstant_43 = 0x7f070050;

  public static final int DimenConstant_44 = 0x7f070051;

  public static final int DimenConstant_45 = 0x7f070052;

  public static final int DimenConstant_46 = 0x7f070053;

  public static final int DimenConstant_47 = 0x7f070054;

  public static final int DimenConstant_48 = 0x7f070055;

  public static final int DimenConstant_5 = 0x7f070056;

  public static final int DimenConstant_50 = 0x7f070057;

  public static final int DimenConstant_52 = 0x7f070058;

  public static final int DimenConstant_53 = 0x7f070059;

  public static final int DimenConstant_54 = 0x7f07005a;

  public static final int DimenConstant_55 = 0x7f07005b;

  public static final int DimenConstant_56 = 0x7f07005c;

  public static final int DimenConstant_57 = 0x7f07005d;

  public static final int DimenConstant_6 = 0x7f07005e;

  public static final int DimenConstant_60 = 0x7f07005f;

  public static final int DimenConstant_62 = 0x7f070060;

  public static final int DimenConstant_63 = 0x7f070061;

  public static final int DimenConstant_64 = 0x7f070062;

  public static final int DimenConstant_65 = 0x7f070063;

  public static final int DimenConstant_66 = 0x7f070064;

  public static final int DimenConstant_68 = 0x7f070065;

  public static final int DimenConstant_7 = 0x7f070066;

  public static final int DimenConstant_70 = 0x7f070067;

  public static final int DimenConstant_8 = 0x7f070068;

  public static final int DimenConstant_80 = 0x7f070069;

  public static final int DimenConstant_82 = 0x7f07006a;

  public static final int DimenConstant_84 = 0x7f07006b;

  public static final int DimenConstant_85 = 0x7f07006c;

  public static final int DimenConstant_9 = 0x7f07006d;

  public static final int DimenConstant_96 = 0x7f07006e;

  /**
   * DimenConstant_m_1 follows every suffix that starts with a digit, because m (0x6d) outranks
   * every digit (0x30 to 0x39). The three m_ names then order as m_1, m_10, m_25 by the same text
   * rule.
   */
  public static final int DimenConstant_m_1 = 0x7f07006f;

  public static final int DimenConstant_m_10 = 0x7f070070;

  public static final int DimenConstant_m_25 = 0x7f070071;

  /**
   * The p_ names follow the m_ names because p (0x70) comes after m (0x6d). The pair p_1 and p_5
   * takes indices 0x72 and 0x73.
   */
  public static final int DimenConstant_p_1 = 0x7f070072;

  public static final int DimenConstant_p_5 = 0x7f070073;

  /**
   * DimenConstant_xxx closes the group at index 0x74. x is the highest leading suffix character
   * among the DimenConstant_ names.
   */
  public static final int DimenConstant_xxx = 0x7f070074;

  /**
   * Opens the fifteen Meross_ names at index 0x75. They repeat the BBSolar_ suffixes in the same
   * order, so for each suffix the Meross_ ID exceeds the BBSolar_ ID by 0x75, which is 117. That
   * is the 15 BBSolar_ entries plus the 102 DimenConstant_ entries that sort before M. Renaming
   * one group without the other would end this pairing.
   */
  public static final int Meross_blockHeight = 0x7f070075;

  public static final int Meross_contentViewPaddingTop = 0x7f070076;

  public static final int Meross_contentViewTextMarginBottom = 0x7f070077;

  public static final int Meross_contentViewTextMarginEnd = 0x7f070078;

  public static final int Meross_contentViewTextMarginStart = 0x7f070079;

  public static final int Meross_contentViewTextMarginTop = 0x7f07007a;

  public static final int Meross_contentViewViewMarginBottom = 0x7f07007b;

  public static final int Meross_contentViewViewMarginEnd = 0x7f07007c;

  public static final int Meross_contentViewViewMarginStart = 0x7f07007d;

  public static final int Meross_contentViewViewMarginTop = 0x7f07007e;

  /**
   * A worked check of the offset: BBSolar_maxTextSize is 0x0a, and 0x0a plus 0x75 gives 0x7f, the
   * index here.
   */
  public static final int Meross_maxTextSize = 0x7f07007f;

  public static final int Meross_middleTextSize = 0x7f070080;

  public static final int Meross_minMinTextSize = 0x7f070081;

  public static final int Meross_minTextSize = 0x7f070082;

  public static final int Meross_titleTextSize = 0x7f070083;

  /**
   * Starts the eighteen TextSizeConstant_ names, indices 0x84 through 0x95. The set has gaps: _20
   * is followed directly by _22, and after _24 come only _28, _32 and _38.
   */
  public static final int TextSizeConstant_10 = 0x7f070084;

  public static final int TextSizeConstant_11 = 0x7f070085;

  public static final int TextSizeConstant_12 = 0x7f070086;

  public static final int TextSizeConstant_13 = 0x7f070087;

  public static final int TextSizeConstant_14 = 0x7f070088;

  public static final int TextSizeConstant_15 = 0x7f070089;

  public static final int TextSizeConstant_16 = 0x7f07008a;

  public static final int TextSizeConstant_17 = 0x7f07008b;

  public static final int TextSizeConstant_18 = 0x7f07008c;

  public static final int TextSizeConstant_19 = 0x7f07008d;

  public static final int TextSizeConstant_20 = 0x7f07008e;

  public static final int TextSizeConstant_22 = 0x7f07008f;

  public static final int TextSizeConstant_23 = 0x7f070090;

  public static final int TextSizeConstant_24 = 0x7f070091;

  public static final int TextSizeConstant_28 = 0x7f070092;

  public static final int TextSizeConstant_32 = 0x7f070093;

  public static final int TextSizeConstant_38 = 0x7f070094;

  /**
   * TextSizeConstant_5 comes last, at 0x95, because its leading 5 outranks the 1, 2 and 3 that
   * lead every other suffix in the group, even though 5 is the smallest number named there.
   */
  public static final int TextSizeConstant_5 = 0x7f070095;

  /**
   * The three Wheel names follow TextSizeConstant_ because W (0x57) comes after T (0x54). Among
   * them, Indicator comes before Item at the third letter (n before t), and ItemSpace comes before
   * ItemTextSize (S before T).
   */
  public static final int WheelIndicatorSize = 0x7f070096;

  public static final int WheelItemSpace = 0x7f070097;

  public static final int WheelItemTextSize = 0x7f070098;

  /**
   * First name that begins with a lowercase letter. Lowercase a (0x61) outranks every uppercase
   * letter and the underscore (0x5f), so all lowercase names follow the five capitalised groups
   * above. The 81 abc_ names run from 0x99 to 0xe9.
   */
  public static final int abc_action_bar_content_inset_material = 0x7f070099;

  public static final int abc_action_bar_content_inset_with_nav = 0x7f07009a;

  public static final int abc_action_bar_default_height_material = 0x7f07009b;

  public static final int abc_action_bar_default_padding_end_material = 0x7f07009c;

  public static final int abc_action_bar_default_padding_start_material = 0x7f07009d;

  public static final int abc_action_bar_elevation_material = 0x7f07009e;

  public static final int abc_action_bar_icon_vertical_padding_material = 0x7f07009f;

  public static final int abc_action_bar_overflow_padding_end_material = 0x7f0700a0;

  public static final int abc_action_bar_overflow_padding_start_material = 0x7f0700a1;

  /**
   * The abc_action_bar_stacked_ names follow the abc_action_bar_overflow_ ones by the word after
   * action_bar_. The abc_action_button_ names come next, because bar_ comes before button_ at the
   * second letter (a before u).
   */
  public static final int abc_action_bar_stacked_max_height = 0x7f0700a2;

  public static final int abc_action_bar_stacked_tab_max_width = 0x7f0700a3;

  public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f0700a4;

  public static final int abc_action_bar_subtitle_top_margin_material = 0x7f0700a5;

  public static final int abc_action_button_min_height_material = 0x7f0700a6;

  public static final int abc_action_button_min_width_material = 0x7f0700a7;

  public static final int abc_action_button_min_width_overflow_material = 0x7f0700a8;

  public static final int abc_alert_dialog_button_bar_height = 0x7f0700a9;

  public static final int abc_alert_dialog_button_dimen = 0x7f0700aa;

  public static final int abc_button_inset_horizontal_material = 0x7f0700ab;

  public static final int abc_button_inset_vertical_material = 0x7f0700ac;

  public static final int abc_button_padding_horizontal_material = 0x7f0700ad;

  public static final int abc_button_padding_vertical_material = 0x7f0700ae;

  public static final int abc_cascading_menus_min_smallest_width = 0x7f0700af;

  /**
   * Mixed-case names such as prefDialogWidth are case-sensitive Java identifiers. Every reference
   * must match the capitalisation exactly.
   */
  public static final int abc_config_prefDialogWidth = 0x7f0700b0;

  public static final int abc_control_corner_material = 0x7f0700b1;

  public static final int abc_control_inset_material = 0x7f0700b2;

  public static final int abc_control_padding_material = 0x7f0700b3;

  /**
   * The twelve abc_dialog_ names, 0xb4 to 0xbf, are ordered by the word after dialog_: corner,
   * fixed, list, min, padding, title.
   */
  public static final int abc_dialog_corner_radius_material = 0x7f0700b4;

  /**
   * The fixed dialog sizes come in height and width pairs, each with a major and a minor name.
   * major sorts first (a before i), so the heights take 0xb5 and 0xb6 and the widths take 0xb7 and
   * 0xb8.
   */
  public static final int abc_dialog_fixed_height_major = 0x7f0700b5;

  public static final int abc_dialog_fixed_height_minor = 0x7f0700b6;

  public static final int abc_dialog_fixed_width_major = 0x7f0700b7;

  public static final int abc_dialog_fixed_width_minor = 0x7f0700b8;

  public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f0700b9;

  public static final int abc_dialog_list_padding_top_no_title = 0x7f0700ba;

  public static final int abc_dialog_min_width_major = 0x7f0700bb;

  public static final int abc_dialog_min_width_minor = 0x7f0700bc;

  public static final int abc_dialog_padding_material = 0x7f0700bd;

  /**
   * abc_dialog_padding_material comes before abc_dialog_padding_top_material because after
   * padding_ the letters m and t decide the order.
   */
  public static final int abc_dialog_padding_top_material = 0x7f0700be;

  public static final int abc_dialog_title_divider_material = 0x7f0700bf;

  /**
   * The word alpha in this name does not change its place in the table. The ID carries the same
   * 0x07 type byte as every other entry here, and the table records only the ID.
   */
  public static final int abc_disabled_alpha_material_dark = 0x7f0700c0;

  public static final int abc_disabled_alpha_material_light = 0x7f0700c1;

  public static final int abc_dropdownitem_icon_width = 0x7f0700c2;

  public static final int abc_dropdownitem_text_padding_left = 0x7f0700c3;

  public static final int abc_dropdownitem_text_padding_right = 0x7f0700c4;

  public static final int abc_edit_text_inset_bottom_material = 0x7f0700c5;

  public static final int abc_edit_text_inset_horizontal_material = 0x7f0700c6;

  public static final int abc_edit_text_inset_top_material = 0x7f0700c7;

  public static final int abc_floating_window_z = 0x7f0700c8;

  public static final int abc_list_item_height_large_material = 0x7f0700c9;

  public static final int abc_list_item_height_material = 0x7f0700ca;

  public static final int abc_list_item_height_small_material = 0x7f0700cb;

  public static final int abc_list_item_padding_horizontal_material = 0x7f0700cc;

  public static final int abc_panel_menu_list_width = 0x7f0700cd;

  public static final int abc_progress_bar_height_material = 0x7f0700ce;

  public static final int abc_search_view_preferred_height = 0x7f0700cf;

  public static final int abc_search_view_preferred_width = 0x7f0700d0;

  public static final int abc_seekbar_track_background_height_material = 0x7f0700d1;

  public static final int abc_seekbar_track_progress_height_material = 0x7f0700d2;

  public static final int abc_select_dialog_padding_start_material = 0x7f0700d3;

  /**
   * The abc_star_ sizes order big, medium, small alphabetically, not in the order their words
   * suggest. They take 0xd4, 0xd5 and 0xd6.
   */
  public static final int abc_star_big = 0x7f0700d4;

  public static final int abc_star_medium = 0x7f0700d5;

  public static final int abc_star_small = 0x7f0700d6;

  public static final int abc_switch_padding = 0x7f0700d7;

  /**
   * The abc_text_size_ names run from 0xd8 to 0xe9. Numbered styles sit together: body_1 and
   * body_2 at 0xd8 and 0xd9, and display_1 through display_4 at 0xdc to 0xdf.
   */
  public static final int abc_text_size_body_1_material = 0x7f0700d8;

  public static final int abc_text_size_body_2_material = 0x7f0700d9;

  public static final int abc_text_size_button_material = 0x7f0700da;

  public static final int abc_text_size_caption_material = 0x7f0700db;

  public static final int abc_text_size_display_1_material = 0x7f0700dc;

  public static final int abc_text_size_display_2_material = 0x7f0700dd;

  public static final int abc_text_size_display_3_material = 0x7f0700de;

  public static final int abc_text_size_display_4_material = 0x7f0700df;

  public static final int abc_text_size_headline_material = 0x7f0700e0;

  public static final int abc_text_size_large_material = 0x7f0700e1;

  public static final int abc_text_size_medium_material = 0x7f0700e2;

  public static final int abc_text_size_menu_header_material = 0x7f0700e3;

  public static final int abc_text_size_menu_material = 0x7f0700e4;

  public static final int abc_text_size_small_material = 0x7f0700e5;

  public static final int abc_text_size_subhead_material = 0x7f0700e6;

  /**
   * subtitle_material_toolbar follows subhead_material because subhead beats subtitle at the
   * fourth letter (h before t). Likewise, title_material_toolbar follows title_material because
   * the shorter name is its prefix.
   */
  public static final int abc_text_size_subtitle_material_toolbar = 0x7f0700e7;

  public static final int abc_text_size_title_material = 0x7f0700e8;

  public static final int abc_text_size_title_material_toolbar = 0x7f0700e9;

  /**
   * The account_head_ names follow abc_ because c outranks b at the second letter. Within them,
   * head_head_height, head_head_margin_top and head_head_width come before head_margin_top, since
   * h comes before m.
   */
  public static final int account_head_head_height = 0x7f0700ea;

  public static final int account_head_head_margin_top = 0x7f0700eb;

  public static final int account_head_head_width = 0x7f0700ec;

  public static final int account_head_margin_top = 0x7f0700ed;

  /**
   * account comes before action at the third letter (c before t). action_bar_size and
   * activity_vertical_margin share acti and split at the fifth letter, o before v.
   */
  public static final int action_bar_size = 0x7f0700ee;

  public static final int activity_vertical_margin = 0x7f0700ef;

  public static final int appcompat_dialog_background_inset = 0x7f0700f0;

  /**
   * The bottom_dialog_ names span 0xf1 to 0x103, nineteen entries. They are ordered by what
   * follows dialog_: birthday, btn, et, nickname, radius, subtitle; birthday comes before btn
   * because i comes before t.
   */
  public static final int bottom_dialog_birthday_btn_margin_bottom = 0x7f0700f1;

  public static final int bottom_dialog_birthday_btn_margin_top = 0x7f0700f2;

  public static final int bottom_dialog_birthday_subtitle_margin_left_or_right = 0x7f0700f3;

  public static final int bottom_dialog_birthday_subtitle_margin_top = 0x7f0700f4;

  public static final int bottom_dialog_birthday_wheel_margin_top = 0x7f0700f5;

  public static final int bottom_dialog_btn_height = 0x7f0700f6;

  public static final int bottom_dialog_btn_radius = 0x7f0700f7;

  public static final int bottom_dialog_btn_txt_size = 0x7f0700f8;

  public static final int bottom_dialog_btn_width = 0x7f0700f9;

  public static final int bottom_dialog_et_padding_left_or_right = 0x7f0700fa;

  public static final int bottom_dialog_et_padding_top_or_bottom = 0x7f0700fb;

  public static final int bottom_dialog_et_radius = 0x7f0700fc;

  public static final int bottom_dialog_et_txt_size = 0x7f0700fd;

  public static final int bottom_dialog_nickname_btn_margin_bottom = 0x7f0700fe;

  public static final int bottom_dialog_nickname_btn_margin_top = 0x7f0700ff;

  public static final int bottom_dialog_nickname_et_margin_left_or_right = 0x7f070100;

  public static final int bottom_dialog_nickname_et_margin_top = 0x7f070101;

  public static final int bottom_dialog_radius = 0x7f070102;

  public static final int bottom_dialog_subtitle_txt_size = 0x7f070103;

  /**
   * The eight bottom_list_dialog_ names, 0x104 to 0x10b, follow bottom_dialog_ because l comes
   * after d. Their btn names come before their content names (b before c).
   */
  public static final int bottom_list_dialog_btn_bg_margin_start_or_end = 0x7f070104;

  public static final int bottom_list_dialog_btn_bg_margin_top = 0x7f070105;

  public static final int bottom_list_dialog_btn_item_height = 0x7f070106;

  public static final int bottom_list_dialog_btn_txt_size = 0x7f070107;

  public static final int bottom_list_dialog_content_bg_margin_start_or_end = 0x7f070108;

  public static final int bottom_list_dialog_content_div_height = 0x7f070109;

  public static final int bottom_list_dialog_content_item_height = 0x7f07010a;

  public static final int bottom_list_dialog_content_txt_size = 0x7f07010b;

  /**
   * bottom_marginBottom_height follows the bottom_list_ names (m after l). Its capital B must be
   * matched exactly in any reference, since Java identifiers are case-sensitive.
   */
  public static final int bottom_marginBottom_height = 0x7f07010c;

  public static final int bottom_tab_height = 0x7f07010d;

  /**
   * bt_margin_bottom_v1 to v3 follow every bottom_ name: after the shared b, o (0x6f) comes before
   * t (0x74). The v names order by their trailing digit.
   */
  public static final int bt_margin_bottom_v1 = 0x7f07010e;

  public static final int bt_margin_bottom_v2 = 0x7f07010f;

  public static final int bt_margin_bottom_v3 = 0x7f070110;

  /**
   * The button_2_ names come after the bt_ names because bu outranks bt at the second letter, u
   * (0x75) after t (0x74).
   */
  public static final int button_2_height = 0x7f070111;

  public static final int button_2_radius = 0x7f070112;

  public static final int cardview_compat_inset_shadow = 0x7f070113;

  public static final int cardview_default_elevation = 0x7f070114;

  public static final int cardview_default_radius = 0x7f070115;

  public static final int change_email_margin = 0x7f070116;

  /**
   * clock_face_margin_start is a separate name from material_clock_face_margin_top at 0x29c.
   * Shared words do not make the two entries related in this table.
   */
  public static final int clock_face_margin_start = 0x7f070117;

  /**
   * The compat_ names, 0x118 to 0x11e, reuse endings also found under abc_. For example,
   * compat_button_inset_horizontal_material is 0x118 while abc_button_inset_horizontal_material is
   * 0xab, so picking the wrong prefix still compiles but names a different resource.
   */
  public static final int compat_button_inset_horizontal_material = 0x7f070118;

  public static final int compat_button_inset_vertical_material = 0x7f070119;

  public static final int compat_button_padding_horizontal_material = 0x7f07011a;

  public static final int compat_button_padding_vertical_material = 0x7f07011b;

  public static final int compat_control_corner_material = 0x7f07011c;

  public static final int compat_notification_large_icon_max_height = 0x7f07011d;

  public static final int compat_notification_large_icon_max_width = 0x7f07011e;

  public static final int copyright_txt_margin_bottom = 0x7f07011f;

  public static final int copyright_txt_margin_left_or_right = 0x7f070120;

  public static final int copyright_txt_margin_top = 0x7f070121;

  public static final int copyright_txt_size = 0x7f070122;

  /**
   * def_drawer_elevation comes before every default_ name because, after the shared def, the
   * underscore (0x5f) sorts below a (0x61).
   */
  public static final int def_drawer_elevation = 0x7f070123;

  /**
   * The fourteen default_ names, 0x124 to 0x131, group by the word after default_: circle, then
   * the single default_dimension, then line, then title.
   */
  public static final int default_circle_indicator_radius = 0x7f070124;

  public static final int default_circle_indicator_stroke_width = 0x7f070125;

  public static final int default_dimension = 0x7f070126;

  public static final int default_line_indicator_gap_width = 0x7f070127;

  public static final int default_line_indicator_line_width = 0x7f070128;

  public static final int default_line_indicator_stroke_width = 0x7f070129;

  public static final int default_title_indicator_clip_padding = 0x7f07012a;

  public static final int default_title_indicator_footer_indicator_height = 0x7f07012b;

  public static final int default_title_indicator_footer_indicator_underline_padding = 0x7f07012c;

  public static final int default_title_indicator_footer_line_height = 0x7f07012d;

  public static final int default_title_indicator_footer_padding = 0x7f07012e;

  public static final int default_title_indicator_text_size = 0x7f07012f;

  public static final int default_title_indicator_title_padding = 0x7f070130;

  public static final int default_title_indicator_top_padding = 0x7f070131;

  /**
   * The design_ names fill 0x132 to 0x161, forty-eight entries. They are ordered appbar,
   * bottom_navigation, bottom_sheet, fab, navigation, snackbar, tab, textinput by the word after
   * design_.
   */
  public static final int design_appbar_elevation = 0x7f070132;

  /**
   * active_item_max_width and active_item_min_width come before the plain item_max and item_min
   * names, because active starts with a, ahead of the e, h, i, l, m, s and t that start the other
   * bottom_navigation_ suffixes.
   */
  public static final int design_bottom_navigation_active_item_max_width = 0x7f070133;

  public static final int design_bottom_navigation_active_item_min_width = 0x7f070134;

  public static final int design_bottom_navigation_active_text_size = 0x7f070135;

  public static final int design_bottom_navigation_elevation = 0x7f070136;

  public static final int design_bottom_navigation_height = 0x7f070137;

  public static final int design_bottom_navigation_icon_size = 0x7f070138;

  public static final int design_bottom_navigation_item_max_width = 0x7f070139;

  public static final int design_bottom_navigation_item_min_width = 0x7f07013a;

  public static final int design_bottom_navigation_label_padding = 0x7f07013b;

  public static final int design_bottom_navigation_margin = 0x7f07013c;

  public static final int design_bottom_navigation_shadow_height = 0x7f07013d;

  public static final int design_bottom_navigation_text_size = 0x7f07013e;

  public static final int design_bottom_sheet_elevation = 0x7f07013f;

  public static final int design_bottom_sheet_modal_elevation = 0x7f070140;

  public static final int design_bottom_sheet_peek_height_min = 0x7f070141;

  public static final int design_fab_border_width = 0x7f070142;

  public static final int design_fab_elevation = 0x7f070143;

  public static final int design_fab_image_size = 0x7f070144;

  /**
   * design_fab_size_mini comes before design_fab_size_normal alphabetically (m before n), at 0x145
   * and 0x146.
   */
  public static final int design_fab_size_mini = 0x7f070145;

  public static final int design_fab_size_normal = 0x7f070146;

  public static final int design_fab_translation_z_hovered_focused = 0x7f070147;

  public static final int design_fab_translation_z_pressed = 0x7f070148;

  public static final int design_navigation_elevation = 0x7f070149;

  public static final int design_navigation_icon_padding = 0x7f07014a;

  public static final int design_navigation_icon_size = 0x7f07014b;

  public static final int design_navigation_item_horizontal_padding = 0x7f07014c;

  public static final int design_navigation_item_icon_padding = 0x7f07014d;

  public static final int design_navigation_item_vertical_padding = 0x7f07014e;

  public static final int design_navigation_max_width = 0x7f07014f;

  public static final int design_navigation_padding_bottom = 0x7f070150;

  public static final int design_navigation_separator_vertical_padding = 0x7f070151;

  public static final int design_snackbar_action_inline_max_width = 0x7f070152;

  public static final int design_snackbar_action_text_color_alpha = 0x7f070153;

  public static final int design_snackbar_background_corner_radius = 0x7f070154;

  public static final int design_snackbar_elevation = 0x7f070155;

  public static final int design_snackbar_extra_spacing_horizontal = 0x7f070156;

  public static final int design_snackbar_max_width = 0x7f070157;

  public static final int design_snackbar_min_width = 0x7f070158;

  public static final int design_snackbar_padding_horizontal = 0x7f070159;

  public static final int design_snackbar_padding_vertical = 0x7f07015a;

  /**
   * design_snackbar_padding_vertical_2lines follows design_snackbar_padding_vertical because the
   * shorter name is its prefix.
   */
  public static final int design_snackbar_padding_vertical_2lines = 0x7f07015b;

  public static final int design_snackbar_text_size = 0x7f07015c;

  public static final int design_tab_max_width = 0x7f07015d;

  public static final int design_tab_scrollable_min_width = 0x7f07015e;

  public static final int design_tab_text_size = 0x7f07015f;

  public static final int design_tab_text_size_2line = 0x7f070160;

  public static final int design_textinput_caption_translate_y = 0x7f070161;

  /**
   * This disabled_alpha_material_dark and light pair (0x162, 0x163) has separate IDs from the
   * abc_disabled_alpha_material pair at 0xc0 and 0xc1. Only the prefix tells them apart.
   */
  public static final int disabled_alpha_material_dark = 0x7f070162;

  public static final int disabled_alpha_material_light = 0x7f070163;

  /**
   * Opens the 95 dp_ names, 0x164 to 0x1c2. dp_0, dp_0_1 and dp_0_5 come before dp_1: dp_0 is a
   * prefix of the next two, which then split on their final digit.
   */
  public static final int dp_0 = 0x7f070164;

  public static final int dp_0_1 = 0x7f070165;

  public static final int dp_0_5 = 0x7f070166;

  /**
   * dp_1 sits at 0x167. The text ordering puts every name beginning dp_1 ahead of dp_2, so dp_2
   * appears only at 0x185, after dp_190.
   */
  public static final int dp_1 = 0x7f070167;

  public static final int dp_10 = 0x7f070168;

  public static final int dp_100 = 0x7f070169;

  public static final int dp_11 = 0x7f07016a;

  public static final int dp_110 = 0x7f07016b;

  public static final int dp_112 = 0x7f07016c;

  public static final int dp_12 = 0x7f07016d;

  public static final int dp_120 = 0x7f07016e;

  /**
   * dp_125 and dp_135 have no DimenConstant_ twin, and DimenConstant_104 has no dp_ twin. The two
   * numeric families do not line up, so their indices cannot be mapped onto each other.
   */
  public static final int dp_125 = 0x7f07016f;

  public static final int dp_128 = 0x7f070170;

  public static final int dp_13 = 0x7f070171;

  public static final int dp_132 = 0x7f070172;

  public static final int dp_135 = 0x7f070173;

  public static final int dp_136 = 0x7f070174;

  public static final int dp_14 = 0x7f070175;

  public static final int dp_140 = 0x7f070176;

  public static final int dp_142 = 0x7f070177;

  public static final int dp_15 = 0x7f070178;

  public static final int dp_150 = 0x7f070179;

  public static final int dp_16 = 0x7f07017a;

  public static final int dp_160 = 0x7f07017b;

  public static final int dp_162 = 0x7f07017c;

  public static final int dp_165 = 0x7f07017d;

  public static final int dp_17 = 0x7f07017e;

  public static final int dp_170 = 0x7f07017f;

  public static final int dp_177 = 0x7f070180;

  public static final int dp_18 = 0x7f070181;

  public static final int dp_180 = 0x7f070182;

  public static final int dp_19 = 0x7f070183;

  public static final int dp_190 = 0x7f070184;

  public static final int dp_2 = 0x7f070185;

  public static final int dp_20 = 0x7f070186;

  public static final int dp_200 = 0x7f070187;

  public static final int dp_21 = 0x7f070188;

  public static final int dp_22 = 0x7f070189;

  public static final int dp_220 = 0x7f07018a;

  public static final int dp_23 = 0x7f07018b;

  public static final int dp_24 = 0x7f07018c;

  public static final int dp_240 = 0x7f07018d;

  public static final int dp_245 = 0x7f07018e;

  public static final int dp_25 = 0x7f07018f;

  public static final int dp_250 = 0x7f070190;

  public static final int dp_26 = 0x7f070191;

  public static final int dp_27 = 0x7f070192;

  public static final int dp_270 = 0x7f070193;

  public static final int dp_28 = 0x7f070194;

  public static final int dp_29 = 0x7f070195;

  public static final int dp_293 = 0x7f070196;

  public static final int dp_3 = 0x7f070197;

  public static final int dp_30 = 0x7f070198;

  public static final int dp_306 = 0x7f070199;

  public static final int dp_32 = 0x7f07019a;

  public static final int dp_320 = 0x7f07019b;

  public static final int dp_34 = 0x7f07019c;

  public static final int dp_35 = 0x7f07019d;

  public static final int dp_36 = 0x7f07019e;

  public static final int dp_38 = 0x7f07019f;

  public static final int dp_39 = 0x7f0701a0;

  public static final int dp_4 = 0x7f0701a1;

  public static final int dp_40 = 0x7f0701a2;

  /**
   * dp_43 follows dp_40 directly, at 0x1a3, and no dp_41 or dp_42 field exists. Referencing a size
   * that is not listed is a compile error, not a fall back to a nearby value.
   */
  public static final int dp_43 = 0x7f0701a3;

  public static final int dp_44 = 0x7f0701a4;

  public static final int dp_45 = 0x7f0701a5;

  public static final int dp_46 = 0x7f0701a6;

  public static final int dp_47 = 0x7f0701a7;

  public static final int dp_48 = 0x7f0701a8;

  public static final int dp_5 = 0x7f0701a9;

  public static final int dp_50 = 0x7f0701aa;

  public static final int dp_52 = 0x7f0701ab;

  public static final int dp_53 = 0x7f0701ac;

  public static final int dp_55 = 0x7f0701ad;

  public static final int dp_56 = 0x7f0701ae;

  public static final int dp_58 = 0x7f0701af;

  public static final int dp_6 = 0x7f0701b0;

  public static final int dp_60 = 0x7f0701b1;

  public static final int dp_62 = 0x7f0701b2;

  public static final int dp_63 = 0x7f0701b3;

  public static final int dp_64 = 0x7f0701b4;

  public static final int dp_65 = 0x7f0701b5;

  public static final int dp_68 = 0x7f0701b6;

  public static final int dp_7 = 0x7f0701b7;

  public static final int dp_70 = 0x7f0701b8;

  public static final int dp_72 = 0x7f0701b9;

  public static final int dp_8 = 0x7f0701ba;

  public static final int dp_80 = 0x7f0701bb;

  public static final int dp_82 = 0x7f0701bc;

  public static final int dp_84 = 0x7f0701bd;

  public static final int dp_85 = 0x7f0701be;

  public static final int dp_86 = 0x7f0701bf;

  public static final int dp_88 = 0x7f0701c0;

  /**
   * dp_9 and dp_90 close the group at 0x1c1 and 0x1c2, because 9 is the highest leading digit.
   */
  public static final int dp_9 = 0x7f0701c1;

  public static final int dp_90 = 0x7f0701c2;

  /**
   * The fastscroll_ names, 0x1c3 to 0x1c5, order default_thickness, margin, minimum_range; margin
   * comes before minimum because a comes before i.
   */
  public static final int fastscroll_default_thickness = 0x7f0701c3;

  public static final int fastscroll_margin = 0x7f0701c4;

  public static final int fastscroll_minimum_range = 0x7f0701c5;

  /**
   * The highlight_alpha_ names order colored, dark, light. The four hint_ names that follow give
   * each of dark and light a plain form and a pressed form; hint_alpha sorts before hint_pressed
   * (a before p).
   */
  public static final int highlight_alpha_material_colored = 0x7f0701c6;

  public static final int highlight_alpha_material_dark = 0x7f0701c7;

  public static final int highlight_alpha_material_light = 0x7f0701c8;

  public static final int hint_alpha_material_dark = 0x7f0701c9;

  public static final int hint_alpha_material_light = 0x7f0701ca;

  public static final int hint_pressed_alpha_material_dark = 0x7f0701cb;

  public static final int hint_pressed_alpha_material_light = 0x7f0701cc;

  /**
   * The home_ names fill 0x1cd to 0x1e6, twenty-six entries. home_content comes before
   * home_device, and the device item names are ordered by the word after item_, starting bottom,
   * content, control, head, low, margin, name, normal.
   */
  public static final int home_content_margin_bottom = 0x7f0701cd;

  public static final int home_device_item_bottom_info_icon_size = 0x7f0701ce;

  public static final int home_device_item_bottom_info_margin_top = 0x7f0701cf;

  public static final int home_device_item_bottom_info_text = 0x7f0701d0;

  public static final int home_device_item_content = 0x7f0701d1;

  public static final int home_device_item_control_padding = 0x7f0701d2;

  public static final int home_device_item_control_size = 0x7f0701d3;

  public static final int home_device_item_head_size = 0x7f0701d4;

  public static final int home_device_item_low_battery_height = 0x7f0701d5;

  public static final int home_device_item_low_battery_padding = 0x7f0701d6;

  public static final int home_device_item_low_battery_width = 0x7f0701d7;

  public static final int home_device_item_margin_left = 0x7f0701d8;

  public static final int home_device_item_margin_right = 0x7f0701d9;

  public static final int home_device_item_margin_top = 0x7f0701da;

  /**
   * home_device_item_name comes before home_device_item_name_margin_top because it is that name's
   * prefix.
   */
  public static final int home_device_item_name = 0x7f0701db;

  public static final int home_device_item_name_margin_top = 0x7f0701dc;

  public static final int home_device_item_normal_height = 0x7f0701dd;

  public static final int home_device_item_thamostat_heating_icon_margin_left = 0x7f0701de;

  public static final int home_device_item_thamostat_heating_margin_left = 0x7f0701df;

  public static final int home_device_item_thamostat_heating_size = 0x7f0701e0;

  public static final int home_device_item_thamostat_value_size = 0x7f0701e1;

  /**
   * The home_device_list_ and home_device_new_ names follow all home_device_item_ names, because
   * after device_ the letters l and n come after i.
   */
  public static final int home_device_list_title_size = 0x7f0701e2;

  public static final int home_device_new_firmware_bg_radius = 0x7f0701e3;

  public static final int home_no_data_margin_top = 0x7f0701e4;

  public static final int home_no_data_text_size = 0x7f0701e5;

  public static final int home_smart_banner_close_size = 0x7f0701e6;

  /**
   * The item_ names span 0x1e7 to 0x1fc, twenty-two entries. item_group_desc_margin_top comes
   * before item_group_margin_top (d before m), and item_height falls between the group names and
   * item_more because h sorts between g and m.
   */
  public static final int item_group_desc_margin_top = 0x7f0701e7;

  public static final int item_group_margin_top = 0x7f0701e8;

  public static final int item_group_start_or_end_margin = 0x7f0701e9;

  public static final int item_group_title_margin_bottom = 0x7f0701ea;

  public static final int item_group_title_margin_end = 0x7f0701eb;

  public static final int item_group_title_margin_start = 0x7f0701ec;

  public static final int item_height = 0x7f0701ed;

  public static final int item_more_icon_height = 0x7f0701ee;

  public static final int item_more_icon_width = 0x7f0701ef;

  public static final int item_no_title_margin_bottom = 0x7f0701f0;

  public static final int item_single_group_margin_top = 0x7f0701f1;

  public static final int item_start_or_end_padding = 0x7f0701f2;

  public static final int item_switch_gone_margin_right = 0x7f0701f3;

  public static final int item_switch_height = 0x7f0701f4;

  public static final int item_switch_margin_right = 0x7f0701f5;

  public static final int item_switch_padding = 0x7f0701f6;

  /**
   * The three item_touch_helper_ names sit between the switch and value names, since t falls
   * between s and v.
   */
  public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f0701f7;

  public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f0701f8;

  public static final int item_touch_helper_swipe_escape_velocity = 0x7f0701f9;

  public static final int item_value_gone_margin_right = 0x7f0701fa;

  public static final int item_value_margin_left = 0x7f0701fb;

  public static final int item_value_margin_right = 0x7f0701fc;

  public static final int loading_bg_shadow_gap = 0x7f0701fd;

  /**
   * Opens the 156 m3_ names, 0x1fe to 0x299. They come before every material_ and mtrl_ name
   * because the digit 3 (0x33) sorts below any letter.
   */
  public static final int m3_alert_dialog_action_bottom_padding = 0x7f0701fe;

  public static final int m3_alert_dialog_action_top_padding = 0x7f0701ff;

  public static final int m3_alert_dialog_corner_size = 0x7f070200;

  public static final int m3_alert_dialog_elevation = 0x7f070201;

  public static final int m3_alert_dialog_icon_margin = 0x7f070202;

  public static final int m3_alert_dialog_icon_size = 0x7f070203;

  public static final int m3_alert_dialog_title_bottom_margin = 0x7f070204;

  public static final int m3_appbar_expanded_title_margin_bottom = 0x7f070205;

  public static final int m3_appbar_expanded_title_margin_horizontal = 0x7f070206;

  public static final int m3_appbar_scrim_height_trigger = 0x7f070207;

  public static final int m3_appbar_scrim_height_trigger_large = 0x7f070208;

  public static final int m3_appbar_scrim_height_trigger_medium = 0x7f070209;

  /**
   * The m3_appbar_size_ names order compact, large, medium alphabetically, not by any size the
   * words suggest. They take 0x20a, 0x20b and 0x20c.
   */
  public static final int m3_appbar_size_compact = 0x7f07020a;

  public static final int m3_appbar_size_large = 0x7f07020b;

  public static final int m3_appbar_size_medium = 0x7f07020c;

  public static final int m3_badge_horizontal_offset = 0x7f07020d;

  public static final int m3_badge_radius = 0x7f07020e;

  public static final int m3_badge_vertical_offset = 0x7f07020f;

  public static final int m3_badge_with_text_horizontal_offset = 0x7f070210;

  public static final int m3_badge_with_text_radius = 0x7f070211;

  public static final int m3_badge_with_text_vertical_offset = 0x7f070212;

  /**
   * The m3_bottom_nav_ and m3_bottom_sheet_ names come before m3_bottomappbar_ because, after
   * bottom, the underscore (0x5f) sorts below a (0x61).
   */
  public static final int m3_bottom_nav_item_active_indicator_height = 0x7f070213;

  public static final int m3_bottom_nav_item_active_indicator_margin_horizontal = 0x7f070214;

  public static final int m3_bottom_nav_item_active_indicator_width = 0x7f070215;

  public static final int m3_bottom_nav_item_padding_bottom = 0x7f070216;

  public static final int m3_bottom_nav_item_padding_top = 0x7f070217;

  public static final int m3_bottom_nav_min_height = 0x7f070218;

  public static final int m3_bottom_sheet_elevation = 0x7f070219;

  public static final int m3_bottom_sheet_modal_elevation = 0x7f07021a;

  public static final int m3_bottomappbar_fab_cradle_margin = 0x7f07021b;

  public static final int m3_bottomappbar_fab_cradle_rounded_corner_radius = 0x7f07021c;

  public static final int m3_bottomappbar_fab_cradle_vertical_offset = 0x7f07021d;

  /**
   * The twenty-five m3_btn_ names, 0x21e to 0x236, follow m3_bottomappbar_ because t outranks o
   * after the shared b.
   */
  public static final int m3_btn_dialog_btn_min_width = 0x7f07021e;

  public static final int m3_btn_dialog_btn_spacing = 0x7f07021f;

  public static final int m3_btn_disabled_elevation = 0x7f070220;

  public static final int m3_btn_disabled_translation_z = 0x7f070221;

  public static final int m3_btn_elevated_btn_elevation = 0x7f070222;

  public static final int m3_btn_elevation = 0x7f070223;

  public static final int m3_btn_icon_btn_padding_left = 0x7f070224;

  public static final int m3_btn_icon_btn_padding_right = 0x7f070225;

  public static final int m3_btn_icon_only_default_padding = 0x7f070226;

  public static final int m3_btn_icon_only_default_size = 0x7f070227;

  public static final int m3_btn_icon_only_icon_padding = 0x7f070228;

  public static final int m3_btn_icon_only_min_width = 0x7f070229;

  public static final int m3_btn_inset = 0x7f07022a;

  public static final int m3_btn_max_width = 0x7f07022b;

  public static final int m3_btn_padding_bottom = 0x7f07022c;

  public static final int m3_btn_padding_left = 0x7f07022d;

  public static final int m3_btn_padding_right = 0x7f07022e;

  public static final int m3_btn_padding_top = 0x7f07022f;

  public static final int m3_btn_stroke_size = 0x7f070230;

  public static final int m3_btn_text_btn_icon_padding_left = 0x7f070231;

  public static final int m3_btn_text_btn_icon_padding_right = 0x7f070232;

  public static final int m3_btn_text_btn_padding_left = 0x7f070233;

  public static final int m3_btn_text_btn_padding_right = 0x7f070234;

  public static final int m3_btn_translation_z_base = 0x7f070235;

  public static final int m3_btn_translation_z_hovered = 0x7f070236;

  public static final int m3_card_dragged_z = 0x7f070237;

  public static final int m3_card_elevated_dragged_z = 0x7f070238;

  public static final int m3_card_elevated_elevation = 0x7f070239;

  public static final int m3_card_elevated_hovered_z = 0x7f07023a;

  public static final int m3_card_elevation = 0x7f07023b;

  public static final int m3_card_hovered_z = 0x7f07023c;

  public static final int m3_card_stroke_width = 0x7f07023d;

  public static final int m3_chip_checked_hovered_translation_z = 0x7f07023e;

  public static final int m3_chip_corner_size = 0x7f07023f;

  public static final int m3_chip_disabled_translation_z = 0x7f070240;

  public static final int m3_chip_dragged_translation_z = 0x7f070241;

  public static final int m3_chip_elevated_elevation = 0x7f070242;

  public static final int m3_chip_hovered_translation_z = 0x7f070243;

  public static final int m3_chip_icon_size = 0x7f070244;

  public static final int m3_datepicker_elevation = 0x7f070245;

  public static final int m3_divider_heavy_thickness = 0x7f070246;

  public static final int m3_extended_fab_bottom_padding = 0x7f070247;

  public static final int m3_extended_fab_end_padding = 0x7f070248;

  public static final int m3_extended_fab_icon_padding = 0x7f070249;

  public static final int m3_extended_fab_min_height = 0x7f07024a;

  public static final int m3_extended_fab_start_padding = 0x7f07024b;

  public static final int m3_extended_fab_top_padding = 0x7f07024c;

  public static final int m3_fab_border_width = 0x7f07024d;

  public static final int m3_fab_corner_size = 0x7f07024e;

  public static final int m3_fab_translation_z_hovered_focused = 0x7f07024f;

  public static final int m3_fab_translation_z_pressed = 0x7f070250;

  public static final int m3_large_fab_max_image_size = 0x7f070251;

  public static final int m3_large_fab_size = 0x7f070252;

  public static final int m3_menu_elevation = 0x7f070253;

  public static final int m3_navigation_drawer_layout_corner_size = 0x7f070254;

  public static final int m3_navigation_item_horizontal_padding = 0x7f070255;

  public static final int m3_navigation_item_icon_padding = 0x7f070256;

  public static final int m3_navigation_item_shape_inset_bottom = 0x7f070257;

  public static final int m3_navigation_item_shape_inset_end = 0x7f070258;

  public static final int m3_navigation_item_shape_inset_start = 0x7f070259;

  public static final int m3_navigation_item_shape_inset_top = 0x7f07025a;

  public static final int m3_navigation_item_vertical_padding = 0x7f07025b;

  public static final int m3_navigation_menu_divider_horizontal_padding = 0x7f07025c;

  public static final int m3_navigation_menu_headline_horizontal_padding = 0x7f07025d;

  public static final int m3_navigation_rail_default_width = 0x7f07025e;

  public static final int m3_navigation_rail_item_active_indicator_height = 0x7f07025f;

  public static final int m3_navigation_rail_item_active_indicator_margin_horizontal = 0x7f070260;

  public static final int m3_navigation_rail_item_active_indicator_width = 0x7f070261;

  public static final int m3_navigation_rail_item_min_height = 0x7f070262;

  public static final int m3_navigation_rail_item_padding_bottom = 0x7f070263;

  public static final int m3_navigation_rail_item_padding_top = 0x7f070264;

  public static final int m3_ripple_default_alpha = 0x7f070265;

  public static final int m3_ripple_focused_alpha = 0x7f070266;

  public static final int m3_ripple_hovered_alpha = 0x7f070267;

  public static final int m3_ripple_pressed_alpha = 0x7f070268;

  public static final int m3_ripple_selectable_pressed_alpha = 0x7f070269;

  public static final int m3_slider_thumb_elevation = 0x7f07026a;

  public static final int m3_snackbar_action_text_color_alpha = 0x7f07026b;

  public static final int m3_snackbar_margin = 0x7f07026c;

  /**
   * m3_sys_elevation_level0 to level5 take six consecutive indices, 0x26d to 0x272, so within this
   * table level n sits at 0x26d plus n; for example, level3 is 0x270. A new name sorting earlier
   * in the table would shift all six together, so the field names, not computed numbers, are the
   * stable way to refer to them.
   */
  public static final int m3_sys_elevation_level0 = 0x7f07026d;

  public static final int m3_sys_elevation_level1 = 0x7f07026e;

  public static final int m3_sys_elevation_level2 = 0x7f07026f;

  public static final int m3_sys_elevation_level3 = 0x7f070270;

  public static final int m3_sys_elevation_level4 = 0x7f070271;

  public static final int m3_sys_elevation_level5 = 0x7f070272;

  public static final int m3_sys_shape_large_corner_size = 0x7f070273;

  public static final int m3_sys_shape_medium_corner_size = 0x7f070274;

  public static final int m3_sys_shape_small_corner_size = 0x7f070275;

  /**
   * The four state_layer_opacity names order dragged, focus, hover, pressed alphabetically, at
   * 0x276 through 0x279.
   */
  public static final int m3_sys_state_dragged_state_layer_opacity = 0x7f070276;

  public static final int m3_sys_state_focus_state_layer_opacity = 0x7f070277;

  public static final int m3_sys_state_hover_state_layer_opacity = 0x7f070278;

  public static final int m3_sys_state_pressed_state_layer_opacity = 0x7f070279;

  /**
   * The m3_sys_typescale_ names come in pairs per style, with letter_spacing before text_size (l
   * before t). Five style words (body, display, headline, label, title), each in large, medium and
   * small, give thirty entries from 0x27a to 0x297.
   */
  public static final int m3_sys_typescale_body_large_letter_spacing = 0x7f07027a;

  public static final int m3_sys_typescale_body_large_text_size = 0x7f07027b;

  public static final int m3_sys_typescale_body_medium_letter_spacing = 0x7f07027c;

  public static final int m3_sys_typescale_body_medium_text_size = 0x7f07027d;

  public static final int m3_sys_typescale_body_small_letter_spacing = 0x7f07027e;

  public static final int m3_sys_typescale_body_small_text_size = 0x7f07027f;

  public static final int m3_sys_typescale_display_large_letter_spacing = 0x7f070280;

  public static final int m3_sys_typescale_display_large_text_size = 0x7f070281;

  public static final int m3_sys_typescale_display_medium_letter_spacing = 0x7f070282;

  public static final int m3_sys_typescale_display_medium_text_size = 0x7f070283;

  public static final int m3_sys_typescale_display_small_letter_spacing = 0x7f070284;

  public static final int m3_sys_typescale_display_small_text_size = 0x7f070285;

  public static final int m3_sys_typescale_headline_large_letter_spacing = 0x7f070286;

  public static final int m3_sys_typescale_headline_large_text_size = 0x7f070287;

  public static final int m3_sys_typescale_headline_medium_letter_spacing = 0x7f070288;

  public static final int m3_sys_typescale_headline_medium_text_size = 0x7f070289;

  public static final int m3_sys_typescale_headline_small_letter_spacing = 0x7f07028a;

  public static final int m3_sys_typescale_headline_small_text_size = 0x7f07028b;

  public static final int m3_sys_typescale_label_large_letter_spacing = 0x7f07028c;

  public static final int m3_sys_typescale_label_large_text_size = 0x7f07028d;

  public static final int m3_sys_typescale_label_medium_letter_spacing = 0x7f07028e;

  public static final int m3_sys_typescale_label_medium_text_size = 0x7f07028f;

  public static final int m3_sys_typescale_label_small_letter_spacing = 0x7f070290;

  public static final int m3_sys_typescale_label_small_text_size = 0x7f070291;

  public static final int m3_sys_typescale_title_large_letter_spacing = 0x7f070292;

  public static final int m3_sys_typescale_title_large_text_size = 0x7f070293;

  public static final int m3_sys_typescale_title_medium_letter_spacing = 0x7f070294;

  public static final int m3_sys_typescale_title_medium_text_size = 0x7f070295;

  public static final int m3_sys_typescale_title_small_letter_spacing = 0x7f070296;

  public static final int m3_sys_typescale_title_small_text_size = 0x7f070297;

  public static final int m3_timepicker_display_stroke_width = 0x7f070298;

  public static final int m3_timepicker_window_elevation = 0x7f070299;

  /**
   * The material_ names fill 0x29a to 0x2be, thirty-seven entries. They sit between m3_ and mtrl_
   * because a comes before t at the second letter.
   */
  public static final int material_bottom_sheet_max_width = 0x7f07029a;

  public static final int material_clock_display_padding = 0x7f07029b;

  public static final int material_clock_face_margin_top = 0x7f07029c;

  public static final int material_clock_hand_center_dot_radius = 0x7f07029d;

  public static final int material_clock_hand_padding = 0x7f07029e;

  public static final int material_clock_hand_stroke_width = 0x7f07029f;

  public static final int material_clock_number_text_size = 0x7f0702a0;

  public static final int material_clock_period_toggle_height = 0x7f0702a1;

  public static final int material_clock_period_toggle_margin_left = 0x7f0702a2;

  public static final int material_clock_period_toggle_width = 0x7f0702a3;

  public static final int material_clock_size = 0x7f0702a4;

  public static final int material_cursor_inset_bottom = 0x7f0702a5;

  public static final int material_cursor_inset_top = 0x7f0702a6;

  public static final int material_cursor_width = 0x7f0702a7;

  public static final int material_divider_thickness = 0x7f0702a8;

  /**
   * material_emphasis_disabled comes before material_emphasis_disabled_background because it is
   * the shorter prefix. The pair is followed by high_type and then medium.
   */
  public static final int material_emphasis_disabled = 0x7f0702a9;

  public static final int material_emphasis_disabled_background = 0x7f0702aa;

  public static final int material_emphasis_high_type = 0x7f0702ab;

  public static final int material_emphasis_medium = 0x7f0702ac;

  /**
   * The filled_edittext_font_1_3 and font_2_0 names order by their digits as text, 1 before 2.
   * Within each size, padding_bottom comes before padding_top.
   */
  public static final int material_filled_edittext_font_1_3_padding_bottom = 0x7f0702ad;

  public static final int material_filled_edittext_font_1_3_padding_top = 0x7f0702ae;

  public static final int material_filled_edittext_font_2_0_padding_bottom = 0x7f0702af;

  public static final int material_filled_edittext_font_2_0_padding_top = 0x7f0702b0;

  public static final int material_font_1_3_box_collapsed_padding_top = 0x7f0702b1;

  public static final int material_font_2_0_box_collapsed_padding_top = 0x7f0702b2;

  public static final int material_helper_text_default_padding_top = 0x7f0702b3;

  public static final int material_helper_text_font_1_3_padding_horizontal = 0x7f0702b4;

  public static final int material_helper_text_font_1_3_padding_top = 0x7f0702b5;

  public static final int material_input_text_to_prefix_suffix_padding = 0x7f0702b6;

  /**
   * material_text_view_test_line_height and its _override variant sit before the
   * material_textinput_ names because, after text, the underscore (0x5f) sorts below i (0x69).
   */
  public static final int material_text_view_test_line_height = 0x7f0702b7;

  public static final int material_text_view_test_line_height_override = 0x7f0702b8;

  public static final int material_textinput_default_width = 0x7f0702b9;

  public static final int material_textinput_max_width = 0x7f0702ba;

  public static final int material_textinput_min_width = 0x7f0702bb;

  public static final int material_time_picker_minimum_screen_height = 0x7f0702bc;

  public static final int material_time_picker_minimum_screen_width = 0x7f0702bd;

  public static final int material_timepicker_dialog_buttons_margin_top = 0x7f0702be;

  /**
   * Opens the 195 mtrl_ names, 0x2bf to 0x381, the largest prefix group in the table. It begins
   * with the four alert_dialog_background_inset_ sides in bottom, end, start, top order.
   */
  public static final int mtrl_alert_dialog_background_inset_bottom = 0x7f0702bf;

  public static final int mtrl_alert_dialog_background_inset_end = 0x7f0702c0;

  public static final int mtrl_alert_dialog_background_inset_start = 0x7f0702c1;

  public static final int mtrl_alert_dialog_background_inset_top = 0x7f0702c2;

  public static final int mtrl_alert_dialog_picker_background_inset = 0x7f0702c3;

  public static final int mtrl_badge_horizontal_edge_offset = 0x7f0702c4;

  public static final int mtrl_badge_long_text_horizontal_padding = 0x7f0702c5;

  public static final int mtrl_badge_radius = 0x7f0702c6;

  public static final int mtrl_badge_text_horizontal_edge_offset = 0x7f0702c7;

  public static final int mtrl_badge_text_size = 0x7f0702c8;

  public static final int mtrl_badge_toolbar_action_menu_item_horizontal_offset = 0x7f0702c9;

  public static final int mtrl_badge_toolbar_action_menu_item_vertical_offset = 0x7f0702ca;

  public static final int mtrl_badge_with_text_radius = 0x7f0702cb;

  /**
   * mtrl_bottomappbar_fabOffsetEndMode sorts before mtrl_bottomappbar_fab_bottom_margin because
   * uppercase O (0x4f) is below the underscore (0x5f). Mixed case can therefore place a name ahead
   * of its underscored neighbours.
   */
  public static final int mtrl_bottomappbar_fabOffsetEndMode = 0x7f0702cc;

  public static final int mtrl_bottomappbar_fab_bottom_margin = 0x7f0702cd;

  public static final int mtrl_bottomappbar_fab_cradle_margin = 0x7f0702ce;

  public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 0x7f0702cf;

  public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 0x7f0702d0;

  public static final int mtrl_bottomappbar_height = 0x7f0702d1;

  /**
   * The mtrl_btn_ names run from 0x2d2 to 0x2e9, twenty-four entries. They end with mtrl_btn_z,
   * whose single letter z after btn_ sorts last.
   */
  public static final int mtrl_btn_corner_radius = 0x7f0702d2;

  public static final int mtrl_btn_dialog_btn_min_width = 0x7f0702d3;

  public static final int mtrl_btn_disabled_elevation = 0x7f0702d4;

  public static final int mtrl_btn_disabled_z = 0x7f0702d5;

  public static final int mtrl_btn_elevation = 0x7f0702d6;

  public static final int mtrl_btn_focused_z = 0x7f0702d7;

  public static final int mtrl_btn_hovered_z = 0x7f0702d8;

  public static final int mtrl_btn_icon_btn_padding_left = 0x7f0702d9;

  public static final int mtrl_btn_icon_padding = 0x7f0702da;

  public static final int mtrl_btn_inset = 0x7f0702db;

  public static final int mtrl_btn_letter_spacing = 0x7f0702dc;

  public static final int mtrl_btn_max_width = 0x7f0702dd;

  public static final int mtrl_btn_padding_bottom = 0x7f0702de;

  public static final int mtrl_btn_padding_left = 0x7f0702df;

  public static final int mtrl_btn_padding_right = 0x7f0702e0;

  public static final int mtrl_btn_padding_top = 0x7f0702e1;

  public static final int mtrl_btn_pressed_z = 0x7f0702e2;

  public static final int mtrl_btn_snackbar_margin_horizontal = 0x7f0702e3;

  public static final int mtrl_btn_stroke_size = 0x7f0702e4;

  public static final int mtrl_btn_text_btn_icon_padding = 0x7f0702e5;

  public static final int mtrl_btn_text_btn_padding_left = 0x7f0702e6;

  public static final int mtrl_btn_text_btn_padding_right = 0x7f0702e7;

  public static final int mtrl_btn_text_size = 0x7f0702e8;

  public static final int mtrl_btn_z = 0x7f0702e9;

  /**
   * The mtrl_calendar_ names take 0x2ea to 0x313, forty-two entries. The day_ names come before
   * days_of_week_height because the underscore sorts below s.
   */
  public static final int mtrl_calendar_action_confirm_button_min_width = 0x7f0702ea;

  public static final int mtrl_calendar_action_height = 0x7f0702eb;

  public static final int mtrl_calendar_action_padding = 0x7f0702ec;

  public static final int mtrl_calendar_bottom_padding = 0x7f0702ed;

  public static final int mtrl_calendar_content_padding = 0x7f0702ee;

  public static final int mtrl_calendar_day_corner = 0x7f0702ef;

  public static final int mtrl_calendar_day_height = 0x7f0702f0;

  public static final int mtrl_calendar_day_horizontal_padding = 0x7f0702f1;

  public static final int mtrl_calendar_day_today_stroke = 0x7f0702f2;

  public static final int mtrl_calendar_day_vertical_padding = 0x7f0702f3;

  public static final int mtrl_calendar_day_width = 0x7f0702f4;

  public static final int mtrl_calendar_days_of_week_height = 0x7f0702f5;

  public static final int mtrl_calendar_dialog_background_inset = 0x7f0702f6;

  public static final int mtrl_calendar_header_content_padding = 0x7f0702f7;

  public static final int mtrl_calendar_header_content_padding_fullscreen = 0x7f0702f8;

  public static final int mtrl_calendar_header_divider_thickness = 0x7f0702f9;

  public static final int mtrl_calendar_header_height = 0x7f0702fa;

  public static final int mtrl_calendar_header_height_fullscreen = 0x7f0702fb;

  public static final int mtrl_calendar_header_selection_line_height = 0x7f0702fc;

  public static final int mtrl_calendar_header_text_padding = 0x7f0702fd;

  public static final int mtrl_calendar_header_toggle_margin_bottom = 0x7f0702fe;

  public static final int mtrl_calendar_header_toggle_margin_top = 0x7f0702ff;

  public static final int mtrl_calendar_landscape_header_width = 0x7f070300;

  public static final int mtrl_calendar_maximum_default_fullscreen_minor_axis = 0x7f070301;

  public static final int mtrl_calendar_month_horizontal_padding = 0x7f070302;

  public static final int mtrl_calendar_month_vertical_padding = 0x7f070303;

  public static final int mtrl_calendar_navigation_bottom_padding = 0x7f070304;

  public static final int mtrl_calendar_navigation_height = 0x7f070305;

  public static final int mtrl_calendar_navigation_top_padding = 0x7f070306;

  public static final int mtrl_calendar_pre_l_text_clip_padding = 0x7f070307;

  public static final int mtrl_calendar_selection_baseline_to_top_fullscreen = 0x7f070308;

  public static final int mtrl_calendar_selection_text_baseline_to_bottom = 0x7f070309;

  public static final int mtrl_calendar_selection_text_baseline_to_bottom_fullscreen = 0x7f07030a;

  public static final int mtrl_calendar_selection_text_baseline_to_top = 0x7f07030b;

  public static final int mtrl_calendar_text_input_padding_top = 0x7f07030c;

  public static final int mtrl_calendar_title_baseline_to_top = 0x7f07030d;

  public static final int mtrl_calendar_title_baseline_to_top_fullscreen = 0x7f07030e;

  public static final int mtrl_calendar_year_corner = 0x7f07030f;

  public static final int mtrl_calendar_year_height = 0x7f070310;

  public static final int mtrl_calendar_year_horizontal_padding = 0x7f070311;

  public static final int mtrl_calendar_year_vertical_padding = 0x7f070312;

  public static final int mtrl_calendar_year_width = 0x7f070313;

  public static final int mtrl_card_checked_icon_margin = 0x7f070314;

  public static final int mtrl_card_checked_icon_size = 0x7f070315;

  public static final int mtrl_card_corner_radius = 0x7f070316;

  public static final int mtrl_card_dragged_z = 0x7f070317;

  public static final int mtrl_card_elevation = 0x7f070318;

  public static final int mtrl_card_spacing = 0x7f070319;

  public static final int mtrl_chip_pressed_translation_z = 0x7f07031a;

  public static final int mtrl_chip_text_size = 0x7f07031b;

  public static final int mtrl_edittext_rectangle_top_offset = 0x7f07031c;

  public static final int mtrl_exposed_dropdown_menu_popup_elevation = 0x7f07031d;

  public static final int mtrl_exposed_dropdown_menu_popup_vertical_offset = 0x7f07031e;

  public static final int mtrl_exposed_dropdown_menu_popup_vertical_padding = 0x7f07031f;

  public static final int mtrl_extended_fab_bottom_padding = 0x7f070320;

  public static final int mtrl_extended_fab_corner_radius = 0x7f070321;

  public static final int mtrl_extended_fab_disabled_elevation = 0x7f070322;

  public static final int mtrl_extended_fab_disabled_translation_z = 0x7f070323;

  public static final int mtrl_extended_fab_elevation = 0x7f070324;

  public static final int mtrl_extended_fab_end_padding = 0x7f070325;

  public static final int mtrl_extended_fab_end_padding_icon = 0x7f070326;

  public static final int mtrl_extended_fab_icon_size = 0x7f070327;

  public static final int mtrl_extended_fab_icon_text_spacing = 0x7f070328;

  public static final int mtrl_extended_fab_min_height = 0x7f070329;

  public static final int mtrl_extended_fab_min_width = 0x7f07032a;

  public static final int mtrl_extended_fab_start_padding = 0x7f07032b;

  public static final int mtrl_extended_fab_start_padding_icon = 0x7f07032c;

  public static final int mtrl_extended_fab_top_padding = 0x7f07032d;

  public static final int mtrl_extended_fab_translation_z_base = 0x7f07032e;

  public static final int mtrl_extended_fab_translation_z_hovered_focused = 0x7f07032f;

  public static final int mtrl_extended_fab_translation_z_pressed = 0x7f070330;

  public static final int mtrl_fab_elevation = 0x7f070331;

  public static final int mtrl_fab_min_touch_target = 0x7f070332;

  public static final int mtrl_fab_translation_z_hovered_focused = 0x7f070333;

  public static final int mtrl_fab_translation_z_pressed = 0x7f070334;

  /**
   * The high_ripple_ and low_ripple_ sets each list default, focused, hovered and pressed alphas
   * in that alphabetical order. mtrl_large_touch_target sits between them because la comes after
   * hi and before lo.
   */
  public static final int mtrl_high_ripple_default_alpha = 0x7f070335;

  public static final int mtrl_high_ripple_focused_alpha = 0x7f070336;

  public static final int mtrl_high_ripple_hovered_alpha = 0x7f070337;

  public static final int mtrl_high_ripple_pressed_alpha = 0x7f070338;

  public static final int mtrl_large_touch_target = 0x7f070339;

  public static final int mtrl_low_ripple_default_alpha = 0x7f07033a;

  public static final int mtrl_low_ripple_focused_alpha = 0x7f07033b;

  public static final int mtrl_low_ripple_hovered_alpha = 0x7f07033c;

  public static final int mtrl_low_ripple_pressed_alpha = 0x7f07033d;

  public static final int mtrl_min_touch_target_size = 0x7f07033e;

  public static final int mtrl_navigation_bar_item_default_icon_size = 0x7f07033f;

  public static final int mtrl_navigation_bar_item_default_margin = 0x7f070340;

  public static final int mtrl_navigation_elevation = 0x7f070341;

  public static final int mtrl_navigation_item_horizontal_padding = 0x7f070342;

  public static final int mtrl_navigation_item_icon_padding = 0x7f070343;

  public static final int mtrl_navigation_item_icon_size = 0x7f070344;

  public static final int mtrl_navigation_item_shape_horizontal_margin = 0x7f070345;

  public static final int mtrl_navigation_item_shape_vertical_margin = 0x7f070346;

  public static final int mtrl_navigation_rail_active_text_size = 0x7f070347;

  public static final int mtrl_navigation_rail_compact_width = 0x7f070348;

  public static final int mtrl_navigation_rail_default_width = 0x7f070349;

  public static final int mtrl_navigation_rail_elevation = 0x7f07034a;

  public static final int mtrl_navigation_rail_icon_margin = 0x7f07034b;

  public static final int mtrl_navigation_rail_icon_size = 0x7f07034c;

  public static final int mtrl_navigation_rail_margin = 0x7f07034d;

  public static final int mtrl_navigation_rail_text_bottom_margin = 0x7f07034e;

  public static final int mtrl_navigation_rail_text_size = 0x7f07034f;

  /**
   * The mtrl_progress_circular_ names order the inset names, then radius, the size names and the
   * track thicknesses. The unsuffixed inset and size names come before their extra_small, medium
   * and small forms because they are the shorter prefixes.
   */
  public static final int mtrl_progress_circular_inset = 0x7f070350;

  public static final int mtrl_progress_circular_inset_extra_small = 0x7f070351;

  public static final int mtrl_progress_circular_inset_medium = 0x7f070352;

  public static final int mtrl_progress_circular_inset_small = 0x7f070353;

  public static final int mtrl_progress_circular_radius = 0x7f070354;

  public static final int mtrl_progress_circular_size = 0x7f070355;

  public static final int mtrl_progress_circular_size_extra_small = 0x7f070356;

  public static final int mtrl_progress_circular_size_medium = 0x7f070357;

  public static final int mtrl_progress_circular_size_small = 0x7f070358;

  public static final int mtrl_progress_circular_track_thickness_extra_small = 0x7f070359;

  public static final int mtrl_progress_circular_track_thickness_medium = 0x7f07035a;

  public static final int mtrl_progress_circular_track_thickness_small = 0x7f07035b;

  public static final int mtrl_progress_indicator_full_rounded_corner_radius = 0x7f07035c;

  public static final int mtrl_progress_track_thickness = 0x7f07035d;

  public static final int mtrl_shape_corner_size_large_component = 0x7f07035e;

  public static final int mtrl_shape_corner_size_medium_component = 0x7f07035f;

  public static final int mtrl_shape_corner_size_small_component = 0x7f070360;

  public static final int mtrl_slider_halo_radius = 0x7f070361;

  public static final int mtrl_slider_label_padding = 0x7f070362;

  public static final int mtrl_slider_label_radius = 0x7f070363;

  public static final int mtrl_slider_label_square_side = 0x7f070364;

  public static final int mtrl_slider_thumb_elevation = 0x7f070365;

  public static final int mtrl_slider_thumb_radius = 0x7f070366;

  public static final int mtrl_slider_track_height = 0x7f070367;

  public static final int mtrl_slider_track_side_padding = 0x7f070368;

  public static final int mtrl_slider_track_top = 0x7f070369;

  public static final int mtrl_slider_widget_height = 0x7f07036a;

  public static final int mtrl_snackbar_action_text_color_alpha = 0x7f07036b;

  public static final int mtrl_snackbar_background_corner_radius = 0x7f07036c;

  public static final int mtrl_snackbar_background_overlay_color_alpha = 0x7f07036d;

  public static final int mtrl_snackbar_margin = 0x7f07036e;

  public static final int mtrl_snackbar_message_margin_horizontal = 0x7f07036f;

  public static final int mtrl_snackbar_padding_horizontal = 0x7f070370;

  public static final int mtrl_switch_thumb_elevation = 0x7f070371;

  public static final int mtrl_textinput_box_corner_radius_medium = 0x7f070372;

  public static final int mtrl_textinput_box_corner_radius_small = 0x7f070373;

  public static final int mtrl_textinput_box_label_cutout_padding = 0x7f070374;

  public static final int mtrl_textinput_box_stroke_width_default = 0x7f070375;

  public static final int mtrl_textinput_box_stroke_width_focused = 0x7f070376;

  public static final int mtrl_textinput_counter_margin_start = 0x7f070377;

  public static final int mtrl_textinput_end_icon_margin_start = 0x7f070378;

  public static final int mtrl_textinput_outline_box_expanded_padding = 0x7f070379;

  public static final int mtrl_textinput_start_icon_margin_end = 0x7f07037a;

  public static final int mtrl_toolbar_default_height = 0x7f07037b;

  /**
   * The mtrl_tooltip_ names use camelCase suffixes that must be matched exactly. arrowSize,
   * cornerSize, minHeight, minWidth and padding follow their first letters, and minHeight comes
   * before minWidth because H (0x48) comes before W (0x57).
   */
  public static final int mtrl_tooltip_arrowSize = 0x7f07037c;

  public static final int mtrl_tooltip_cornerSize = 0x7f07037d;

  public static final int mtrl_tooltip_minHeight = 0x7f07037e;

  public static final int mtrl_tooltip_minWidth = 0x7f07037f;

  public static final int mtrl_tooltip_padding = 0x7f070380;

  /**
   * Last mtrl_ entry, at index 0x381.
   */
  public static final int mtrl_transition_shared_axis_slide_distance = 0x7f070381;

  /**
   * The normal_ names follow mtrl_ because n outranks m. The two normal_dialog_left_right_ names
   * split on margin and padding.
   */
  public static final int normal_content_margin_bottom = 0x7f070382;

  public static final int normal_dialog_left_right_margin = 0x7f070383;

  public static final int normal_dialog_left_right_padding = 0x7f070384;

  /**
   * The notification_ names span 0x385 to 0x393, fifteen entries. notification_top_pad comes
   * before notification_top_pad_large_text as its prefix.
   */
  public static final int notification_action_icon_size = 0x7f070385;

  public static final int notification_action_text_size = 0x7f070386;

  public static final int notification_big_circle_margin = 0x7f070387;

  public static final int notification_content_margin_start = 0x7f070388;

  public static final int notification_large_icon_height = 0x7f070389;

  public static final int notification_large_icon_width = 0x7f07038a;

  public static final int notification_main_column_padding_top = 0x7f07038b;

  public static final int notification_media_narrow_margin = 0x7f07038c;

  public static final int notification_right_icon_size = 0x7f07038d;

  public static final int notification_right_side_padding_top = 0x7f07038e;

  public static final int notification_small_icon_background_padding = 0x7f07038f;

  public static final int notification_small_icon_size_as_large = 0x7f070390;

  public static final int notification_subtext_size = 0x7f070391;

  public static final int notification_top_pad = 0x7f070392;

  public static final int notification_top_pad_large_text = 0x7f070393;

  /**
   * Opens the sixteen sp_ names, 0x394 to 0x3a3. Like the other numeric groups, they sort as text,
   * so sp_8 lands last at 0x3a3, after sp_38; there is no sp_9 or sp_21.
   */
  public static final int sp_10 = 0x7f070394;

  public static final int sp_11 = 0x7f070395;

  public static final int sp_12 = 0x7f070396;

  public static final int sp_13 = 0x7f070397;

  public static final int sp_14 = 0x7f070398;

  public static final int sp_15 = 0x7f070399;

  public static final int sp_16 = 0x7f07039a;

  public static final int sp_17 = 0x7f07039b;

  public static final int sp_18 = 0x7f07039c;

  public static final int sp_19 = 0x7f07039d;

  public static final int sp_20 = 0x7f07039e;

  public static final int sp_22 = 0x7f07039f;

  public static final int sp_24 = 0x7f0703a0;

  public static final int sp_28 = 0x7f0703a1;

  public static final int sp_38 = 0x7f0703a2;

  public static final int sp_8 = 0x7f0703a3;

  /**
   * The splashscreen_ names follow every sp_ name because, after sp, the underscore (0x5f) sorts
   * below l (0x6c). They take seven indices, 0x3a4 to 0x3aa.
   */
  public static final int splashscreen_icon_mask_size_no_background = 0x7f0703a4;

  public static final int splashscreen_icon_mask_size_with_background = 0x7f0703a5;

  public static final int splashscreen_icon_mask_stroke_no_background = 0x7f0703a6;

  public static final int splashscreen_icon_mask_stroke_with_background = 0x7f0703a7;

  public static final int splashscreen_icon_size = 0x7f0703a8;

  public static final int splashscreen_icon_size_no_background = 0x7f0703a9;

  public static final int splashscreen_icon_size_with_background = 0x7f0703aa;

  /**
   * The four subtitle_ names follow splashscreen_ because u comes after p at the second letter.
   */
  public static final int subtitle_corner_radius = 0x7f0703ab;

  public static final int subtitle_outline_width = 0x7f0703ac;

  public static final int subtitle_shadow_offset = 0x7f0703ad;

  public static final int subtitle_shadow_radius = 0x7f0703ae;

  /**
   * The test_ names, 0x3af to 0x3bb, thirteen entries, order dimen, mtrl, navigation by the word
   * after test_.
   */
  public static final int test_dimen = 0x7f0703af;

  public static final int test_mtrl_calendar_day_cornerSize = 0x7f0703b0;

  public static final int test_navigation_bar_active_item_max_width = 0x7f0703b1;

  public static final int test_navigation_bar_active_item_min_width = 0x7f0703b2;

  public static final int test_navigation_bar_active_text_size = 0x7f0703b3;

  public static final int test_navigation_bar_elevation = 0x7f0703b4;

  public static final int test_navigation_bar_height = 0x7f0703b5;

  public static final int test_navigation_bar_icon_size = 0x7f0703b6;

  public static final int test_navigation_bar_item_max_width = 0x7f0703b7;

  public static final int test_navigation_bar_item_min_width = 0x7f0703b8;

  public static final int test_navigation_bar_label_padding = 0x7f0703b9;

  public static final int test_navigation_bar_shadow_height = 0x7f0703ba;

  public static final int test_navigation_bar_text_size = 0x7f0703bb;

  /**
   * The eight tooltip_ names, 0x3bc to 0x3c3, end with the two y_offset_ names, non_touch before
   * touch (n before t).
   */
  public static final int tooltip_corner_radius = 0x7f0703bc;

  public static final int tooltip_horizontal_padding = 0x7f0703bd;

  public static final int tooltip_margin = 0x7f0703be;

  public static final int tooltip_precise_anchor_extra_offset = 0x7f0703bf;

  public static final int tooltip_precise_anchor_threshold = 0x7f0703c0;

  public static final int tooltip_vertical_padding = 0x7f0703c1;

  public static final int tooltip_y_offset_non_touch = 0x7f0703c2;

  public static final int tooltip_y_offset_touch = 0x7f0703c3;

  /**
   * top_tab_height follows every tooltip_ name because too sorts before top (o before p).
   */
  public static final int top_tab_height = 0x7f0703c4;

  /**
   * The tv_ names order body_large, body_medium, body_small, et, tab_size, title; tab comes before
   * title at its second letter.
   */
  public static final int tv_body_large = 0x7f0703c5;

  public static final int tv_body_medium = 0x7f0703c6;

  public static final int tv_body_small = 0x7f0703c7;

  public static final int tv_et = 0x7f0703c8;

  public static final int tv_tab_size = 0x7f0703c9;

  public static final int tv_title = 0x7f0703ca;

  /**
   * The user_head_ names start at 0x3cb. The btn and head pairs list height before width (h before
   * w).
   */
  public static final int user_head_btn_height = 0x7f0703cb;

  public static final int user_head_btn_width = 0x7f0703cc;

  public static final int user_head_head_height = 0x7f0703cd;

  public static final int user_head_head_width = 0x7f0703ce;

  public static final int user_head_height = 0x7f0703cf;

  public static final int user_head_margin_top = 0x7f0703d0;

  /**
   * Final entry, at index 0x3d1, which is 977, so the table holds 978 IDs. Its decimal value is
   * 2131166161, which is 2131165184 plus 977.
   */
  public static final int user_head_nick_margin_start = 0x7f0703d1;

  /**
   * The only constructor is private and empty, so code outside the class cannot create an
   * instance. Declaring it also stops the compiler from supplying a public default constructor.
   */
  private R$dimen() {}
}
