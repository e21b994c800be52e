// Stand-in for Play Games' LeaderboardsClient; Play Games services are not available here.
// Submitted scores are kept process-wide, as the service would keep them.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public final class LeaderboardsClient {
    /** Stand-in only: action and extra of a leaderboard screen's intent (no such screen is here). */
    public static final String ACTION_SHOW_LEADERBOARD = "stub.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "stub.gms.games.LEADERBOARD_ID";

    private static final Map<String, Long> SCORES = new ConcurrentHashMap<>();

    LeaderboardsClient() {
    }

    public void submitScore(String leaderboardId, long score) {
        SCORES.put(Objects.requireNonNull(leaderboardId, "leaderboard id"), score);
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Task.succeeded(new Intent(ACTION_SHOW_LEADERBOARD)
                .putExtra(EXTRA_LEADERBOARD_ID, Objects.requireNonNull(leaderboardId, "leaderboard id")));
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
