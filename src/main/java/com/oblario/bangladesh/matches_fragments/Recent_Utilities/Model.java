/*
 * Holds one recent match as nullable strings filled from outside; the Adapter reads every field
 * except the two logo fields.
 */
package com.oblario.bangladesh.matches_fragments.Recent_Utilities;

import androidx.annotation.Nullable;

public class Model {

    @Nullable public String team_1_logo;
    @Nullable public String nickname_1;
    @Nullable public String team_2_logo;
    @Nullable public String nickname_2;
    @Nullable public String match_no;
    @Nullable public String result;
    @Nullable public String date;
    @Nullable public String series_id;
    @Nullable public String series;
    @Nullable public String venue;
    @Nullable public String id;
}
