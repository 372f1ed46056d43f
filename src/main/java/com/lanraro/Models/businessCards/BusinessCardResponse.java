package com.lanraro.Models.businessCards;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of GetBusinessCardsApi: {"Code": 200, "Message": "...", "Payload": {"scan_card":
 * [BusinessCardModel]}}.
 */
public class BusinessCardResponse {

    @SerializedName("Code")
    private int code;

    @SerializedName("Message")
    private String message;

    @SerializedName("Payload")
    private Payload payload;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Payload getPayload() {
        return payload;
    }

    public static class Payload {

        private ArrayList<BusinessCardModel> scan_card = new ArrayList<>();

        public ArrayList<BusinessCardModel> getScan_card() {
            return scan_card;
        }
    }
}
