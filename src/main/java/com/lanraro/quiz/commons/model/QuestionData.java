package com.lanraro.quiz.commons.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One quiz question; Room entity for the question table. The answers live in their own table and
 * are attached with setAnswerList after loading, so answerList is not a column.
 */
@Entity(tableName = "question")
public class QuestionData implements Serializable {

    /**
     * The question id given by the server; reported back as question_id on upload.
     */
    @PrimaryKey
    @ColumnInfo(name = "id")
    public int qId;

    @ColumnInfo(name = "question_no")
    public int qNo;

    @ColumnInfo(name = "title")
    public String question;

    @ColumnInfo(name = "audio_url")
    public String audioUrl;

    @Ignore
    public ArrayList<AnswerData> answerList;

    @ColumnInfo(name = "is_selected")
    public boolean isSelected;

    /**
     * True once the question's audio file is in the audio cache.
     */
    @ColumnInfo(name = "audio_cached")
    public boolean isAudioCached;

    @ColumnInfo(name = "content_to_show")
    public String contentToShow;

    public QuestionData(int qId, int qNo, String question, String audioUrl, ArrayList<AnswerData> answerList,
                        boolean isSelected, boolean isAudioCached, String contentToShow) {
        this.qId = qId;
        this.qNo = qNo;
        this.question = question;
        this.audioUrl = audioUrl;
        this.answerList = answerList != null ? answerList : new ArrayList<>();
        this.isSelected = isSelected;
        this.isAudioCached = isAudioCached;
        this.contentToShow = contentToShow;
    }

    public int getqId() {
        return qId;
    }

    public int getqNo() {
        return qNo;
    }

    public String getQuestion() {
        return question;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public ArrayList<AnswerData> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(ArrayList<AnswerData> answerList) {
        this.answerList = answerList;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isAudioCached() {
        return isAudioCached;
    }

    public void setAudioCached(boolean audioCached) {
        isAudioCached = audioCached;
    }

    public String getContentToShow() {
        return contentToShow;
    }
}
