/*
 * Serializable record of a profile image and a report's name, count and status, all as text.
 */
package com.lanraro.Models;

import java.io.Serializable;

public class MeetingInfo implements Serializable {

    public String profileImage;
    public String reportName;
    public String reportCount;
    public String reportStatus;
}
