// Stand-in for the Facebook SDK's CallbackManager (used only as a type); the Facebook service is not available here.
package com.facebook;

public interface CallbackManager {
}
