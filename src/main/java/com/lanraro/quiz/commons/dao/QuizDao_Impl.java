package com.lanraro.quiz.commons.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lanraro.quiz.commons.model.QuizData;

/**
 * Room implementation of QuizDao, written in the form of AnswerDao_Impl.
 */
@SuppressWarnings("unchecked")
public final class QuizDao_Impl implements QuizDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter __insertionAdapterOfQuizData;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAllRow;

    public QuizDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfQuizData = new EntityInsertionAdapter<QuizData>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) lets SQLite assign the key for a quiz whose id is still 0.
                return "INSERT OR ABORT INTO `quiz`(`id`,`title`,`description`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, QuizData value) {
                stmt.bindLong(1, value.id);
                if (value.title == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.title);
                }
                if (value.description == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.description);
                }
            }
        };
        this.__preparedStmtOfDeleteAllRow = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM quiz";
                return _query;
            }
        };
    }

    @Override
    public long insertQuiz(QuizData quizData) {
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfQuizData.insertAndReturnId(quizData);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAllRow() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllRow.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAllRow.release(_stmt);
        }
    }
}
