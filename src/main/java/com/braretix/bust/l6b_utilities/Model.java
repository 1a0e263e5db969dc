package com.braretix.bust.l6b_utilities;

/**
 * One ball of the last-six-balls strip, e.g. "4", "W" or "0".
 */
public class Model {

    public String value;

    public Model() {

    }

}
