package com.lanraro.quiz.commons.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.lanraro.quiz.commons.model.QuestionData;

import java.util.List;

/**
 * Room DAO for the question table.
 */
@Dao
public interface QuestionDao {

    /**
     * A question saved again under the same id replaces the earlier row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertQuestion(QuestionData... questions);

    /**
     * Questions in the order of their number; answer lists are not filled in.
     */
    @Query("SELECT * FROM question ORDER BY question_no")
    List<QuestionData> getAllQuestion();

    @Query("DELETE FROM question")
    void deleteAllRow();
}
