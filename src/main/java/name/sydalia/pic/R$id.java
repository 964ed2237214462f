/*
 * Holds named int constants that Android code passes where a view, menu item or tag ID is
 * expected, following the Android R class convention for resource identifiers. The class is final
 * with a private constructor, so it serves only as a namespace of static fields and is never
 * instantiated. Its 813 values run without gaps from 2131296256 to 2131297068 in field order, so
 * each name maps to its own number. Because each field is a compile-time constant, javac copies
 * the value into any class that reads it instead of looking it up here at run time.
 */
package name.sydalia.pic;

/**
 * R$id is a single class name, since Java allows the dollar sign in identifiers. It holds only
 * static constants with literal values and no mutable state, so callers can read any field in any
 * order with no setup and share nothing that one caller could change for another.
 */
public final class R$id {
  /**
   * ALT holds the lowest value in the class. Each later field is exactly one above the field
   * before it, so any field equals 2131296256 plus its zero-based position; ALT is position 0. The
   * capital-letter names come first because capital letters have lower character codes than small
   * letters.
   */
  public static final int ALT = 2131296256;

  /**
   * Position 1, so 2131296256 + 1 = 2131296257. BOTTOM_END comes before BOTTOM_START because, at
   * the first letter where they differ, E sorts ahead of S.
   */
  public static final int BOTTOM_END = 2131296257;

  public static final int BOTTOM_START = 2131296258;

  public static final int CTRL = 2131296259;

  public static final int FUNCTION = 2131296260;

  public static final int META = 2131296261;

  public static final int NO_DEBUG = 2131296262;

  public static final int SHIFT = 2131296263;

  /**
   * The three SHOW_ names sit at positions 8, 9 and 10, giving 2131296264, 2131296265 and
   * 2131296266. They are ordered by the text after the underscore: ALL before PATH, and PATH
   * before PROGRESS because A sorts ahead of R.
   */
  public static final int SHOW_ALL = 2131296264;

  public static final int SHOW_PATH = 2131296265;

  public static final int SHOW_PROGRESS = 2131296266;

  public static final int SYM = 2131296267;

  public static final int TOP_END = 2131296268;

  /**
   * TOP_START is the last capital-letter name, at position 13 with value 2131296269. The
   * small-letter names continue at the very next number with no gap between the two groups.
   */
  public static final int TOP_START = 2131296269;

  /**
   * aboutView is position 14, so 2131296256 + 14 = 2131296270. The sequence continues unbroken
   * from here to the last field, which is what lets any value be checked from its position alone.
   */
  public static final int aboutView = 2131296270;

  public static final int accelerate = 2131296271;

  public static final int accessibility_action_clickable_span = 2131296272;

  /**
   * The accessibility_custom_action_ constants, suffixes 0 to 31, are ordered by their text, not
   * by their number, so _1 is followed by _10 to _19 before _2 appears. Computing one of these IDs
   * by adding an index to _0 gives the wrong field: for index 2, 2131296273 + 2 = 2131296275,
   * which is _10, not _2.
   */
  public static final int accessibility_custom_action_0 = 2131296273;

  public static final int accessibility_custom_action_1 = 2131296274;

  public static final int accessibility_custom_action_10 = 2131296275;

  public static final int accessibility_custom_action_11 = 2131296276;

  public static final int accessibility_custom_action_12 = 2131296277;

  public static final int accessibility_custom_action_13 = 2131296278;

  public static final int accessibility_custom_action_14 = 2131296279;

  public static final int accessibility_custom_action_15 = 2131296280;

  public static final int accessibility_custom_action_16 = 2131296281;

  public static final int accessibility_custom_action_17 = 2131296282;

  public static final int accessibility_custom_action_18 = 2131296283;

  public static final int accessibility_custom_action_19 = 2131296284;

  /**
   * _2 is position 29 with value 2131296285, eleven above _1 (2131296274), because _10 through _19
   * fill the ten values between them. _20 through _29 follow it directly, and then _3.
   */
  public static final int accessibility_custom_action_2 = 2131296285;

  public static final int accessibility_custom_action_20 = 2131296286;

  public static final int accessibility_custom_action_21 = 2131296287;

  public static final int accessibility_custom_action_22 = 2131296288;

  public static final int accessibility_custom_action_23 = 2131296289;

  public static final int accessibility_custom_action_24 = 2131296290;

  public static final int accessibility_custom_action_25 = 2131296291;

  public static final int accessibility_custom_action_26 = 2131296292;

  public static final int accessibility_custom_action_27 = 2131296293;

  public static final int accessibility_custom_action_28 = 2131296294;

  public static final int accessibility_custom_action_29 = 2131296295;

  public static final int accessibility_custom_action_3 = 2131296296;

  public static final int accessibility_custom_action_30 = 2131296297;

  /**
   * _31, at 2131296298, has the highest suffix but not the highest value in the series; _9 closes
   * the run at 2131296304. The series therefore covers 32 consecutive values, from 2131296273 to
   * 2131296304.
   */
  public static final int accessibility_custom_action_31 = 2131296298;

  public static final int accessibility_custom_action_4 = 2131296299;

  public static final int accessibility_custom_action_5 = 2131296300;

  public static final int accessibility_custom_action_6 = 2131296301;

  public static final int accessibility_custom_action_7 = 2131296302;

  public static final int accessibility_custom_action_8 = 2131296303;

  public static final int accessibility_custom_action_9 = 2131296304;

  public static final int account = 2131296305;

  /**
   * action0 comes before actionDown because the digit 0 (code 48) sorts below capital D (68).
   * Likewise actionDown, actionDownUp and actionUp all come before action_add, because capital
   * letters (65 to 90) sort below the underscore (95).
   */
  public static final int action0 = 2131296306;

  public static final int actionDown = 2131296307;

  public static final int actionDownUp = 2131296308;

  public static final int actionUp = 2131296309;

  /**
   * action_add, add (2131296338), menu_add (2131296675), btAdd, ivAdd, llAdd and tvAdd are
   * separate constants with separate values. Since all are plain ints, passing one where another
   * is meant compiles without complaint, and the mix-up shows only at run time, when the lookup
   * resolves to something else.
   */
  public static final int action_add = 2131296310;

  public static final int action_bar = 2131296311;

  public static final int action_bar_activity_content = 2131296312;

  public static final int action_bar_container = 2131296313;

  public static final int action_bar_root = 2131296314;

  public static final int action_bar_spinner = 2131296315;

  public static final int action_bar_subtitle = 2131296316;

  public static final int action_bar_title = 2131296317;

  public static final int action_config = 2131296318;

  public static final int action_container = 2131296319;

  public static final int action_context_bar = 2131296320;

  public static final int action_copy = 2131296321;

  public static final int action_delete = 2131296322;

  public static final int action_detail = 2131296323;

  public static final int action_divider = 2131296324;

  public static final int action_favorite = 2131296325;

  public static final int action_image = 2131296326;

  public static final int action_manger = 2131296327;

  public static final int action_menu_divider = 2131296328;

  public static final int action_menu_presenter = 2131296329;

  public static final int action_mode_bar = 2131296330;

  public static final int action_mode_bar_stub = 2131296331;

  public static final int action_mode_close_button = 2131296332;

  public static final int action_rename = 2131296333;

  public static final int action_share = 2131296334;

  public static final int action_text = 2131296335;

  public static final int actions = 2131296336;

  public static final int activity_chooser_view_content = 2131296337;

  public static final int add = 2131296338;

  public static final int album_cover = 2131296339;

  public static final int album_media_count = 2131296340;

  public static final int album_name = 2131296341;

  public static final int alertTitle = 2131296342;

  public static final int aligned = 2131296343;

  public static final int all = 2131296344;

  public static final int allStates = 2131296345;

  public static final int always = 2131296346;

  public static final int animateToEnd = 2131296347;

  public static final int animateToStart = 2131296348;

  public static final int antiClockwise = 2131296349;

  public static final int anticipate = 2131296350;

  public static final int arc = 2131296351;

  public static final int asConfigured = 2131296352;

  public static final int async = 2131296353;

  /**
   * auto, autoComplete and autoCompleteToEnd take 2131296354, 2131296355 and 2131296356. A name
   * that is a prefix of another sorts first, so a longer name never moves ahead of the shorter
   * name it starts with.
   */
  public static final int auto = 2131296354;

  public static final int autoComplete = 2131296355;

  public static final int autoCompleteToEnd = 2131296356;

  public static final int autoCompleteToStart = 2131296357;

  public static final int backId = 2131296358;

  public static final int barrier = 2131296359;

  public static final int baseline = 2131296360;

  public static final int beginOnFirstDraw = 2131296361;

  public static final int beginning = 2131296362;

  public static final int bestChoice = 2131296363;

  public static final int blocking = 2131296364;

  public static final int bottom = 2131296365;

  public static final int bottom_toolbar = 2131296366;

  public static final int bounce = 2131296367;

  public static final int bounceBoth = 2131296368;

  public static final int bounceEnd = 2131296369;

  public static final int bounceStart = 2131296370;

  public static final int browser_actions_header_text = 2131296371;

  public static final int browser_actions_menu_item_icon = 2131296372;

  public static final int browser_actions_menu_item_text = 2131296373;

  public static final int browser_actions_menu_items = 2131296374;

  public static final int browser_actions_menu_view = 2131296375;

  /**
   * Fields that share their first few letters, as in the run beginning here, sit next to each
   * other only because of sort order. Being adjacent says nothing about which layout, menu or
   * class declares or uses them, so neighbours cannot be assumed to belong together.
   */
  public static final int btAction = 2131296376;

  public static final int btAdd = 2131296377;

  public static final int btAlipay = 2131296378;

  public static final int btBackup = 2131296379;

  public static final int btBottom = 2131296380;

  public static final int btChangeLog = 2131296381;

  public static final int btCoolapk = 2131296382;

  public static final int btCopy = 2131296383;

  public static final int btSend = 2131296384;

  public static final int btShare = 2131296385;

  public static final int btSwitch = 2131296386;

  public static final int btToken = 2131296387;

  public static final int btn_h = 2131296388;

  public static final int btn_more_action = 2131296389;

  public static final int btn_n = 2131296390;

  public static final int btn_p = 2131296391;

  public static final int buttonLayout = 2131296392;

  public static final int buttonPanel = 2131296393;

  public static final int button_apply = 2131296394;

  public static final int button_back = 2131296395;

  public static final int button_preview = 2131296396;

  public static final int cache_measures = 2131296397;

  public static final int callMeasure = 2131296398;

  public static final int cancel_action = 2131296399;

  public static final int cancel_button = 2131296400;

  public static final int card = 2131296401;

  public static final int cardFavicon = 2131296402;

  public static final int cardImg = 2131296403;

  public static final int cardProgress = 2131296404;

  public static final int carryVelocity = 2131296405;

  public static final int cbBox = 2131296406;

  public static final int cbSelect = 2131296407;

  public static final int center = 2131296408;

  public static final int center_horizontal = 2131296409;

  public static final int center_vertical = 2131296410;

  public static final int chain = 2131296411;

  public static final int chain2 = 2131296412;

  public static final int chains = 2131296413;

  /**
   * check_view (2131296414) comes before checkbox (2131296415) because the underscore (95) sorts
   * below small b (98). Names with the same letters can therefore land apart or together depending
   * on where an underscore falls.
   */
  public static final int check_view = 2131296414;

  public static final int checkbox = 2131296415;

  public static final int checked = 2131296416;

  /**
   * chip, chip1, chip2 and chip3 take 2131296417 to 2131296420, and chip_group follows at
   * 2131296421, because digits (48 to 57) sort before the underscore (95). Each of the four chip
   * fields is its own value, so chip1 cannot stand in for chip.
   */
  public static final int chip = 2131296417;

  public static final int chip1 = 2131296418;

  public static final int chip2 = 2131296419;

  public static final int chip3 = 2131296420;

  public static final int chip_group = 2131296421;

  public static final int chronometer = 2131296422;

  public static final int circle_center = 2131296423;

  public static final int clItemLayout = 2131296424;

  public static final int clParent = 2131296425;

  public static final int clear_text = 2131296426;

  public static final int clip_horizontal = 2131296427;

  public static final int clip_vertical = 2131296428;

  public static final int clockwise = 2131296429;

  public static final int closest = 2131296430;

  public static final int collapseActionView = 2131296431;

  public static final int compress = 2131296432;

  public static final int confirm_button = 2131296433;

  public static final int constraint = 2131296434;

  public static final int container = 2131296435;

  public static final int content = 2131296436;

  public static final int contentPanel = 2131296437;

  public static final int contentView = 2131296438;

  public static final int contiguous = 2131296439;

  public static final int continuousVelocity = 2131296440;

  public static final int coordinator = 2131296441;

  public static final int cos = 2131296442;

  public static final int counterclockwise = 2131296443;

  public static final int currentState = 2131296444;

  public static final int custom = 2131296445;

  public static final int customPanel = 2131296446;

  public static final int cut = 2131296447;

  public static final int date_picker_actions = 2131296448;

  public static final int decelerate = 2131296449;

  public static final int decelerateAndComplete = 2131296450;

  public static final int decor_content_parent = 2131296451;

  public static final int default_activity_button = 2131296452;

  public static final int deltaRelative = 2131296453;

  public static final int dependency_ordering = 2131296454;

  public static final int design_bottom_sheet = 2131296455;

  public static final int design_menu_item_action_area = 2131296456;

  public static final int design_menu_item_action_area_stub = 2131296457;

  public static final int design_menu_item_text = 2131296458;

  public static final int design_navigation_view = 2131296459;

  public static final int dialog_button = 2131296460;

  public static final int dimensions = 2131296461;

  public static final int direct = 2131296462;

  public static final int disableHome = 2131296463;

  public static final int disableIntraAutoTransition = 2131296464;

  public static final int disablePostScroll = 2131296465;

  public static final int disableScroll = 2131296466;

  public static final int disjoint = 2131296467;

  public static final int dividerLine = 2131296468;

  public static final int dividerLineFooter = 2131296469;

  public static final int dragAnticlockwise = 2131296470;

  public static final int dragClockwise = 2131296471;

  public static final int dragDown = 2131296472;

  public static final int dragEnd = 2131296473;

  public static final int dragLeft = 2131296474;

  public static final int dragRight = 2131296475;

  public static final int dragStart = 2131296476;

  public static final int dragUp = 2131296477;

  public static final int drawLayout = 2131296478;

  public static final int dropdown_menu = 2131296479;

  public static final int easeIn = 2131296480;

  public static final int easeInOut = 2131296481;

  public static final int easeOut = 2131296482;

  public static final int east = 2131296483;

  public static final int edit_query = 2131296484;

  public static final int elastic = 2131296485;

  public static final int empty_view = 2131296486;

  public static final int empty_view_content = 2131296487;

  /**
   * endToStart (2131296489) comes before end_padder (2131296490) because capital T (84) sorts
   * below the underscore (95). Both follow end itself, which is a prefix of each.
   */
  public static final int end = 2131296488;

  public static final int endToStart = 2131296489;

  public static final int end_padder = 2131296490;

  public static final int enterAlways = 2131296491;

  public static final int enterAlwaysCollapsed = 2131296492;

  /**
   * In this run the camel-case names come first and et_import comes last, after etPassword
   * (2131296500), at 2131296501. The underscore sorts after every capital letter, so underscore
   * forms close each prefix group.
   */
  public static final int etAccount = 2131296493;

  public static final int etAddress = 2131296494;

  public static final int etCaptcha = 2131296495;

  public static final int etCaptchaLayout = 2131296496;

  public static final int etContent = 2131296497;

  public static final int etInput = 2131296498;

  public static final int etLayout = 2131296499;

  public static final int etPassword = 2131296500;

  public static final int et_import = 2131296501;

  public static final int exitUntilCollapsed = 2131296502;

  public static final int expand_activities_button = 2131296503;

  public static final int expanded_menu = 2131296504;

  public static final int fade = 2131296505;

  public static final int fill = 2131296506;

  public static final int fill_horizontal = 2131296507;

  public static final int fill_vertical = 2131296508;

  public static final int filled = 2131296509;

  public static final int fitToContents = 2131296510;

  public static final int fixed = 2131296511;

  public static final int flBottomRecent = 2131296512;

  public static final int flContainer = 2131296513;

  public static final int flCustomFooter = 2131296514;

  public static final int flEnd = 2131296515;

  public static final int flEndLayout = 2131296516;

  public static final int flImgContainer = 2131296517;

  public static final int flItemRoot = 2131296518;

  public static final int fl_setting = 2131296519;

  public static final int flip = 2131296520;

  public static final int floating = 2131296521;

  public static final int forever = 2131296522;

  public static final int fragment_container_view_tag = 2131296523;

  public static final int frost = 2131296524;

  public static final int ghost_view = 2131296525;

  public static final int ghost_view_holder = 2131296526;

  public static final int gif = 2131296527;

  public static final int glide_custom_view_target_tag = 2131296528;

  public static final int gone = 2131296529;

  public static final int graph = 2131296530;

  public static final int graph_wrap = 2131296531;

  public static final int group_divider = 2131296532;

  public static final int grouping = 2131296533;

  public static final int groups = 2131296534;

  public static final int guideline = 2131296535;

  public static final int header_title = 2131296536;

  public static final int hideable = 2131296537;

  public static final int hint = 2131296538;

  public static final int home = 2131296539;

  public static final int homeAsUp = 2131296540;

  public static final int honorRequest = 2131296541;

  public static final int horizontal_only = 2131296542;

  public static final int icon = 2131296543;

  public static final int icon_frame = 2131296544;

  public static final int icon_group = 2131296545;

  public static final int ifRoom = 2131296546;

  public static final int ignore = 2131296547;

  public static final int ignoreRequest = 2131296548;

  public static final int image = 2131296549;

  public static final int imageIcon = 2131296550;

  public static final int imageView = 2131296551;

  public static final int image_load_pos = 2131296552;

  public static final int image_tag_url = 2131296553;

  /**
   * image_view (2131296554), imageView (2131296551) and image (2131296549) differ only by letter
   * case or underscores, yet they hold three distinct values. A lookup must use exactly the
   * intended field, because a near-miss name still compiles and simply refers to a different ID.
   */
  public static final int image_view = 2131296554;

  public static final int image_view_long = 2131296555;

  public static final int immediateStop = 2131296556;

  public static final int included = 2131296557;

  public static final int info = 2131296558;

  public static final int inputAccount = 2131296559;

  public static final int inputAddress = 2131296560;

  public static final int inputPassword = 2131296561;

  public static final int invisible = 2131296562;

  public static final int inward = 2131296563;

  public static final int italic = 2131296564;

  public static final int itemData = 2131296565;

  public static final int itemSearch = 2131296566;

  public static final int item_list = 2131296567;

  public static final int item_touch_helper_previous_elevation = 2131296568;

  public static final int ivAbout = 2131296569;

  public static final int ivAboutInfo = 2131296570;

  public static final int ivAdd = 2131296571;

  public static final int ivArrow = 2131296572;

  public static final int ivCard = 2131296573;

  public static final int ivClose = 2131296574;

  public static final int ivConfig = 2131296575;

  public static final int ivConfirm = 2131296576;

  public static final int ivCopyLink = 2131296577;

  public static final int ivCopyPureUrl = 2131296578;

  public static final int ivDark = 2131296579;

  public static final int ivEdit = 2131296580;

  public static final int ivFavicon = 2131296581;

  public static final int ivFavoriteIcon = 2131296582;

  public static final int ivFlomoApiAbout = 2131296583;

  public static final int ivForMe = 2131296584;

  public static final int ivSydalia = 2131296585;

  public static final int ivIcon = 2131296586;

  public static final int ivIconService = 2131296587;

  public static final int ivImg = 2131296588;

  public static final int ivLogo = 2131296589;

  public static final int ivMenu = 2131296590;

  public static final int ivMenuMore = 2131296591;

  public static final int ivMore = 2131296592;

  public static final int ivMoreShare = 2131296593;

  public static final int ivPic = 2131296594;

  public static final int ivQQ = 2131296595;

  public static final int ivRight = 2131296596;

  public static final int ivSetting = 2131296597;

  public static final int ivTip = 2131296598;

  public static final int ivTipPoint = 2131296599;

  public static final int ivWechat = 2131296600;

  public static final int iv_index_photo = 2131296601;

  /**
   * iv_menu (2131296602) and ivMenu (2131296590) are distinct constants twelve apart. The
   * underscore forms iv_index_photo and iv_menu follow every camel-case iv name, because 95 is
   * above the code of every capital letter.
   */
  public static final int iv_menu = 2131296602;

  public static final int jumpToEnd = 2131296603;

  public static final int jumpToStart = 2131296604;

  public static final int labeled = 2131296605;

  public static final int layout = 2131296606;

  public static final int left = 2131296607;

  public static final int leftToRight = 2131296608;

  public static final int legacy = 2131296609;

  /**
   * line1 and line3 hold adjacent values, 2131296610 and 2131296611. There is no line2 field, so
   * line3 is line1 + 1, not line1 + 2; a name's digits carry no arithmetic meaning here.
   */
  public static final int line1 = 2131296610;

  public static final int line3 = 2131296611;

  public static final int linear = 2131296612;

  public static final int listMode = 2131296613;

  public static final int list_item = 2131296614;

  public static final int llAccount = 2131296615;

  public static final int llAction = 2131296616;

  public static final int llAdd = 2131296617;

  public static final int llAdvance = 2131296618;

  public static final int llAdvanceContainer = 2131296619;

  public static final int llApi = 2131296620;

  public static final int llBottom = 2131296621;

  public static final int llComboList = 2131296622;

  public static final int llContainer = 2131296623;

  public static final int llFileList = 2131296624;

  public static final int llFilterContent = 2131296625;

  public static final int llFilterLayout = 2131296626;

  public static final int llFormContainer = 2131296627;

  public static final int llFreeList = 2131296628;

  public static final int llHeader = 2131296629;

  public static final int llHostContainer = 2131296630;

  public static final int llMenu = 2131296631;

  public static final int llMenuContainer = 2131296632;

  public static final int llMore = 2131296633;

  public static final int llMoreLayout = 2131296634;

  public static final int llNickName = 2131296635;

  public static final int llPro = 2131296636;

  public static final int llProList = 2131296637;

  public static final int llProgress = 2131296638;

  public static final int llShare = 2131296639;

  public static final int llTip = 2131296640;

  public static final int llTitle = 2131296641;

  public static final int llUser = 2131296642;

  public static final int ll_point = 2131296643;

  public static final int loadingProgress = 2131296644;

  public static final int masked = 2131296645;

  /**
   * match_constraint (2131296646) comes before match_parent (2131296647) because c sorts ahead of
   * p. Both sit directly after masked, which shows the single-step rise continuing across
   * unrelated names.
   */
  public static final int match_constraint = 2131296646;

  public static final int match_parent = 2131296647;

  public static final int material_background = 2131296648;

  public static final int material_clock_display = 2131296649;

  public static final int material_clock_face = 2131296650;

  public static final int material_clock_hand = 2131296651;

  public static final int material_clock_period_am_button = 2131296652;

  public static final int material_clock_period_pm_button = 2131296653;

  public static final int material_clock_period_toggle = 2131296654;

  public static final int material_hour_text_input = 2131296655;

  public static final int material_hour_tv = 2131296656;

  public static final int material_label = 2131296657;

  public static final int material_minute_text_input = 2131296658;

  public static final int material_minute_tv = 2131296659;

  public static final int material_textinput_timepicker = 2131296660;

  public static final int material_timepicker_cancel_button = 2131296661;

  public static final int material_timepicker_container = 2131296662;

  public static final int material_timepicker_edit_text = 2131296663;

  public static final int material_timepicker_mode_button = 2131296664;

  public static final int material_timepicker_ok_button = 2131296665;

  public static final int material_timepicker_view = 2131296666;

  public static final int material_value_index = 2131296667;

  public static final int media_actions = 2131296668;

  public static final int media_thumbnail = 2131296669;

  /**
   * menuLinkToUrl, menuPicPatch and menuPicToUrl (2131296670 to 2131296672) come before menu_about
   * because capital L and P sort below the underscore. This splits the names that start with menu
   * into two separate runs.
   */
  public static final int menuLinkToUrl = 2131296670;

  public static final int menuPicPatch = 2131296671;

  public static final int menuPicToUrl = 2131296672;

  /**
   * Each field is a static final int set from a literal, so each is a constant expression and can
   * appear as a case label in a switch, for example when branching on a chosen item's ID. Java
   * rejects duplicate case labels; since all values here differ, any set of these names can share
   * one switch.
   */
  public static final int menu_about = 2131296673;

  public static final int menu_active = 2131296674;

  public static final int menu_add = 2131296675;

  public static final int menu_album = 2131296676;

  public static final int menu_backup_list = 2131296677;

  public static final int menu_camera = 2131296678;

  public static final int menu_copy = 2131296679;

  public static final int menu_data = 2131296680;

  public static final int menu_delete = 2131296681;

  public static final int menu_done = 2131296682;

  public static final int menu_favorite = 2131296683;

  public static final int menu_finish = 2131296684;

  public static final int menu_full_text = 2131296685;

  public static final int menu_help = 2131296686;

  public static final int menu_history = 2131296687;

  public static final int menu_info = 2131296688;

  public static final int menu_link = 2131296689;

  public static final int menu_manager = 2131296690;

  public static final int menu_more = 2131296691;

  public static final int menu_open = 2131296692;

  public static final int menu_opinion = 2131296693;

  public static final int menu_patch_favorite = 2131296694;

  public static final int menu_patch_select = 2131296695;

  public static final int menu_pic_server = 2131296696;

  public static final int menu_pro = 2131296697;

  public static final int menu_refresh = 2131296698;

  public static final int menu_select = 2131296699;

  public static final int menu_servers_intro = 2131296700;

  public static final int menu_setting = 2131296701;

  public static final int menu_test = 2131296702;

  public static final int message = 2131296703;

  public static final int message_content_root = 2131296704;

  public static final int message_content_view = 2131296705;

  public static final int middle = 2131296706;

  public static final int mini = 2131296707;

  public static final int month_grid = 2131296708;

  public static final int month_navigation_bar = 2131296709;

  public static final int month_navigation_fragment_toggle = 2131296710;

  public static final int month_navigation_next = 2131296711;

  public static final int month_navigation_previous = 2131296712;

  public static final int month_title = 2131296713;

  public static final int motion_base = 2131296714;

  public static final int mtrl_anchor_parent = 2131296715;

  public static final int mtrl_calendar_day_selector_frame = 2131296716;

  public static final int mtrl_calendar_days_of_week = 2131296717;

  public static final int mtrl_calendar_frame = 2131296718;

  public static final int mtrl_calendar_main_pane = 2131296719;

  public static final int mtrl_calendar_months = 2131296720;

  public static final int mtrl_calendar_selection_frame = 2131296721;

  public static final int mtrl_calendar_text_input_frame = 2131296722;

  public static final int mtrl_calendar_year_selector_frame = 2131296723;

  public static final int mtrl_card_checked_layer_id = 2131296724;

  public static final int mtrl_child_content_container = 2131296725;

  public static final int mtrl_internal_children_alpha_tag = 2131296726;

  public static final int mtrl_motion_snapshot_view = 2131296727;

  public static final int mtrl_picker_fullscreen = 2131296728;

  public static final int mtrl_picker_header = 2131296729;

  public static final int mtrl_picker_header_selection_text = 2131296730;

  public static final int mtrl_picker_header_title_and_selection = 2131296731;

  public static final int mtrl_picker_header_toggle = 2131296732;

  public static final int mtrl_picker_text_input_date = 2131296733;

  public static final int mtrl_picker_text_input_range_end = 2131296734;

  public static final int mtrl_picker_text_input_range_start = 2131296735;

  public static final int mtrl_picker_title_text = 2131296736;

  public static final int mtrl_view_tag_bottom_padding = 2131296737;

  public static final int multiply = 2131296738;

  public static final int nav_menu_fragment = 2131296739;

  public static final int navigation_bar_item_active_indicator_view = 2131296740;

  public static final int navigation_bar_item_icon_container = 2131296741;

  public static final int navigation_bar_item_icon_view = 2131296742;

  public static final int navigation_bar_item_labels_group = 2131296743;

  public static final int navigation_bar_item_large_label_view = 2131296744;

  public static final int navigation_bar_item_small_label_view = 2131296745;

  public static final int navigation_header_container = 2131296746;

  public static final int navigation_home = 2131296747;

  public static final int navigation_setting = 2131296748;

  public static final int nestContainer = 2131296749;

  public static final int nestedParent = 2131296750;

  public static final int never = 2131296751;

  public static final int neverCompleteToEnd = 2131296752;

  public static final int neverCompleteToStart = 2131296753;

  /**
   * noId is position 498, so 2131296256 + 498 = 2131296754. Its value is unrelated to yesId near
   * the end of the class; nothing here pairs the two, so neither can be derived from the other.
   */
  public static final int noId = 2131296754;

  public static final int noScroll = 2131296755;

  public static final int noState = 2131296756;

  public static final int none = 2131296757;

  public static final int normal = 2131296758;

  public static final int north = 2131296759;

  public static final int notification_background = 2131296760;

  public static final int notification_main_column = 2131296761;

  public static final int notification_main_column_container = 2131296762;

  /**
   * off (2131296763) is one below on (2131296764) only because of sort order. The numbers carry
   * identity, not meaning, so code must compare against the field itself and never treat the
   * number as a flag or a count.
   */
  public static final int off = 2131296763;

  public static final int on = 2131296764;

  public static final int onInterceptTouchReturnSwipe = 2131296765;

  public static final int original = 2131296766;

  public static final int originalLayout = 2131296767;

  public static final int outline = 2131296768;

  public static final int outward = 2131296769;

  public static final int overshoot = 2131296770;

  public static final int packed = 2131296771;

  public static final int pager = 2131296772;

  public static final int parallax = 2131296773;

  /**
   * parent, parentPanel, parentRelative and parent_matrix take 2131296774 to 2131296777.
   * parent_matrix comes last because the underscore sorts above capital P and R.
   */
  public static final int parent = 2131296774;

  public static final int parentPanel = 2131296775;

  public static final int parentRelative = 2131296776;

  public static final int parent_matrix = 2131296777;

  public static final int password_toggle = 2131296778;

  public static final int path = 2131296779;

  public static final int pathId = 2131296780;

  public static final int pathRelative = 2131296781;

  public static final int pay = 2131296782;

  public static final int pbUpload = 2131296783;

  public static final int peekHeight = 2131296784;

  public static final int percent = 2131296785;

  public static final int pickEnd = 2131296786;

  public static final int pickStart = 2131296787;

  public static final int pin = 2131296788;

  public static final int pllayout = 2131296789;

  public static final int popuplayout = 2131296790;

  public static final int position = 2131296791;

  public static final int postLayout = 2131296792;

  public static final int progress_circular = 2131296793;

  public static final int progress_horizontal = 2131296794;

  public static final int radio = 2131296795;

  public static final int ratio = 2131296796;

  public static final int rbButton = 2131296797;

  public static final int rectangles = 2131296798;

  /**
   * recycler_view (2131296799) and recyclerview (2131296800) are adjacent but distinct. Picking
   * the wrong one compiles and refers to a different ID, so the spelling must match the intended
   * resource name exactly.
   */
  public static final int recycler_view = 2131296799;

  public static final int recyclerview = 2131296800;

  public static final int reverseSawtooth = 2131296801;

  public static final int rgContainer = 2131296802;

  public static final int rgServerList = 2131296803;

  public static final int right = 2131296804;

  public static final int rightToLeft = 2131296805;

  public static final int right_icon = 2131296806;

  public static final int right_side = 2131296807;

  public static final int rlActionLayout = 2131296808;

  public static final int rlDiscount = 2131296809;

  public static final int rlFooter = 2131296810;

  public static final int rlMainContent = 2131296811;

  public static final int rlRecentTitle = 2131296812;

  public static final int rlTop = 2131296813;

  public static final int rl_index_root = 2131296814;

  public static final int root = 2131296815;

  public static final int rounded = 2131296816;

  public static final int row_index_key = 2131296817;

  public static final int rvAlbumList = 2131296818;

  public static final int rvList = 2131296819;

  public static final int rvRecentList = 2131296820;

  public static final int save_non_transition_alpha = 2131296821;

  public static final int save_overlay_view = 2131296822;

  public static final int sawtooth = 2131296823;

  public static final int scProgress = 2131296824;

  public static final int scSource = 2131296825;

  public static final int scale = 2131296826;

  /**
   * Callers compiled against this class hold their own copies of these numbers. Changing a value
   * here without recompiling every reader leaves old and new numbers out of step, and a reader
   * picks up a change only after it is rebuilt.
   */
  public static final int screen = 2131296827;

  public static final int scroll = 2131296828;

  public static final int scrollIndicatorDown = 2131296829;

  public static final int scrollIndicatorUp = 2131296830;

  public static final int scrollView = 2131296831;

  public static final int scrollable = 2131296832;

  public static final int search_badge = 2131296833;

  public static final int search_bar = 2131296834;

  public static final int search_button = 2131296835;

  public static final int search_close_btn = 2131296836;

  public static final int search_edit_frame = 2131296837;

  public static final int search_go_btn = 2131296838;

  public static final int search_mag_icon = 2131296839;

  public static final int search_plate = 2131296840;

  public static final int search_src_text = 2131296841;

  public static final int search_voice_btn = 2131296842;

  public static final int seekbar = 2131296843;

  public static final int seekbar_value = 2131296844;

  public static final int select_dialog_listview = 2131296845;

  public static final int selected = 2131296846;

  public static final int selected_album = 2131296847;

  public static final int selection_type = 2131296848;

  public static final int sharedValueSet = 2131296849;

  public static final int sharedValueUnset = 2131296850;

  public static final int shortcut = 2131296851;

  public static final int showCustom = 2131296852;

  public static final int showHome = 2131296853;

  public static final int showTitle = 2131296854;

  public static final int sin = 2131296855;

  public static final int size = 2131296856;

  public static final int skipCollapsed = 2131296857;

  public static final int skipped = 2131296858;

  public static final int slide = 2131296859;

  public static final int snackbar_action = 2131296860;

  public static final int snackbar_text = 2131296861;

  public static final int snap = 2131296862;

  public static final int snapMargins = 2131296863;

  public static final int south = 2131296864;

  public static final int spDate = 2131296865;

  public static final int spPay = 2131296866;

  public static final int spServer = 2131296867;

  public static final int spacePicTitle = 2131296868;

  public static final int spacer = 2131296869;

  public static final int special_effects_controller_view_tag = 2131296870;

  public static final int spinner = 2131296871;

  public static final int spline = 2131296872;

  public static final int split_action_bar = 2131296873;

  public static final int spread = 2131296874;

  public static final int spread_inside = 2131296875;

  public static final int spring = 2131296876;

  public static final int square = 2131296877;

  public static final int src_atop = 2131296878;

  public static final int src_in = 2131296879;

  public static final int src_over = 2131296880;

  public static final int standard = 2131296881;

  public static final int start = 2131296882;

  public static final int startHorizontal = 2131296883;

  public static final int startToEnd = 2131296884;

  public static final int startVertical = 2131296885;

  public static final int staticLayout = 2131296886;

  public static final int staticPostLayout = 2131296887;

  public static final int status_bar_latest_event_content = 2131296888;

  public static final int stop = 2131296889;

  public static final int stretch = 2131296890;

  public static final int submenuarrow = 2131296891;

  public static final int submit_area = 2131296892;

  public static final int supportScrollUp = 2131296893;

  public static final int svContainer = 2131296894;

  public static final int swButton = 2131296895;

  public static final int swipeLayout = 2131296896;

  public static final int switchWidget = 2131296897;

  public static final int tabLayout = 2131296898;

  public static final int tabMode = 2131296899;

  /**
   * If any constant here is used as the key of View.setTag(int, Object), it must be an application
   * resource ID like these. The platform rejects keys that do not belong to an application package
   * by throwing IllegalArgumentException, so an arbitrary int cannot take their place.
   */
  public static final int tag_accessibility_actions = 2131296900;

  public static final int tag_accessibility_clickable_spans = 2131296901;

  public static final int tag_accessibility_heading = 2131296902;

  public static final int tag_accessibility_pane_title = 2131296903;

  public static final int tag_on_apply_window_listener = 2131296904;

  public static final int tag_on_receive_content_listener = 2131296905;

  public static final int tag_on_receive_content_mime_types = 2131296906;

  public static final int tag_screen_reader_focusable = 2131296907;

  public static final int tag_state_description = 2131296908;

  public static final int tag_transition_group = 2131296909;

  public static final int tag_unhandled_key_event_manager = 2131296910;

  public static final int tag_unhandled_key_listeners = 2131296911;

  public static final int tag_window_insets_animation_callback = 2131296912;

  public static final int test_checkbox_android_button_tint = 2131296913;

  public static final int test_checkbox_app_button_tint = 2131296914;

  public static final int test_radiobutton_android_button_tint = 2131296915;

  public static final int test_radiobutton_app_button_tint = 2131296916;

  /**
   * text (2131296917) and text2 (2131296918) are consecutive, and textEnd follows at 2131296919.
   * The digit 2 (50) sorts below capital E (69), which places text2 between them.
   */
  public static final int text = 2131296917;

  public static final int text2 = 2131296918;

  public static final int textEnd = 2131296919;

  public static final int textSpacerNoButtons = 2131296920;

  public static final int textSpacerNoTitle = 2131296921;

  public static final int textStart = 2131296922;

  public static final int textTop = 2131296923;

  public static final int text_cate = 2131296924;

  public static final int text_input_end_icon = 2131296925;

  public static final int text_input_error_icon = 2131296926;

  public static final int text_input_start_icon = 2131296927;

  public static final int textinput_counter = 2131296928;

  public static final int textinput_error = 2131296929;

  public static final int textinput_helper_text = 2131296930;

  public static final int textinput_placeholder = 2131296931;

  public static final int textinput_prefix_text = 2131296932;

  public static final int textinput_suffix_text = 2131296933;

  public static final int time = 2131296934;

  public static final int tipBadge = 2131296935;

  public static final int title = 2131296936;

  public static final int titleDividerNoCustom = 2131296937;

  public static final int titleId = 2131296938;

  public static final int titleLayoutId = 2131296939;

  public static final int title_template = 2131296940;

  public static final int toggle = 2131296941;

  public static final int toolbar = 2131296942;

  public static final int top = 2131296943;

  public static final int topPanel = 2131296944;

  public static final int top_toolbar = 2131296945;

  public static final int touch_outside = 2131296946;

  public static final int transitionToEnd = 2131296947;

  public static final int transitionToStart = 2131296948;

  public static final int transition_current_scene = 2131296949;

  public static final int transition_layout_save = 2131296950;

  public static final int transition_position = 2131296951;

  public static final int transition_scene_layoutid_cache = 2131296952;

  public static final int transition_transform = 2131296953;

  public static final int triangle = 2131296954;

  /**
   * The tv names run from tvAbout at 2131296955 to tvWelcome at 2131297039, which is 85
   * consecutive values. After them come tv_point and tv_title, whose underscore places them after
   * all camel-case tv names.
   */
  public static final int tvAbout = 2131296955;

  public static final int tvAboutApp = 2131296956;

  public static final int tvAccountStatus = 2131296957;

  public static final int tvAccountValue = 2131296958;

  public static final int tvAction = 2131296959;

  public static final int tvActiveDesc = 2131296960;

  public static final int tvAdd = 2131296961;

  public static final int tvAdvance = 2131296962;

  public static final int tvAlbum = 2131296963;

  public static final int tvApi = 2131296964;

  public static final int tvApiAddress = 2131296965;

  public static final int tvAttach = 2131296966;

  public static final int tvAutoTip = 2131296967;

  public static final int tvBlock = 2131296968;

  public static final int tvCategory = 2131296969;

  public static final int tvComboPeriod = 2131296970;

  public static final int tvComboPeriodValue = 2131296971;

  public static final int tvContent = 2131296972;

  public static final int tvCopyAPI = 2131296973;

  public static final int tvCopyMore = 2131296974;

  public static final int tvCount = 2131296975;

  public static final int tvData = 2131296976;

  public static final int tvDesc = 2131296977;

  public static final int tvEmailTitle = 2131296978;

  public static final int tvEmailValue = 2131296979;

  public static final int tvEmpty = 2131296980;

  public static final int tvExit = 2131296981;

  public static final int tvFavicon = 2131296982;

  public static final int tvForget = 2131296983;

  public static final int tvGuideLogin = 2131296984;

  public static final int tvHelp = 2131296985;

  public static final int tvImgDesc = 2131296986;

  public static final int tvLength = 2131296987;

  public static final int tvLink = 2131296988;

  public static final int tvLost = 2131296989;

  public static final int tvName = 2131296990;

  public static final int tvNickName = 2131296991;

  public static final int tvNickNameValue = 2131296992;

  public static final int tvOpinion = 2131296993;

  public static final int tvPay = 2131296994;

  public static final int tvPayGuide = 2131296995;

  public static final int tvPayInfo = 2131296996;

  public static final int tvPaySell = 2131296997;

  public static final int tvPayTip = 2131296998;

  public static final int tvPicDetailInfo = 2131296999;

  /**
   * tvPoint is position 744, so 2131296256 + 744 = 2131297000. tv_point (2131297040) is a
   * different constant despite having the same letters.
   */
  public static final int tvPoint = 2131297000;

  public static final int tvPrice = 2131297001;

  public static final int tvProStatus = 2131297002;

  public static final int tvProTitle = 2131297003;

  public static final int tvReCheck = 2131297004;

  public static final int tvReadContent = 2131297005;

  public static final int tvRecentPoint = 2131297006;

  public static final int tvRecentTitle = 2131297007;

  public static final int tvRegisterTime = 2131297008;

  public static final int tvRegisterTimeValue = 2131297009;

  public static final int tvResult = 2131297010;

  public static final int tvRetry = 2131297011;

  public static final int tvServer = 2131297012;

  public static final int tvSetting = 2131297013;

  public static final int tvSource = 2131297014;

  public static final int tvStatus = 2131297015;

  public static final int tvSummary = 2131297016;

  public static final int tvTime = 2131297017;

  public static final int tvTip = 2131297018;

  public static final int tvTipContent = 2131297019;

  public static final int tvTipTitle = 2131297020;

  public static final int tvTitle = 2131297021;

  public static final int tvTitleCombo = 2131297022;

  public static final int tvTitleDesc = 2131297023;

  public static final int tvTitleFree = 2131297024;

  public static final int tvTitleMenu = 2131297025;

  public static final int tvTitlePro = 2131297026;

  public static final int tvTitleService = 2131297027;

  public static final int tvTitleShare = 2131297028;

  public static final int tvUnreadCount = 2131297029;

  public static final int tvUploadDesc = 2131297030;

  public static final int tvUploadInfo = 2131297031;

  public static final int tvUrl = 2131297032;

  public static final int tvUrlTitle = 2131297033;

  public static final int tvUsage = 2131297034;

  public static final int tvUserInfo = 2131297035;

  public static final int tvVersion = 2131297036;

  public static final int tvWatchMore = 2131297037;

  public static final int tvWatchPic = 2131297038;

  public static final int tvWelcome = 2131297039;

  public static final int tv_point = 2131297040;

  /**
   * tv_title (2131297041) and tvTitle (2131297021) are twenty apart and fully separate. Code that
   * reads a title field must name the one its resource declares, since swapping them compiles
   * without error.
   */
  public static final int tv_title = 2131297041;

  public static final int unchecked = 2131297042;

  public static final int uniform = 2131297043;

  public static final int unlabeled = 2131297044;

  public static final int up = 2131297045;

  public static final int useLogo = 2131297046;

  public static final int vertical_only = 2131297047;

  public static final int video_duration = 2131297048;

  public static final int video_play_button = 2131297049;

  public static final int view_offset_helper = 2131297050;

  public static final int view_transition = 2131297051;

  public static final int view_tree_lifecycle_owner = 2131297052;

  public static final int view_tree_saved_state_registry_owner = 2131297053;

  public static final int view_tree_view_model_store_owner = 2131297054;

  public static final int visible = 2131297055;

  public static final int visible_removing_fragment_view_tag = 2131297056;

  /**
   * wbView (2131297057) and webview (2131297058) are adjacent because b sorts before e. They are
   * still two distinct IDs, even though the names look alike.
   */
  public static final int wbView = 2131297057;

  public static final int webview = 2131297058;

  public static final int west = 2131297059;

  public static final int withText = 2131297060;

  public static final int withinBounds = 2131297061;

  public static final int wrap = 2131297062;

  public static final int wrap_content = 2131297063;

  public static final int wrap_content_constrained = 2131297064;

  public static final int x_left = 2131297065;

  public static final int x_right = 2131297066;

  public static final int yesId = 2131297067;

  /**
   * zero_corner_chip is last and highest, at position 812: 2131296256 + 812 = 2131297068, which
   * makes 813 constants in all. Every value is more than sixteen million below Integer.MAX_VALUE
   * (2147483647), so none is negative or near overflow.
   */
  public static final int zero_corner_chip = 2131297068;

  /**
   * Being private, the constructor prevents instances from being made outside the class, and the
   * final modifier prevents subclassing. Together they leave the fields reachable only statically,
   * as R$id followed by the field name.
   */
  private R$id() {
  }
}
