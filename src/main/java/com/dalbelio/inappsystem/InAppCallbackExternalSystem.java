/*
 * Map-argument callback that is Serializable, so it can pass through Java serialization.
 */
package com.dalbelio.inappsystem;

import java.io.Serializable;
import java.util.HashMap;

public interface InAppCallbackExternalSystem extends Serializable {
    void callback(HashMap<String, Object> args);
}
