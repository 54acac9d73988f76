/*
 * One squad member: name for display, id for photo and player screen.
 */
package com.oblario.bangladesh.series_fragments.Squad_Details_Utilities;

public class Model {
    public String name;
    public String id;
}
