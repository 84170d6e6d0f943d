/*
 * Holds a user's name, score and image as strings, all empty until set; the friends list uses it
 * through FriendItem.
 */
package com.zenrevo.bollyjolly.models;

public class UserItem {

    private String name = "";
    private String score = "";
    private String image = "";

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getScore() { return score; }

    public void setScore(String score) { this.score = score; }

    public String getImage() { return image; }

    public void setImage(String image) { this.image = image; }
}
