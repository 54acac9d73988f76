/*
 * One match row for the matches adapter, and any field may be null. An empty result marks a match
 * the adapter treats as upcoming, showing its time instead.
 */
package com.oblario.bangladesh.series_fragments.Matches_Utilities;

import androidx.annotation.Nullable;

public class Model {
    @Nullable
    public String date;

    @Nullable
    public String team_1_logo;

    @Nullable
    public String team_2_logo;

    @Nullable
    public String match_no;

    @Nullable
    public String nickname_1;

    @Nullable
    public String nickname_2;

    @Nullable
    public String venue;

    @Nullable
    public String result;

    @Nullable
    public String time;

    @Nullable
    public String id;
}
