package com.braretix.bust.series_fragments.Squad_Utilities;

/**
 * id serves both as the flag-image key and as the team id sent to Squad_Details.
 */
public class Model {
    /*
    Model class for the store data
     */
    public String team;
    public String series_id;
    public String id;
}
