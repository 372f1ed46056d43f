/*
 * Pairs a question id with an int answer code. A new instance holds 0, which reads as QUES_ANS_NO
 * rather than QUES_UNANSWERED until setAnswer is called.
 */
package com.lanraro.Models;

public class QuesResponse
{
    public static final int QUES_UNANSWERED = 3;

    public static final int QUES_ANS_YES = 1;
    public static final int QUES_ANS_NO = 0;

    private String quesId;
    private int answer;

    public String getQuesId() {
        return quesId;
    }

    public void setQuesId(String quesId) {
        this.quesId = quesId;
    }

    public int getAnswer() {
        return answer;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }
}
