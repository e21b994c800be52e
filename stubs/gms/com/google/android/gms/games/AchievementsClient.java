// Stand-in for Play Games' AchievementsClient; Play Games services are not available here.
// Unlocked achievements are kept process-wide, as the service would keep them.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AchievementsClient {
    /** Stand-in only: action of the achievements screen's intent (no such screen is here). */
    public static final String ACTION_SHOW_ACHIEVEMENTS = "stub.gms.games.SHOW_ACHIEVEMENTS";

    private static final Set<String> UNLOCKED = ConcurrentHashMap.newKeySet();

    AchievementsClient() {
    }

    public void unlock(String id) {
        UNLOCKED.add(Objects.requireNonNull(id, "achievement id"));
    }

    public Task<Intent> getAchievementsIntent() {
        return Task.succeeded(new Intent(ACTION_SHOW_ACHIEVEMENTS));
    }

    /** Stand-in only: whether the achievement was unlocked in this process. */
    public static boolean isUnlocked(String id) {
        return id != null && UNLOCKED.contains(id);
    }

    /** Stand-in only: forgets all unlocked achievements, for tests. */
    public static void resetForTests() {
        UNLOCKED.clear();
    }
}
