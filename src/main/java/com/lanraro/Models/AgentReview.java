/*
 * Serializable review record in which every field is text except rating, an int that defaults to
 * 0.
 */
package com.lanraro.Models;

import java.io.Serializable;

public class AgentReview implements Serializable {

    public String review_id;
    public String review_message;
    public String review_time;
    public String user_name;
    public String user_image;
    public String user_id;
    public int rating;

}
