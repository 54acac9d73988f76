/*
 * Holds the remote address templates for cricket data: flag and player images, match info,
 * scorecards, live details, points tables, schedule, series, squads, news and rankings, plus paths
 * on a Firebase Realtime Database. Tokens in braces such as {id}, {series_id}, {team_id} and
 * {mamaID} are never filled in here, so callers must replace them before use. The three flag
 * templates are plain static fields that can be reassigned; the rest are final.
 */
package com.oblario.bangladesh.extras;

import androidx.annotation.NonNull;

public class CricketEndpoints {

    /**
     * The three flag templates differ in host and suffix: this one has no file extension, the
     * second adds .png, and the third adds _50.png after the id.
     */
    @NonNull
    public static String Flags_IMG   = "http://sng.mapps.cricbuzz.com/cbzandroid/2.0/flags/team_{id}";
    @NonNull
    public static String Flags_IMG_2 = "http://i.cricketcb.com/i/stats/flags/web/official_flags/team_{id}.png";
    @NonNull
    public static String Flags_IMG_3 = "http://sng.mapps.cricbuzz.com/cbzandroid/2.0/flags/team_{id}_50.png";
    @NonNull
    public final static String mamaLINK_Base = "https://cricket-exchange-6.firebaseio.com/sV1/{mamaID}";
    /**
     * Ends in a slash with no .json suffix, unlike the info and scorecards paths, which end in
     * /.json so the database returns that node as JSON over REST.
     */
    @NonNull
    public final static String mamaLINK_List = "https://cricket-exchange-6.firebaseio.com/liveMatches/";
    @NonNull
    public final static String mamaLINK_Info = "https://cricket-exchange-6.firebaseio.com/info/{mamaID}/.json";
    @NonNull
    public final static String Info = "http://mapps.cricbuzz.com/cbzios/match/{id}";
    @NonNull
    public final static String Scoreboard = "http://mapps.cricbuzz.com/cbzios/match/{id}/scorecard.json";
    /**
     * These three extend the base path with the child nodes p0, p1 and p2 of the same {mamaID}
     * entry.
     */
    @NonNull
    public final static String mamaLINK_1 = "https://cricket-exchange-6.firebaseio.com/sV1/{mamaID}/p0";
    @NonNull
    public final static String mamaLINK_2 = "https://cricket-exchange-6.firebaseio.com/sV1/{mamaID}/p1";
    @NonNull
    public final static String mamaLINK_3 = "https://cricket-exchange-6.firebaseio.com/sV1/{mamaID}/p2";
    @NonNull
    public final static String mamaLINK_Scorecards = "https://cricket-exchange-6.firebaseio.com/scorecards/{mamaID}/.json";
    @NonNull
    public final static String Live_DETAILS = "http://mapps.cricbuzz.com/cbzios/match/{id}/leanback.json";
    @NonNull
    public final static String Point_Table = "http://mapps.cricbuzz.com/cricbuzz-android/pointstable/series/{id}";
    @NonNull
    public final static String Schedule = "http://synd.cricbuzz.com/cbzandroid/2.0/sch_calendar.json";
    @NonNull
    public final static String Series = "http://mapps.cricbuzz.com/cricbuzz-android/series/";
    @NonNull
    public final static String Squad = "http://mapps.cricbuzz.com/cricbuzz-android/series/{id}/teams/";
    /**
     * Takes two tokens, {series_id} and {team_id}, where every other template takes at most one.
     */
    @NonNull
    public final static String Teams = "http://mapps.cricbuzz.com/cbzios/series/{series_id}/teams/{team_id}/squads/";
    @NonNull
    public final static String News = "http://mapps.cricbuzz.com/cbzios/news/index/";
    @NonNull
    public final static String News_IMG = "http://img.cricketcb.com/i/news/fth/{id}";
    @NonNull
    public final static String News_Details = "http://mapps.cricbuzz.com/cbzios/news/details/{id}";
    @NonNull
    public final static String Players = "http://mapps.cricbuzz.com/cricbuzz-android/stats/player/{id}";
    @NonNull
    public final static String Players_IMG = "http://i.cricketcb.com/stats/img/faceImages/{id}.jpg?p=thumb&d=high";
    @NonNull
    public final static String Ranking = "http://webclient.cricbuzz.com/statistics/android/rankings/json";

}
