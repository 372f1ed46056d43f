/*
 * Turns a notification's JSON payload into an Intent for the screen to open. getObject parses the
 * string into this bean and reads only the keys that are present. getRedirectionIntent picks the
 * target activity from a category string and the login state. parseToIntentAndRedirection calls it
 * and copies all four payload fields onto the result as extras, so a missing key travels as null
 * or 0.
 */
package com.lanraro.Models;

import android.content.Context;
import android.content.Intent;

import com.lanraro.Activities.LoginActivity;
import com.lanraro.Activities.UrlRedirectionActivity;
import com.lanraro.HomeActivity;
import com.lanraro.Utils.AppPreferences;

import org.json.JSONObject;

public class NotificationPayload {
    String title;
    String message;
    String url_to_redirect;
    /**
     * An int, so an absent page id reads as 0, not null.
     */
    int aap_redirect_page_id;


    public NotificationPayload() {
    }

    public NotificationPayload(String title, String message, String url_to_redirect, int aap_redirect_page_id) {
        this.title = title;
        this.message = message;
        this.url_to_redirect = url_to_redirect;
        this.aap_redirect_page_id = aap_redirect_page_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl_to_redirect() {
        return url_to_redirect;
    }

    public void setUrl_to_redirect(String url_to_redirect) {
        this.url_to_redirect = url_to_redirect;
    }

    public int getAap_redirect_page_id() {
        return aap_redirect_page_id;
    }

    public void setAap_redirect_page_id(int aap_redirect_page_id) {
        this.aap_redirect_page_id = aap_redirect_page_id;
    }

    /**
     * Parses payload into a new instance. Each key is read only if present, so absent keys leave
     * title, message and url null and the page id 0. On malformed JSON, or a page id getInt cannot
     * read as a number, the exception is printed and the partly filled object is returned, so this
     * never returns null; for example {"title":"Hi"} yields only title "Hi".
     */
    public static NotificationPayload getObject(String payload) {
        NotificationPayload notificationPayload = new NotificationPayload();
        try {
            JSONObject object = new JSONObject(payload);

            if (object.has("title"))
                notificationPayload.setTitle(object.getString("title"));
            if (object.has("message"))
                notificationPayload.setMessage(object.getString("message"));
            if (object.has("aap_redirect_page_id"))
                notificationPayload.setAap_redirect_page_id(object.getInt("aap_redirect_page_id"));
            if (object.has("url_to_redirect"))
                notificationPayload.setUrl_to_redirect(object.getString("url_to_redirect"));

            return notificationPayload;

        } catch (Exception ex) {
            ex.printStackTrace();
            return notificationPayload;
        }
    }

    /**
     * Builds the target intent first, then adds the title, message, aap_redirect_page_id and
     * url_to_redirect extras. For a category other than "1", "2" or "3" the intent is null, so
     * putExtra throws, the catch prints it and null is returned.
     */
    public static Intent parseToIntentAndRedirection(Context context, NotificationPayload data, String notification_category) {

        Intent  redirectionIntent=  getRedirectionIntent(context,notification_category,data);

        try {

             redirectionIntent.putExtra("title", data.getTitle());
            redirectionIntent.putExtra("message", data.getMessage());
            redirectionIntent.putExtra("aap_redirect_page_id", data.getAap_redirect_page_id());
            redirectionIntent.putExtra("url_to_redirect", data.getUrl_to_redirect());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return redirectionIntent;
    }




    /**
     * Categories "1" and "3" open HomeActivity when the user is logged in and LoginActivity
     * otherwise, both tagged with notification_id and response "No"; only "3" on the home path
     * adds activityToBeOpened from the page id. "2" opens UrlRedirectionActivity with the url
     * extra whatever the login state. Any other value returns null, and a null category throws
     * because equals is called on it.
     */
    public static Intent getRedirectionIntent(Context context, String notification_category,NotificationPayload data){

        Intent intent=null;
        if (notification_category.equals("1")) {
            intent = AppPreferences.isUserLoggedIn(context) ?
                    new Intent(context, HomeActivity.class).putExtra("notification_id", notification_category).putExtra("response", "No")
                    : new Intent(context, LoginActivity.class).putExtra("notification_id", notification_category).putExtra("response", "No");

        } else if (notification_category.equals("2")) {
            intent = new Intent(context, UrlRedirectionActivity.class);
            intent.putExtra("url",data.getUrl_to_redirect());
        } else if (notification_category.equals("3")) {
            intent = AppPreferences.isUserLoggedIn(context) ? new Intent(context, HomeActivity.class)
                    .putExtra("notification_id", notification_category)
                    .putExtra("activityToBeOpened",data.getAap_redirect_page_id())
                    .putExtra("response", "No")
                    : new Intent(context, LoginActivity.class).putExtra("notification_id", notification_category)
                    .putExtra("response", "No");
        }
        return intent;
    }
}
