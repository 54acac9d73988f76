/*
 * One player ranking row held as strings; id fills the image URL and click extras.
 */
package com.oblario.bangladesh.ranking_fragments.default_utilities;

public class Model {

    public String rank, name, country, points, id;

}
