/*
 * Plain string holder for one player ranking row, read by the adapter.
 */
package com.braretix.bust.ranking_fragments.Default_Utilities;

public class Model {

    public String
            id ,
            rank ,
            country ,
            points ,
            name ;

}
