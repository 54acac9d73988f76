/*
 * Holds one match card's data as public fields that callers fill directly. Overs are strings that
 * the pager parses as ball counts, and the live value "1" shows the live badge.
 */
package com.oblario.bangladesh.featured_utilities;

public class Model {
    public int id;
    public int type;
    public int live_for_sort;
    public String live;
    public String match_no;
    public String match_id;
    public String date_time;
    public String team_1;
    public String team_2;
    public String team_1_score;
    public String team_2_score;
    public String team_1_overs;
    public String team_2_overs;
    public String target;
    public String series;
    public String extra_text;
    public String team_1_logo;
    public String team_2_logo;
    public String nickname_1;
    public String nickname_2;
}
