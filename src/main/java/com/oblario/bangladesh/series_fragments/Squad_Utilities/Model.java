package com.oblario.bangladesh.series_fragments.Squad_Utilities;

/**
 * One team of a series. id and series_id name the squad that Squad_Details loads.
 */
public class Model {
    public String team;
    public String id;
    public String series_id;
}
