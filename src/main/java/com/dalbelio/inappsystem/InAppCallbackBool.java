/*
 * Boolean-returning hook handed to IInApp.setSplashCallback.
 */
package com.dalbelio.inappsystem;

public interface InAppCallbackBool {
    boolean callback();
}
