package com.braretix.bust.players_fragments;

/**
 * The player's bowling career figures by format: Batting's table over the feed's "bowling"
 * section.
 */
public class Bowling extends Batting {

    public Bowling() {
        section = "bowling";
        keys = new String[]{"matches", "wickets", "economy", "average", "best"};
        labels = new String[]{"Matches", "Wickets", "Economy", "Average", "Best"};
    }
}
