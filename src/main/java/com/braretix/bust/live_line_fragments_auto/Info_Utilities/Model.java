/*
 * Plain holder for one key text and one value text, either of which may be null.
 */
package com.braretix.bust.live_line_fragments_auto.Info_Utilities;

import androidx.annotation.Nullable;

public class Model {
    @Nullable
    public String key;
    @Nullable
    public String value;
}
