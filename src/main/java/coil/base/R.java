package coil.base;

public final class R {

    private R() {}

    public static final class id_2 {

        public static int coil_request_manager = 0x7f09004a;

        private id_2() {}
    }
}
