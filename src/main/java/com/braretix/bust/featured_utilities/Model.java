/*
 * Holds one featured match row for Adapter, all as public strings.
 */
package com.braretix.bust.featured_utilities;

public class Model {



    /**
     * Adapter chooses the bottom text from date_time_not and extra_or_target, which it compares to
     * "no", "extra" and "target".
     */
    public String series,series_id,match_id,match_no,team_1_logo,team_2_logo,team_1_score,
            team_2_score,team_1_overs,team_2_overs,nickname_1,nickname_2,live,date_time,target,extra_text,extra_or_target,date_time_not;

    public Model() {

    }

}
