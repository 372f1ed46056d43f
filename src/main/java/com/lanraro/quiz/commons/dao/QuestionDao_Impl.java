package com.lanraro.quiz.commons.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lanraro.quiz.commons.model.AnswerData;
import com.lanraro.quiz.commons.model.QuestionData;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of QuestionDao, written in the form of AnswerDao_Impl.
 */
@SuppressWarnings("unchecked")
public final class QuestionDao_Impl implements QuestionDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter __insertionAdapterOfQuestionData;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAllRow;

    public QuestionDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfQuestionData = new EntityInsertionAdapter<QuestionData>(__db) {
            @Override
            public String createQuery() {
                // The id comes from the server, so it is bound as is; REPLACE overwrites a row
                // saved earlier under the same id.
                return "INSERT OR REPLACE INTO `question`(`id`,`question_no`,`title`,`audio_url`,`is_selected`,`audio_cached`,`content_to_show`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, QuestionData value) {
                stmt.bindLong(1, value.qId);
                stmt.bindLong(2, value.qNo);
                if (value.question == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.question);
                }
                if (value.audioUrl == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.audioUrl);
                }
                final int _tmp;
                _tmp = value.isSelected ? 1 : 0;
                stmt.bindLong(5, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isAudioCached ? 1 : 0;
                stmt.bindLong(6, _tmp_1);
                if (value.contentToShow == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.contentToShow);
                }
            }
        };
        this.__preparedStmtOfDeleteAllRow = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM question";
                return _query;
            }
        };
    }

    @Override
    public void insertQuestion(QuestionData... questions) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfQuestionData.insert(questions);
            __db.setTransactionSuccessful();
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

    @Override
    public List<QuestionData> getAllQuestion() {
        final String _sql = "SELECT * FROM question ORDER BY question_no";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfQId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfQNo = _cursor.getColumnIndexOrThrow("question_no");
            final int _cursorIndexOfQuestion = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfAudioUrl = _cursor.getColumnIndexOrThrow("audio_url");
            final int _cursorIndexOfIsSelected = _cursor.getColumnIndexOrThrow("is_selected");
            final int _cursorIndexOfIsAudioCached = _cursor.getColumnIndexOrThrow("audio_cached");
            final int _cursorIndexOfContentToShow = _cursor.getColumnIndexOrThrow("content_to_show");
            final List<QuestionData> _result = new ArrayList<QuestionData>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final int _tmpQId;
                _tmpQId = _cursor.getInt(_cursorIndexOfQId);
                final int _tmpQNo;
                _tmpQNo = _cursor.getInt(_cursorIndexOfQNo);
                final String _tmpQuestion;
                _tmpQuestion = _cursor.getString(_cursorIndexOfQuestion);
                final String _tmpAudioUrl;
                _tmpAudioUrl = _cursor.getString(_cursorIndexOfAudioUrl);
                final boolean _tmpIsSelected;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
                _tmpIsSelected = _tmp != 0;
                final boolean _tmpIsAudioCached;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsAudioCached);
                _tmpIsAudioCached = _tmp_1 != 0;
                final String _tmpContentToShow;
                _tmpContentToShow = _cursor.getString(_cursorIndexOfContentToShow);
                // The answer list is not a column; callers attach it with setAnswerList.
                final QuestionData _item = new QuestionData(_tmpQId, _tmpQNo, _tmpQuestion, _tmpAudioUrl, new ArrayList<AnswerData>(), _tmpIsSelected, _tmpIsAudioCached, _tmpContentToShow);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
