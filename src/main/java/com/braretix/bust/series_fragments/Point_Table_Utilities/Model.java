/*
 * Holds one team's standings row; hasGroup decides whether the table adapter shows group_name as a
 * header.
 */
package com.braretix.bust.series_fragments.Point_Table_Utilities;

public class Model {
    /*
    Model class for the store data
     */
    public String team;
    public int p;
    public int w;
    public int l;
    public int nr;
    public int pts;
    public String nrr;
    public String group_name;
    public boolean hasGroup;
}
