/*
 * Holds the text fields for one match row, each of which may be null; the matches adapter reads
 * them to fill a row and to pick the details screen.
 */
package com.braretix.bust.series_fragments.Matches_Utilities;

import androidx.annotation.Nullable;

public class Model {
    /*
    Model class for the store data
     */
    @Nullable
    public String date;
    @Nullable
    public String time;
    @Nullable
    public String match_no;
    @Nullable
    public String team_1_logo;
    @Nullable
    public String team_2_logo;
    @Nullable
    public String nickname_1;
    @Nullable
    public String nickname_2;
    @Nullable
    public String venue;
    @Nullable
    public String id;
    @Nullable
    public String result;
}
