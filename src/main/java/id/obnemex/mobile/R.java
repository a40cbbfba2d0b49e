package id.obnemex.mobile;

public final class R {

    private R() {}

    public static final class color {

        public static int biru = 0x7f050021;
        public static int latar = 0x7f050041;
        public static int putih = 0x7f050058;

        private color() {}
    }

    public static final class drawable {

        public static int logo_obnemex = 0x7f070072;

        private drawable() {}
    }

    public static final class font {

        public static int jakarta_400 = 0x7f080000;
        public static int jakarta_500 = 0x7f080001;
        public static int jakarta_600 = 0x7f080002;
        public static int jakarta_700 = 0x7f080003;
        public static int jakarta_800 = 0x7f080004;

        private font() {}
    }

    public static final class mipmap {

        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_round = 0x7f0d0001;

        private mipmap() {}
    }

    public static final class string {

        public static int app_name = 0x7f0e001c;

        private string() {}
    }

    public static final class style {

        public static int Theme_Obnemex = 0x7f0f00f9;

        private style() {}
    }

    public static final class xml {

        public static int berkas_paths = 0x7f110000;
        public static int network_security_config = 0x7f110001;

        private xml() {}
    }
}
