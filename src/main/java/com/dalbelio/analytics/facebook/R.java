package com.dalbelio.analytics.facebook;

public final class R {
    private R() {
    }
}
