package com.fenvabex.ads.ksyun;

public final class R {
    public static final class xml {
        public static final int ksyun_file_paths=0x7f050001;
    }
}
