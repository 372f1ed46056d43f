package com.lanraro.Models.recordExpression;

import java.util.ArrayList;

/**
 * Payload of GetRecordExpressionListAPI, read as BaseModel&lt;RecordExpressionListPayload&gt;:
 * {"recordExpressionList": [RecordExpressionData]}.
 */
public class RecordExpressionListPayload {

    private ArrayList<RecordExpressionData> recordExpressionList = new ArrayList<>();

    public ArrayList<RecordExpressionData> getRecordExpressionList() {
        return recordExpressionList;
    }

    public void setRecordExpressionList(ArrayList<RecordExpressionData> recordExpressionList) {
        this.recordExpressionList = recordExpressionList;
    }
}
