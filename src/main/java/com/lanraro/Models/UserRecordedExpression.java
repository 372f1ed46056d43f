/*
 * Immutable trio of a p_user id, type and image URL, set once by the constructor and exposed only
 * through getters. toString prints all three for logging.
 */
package com.lanraro.Models;

public class UserRecordedExpression {
    private String p_user_id;

    public String getP_user_id() {
        return p_user_id;
    }

    public String getP_user_type() {
        return p_user_type;
    }

    public String getP_user_image_url() {
        return p_user_image_url;
    }

    /**
     * These fields are declared after the getters that return them; Java allows this, so the order
     * has no effect.
     */
    private String p_user_type;
    private String p_user_image_url;


    public UserRecordedExpression(String p_user_id, String p_user_type, String p_user_image_url) {
        this.p_user_id = p_user_id;
        this.p_user_type = p_user_type;
        this.p_user_image_url = p_user_image_url;
    }

    @Override
    public String toString() {
        return "UserRecordedExpression{" +
                "p_user_id='" + p_user_id + '\'' +
                ", p_user_type='" + p_user_type + '\'' +
                ", p_user_image_url='" + p_user_image_url + '\'' +
                '}';
    }
}
