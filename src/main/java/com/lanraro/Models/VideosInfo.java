/*
 * Video URL, description and title held in public, mutable string fields.
 */
package com.lanraro.Models;

public class VideosInfo {

    public String videos_url;

    public String description;

    public String title;
}
