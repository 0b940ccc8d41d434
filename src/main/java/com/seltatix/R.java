package com.seltatix;

public final class R {
  private R() {}

  public static final class bool {
    public static int com_braze_firebase_cloud_messaging_registration_enabled=0x7f050003;
    public static int com_braze_handle_push_deep_links_automatically=0x7f050004;
    public static int module_title_bold=0x7f05000b;
    public static int navigation_bottom_divider=0x7f05000e;
    public static int schedule_header_all_caps=0x7f050012;
    private bool() {}
  }

  public static final class color {
    public static int badge_background=0x7f060027;
    public static int badge_border=0x7f060028;
    public static int badge_text=0x7f060029;
    public static int btn_blue=0x7f060037;
    public static int btn_blue_dark=0x7f060038;
    public static int btn_blue_p30=0x7f060039;
    public static int btn_gray_dark=0x7f06003a;
    public static int btn_red=0x7f06003b;
    public static int btn_text_dark=0x7f06003c;
    public static int btn_text_light=0x7f06003d;
    public static int colorPrimary=0x7f06005d;
    public static int colorPrimaryDark=0x7f06005e;
    public static int com_braze_default_notification_accent_color=0x7f060071;
    public static int content_box_filter_dropdown_item_selected_text=0x7f060090;
    public static int content_box_filter_dropdown_item_text=0x7f060091;
    public static int content_box_filter_dropdown_text=0x7f060092;
    public static int ic_launcher_background=0x7f0600d5;
    public static int navigationBarColor=0x7f060428;
    public static int navigation_block_background=0x7f060429;
    public static int navigation_block_text=0x7f06042b;
    public static int navigation_bottom_background=0x7f06042c;
    public static int navigation_bottom_icon_selected=0x7f06042e;
    public static int navigation_bottom_icon_unselected=0x7f06042f;
    public static int navigation_bottom_text_selected=0x7f060432;
    public static int navigation_bottom_text_unselected=0x7f060433;
    public static int navigation_item_background=0x7f060434;
    public static int navigation_item_badge_text=0x7f060437;
    public static int navigation_item_child_background=0x7f060438;
    public static int navigation_item_child_text_selected=0x7f060439;
    public static int navigation_item_child_text_unselected=0x7f06043a;
    public static int navigation_item_icon_selected=0x7f06043b;
    public static int navigation_item_icon_unselected=0x7f06043c;
    public static int navigation_item_text_selected=0x7f06043d;
    public static int navigation_item_text_unselected=0x7f06043e;
    public static int navigation_social_background=0x7f060440;
    public static int navigation_social_icon=0x7f060441;
    public static int navigation_version_background=0x7f060442;
    public static int navigation_version_text=0x7f060443;
    public static int no_access_to_video_button_background=0x7f060444;
    public static int no_access_to_video_button_text=0x7f060445;
    public static int no_access_to_video_text=0x7f060446;
    public static int notifications_channel_divider=0x7f06044a;
    public static int notifications_channel_switch_thumb_selected=0x7f06044c;
    public static int notifications_channel_switch_thumb_unselected=0x7f06044d;
    public static int notifications_channel_text=0x7f06044e;
    public static int notifications_page_background=0x7f060451;
    public static int notifications_page_text=0x7f060452;
    public static int ott_accent_1=0x7f060453;
    public static int ott_accent_2=0x7f060454;
    public static int ott_background_1=0x7f060455;
    public static int ott_background_2=0x7f060456;
    public static int ott_background_3=0x7f060457;
    public static int ott_background_4=0x7f060458;
    public static int ott_text_1=0x7f060459;
    public static int ott_text_2=0x7f06045a;
    public static int search_section_background=0x7f060488;
    public static int search_section_text=0x7f060489;
    public static int teaser_background=0x7f06049b;
    public static int teaser_category=0x7f06049c;
    public static int teaser_description=0x7f06049d;
    public static int teaser_gradient=0x7f06049e;
    public static int teaser_headlines_category=0x7f06049f;
    public static int teaser_headlines_description=0x7f0604a0;
    public static int teaser_headlines_title=0x7f0604a1;
    public static int teaser_pager_indicator_selected=0x7f0604a2;
    public static int teaser_pager_indicator_unselected=0x7f0604a3;
    public static int teaser_title=0x7f0604a4;
    public static int user_field_hint=0x7f0604ae;
    public static int user_field_text=0x7f0604af;
    public static int user_text_selected=0x7f0604b2;
    public static int user_text_unselected=0x7f0604b3;
    private color() {}
  }

  public static final class dimen {
    public static int corner_radius=0x7f0700aa;
    public static int module_title_size=0x7f0703a6;
    public static int toolbar_logo_padding=0x7f07049a;
    private dimen() {}
  }

  public static final class drawable {
    public static int badge_live_background=0x7f080081;
    public static int btn_arrow_circle_right=0x7f080083;
    public static int btn_bg=0x7f080084;
    public static int btn_favorite_item_divider=0x7f080089;
    public static int btn_player_no_access_info_dialog_gradient=0x7f08008a;
    public static int btn_products_group_background=0x7f08008b;
    public static int btn_schedule_date_background=0x7f080090;
    public static int btn_splash=0x7f080091;
    public static int btn_splash_bottom=0x7f080092;
    public static int btn_text_bullet=0x7f080093;
    public static int com_braze_push_small_notification_icon=0x7f0800e0;
    public static int ic_bell_regular=0x7f080171;
    public static int ic_bell_solid=0x7f080172;
    public static int ic_campus_icon=0x7f080179;
    public static int ic_channels=0x7f08017c;
    public static int ic_check_btn=0x7f08017e;
    public static int ic_close_circle=0x7f080184;
    public static int ic_filter_list=0x7f080192;
    public static int ic_home=0x7f0801b3;
    public static int ic_launcher_background=0x7f0801b6;
    public static int ic_launcher_foreground=0x7f0801b7;
    public static int ic_library=0x7f0801b8;
    public static int ic_lock_btn=0x7f0801ba;
    public static int ic_push_notification=0x7f080251;
    public static int ic_schedule=0x7f080255;
    public static int ic_search=0x7f080257;
    public static int ic_triangle_right=0x7f08025c;
    public static int ic_user=0x7f08025e;
    private drawable() {}
  }

  public static final class id {
    public static int addToCalendarContainer=0x7f0a0057;
    public static int addToCalendarIcon=0x7f0a0058;
    public static int addToCalendarText=0x7f0a0059;
    public static int additionalContainer=0x7f0a005b;
    public static int additionalErrorText=0x7f0a005c;
    public static int additionalLoadingProgress=0x7f0a005d;
    public static int additionalRecyclerView=0x7f0a005e;
    public static int additionalSaveButton=0x7f0a005f;
    public static int anchorTopLock=0x7f0a0069;
    public static int backgroundImage=0x7f0a007c;
    public static int badgeLive=0x7f0a0085;
    public static int badgeLock=0x7f0a0086;
    public static int badgeText=0x7f0a0087;
    public static int badges=0x7f0a0088;
    public static int badgesContainer=0x7f0a0089;
    public static int btnBrazeId=0x7f0a00a1;
    public static int btnClose=0x7f0a00a2;
    public static int btnCustomGradient=0x7f0a00a3;
    public static int btnFacebook=0x7f0a00a6;
    public static int btnInstagram=0x7f0a00a7;
    public static int btnNotifications=0x7f0a00a8;
    public static int btnNotificationsText=0x7f0a00a9;
    public static int btnPrivacy=0x7f0a00aa;
    public static int btnPrivacyChoices=0x7f0a00ab;
    public static int btnPrivacyChoicesText=0x7f0a00ac;
    public static int btnPrivacyText=0x7f0a00ad;
    public static int btnProfile=0x7f0a00ae;
    public static int btnProfileText=0x7f0a00af;
    public static int btnSignIn=0x7f0a00b0;
    public static int btnSignInText=0x7f0a00b1;
    public static int btnSignOut=0x7f0a00b2;
    public static int btnSignOutText=0x7f0a00b3;
    public static int btnSubmit=0x7f0a00b4;
    public static int btnSubscribe=0x7f0a00b5;
    public static int btnSubscribeText=0x7f0a00b6;
    public static int btnTerms=0x7f0a00b7;
    public static int btnTermsText=0x7f0a00b8;
    public static int btnTwitter=0x7f0a00b9;
    public static int button=0x7f0a00ba;
    public static int cardView=0x7f0a00ca;
    public static int category=0x7f0a00db;
    public static int chooseButton=0x7f0a00eb;
    public static int container=0x7f0a0154;
    public static int content=0x7f0a0157;
    public static int contentBoxFields=0x7f0a0158;
    public static int date=0x7f0a0170;
    public static int dateContainer=0x7f0a0171;
    public static int dateReset=0x7f0a0172;
    public static int dateValue=0x7f0a0173;
    public static int description=0x7f0a017d;
    public static int email=0x7f0a01a3;
    public static int emailEditText=0x7f0a01a4;
    public static int emailText=0x7f0a01a5;
    public static int emailTitle=0x7f0a01a6;
    public static int errorText=0x7f0a01b1;
    public static int favoritesInfoText=0x7f0a01ec;
    public static int favoritesLabel=0x7f0a01ed;
    public static int field1=0x7f0a01f0;
    public static int field2=0x7f0a01f1;
    public static int field3=0x7f0a01f2;
    public static int fields=0x7f0a01f3;
    public static int forgotPasswordButton=0x7f0a020a;
    public static int groupDescription=0x7f0a0218;
    public static int groupName=0x7f0a0219;
    public static int groupTitle=0x7f0a021a;
    public static int header=0x7f0a022a;
    public static int icBell=0x7f0a0239;
    public static int icon=0x7f0a023a;
    public static int image=0x7f0a0242;
    public static int info=0x7f0a024c;
    public static int infoBox=0x7f0a024d;
    public static int infoBoxBinding=0x7f0a024e;
    public static int infoButton=0x7f0a024f;
    public static int line=0x7f0a0266;
    public static int listView=0x7f0a026d;
    public static int loadingProgress=0x7f0a0275;
    public static int loadingProgressAccount=0x7f0a0276;
    public static int loadingScreen=0x7f0a0277;
    public static int loginBox=0x7f0a0279;
    public static int loginButton=0x7f0a027a;
    public static int loginLabel=0x7f0a027b;
    public static int logo=0x7f0a027c;
    public static int logoutButton=0x7f0a027d;
    public static int memberSinceText=0x7f0a029e;
    public static int memberSinceTitle=0x7f0a029f;
    public static int moreInfo=0x7f0a02ab;
    public static int openEmailButton=0x7f0a0320;
    public static int packages=0x7f0a0336;
    public static int packagesScrollView=0x7f0a0337;
    public static int pageIcon=0x7f0a0339;
    public static int pageTitle=0x7f0a033a;
    public static int passwordConfirmationEditText=0x7f0a0340;
    public static int passwordEditText=0x7f0a0341;
    public static int pastEvents=0x7f0a0343;
    public static int pastEventsContainer=0x7f0a0344;
    public static int paymentFlowStep1=0x7f0a0348;
    public static int paymentFlowStep2=0x7f0a0349;
    public static int paymentFlowStep3=0x7f0a034a;
    public static int paymentFlowStep4=0x7f0a034b;
    public static int paymentFlowStepCircle1=0x7f0a034c;
    public static int paymentFlowStepCircle2=0x7f0a034d;
    public static int paymentFlowStepCircle3=0x7f0a034e;
    public static int paymentFlowStepCircle4=0x7f0a034f;
    public static int paymentFlowStepLine1=0x7f0a0350;
    public static int paymentFlowStepLine2=0x7f0a0351;
    public static int paymentFlowStepLine3=0x7f0a0352;
    public static int paymentFlowSteps=0x7f0a0353;
    public static int playerContainer=0x7f0a035b;
    public static int playerOverlayContainer=0x7f0a035c;
    public static int playerPrepareDelayLoadingContainer=0x7f0a035d;
    public static int previewImage=0x7f0a0366;
    public static int previewPlay=0x7f0a0367;
    public static int previewStartsIn=0x7f0a0368;
    public static int previewTitle=0x7f0a0369;
    public static int price=0x7f0a036a;
    public static int pricePeriod=0x7f0a036d;
    public static int priceValue=0x7f0a036e;
    public static int productsButton=0x7f0a0372;
    public static int productsRecyclerView=0x7f0a0373;
    public static int progressBar=0x7f0a0374;
    public static int receiveEmail=0x7f0a037e;
    public static int recyclerView=0x7f0a0380;
    public static int registerBox=0x7f0a0382;
    public static int registerButton=0x7f0a0383;
    public static int registerContainer=0x7f0a0384;
    public static int registerLabel=0x7f0a0385;
    public static int requestButton=0x7f0a038d;
    public static int requiredText=0x7f0a038e;
    public static int resendEmailButton=0x7f0a038f;
    public static int resetButton=0x7f0a0390;
    public static int restoreButton=0x7f0a0391;
    public static int schoolEdit=0x7f0a03a4;
    public static int schoolFilterContainer=0x7f0a03a5;
    public static int schoolFilterReset=0x7f0a03a6;
    public static int schoolFilterSelected=0x7f0a03a7;
    public static int schoolItems=0x7f0a03a8;
    public static int schoolText=0x7f0a03a9;
    public static int schoolTitle=0x7f0a03aa;
    public static int scrollView=0x7f0a03af;
    public static int searchView=0x7f0a03b1;
    public static int sessionContainer=0x7f0a03c4;
    public static int sessionDate=0x7f0a03c5;
    public static int sessionDeleteAllButton=0x7f0a03c6;
    public static int sessionDeleteButton=0x7f0a03c7;
    public static int sessionDevice=0x7f0a03c8;
    public static int sessionDivider=0x7f0a03c9;
    public static int sessionError=0x7f0a03ca;
    public static int sessionItemsContainer=0x7f0a03cb;
    public static int sessionOS=0x7f0a03cc;
    public static int sessionTitle=0x7f0a03cd;
    public static int socialContainer=0x7f0a03e6;
    public static int sportEdit=0x7f0a03f2;
    public static int sportFilterContainer=0x7f0a03f3;
    public static int sportFilterReset=0x7f0a03f4;
    public static int sportFilterSelected=0x7f0a03f5;
    public static int sportItems=0x7f0a03f6;
    public static int sportText=0x7f0a03f7;
    public static int sportTitle=0x7f0a03f8;
    public static int subscriptions=0x7f0a0418;
    public static int subscriptionsDivider=0x7f0a0419;
    public static int subscriptionsTitle=0x7f0a041a;
    public static int switcher=0x7f0a0425;
    public static int tabLayout=0x7f0a0426;
    public static int teamGuestLogo=0x7f0a043c;
    public static int teamGuestName=0x7f0a043d;
    public static int teamHomeLogo=0x7f0a043e;
    public static int teamHomeName=0x7f0a043f;
    public static int text=0x7f0a0441;
    public static int textWithLinks=0x7f0a044b;
    public static int time=0x7f0a0457;
    public static int title=0x7f0a0459;
    public static int titleIndicator=0x7f0a045c;
    public static int toolbarLayout=0x7f0a0464;
    public static int txtTitle=0x7f0a0480;
    public static int upcoming=0x7f0a0485;
    public static int viewPager=0x7f0a048e;
    public static int webView=0x7f0a049d;
    private id() {}
  }

  public static final class layout {
    public static int btn_badge_free=0x7f0d0046;
    public static int btn_badge_free_small=0x7f0d0047;
    public static int btn_badge_live=0x7f0d0048;
    public static int btn_badge_pay=0x7f0d0049;
    public static int btn_badge_pay_small=0x7f0d004a;
    public static int btn_campus_access_dialog=0x7f0d004b;
    public static int btn_favorite_item=0x7f0d004c;
    public static int btn_favorite_selection_dialog=0x7f0d004d;
    public static int btn_favorite_selection_item=0x7f0d004e;
    public static int btn_grid_item=0x7f0d004f;
    public static int btn_ketch_consent=0x7f0d0050;
    public static int btn_login=0x7f0d0051;
    public static int btn_payment_flow_steps=0x7f0d0052;
    public static int btn_player=0x7f0d0053;
    public static int btn_player_no_access=0x7f0d0054;
    public static int btn_player_no_access_bullet_text=0x7f0d0055;
    public static int btn_player_no_access_info_dialog=0x7f0d0056;
    public static int btn_player_page_tab_item=0x7f0d0057;
    public static int btn_player_preview_overlay=0x7f0d0058;
    public static int btn_products=0x7f0d0059;
    public static int btn_products_group_item=0x7f0d005a;
    public static int btn_products_info=0x7f0d005b;
    public static int btn_products_item=0x7f0d005c;
    public static int btn_products_spinner=0x7f0d005d;
    public static int btn_products_spinner_item=0x7f0d005e;
    public static int btn_profile=0x7f0d005f;
    public static int btn_profile_subscription_empty=0x7f0d0060;
    public static int btn_profile_subscription_item=0x7f0d0061;
    public static int btn_register=0x7f0d0062;
    public static int btn_reset_password=0x7f0d0063;
    public static int btn_reset_password_request=0x7f0d0064;
    public static int btn_reset_password_request_success=0x7f0d0065;
    public static int btn_schedule_add_to_calendar=0x7f0d0066;
    public static int btn_schedule_filter=0x7f0d0067;
    public static int btn_schedule_school_filter=0x7f0d0068;
    public static int btn_schedule_sport_filter=0x7f0d0069;
    public static int btn_search_page=0x7f0d006a;
    public static int btn_splash=0x7f0d006b;
    public static int btn_teaser_item=0x7f0d006c;
    public static int btn_upcoming_live_item=0x7f0d006d;
    public static int btn_user=0x7f0d006e;
    public static int btn_user_session_item=0x7f0d006f;
    public static int btn_video_item=0x7f0d0070;
    public static int btn_video_item_vertical=0x7f0d0071;
    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher=0x7f0f0000;
    public static int ic_launcher_foreground=0x7f0f0001;
    public static int ic_launcher_round=0x7f0f0002;
    private mipmap() {}
  }

  public static final class string {
    public static int app_name=0x7f120021;
    public static int appsflyer_id=0x7f120023;
    public static int braze_migration_bearer=0x7f120047;
    public static int btn_product_description=0x7f120048;
    public static int choose_a_pass=0x7f120085;
    public static int com_braze_api_key=0x7f12008d;
    public static int com_braze_custom_endpoint=0x7f12008e;
    public static int com_braze_firebase_cloud_messaging_sender_id=0x7f120091;
    public static int com_google_firebase_crashlytics_mapping_file_id=0x7f12008b;
    public static int com_google_firebase_crashlytics_version_control_info=0x7f12008c;
    public static int complete_payment=0x7f1200ab;
    public static int default_web_client_id=0x7f1200b6;
    public static int favorites=0x7f120102;
    public static int fb_app_id=0x7f120103;
    public static int fb_authority=0x7f120104;
    public static int fb_client_token=0x7f120105;
    public static int fb_login_protocol_scheme=0x7f120106;
    public static int fcm_sender_id=0x7f120108;
    public static int firebase_database_url=0x7f12010a;
    public static int fox_api_key=0x7f120111;
    public static int fox_base_url=0x7f120112;
    public static int gcm_defaultSenderId=0x7f120116;
    public static int get_access_to_this_video=0x7f120117;
    public static int google_api_key=0x7f120119;
    public static int google_app_id=0x7f12011a;
    public static int google_crash_reporting_api_key=0x7f12011b;
    public static int google_storage_bucket=0x7f12011c;
    public static int piwik_id=0x7f120210;
    public static int player_cast_id=0x7f120211;
    public static int player_licence_domain=0x7f120212;
    public static int player_licence_key=0x7f120213;
    public static int player_page_epg=0x7f120214;
    public static int player_page_events=0x7f120215;
    public static int player_page_library=0x7f120216;
    public static int project_id=0x7f12021c;
    public static int recaptcha_key=0x7f120223;
    public static int search_section_title_live=0x7f12022e;
    public static int search_section_title_vod=0x7f12022f;
    public static int video_description_less=0x7f12025e;
    public static int video_description_more=0x7f12025f;
    private string() {}
  }

  public static final class style {
    public static int Theme_AppCompat_Translucent=0x7f130371;
    private style() {}
  }

  public static final class xml {
    public static int backup_rules=0x7f150000;
    public static int data_extraction_rules=0x7f150002;
    public static int network_security_config=0x7f150008;
    private xml() {}
  }
}
