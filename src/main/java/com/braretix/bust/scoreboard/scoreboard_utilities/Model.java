package com.braretix.bust.scoreboard.scoreboard_utilities;

/**
 * One innings of the scorecard. The arrays are filled by index, and each *_limit is the count of
 * entries filled.
 */
public class Model {

    public String team_name, team_score, total, t, b, lb, nb, p, ytb_label, ytb;

    public String[] fow_name = new String[50], fow_score = new String[50], fow_over = new String[50],
            fow_id = new String[50];
    public int fow_limit;

    public String[] bowler_name = new String[50], bowler_maiden = new String[50], bowler_overs = new String[50],
            bowler_wicket = new String[50], bowler_runs = new String[50], bowler_id = new String[50];
    public int bowler_limit;

    public String[] batsmen_name = new String[50], batsmen_id = new String[50], batsmen_balls = new String[50],
            batsmen_fours = new String[50], batsmen_sixes = new String[50], batsmen_out_or_not = new String[50],
            batsmen_runs = new String[50];
    public int batsmen_limit;

    public Model() {

    }

}
