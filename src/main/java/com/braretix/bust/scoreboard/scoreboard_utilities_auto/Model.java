package com.braretix.bust.scoreboard.scoreboard_utilities_auto;

/**
 * One innings of the auto scorecard. The arrays are filled by index; each *_limit is the last
 * index written (0 also when nothing was written), so unwritten entries stay null.
 */
public class Model {

    public String team_name, team_score, total, extras, ytb, ytb_label;
    public String[] fow_name = new String[20], fow_over = new String[20], fow_score = new String[20];
    public String[] bowler_name = new String[20], bowler_maiden = new String[20], bowler_overs = new String[20], bowler_wicket = new String[20], bowler_runs = new String[20];
    public String[] batsmen_name = new String[20], batsmen_balls = new String[20], batsmen_runs = new String[20], batsmen_fours = new String[20], batsmen_sixes = new String[20];
    public int fow_limit, bowler_limit, batsmen_limit;
}
