package com.lanraro.quiz.commons.server;

/**
 * One part of a multipart request: a form field, or, when isFile is true, the path of a file to
 * attach under the key.
 */
public class MultipartRequestParam {
    private String key;
    private String value;
    private boolean isFile;

    public MultipartRequestParam(String key, String value, boolean isFile) {
        this.key = key;
        this.value = value;
        this.isFile = isFile;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean isFile() {
        return isFile;
    }
}
