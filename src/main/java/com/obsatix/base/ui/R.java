package com.obsatix.base.ui;

public final class R {
    public static final class attr {
        public static final int auto_cycle = 2130771972;
        public static final int indicator_visibility = 2130771971;
        public static final int isRoundCorner = 2130771970;
        public static final int padding_bottom = 2130771988;
        public static final int padding_left = 2130771985;
        public static final int padding_right = 2130771986;
        public static final int padding_top = 2130771987;
        public static final int pager_animation = 2130771973;
        public static final int pager_animation_span = 2130771974;
        public static final int roundH = 2130771969;
        public static final int roundW = 2130771968;
        public static final int selected_color = 2130771977;
        public static final int selected_drawable = 2130771979;
        public static final int selected_height = 2130771982;
        public static final int selected_padding_bottom = 2130771992;
        public static final int selected_padding_left = 2130771989;
        public static final int selected_padding_right = 2130771990;
        public static final int selected_padding_top = 2130771991;
        public static final int selected_width = 2130771981;
        public static final int shape = 2130771976;
        public static final int unselected_color = 2130771978;
        public static final int unselected_drawable = 2130771980;
        public static final int unselected_height = 2130771984;
        public static final int unselected_padding_bottom = 2130771996;
        public static final int unselected_padding_left = 2130771993;
        public static final int unselected_padding_right = 2130771994;
        public static final int unselected_padding_top = 2130771995;
        public static final int unselected_width = 2130771983;
        public static final int visibility = 2130771975;
        public static final int PagerIndicatorStyle = 2130771998;
        public static final int SliderStyle = 2130771997;
    }

    public static final class color {
        public static final int base_black = 2131361792;
        public static final int base_blue_smallassistant = 2131361796;
        public static final int base_gray_1 = 2131361794;
        public static final int base_gray_2 = 2131361795;
        public static final int base_green_smallassistant = 2131361797;
        public static final int base_white = 2131361793;
        public static final int bg_color = 2131361798;
        public static final int contents_text = 2131361799;
        public static final int encode_view = 2131361800;
        public static final int grgray = 2131361824;
        public static final int header = 2131361823;
        public static final int help_button_view = 2131361801;
        public static final int help_view = 2131361802;
        public static final int possible_result_points = 2131361803;
        public static final int result_image_border = 2131361804;
        public static final int result_minor_text = 2131361805;
        public static final int result_points = 2131361806;
        public static final int result_text = 2131361807;
        public static final int result_view = 2131361808;
        public static final int sbc_header_text = 2131361809;
        public static final int sbc_header_view = 2131361810;
        public static final int sbc_layout_view = 2131361812;
        public static final int sbc_list_item = 2131361811;
        public static final int sbc_page_number_text = 2131361813;
        public static final int sbc_snippet_text = 2131361814;
        public static final int share_text = 2131361815;
        public static final int share_view = 2131361816;
        public static final int status_text = 2131361818;
        public static final int status_view = 2131361817;
        public static final int transparent = 2131361819;
        public static final int viewfinder_frame = 2131361820;
        public static final int viewfinder_laser = 2131361821;
        public static final int viewfinder_mask = 2131361822;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131427328;
        public static final int activity_vertical_margin = 2131427329;
    }

    public static final class drawable {
        public static final int back = 2130837511;
        public static final int base_button_normal_shape_sa = 2130837512;
        public static final int base_button_press_shape_sa = 2130837513;
        public static final int base_button_selector_sa = 2130837514;
        public static final int bird = 2130837515;
        public static final int dotted_line_gray_shape = 2130837533;
        public static final int feedback_item_press_shape = 2130837541;
        public static final int feedback_item_selector = 2130837542;
        public static final int feedback_item_shape = 2130837543;
        public static final int feedback_submit_disable_shape = 2130837544;
        public static final int ic_launcher = 2130837559;
        public static final int ic_pulltorefresh_arrow = 2130837560;
        public static final int indicator_corner_bg = 2130837564;
        public static final int item_btn_selector = 2130837565;
        public static final int item_shape = 2130837566;
        public static final int item_shape_press = 2130837567;
        public static final int obsatix_logo = 2130837586;
        public static final int obsatix_logo_black = 2130837587;
        public static final int obsatix_logo_gray_tran = 2130837588;
        public static final int rep_img = 2130837602;
        public static final int repeat_bg_gray = 2130837604;
    }

    public static final class id {
        public static final int Accordion = 2131492878;
        public static final int Background2Foreground = 2131492879;
        public static final int CubeIn = 2131492880;
        public static final int Default = 2131492881;
        public static final int DepthPage = 2131492882;
        public static final int Fade = 2131492883;
        public static final int FlipHorizontal = 2131492884;
        public static final int FlipPage = 2131492885;
        public static final int Foreground2Background = 2131492886;
        public static final int RotateDown = 2131492887;
        public static final int RotateUp = 2131492888;
        public static final int Stack = 2131492889;
        public static final int Tablet = 2131492890;
        public static final int ZoomIn = 2131492891;
        public static final int ZoomOut = 2131492892;
        public static final int ZoomOutSlide = 2131492893;
        public static final int auto_focus = 2131492864;
        public static final int base_action_view_root = 2131493347;
        public static final int behind_layer = 2131493340;
        public static final int btn_cancel = 2131492929;
        public static final int btn_cancel_scan = 2131492933;
        public static final int btn_goback = 2131492932;
        public static final int btn_pick_photo = 2131492928;
        public static final int btn_take_photo = 2131492927;
        public static final int click_event_trigger = 2131493341;
        public static final int click_layer = 2131493339;
        public static final int content_layer = 2131493338;
        public static final int custom_actionbar_1_back = 2131492951;
        public static final int custom_actionbar_1_title = 2131492952;
        public static final int daimajia_indicator_wrapper = 2131493011;
        public static final int daimajia_slider_image = 2131493101;
        public static final int daimajia_slider_viewpager = 2131493138;
        public static final int decode = 2131492865;
        public static final int decode_failed = 2131492866;
        public static final int decode_succeeded = 2131492867;
        public static final int default_bottom_left_indicator = 2131493141;
        public static final int default_bottom_right_indicator = 2131493140;
        public static final int default_center_bottom_indicator = 2131493139;
        public static final int default_center_top_indicator = 2131493142;
        public static final int default_center_top_left_indicator = 2131493144;
        public static final int default_center_top_right_indicator = 2131493143;
        public static final int description = 2131493104;
        public static final int description_layout = 2131493103;
        public static final int encode_failed = 2131492868;
        public static final int encode_succeeded = 2131492869;
        public static final int feecback_progress = 2131492975;
        public static final int feedback_content = 2131492965;
        public static final int feedback_item_expand = 2131492969;
        public static final int feedback_item_text = 2131492968;
        public static final int feedback_key_group = 2131492973;
        public static final int feedback_main_layout = 2131492970;
        public static final int feedback_question_description = 2131492972;
        public static final int feedback_question_title = 2131492971;
        public static final int feedback_radio = 2131492967;
        public static final int feedback_radio_container = 2131492966;
        public static final int feedback_submit = 2131492974;
        public static final int front_layer = 2131493337;
        public static final int invisible = 2131492876;
        public static final int launch_product_query = 2131492870;
        public static final int loading_bar = 2131493102;
        public static final int oval = 2131492894;
        public static final int pop_layout = 2131492924;
        public static final int preview_view = 2131492930;
        public static final int quit = 2131492871;
        public static final int rect = 2131492895;
        public static final int restart_preview = 2131492872;
        public static final int return_scan_result = 2131492873;
        public static final int scroll_container = 2131493342;
        public static final int search_book_contents_failed = 2131492874;
        public static final int search_book_contents_succeeded = 2131492875;
        public static final int textView1 = 2131492925;
        public static final int textView2 = 2131492926;
        public static final int viewfinder_view = 2131492931;
        public static final int visible = 2131492877;
        public static final int xlistview_footer_content = 2131493326;
        public static final int xlistview_footer_hint_ready = 2131493329;
        public static final int xlistview_footer_hint_textview = 2131493330;
        public static final int xlistview_footer_load = 2131493327;
        public static final int xlistview_footer_loading = 2131493328;
        public static final int xlistview_header_arrow = 2131493335;
        public static final int xlistview_header_content = 2131493331;
        public static final int xlistview_header_hint_textview = 2131493333;
        public static final int xlistview_header_progressbar = 2131493336;
        public static final int xlistview_header_text = 2131493332;
        public static final int xlistview_header_time = 2131493334;
    }

    public static final class layout {
        public static final int activity_main = 2130903042;
        public static final int avatar_pick_layout = 2130903044;
        public static final int capture = 2130903045;
        public static final int custom_action_layout_1 = 2130903050;
        public static final int feedback_actv_layout = 2130903053;
        public static final int feedback_item_layout = 2130903054;
        public static final int feedback_layout = 2130903055;
        public static final int indicator_layout = 2130903061;
        public static final int render_type_default = 2130903081;
        public static final int render_type_text = 2130903082;
        public static final int slider_layout = 2130903091;
        public static final int xlistview_footer = 2130903139;
        public static final int xlistview_header = 2130903140;
        public static final int zh_list_item_container_layout = 2130903141;
        public static final int zh_list_item_layout = 2130903142;
    }

    public static final class raw {
        public static final int beep = 2131165184;
    }

    public static final class string {
        public static final int app_name = 2131230720;
        public static final int feedback_done = 2131230726;
        public static final int feedback_submit = 2131230722;
        public static final int feedback_submit_reponse1 = 2131230724;
        public static final int feedback_submit_reponse2 = 2131230725;
        public static final int feedback_title = 2131230723;
        public static final int hello_world = 2131230721;
        public static final int xlistview_footer_hint_normal = 2131230732;
        public static final int xlistview_footer_hint_ready = 2131230733;
        public static final int xlistview_footer_loading = 2131230734;
        public static final int xlistview_header_hint_loading = 2131230729;
        public static final int xlistview_header_hint_normal = 2131230727;
        public static final int xlistview_header_hint_ready = 2131230728;
        public static final int xlistview_header_last_time = 2131230730;
        public static final int xlistview_header_last_time_just_now = 2131230731;
    }

    public static final class style {
        public static final int AndroidImageSlider_Attractive_Rect_Blue = 2131296259;
        public static final int AndroidImageSlider_Corner_Oval_Orange = 2131296258;
        public static final int AndroidImageSlider_Magnifier_Oval_Black = 2131296260;
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;
        public static final int MyAppBaseTheme = 2131296261;
        public static final int MyCustomActionBar = 2131296262;
        public static final int MyCustomActionBarText = 2131296263;
    }

    public static final class styleable {
        public static final int[] CacheImageView = { 2130771968, 2130771969, 2130771970 };
        public static final int CacheImageView_roundW = 0;
        public static final int CacheImageView_roundH = 1;
        public static final int CacheImageView_isRoundCorner = 2;
        public static final int[] PagerIndicator = { 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996 };
        public static final int PagerIndicator_visibility = 0;
        public static final int PagerIndicator_shape = 1;
        public static final int PagerIndicator_selected_color = 2;
        public static final int PagerIndicator_unselected_color = 3;
        public static final int PagerIndicator_selected_drawable = 4;
        public static final int PagerIndicator_unselected_drawable = 5;
        public static final int PagerIndicator_selected_width = 6;
        public static final int PagerIndicator_selected_height = 7;
        public static final int PagerIndicator_unselected_width = 8;
        public static final int PagerIndicator_unselected_height = 9;
        public static final int PagerIndicator_padding_left = 10;
        public static final int PagerIndicator_padding_right = 11;
        public static final int PagerIndicator_padding_top = 12;
        public static final int PagerIndicator_padding_bottom = 13;
        public static final int PagerIndicator_selected_padding_left = 14;
        public static final int PagerIndicator_selected_padding_right = 15;
        public static final int PagerIndicator_selected_padding_top = 16;
        public static final int PagerIndicator_selected_padding_bottom = 17;
        public static final int PagerIndicator_unselected_padding_left = 18;
        public static final int PagerIndicator_unselected_padding_right = 19;
        public static final int PagerIndicator_unselected_padding_top = 20;
        public static final int PagerIndicator_unselected_padding_bottom = 21;
        public static final int[] SliderLayout = { 2130771971, 2130771972, 2130771973, 2130771974 };
        public static final int SliderLayout_indicator_visibility = 0;
        public static final int SliderLayout_auto_cycle = 1;
        public static final int SliderLayout_pager_animation = 2;
        public static final int SliderLayout_pager_animation_span = 3;
        public static final int[] Themes = { 2130771997, 2130771998 };
        public static final int Themes_SliderStyle = 0;
        public static final int Themes_PagerIndicatorStyle = 1;
    }
}
