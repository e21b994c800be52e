/*
 * Declares a library's setup, license check, connection, purchase sync, age check and lifecycle
 * callbacks.
 */
package com.dalbelio.customlib;

import java.util.HashMap;

public interface ICustomLibrary {
    void createImpl(HashMap<String, Object> args);
    void checkLicense(HashMap<String, Object> args);
    void connect();
    void syncPurchases();
    void onResume(String recivedID);
    void onDestroy();
    void onStart();
    void onStop();
    void checkAge();
}
