package com.lanraro.Models;

import java.io.Serializable;

/**
 * Financial fact of an institute (e.g. tuition, living cost): a label and its value.
 */
public class FinancialListData implements Serializable {

    private String lable;
    private String value;

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
