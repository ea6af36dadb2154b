/*
 * Static player and game settings shared by the whole process; the tests expect uid to be null
 * after logout.
 */
package com.talvemex.fqgamesdk.config;

public class GameConfig {

    public static String uid;
    public static String customerServicePhone;
    public static String h5GameUrl;
}
