package com.telvovan.bluetoothsdk;

public final class R {
    public R()
    {
    }

    public static final class string
    {

        public static final int app_name = 0x7f06003f;

        public string()
        {
        }
    }

}
