/*
 * Plain string holder for one team ranking row, read by the adapter.
 */
package com.braretix.bust.ranking_fragments.Team_Utilities;

public class Model {

    public String
            id ,
            rank ,
            matches ,
            ratings ,
            points ,
            name ;

}
