package com.ralrilor.mobile.keepalive;

public final class R {
    public static final class string{
        private string(){}
        public static final int app_name = 2131755090;
    }

    public static final class drawable{
        private drawable(){}
        public static final int icon_small = 2131231109;
    }
}
