/*
 * A plain holder that new_category_songs fills from the server's category list; every field starts
 * as an empty string.
 */
package com.zenrevo.bollyjolly.models;

/**
 * A song category of the list: its id, name, song count and whether it has new songs ("yes").
 */
public class CategoryItem {

    private String id = "";
    /**
     * new_category_songs stores the category's "name" here and its "count" in category.
     */
    private String songName = "";
    private String category = "";
    private String updateFlag = "";

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getSongName() { return songName; }

    public void setSongName(String songName) { this.songName = songName; }

    public String getCategory() { return category; }

    public void setCategory(String category) { this.category = category; }

    public String getUpdateFlag() { return updateFlag; }

    public void setUpdateFlag(String updateFlag) { this.updateFlag = updateFlag; }
}
