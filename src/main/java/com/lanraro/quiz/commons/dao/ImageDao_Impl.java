package com.lanraro.quiz.commons.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lanraro.quiz.commons.model.ImageData;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of ImageDao, written in the form of AnswerDao_Impl.
 */
@SuppressWarnings("unchecked")
public final class ImageDao_Impl implements ImageDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter __insertionAdapterOfImageData;

    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfImageData;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAllRow;

    private final SharedSQLiteStatement __preparedStmtOfUpdateIsUploaded;

    public ImageDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfImageData = new EntityInsertionAdapter<ImageData>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `image`(`id`,`name`,`path`,`uploaded`,`quizId`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ImageData value) {
                stmt.bindLong(1, value.id);
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                if (value.path == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.path);
                }
                final int _tmp;
                _tmp = value.uploaded ? 1 : 0;
                stmt.bindLong(4, _tmp);
                stmt.bindLong(5, value.quizId);
            }
        };
        this.__deletionAdapterOfImageData = new EntityDeletionOrUpdateAdapter<ImageData>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `image` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ImageData value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.__preparedStmtOfDeleteAllRow = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM image";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateIsUploaded = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE image SET uploaded =? WHERE id = ?";
                return _query;
            }
        };
    }

    @Override
    public void insertImage(ImageData... images) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfImageData.insert(images);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(ImageData image) {
        __db.beginTransaction();
        try {
            __deletionAdapterOfImageData.handle(image);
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
    public void updateIsUploaded(boolean uploaded, int imageId) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIsUploaded.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            final int _tmp;
            _tmp = uploaded ? 1 : 0;
            _stmt.bindLong(_argIndex, _tmp);
            _argIndex = 2;
            _stmt.bindLong(_argIndex, imageId);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateIsUploaded.release(_stmt);
        }
    }

    @Override
    public List<ImageData> getAllImages() {
        final String _sql = "SELECT * FROM image";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            return __readImages(_cursor);
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ImageData> getImagesByQuizID(int quizId) {
        final String _sql = "SELECT image.* FROM image INNER JOIN quiz ON image.quizId = quiz.id WHERE quiz.id =?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, quizId);
        final Cursor _cursor = __db.query(_statement);
        try {
            return __readImages(_cursor);
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int countImages() {
        final String _sql = "SELECT COUNT(*) from image";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _result;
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

    private List<ImageData> __readImages(Cursor _cursor) {
        final int _cursorIndexOfId = __firstColumnIndex(_cursor, "id");
        final int _cursorIndexOfName = __firstColumnIndex(_cursor, "name");
        final int _cursorIndexOfPath = __firstColumnIndex(_cursor, "path");
        final int _cursorIndexOfUploaded = __firstColumnIndex(_cursor, "uploaded");
        final int _cursorIndexOfQuizId = __firstColumnIndex(_cursor, "quizId");
        final List<ImageData> _result = new ArrayList<ImageData>(_cursor.getCount());
        while(_cursor.moveToNext()) {
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpPath;
            _tmpPath = _cursor.getString(_cursorIndexOfPath);
            final boolean _tmpUploaded;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfUploaded);
            _tmpUploaded = _tmp != 0;
            final ImageData _item = new ImageData(_tmpName, _tmpPath, _tmpUploaded);
            _item.id = _cursor.getInt(_cursorIndexOfId);
            _item.quizId = _cursor.getInt(_cursorIndexOfQuizId);
            _result.add(_item);
        }
        return _result;
    }

    /**
     * The first column with this name. With the quiz join, SELECT * returns two id columns, and
     * the image columns come first, so the first match is the image's own.
     */
    private static int __firstColumnIndex(Cursor _cursor, String _name) {
        final String[] _names = _cursor.getColumnNames();
        for (int _i = 0; _i < _names.length; _i++) {
            if (_name.equals(_names[_i])) {
                return _i;
            }
        }
        throw new IllegalArgumentException("column '" + _name + "' does not exist");
    }
}
