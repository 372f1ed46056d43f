package com.lanraro.quiz.commons.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.lanraro.quiz.commons.dao.AnswerDao;
import com.lanraro.quiz.commons.dao.ImageDao;
import com.lanraro.quiz.commons.dao.QuestionDao;
import com.lanraro.quiz.commons.dao.QuizDao;
import com.lanraro.quiz.commons.model.AnswerData;
import com.lanraro.quiz.commons.model.ImageData;
import com.lanraro.quiz.commons.model.QuestionData;
import com.lanraro.quiz.commons.model.QuizData;

/**
 * The quiz's local Room database (tables answer, image, question and quiz). The build runs no
 * annotation processor, so the implementation Room loads by name, QuizAppDatabase_Impl, and the
 * DAO implementations are kept in the source tree.
 */
@Database(entities = {AnswerData.class, ImageData.class, QuestionData.class, QuizData.class}, version = 1, exportSchema = false)
public abstract class QuizAppDatabase extends RoomDatabase {

    private static final String DATABASE_NAME = "quiz_database";

    private static volatile QuizAppDatabase INSTANCE;

    public abstract AnswerDao answerDao();

    public abstract ImageDao imageDao();

    public abstract QuestionDao questionDao();

    public abstract QuizDao quizDao();

    /**
     * One shared instance for the whole app. Main-thread queries are allowed because the screens
     * and the upload callbacks read and wipe the tables on the thread they run on.
     */
    public static QuizAppDatabase getAppDatabase(Context context) {
        if (INSTANCE == null) {
            synchronized (QuizAppDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), QuizAppDatabase.class, DATABASE_NAME)
                            .allowMainThreadQueries()
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return INSTANCE;
    }

    public static void destroyInstance() {
        synchronized (QuizAppDatabase.class) {
            if (INSTANCE != null) {
                INSTANCE.close();
            }
            INSTANCE = null;
        }
    }
}
