package com.example.bubble_app;

public final class R {
    private R() {
    }

    public static final class color {
        public static int ic_launcher_background = 2131099708;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131230817;
        public static int ic_launcher_foreground = 2131230818;
        public static int ic_launcher_monochrome = 2131230819;
        public static int launch_background = 2131230821;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int keep = 2131623936;

        private raw() {
        }
    }

    public static final class style {
        public static int LaunchTheme = 2131755171;
        public static int NormalTheme = 2131755172;

        private style() {
        }
    }

    public static final class xml {
        public static int file_paths = 2131886080;

        private xml() {
        }
    }
}
