/*
 * Serializable name and value pair accessed directly through its public fields.
 */
package com.lanraro.Models;

import java.io.Serializable;

public class Timeline implements Serializable {
    public String name;
    public String value;
}
