/*
 * Declares Room operations on the answer table: inserting, updating and deleting AnswerData rows,
 * setting the isSelected flag on every row with a given aId, and reading rows filtered by
 * selection state or question_no. updateAnswer and updateAnswerById return how many rows changed.
 */
package com.lanraro.quiz.commons.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.lanraro.quiz.commons.model.AnswerData;

import java.util.List;

@Dao
public interface AnswerDao {

    @Insert
    void insertAllAnswer(AnswerData... answers);

    @Delete
    void delete(AnswerData answerData);

    @Update
    int updateAnswer(AnswerData answerData);

    @Query("UPDATE answer SET isSelected =:isSelected WHERE aId = :aId")
    int updateAnswerById(int aId, boolean isSelected);

    @Query("DELETE FROM answer")
    void deleteAllRow();

    @Query("SELECT * FROM answer")
    List<AnswerData> getAllAnswer();

    @Query("SELECT * FROM answer WHERE isSelected =:isSelected")
    List<AnswerData> getSelectedAnswerByStatus(boolean isSelected);

    @Query("SELECT * FROM answer WHERE question_no =:qId")
    List<AnswerData> getAnswerByQuestionNumber(int qId);

    @Query("SELECT COUNT(*) from answer")
    int countAnswer();
}
