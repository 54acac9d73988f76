/*
 * Holds one key/value pair for an info row; either side may be null.
 */
package com.oblario.bangladesh.live_line_fragments.Info_Utilities;

import androidx.annotation.Nullable;

public class Model {
    @Nullable
    public String key;
    @Nullable
    public String value;

    public Model() {
    }
}
