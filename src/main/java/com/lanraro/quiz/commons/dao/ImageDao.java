package com.lanraro.quiz.commons.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.lanraro.quiz.commons.model.ImageData;

import java.util.List;

/**
 * Room DAO for the image table.
 */
@Dao
public interface ImageDao {

    @Query("SELECT * FROM image")
    List<ImageData> getAllImages();

    /**
     * The join only filters rows; only image columns are selected so quiz columns cannot clash
     * with image column names such as id.
     */
    @Query("SELECT image.* FROM image INNER JOIN quiz ON image.quizId = quiz.id WHERE quiz.id =:quizId")
    List<ImageData> getImagesByQuizID(int quizId);

    @Insert
    void insertImage(ImageData... images);

    @Delete
    void delete(ImageData image);

    @Query("DELETE FROM image")
    void deleteAllRow();

    /**
     * Parameters are in the order (flag, id), opposite to AnswerDao.updateAnswerById.
     */
    @Query("UPDATE image SET uploaded =:uploaded WHERE id = :imageId")
    void updateIsUploaded(boolean uploaded, int imageId);

    @Query("SELECT COUNT(*) from image")
    int countImages();
}
