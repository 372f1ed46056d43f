/*
 * Plain holder of a city's id and name, plus a selection flag that defaults to false.
 */
package com.lanraro.Models;

public class AgentCity {

    public String id;
    public String name;
    public boolean isSelected;

}
