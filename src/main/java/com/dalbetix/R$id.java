/*
 * Holds the integer view IDs that the rest of the program passes to Android view lookups, tag keys
 * and layout references, one public static final int per name. The class carries no state or
 * behaviour beyond these constants, so there is no call order to respect. Every value is a
 * compile-time constant, so the Java compiler copies the literal into each class that reads it;
 * changing a number here without recompiling those callers leaves them using the old value. The
 * values rise strictly in declaration order, from 2131296258 up to 2131297867, so no two names in
 * this class share an ID.
 */
package com.dalbetix;

/**
 * Declared final with only a private constructor, so it can be neither subclassed nor instantiated
 * and is reached only through static field access such as R$id.title.
 */
public final class R$id {
  /**
   * Smallest value in the class. In hexadecimal 2131296258 is 0x7F090002, and every constant here
   * falls between 0x7F090002 and 0x7F09064B, so all share the upper sixteen bits 0x7F09. In the
   * platform's resource ID layout those bits are the package and type bytes and the low sixteen
   * bits are the entry. That puts this entry at 0x0002.
   */
  public static final int BOTTOM_END = 2131296258;
  
  public static final int BOTTOM_START = 2131296259;
  
  /**
   * Three consecutive values, 2131296260 to 2131296262, with names kept as they stand. Being
   * distinct resource IDs, they can serve as separate keys for View.setTag(int, Object), which
   * only accepts keys that are resource IDs.
   */
  public static final int BaseQuickAdapter_dragging_support = 2131296260;
  
  public static final int BaseQuickAdapter_swiping_support = 2131296261;
  
  public static final int BaseQuickAdapter_viewholder_support = 2131296262;
  
  /**
   * The sequence jumps from 2131296262 to 2131296266 here. The values are not contiguous, so code
   * must never derive one ID by adding an offset to another; each name has to be read from its own
   * field.
   */
  public static final int FixedBehind = 2131296266;
  
  public static final int FixedFront = 2131296267;
  
  public static final int MatchLayout = 2131296271;
  
  /**
   * A positive value like every other constant here, so it can never equal View.NO_ID (-1) or the
   * null resource ID 0 that platform APIs use to mean that no ID is set.
   */
  public static final int NO_DEBUG = 2131296273;
  
  public static final int SHOW_ALL = 2131296276;
  
  public static final int SHOW_PATH = 2131296277;
  
  public static final int SHOW_PROGRESS = 2131296278;
  
  /**
   * Distinct from the lowercase scale field further down (2131296282 here against 2131297255
   * there). Java names are case sensitive, so the two are separate constants and swapping them
   * would address a different view or attribute value.
   */
  public static final int Scale = 2131296282;
  
  public static final int TOP_END = 2131296284;
  
  public static final int TOP_START = 2131296285;
  
  public static final int Translate = 2131296286;
  
  public static final int accelerate = 2131296287;
  
  public static final int accessibility_action_clickable_span = 2131296288;
  
  /**
   * The 32 accessibility_custom_action_N fields fill the 32 consecutive values 2131296289 to
   * 2131296320, but in text order of their names rather than numeric order of N. Entries _10 to
   * _19 sit between _1 and _2, so action_N is not action_0 plus N. For example, action_2 is
   * 2131296301, twelve above action_0, not two. Any index-to-ID mapping must list the fields
   * explicitly.
   */
  public static final int accessibility_custom_action_0 = 2131296289;
  
  public static final int accessibility_custom_action_1 = 2131296290;
  
  public static final int accessibility_custom_action_10 = 2131296291;
  
  public static final int accessibility_custom_action_11 = 2131296292;
  
  public static final int accessibility_custom_action_12 = 2131296293;
  
  public static final int accessibility_custom_action_13 = 2131296294;
  
  public static final int accessibility_custom_action_14 = 2131296295;
  
  public static final int accessibility_custom_action_15 = 2131296296;
  
  public static final int accessibility_custom_action_16 = 2131296297;
  
  public static final int accessibility_custom_action_17 = 2131296298;
  
  public static final int accessibility_custom_action_18 = 2131296299;
  
  public static final int accessibility_custom_action_19 = 2131296300;
  
  /**
   * Worked case of the text ordering: _0 is 2131296289, _1 is 2131296290, _10 through _19 take
   * 2131296291 to 2131296300, and only then does _2 get 2131296301.
   */
  public static final int accessibility_custom_action_2 = 2131296301;
  
  public static final int accessibility_custom_action_20 = 2131296302;
  
  public static final int accessibility_custom_action_21 = 2131296303;
  
  public static final int accessibility_custom_action_22 = 2131296304;
  
  public static final int accessibility_custom_action_23 = 2131296305;
  
  public static final int accessibility_custom_action_24 = 2131296306;
  
  public static final int accessibility_custom_action_25 = 2131296307;
  
  public static final int accessibility_custom_action_26 = 2131296308;
  
  public static final int accessibility_custom_action_27 = 2131296309;
  
  public static final int accessibility_custom_action_28 = 2131296310;
  
  public static final int accessibility_custom_action_29 = 2131296311;
  
  /**
   * Same ordering again: _3 is 2131296312, followed by _30 at 2131296313 and _31 at 2131296314. _4
   * then resumes at 2131296315, and the block ends with _9 at 2131296320.
   */
  public static final int accessibility_custom_action_3 = 2131296312;
  
  public static final int accessibility_custom_action_30 = 2131296313;
  
  public static final int accessibility_custom_action_31 = 2131296314;
  
  public static final int accessibility_custom_action_4 = 2131296315;
  
  public static final int accessibility_custom_action_5 = 2131296316;
  
  public static final int accessibility_custom_action_6 = 2131296317;
  
  public static final int accessibility_custom_action_7 = 2131296318;
  
  public static final int accessibility_custom_action_8 = 2131296319;
  
  public static final int accessibility_custom_action_9 = 2131296320;
  
  /**
   * Distinct from action_bar and the other action_* fields that follow; the name has no underscore
   * and its value 2131296321 comes immediately after accessibility_custom_action_9 (2131296320).
   */
  public static final int action0 = 2131296321;
  
  public static final int actionDown = 2131296322;
  
  public static final int actionDownUp = 2131296323;
  
  public static final int actionUp = 2131296324;
  
  /**
   * Start of a contiguous run of action_bar and action_* values (2131296325 to 2131296341). Each
   * is still a separate constant, so a layout or lookup using one of them is unaffected if a
   * neighbour's number changes.
   */
  public static final int action_bar = 2131296325;
  
  public static final int action_bar_activity_content = 2131296326;
  
  public static final int action_bar_container = 2131296327;
  
  public static final int action_bar_root = 2131296328;
  
  public static final int action_bar_spinner = 2131296329;
  
  public static final int action_bar_subtitle = 2131296330;
  
  public static final int action_bar_title = 2131296331;
  
  public static final int action_container = 2131296332;
  
  public static final int action_context_bar = 2131296333;
  
  public static final int action_divider = 2131296334;
  
  public static final int action_image = 2131296335;
  
  public static final int action_menu_divider = 2131296336;
  
  public static final int action_menu_presenter = 2131296337;
  
  public static final int action_mode_bar = 2131296338;
  
  public static final int action_mode_bar_stub = 2131296339;
  
  public static final int action_mode_close_button = 2131296340;
  
  public static final int action_text = 2131296341;
  
  public static final int actions = 2131296342;
  
  public static final int activity_chooser_view_content = 2131296343;
  
  /**
   * Its value 2131296344 directly follows actions (2131296342) and activity_chooser_view_content
   * (2131296343). Only names shown here carry IDs in this class; a name absent from it cannot be
   * referenced as R$id.name.
   */
  public static final int add = 2131296344;
  
  public static final int adjust_height = 2131296345;
  
  public static final int adjust_width = 2131296346;
  
  public static final int alertTitle = 2131296347;
  
  public static final int aligned = 2131296350;
  
  public static final int all = 2131296351;
  
  public static final int allStates = 2131296352;
  
  public static final int always = 2131296353;
  
  public static final int androidx_window_activity_scope = 2131296354;
  
  public static final int animateToEnd = 2131296356;
  
  public static final int animateToStart = 2131296357;
  
  public static final int antiClockwise = 2131296358;
  
  public static final int anticipate = 2131296359;
  
  public static final int arc = 2131296360;
  
  public static final int asConfigured = 2131296361;
  
  public static final int async = 2131296362;
  
  public static final int auto = 2131296363;
  
  public static final int autoComplete = 2131296364;
  
  public static final int autoCompleteToEnd = 2131296365;
  
  public static final int autoCompleteToStart = 2131296366;
  
  /**
   * Here the values jump from 2131296366 (autoCompleteToStart) to 2131296372. This is another gap
   * that rules out computing neighbouring IDs arithmetically.
   */
  public static final int barrier = 2131296372;
  
  public static final int baseline = 2131296373;
  
  public static final int beginning = 2131296375;
  
  public static final int bestChoice = 2131296376;
  
  public static final int blocking = 2131296377;
  
  public static final int bottom = 2131296378;
  
  public static final int bottombar_basttab = 2131296379;
  
  public static final int bounce = 2131296380;
  
  /**
   * Another wide gap: bounce is 2131296380 and this field is 2131296431, a step of 51.
   */
  public static final int btn_empty_retry = 2131296431;
  
  public static final int buttonPanel = 2131296456;
  
  public static final int callMeasure = 2131296459;
  
  public static final int cancel_action = 2131296460;
  
  public static final int cancel_button = 2131296461;
  
  public static final int carryVelocity = 2131296463;
  
  public static final int center = 2131296470;
  
  public static final int centerCrop = 2131296471;
  
  public static final int center_horizontal = 2131296472;
  
  public static final int center_vertical = 2131296473;
  
  public static final int chain = 2131296474;
  
  public static final int chain2 = 2131296475;
  
  public static final int checkbox = 2131296478;
  
  public static final int checked = 2131296479;
  
  public static final int chip = 2131296480;
  
  /**
   * chip1 to chip3 take 2131296481 to 2131296483, straight after chip at 2131296480. The digit
   * suffix happens to match the offset from chip, but only because no other name sorts between
   * them.
   */
  public static final int chip1 = 2131296481;
  
  public static final int chip2 = 2131296482;
  
  public static final int chip3 = 2131296483;
  
  public static final int chip_group = 2131296484;
  
  public static final int chronometer = 2131296485;
  
  /**
   * After this value (2131296488) the next field, clear_text, is 2131296549, a gap of 61, the
   * widest in this part of the class.
   */
  public static final int circle_center = 2131296488;
  
  public static final int clear_text = 2131296549;
  
  public static final int clip_horizontal = 2131296551;
  
  public static final int clip_vertical = 2131296552;
  
  public static final int clockwise = 2131296553;
  
  public static final int closest = 2131296554;
  
  public static final int collapseActionView = 2131296556;
  
  public static final int compress = 2131296559;
  
  public static final int confirm_button = 2131296560;
  
  public static final int constraint = 2131296561;
  
  public static final int container = 2131296562;
  
  public static final int content = 2131296563;
  
  public static final int contentPanel = 2131296564;
  
  public static final int content_box = 2131296565;
  
  public static final int contiguous = 2131296566;
  
  public static final int continuousVelocity = 2131296567;
  
  public static final int coordinator = 2131296568;
  
  /**
   * Like sin further down, a plain identifier whose integer only identifies a resource. Numeric
   * work on the value, such as ordering, means nothing beyond the ordering shown in this class.
   */
  public static final int cos = 2131296569;
  
  public static final int counterclockwise = 2131296570;
  
  public static final int cover_view = 2131296572;
  
  public static final int currentState = 2131296573;
  
  public static final int custom = 2131296574;
  
  public static final int customPanel = 2131296575;
  
  public static final int cut = 2131296578;
  
  public static final int dark = 2131296579;
  
  public static final int date_picker_actions = 2131296580;
  
  public static final int decelerate = 2131296581;
  
  public static final int decelerateAndComplete = 2131296582;
  
  public static final int decor_content_parent = 2131296583;
  
  public static final int default_activity_button = 2131296584;
  
  public static final int deltaRelative = 2131296585;
  
  public static final int design_bottom_sheet = 2131296588;
  
  public static final int design_menu_item_action_area = 2131296589;
  
  public static final int design_menu_item_action_area_stub = 2131296590;
  
  public static final int design_menu_item_text = 2131296591;
  
  public static final int design_navigation_view = 2131296592;
  
  public static final int dialog_button = 2131296593;
  
  public static final int disableHome = 2131296596;
  
  public static final int disjoint = 2131296600;
  
  public static final int dragAnticlockwise = 2131296604;
  
  public static final int dragClockwise = 2131296605;
  
  public static final int dragDown = 2131296606;
  
  public static final int dragEnd = 2131296607;
  
  public static final int dragLeft = 2131296608;
  
  public static final int dragRight = 2131296609;
  
  public static final int dragStart = 2131296610;
  
  public static final int dragUp = 2131296611;
  
  public static final int dropdown_menu = 2131296612;
  
  public static final int easeIn = 2131296613;
  
  public static final int easeInOut = 2131296614;
  
  public static final int easeOut = 2131296615;
  
  public static final int east = 2131296616;
  
  public static final int edit_query = 2131296617;
  
  public static final int elastic = 2131296618;
  
  public static final int empty_view = 2131296619;
  
  public static final int end = 2131296620;
  
  public static final int endToStart = 2131296621;
  
  public static final int end_padder = 2131296622;
  
  public static final int enterAlways = 2131296623;
  
  public static final int enterAlwaysCollapsed = 2131296624;
  
  public static final int error_view = 2131296625;
  
  /**
   * Values step from error_view (2131296625) to 2131296646 here. An ID read from a layout or a
   * saved view tag therefore has to be compared against the named field, not checked against a
   * numeric range.
   */
  public static final int et_title_info = 2131296646;
  
  public static final int exitUntilCollapsed = 2131296649;
  
  public static final int expand_activities_button = 2131296651;
  
  public static final int expanded_menu = 2131296652;
  
  public static final int fade = 2131296655;
  
  public static final int fill = 2131296659;
  
  public static final int fill_horizontal = 2131296660;
  
  public static final int fill_vertical = 2131296661;
  
  public static final int filled = 2131296662;
  
  public static final int fitCenter = 2131296663;
  
  public static final int fitXY = 2131296665;
  
  public static final int fixed = 2131296666;
  
  public static final int flip = 2131296670;
  
  public static final int floating = 2131296671;
  
  public static final int forever = 2131296674;
  
  public static final int fragment_container_view_tag = 2131296675;
  
  public static final int frame_layout_content_place = 2131296676;
  
  public static final int frost = 2131296678;
  
  public static final int ghost_view = 2131296679;
  
  public static final int ghost_view_holder = 2131296680;
  
  public static final int glide_custom_view_target_tag = 2131296681;
  
  public static final int gone = 2131296682;
  
  public static final int group_divider = 2131296685;
  
  /**
   * guide_1 to guide_4 take the consecutive values 2131296690 to 2131296693. As with the chip
   * fields, the suffix lines up with the offset only because no other name sorts between them.
   */
  public static final int guide_1 = 2131296690;
  
  public static final int guide_2 = 2131296691;
  
  public static final int guide_3 = 2131296692;
  
  public static final int guide_4 = 2131296693;
  
  public static final int guide_left = 2131296694;
  
  public static final int guide_right = 2131296695;
  
  public static final int guideline = 2131296697;
  
  public static final int header_title = 2131296700;
  
  public static final int home = 2131296703;
  
  public static final int homeAsUp = 2131296704;
  
  public static final int honorRequest = 2131296706;
  
  public static final int horizontal = 2131296707;
  
  public static final int horizontal_only = 2131296708;
  
  public static final int icon = 2131296712;
  
  public static final int icon_group = 2131296713;
  
  public static final int icon_only = 2131296714;
  
  public static final int icons = 2131296715;
  
  public static final int icons_fake = 2131296716;
  
  public static final int ifRoom = 2131296718;
  
  public static final int ignore = 2131296719;
  
  public static final int ignoreRequest = 2131296720;
  
  public static final int image = 2131296721;
  
  public static final int immediateStop = 2131296725;
  
  public static final int immersion_fits_layout_overlap = 2131296726;
  
  public static final int immersion_navigation_bar_view = 2131296727;
  
  public static final int immersion_status_bar_view = 2131296728;
  
  public static final int included = 2131296730;
  
  public static final int info = 2131296731;
  
  public static final int invisible = 2131296740;
  
  public static final int inward = 2131296741;
  
  public static final int italic = 2131296742;
  
  public static final int item_touch_helper_previous_elevation = 2131296744;
  
  /**
   * The _fake companion directly follows at 2131296773, as iv_left_gone_fake follows iv_left_gone.
   * Each pair are two separate IDs, so a view found by one is never returned by a lookup with the
   * other.
   */
  public static final int iv_close = 2131296772;
  
  public static final int iv_close_fake = 2131296773;
  
  public static final int iv_country = 2131296784;
  
  public static final int iv_country_red = 2131296785;
  
  public static final int iv_left_gone = 2131296827;
  
  public static final int iv_left_gone_fake = 2131296828;
  
  public static final int iv_logo = 2131296833;
  
  public static final int iv_msg_center_red = 2131296842;
  
  public static final int iv_progress_lib = 2131296857;
  
  public static final int iv_right = 2131296863;
  
  public static final int iv_right2 = 2131296864;
  
  public static final int jumpToEnd = 2131296898;
  
  public static final int jumpToStart = 2131296899;
  
  public static final int labeled = 2131296910;
  
  public static final int layout = 2131296912;
  
  public static final int left = 2131296917;
  
  public static final int leftToRight = 2131296918;
  
  public static final int light = 2131296920;
  
  public static final int line1 = 2131296921;
  
  public static final int line3 = 2131296922;
  
  public static final int linear = 2131296924;
  
  public static final int listMode = 2131296926;
  
  public static final int list_item = 2131296927;
  
  public static final int ll_savvy = 2131296953;
  
  public static final int load_more_load_end_view = 2131296957;
  
  public static final int load_more_load_fail_view = 2131296958;
  
  public static final int load_more_loading_view = 2131296959;
  
  public static final int locale = 2131296964;
  
  public static final int ltr = 2131296968;
  
  /**
   * The three lyt_* fields are far apart: 2131296977, 2131297001 and 2131297041. Name prefixes do
   * not group values into ranges in this class.
   */
  public static final int lyt_content = 2131296977;
  
  public static final int lyt_hour = 2131297001;
  
  public static final int lyt_min = 2131297041;
  
  public static final int main_view = 2131297049;
  
  public static final int masked = 2131297053;
  
  public static final int match_constraint = 2131297054;
  
  public static final int match_parent = 2131297055;
  
  /**
   * The material_clock_*, material_* and material_timepicker_* names occupy the contiguous block
   * 2131297056 to 2131297074. material_value_index is the last, and media_actions then skips to
   * 2131297076.
   */
  public static final int material_clock_display = 2131297056;
  
  public static final int material_clock_face = 2131297057;
  
  public static final int material_clock_hand = 2131297058;
  
  public static final int material_clock_period_am_button = 2131297059;
  
  public static final int material_clock_period_pm_button = 2131297060;
  
  public static final int material_clock_period_toggle = 2131297061;
  
  public static final int material_hour_text_input = 2131297062;
  
  public static final int material_hour_tv = 2131297063;
  
  public static final int material_label = 2131297064;
  
  public static final int material_minute_text_input = 2131297065;
  
  public static final int material_minute_tv = 2131297066;
  
  public static final int material_textinput_timepicker = 2131297067;
  
  public static final int material_timepicker_cancel_button = 2131297068;
  
  public static final int material_timepicker_container = 2131297069;
  
  public static final int material_timepicker_edit_text = 2131297070;
  
  public static final int material_timepicker_mode_button = 2131297071;
  
  public static final int material_timepicker_ok_button = 2131297072;
  
  public static final int material_timepicker_view = 2131297073;
  
  public static final int material_value_index = 2131297074;
  
  public static final int media_actions = 2131297076;
  
  public static final int message = 2131297077;
  
  public static final int middle = 2131297078;
  
  public static final int mini = 2131297080;
  
  public static final int month_grid = 2131297081;
  
  public static final int month_navigation_bar = 2131297082;
  
  public static final int month_navigation_fragment_toggle = 2131297083;
  
  public static final int month_navigation_next = 2131297084;
  
  public static final int month_navigation_previous = 2131297085;
  
  public static final int month_title = 2131297086;
  
  public static final int motion_base = 2131297087;
  
  /**
   * The mtrl_* names fill the unbroken run 2131297088 to 2131297110, and the next field, multiply,
   * takes 2131297111.
   */
  public static final int mtrl_anchor_parent = 2131297088;
  
  public static final int mtrl_calendar_day_selector_frame = 2131297089;
  
  public static final int mtrl_calendar_days_of_week = 2131297090;
  
  public static final int mtrl_calendar_frame = 2131297091;
  
  public static final int mtrl_calendar_main_pane = 2131297092;
  
  public static final int mtrl_calendar_months = 2131297093;
  
  public static final int mtrl_calendar_selection_frame = 2131297094;
  
  public static final int mtrl_calendar_text_input_frame = 2131297095;
  
  public static final int mtrl_calendar_year_selector_frame = 2131297096;
  
  public static final int mtrl_card_checked_layer_id = 2131297097;
  
  public static final int mtrl_child_content_container = 2131297098;
  
  public static final int mtrl_internal_children_alpha_tag = 2131297099;
  
  public static final int mtrl_motion_snapshot_view = 2131297100;
  
  public static final int mtrl_picker_fullscreen = 2131297101;
  
  public static final int mtrl_picker_header = 2131297102;
  
  public static final int mtrl_picker_header_selection_text = 2131297103;
  
  public static final int mtrl_picker_header_title_and_selection = 2131297104;
  
  public static final int mtrl_picker_header_toggle = 2131297105;
  
  public static final int mtrl_picker_text_input_date = 2131297106;
  
  public static final int mtrl_picker_text_input_range_end = 2131297107;
  
  public static final int mtrl_picker_text_input_range_start = 2131297108;
  
  public static final int mtrl_picker_title_text = 2131297109;
  
  public static final int mtrl_view_tag_bottom_padding = 2131297110;
  
  public static final int multiply = 2131297111;
  
  /**
   * The six navigation_bar_item_* values run without gaps from 2131297115 to 2131297120, with
   * navigation_header_container immediately after at 2131297121.
   */
  public static final int navigation_bar_item_active_indicator_view = 2131297115;
  
  public static final int navigation_bar_item_icon_container = 2131297116;
  
  public static final int navigation_bar_item_icon_view = 2131297117;
  
  public static final int navigation_bar_item_labels_group = 2131297118;
  
  public static final int navigation_bar_item_large_label_view = 2131297119;
  
  public static final int navigation_bar_item_small_label_view = 2131297120;
  
  public static final int navigation_header_container = 2131297121;
  
  public static final int never = 2131297125;
  
  public static final int neverCompleteToEnd = 2131297126;
  
  public static final int neverCompleteToStart = 2131297127;
  
  public static final int noState = 2131297130;
  
  public static final int none = 2131297131;
  
  public static final int normal = 2131297132;
  
  public static final int north = 2131297133;
  
  public static final int notification_background = 2131297135;
  
  public static final int notification_main_column = 2131297136;
  
  public static final int notification_main_column_container = 2131297137;
  
  public static final int off = 2131297139;
  
  public static final int on = 2131297141;
  
  public static final int outline = 2131297149;
  
  public static final int outward = 2131297150;
  
  public static final int overshoot = 2131297151;
  
  public static final int packed = 2131297152;
  
  public static final int parallax = 2131297153;
  
  public static final int parent = 2131297154;
  
  public static final int parentPanel = 2131297155;
  
  public static final int parentRelative = 2131297156;
  
  public static final int parent_matrix = 2131297157;
  
  public static final int password_toggle = 2131297159;
  
  public static final int path = 2131297160;
  
  public static final int pathRelative = 2131297161;
  
  public static final int percent = 2131297165;
  
  public static final int pin = 2131297170;
  
  public static final int position = 2131297172;
  
  public static final int postLayout = 2131297174;
  
  public static final int progress_circular = 2131297181;
  
  public static final int progress_horizontal = 2131297183;
  
  public static final int radial = 2131297186;
  
  public static final int radio = 2131297187;
  
  public static final int rectangles = 2131297209;
  
  public static final int reverseSawtooth = 2131297217;
  
  public static final int right = 2131297224;
  
  public static final int rightToLeft = 2131297225;
  
  public static final int right_icon = 2131297226;
  
  public static final int right_side = 2131297228;
  
  public static final int rounded = 2131297235;
  
  public static final int row_index_key = 2131297237;
  
  public static final int rtl = 2131297239;
  
  public static final int save_non_transition_alpha = 2131297252;
  
  public static final int save_overlay_view = 2131297253;
  
  public static final int sawtooth = 2131297254;
  
  /**
   * Lowercase counterpart of Scale near the top: 2131297255 here against 2131296282 there, so a
   * lookup must use the exact case of the name.
   */
  public static final int scale = 2131297255;
  
  public static final int screen = 2131297258;
  
  public static final int scroll = 2131297259;
  
  public static final int scrollIndicatorDown = 2131297261;
  
  public static final int scrollIndicatorUp = 2131297262;
  
  public static final int scrollView = 2131297263;
  
  public static final int scrollable = 2131297264;
  
  public static final int search_badge = 2131297266;
  
  public static final int search_bar = 2131297267;
  
  public static final int search_button = 2131297268;
  
  public static final int search_close_btn = 2131297269;
  
  public static final int search_edit_frame = 2131297270;
  
  public static final int search_go_btn = 2131297271;
  
  public static final int search_mag_icon = 2131297272;
  
  public static final int search_plate = 2131297273;
  
  public static final int search_src_text = 2131297274;
  
  public static final int search_voice_btn = 2131297275;
  
  public static final int select_dialog_listview = 2131297277;
  
  public static final int selected = 2131297278;
  
  public static final int selection_type = 2131297279;
  
  public static final int sharedValueSet = 2131297282;
  
  public static final int sharedValueUnset = 2131297283;
  
  public static final int shortcut = 2131297285;
  
  public static final int showCustom = 2131297286;
  
  public static final int showHome = 2131297287;
  
  public static final int showTitle = 2131297288;
  
  public static final int sin = 2131297290;
  
  public static final int skipped = 2131297292;
  
  public static final int slide = 2131297293;
  
  public static final int snackbar_action = 2131297296;
  
  public static final int snackbar_text = 2131297297;
  
  public static final int snap = 2131297299;
  
  public static final int south = 2131297301;
  
  public static final int space_date_picker_day_left = 2131297305;
  
  public static final int space_date_picker_day_right = 2131297306;
  
  public static final int space_date_picker_hour_left = 2131297307;
  
  public static final int space_date_picker_hour_right = 2131297308;
  
  public static final int space_date_picker_month_left = 2131297309;
  
  public static final int space_date_picker_month_right = 2131297310;
  
  public static final int space_date_picker_year_left = 2131297311;
  
  public static final int space_date_picker_year_right = 2131297312;
  
  /**
   * The space_wheel* fields cover 2131297314 to 2131297327 together with spacer. space_wheel4_left
   * has no _right partner among these constants, so code that pairs left and right spaces for
   * every wheel cannot rely on one for wheel 4.
   */
  public static final int space_wheel1_left = 2131297314;
  
  public static final int space_wheel1_right = 2131297315;
  
  public static final int space_wheel2_left = 2131297316;
  
  public static final int space_wheel2_right = 2131297317;
  
  public static final int space_wheel3_left = 2131297318;
  
  public static final int space_wheel3_right = 2131297319;
  
  public static final int space_wheel4_left = 2131297320;
  
  public static final int space_wheel_ampm_left = 2131297321;
  
  public static final int space_wheel_ampm_right = 2131297322;
  
  public static final int space_wheel_day_left = 2131297323;
  
  public static final int space_wheel_day_right = 2131297324;
  
  public static final int space_wheel_hour_left = 2131297325;
  
  public static final int space_wheel_hour_right = 2131297326;
  
  public static final int spacer = 2131297327;
  
  public static final int special_effects_controller_view_tag = 2131297328;
  
  public static final int spline = 2131297331;
  
  public static final int split_action_bar = 2131297332;
  
  public static final int spread = 2131297333;
  
  public static final int spread_inside = 2131297334;
  
  public static final int spring = 2131297335;
  
  public static final int square = 2131297336;
  
  public static final int src_atop = 2131297337;
  
  public static final int src_in = 2131297338;
  
  public static final int src_over = 2131297339;
  
  public static final int srl_classics_arrow = 2131297341;
  
  public static final int srl_classics_progress = 2131297342;
  
  public static final int srl_classics_title = 2131297343;
  
  public static final int srl_tag = 2131297347;
  
  public static final int standard = 2131297348;
  
  public static final int start = 2131297349;
  
  public static final int startHorizontal = 2131297350;
  
  public static final int startToEnd = 2131297351;
  
  public static final int startVertical = 2131297352;
  
  public static final int staticLayout = 2131297353;
  
  public static final int staticPostLayout = 2131297354;
  
  public static final int status_bar_latest_event_content = 2131297355;
  
  public static final int stop = 2131297369;
  
  public static final int stretch = 2131297370;
  
  public static final int submenuarrow = 2131297372;
  
  public static final int submit_area = 2131297374;
  
  /**
   * tab0 to tab2 take 2131297389 to 2131297391, and tabMode follows at 2131297392 because capital
   * M sorts after the digits.
   */
  public static final int tab0 = 2131297389;
  
  public static final int tab1 = 2131297390;
  
  public static final int tab2 = 2131297391;
  
  public static final int tabMode = 2131297392;
  
  /**
   * The tag_* fields, likely candidates for View.setTag(int, Object) keys, are not one block. They
   * run 2131297395 to 2131297398, 2131297405 to 2131297407, 2131297409 to 2131297413, then
   * 2131297416. Because each is a distinct resource ID, two tags set on one view under different
   * fields here never overwrite each other.
   */
  public static final int tag_accessibility_actions = 2131297395;
  
  public static final int tag_accessibility_clickable_spans = 2131297396;
  
  public static final int tag_accessibility_heading = 2131297397;
  
  public static final int tag_accessibility_pane_title = 2131297398;
  
  public static final int tag_on_apply_window_listener = 2131297405;
  
  public static final int tag_on_receive_content_listener = 2131297406;
  
  public static final int tag_on_receive_content_mime_types = 2131297407;
  
  public static final int tag_screen_reader_focusable = 2131297409;
  
  public static final int tag_state_description = 2131297410;
  
  public static final int tag_transition_group = 2131297411;
  
  public static final int tag_unhandled_key_event_manager = 2131297412;
  
  public static final int tag_unhandled_key_listeners = 2131297413;
  
  public static final int tag_window_insets_animation_callback = 2131297416;
  
  /**
   * Four consecutive values, 2131297419 to 2131297422, one per name as it stands.
   */
  public static final int test_checkbox_android_button_tint = 2131297419;
  
  public static final int test_checkbox_app_button_tint = 2131297420;
  
  public static final int test_radiobutton_android_button_tint = 2131297421;
  
  public static final int test_radiobutton_app_button_tint = 2131297422;
  
  public static final int text = 2131297423;
  
  public static final int text2 = 2131297424;
  
  public static final int textSpacerNoButtons = 2131297426;
  
  public static final int textSpacerNoTitle = 2131297427;
  
  public static final int text_input_end_icon = 2131297430;
  
  public static final int text_input_error_icon = 2131297431;
  
  public static final int text_input_start_icon = 2131297432;
  
  public static final int textinput_counter = 2131297433;
  
  public static final int textinput_error = 2131297434;
  
  public static final int textinput_helper_text = 2131297435;
  
  public static final int textinput_placeholder = 2131297436;
  
  public static final int textinput_prefix_text = 2131297437;
  
  public static final int textinput_suffix_text = 2131297438;
  
  public static final int time = 2131297439;
  
  public static final int title = 2131297444;
  
  public static final int titleDividerNoCustom = 2131297445;
  
  public static final int title_customCenter = 2131297447;
  
  public static final int title_layout = 2131297448;
  
  public static final int title_template = 2131297449;
  
  public static final int top = 2131297451;
  
  public static final int topPanel = 2131297452;
  
  public static final int touch_outside = 2131297453;
  
  public static final int transition_current_scene = 2131297456;
  
  public static final int transition_layout_save = 2131297457;
  
  public static final int transition_position = 2131297458;
  
  public static final int transition_scene_layoutid_cache = 2131297459;
  
  public static final int transition_transform = 2131297460;
  
  public static final int triangle = 2131297461;
  
  /**
   * The tv_* fields are widely spaced, from 2131297519 to 2131297761, with gaps of up to 64
   * (tv_reference 2131297701 after tv_min_label 2131297637).
   */
  public static final int tv_content = 2131297519;
  
  public static final int tv_dismiss = 2131297550;
  
  public static final int tv_empty = 2131297561;
  
  public static final int tv_hour_label = 2131297600;
  
  public static final int tv_info = 2131297603;
  
  public static final int tv_label = 2131297606;
  
  public static final int tv_left = 2131297613;
  
  public static final int tv_log = 2131297623;
  
  public static final int tv_message = 2131297634;
  
  public static final int tv_min_label = 2131297637;
  
  public static final int tv_reference = 2131297701;
  
  public static final int tv_right = 2131297705;
  
  public static final int tv_separator = 2131297717;
  
  public static final int tv_title = 2131297760;
  
  public static final int tv_title_info = 2131297761;
  
  public static final int unchecked = 2131297781;
  
  public static final int uniform = 2131297783;
  
  public static final int unlabeled = 2131297784;
  
  public static final int up = 2131297785;
  
  public static final int useLogo = 2131297786;
  
  /**
   * v_background, v_clear and v_status are 2131297787, 2131297790 and 2131297801. These gaps again
   * show that grouped-looking names do not map to adjacent IDs.
   */
  public static final int v_background = 2131297787;
  
  public static final int v_clear = 2131297790;
  
  public static final int v_status = 2131297801;
  
  public static final int vertical = 2131297807;
  
  public static final int vertical_only = 2131297808;
  
  public static final int view_offset_helper = 2131297812;
  
  public static final int view_status_bar_place = 2131297814;
  
  public static final int view_transition = 2131297815;
  
  public static final int view_tree_lifecycle_owner = 2131297816;
  
  public static final int view_tree_saved_state_registry_owner = 2131297818;
  
  public static final int view_tree_view_model_store_owner = 2131297819;
  
  public static final int viewpager_basttab = 2131297820;
  
  public static final int visible = 2131297823;
  
  public static final int visible_removing_fragment_view_tag = 2131297824;
  
  public static final int west = 2131297827;
  
  /**
   * wheel and wheel1 to wheel4 are contiguous at 2131297828 to 2131297832. The value 2131297833 is
   * skipped before wheel_ampm at 2131297834, which starts the wheel_* run lasting up to
   * wheel_sunrise at 2131297843.
   */
  public static final int wheel = 2131297828;
  
  public static final int wheel1 = 2131297829;
  
  public static final int wheel2 = 2131297830;
  
  public static final int wheel3 = 2131297831;
  
  public static final int wheel4 = 2131297832;
  
  public static final int wheel_ampm = 2131297834;
  
  public static final int wheel_date_picker_day = 2131297835;
  
  public static final int wheel_date_picker_hour = 2131297836;
  
  public static final int wheel_date_picker_month = 2131297837;
  
  public static final int wheel_date_picker_year = 2131297838;
  
  public static final int wheel_day = 2131297839;
  
  /**
   * wheel_h and wheel_m are separate from wheel_hour and the minute-free names around them:
   * 2131297840 and 2131297842 against wheel_hour at 2131297841.
   */
  public static final int wheel_h = 2131297840;
  
  public static final int wheel_hour = 2131297841;
  
  public static final int wheel_m = 2131297842;
  
  public static final int wheel_sunrise = 2131297843;
  
  public static final int wide = 2131297844;
  
  public static final int withText = 2131297845;
  
  public static final int withinBounds = 2131297846;
  
  public static final int wrap = 2131297847;
  
  public static final int wrap_content = 2131297848;
  
  public static final int wrap_content_constrained = 2131297849;
  
  public static final int x_left = 2131297851;
  
  public static final int x_right = 2131297852;
  
  public static final int zero_corner_chip = 2131297854;
  
  /**
   * The thirteen zxing_* fields fill the unbroken range 2131297855 to 2131297867. They are listed
   * in text order, so their relative order follows their names, not the order in which any
   * scanning steps happen.
   */
  public static final int zxing_back_button = 2131297855;
  
  public static final int zxing_barcode_scanner = 2131297856;
  
  public static final int zxing_barcode_surface = 2131297857;
  
  public static final int zxing_camera_closed = 2131297858;
  
  public static final int zxing_camera_error = 2131297859;
  
  public static final int zxing_decode = 2131297860;
  
  public static final int zxing_decode_failed = 2131297861;
  
  public static final int zxing_decode_succeeded = 2131297862;
  
  public static final int zxing_possible_result_points = 2131297863;
  
  public static final int zxing_preview_failed = 2131297864;
  
  /**
   * Name used exactly as spelled; references must match it character for character, and its value
   * is 2131297865.
   */
  public static final int zxing_prewiew_size_ready = 2131297865;
  
  public static final int zxing_status_view = 2131297866;
  
  /**
   * Largest value in the class: 2131297867, or 0x7F09064B in hexadecimal, giving entry 0x064B
   * (1611) in the low sixteen bits. It stays far below Integer.MAX_VALUE (2147483647), so no ID
   * here is negative or near overflow.
   */
  public static final int zxing_viewfinder_view = 2131297867;
  
  /**
   * Private and empty, so nothing outside this class can create an instance; every constant is
   * reached statically, and instance state would serve no purpose.
   */
  private R$id() {}
}
