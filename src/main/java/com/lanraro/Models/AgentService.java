/*
 * Selectable service entry holding an id, the service name and a selection flag.
 */
package com.lanraro.Models;

public class AgentService {

    public String id;
    public String service;
    public boolean isSelected;

}
