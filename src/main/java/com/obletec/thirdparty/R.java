package com.obletec.thirdparty;

public final class R {

    public final static class string {
        public static final int app_name = 2131296403;
    }
}
