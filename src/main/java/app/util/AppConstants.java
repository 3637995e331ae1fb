/*
 * Static shared state: a VideoItem slot any code can set or read, and the two URL prefixes that
 * VideoItem rewrites from legacy to current.
 */
package app.util;

import app.network.VideoItem;

public class AppConstants {

    public static VideoItem selectedVideo;
    public static String legacyVideoBaseUrl = "http://media.example/videodata/";
    public static String videoBaseUrl = "http://media.example/videodata/";

}
