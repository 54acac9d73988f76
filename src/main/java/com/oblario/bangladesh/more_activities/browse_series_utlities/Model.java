/*
 * Holds one series record: its id, name, and start and end date strings.
 */
package com.oblario.bangladesh.more_activities.browse_series_utlities;

public class Model {

    public String id;
    public String name;

    public String starting_time;
    public String ending_time;



    public Model() {
    }

}
