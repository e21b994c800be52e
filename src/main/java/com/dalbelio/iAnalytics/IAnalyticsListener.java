/*
 * Callbacks through which an analytics layer reports A/B config updates and purchase verification
 * results, and reads or writes user preferences and resource flags.
 */
package com.dalbelio.iAnalytics;

import java.util.Map;

public interface IAnalyticsListener {
    void onAbTestConfigUpdate(boolean i_status, Map<String, String> i_configs);
    void verifyInAppCallback(boolean i_isSuccessVerification, Map<String, String> i_purchaseData);

    void setUserPrefs(String i_key, int i_value);
    void setUserPrefs(Map<String, String> i_prefs);

    void onConcatUserPrefs(String i_key, String i_value);

    boolean getResourceBoolean(String i_key, final boolean i_value);
    /**
     * Takes an int default but returns a long.
     */
    long getUserSharedPreferences(String i_key, final int i_value);
    void setUserSharedPreferences(String i_key, final int i_value);
}
