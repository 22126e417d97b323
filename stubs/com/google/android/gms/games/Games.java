// Stand-in for Play Games' achievements and leaderboards APIs: records on the client and builds the screens' intents; not the real SDK.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class Games {
    public static final AchievementsApi Achievements = new AchievementsApi();
    public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();

    public static class AchievementsApi {
        public void unlock(GoogleApiClient client, String id) {
            // Records on the client only; nothing reaches the Play Games servers.
            client.unlockedAchievements.add(id);
        }

        public Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
        }
    }

    public static class LeaderboardsApi {
        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Long best = client.leaderboardScores.get(leaderboardId);
            // Treats higher as better; Play Games leaderboards can also rank lower scores first.
            if (best == null || score > best) {
                client.leaderboardScores.put(leaderboardId, score);
            }
        }

        public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
        }
    }
}
