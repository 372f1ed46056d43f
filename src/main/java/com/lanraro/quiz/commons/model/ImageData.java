package com.lanraro.quiz.commons.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A picture taken during the quiz; Room entity for the image table. uploaded turns true once the
 * upload service has visited the row.
 */
@Entity(tableName = "image")
public class ImageData {

    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "name")
    public String name;

    @ColumnInfo(name = "path")
    public String path;

    @ColumnInfo(name = "uploaded")
    public boolean uploaded;

    /**
     * Id of the row in the quiz table the image belongs to; 0 when not linked.
     */
    @ColumnInfo(name = "quizId")
    public int quizId;

    public ImageData(String name, String path, boolean uploaded) {
        this.name = name;
        this.path = path;
        this.uploaded = uploaded;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public boolean getIsUploaded() {
        return uploaded;
    }

    public int getQuizId() {
        return quizId;
    }

    @Override
    public String toString() {
        return "ImageData{id=" + id + ", name='" + name + "', path='" + path + "', uploaded=" + uploaded
                + ", quizId=" + quizId + "}";
    }
}
