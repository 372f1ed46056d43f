package com.lanraro.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The server's reply envelope {"Code":200,"Message":…,"Payload":…}, read with Gson. T is the type of
 * the payload (given through a TypeToken); read raw (BaseModel.class) the payload stays a plain map
 * and only the code and message are used.
 */
public class BaseModel<T> implements Serializable {

    @SerializedName("Code")
    private int code;

    @SerializedName("Message")
    private String message;

    @SerializedName("Payload")
    private T payload;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getPayload() {
        return payload;
    }

    public void setPayload(T payload) {
        this.payload = payload;
    }
}
