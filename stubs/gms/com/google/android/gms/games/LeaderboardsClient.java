// Stand-in for Play Games' LeaderboardsClient; Play Games services are not available here.
// Submitted scores are kept process-wide, as the service would keep them.
package com.google.android.gms.games;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public final class LeaderboardsClient {
    private static final Map<String, Long> SCORES = new ConcurrentHashMap<>();

    LeaderboardsClient() {
    }

    public void submitScore(String leaderboardId, long score) {
        SCORES.put(Objects.requireNonNull(leaderboardId, "leaderboard id"), score);
    }

    /** Stand-in only: the last score submitted to the leaderboard, or null if none. */
    public static Long getScore(String leaderboardId) {
        return leaderboardId == null ? null : SCORES.get(leaderboardId);
    }

    /** Stand-in only: forgets all submitted scores, for tests. */
    public static void resetForTests() {
        SCORES.clear();
    }
}
