/*
 * Plain data holder for one match row; every field may be null.
 */
package com.braretix.bust.matches_fragments.Recent_Utilities;

import androidx.annotation.Nullable;

public class Model {
    @Nullable
    public String id, date, team_1_logo,
            team_2_logo, nickname_1, nickname_2, venue, result, match_no, series, series_id;
}
