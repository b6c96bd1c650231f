package co.valvotia;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int entry = 2130771996;
        public static int exit = 2130771997;

        private anim() {
        }
    }

    public static final class bool {
        public static int isTablet = 2130968578;

        private bool() {
        }
    }

    public static final class color {
        public static int notification_template1_bg = 2131034845;
        public static int notification_template2_bg = 2131034846;
        public static int pa_default_accent_color = 2131034847;
        public static int pa_optin_accept_btn_bg_color = 2131034848;
        public static int pa_optin_accept_btn_color = 2131034849;
        public static int pa_optin_bg_color = 2131034850;
        public static int pa_optin_reject_btn_bg_color = 2131034851;
        public static int pa_optin_reject_btn_color = 2131034852;
        public static int pa_optin_subtitle_color = 2131034853;
        public static int pa_optin_title_color = 2131034854;

        private color() {
        }
    }

    public static final class dimen {
        public static int template1_expanded_height = 2131100415;
        public static int template1_expanded_padding_bottom = 2131100416;
        public static int template1_expanded_padding_top = 2131100417;
        public static int template1_padding = 2131100418;
        public static int template1_padding_bottom = 2131100419;
        public static int template1_padding_top = 2131100420;
        public static int template1_title_margin_end = 2131100421;
        public static int template1_title_margin_start = 2131100422;
        public static int template2_height = 2131100423;
        public static int template2_padding = 2131100424;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int bg_gradient = 2131165306;
        public static int bg_gradient2 = 2131165307;
        public static int default_small_icon = 2131165335;
        public static int pushalert_get_notified = 2131165430;
        public static int pushalert_notifications_preview = 2131165431;
        public static int pushalert_shape = 2131165432;
        public static int pushalert_shape_no = 2131165433;
        public static int save = 2131165434;

        private drawable() {
        }
    }

    public static final class id {
        public static int icon = 2131230909;
        public static int image = 2131230915;
        public static int no = 2131231002;
        public static int noText = 2131231004;
        public static int notification_body = 2131231008;
        public static int notification_large_icon = 2131231009;
        public static int notification_large_image = 2131231010;
        public static int notification_message = 2131231013;
        public static int notification_time = 2131231014;
        public static int subtitle = 2131231116;
        public static int title = 2131231148;
        public static int yes = 2131231187;
        public static int yesText = 2131231188;

        private id() {
        }
    }

    public static final class layout {
        public static int notification_template1 = 2131427426;
        public static int notification_template1_expand = 2131427427;
        public static int notification_template2 = 2131427428;
        public static int notification_template2_expand = 2131427429;
        public static int pushalert_optin_layout = 2131427434;

        private layout() {
        }
    }

    public static final class string {
        public static int app_name = 2131755036;

        private string() {
        }
    }

    public static final class style {
        public static int PermissionRequestTheme = 2131820848;
        public static int ThemeAlertDialog = 2131821162;

        private style() {
        }
    }
}
