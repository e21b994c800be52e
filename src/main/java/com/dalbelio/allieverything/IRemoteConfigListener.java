package com.dalbelio.allieverything;

import java.util.Map;

/**
 * Listener which notifies that the remote config has been updated.
 */
public interface IRemoteConfigListener {

    public void onRemoteConfigUpdate(Map<String, String> mRemoteConfig);
}
