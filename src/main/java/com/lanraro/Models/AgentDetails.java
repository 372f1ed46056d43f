/*
 * Serializable record of an agent's contact, business and rating data, all held as strings except
 * the like flag.
 */
package com.lanraro.Models;

import java.io.Serializable;

public class AgentDetails implements Serializable {

    public String agentId;
    public String agent_name;
    public String agent_email;
    public String agent_mobile;
    public String agent_number;
    public String agent_consultancy_name;
    public String address;
    /**
     * Starts as the text "not mentioned", so it is non-null unless overwritten.
     */
    public String EstablishedYear = "not mentioned";
    public String agent_logo;
    public String agent_rating;
    public String agent_service;
    public boolean islike;

}
