package com.braretix.bust.series_fragments.Squad_Details_Utilities;

/**
 * id is both the face-image key and the player_id passed to Players.
 */
public class Model {
    /*
    Model class for the store data
     */
    public String name;
    public String id;
}
