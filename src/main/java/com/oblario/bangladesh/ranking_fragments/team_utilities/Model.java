/*
 * One team ranking row held as strings; id fills the flag image URL.
 */
package com.oblario.bangladesh.ranking_fragments.team_utilities;

public class Model {

    public String rank, name, ratings, matches, points, id;

}
