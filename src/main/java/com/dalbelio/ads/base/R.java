package com.dalbelio.ads.base;

public final class R {
    private R() {
    }
}
