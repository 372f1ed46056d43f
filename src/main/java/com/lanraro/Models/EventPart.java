/*
 * Serializable pair of a name and a type, both held as text.
 */
package com.lanraro.Models;

import java.io.Serializable;

public class EventPart implements Serializable {

    public String name;
    public String type;
}
