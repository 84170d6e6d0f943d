package com.zenrevo.bollyjolly.models;

/**
 * A friend in the friends' score list: a user like any other.
 */
public class FriendItem extends UserItem {
}
