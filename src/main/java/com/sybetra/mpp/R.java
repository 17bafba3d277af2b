package com.sybetra.mpp;

public final class R {

    private R(){
    }

    public static final class string {
        public static int app_name = 2132017181;

        private string(){
        }

    }

}
