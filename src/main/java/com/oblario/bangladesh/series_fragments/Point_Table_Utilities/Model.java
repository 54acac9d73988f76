/*
 * One points-table row; group_name is read only when hasGroup is true.
 */
package com.oblario.bangladesh.series_fragments.Point_Table_Utilities;

public class Model {

    public String team,
            nrr,
            group_name;

    public boolean hasGroup;

    public int w,
            l,
            nr,
            pts,
            p;
}
