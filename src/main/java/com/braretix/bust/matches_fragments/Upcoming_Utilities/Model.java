package com.braretix.bust.matches_fragments.Upcoming_Utilities;

import androidx.annotation.Nullable;

/**
 * One upcoming match as Upcoming fills it. Every field may stay null. setText shows null as empty
 * text.
 */
public class Model {
    @Nullable
    public String id, series_id, match_no, venue, team_1_logo, team_2_logo,
            nickname_1, nickname_2, series, date, time;
}
