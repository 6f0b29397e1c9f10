package com.ixrera.hafezfall;

public final class R {
  private R() {
  }

  public static final class anim {
    public static final int scale = 0x7f01002c;

    public static final int scale_faal = 0x7f01002d;

    public static final int scale_text = 0x7f01002e;

    public static final int slide_left = 0x7f01002f;

    public static final int slide_right = 0x7f010030;

    public static final int slide_up = 0x7f010031;

    private anim() {
    }
  }

  public static final class color {
    public static final int black = 0x7f050021;

    public static final int black_real = 0x7f050022;

    public static final int brown = 0x7f050029;

    public static final int colorAccent = 0x7f050033;

    public static final int colorBg = 0x7f050034;

    public static final int colorGrayBg = 0x7f050035;

    public static final int colorPrimary = 0x7f050036;

    public static final int colorShadow = 0x7f050037;

    public static final int gray = 0x7f05006f;

    public static final int grayBgButton = 0x7f050070;

    public static final int grayFontButton = 0x7f050071;

    public static final int purple_200 = 0x7f050309;

    public static final int purple_500 = 0x7f05030a;

    public static final int purple_700 = 0x7f05030b;

    public static final int teal_200 = 0x7f050318;

    public static final int teal_700 = 0x7f050319;

    public static final int white = 0x7f05031c;

    private color() {
    }
  }

  public static final class drawable {
    public static final int arrow_down = 0x7f07007b;

    public static final int background = 0x7f07007e;

    public static final int bg_btn = 0x7f07007f;

    public static final int bg_green = 0x7f070080;

    public static final int bg_orange = 0x7f070081;

    public static final int bg_white = 0x7f070082;

    public static final int bg_white_snack = 0x7f070083;

    public static final int box_borders = 0x7f070084;

    public static final int box_dialog = 0x7f070085;

    public static final int box_white = 0x7f070086;

    public static final int box_white_setting = 0x7f070087;

    public static final int btn_en = 0x7f070088;

    public static final int btn_fa = 0x7f070089;

    public static final int btn_settings = 0x7f070090;

    public static final int btn_start = 0x7f070091;

    public static final int complete = 0x7f0700a5;

    public static final int divan = 0x7f0700ab;

    public static final int divan_cat_bg = 0x7f0700ac;

    public static final int flag_en = 0x7f0700ae;

    public static final int flag_fa = 0x7f0700af;

    public static final int ic__share = 0x7f0700b2;

    public static final int ic_bookmark = 0x7f0700b4;

    public static final int ic_bookmark_border = 0x7f0700b5;

    public static final int ic_close = 0x7f0700b8;

    public static final int ic_info = 0x7f0700b9;

    public static final int ic_launcher = 0x7f0700bb;

    public static final int ic_launcher_background = 0x7f0700bc;

    public static final int ic_launcher_foreground = 0x7f0700bd;

    public static final int ico_back = 0x7f0700c6;

    public static final int ico_card_1 = 0x7f0700c7;

    public static final int ico_card_2 = 0x7f0700c8;

    public static final int ico_card_3 = 0x7f0700c9;

    public static final int ico_crown = 0x7f0700ca;

    public static final int ico_divan = 0x7f0700cb;

    public static final int ico_istikhareh = 0x7f0700cc;

    public static final int ico_menu = 0x7f0700cd;

    public static final int ico_next = 0x7f0700ce;

    public static final int ico_pause = 0x7f0700cf;

    public static final int ico_play = 0x7f0700d0;

    public static final int ico_pre = 0x7f0700d1;

    public static final int ico_rate = 0x7f0700d2;

    public static final int istikhare = 0x7f0700d3;

    public static final int logo = 0x7f0700d4;

    public static final int logo_app = 0x7f0700d5;

    public static final int logoen = 0x7f0700d6;

    public static final int music_off = 0x7f070110;

    public static final int music_on = 0x7f070111;

    public static final int niyat = 0x7f070113;

    public static final int niyaten = 0x7f070112;

    public static final int noads = 0x7f070114;

    public static final int resulten = 0x7f070123;

    public static final int round_play_btn = 0x7f070124;

    public static final int snack_bg = 0x7f070125;

    public static final int sound = 0x7f070126;

    public static final int support = 0x7f070129;

    public static final int tafaol = 0x7f07012a;

    public static final int tafaolen = 0x7f07012c;

    public static final int tenor = 0x7f07012b;

    public static final int txt_wait = 0x7f07012f;

    public static final int txt_wait_en = 0x7f070130;

    public static final int wait = 0x7f070132;

    public static final int waiten = 0x7f070133;

    public static final int warning = 0x7f070131;

    private drawable() {
    }
  }

  public static final class font {
    public static final int iran = 0x7f080000;

    public static final int iran_bold = 0x7f080001;

    public static final int iransharp_fanum_mobile_bold = 0x7f080002;

    public static final int iransharp_fanum_mobile_regular = 0x7f080003;

    private font() {
    }
  }

  public static final class id {
    public static final int abiaat_recycler = 0x7f09000e;

    public static final int adContainer = 0x7f090047;

    public static final int adView = 0x7f090048;

    public static final int adView_rate = 0x7f09004a;

    public static final int ad_image = 0x7f090049;

    public static final int alertTitle = 0x7f09004b;

    public static final int aye_ar = 0x7f09005c;

    public static final int aye_num = 0x7f09005d;

    public static final int bismillah = 0x7f090063;

    public static final int book_txt = 0x7f090065;

    public static final int booked_ly = 0x7f090066;

    public static final int booked_recycler = 0x7f090067;

    public static final int booked_tv = 0x7f090068;

    public static final int btn_back = 0x7f090073;

    public static final int btn_bookmark = 0x7f090074;

    public static final int btn_close_dlg = 0x7f090075;

    public static final int btn_menu_home = 0x7f090076;

    public static final int btn_next = 0x7f090077;

    public static final int btn_pre = 0x7f090078;

    public static final int btn_premium1 = 0x7f090079;

    public static final int btn_premium2 = 0x7f09007a;

    public static final int btn_premium3 = 0x7f09007b;

    public static final int btn_purchase = 0x7f09007c;

    public static final int btn_save = 0x7f09007d;

    public static final int btn_setting_fal = 0x7f09007e;

    public static final int btn_setting_ghazal = 0x7f09007f;

    public static final int btn_setting_res = 0x7f090080;

    public static final int btn_share = 0x7f090081;

    public static final int btn_sound = 0x7f090082;

    public static final int btn_sound_prem = 0x7f090083;

    public static final int btn_start = 0x7f090084;

    public static final int btn_start_txt = 0x7f090085;

    public static final int btn_submit = 0x7f090086;

    public static final int btn_txt = 0x7f090087;

    public static final int btn_wait_faal = 0x7f090088;

    public static final int buttons = 0x7f09008a;

    public static final int card_features = 0x7f09008e;

    public static final int card_img = 0x7f09008f;

    public static final int card_msg = 0x7f090090;

    public static final int card_save_language_dialog = 0x7f090091;

    public static final int cardviewRateDialog = 0x7f090092;

    public static final int cta_istikhare = 0x7f0900b2;

    public static final int desc_auto_update = 0x7f0900bf;

    public static final int desc_custom_dialog = 0x7f0900c0;

    public static final int description1 = 0x7f0900c1;

    public static final int description2 = 0x7f0900c2;

    public static final int description3 = 0x7f0900c3;

    public static final int divan_h1 = 0x7f0900d1;

    public static final int divan_recycler = 0x7f0900d2;

    public static final int dropdown_menu = 0x7f0900dc;

    public static final int equlizer_gif = 0x7f0900e9;

    public static final int expand_button = 0x7f0900ec;

    public static final int fab_play = 0x7f0900ee;

    public static final int fade_screen = 0x7f0900f0;

    public static final int feature_1 = 0x7f0900f1;

    public static final int feature_2 = 0x7f0900f2;

    public static final int feature_title = 0x7f0900f3;

    public static final int features = 0x7f0900f4;

    public static final int fonts_list = 0x7f090101;

    public static final int ghazal_num = 0x7f090106;

    public static final int ghazal_title = 0x7f090107;

    public static final int guide_11 = 0x7f090111;

    public static final int guide_14 = 0x7f090112;

    public static final int guide_16 = 0x7f090113;

    public static final int guide_55 = 0x7f090114;

    public static final int guide_60 = 0x7f090115;

    public static final int guide_84 = 0x7f090116;

    public static final int guide_86 = 0x7f090117;

    public static final int guide_89 = 0x7f090118;

    public static final int ico_bookmark = 0x7f09011f;

    public static final int ico_container1 = 0x7f090120;

    public static final int ico_container2 = 0x7f090121;

    public static final int ico_mute = 0x7f090122;

    public static final int ico_play_pause = 0x7f090123;

    public static final int image_gif = 0x7f09012b;

    public static final int img1 = 0x7f09012c;

    public static final int img2 = 0x7f09012d;

    public static final int imgLanguage_english = 0x7f09012e;

    public static final int imgLanguage_persian = 0x7f09012f;

    public static final int img_logo_main = 0x7f090130;

    public static final int indicator_pager = 0x7f090134;

    public static final int istikhare_h1 = 0x7f090138;

    public static final int istikhare_pager = 0x7f090139;

    public static final int lCancel_custom_dialog = 0x7f09013e;

    public static final int lCancel_force_update = 0x7f09013f;

    public static final int lOk_custom_dialog = 0x7f090140;

    public static final int lUpdate_force = 0x7f090141;

    public static final int language_image = 0x7f090151;

    public static final int layout_booked = 0x7f090144;

    public static final int layout_divan = 0x7f090145;

    public static final int layout_english = 0x7f090146;

    public static final int layout_faal = 0x7f090147;

    public static final int layout_ghazal = 0x7f090148;

    public static final int layout_istikhare = 0x7f090149;

    public static final int layout_main = 0x7f09014a;

    public static final int layout_persian = 0x7f09014b;

    public static final int layout_premium = 0x7f09014c;

    public static final int layout_result = 0x7f09014d;

    public static final int layout_splash = 0x7f09014e;

    public static final int layout_start_txt = 0x7f09014f;

    public static final int layout_vpn_snack = 0x7f090150;

    public static final int letter_name = 0x7f090154;

    public static final int list_loading = 0x7f09015b;

    public static final int loading_est = 0x7f09015c;

    public static final int loading_sound = 0x7f09015d;

    public static final int loading_splash = 0x7f09015e;

    public static final int logo_image = 0x7f09015f;

    public static final int mIcon_round = 0x7f09017c;

    public static final int mIcon_tafaol = 0x7f09017d;

    public static final int mIcon_wait = 0x7f09017e;

    public static final int mLayout_ad = 0x7f09017f;

    public static final int mLayout_container = 0x7f090180;

    public static final int mLayout_en = 0x7f090181;

    public static final int mLayout_fa = 0x7f090182;

    public static final int mLayout_home_act = 0x7f090183;

    public static final int mLayout_language = 0x7f090184;

    public static final int mLayout_privacy = 0x7f090185;

    public static final int mLayout_rate = 0x7f090186;

    public static final int mLayout_result = 0x7f090187;

    public static final int mProgress = 0x7f090188;

    public static final int mRadio_en = 0x7f090189;

    public static final int mRadio_fa = 0x7f09018a;

    public static final int mRating = 0x7f09018b;

    public static final int mean_title = 0x7f090179;

    public static final int mesra_1 = 0x7f09017a;

    public static final int mesra_2 = 0x7f09017b;

    public static final int mute_txt = 0x7f09019e;

    public static final int nested_scroll = 0x7f0901a6;

    public static final int new_price = 0x7f0901aa;

    public static final int next_ico = 0x7f0901ab;

    public static final int next_txt = 0x7f0901ac;

    public static final int niyat_image = 0x7f0901ad;

    public static final int old_price = 0x7f0901b9;

    public static final int opt_large = 0x7f0901ca;

    public static final int opt_medium = 0x7f0901cb;

    public static final int opt_small = 0x7f0901cc;

    public static final int options1 = 0x7f0901cd;

    public static final int options2 = 0x7f0901ce;

    public static final int pay_desc = 0x7f0901db;

    public static final int poem_container = 0x7f0901df;

    public static final int poem_main = 0x7f0901e0;

    public static final int poem_mean = 0x7f0901e1;

    public static final int pre_ico = 0x7f0901e4;

    public static final int pre_txt = 0x7f0901e5;

    public static final int price_unit = 0x7f0901e7;

    public static final int privacy_ly = 0x7f0901e8;

    public static final int privacy_tv = 0x7f0901e9;

    public static final int progress_bar = 0x7f0901ea;

    public static final int qazal_recycler = 0x7f0901ed;

    public static final int qazal_title = 0x7f0901ee;

    public static final int rate_us_ly = 0x7f0901f0;

    public static final int rate_us_tv = 0x7f0901f1;

    public static final int ratingbar = 0x7f0901f2;

    public static final int rdBtn_english = 0x7f0901f4;

    public static final int rdBtn_persian = 0x7f0901f5;

    public static final int result_fa = 0x7f0901f8;

    public static final int result_title = 0x7f0901f9;

    public static final int save_button = 0x7f0901fa;

    public static final int sep1 = 0x7f090218;

    public static final int sep2 = 0x7f090219;

    public static final int sep3 = 0x7f09021a;

    public static final int seprator = 0x7f09021b;

    public static final int seprator_1 = 0x7f09021c;

    public static final int seprator_2 = 0x7f09021d;

    public static final int seprator_3 = 0x7f09021e;

    public static final int setting_dlg = 0x7f09021f;

    public static final int splash_logo = 0x7f090231;

    public static final int sure_aye = 0x7f090248;

    public static final int sure_name = 0x7f090249;

    public static final int tafaol_title = 0x7f09024b;

    public static final int tafaol_txt = 0x7f09024c;

    public static final int tafsir1_title = 0x7f09024d;

    public static final int tafsir1_txt = 0x7f09024e;

    public static final int tafsir2_title = 0x7f09024f;

    public static final int tafsir2_txt = 0x7f090250;

    public static final int tafsir_recycler = 0x7f090251;

    public static final int title_auto_update = 0x7f090272;

    public static final int title_btn_cancel_auto_update = 0x7f090273;

    public static final int title_btn_cancel_custom_dialog = 0x7f090274;

    public static final int title_btn_ok_auto_update = 0x7f090275;

    public static final int title_btn_ok_custom_dialog = 0x7f090276;

    public static final int title_custom_dialog = 0x7f090277;

    public static final int toolbar_booked = 0x7f09027a;

    public static final int toolbar_divan = 0x7f09027b;

    public static final int toolbar_fal = 0x7f09027c;

    public static final int toolbar_ghazal = 0x7f09027d;

    public static final int toolbar_istikhare = 0x7f09027e;

    public static final int toolbar_main = 0x7f09027f;

    public static final int toolbar_res = 0x7f090280;

    public static final int total_desc = 0x7f090283;

    public static final int total_title = 0x7f090284;

    public static final int trade_desc = 0x7f090286;

    public static final int trade_title = 0x7f090287;

    public static final int txtDescToRateDialog = 0x7f090290;

    public static final int txtLanguage_english = 0x7f090291;

    public static final int txtLanguage_persian = 0x7f090292;

    public static final int txt_loading = 0x7f090293;

    public static final int txt_res_basic = 0x7f090294;

    public static final int txt_warning = 0x7f090295;

    public static final int wait_img = 0x7f0902a4;

    public static final int wait_splash = 0x7f0902a5;

    public static final int wedding_desc = 0x7f0902a6;

    public static final int wedding_title = 0x7f0902a7;

    private id() {
    }
  }

  public static final class layout {
    public static final int activity_booked = 0x7f0c001c;

    public static final int activity_divan_list = 0x7f0c001d;

    public static final int activity_faal = 0x7f0c001e;

    public static final int activity_ghazal = 0x7f0c001f;

    public static final int activity_home = 0x7f0c0024;

    public static final int activity_istikhare = 0x7f0c0020;

    public static final int activity_main = 0x7f0c0021;

    public static final int activity_result = 0x7f0c0022;

    public static final int activity_splash = 0x7f0c0023;

    public static final int dialog_exit = 0x7f0c0036;

    public static final int dialog_language = 0x7f0c0037;

    public static final int dialog_rate = 0x7f0c0038;

    public static final int dialog_setting = 0x7f0c0039;

    public static final int divan_list_cat = 0x7f0c003a;

    public static final int divan_list_item = 0x7f0c003b;

    public static final int layout_custom_dialog = 0x7f0c003d;

    public static final int layout_force_update_dialog = 0x7f0c003e;

    public static final int loading_ad_dialog = 0x7f0c003f;

    public static final int loading_payment_dialog = 0x7f0c0040;

    public static final int meaning_item = 0x7f0c0054;

    public static final int pager_item = 0x7f0c007c;

    public static final int payment_dialog = 0x7f0c007d;

    public static final int qazal_list_item = 0x7f0c007e;

    public static final int select_language_dialog = 0x7f0c0080;

    public static final int vpn_snackbar = 0x7f0c0084;

    private layout() {
    }
  }

  public static final class mipmap {
    public static final int ic_launcher = 0x7f0e0000;

    public static final int ic_launcher_round = 0x7f0e0001;

    private mipmap() {
    }
  }

  public static final class string {
    public static final int Istikhare = 0x7f100000;

    public static final int aapt = 0x7f100001;

    public static final int abnt = 0x7f10001d;

    public static final int ain = 0x7f10001e;

    public static final int ant = 0x7f100020;

    public static final int aoa = 0x7f100021;

    public static final int app_name = 0x7f100022;

    public static final int arbnt = 0x7f100024;

    public static final int aye = 0x7f100025;

    public static final int bookmarks = 0x7f100026;

    public static final int cancel = 0x7f10002d;

    public static final int choose_language = 0x7f100031;

    public static final int desc_update = 0x7f100046;

    public static final int discount_premium = 0x7f100047;

    public static final int divan_list_title = 0x7f100048;

    public static final int drop_down_item1 = 0x7f100049;

    public static final int drop_down_item2 = 0x7f10004a;

    public static final int english_language = 0x7f10004b;

    public static final int error_bazaar = 0x7f10004d;

    public static final int error_check_connection = 0x7f10004e;

    public static final int exit_app = 0x7f100050;

    public static final int features_title = 0x7f100057;

    public static final int hafez_divan = 0x7f100058;

    public static final int has_bookmark = 0x7f100059;

    public static final int install = 0x7f10005c;

    public static final int large = 0x7f10005e;

    public static final int loading_ads = 0x7f10005f;

    public static final int loading_payment = 0x7f100060;

    public static final int login_error = 0x7f100061;

    public static final int meaning = 0x7f100088;

    public static final int medium = 0x7f100089;

    public static final int msg_pay_dlg = 0x7f10008a;

    public static final int msg_pay_dlg1 = 0x7f10008b;

    public static final int mute_sound = 0x7f1000ca;

    public static final int my_url = 0x7f1000cb;

    public static final int next = 0x7f1000cf;

    public static final int ok = 0x7f1000db;

    public static final int pay_price = 0x7f1000e1;

    public static final int pay_toast_message = 0x7f1000e2;

    public static final int payment_failed = 0x7f1000e3;

    public static final int persian_language = 0x7f1000e4;

    public static final int play_sound = 0x7f1000e5;

    public static final int ppc = 0x7f1000e6;

    public static final int pre = 0x7f1000e7;

    public static final int premium_subscription = 0x7f1000e8;

    public static final int premium_title = 0x7f1000e9;

    public static final int qazal_number_ = 0x7f1000ea;

    public static final int rate_desc = 0x7f1000eb;

    public static final int rate_title = 0x7f1000ec;

    public static final int rating_bar = 0x7f1000ed;

    public static final int sample = 0x7f1000f3;

    public static final int set_bookmark = 0x7f1000f8;

    public static final int share = 0x7f1000f9;

    public static final int small = 0x7f1000fc;

    public static final int store_base_url = 0x7f1000fe;

    public static final int submit_rate = 0x7f1000ff;

    public static final int sura = 0x7f100100;

    public static final int timeout = 0x7f100101;

    public static final int toast_language = 0x7f100102;

    public static final int toman = 0x7f100103;

    public static final int txt_card1 = 0x7f100104;

    public static final int txt_card2 = 0x7f100105;

    public static final int txt_card3 = 0x7f100106;

    public static final int update = 0x7f100107;

    public static final int update_done = 0x7f100108;

    public static final int update_title = 0x7f100109;

    public static final int urlAbdolBasit = 0x7f10010a;

    public static final int wait = 0x7f10010b;

    private string() {
    }
  }

  public static final class style {
    public static final int Progressbar_Theme = 0x7f110144;

    public static final int Theme_HafezfarnoodNew = 0x7f110228;

    private style() {
    }
  }

  public static final class xml {
    public static final int backup_rules = 0x7f130000;

    public static final int data_extraction_rules = 0x7f130001;

    private xml() {
    }
  }
}
