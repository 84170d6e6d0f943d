/*
 * Holds mutable static values that screens and services read and write directly. Every change is
 * visible app-wide until the process ends, and nothing here is saved.
 */
package com.zenrevo.bollyjolly.models;

import java.util.ArrayList;

/**
 * State shared by the screens while the app runs.
 */
public class AppState {

    /** The key under which the device id is kept in the default preferences. */
    public static String imeiKey = "imei_number";
    public static String imei = "";
    public static String deviceId = "";
    public static String gcmToken = "";
    public static String mail = "";
    public static String latitude = "";
    public static String longitude = "";
    public static String playMode = "";
    /** "true" or "false", read from the preference "is_mute" at start. */
    public static String muteStatus = "";
    public static String profilePicture = "";
    public static boolean loggedIn;
    public static boolean isMultiplayer;
    public static boolean changeModeOnly;
    public static String totalScore = "";
    public static int scoreVisitCount;
    public static String sourceScreen = "";
    public static String selectedSongId = "";
    /**
     * Emptied by Question_activity before each round's downloads; Multi_player_activity reads its
     * size as the number of clips ready.
     */
    public static ArrayList<String> trackStatus = new ArrayList<>();
    public static ArrayList<String> trackSizes = new ArrayList<>();
}
