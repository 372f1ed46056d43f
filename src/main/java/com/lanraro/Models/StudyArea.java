/*
 * Serializable id and name pair with no accessors; both fields are private.
 */
package com.lanraro.Models;

import java.io.Serializable;

public class StudyArea implements Serializable {
    private String id;
    private String name;
}
