/*
 * Holds one news item's from, title, content, summary and image strings.
 */
package com.oblario.bangladesh.news_utilities.News_Utilities;

public class Model {

    public String from;
    public String title;
    public String content;
    public String summary;
    public String image;

    public Model() {
    }

}
