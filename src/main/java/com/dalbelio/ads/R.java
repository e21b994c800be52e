package com.dalbelio.ads;

public final class R
{
    private R()
    {
    }

    static public final class dimen
    {
        public static int banner_height = 2131165309;

        private dimen() {}
    }
}
