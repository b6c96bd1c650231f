package com.example.drfaridfarokhi;

public final class R {

    private R() {
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131165347;
        public static int ic_launcher_foreground = 2131165348;
        public static int ic_stat_notification = 2131165357;
        public static int icons8_dental_96 = 2131165358;

        private drawable() {
        }
    }

    public static final class id {
        public static int progressBar1 = 2131231034;
        public static int webView1 = 2131231175;
        public static int webView2 = 2131231176;
        public static int webView3 = 2131231177;
        public static int webView4 = 2131231178;
        public static int webView5 = 2131231179;
        public static int webView6 = 2131231180;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131755036;
        public static int default_web_client_id = 2131755066;
        public static int gcm_defaultSenderId = 2131755073;
        public static int google_api_key = 2131755074;
        public static int google_app_id = 2131755075;
        public static int google_crash_reporting_api_key = 2131755076;
        public static int google_storage_bucket = 2131755077;
        public static int project_id = 2131755185;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_WebView = 2131821161;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;

        private xml() {
        }
    }

    public static final class color {
        public static int back_no = 2131034141;
        public static int back_yes = 2131034142;
        public static int black = 2131034147;
        public static int black_header = 2131034148;
        public static int purple_200 = 2131034863;
        public static int purple_500 = 2131034864;
        public static int purple_700 = 2131034865;
        public static int reject_text = 2131034866;
        public static int subtitle = 2131034873;
        public static int teal_200 = 2131034880;
        public static int teal_700 = 2131034881;
        public static int white = 2131034884;

        private color() {
        }
    }
}
