/*
 * Holds one mutable static string with the comment page address.
 */
package com.calvalio.gamecenter.floatball.util;

public class CommentConfig {
    public static String commentUrl = "https://app.example/sdk/comment/index.html?sourceFrom=1700860011";
}
