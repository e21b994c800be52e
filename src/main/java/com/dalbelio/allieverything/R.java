package com.dalbelio.allieverything;

public final class R {
    private R() {
    }
}
