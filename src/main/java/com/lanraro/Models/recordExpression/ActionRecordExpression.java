package com.lanraro.Models.recordExpression;

import java.io.Serializable;

/**
 * The action of a record-expression row (RecordExpressionData.buttons[]): {"name": "Record
 * Expression", "status": 1, "action": 4}. Only the label is shown by the list.
 */
public class ActionRecordExpression implements Serializable {

    private String name;

    private int status;

    private int action;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
