/*
 * Holds one auto-featured match row for Adapter, all as public strings except id and type; team
 * overs hold ball counts.
 */
package com.braretix.bust.featured_auto_utilities;

public class Model {

    public int id,type;
    public String series,match_id,match_no,team_1_logo,team_2_logo,rate_1,rate_2,team_1_score,team_2_score,team_1_overs,team_2_overs,nickname_1,nickname_2,live,date_time,target,extra_text,fav;

    public Model() {

    }
}
