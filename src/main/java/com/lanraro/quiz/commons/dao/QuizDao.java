package com.lanraro.quiz.commons.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.lanraro.quiz.commons.model.QuizData;

/**
 * Room DAO for the quiz table.
 */
@Dao
public interface QuizDao {

    /**
     * Returns the row id given to the new quiz.
     */
    @Insert
    long insertQuiz(QuizData quizData);

    @Query("DELETE FROM quiz")
    void deleteAllRow();
}
