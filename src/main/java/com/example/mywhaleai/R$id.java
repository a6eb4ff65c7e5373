/*
 * Defines 1024 named int constants and nothing else: there are no methods, no mutable state and no
 * calls between members. The values run without gaps from 2131296256 to 2131297279, one per field
 * in the order the fields appear. That order is ascending by the raw character codes of the names,
 * so each name beginning with an uppercase letter comes before each name beginning with a
 * lowercase one. Each field is a static final int set from a literal, so code that reads one is
 * compiled with the number itself. No two values are equal, so any of them can share one switch.
 */
package com.example.mywhaleai;

/**
 * The class is final, so nothing can extend it. It declares no constructor and so gets the default
 * one, but since every member is static an instance carries nothing, and callers read the fields
 * through the class name. The dollar sign is an ordinary Java identifier character here, so source
 * code names this class R$id, as in R$id.back. Nothing in the type system ties an int to this set,
 * so a method taking one of these ids accepts any int.
 */
public final class R$id {
  /**
   * This is the lowest value in the table and the base for the rest. A field's value is 2131296256
   * plus its zero-based position among the fields. For example, AboutUs at position 1 is
   * 2131296257, accessibility_action_clickable_span at position 46 is 2131296302, and
   * wrap_content, the 1024th field, is 2131296256 + 1023 = 2131297279.
   */
  public static final int ALT = 2131296256;
  
  /**
   * Every value is a compile-time constant, so a class that reads AboutUs has 2131296257 written
   * into it when that class is compiled. If the numbers here change, that class keeps the old
   * number until it is compiled again. If a name is removed, that class instead fails to compile.
   */
  public static final int AboutUs = 2131296257;
  
  /**
   * Names sort by character code, not alphabetically ignoring case. BOTTOM_END comes before
   * BaseQuickAdapter_databinding_support because, after the shared 'B', 'O' (79) is below 'a'
   * (97). A case-blind sort would put BaseQuickAdapter first.
   */
  public static final int BOTTOM_END = 2131296258;
  
  public static final int BOTTOM_START = 2131296259;
  
  /**
   * These four names share a prefix and differ only in the part after it, so they sort by that
   * tail (databinding, dragging, swiping, viewholder) and take 2131296260 to 2131296263 in that
   * order.
   */
  public static final int BaseQuickAdapter_databinding_support = 2131296260;
  
  public static final int BaseQuickAdapter_dragging_support = 2131296261;
  
  public static final int BaseQuickAdapter_swiping_support = 2131296262;
  
  public static final int BaseQuickAdapter_viewholder_support = 2131296263;
  
  /**
   * CTRL follows the BaseQuickAdapter group because 'C' (67) is above 'B' (66). Its value,
   * 2131296264, is one more than BaseQuickAdapter_viewholder_support, as with every pair of
   * neighbouring fields in the table.
   */
  public static final int CTRL = 2131296264;
  
  public static final int FUNCTION = 2131296265;
  
  /**
   * Uppercase letters inside a name still sort below lowercase ones. FUNCTION comes before
   * FmListIcon because its 'U' (85) is below 'm' (109). FmListIcon and FmListText, with 'L' (76)
   * in third place, come before FmSonText with 'S' (83).
   */
  public static final int FmListIcon = 2131296266;
  
  public static final int FmListText = 2131296267;
  
  public static final int FmSonText = 2131296268;
  
  /**
   * Full, GoldIcon, GoldText and Half follow the same rule at the first letter: 'F' < 'G' < 'H'.
   * Their values therefore rise 2131296269, 2131296270, 2131296271, 2131296272.
   */
  public static final int Full = 2131296269;
  
  public static final int GoldIcon = 2131296270;
  
  public static final int GoldText = 2131296271;
  
  public static final int Half = 2131296272;
  
  public static final int InfoWrap = 2131296273;
  
  public static final int ListClassBox = 2131296274;
  
  public static final int ListContBox = 2131296275;
  
  /**
   * ListHideStatus and ListShowStatus first differ at their fifth character, 'H' (72) against 'S'
   * (83). That fixes their order and their values, 2131296276 and 2131296277.
   */
  public static final int ListHideStatus = 2131296276;
  
  public static final int ListShowStatus = 2131296277;
  
  public static final int META = 2131296278;
  
  public static final int MailboxImage = 2131296279;
  
  public static final int NameChange_text = 2131296280;
  
  public static final int NameChange_wrap = 2131296281;
  
  /**
   * PhoneChangeInput sorts before PhoneChange_text because the characters after the shared
   * PhoneChange are 'I' (73) and '_' (95). A name that continues with an uppercase letter goes
   * ahead of one that continues with an underscore.
   */
  public static final int PhoneChangeInput = 2131296282;
  
  public static final int PhoneChange_text = 2131296283;
  
  public static final int PhoneChange_wrap = 2131296284;
  
  public static final int PlayBtn_wrap = 2131296285;
  
  public static final int PlayFunctionWrap = 2131296286;
  
  public static final int SHIFT = 2131296287;
  
  public static final int SYM = 2131296288;
  
  public static final int SchoolListIndex = 2131296289;
  
  public static final int SchoolListTitle = 2131296290;
  
  public static final int SettingScroll = 2131296291;
  
  /**
   * TOP_END and TOP_START come before TimerChange_title because their second character, 'O' (79),
   * is below 'i' (105), even though 'o' would follow 'i' in a case-blind sort.
   */
  public static final int TOP_END = 2131296292;
  
  public static final int TOP_START = 2131296293;
  
  public static final int TimerChange_title = 2131296294;
  
  public static final int TimerChange_wrap = 2131296295;
  
  public static final int TimerData = 2131296296;
  
  public static final int Us_icons = 2131296297;
  
  public static final int Us_title = 2131296298;
  
  /**
   * WeChat, WeChat_text and WeChat_wrap show that a name which is a prefix of another sorts first.
   * WeChat_wrap, at 2131296301, is the last name that begins with an uppercase letter, so the 46
   * uppercase-led names occupy positions 0 to 45.
   */
  public static final int WeChat = 2131296299;
  
  public static final int WeChat_text = 2131296300;
  
  public static final int WeChat_wrap = 2131296301;
  
  /**
   * This is the first name that begins with a lowercase letter. Every name from here to the end of
   * the class starts with one, so this block holds 978 values, from 2131296302 to 2131297279.
   */
  public static final int accessibility_action_clickable_span = 2131296302;
  
  /**
   * The numbered names sort by their characters, not by their numeric suffix. _1 is followed by
   * _10 to _19, and only then by _2 at 2131296315. As a result, _0 + 2 gives 2131296305, which is
   * _10, not _2, so code cannot reach the next number in a series by adding 1 to a value.
   */
  public static final int accessibility_custom_action_0 = 2131296303;
  
  public static final int accessibility_custom_action_1 = 2131296304;
  
  public static final int accessibility_custom_action_10 = 2131296305;
  
  public static final int accessibility_custom_action_11 = 2131296306;
  
  public static final int accessibility_custom_action_12 = 2131296307;
  
  public static final int accessibility_custom_action_13 = 2131296308;
  
  public static final int accessibility_custom_action_14 = 2131296309;
  
  public static final int accessibility_custom_action_15 = 2131296310;
  
  public static final int accessibility_custom_action_16 = 2131296311;
  
  public static final int accessibility_custom_action_17 = 2131296312;
  
  public static final int accessibility_custom_action_18 = 2131296313;
  
  public static final int accessibility_custom_action_19 = 2131296314;
  
  public static final int accessibility_custom_action_2 = 2131296315;
  
  public static final int accessibility_custom_action_20 = 2131296316;
  
  public static final int accessibility_custom_action_21 = 2131296317;
  
  public static final int accessibility_custom_action_22 = 2131296318;
  
  public static final int accessibility_custom_action_23 = 2131296319;
  
  public static final int accessibility_custom_action_24 = 2131296320;
  
  public static final int accessibility_custom_action_25 = 2131296321;
  
  public static final int accessibility_custom_action_26 = 2131296322;
  
  public static final int accessibility_custom_action_27 = 2131296323;
  
  public static final int accessibility_custom_action_28 = 2131296324;
  
  public static final int accessibility_custom_action_29 = 2131296325;
  
  /**
   * _3 lands at 2131296326, after _20 through _29, and _30 and _31 follow it. After that, _4 to _9
   * are in step. The 32 names _0 to _31 fill 2131296303 to 2131296334 with no gaps, but in
   * character order.
   */
  public static final int accessibility_custom_action_3 = 2131296326;
  
  public static final int accessibility_custom_action_30 = 2131296327;
  
  public static final int accessibility_custom_action_31 = 2131296328;
  
  public static final int accessibility_custom_action_4 = 2131296329;
  
  public static final int accessibility_custom_action_5 = 2131296330;
  
  public static final int accessibility_custom_action_6 = 2131296331;
  
  public static final int accessibility_custom_action_7 = 2131296332;
  
  public static final int accessibility_custom_action_8 = 2131296333;
  
  public static final int accessibility_custom_action_9 = 2131296334;
  
  /**
   * action0 comes before action_bar because '0' (48) is below '_' (95). Digits sort below
   * uppercase letters, the underscore and lowercase letters alike.
   */
  public static final int action0 = 2131296335;
  
  public static final int action_bar = 2131296336;
  
  public static final int action_bar_activity_content = 2131296337;
  
  public static final int action_bar_container = 2131296338;
  
  public static final int action_bar_root = 2131296339;
  
  public static final int action_bar_spinner = 2131296340;
  
  public static final int action_bar_subtitle = 2131296341;
  
  public static final int action_bar_title = 2131296342;
  
  public static final int action_container = 2131296343;
  
  public static final int action_context_bar = 2131296344;
  
  public static final int action_divider = 2131296345;
  
  public static final int action_image = 2131296346;
  
  public static final int action_menu_divider = 2131296347;
  
  public static final int action_menu_presenter = 2131296348;
  
  public static final int action_mode_bar = 2131296349;
  
  public static final int action_mode_bar_stub = 2131296350;
  
  public static final int action_mode_close_button = 2131296351;
  
  public static final int action_text = 2131296352;
  
  public static final int actions = 2131296353;
  
  /**
   * The activity_ names sort by the rest of their characters. For example, the activity_flow_img_
   * names precede activity_flow_layout_haixi, which precedes activity_flow_tv_title, because 'i' <
   * 'l' < 't'.
   */
  public static final int activity_boot_wrap = 2131296354;
  
  public static final int activity_chooser_view_content = 2131296355;
  
  public static final int activity_common_webview = 2131296356;
  
  public static final int activity_enter_animation = 2131296357;
  
  public static final int activity_flow_img_haixi = 2131296358;
  
  public static final int activity_flow_img_learn = 2131296359;
  
  public static final int activity_flow_img_report = 2131296360;
  
  public static final int activity_flow_img_show = 2131296361;
  
  public static final int activity_flow_img_story = 2131296362;
  
  public static final int activity_flow_img_word = 2131296363;
  
  public static final int activity_flow_layout_haixi = 2131296364;
  
  public static final int activity_flow_tv_title = 2131296365;
  
  public static final int activity_rest_img_background = 2131296366;
  
  public static final int activity_rest_img_cancel = 2131296367;
  
  public static final int activity_video_city_list_recycleview_top = 2131296368;
  
  public static final int activity_video_city_list_recycleviey_detail = 2131296369;
  
  public static final int ad_full_id = 2131296370;
  
  public static final int ad_small_id = 2131296371;
  
  public static final int ad_time = 2131296372;
  
  public static final int add = 2131296373;
  
  public static final int advancelay = 2131296374;
  
  public static final int advancelay2 = 2131296375;
  
  public static final int age = 2131296376;
  
  public static final int album_progress_bar = 2131296377;
  
  public static final int album_view = 2131296378;
  
  public static final int alertTitle = 2131296379;
  
  public static final int all = 2131296380;
  
  public static final int always = 2131296381;
  
  public static final int answer_page = 2131296382;
  
  /**
   * appTimer and appTimer_wrap sort ahead of app_video_brightness because the 'T' (84) in appTimer
   * is below the '_' (95) in app_video. The same uppercase-before-underscore rule recurs through
   * the rest of the table.
   */
  public static final int appTimer = 2131296383;
  
  public static final int appTimer_wrap = 2131296384;
  
  public static final int app_video_brightness = 2131296385;
  
  public static final int app_video_brightness_box = 2131296386;
  
  public static final int app_video_brightness_icon = 2131296387;
  
  public static final int async = 2131296388;
  
  public static final int audioPlayerView = 2131296389;
  
  public static final int auto = 2131296390;
  
  public static final int auto_focus = 2131296391;
  
  public static final int avatarBtn = 2131296392;
  
  public static final int avatarImage = 2131296393;
  
  public static final int avatarWrap = 2131296394;
  
  public static final int babyName = 2131296395;
  
  public static final int babyName_wrap = 2131296396;
  
  public static final int babyTimer = 2131296397;
  
  public static final int babyTimer_wrap = 2131296398;
  
  public static final int back = 2131296399;
  
  public static final int back_tiny = 2131296400;
  
  public static final int backgroundEffect = 2131296401;
  
  public static final int backgroundEffect_wrap = 2131296402;
  
  public static final int backgroundMusic = 2131296403;
  
  public static final int backgroundMusic_wrap = 2131296404;
  
  public static final int barrier = 2131296405;
  
  public static final int base_back = 2131296406;
  
  public static final int beginning = 2131296407;
  
  public static final int blocking = 2131296408;
  
  public static final int bold = 2131296409;
  
  public static final int book_bg = 2131296410;
  
  public static final int boot_videoplayer = 2131296411;
  
  public static final int bottom = 2131296412;
  
  public static final int bottom_progressbar = 2131296413;
  
  public static final int boy = 2131296414;
  
  public static final int bt_workList = 2131296415;
  
  public static final int btn_coin = 2131296416;
  
  public static final int btn_left = 2131296417;
  
  public static final int btn_right = 2131296418;
  
  public static final int btn_wrap = 2131296419;
  
  /**
   * button1 and button2 precede buttonPanel because '1' (49) and '2' (50) are below 'P' (80).
   * Their values, 2131296420 and 2131296421, happen to rise with the digit.
   */
  public static final int button1 = 2131296420;
  
  public static final int button2 = 2131296421;
  
  public static final int buttonPanel = 2131296422;
  
  public static final int cancel = 2131296423;
  
  public static final int cancel_action = 2131296424;
  
  public static final int cancel_button = 2131296425;
  
  public static final int car = 2131296426;
  
  public static final int center = 2131296427;
  
  public static final int centerCrop = 2131296428;
  
  public static final int centerInside = 2131296429;
  
  public static final int center_horizontal = 2131296430;
  
  public static final int center_vertical = 2131296431;
  
  public static final int chains = 2131296432;
  
  public static final int change_wrap = 2131296433;
  
  public static final int checkbox = 2131296434;
  
  public static final int checked = 2131296435;
  
  public static final int chip = 2131296436;
  
  public static final int chip_group = 2131296437;
  
  public static final int chronometer = 2131296438;
  
  public static final int cinema_class_cont = 2131296439;
  
  public static final int cinema_class_icon = 2131296440;
  
  public static final int cinema_class_text = 2131296441;
  
  public static final int cinema_view_base = 2131296442;
  
  public static final int circular_bubble = 2131296443;
  
  public static final int class_lock = 2131296444;
  
  public static final int class_picture_image = 2131296445;
  
  public static final int class_picture_text = 2131296446;
  
  public static final int class_picture_wrap = 2131296447;
  
  public static final int class_shade = 2131296448;
  
  public static final int class_title = 2131296449;
  
  public static final int class_wrap = 2131296450;
  
  public static final int clear = 2131296451;
  
  public static final int clear_pho_wrap = 2131296452;
  
  public static final int clear_reset_pho_wrap = 2131296453;
  
  public static final int clear_text = 2131296454;
  
  public static final int clear_wrap = 2131296455;
  
  public static final int clears = 2131296456;
  
  public static final int clip_horizontal = 2131296457;
  
  public static final int clip_vertical = 2131296458;
  
  public static final int clothing = 2131296459;
  
  public static final int collapseActionView = 2131296460;
  
  public static final int collection_wrap = 2131296461;
  
  public static final int colorpicklay = 2131296462;
  
  public static final int colortable = 2131296463;
  
  public static final int common = 2131296464;
  
  public static final int confirm_button = 2131296465;
  
  public static final int console_wrap = 2131296466;
  
  public static final int container = 2131296467;
  
  public static final int content = 2131296468;
  
  public static final int contentPanel = 2131296469;
  
  public static final int control_view = 2131296470;
  
  public static final int coordinator = 2131296471;
  
  public static final int correct_code_text = 2131296472;
  
  public static final int curl_view = 2131296473;
  
  public static final int current = 2131296474;
  
  /**
   * current_pen1 to current_pen4 take 2131296475 to 2131296478. Within this run, the value minus
   * the digit is always 2131296474, which is the value of current just above.
   */
  public static final int current_pen1 = 2131296475;
  
  public static final int current_pen2 = 2131296476;
  
  public static final int current_pen3 = 2131296477;
  
  public static final int current_pen4 = 2131296478;
  
  public static final int custom = 2131296479;
  
  public static final int customPanel = 2131296480;
  
  public static final int customcontent = 2131296481;
  
  public static final int cut = 2131296482;
  
  public static final int datePicker = 2131296483;
  
  public static final int date_picker_actions = 2131296484;
  
  /**
   * day1 to day7 are consecutive, so day7 is day1 + 6, or 2131296491. The value just below day1,
   * 2131296484, belongs to date_picker_actions, not to any day.
   */
  public static final int day1 = 2131296485;
  
  public static final int day2 = 2131296486;
  
  public static final int day3 = 2131296487;
  
  public static final int day4 = 2131296488;
  
  public static final int day5 = 2131296489;
  
  public static final int day6 = 2131296490;
  
  public static final int day7 = 2131296491;
  
  public static final int decode = 2131296492;
  
  public static final int decode_failed = 2131296493;
  
  public static final int decode_succeeded = 2131296494;
  
  public static final int decor_content_parent = 2131296495;
  
  public static final int default_activity_button = 2131296496;
  
  public static final int delete = 2131296497;
  
  public static final int departBtn = 2131296498;
  
  public static final int design_bottom_sheet = 2131296499;
  
  public static final int design_menu_item_action_area = 2131296500;
  
  public static final int design_menu_item_action_area_stub = 2131296501;
  
  public static final int design_menu_item_text = 2131296502;
  
  public static final int design_navigation_view = 2131296503;
  
  public static final int dialog_base_img_cancel = 2131296504;
  
  public static final int dialog_button = 2131296505;
  
  public static final int dialog_lesson_bg = 2131296506;
  
  public static final int dialog_select_photo = 2131296507;
  
  public static final int dialog_select_photo_wrap = 2131296508;
  
  public static final int dialog_title = 2131296509;
  
  public static final int dialog_view = 2131296510;
  
  public static final int dialogback = 2131296511;
  
  public static final int dimensions = 2131296512;
  
  public static final int direct = 2131296513;
  
  public static final int disableHome = 2131296514;
  
  public static final int divider = 2131296515;
  
  public static final int down = 2131296516;
  
  public static final int dragScaleView = 2131296517;
  
  public static final int dropdown_menu = 2131296518;
  
  public static final int duration_image_tip = 2131296519;
  
  public static final int duration_progressbar = 2131296520;
  
  public static final int editTextTextPersonName3 = 2131296521;
  
  public static final int edit_query = 2131296522;
  
  public static final int encode_failed = 2131296523;
  
  public static final int encode_succeeded = 2131296524;
  
  public static final int end = 2131296525;
  
  public static final int end_padder = 2131296526;
  
  public static final int enterAlways = 2131296527;
  
  public static final int enterAlwaysCollapsed = 2131296528;
  
  public static final int et_baby_name = 2131296529;
  
  public static final int et_code_num = 2131296530;
  
  public static final int et_code_phone = 2131296531;
  
  public static final int et_code_save_code = 2131296532;
  
  public static final int et_invite_code = 2131296533;
  
  public static final int et_register_code_save_code = 2131296534;
  
  public static final int et_register_password = 2131296535;
  
  public static final int et_register_phone = 2131296536;
  
  public static final int et_reigister_code_num = 2131296537;
  
  public static final int et_reset_code_num = 2131296538;
  
  public static final int et_reset_phone = 2131296539;
  
  public static final int et_reset_save_code = 2131296540;
  
  public static final int exitUntilCollapsed = 2131296541;
  
  public static final int expand_activities_button = 2131296542;
  
  public static final int expanded_menu = 2131296543;
  
  public static final int eye = 2131296544;
  
  public static final int eye_wrap = 2131296545;
  
  public static final int fade = 2131296546;
  
  public static final int figure_wrap = 2131296547;
  
  public static final int fill = 2131296548;
  
  public static final int fillImageview = 2131296549;
  
  public static final int fill_horizontal = 2131296550;
  
  public static final int fill_vertical = 2131296551;
  
  public static final int filled = 2131296552;
  
  public static final int film_page = 2131296553;
  
  public static final int filter_chip = 2131296554;
  
  public static final int fitBottomStart = 2131296555;
  
  public static final int fitCenter = 2131296556;
  
  public static final int fitEnd = 2131296557;
  
  public static final int fitStart = 2131296558;
  
  public static final int fitToContents = 2131296559;
  
  public static final int fitXY = 2131296560;
  
  public static final int fixed = 2131296561;
  
  public static final int fl_bg = 2131296562;
  
  public static final int fl_teacher = 2131296563;
  
  /**
   * flow_five, flow_four, flow_one, flow_three and flow_two are in letter order, not number-word
   * order. flow_one (2131296566) therefore sits two above flow_five, and no arithmetic on these
   * values recovers the number in the name.
   */
  public static final int flow_five = 2131296564;
  
  public static final int flow_four = 2131296565;
  
  public static final int flow_one = 2131296566;
  
  public static final int flow_three = 2131296567;
  
  public static final int flow_two = 2131296568;
  
  public static final int fm_close = 2131296569;
  
  public static final int fm_list_wrap = 2131296570;
  
  public static final int fm_list_wrap_container = 2131296571;
  
  public static final int fm_page = 2131296572;
  
  public static final int fm_share_icon = 2131296573;
  
  public static final int fm_text = 2131296574;
  
  public static final int fm_title = 2131296575;
  
  public static final int focusCrop = 2131296576;
  
  public static final int forever = 2131296577;
  
  public static final int full_id = 2131296578;
  
  public static final int fullscreen = 2131296579;
  
  public static final int furniture = 2131296580;
  
  public static final int ghost_view = 2131296581;
  
  public static final int ghost_view_holder = 2131296582;
  
  public static final int gif_iv = 2131296583;
  
  public static final int gifview_gold_coin = 2131296584;
  
  public static final int girl = 2131296585;
  
  public static final int glide_custom_view_target_tag = 2131296586;
  
  public static final int gone = 2131296587;
  
  public static final int goto_miniprogram = 2131296588;
  
  public static final int group_divider = 2131296589;
  
  public static final int groups = 2131296590;
  
  public static final int guideline = 2131296591;
  
  public static final int guideline1 = 2131296592;
  
  public static final int guideline2 = 2131296593;
  
  public static final int guideline3 = 2131296594;
  
  public static final int guideline4 = 2131296595;
  
  public static final int head_image = 2131296596;
  
  public static final int hideable = 2131296597;
  
  public static final int home = 2131296598;
  
  public static final int homeAsUp = 2131296599;
  
  public static final int home_wrap = 2131296600;
  
  public static final int icon = 2131296601;
  
  public static final int icon_group = 2131296602;
  
  public static final int ifRoom = 2131296603;
  
  public static final int image = 2131296604;
  
  /**
   * imageButton10, 11, 13 and 16 precede imageButton5 because '1' (49) is below '5' (53). The
   * suffixes are not contiguous, so the digits give no guide to value: imageButton5 is 2131296609,
   * four above imageButton10.
   */
  public static final int imageButton10 = 2131296605;
  
  public static final int imageButton11 = 2131296606;
  
  public static final int imageButton13 = 2131296607;
  
  public static final int imageButton16 = 2131296608;
  
  public static final int imageButton5 = 2131296609;
  
  public static final int imageButton6 = 2131296610;
  
  public static final int imageButton8 = 2131296611;
  
  public static final int imageButton9 = 2131296612;
  
  /**
   * imageView2 falls after imageView19 and before imageView20, and imageView7 falls after
   * imageView45, for the same character-by-character reason as the buttons above.
   */
  public static final int imageView14 = 2131296613;
  
  public static final int imageView15 = 2131296614;
  
  public static final int imageView16 = 2131296615;
  
  public static final int imageView17 = 2131296616;
  
  public static final int imageView18 = 2131296617;
  
  public static final int imageView19 = 2131296618;
  
  public static final int imageView2 = 2131296619;
  
  public static final int imageView20 = 2131296620;
  
  public static final int imageView21 = 2131296621;
  
  public static final int imageView22 = 2131296622;
  
  public static final int imageView24 = 2131296623;
  
  public static final int imageView25 = 2131296624;
  
  public static final int imageView26 = 2131296625;
  
  public static final int imageView27 = 2131296626;
  
  public static final int imageView28 = 2131296627;
  
  public static final int imageView29 = 2131296628;
  
  public static final int imageView31 = 2131296629;
  
  public static final int imageView33 = 2131296630;
  
  public static final int imageView40 = 2131296631;
  
  public static final int imageView41 = 2131296632;
  
  public static final int imageView43 = 2131296633;
  
  public static final int imageView45 = 2131296634;
  
  public static final int imageView7 = 2131296635;
  
  /**
   * imageView_audio follows imageView7 because '_' (95) is above every digit. image_wrap, further
   * down, follows the whole imageView group because 'V' (86) is below '_'.
   */
  public static final int imageView_audio = 2131296636;
  
  public static final int imageView_class_list_suo = 2131296637;
  
  public static final int imageView_class_type_default = 2131296638;
  
  public static final int imageView_get_coins = 2131296639;
  
  public static final int imageView_get_coins_tip = 2131296640;
  
  public static final int imageView_one_type_close = 2131296641;
  
  public static final int imageView_question_five_type = 2131296642;
  
  public static final int image_wrap = 2131296643;
  
  /**
   * imageview_failure, with a lowercase 'v', is a different name from the imageView ones. It sorts
   * after image_wrap because '_' (95) is below 'v' (118).
   */
  public static final int imageview_failure = 2131296644;
  
  public static final int imageview_progress_spinner = 2131296645;
  
  public static final int imageview_success = 2131296646;
  
  public static final int img_boy_bg = 2131296647;
  
  public static final int img_btn_start = 2131296648;
  
  public static final int img_clear_code_phone = 2131296649;
  
  public static final int img_clear_phone = 2131296650;
  
  public static final int img_clear_register_phone = 2131296651;
  
  public static final int img_clear_reset_phone = 2131296652;
  
  public static final int img_collection_control = 2131296653;
  
  public static final int img_girl_bg = 2131296654;
  
  public static final int img_invite_blank = 2131296655;
  
  public static final int img_invite_icon = 2131296656;
  
  public static final int img_login_code = 2131296657;
  
  public static final int img_mode_setting = 2131296658;
  
  public static final int img_msgbox_hint = 2131296659;
  
  public static final int img_password_blank = 2131296660;
  
  public static final int img_password_icon = 2131296661;
  
  public static final int img_phone_blank = 2131296662;
  
  public static final int img_phone_icon = 2131296663;
  
  public static final int img_progress_bar = 2131296664;
  
  public static final int img_pwd_icon = 2131296665;
  
  public static final int img_register_password = 2131296666;
  
  public static final int img_reset_code = 2131296667;
  
  public static final int img_reset_code_blank = 2131296668;
  
  public static final int img_reset_phone_blank = 2131296669;
  
  public static final int img_reset_phone_icon = 2131296670;
  
  public static final int img_reset_pwd_blank = 2131296671;
  
  public static final int img_reset_pwd_icon = 2131296672;
  
  public static final int img_underline = 2131296673;
  
  public static final int imgbtn_close = 2131296674;
  
  public static final int imgbtn_reset_showPass = 2131296675;
  
  public static final int index_phone_login = 2131296676;
  
  public static final int index_wechat_login = 2131296677;
  
  public static final int indicator_arrow = 2131296678;
  
  public static final int indicator_container = 2131296679;
  
  public static final int info = 2131296680;
  
  public static final int info_icons = 2131296681;
  
  public static final int info_set = 2131296682;
  
  public static final int info_title = 2131296683;
  
  public static final int introduce_videoplayer = 2131296684;
  
  public static final int invisible = 2131296685;
  
  public static final int isb_progress = 2131296686;
  
  public static final int italic = 2131296687;
  
  public static final int item_dialog_setting_phone_edt_code = 2131296688;
  
  public static final int item_dialog_setting_phone_edt_number = 2131296689;
  
  public static final int item_dialog_setting_phone_img_cancel = 2131296690;
  
  public static final int item_dialog_setting_phone_img_line = 2131296691;
  
  public static final int item_dialog_setting_phone_layout_code = 2131296692;
  
  public static final int item_dialog_setting_phone_tv_get_code = 2131296693;
  
  public static final int item_dialog_setting_phone_tv_sure = 2131296694;
  
  public static final int item_dialog_setting_phone_tv_title = 2131296695;
  
  public static final int item_dialog_setting_wchat_img_cancel = 2131296696;
  
  public static final int item_dialog_setting_wchat_layout_change = 2131296697;
  
  public static final int item_dialog_setting_wchat_tv_change = 2131296698;
  
  public static final int item_dialog_setting_wchat_tv_fix = 2131296699;
  
  public static final int item_dialog_setting_wchat_tv_status = 2131296700;
  
  public static final int item_dialog_setting_wchat_tv_title = 2131296701;
  
  public static final int item_dialog_tv_camera = 2131296702;
  
  public static final int item_dialog_tv_cancel = 2131296703;
  
  public static final int item_dialog_tv_picture = 2131296704;
  
  public static final int item_recycle_verify_answer_tv = 2131296705;
  
  public static final int item_recycle_verify_layout_item = 2131296706;
  
  public static final int item_recycle_verify_tv = 2131296707;
  
  public static final int item_recycle_video_city_detail_img = 2131296708;
  
  public static final int item_recycle_video_city_detail_img_margin = 2131296709;
  
  public static final int item_recycle_video_city_detail_layout_item = 2131296710;
  
  public static final int item_recycle_video_city_detail_tv_title = 2131296711;
  
  public static final int item_recycle_video_city_img_line_left = 2131296712;
  
  public static final int item_recycle_video_city_img_line_right = 2131296713;
  
  public static final int item_recycle_video_city_img_title = 2131296714;
  
  public static final int item_recycle_video_city_layout_item = 2131296715;
  
  public static final int item_recycle_video_city_tv_title = 2131296716;
  
  public static final int item_touch_helper_previous_elevation = 2131296717;
  
  public static final int item_work_root = 2131296718;
  
  public static final int ivCoins = 2131296719;
  
  public static final int ivItem = 2131296720;
  
  public static final int ivStatus = 2131296721;
  
  /**
   * iv_1 to iv_7 take 2131296722 to 2131296728, so iv_N is 2131296721 + N across this run.
   */
  public static final int iv_1 = 2131296722;
  
  public static final int iv_2 = 2131296723;
  
  public static final int iv_3 = 2131296724;
  
  public static final int iv_4 = 2131296725;
  
  public static final int iv_5 = 2131296726;
  
  public static final int iv_6 = 2131296727;
  
  public static final int iv_7 = 2131296728;
  
  public static final int iv_auto_play = 2131296729;
  
  public static final int iv_center_pic = 2131296730;
  
  public static final int iv_collect = 2131296731;
  
  public static final int iv_collection = 2131296732;
  
  public static final int iv_coverBg = 2131296733;
  
  public static final int iv_draw = 2131296734;
  
  public static final int iv_game = 2131296735;
  
  public static final int iv_gold_bg = 2131296736;
  
  public static final int iv_goods_bg = 2131296737;
  
  public static final int iv_goods_reward = 2131296738;
  
  public static final int iv_icon = 2131296739;
  
  public static final int iv_item_bg_me = 2131296740;
  
  public static final int iv_item_bg_other = 2131296741;
  
  public static final int iv_jigsaw = 2131296742;
  
  public static final int iv_lesson_img = 2131296743;
  
  public static final int iv_lesson_share = 2131296744;
  
  public static final int iv_letter_delete = 2131296745;
  
  public static final int iv_login_cancel = 2131296746;
  
  public static final int iv_login_code_cancel = 2131296747;
  
  public static final int iv_login_code_confirm = 2131296748;
  
  public static final int iv_login_confirm = 2131296749;
  
  public static final int iv_medal = 2131296750;
  
  public static final int iv_medal_left = 2131296751;
  
  public static final int iv_medal_new = 2131296752;
  
  public static final int iv_medal_select = 2131296753;
  
  public static final int iv_medal_unread = 2131296754;
  
  public static final int iv_mic = 2131296755;
  
  public static final int iv_next = 2131296756;
  
  public static final int iv_page_left = 2131296757;
  
  public static final int iv_page_right = 2131296758;
  
  public static final int iv_play = 2131296759;
  
  public static final int iv_play_recording = 2131296760;
  
  public static final int iv_previous = 2131296761;
  
  public static final int iv_ranking = 2131296762;
  
  public static final int iv_replace_icon = 2131296763;
  
  public static final int iv_reset_cancel = 2131296764;
  
  public static final int iv_reset_confirm = 2131296765;
  
  public static final int iv_reward_icon = 2131296766;
  
  public static final int iv_share = 2131296767;
  
  public static final int iv_share_btn = 2131296768;
  
  public static final int iv_share_close = 2131296769;
  
  public static final int iv_share_medal_pic = 2131296770;
  
  public static final int iv_share_medal_pic_background = 2131296771;
  
  public static final int iv_sign_in = 2131296772;
  
  /**
   * The seven iv_sign_signed names and the seven iv_sign_supply names form two consecutive runs:
   * signed N is 2131296772 + N and supply N is 2131296779 + N. For example, supply1 is 2131296780,
   * one above signed7.
   */
  public static final int iv_sign_signed1 = 2131296773;
  
  public static final int iv_sign_signed2 = 2131296774;
  
  public static final int iv_sign_signed3 = 2131296775;
  
  public static final int iv_sign_signed4 = 2131296776;
  
  public static final int iv_sign_signed5 = 2131296777;
  
  public static final int iv_sign_signed6 = 2131296778;
  
  public static final int iv_sign_signed7 = 2131296779;
  
  public static final int iv_sign_supply1 = 2131296780;
  
  public static final int iv_sign_supply2 = 2131296781;
  
  public static final int iv_sign_supply3 = 2131296782;
  
  public static final int iv_sign_supply4 = 2131296783;
  
  public static final int iv_sign_supply5 = 2131296784;
  
  public static final int iv_sign_supply6 = 2131296785;
  
  public static final int iv_sign_supply7 = 2131296786;
  
  public static final int iv_star = 2131296787;
  
  public static final int iv_top_back = 2131296788;
  
  public static final int iv_top_type_eight = 2131296789;
  
  public static final int iv_user_iamge = 2131296790;
  
  public static final int iv_view_medal = 2131296791;
  
  public static final int jump_ad = 2131296792;
  
  public static final int labeled = 2131296793;
  
  public static final int largeLabel = 2131296794;
  
  public static final int largepicker = 2131296795;
  
  public static final int largepickerlay = 2131296796;
  
  public static final int launch_product_query = 2131296797;
  
  public static final int layout = 2131296798;
  
  public static final int layout_back = 2131296799;
  
  public static final int layout_bottom = 2131296800;
  
  public static final int layout_class_type = 2131296801;
  
  public static final int layout_common_title = 2131296802;
  
  public static final int layout_course = 2131296803;
  
  public static final int layout_five_type = 2131296804;
  
  public static final int layout_learn_result_bottom = 2131296805;
  
  public static final int layout_learn_result_right = 2131296806;
  
  public static final int layout_learn_result_top = 2131296807;
  
  public static final int layout_list_two_suo = 2131296808;
  
  public static final int layout_one_type = 2131296809;
  
  public static final int layout_question_alltype = 2131296810;
  
  public static final int layout_question_item = 2131296811;
  
  public static final int layout_question_result = 2131296812;
  
  public static final int layout_result = 2131296813;
  
  public static final int layout_school_list_item = 2131296814;
  
  public static final int layout_top = 2131296815;
  
  public static final int learnView_question_five_type = 2131296816;
  
  public static final int learnView_question_one_type = 2131296817;
  
  public static final int learnView_question_seven_type = 2131296818;
  
  public static final int learnView_question_six_type = 2131296819;
  
  public static final int learnView_question_three_type = 2131296820;
  
  public static final int learnView_question_type_eight = 2131296821;
  
  public static final int learn_icons = 2131296822;
  
  public static final int learn_set = 2131296823;
  
  public static final int learn_title = 2131296824;
  
  public static final int left = 2131296825;
  
  public static final int letter_icon = 2131296826;
  
  public static final int letters_bg = 2131296827;
  
  /**
   * The table has line1 and line3 but no line2, and their values 2131296828 and 2131296829 are
   * adjacent. Gaps in a numeric suffix leave no gaps in the values.
   */
  public static final int line1 = 2131296828;
  
  public static final int line3 = 2131296829;
  
  public static final int listMode = 2131296830;
  
  public static final int list_context = 2131296831;
  
  public static final int list_item = 2131296832;
  
  public static final int list_menu = 2131296833;
  
  /**
   * The ll names show all three orderings at once: uppercase-led tails come first (llQuestion
   * through llWin), then underscore tails (ll_header_container through ll_right), then lowercase
   * (llbg).
   */
  public static final int llQuestion = 2131296834;
  
  public static final int llResult = 2131296835;
  
  public static final int llRoot = 2131296836;
  
  public static final int llWin = 2131296837;
  
  public static final int ll_header_container = 2131296838;
  
  public static final int ll_item = 2131296839;
  
  public static final int ll_outer_container = 2131296840;
  
  public static final int ll_right = 2131296841;
  
  public static final int llbg = 2131296842;
  
  public static final int llt_page_indicator = 2131296843;
  
  public static final int load_more_load_complete_view = 2131296844;
  
  public static final int load_more_load_end_view = 2131296845;
  
  public static final int load_more_load_fail_view = 2131296846;
  
  public static final int load_more_loading_view = 2131296847;
  
  public static final int loading = 2131296848;
  
  public static final int loading_progress = 2131296849;
  
  public static final int loading_text = 2131296850;
  
  public static final int lock_screen = 2131296851;
  
  public static final int mail_page = 2131296852;
  
  public static final int main_img_scanning = 2131296853;
  
  public static final int masked = 2131296854;
  
  public static final int media_actions = 2131296855;
  
  public static final int menu_icon = 2131296856;
  
  public static final int menu_text = 2131296857;
  
  public static final int message = 2131296858;
  
  public static final int middle = 2131296859;
  
  public static final int mini = 2131296860;
  
  public static final int monospace = 2131296861;
  
  public static final int month_grid = 2131296862;
  
  public static final int month_navigation_bar = 2131296863;
  
  public static final int month_navigation_fragment_toggle = 2131296864;
  
  public static final int month_navigation_next = 2131296865;
  
  public static final int month_navigation_previous = 2131296866;
  
  public static final int month_title = 2131296867;
  
  public static final int mtrl_calendar_day_selector_frame = 2131296868;
  
  public static final int mtrl_calendar_days_of_week = 2131296869;
  
  public static final int mtrl_calendar_frame = 2131296870;
  
  public static final int mtrl_calendar_main_pane = 2131296871;
  
  public static final int mtrl_calendar_months = 2131296872;
  
  public static final int mtrl_calendar_selection_frame = 2131296873;
  
  public static final int mtrl_calendar_text_input_frame = 2131296874;
  
  public static final int mtrl_calendar_year_selector_frame = 2131296875;
  
  public static final int mtrl_card_checked_layer_id = 2131296876;
  
  public static final int mtrl_child_content_container = 2131296877;
  
  public static final int mtrl_internal_children_alpha_tag = 2131296878;
  
  public static final int mtrl_picker_fullscreen = 2131296879;
  
  public static final int mtrl_picker_header = 2131296880;
  
  public static final int mtrl_picker_header_selection_text = 2131296881;
  
  public static final int mtrl_picker_header_title_and_selection = 2131296882;
  
  public static final int mtrl_picker_header_toggle = 2131296883;
  
  public static final int mtrl_picker_text_input_date = 2131296884;
  
  public static final int mtrl_picker_text_input_range_end = 2131296885;
  
  public static final int mtrl_picker_text_input_range_start = 2131296886;
  
  public static final int mtrl_picker_title_text = 2131296887;
  
  public static final int multiply = 2131296888;
  
  public static final int myGameTimer = 2131296889;
  
  public static final int myGameTimer_wrap = 2131296890;
  
  public static final int myVideoView_record = 2131296891;
  
  public static final int my_page = 2131296892;
  
  public static final int name = 2131296893;
  
  public static final int name_text = 2131296894;
  
  public static final int navigation_header_container = 2131296895;
  
  public static final int never = 2131296896;
  
  public static final int nex_play_btn = 2131296897;
  
  public static final int noScroll = 2131296898;
  
  public static final int none = 2131296899;
  
  public static final int normal = 2131296900;
  
  public static final int notification_background = 2131296901;
  
  public static final int notification_main_column = 2131296902;
  
  public static final int notification_main_column_container = 2131296903;
  
  public static final int off = 2131296904;
  
  public static final int on = 2131296905;
  
  /**
   * one_star (2131296906), three_star (2131297176) and two_star (2131297240) are far apart because
   * other names sort between them, and their values do not rise in the order one, two, three.
   */
  public static final int one_star = 2131296906;
  
  public static final int out_app = 2131296907;
  
  public static final int outline = 2131296908;
  
  public static final int oval = 2131296909;
  
  public static final int packed = 2131296910;
  
  public static final int parallax = 2131296911;
  
  public static final int parent = 2131296912;
  
  public static final int parentPanel = 2131296913;
  
  public static final int parent_matrix = 2131296914;
  
  public static final int password_toggle = 2131296915;
  
  public static final int pb_loading = 2131296916;
  
  public static final int peekHeight = 2131296917;
  
  public static final int percent = 2131296918;
  
  public static final int pet = 2131296919;
  
  public static final int phone = 2131296920;
  
  public static final int phone_text = 2131296921;
  
  public static final int phone_wrap = 2131296922;
  
  public static final int photo = 2131296923;
  
  public static final int photograph = 2131296924;
  
  public static final int picture_detail_top_recycleview = 2131296925;
  
  public static final int picture_image = 2131296926;
  
  public static final int picture_list_status = 2131296927;
  
  public static final int picture_page = 2131296928;
  
  public static final int picture_suo = 2131296929;
  
  public static final int picture_suo_wrap = 2131296930;
  
  public static final int picture_text = 2131296931;
  
  public static final int picture_tops_img_item = 2131296932;
  
  public static final int picture_tops_img_margin_top = 2131296933;
  
  public static final int picture_tops_layout_item = 2131296934;
  
  public static final int picture_tops_tv_item = 2131296935;
  
  public static final int picture_wrap = 2131296936;
  
  public static final int pin = 2131296937;
  
  public static final int play = 2131296938;
  
  public static final int play_page = 2131296939;
  
  public static final int play_wrap = 2131296940;
  
  public static final int playing_video = 2131296941;
  
  public static final int pointName = 2131296942;
  
  public static final int pointPhone = 2131296943;
  
  public static final int pointWechat = 2131296944;
  
  public static final int popup_info_image = 2131296945;
  
  public static final int popup_name_image = 2131296946;
  
  public static final int popup_phone_image = 2131296947;
  
  public static final int popup_timer_image = 2131296948;
  
  public static final int pre_play_btn = 2131296949;
  
  public static final int preview_layout = 2131296950;
  
  public static final int progress = 2131296951;
  
  public static final int progress_circular = 2131296952;
  
  public static final int progress_horizontal = 2131296953;
  
  public static final int progress_text = 2131296954;
  
  public static final int prop_close = 2131296955;
  
  public static final int quit = 2131296956;
  
  public static final int radio = 2131296957;
  
  public static final int ranking_gold = 2131296958;
  
  public static final int ranking_list = 2131296959;
  
  public static final int ranking_num = 2131296960;
  
  public static final int ratingBar_learn_result = 2131296961;
  
  public static final int rectangle = 2131296962;
  
  public static final int recyclerView_dialog_one_type = 2131296963;
  
  public static final int recycler_view = 2131296964;
  
  public static final int recycler_view_inner = 2131296965;
  
  public static final int recycler_view_letters = 2131296966;
  
  public static final int recycler_view_name = 2131296967;
  
  public static final int recycler_view_outer = 2131296968;
  
  public static final int recycleview_setting = 2131296969;
  
  public static final int redo = 2131296970;
  
  public static final int register_code = 2131296971;
  
  public static final int register_out = 2131296972;
  
  public static final int register_pass = 2131296973;
  
  public static final int register_phone = 2131296974;
  
  public static final int register_tab_wrap = 2131296975;
  
  public static final int relativeLayout = 2131296976;
  
  public static final int reset_code = 2131296977;
  
  public static final int reset_pass = 2131296978;
  
  public static final int restart_preview = 2131296979;
  
  public static final int return_scan_result = 2131296980;
  
  public static final int right = 2131296981;
  
  public static final int right_icon = 2131296982;
  
  public static final int right_side = 2131296983;
  
  public static final int rlPoints = 2131296984;
  
  public static final int rlRoot = 2131296985;
  
  public static final int rlSelect = 2131296986;
  
  public static final int rl_avatar = 2131296987;
  
  public static final int rl_book_left = 2131296988;
  
  public static final int rl_book_lock = 2131296989;
  
  public static final int rl_buylesson = 2131296990;
  
  public static final int rl_detail_bg = 2131296991;
  
  public static final int rl_gold_bg = 2131296992;
  
  public static final int rl_loading = 2131296993;
  
  public static final int rl_medal_center = 2131296994;
  
  public static final int rl_medal_root = 2131296995;
  
  public static final int rl_multcontent = 2131296996;
  
  public static final int rl_register_invite = 2131296997;
  
  public static final int rl_register_password = 2131296998;
  
  public static final int rl_share = 2131296999;
  
  /**
   * rl_sign_selectedBg1 is exactly 2131297000, at position 744. The run continues as 2131296999 +
   * N up to selectedBg7, and 2131296999 itself is rl_share.
   */
  public static final int rl_sign_selectedBg1 = 2131297000;
  
  public static final int rl_sign_selectedBg2 = 2131297001;
  
  public static final int rl_sign_selectedBg3 = 2131297002;
  
  public static final int rl_sign_selectedBg4 = 2131297003;
  
  public static final int rl_sign_selectedBg5 = 2131297004;
  
  public static final int rl_sign_selectedBg6 = 2131297005;
  
  public static final int rl_sign_selectedBg7 = 2131297006;
  
  public static final int rl_speed_setting = 2131297007;
  
  public static final int rl_timer_setting = 2131297008;
  
  public static final int rl_top_title = 2131297009;
  
  public static final int rlv_game_list = 2131297010;
  
  public static final int rlv_medal = 2131297011;
  
  public static final int rlv_picture_class = 2131297012;
  
  public static final int rlv_question_type_eight = 2131297013;
  
  public static final int root_layout = 2131297014;
  
  public static final int rounded = 2131297015;
  
  public static final int rounded_rectangle = 2131297016;
  
  public static final int sans = 2131297017;
  
  public static final int save = 2131297018;
  
  public static final int save_non_transition_alpha = 2131297019;
  
  public static final int save_overlay_view = 2131297020;
  
  public static final int scale = 2131297021;
  
  public static final int scanner_toolbar_back = 2131297022;
  
  public static final int scanner_toolbar_title = 2131297023;
  
  public static final int scanner_view = 2131297024;
  
  public static final int school_grid = 2131297025;
  
  public static final int school_image = 2131297026;
  
  public static final int school_list = 2131297027;
  
  public static final int school_list_index = 2131297028;
  
  public static final int school_list_text = 2131297029;
  
  public static final int school_list_title = 2131297030;
  
  public static final int school_page = 2131297031;
  
  public static final int school_text = 2131297032;
  
  public static final int science_page = 2131297033;
  
  public static final int screen = 2131297034;
  
  public static final int scroll = 2131297035;
  
  public static final int scrollIndicatorDown = 2131297036;
  
  public static final int scrollIndicatorUp = 2131297037;
  
  public static final int scrollView = 2131297038;
  
  public static final int scrollable = 2131297039;
  
  public static final int search_badge = 2131297040;
  
  public static final int search_bar = 2131297041;
  
  public static final int search_book_contents_failed = 2131297042;
  
  public static final int search_book_contents_succeeded = 2131297043;
  
  public static final int search_button = 2131297044;
  
  public static final int search_close_btn = 2131297045;
  
  public static final int search_edit_frame = 2131297046;
  
  public static final int search_go_btn = 2131297047;
  
  public static final int search_mag_icon = 2131297048;
  
  public static final int search_plate = 2131297049;
  
  public static final int search_src_text = 2131297050;
  
  public static final int search_voice_btn = 2131297051;
  
  /**
   * seekBar, seekBar_side and seekBar_wrap precede seekbar_game_time because 'B' (66) is below 'b'
   * (98). These are distinct names that differ only in case.
   */
  public static final int seekBar = 2131297052;
  
  public static final int seekBar_side = 2131297053;
  
  public static final int seekBar_wrap = 2131297054;
  
  public static final int seekbar_game_time = 2131297055;
  
  public static final int seekcolorpicker = 2131297056;
  
  public static final int select_dialog_listview = 2131297057;
  
  public static final int selected = 2131297058;
  
  public static final int serif = 2131297059;
  
  public static final int setting = 2131297060;
  
  public static final int setting_img_title_icon = 2131297061;
  
  public static final int setting_layout = 2131297062;
  
  public static final int setting_layout_secret = 2131297063;
  
  public static final int setting_seekbar_rest_time = 2131297064;
  
  public static final int setting_switch_time_hint = 2131297065;
  
  public static final int setting_title = 2131297066;
  
  public static final int sex = 2131297067;
  
  public static final int sex_wrap = 2131297068;
  
  public static final int sex_wrap1 = 2131297069;
  
  public static final int share = 2131297070;
  
  public static final int shop_close = 2131297071;
  
  public static final int shop_footer = 2131297072;
  
  public static final int shop_image = 2131297073;
  
  public static final int shop_pet_list = 2131297074;
  
  public static final int shortcut = 2131297075;
  
  public static final int showCustom = 2131297076;
  
  public static final int showHome = 2131297077;
  
  public static final int showPass = 2131297078;
  
  public static final int showTitle = 2131297079;
  
  public static final int sign_img_phone = 2131297080;
  
  public static final int sign_img_wchat = 2131297081;
  
  public static final int sign_item_edt_code = 2131297082;
  
  public static final int sign_item_edt_phone = 2131297083;
  
  public static final int sign_item_img_cancel = 2131297084;
  
  public static final int sign_item_img_code = 2131297085;
  
  public static final int sign_item_img_phone_clear = 2131297086;
  
  public static final int sign_item_img_phone_icon = 2131297087;
  
  public static final int sign_item_img_sure = 2131297088;
  
  public static final int sign_item_phone_edt_code = 2131297089;
  
  public static final int sign_item_phone_edt_phone = 2131297090;
  
  public static final int sign_item_phone_img_cancel = 2131297091;
  
  public static final int sign_item_phone_img_code = 2131297092;
  
  public static final int sign_item_phone_img_phone_clear = 2131297093;
  
  public static final int sign_item_phone_img_phone_icon = 2131297094;
  
  public static final int sign_item_phone_img_sure = 2131297095;
  
  public static final int sign_item_phone_tv_get_code = 2131297096;
  
  public static final int sign_item_tv_get_code = 2131297097;
  
  public static final int sign_service_layout = 2131297098;
  
  public static final int skipCollapsed = 2131297099;
  
  public static final int slide = 2131297100;
  
  public static final int smallLabel = 2131297101;
  
  public static final int small_close = 2131297102;
  
  public static final int small_id = 2131297103;
  
  public static final int snackbar_action = 2131297104;
  
  public static final int snackbar_text = 2131297105;
  
  public static final int snap = 2131297106;
  
  public static final int snapMargins = 2131297107;
  
  public static final int spacer = 2131297108;
  
  public static final int split_action_bar = 2131297109;
  
  public static final int spread = 2131297110;
  
  public static final int spread_inside = 2131297111;
  
  public static final int square = 2131297112;
  
  public static final int src_atop = 2131297113;
  
  public static final int src_in = 2131297114;
  
  public static final int src_over = 2131297115;
  
  public static final int standard = 2131297116;
  
  public static final int start = 2131297117;
  
  public static final int status_bar_latest_event_content = 2131297118;
  
  public static final int stretch = 2131297119;
  
  public static final int submenuarrow = 2131297120;
  
  public static final int submit_area = 2131297121;
  
  public static final int surface_container = 2131297122;
  
  public static final int swipe_refresh = 2131297123;
  
  public static final int switch_eye_care = 2131297124;
  
  public static final int tabMode = 2131297125;
  
  public static final int tag_accessibility_actions = 2131297126;
  
  public static final int tag_accessibility_clickable_spans = 2131297127;
  
  public static final int tag_accessibility_heading = 2131297128;
  
  public static final int tag_accessibility_pane_title = 2131297129;
  
  public static final int tag_screen_reader_focusable = 2131297130;
  
  public static final int tag_transition_group = 2131297131;
  
  public static final int tag_unhandled_key_event_manager = 2131297132;
  
  public static final int tag_unhandled_key_listeners = 2131297133;
  
  public static final int test_checkbox_android_button_tint = 2131297134;
  
  public static final int test_checkbox_app_button_tint = 2131297135;
  
  public static final int text = 2131297136;
  
  public static final int text2 = 2131297137;
  
  public static final int textEnd = 2131297138;
  
  public static final int textSpacerNoButtons = 2131297139;
  
  public static final int textSpacerNoTitle = 2131297140;
  
  public static final int textStart = 2131297141;
  
  public static final int textView = 2131297142;
  
  /**
   * textView10 through textView22 follow plain textView, since a prefix sorts first, and textView9
   * comes last of the numbered ones because '9' (57) is above '2' (50).
   */
  public static final int textView10 = 2131297143;
  
  public static final int textView12 = 2131297144;
  
  public static final int textView13 = 2131297145;
  
  public static final int textView14 = 2131297146;
  
  public static final int textView15 = 2131297147;
  
  public static final int textView16 = 2131297148;
  
  public static final int textView18 = 2131297149;
  
  public static final int textView20 = 2131297150;
  
  public static final int textView22 = 2131297151;
  
  public static final int textView9 = 2131297152;
  
  public static final int textView_common_title = 2131297153;
  
  public static final int textView_get_gold = 2131297154;
  
  public static final int textView_learn_result_back = 2131297155;
  
  public static final int textView_learn_result_course_num = 2131297156;
  
  public static final int textView_learn_result_head_portrait = 2131297157;
  
  public static final int textView_learn_result_name = 2131297158;
  
  public static final int textView_learn_result_open_mouth = 2131297159;
  
  public static final int textView_learn_result_open_mouth_this = 2131297160;
  
  public static final int textView_learn_result_qiang = 2131297161;
  
  public static final int textView_learn_result_qrcode = 2131297162;
  
  public static final int textView_learn_result_summary = 2131297163;
  
  public static final int textView_learn_result_vocabulary = 2131297164;
  
  public static final int textView_learn_result_weixin = 2131297165;
  
  public static final int textView_one_type = 2131297166;
  
  public static final int textView_seven_type = 2131297167;
  
  public static final int textView_six_type = 2131297168;
  
  public static final int textView_three_type = 2131297169;
  
  /**
   * text_input_end_icon comes after every textView name because 'V' (86) is below '_'.
   * textinput_counter follows the text_input names because '_' is below 'i', and textview_message
   * follows that because 'i' is below 'v'.
   */
  public static final int text_input_end_icon = 2131297170;
  
  public static final int text_input_start_icon = 2131297171;
  
  public static final int textinput_counter = 2131297172;
  
  public static final int textinput_error = 2131297173;
  
  public static final int textinput_helper_text = 2131297174;
  
  public static final int textview_message = 2131297175;
  
  public static final int three_star = 2131297176;
  
  public static final int thumb = 2131297177;
  
  public static final int time = 2131297178;
  
  public static final int timer_text = 2131297179;
  
  public static final int title = 2131297180;
  
  public static final int titleDividerNoCustom = 2131297181;
  
  public static final int title_template = 2131297182;
  
  public static final int top = 2131297183;
  
  public static final int topPanel = 2131297184;
  
  public static final int topfirstlay = 2131297185;
  
  public static final int total = 2131297186;
  
  public static final int touch_outside = 2131297187;
  
  public static final int transition_current_scene = 2131297188;
  
  public static final int transition_layout_save = 2131297189;
  
  public static final int transition_position = 2131297190;
  
  public static final int transition_scene_layoutid_cache = 2131297191;
  
  public static final int transition_transform = 2131297192;
  
  public static final int tvTitle = 2131297193;
  
  public static final int tvTitle_stroke = 2131297194;
  
  public static final int tv_age = 2131297195;
  
  public static final int tv_current = 2131297196;
  
  /**
   * tv_day1 to tv_day7 are 2131297196 + N, and 2131297196 is tv_current. This run has the same
   * shape as day1 to day7 but sits at a different base.
   */
  public static final int tv_day1 = 2131297197;
  
  public static final int tv_day2 = 2131297198;
  
  public static final int tv_day3 = 2131297199;
  
  public static final int tv_day4 = 2131297200;
  
  public static final int tv_day5 = 2131297201;
  
  public static final int tv_day6 = 2131297202;
  
  public static final int tv_day7 = 2131297203;
  
  public static final int tv_dialog_gold_coin = 2131297204;
  
  public static final int tv_duration = 2131297205;
  
  public static final int tv_forget_password = 2131297206;
  
  public static final int tv_game_name = 2131297207;
  
  public static final int tv_gold_num = 2131297208;
  
  public static final int tv_hint = 2131297209;
  
  public static final int tv_lesson_content = 2131297210;
  
  public static final int tv_mode_setting = 2131297211;
  
  /**
   * tv_moneyNum1 to tv_moneyNum7 are 2131297211 + N, and 2131297211 is tv_mode_setting, which
   * sorts just before them because 'd' is below 'n'.
   */
  public static final int tv_moneyNum1 = 2131297212;
  
  public static final int tv_moneyNum2 = 2131297213;
  
  public static final int tv_moneyNum3 = 2131297214;
  
  public static final int tv_moneyNum4 = 2131297215;
  
  public static final int tv_moneyNum5 = 2131297216;
  
  public static final int tv_moneyNum6 = 2131297217;
  
  public static final int tv_moneyNum7 = 2131297218;
  
  public static final int tv_msg = 2131297219;
  
  public static final int tv_name = 2131297220;
  
  public static final int tv_name_four = 2131297221;
  
  public static final int tv_name_one = 2131297222;
  
  public static final int tv_name_three = 2131297223;
  
  public static final int tv_name_two = 2131297224;
  
  public static final int tv_play_time = 2131297225;
  
  public static final int tv_privacy_policy = 2131297226;
  
  public static final int tv_progress = 2131297227;
  
  public static final int tv_prompt = 2131297228;
  
  public static final int tv_register_code = 2131297229;
  
  public static final int tv_s = 2131297230;
  
  public static final int tv_speed_setting = 2131297231;
  
  public static final int tv_startTime = 2131297232;
  
  public static final int tv_switch_type = 2131297233;
  
  public static final int tv_switch_type_pwd = 2131297234;
  
  public static final int tv_time = 2131297235;
  
  public static final int tv_title = 2131297236;
  
  public static final int tv_total_time = 2131297237;
  
  public static final int tv_user_agreements = 2131297238;
  
  public static final int tv_weeksNum = 2131297239;
  
  public static final int two_star = 2131297240;
  
  public static final int txt_coins = 2131297241;
  
  public static final int unBind_title = 2131297242;
  
  public static final int unchecked = 2131297243;
  
  public static final int undo = 2131297244;
  
  public static final int uniform = 2131297245;
  
  public static final int unlabeled = 2131297246;
  
  public static final int up = 2131297247;
  
  public static final int useLogo = 2131297248;
  
  public static final int user_head = 2131297249;
  
  public static final int user_name = 2131297250;
  
  public static final int vPager_list = 2131297251;
  
  public static final int verify_code = 2131297252;
  
  public static final int verify_code_text = 2131297253;
  
  public static final int verify_image = 2131297254;
  
  public static final int verify_layout_error = 2131297255;
  
  public static final int verify_layout_updata = 2131297256;
  
  public static final int verify_recycle_answer = 2131297257;
  
  public static final int verify_recycle_words = 2131297258;
  
  public static final int verify_reset_text = 2131297259;
  
  public static final int versionName = 2131297260;
  
  public static final int videoView_question = 2131297261;
  
  /**
   * The viewStub_question names run eight, five, one, seven, six, three. That is letter order ('e'
   * < 'f' < 'o' < 's' < 't', and 'e' < 'i' for seven and six), not number order.
   */
  public static final int viewStub_question_eight_type = 2131297262;
  
  public static final int viewStub_question_five_type = 2131297263;
  
  public static final int viewStub_question_one_type = 2131297264;
  
  public static final int viewStub_question_seven_type = 2131297265;
  
  public static final int viewStub_question_six_type = 2131297266;
  
  public static final int viewStub_question_three_type = 2131297267;
  
  public static final int view_fragment_page = 2131297268;
  
  public static final int view_offset_helper = 2131297269;
  
  public static final int viewfinder_content = 2131297270;
  
  public static final int viewstub_detail = 2131297271;
  
  public static final int visible = 2131297272;
  
  public static final int volume_progressbar = 2131297273;
  
  public static final int vs_buy_lesson = 2131297274;
  
  public static final int vs_goto_information = 2131297275;
  
  public static final int widget_container = 2131297276;
  
  public static final int withText = 2131297277;
  
  public static final int wrap = 2131297278;
  
  /**
   * This is the highest value, 2131297279, and the last name in character order. It comes after
   * wrap, at 2131297278, because a name that extends another sorts after it.
   */
  public static final int wrap_content = 2131297279;
}
