// Stand-in for Google Play services' API client: holds the achievements unlocked and best scores submitted through it; not the real SDK.
package com.google.android.gms.common.api;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class GoogleApiClient {
    public final Set<String> unlockedAchievements = new LinkedHashSet<String>();
    public final Map<String, Long> leaderboardScores = new HashMap<String, Long>();
}
