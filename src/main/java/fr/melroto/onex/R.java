package fr.melroto.onex;

public final class R {
    private R() {}

    public static final class color {
        public static int black = 2131034145;
        public static int onex_accent = 2131034864;
        public static int onex_accent_light = 2131034865;
        public static int onex_bg = 2131034866;
        public static int onex_border = 2131034867;
        public static int onex_muted = 2131034868;
        public static int onex_purple = 2131034869;
        public static int onex_surface = 2131034870;
        public static int onex_text = 2131034871;
        public static int white = 2131034894;

        private color() {}
    }

    public static final class drawable {
        public static int bg_urlbar = 2131165305;
        public static int ic_launcher_background = 2131165329;
        public static int ic_launcher_foreground = 2131165330;

        private drawable() {}
    }

    public static final class id {
        public static int backBtn = 2131230807;
        public static int forwardBtn = 2131230918;
        public static int homeBtn = 2131230935;
        public static int menuBtn = 2131230991;
        public static int progress = 2131231080;
        public static int tabsBtn = 2131231156;
        public static int topBar = 2131231192;
        public static int urlBar = 2131231210;
        public static int vpnBtn = 2131231221;
        public static int webContainer = 2131231222;

        private id() {}
    }

    public static final class layout {
        public static int activity_main = 2131427356;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 2131689500;
        public static int bookmark_add = 2131689502;
        public static int downloads = 2131689520;
        public static int history = 2131689527;
        public static int home_url = 2131689528;
        public static int new_tab = 2131689631;
        public static int search_url = 2131689638;
        public static int settings = 2131689642;
        public static int tagline = 2131689646;
        public static int url_hint = 2131689647;
        public static int vpn_off = 2131689648;
        public static int vpn_on = 2131689649;

        private string() {}
    }

    public static final class style {
        public static int Theme_OneX = 2131755636;
        public static int Theme_OneX_NoActionBar = 2131755637;

        private style() {}
    }

    public static final class xml {
        public static int network_security_config = 2131886080;

        private xml() {}
    }
}
