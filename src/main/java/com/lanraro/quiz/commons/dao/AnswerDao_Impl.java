/*
 * Implements AnswerDao against a RoomDatabase by binding AnswerData fields into SQLite statements
 * and mapping cursor rows back into AnswerData objects. The constructor builds reusable adapters
 * for insert, delete and full-row update, plus two shared statements for the aId update and the
 * full delete. Each write method runs inside a transaction that is marked successful only if no
 * exception escapes, so a failure rolls back. Each read method acquires a pooled RoomSQLiteQuery,
 * binds any argument, walks the cursor into a list, and closes the cursor and releases the query
 * in finally.
 */
package com.lanraro.quiz.commons.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lanraro.quiz.commons.model.AnswerData;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class AnswerDao_Impl implements AnswerDao {
    /**
     * Every adapter and shared statement below is bound to this database, and all write
     * transactions begin and end on it.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter __insertionAdapterOfAnswerData;

    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfAnswerData;

    private final EntityDeletionOrUpdateAdapter __updateAdapterOfAnswerData;

    /**
     * Shared statements are compiled once and handed out by acquire; each caller must release them
     * in finally so the next call can reuse them.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateAnswerById;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAllRow;

    public AnswerDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAnswerData = new EntityInsertionAdapter<AnswerData>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so an AnswerData whose id is still 0 is
                // inserted without an explicit id, while a nonzero id is used as given; OR ABORT
                // makes a conflicting row fail the statement.
                return "INSERT OR ABORT INTO `answer`(`id`,`aId`,`question_no`,`choice`,`answer`,`isSelected`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AnswerData value) {
                // Bind positions follow the column list: 1 is id, 2 is aId, 3 is question_no taken
                // from qId, 4 is choice, 5 is answer and 6 is isSelected.
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.aId);
                stmt.bindLong(3, value.qId);
                // Null strings must go through bindNull, because bindString rejects null.
                if (value.choice == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.choice);
                }
                if (value.answer == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.answer);
                }
                final int _tmp;
                // SQLite has no boolean type, so isSelected is stored as 1 or 0; the readers below
                // turn any nonzero value back into true.
                _tmp = value.isSelected ? 1 : 0;
                stmt.bindLong(6, _tmp);
            }
        };
        this.__deletionAdapterOfAnswerData = new EntityDeletionOrUpdateAdapter<AnswerData>(__db) {
            @Override
            public String createQuery() {
                // Deletion matches on id alone, so only the primary key of the passed object
                // matters; an id with no row deletes nothing.
                return "DELETE FROM `answer` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AnswerData value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.__updateAdapterOfAnswerData = new EntityDeletionOrUpdateAdapter<AnswerData>(__db) {
            @Override
            public String createQuery() {
                // All six columns are rewritten, id included, for the row found by the id bound
                // seventh; an object with stale fields overwrites the stored values.
                return "UPDATE OR ABORT `answer` SET `id` = ?,`aId` = ?,`question_no` = ?,`choice` = ?,`answer` = ?,`isSelected` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AnswerData value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.aId);
                stmt.bindLong(3, value.qId);
                if (value.choice == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.choice);
                }
                if (value.answer == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.answer);
                }
                final int _tmp;
                _tmp = value.isSelected ? 1 : 0;
                stmt.bindLong(6, _tmp);
                // Position 7 feeds the WHERE clause, so the row is located by the same id that
                // position 1 writes back.
                stmt.bindLong(7, value.id);
            }
        };
        this.__preparedStmtOfUpdateAnswerById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Matches on aId rather than id, so every row sharing that aId receives the new
                // flag.
                final String _query = "UPDATE answer SET isSelected =? WHERE aId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAllRow = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM answer";
                return _query;
            }
        };
    }

    @Override
    public void insertAllAnswer(AnswerData... answers) {
        // All varargs rows go in one transaction: if any insert throws, setTransactionSuccessful
        // is skipped and endTransaction rolls back the rows already inserted.
        __db.beginTransaction();
        try {
            __insertionAdapterOfAnswerData.insert(answers);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(AnswerData answerData) {
        __db.beginTransaction();
        try {
            __deletionAdapterOfAnswerData.handle(answerData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int updateAnswer(AnswerData answerData) {
        int _total = 0;
        __db.beginTransaction();
        try {
            // handle returns the number of rows changed, 0 when no row has that id; the return
            // inside try still runs endTransaction before the caller gets the count.
            _total += __updateAdapterOfAnswerData.handle(answerData);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int updateAnswerById(int aId, boolean isSelected) {
        // The statement is acquired before the transaction and released last in finally, after
        // endTransaction, so it goes back to the pool even if binding or execution throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAnswerById.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            final int _tmp;
            _tmp = isSelected ? 1 : 0;
            // The flag is bound at 1 and aId at 2; for aId 5 and true, every row with aId 5 ends
            // with isSelected 1, and the result is the number of such rows.
            _stmt.bindLong(_argIndex, _tmp);
            _argIndex = 2;
            _stmt.bindLong(_argIndex, aId);
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateAnswerById.release(_stmt);
        }
    }

    @Override
    public void deleteAllRow() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllRow.acquire();
        __db.beginTransaction();
        try {
            // The deleted-row count is discarded because deleteAllRow returns nothing.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAllRow.release(_stmt);
        }
    }

    @Override
    public List<AnswerData> getAllAnswer() {
        final String _sql = "SELECT * FROM answer";
        // The second argument is the number of bind slots, and this query has none.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column indexes are looked up by name once, before the loop, so the mapping does not
            // depend on the table's column order; a missing column throws.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfAId = _cursor.getColumnIndexOrThrow("aId");
            final int _cursorIndexOfQId = _cursor.getColumnIndexOrThrow("question_no");
            final int _cursorIndexOfChoice = _cursor.getColumnIndexOrThrow("choice");
            final int _cursorIndexOfAnswer = _cursor.getColumnIndexOrThrow("answer");
            final int _cursorIndexOfIsSelected = _cursor.getColumnIndexOrThrow("isSelected");
            // Sized to the row count, so the list does not regrow while it fills.
            final List<AnswerData> _result = new ArrayList<AnswerData>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final int _tmpAId;
                _tmpAId = _cursor.getInt(_cursorIndexOfAId);
                final int _tmpQId;
                _tmpQId = _cursor.getInt(_cursorIndexOfQId);
                final String _tmpChoice;
                _tmpChoice = _cursor.getString(_cursorIndexOfChoice);
                final String _tmpAnswer;
                _tmpAnswer = _cursor.getString(_cursorIndexOfAnswer);
                final boolean _tmpIsSelected;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
                _tmpIsSelected = _tmp != 0;
                // The constructor takes qId before aId, and id is not among its parameters, so the
                // row id is assigned to the field afterwards.
                final AnswerData _item = new AnswerData(_tmpQId, _tmpAId, _tmpChoice, _tmpAnswer, _tmpIsSelected);
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released even when mapping throws, so
            // neither is left open.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<AnswerData> getSelectedAnswerByStatus(boolean isSelected) {
        final String _sql = "SELECT * FROM answer WHERE isSelected =?";
        // One bind slot for the flag: true is bound as 1, matching the 1 or 0 written by the
        // insert and update bindings.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final int _tmp;
        _tmp = isSelected ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfAId = _cursor.getColumnIndexOrThrow("aId");
            final int _cursorIndexOfQId = _cursor.getColumnIndexOrThrow("question_no");
            final int _cursorIndexOfChoice = _cursor.getColumnIndexOrThrow("choice");
            final int _cursorIndexOfAnswer = _cursor.getColumnIndexOrThrow("answer");
            final int _cursorIndexOfIsSelected = _cursor.getColumnIndexOrThrow("isSelected");
            final List<AnswerData> _result = new ArrayList<AnswerData>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final int _tmpAId;
                _tmpAId = _cursor.getInt(_cursorIndexOfAId);
                final int _tmpQId;
                _tmpQId = _cursor.getInt(_cursorIndexOfQId);
                final String _tmpChoice;
                _tmpChoice = _cursor.getString(_cursorIndexOfChoice);
                final String _tmpAnswer;
                _tmpAnswer = _cursor.getString(_cursorIndexOfAnswer);
                final boolean _tmpIsSelected;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsSelected);
                _tmpIsSelected = _tmp_1 != 0;
                final AnswerData _item = new AnswerData(_tmpQId, _tmpAId, _tmpChoice, _tmpAnswer, _tmpIsSelected);
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<AnswerData> getAnswerByQuestionNumber(int qId) {
        final String _sql = "SELECT * FROM answer WHERE question_no =?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The qId argument is matched against question_no; no match gives an empty list, not null.
        _statement.bindLong(_argIndex, qId);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfAId = _cursor.getColumnIndexOrThrow("aId");
            final int _cursorIndexOfQId = _cursor.getColumnIndexOrThrow("question_no");
            final int _cursorIndexOfChoice = _cursor.getColumnIndexOrThrow("choice");
            final int _cursorIndexOfAnswer = _cursor.getColumnIndexOrThrow("answer");
            final int _cursorIndexOfIsSelected = _cursor.getColumnIndexOrThrow("isSelected");
            final List<AnswerData> _result = new ArrayList<AnswerData>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final int _tmpAId;
                _tmpAId = _cursor.getInt(_cursorIndexOfAId);
                final int _tmpQId;
                _tmpQId = _cursor.getInt(_cursorIndexOfQId);
                final String _tmpChoice;
                _tmpChoice = _cursor.getString(_cursorIndexOfChoice);
                final String _tmpAnswer;
                _tmpAnswer = _cursor.getString(_cursorIndexOfAnswer);
                final boolean _tmpIsSelected;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
                _tmpIsSelected = _tmp != 0;
                final AnswerData _item = new AnswerData(_tmpQId, _tmpAId, _tmpChoice, _tmpAnswer, _tmpIsSelected);
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int countAnswer() {
        final String _sql = "SELECT COUNT(*) from answer";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _result;
            // COUNT(*) returns one row, and the else branch only guards an empty cursor by
            // yielding 0.
            if(_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
