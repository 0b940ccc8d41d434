package com.valroto.android.foxkit.common;

public final class R {
  private R() {}

  public static final class anim {
    public static int fragment_fast_out_extra_slow_in = 2130837532;

    private anim() {
    }
  }

  public static final class attr {
    public static int alpha = 2130773407;

    public static int font = 2130773418;

    public static int fontProviderAuthority = 2130773410;

    public static int fontProviderCerts = 2130773414;

    public static int fontProviderFetchStrategy = 2130773415;

    public static int fontProviderFetchTimeout = 2130773416;

    public static int fontProviderPackage = 2130773411;

    public static int fontProviderQuery = 2130773412;

    public static int fontProviderSystemFontFamily = 2130773403;

    public static int fontStyle = 2130773417;

    public static int fontVariationSettings = 2130772877;

    public static int fontWeight = 2130773419;

    public static int nestedScrollViewStyle = 2130773404;

    public static int queryPatterns = 2130773405;

    public static int shortcutMatchRequired = 2130773406;

    public static int ttcIndex = 2130773420;

    private attr() {
    }
  }

  public static final class bool {
    public static int enable_system_alarm_service_default = 2131034118;

    public static int enable_system_foreground_service_default = 2131034119;

    public static int enable_system_job_service_default = 2131034120;

    public static int isTablet = 2131034121;

    public static int workmanager_test_configuration = 2131034132;

    private bool() {
    }
  }

  public static final class color {
    public static int androidx_core_ripple_material_light = 2131099675;

    public static int androidx_core_secondary_text_default_material_light = 2131099676;

    public static int notification_action_color_filter = 2131100743;

    public static int notification_icon_bg_color = 2131100744;

    public static int ripple_material_light = 2131100792;

    public static int secondary_text_default_material_light = 2131100811;

    private color() {
    }
  }

  public static final class dimen {
    public static int compat_button_inset_horizontal_material = 2131165347;

    public static int compat_button_inset_vertical_material = 2131165348;

    public static int compat_button_padding_horizontal_material = 2131165349;

    public static int compat_button_padding_vertical_material = 2131165350;

    public static int compat_control_corner_material = 2131165351;

    public static int compat_notification_large_icon_max_height = 2131165352;

    public static int compat_notification_large_icon_max_width = 2131165353;

    public static int notification_action_icon_size = 2131166341;

    public static int notification_action_text_size = 2131166342;

    public static int notification_big_circle_margin = 2131166343;

    public static int notification_content_margin_start = 2131166344;

    public static int notification_large_icon_height = 2131166345;

    public static int notification_large_icon_width = 2131166346;

    public static int notification_main_column_padding_top = 2131166347;

    public static int notification_media_narrow_margin = 2131166348;

    public static int notification_right_icon_size = 2131166349;

    public static int notification_right_side_padding_top = 2131166350;

    public static int notification_small_icon_background_padding = 2131166351;

    public static int notification_small_icon_size_as_large = 2131166352;

    public static int notification_subtext_size = 2131166353;

    public static int notification_top_pad = 2131166354;

    public static int notification_top_pad_large_text = 2131166355;

    private dimen() {
    }
  }

  public static final class drawable {
    public static int notification_action_background = 2131231434;

    public static int notification_bg = 2131231435;

    public static int notification_bg_low = 2131231436;

    public static int notification_bg_low_normal = 2131231437;

    public static int notification_bg_low_pressed = 2131231438;

    public static int notification_bg_normal = 2131231439;

    public static int notification_bg_normal_pressed = 2131231440;

    public static int notification_icon_background = 2131231441;

    public static int notification_template_icon_bg = 2131231443;

    public static int notification_template_icon_low_bg = 2131231444;

    public static int notification_tile_bg = 2131231445;

    public static int notify_panel_notification_icon_bg = 2131231446;

    private drawable() {
    }
  }

  public static final class id {
    public static int accessibility_action_clickable_span = 2131361813;

    public static int accessibility_custom_action_0 = 2131361814;

    public static int accessibility_custom_action_1 = 2131361815;

    public static int accessibility_custom_action_10 = 2131361816;

    public static int accessibility_custom_action_11 = 2131361817;

    public static int accessibility_custom_action_12 = 2131361818;

    public static int accessibility_custom_action_13 = 2131361819;

    public static int accessibility_custom_action_14 = 2131361820;

    public static int accessibility_custom_action_15 = 2131361821;

    public static int accessibility_custom_action_16 = 2131361822;

    public static int accessibility_custom_action_17 = 2131361823;

    public static int accessibility_custom_action_18 = 2131361824;

    public static int accessibility_custom_action_19 = 2131361825;

    public static int accessibility_custom_action_2 = 2131361826;

    public static int accessibility_custom_action_20 = 2131361827;

    public static int accessibility_custom_action_21 = 2131361828;

    public static int accessibility_custom_action_22 = 2131361829;

    public static int accessibility_custom_action_23 = 2131361830;

    public static int accessibility_custom_action_24 = 2131361831;

    public static int accessibility_custom_action_25 = 2131361832;

    public static int accessibility_custom_action_26 = 2131361833;

    public static int accessibility_custom_action_27 = 2131361834;

    public static int accessibility_custom_action_28 = 2131361835;

    public static int accessibility_custom_action_29 = 2131361836;

    public static int accessibility_custom_action_3 = 2131361837;

    public static int accessibility_custom_action_30 = 2131361838;

    public static int accessibility_custom_action_31 = 2131361839;

    public static int accessibility_custom_action_4 = 2131361840;

    public static int accessibility_custom_action_5 = 2131361841;

    public static int accessibility_custom_action_6 = 2131361842;

    public static int accessibility_custom_action_7 = 2131361843;

    public static int accessibility_custom_action_8 = 2131361844;

    public static int accessibility_custom_action_9 = 2131361845;

    public static int action_container = 2131361857;

    public static int action_divider = 2131361859;

    public static int action_image = 2131361860;

    public static int action_text = 2131361866;

    public static int actions = 2131361867;

    public static int async = 2131361906;

    public static int blocking = 2131361937;

    public static int chronometer = 2131362029;

    public static int dialog_button = 2131362180;

    public static int forever = 2131362313;

    public static int fragment_container_view_tag = 2131362316;

    public static int icon = 2131362362;

    public static int icon_group = 2131362364;

    public static int info = 2131362380;

    public static int italic = 2131362388;

    public static int line1 = 2131362407;

    public static int line3 = 2131362408;

    public static int normal = 2131362580;

    public static int notification_background = 2131362582;

    public static int notification_main_column = 2131362583;

    public static int notification_main_column_container = 2131362584;

    public static int right_icon = 2131362713;

    public static int right_side = 2131362714;

    public static int tag_accessibility_actions = 2131362857;

    public static int tag_accessibility_clickable_spans = 2131362858;

    public static int tag_accessibility_heading = 2131362859;

    public static int tag_accessibility_pane_title = 2131362860;

    public static int tag_on_apply_window_listener = 2131362862;

    public static int tag_on_receive_content_listener = 2131362863;

    public static int tag_on_receive_content_mime_types = 2131362864;

    public static int tag_screen_reader_focusable = 2131362865;

    public static int tag_state_description = 2131362866;

    public static int tag_transition_group = 2131362868;

    public static int tag_unhandled_key_event_manager = 2131362869;

    public static int tag_unhandled_key_listeners = 2131362870;

    public static int tag_window_insets_animation_callback = 2131362871;

    public static int text = 2131362881;

    public static int text2 = 2131362882;

    public static int time = 2131362903;

    public static int title = 2131362905;

    public static int visible_removing_fragment_view_tag = 2131362967;

    private id() {
    }
  }

  public static final class integer {
    public static int status_bar_notification_info_maxnum = 2131427409;

    private integer() {
    }
  }

  public static final class layout {
    public static int custom_dialog = 2131558540;

    public static int notification_action = 2131558681;

    public static int notification_action_tombstone = 2131558682;

    public static int notification_template_custom_big = 2131558689;

    public static int notification_template_icon_group = 2131558690;

    public static int notification_template_part_chronometer = 2131558694;

    public static int notification_template_part_time = 2131558695;

    private layout() {
    }
  }

  public static final class string {
    public static int androidx_startup = 2131886112;

    public static int app_name = 2131886113;

    public static int status_bar_notification_info_overflow = 2131886660;

    private string() {
    }
  }

  public static final class style {
    public static int TextAppearance_Compat_Notification = 2131952358;

    public static int TextAppearance_Compat_Notification_Info = 2131952359;

    public static int TextAppearance_Compat_Notification_Line2 = 2131952361;

    public static int TextAppearance_Compat_Notification_Time = 2131952364;

    public static int TextAppearance_Compat_Notification_Title = 2131952366;

    public static int Widget_Compat_NotificationActionContainer = 2131952784;

    public static int Widget_Compat_NotificationActionText = 2131952785;

    private style() {
    }
  }

  public static final class styleable {
    public static int[] Capability;

    /**
     * <p>This symbol is the offset where the {@link com.valroto.android.foxkit.common.R.attr#queryPatterns}
     * attribute's value can be found in the {@link #Capability} array.
     *
     * @attr name com.valroto.android.foxkit.common:queryPatterns
     */
    public static int Capability_queryPatterns = 0;

    /**
     * <p>This symbol is the offset where the {@link com.valroto.android.foxkit.common.R.attr#shortcutMatchRequired}
     * attribute's value can be found in the {@link #Capability} array.
     *
     * @attr name com.valroto.android.foxkit.common:shortcutMatchRequired
     */
    public static int Capability_shortcutMatchRequired = 1;

    public static int[] ColorStateListItem;

    /**
     * <p>This symbol is the offset where the {@link com.valroto.android.foxkit.common.R.attr#alpha}
     * attribute's value can be found in the {@link #ColorStateListItem} array.
     *
     * @attr name com.valroto.android.foxkit.common:alpha
     */
    public static int ColorStateListItem_alpha = 2;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#alpha}
     * attribute's value can be found in the {@link #ColorStateListItem} array.
     *
     * @attr name android:alpha
     */
    public static int ColorStateListItem_android_alpha = 1;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#color}
     * attribute's value can be found in the {@link #ColorStateListItem} array.
     *
     * @attr name android:color
     */
    public static int ColorStateListItem_android_color = 0;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#lStar}
     * attribute's value can be found in the {@link #ColorStateListItem} array.
     *
     * @attr name android:lStar
     */
    public static int ColorStateListItem_android_lStar = 4;

    /**
     * <p>This symbol is the offset where the <code>lStar</code>
     * attribute's value can be found in the {@link #ColorStateListItem} array.
     *
     * @attr name com.valroto.android.foxkit.common:lStar
     */
    public static int ColorStateListItem_lStar = 3;

    public static int[] FontFamily;

    /**
     * <p>This symbol is the offset where the {@link com.valroto.android.foxkit.common.R.attr#fontProviderAuthority}
     * attribute's value can be found in the {@link #FontFamily} array.
     *
     * @attr name com.valroto.android.foxkit.common:fontProviderAuthority
     */
    public static int FontFamily_fontProviderAuthority = 1;

    /**
     * <p>This symbol is the offset where the {@link com.valroto.android.foxkit.common.R.attr#fontProviderCerts}
     * attribute's value can be found in the {@link #FontFamily} array.
     *
     * @attr name com.valroto.android.foxkit.common:fontProviderCerts
     */
    public static int FontFamily_fontProviderCerts = 5;

    /**
     * <p>This symbol is the offset where the <code>fontProviderFallbackQuery</code>
     * attribute's value can be found in the {@link #FontFamily} array.
     *
     * @attr name com.valroto.android.foxkit.common:fontProviderFallbackQuery
     */
    public static int FontFamily_fontProviderFallbackQuery = 4;

    /**
     * <p>This symbol is the offset where the {@link com.valroto.android.foxkit.common.R.attr#fontProviderFetchStrategy}
     * attribute's value can be found in the {@link #FontFamily} array.
     *
     * @attr name com.valroto.android.foxkit.common:fontProviderFetchStrategy
     */
    public static int FontFamily_fontProviderFetchStrategy = 6;

    /**
     * <p>This symbol is the offset where the {@link com.valroto.android.foxkit.common.R.attr#fontProviderFetchTimeout}
     * attribute's value can be found in the {@link #FontFamily} array.
     *
     * @attr name com.valroto.android.foxkit.common:fontProviderFetchTimeout
     */
    public static int FontFamily_fontProviderFetchTimeout = 7;

    /**
     * <p>This symbol is the offset where the {@link com.valroto.android.foxkit.common.R.attr#fontProviderPackage}
     * attribute's value can be found in the {@link #FontFamily} array.
     *
     * @attr name com.valroto.android.foxkit.common:fontProviderPackage
     */
    public static int FontFamily_fontProviderPackage = 2;

    /**
     * <p>This symbol is the offset where the {@link com.valroto.android.foxkit.common.R.attr#fontProviderQuery}
     * attribute's value can be found in the {@link #FontFamily} array.
     *
     * @attr name com.valroto.android.foxkit.common:fontProviderQuery
     */
    public static int FontFamily_fontProviderQuery = 3;

    /**
     * <p>This symbol is the offset where the {@link com.valroto.android.foxkit.common.R.attr#fontProviderSystemFontFamily}
     * attribute's value can be found in the {@link #FontFamily} array.
     *
     * @attr name com.valroto.android.foxkit.common:fontProviderSystemFontFamily
     */
    public static int FontFamily_fontProviderSystemFontFamily = 0;

    public static int[] FontFamilyFont;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#font}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     *
     * @attr name android:font
     */
    public static int FontFamilyFont_android_font = 0;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#fontStyle}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     *
     * @attr name android:fontStyle
     */
    public static int FontFamilyFont_android_fontStyle = 2;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#fontVariationSettings}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     *
     * @attr name android:fontVariationSettings
     */
    public static int FontFamilyFont_android_fontVariationSettings = 4;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#fontWeight}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     *
     * @attr name android:fontWeight
     */
    public static int FontFamilyFont_android_fontWeight = 1;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#ttcIndex}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     *
     * @attr name android:ttcIndex
     */
    public static int FontFamilyFont_android_ttcIndex = 3;

    /**
     * <p>This symbol is the offset where the {@link com.valroto.android.foxkit.common.R.attr#font}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     *
     * @attr name com.valroto.android.foxkit.common:font
     */
    public static int FontFamilyFont_font = 7;

    /**
     * <p>This symbol is the offset where the {@link com.valroto.android.foxkit.common.R.attr#fontStyle}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     *
     * @attr name com.valroto.android.foxkit.common:fontStyle
     */
    public static int FontFamilyFont_fontStyle = 6;

    /**
     * <p>This symbol is the offset where the {@link com.valroto.android.foxkit.common.R.attr#fontVariationSettings}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     *
     * @attr name com.valroto.android.foxkit.common:fontVariationSettings
     */
    public static int FontFamilyFont_fontVariationSettings = 5;

    /**
     * <p>This symbol is the offset where the {@link com.valroto.android.foxkit.common.R.attr#fontWeight}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     *
     * @attr name com.valroto.android.foxkit.common:fontWeight
     */
    public static int FontFamilyFont_fontWeight = 8;

    /**
     * <p>This symbol is the offset where the {@link com.valroto.android.foxkit.common.R.attr#ttcIndex}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     *
     * @attr name com.valroto.android.foxkit.common:ttcIndex
     */
    public static int FontFamilyFont_ttcIndex = 9;

    public static int[] Fragment;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#id}
     * attribute's value can be found in the {@link #Fragment} array.
     *
     * @attr name android:id
     */
    public static int Fragment_android_id = 1;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#name}
     * attribute's value can be found in the {@link #Fragment} array.
     *
     * @attr name android:name
     */
    public static int Fragment_android_name = 0;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#tag}
     * attribute's value can be found in the {@link #Fragment} array.
     *
     * @attr name android:tag
     */
    public static int Fragment_android_tag = 2;

    public static int[] FragmentContainerView;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#name}
     * attribute's value can be found in the {@link #FragmentContainerView} array.
     *
     * @attr name android:name
     */
    public static int FragmentContainerView_android_name = 0;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#tag}
     * attribute's value can be found in the {@link #FragmentContainerView} array.
     *
     * @attr name android:tag
     */
    public static int FragmentContainerView_android_tag = 1;

    public static int[] GradientColor;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#centerColor}
     * attribute's value can be found in the {@link #GradientColor} array.
     *
     * @attr name android:centerColor
     */
    public static int GradientColor_android_centerColor = 7;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#centerX}
     * attribute's value can be found in the {@link #GradientColor} array.
     *
     * @attr name android:centerX
     */
    public static int GradientColor_android_centerX = 3;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#centerY}
     * attribute's value can be found in the {@link #GradientColor} array.
     *
     * @attr name android:centerY
     */
    public static int GradientColor_android_centerY = 4;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#endColor}
     * attribute's value can be found in the {@link #GradientColor} array.
     *
     * @attr name android:endColor
     */
    public static int GradientColor_android_endColor = 1;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#endX}
     * attribute's value can be found in the {@link #GradientColor} array.
     *
     * @attr name android:endX
     */
    public static int GradientColor_android_endX = 10;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#endY}
     * attribute's value can be found in the {@link #GradientColor} array.
     *
     * @attr name android:endY
     */
    public static int GradientColor_android_endY = 11;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#gradientRadius}
     * attribute's value can be found in the {@link #GradientColor} array.
     *
     * @attr name android:gradientRadius
     */
    public static int GradientColor_android_gradientRadius = 5;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#startColor}
     * attribute's value can be found in the {@link #GradientColor} array.
     *
     * @attr name android:startColor
     */
    public static int GradientColor_android_startColor = 0;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#startX}
     * attribute's value can be found in the {@link #GradientColor} array.
     *
     * @attr name android:startX
     */
    public static int GradientColor_android_startX = 8;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#startY}
     * attribute's value can be found in the {@link #GradientColor} array.
     *
     * @attr name android:startY
     */
    public static int GradientColor_android_startY = 9;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#tileMode}
     * attribute's value can be found in the {@link #GradientColor} array.
     *
     * @attr name android:tileMode
     */
    public static int GradientColor_android_tileMode = 6;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#type}
     * attribute's value can be found in the {@link #GradientColor} array.
     *
     * @attr name android:type
     */
    public static int GradientColor_android_type = 2;

    public static int[] GradientColorItem;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#color}
     * attribute's value can be found in the {@link #GradientColorItem} array.
     *
     * @attr name android:color
     */
    public static int GradientColorItem_android_color = 0;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#offset}
     * attribute's value can be found in the {@link #GradientColorItem} array.
     *
     * @attr name android:offset
     */
    public static int GradientColorItem_android_offset = 1;

    static {
      Capability = new int[] {
        com.valroto.android.foxkit.common.R.attr.queryPatterns,
        com.valroto.android.foxkit.common.R.attr.shortcutMatchRequired
      };
      ColorStateListItem = new int[] {
        0x010101a5, 0x0101031f, com.valroto.android.foxkit.common.R.attr.alpha,
        0x7f0105a0, 0x7f0105a1
      };
      FontFamily = new int[] {
        com.valroto.android.foxkit.common.R.attr.fontProviderSystemFontFamily,
        com.valroto.android.foxkit.common.R.attr.fontProviderAuthority,
        com.valroto.android.foxkit.common.R.attr.fontProviderPackage,
        com.valroto.android.foxkit.common.R.attr.fontProviderQuery,
        0x7f0105a5, com.valroto.android.foxkit.common.R.attr.fontProviderCerts,
        com.valroto.android.foxkit.common.R.attr.fontProviderFetchStrategy,
        com.valroto.android.foxkit.common.R.attr.fontProviderFetchTimeout
      };
      FontFamilyFont = new int[] {
        0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570,
        com.valroto.android.foxkit.common.R.attr.fontVariationSettings,
        com.valroto.android.foxkit.common.R.attr.fontStyle,
        com.valroto.android.foxkit.common.R.attr.font,
        com.valroto.android.foxkit.common.R.attr.fontWeight,
        com.valroto.android.foxkit.common.R.attr.ttcIndex
      };
      Fragment = new int[] {
        0x01010003, 0x010100d0, 0x010100d1
      };
      FragmentContainerView = new int[] {
        0x01010003, 0x010100d1
      };
      GradientColor = new int[] {
        0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3,
        0x010101a4, 0x01010201, 0x0101020b, 0x01010510, 0x01010511,
        0x01010512, 0x01010513
      };
      GradientColorItem = new int[] {
        0x010101a5, 0x01010514
      };
    }

    private styleable() {
    }
  }
}
