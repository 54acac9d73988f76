/*
 * Holds one item for the circle list; only value is read when binding.
 */
package com.oblario.bangladesh.l6b_utilities;

public class Model {
    public String id;
    public String value;
}
