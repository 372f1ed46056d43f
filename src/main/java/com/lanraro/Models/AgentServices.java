/*
 * Serializable pair of a service's id and name, both held as strings.
 */
package com.lanraro.Models;

import java.io.Serializable;

public class AgentServices implements Serializable {

    public String service_id;
    public String service_name;

}
