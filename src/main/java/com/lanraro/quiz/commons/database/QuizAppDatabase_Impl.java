package com.lanraro.quiz.commons.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.lanraro.quiz.commons.dao.AnswerDao;
import com.lanraro.quiz.commons.dao.AnswerDao_Impl;
import com.lanraro.quiz.commons.dao.ImageDao;
import com.lanraro.quiz.commons.dao.ImageDao_Impl;
import com.lanraro.quiz.commons.dao.QuestionDao;
import com.lanraro.quiz.commons.dao.QuestionDao_Impl;
import com.lanraro.quiz.commons.dao.QuizDao;
import com.lanraro.quiz.commons.dao.QuizDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room implementation of QuizAppDatabase in the form Room's compiler gives (no annotation
 * processor runs in this build). Room.databaseBuilder loads it by name. The schema matches the
 * entities and the *_Impl DAOs: answer, image, question and quiz.
 */
@SuppressWarnings("unchecked")
public final class QuizAppDatabase_Impl extends QuizAppDatabase {
    private volatile AnswerDao _answerDao;

    private volatile ImageDao _imageDao;

    private volatile QuestionDao _questionDao;

    private volatile QuizDao _quizDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `answer` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `aId` INTEGER NOT NULL, `question_no` INTEGER NOT NULL, `choice` TEXT, `answer` TEXT, `isSelected` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `image` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `path` TEXT, `uploaded` INTEGER NOT NULL, `quizId` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `question` (`id` INTEGER NOT NULL, `question_no` INTEGER NOT NULL, `title` TEXT, `audio_url` TEXT, `is_selected` INTEGER NOT NULL, `audio_cached` INTEGER NOT NULL, `content_to_show` TEXT, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `quiz` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `description` TEXT)");
                _db.execSQL(RoomMasterTable.CREATE_QUERY);
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1869e88c49307f599f55252906bd7c19')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `answer`");
                _db.execSQL("DROP TABLE IF EXISTS `image`");
                _db.execSQL("DROP TABLE IF EXISTS `question`");
                _db.execSQL("DROP TABLE IF EXISTS `quiz`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            /**
             * Checked after a migration: every table must have the columns the DAOs read.
             */
            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsAnswer = new HashMap<String, TableInfo.Column>(6);
                _columnsAnswer.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsAnswer.put("aId", new TableInfo.Column("aId", "INTEGER", true, 0));
                _columnsAnswer.put("question_no", new TableInfo.Column("question_no", "INTEGER", true, 0));
                _columnsAnswer.put("choice", new TableInfo.Column("choice", "TEXT", false, 0));
                _columnsAnswer.put("answer", new TableInfo.Column("answer", "TEXT", false, 0));
                _columnsAnswer.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0));
                __check(_db, new TableInfo("answer", _columnsAnswer, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)), "answer(com.lanraro.quiz.commons.model.AnswerData)");

                final HashMap<String, TableInfo.Column> _columnsImage = new HashMap<String, TableInfo.Column>(5);
                _columnsImage.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsImage.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                _columnsImage.put("path", new TableInfo.Column("path", "TEXT", false, 0));
                _columnsImage.put("uploaded", new TableInfo.Column("uploaded", "INTEGER", true, 0));
                _columnsImage.put("quizId", new TableInfo.Column("quizId", "INTEGER", true, 0));
                __check(_db, new TableInfo("image", _columnsImage, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)), "image(com.lanraro.quiz.commons.model.ImageData)");

                final HashMap<String, TableInfo.Column> _columnsQuestion = new HashMap<String, TableInfo.Column>(7);
                _columnsQuestion.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsQuestion.put("question_no", new TableInfo.Column("question_no", "INTEGER", true, 0));
                _columnsQuestion.put("title", new TableInfo.Column("title", "TEXT", false, 0));
                _columnsQuestion.put("audio_url", new TableInfo.Column("audio_url", "TEXT", false, 0));
                _columnsQuestion.put("is_selected", new TableInfo.Column("is_selected", "INTEGER", true, 0));
                _columnsQuestion.put("audio_cached", new TableInfo.Column("audio_cached", "INTEGER", true, 0));
                _columnsQuestion.put("content_to_show", new TableInfo.Column("content_to_show", "TEXT", false, 0));
                __check(_db, new TableInfo("question", _columnsQuestion, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)), "question(com.lanraro.quiz.commons.model.QuestionData)");

                final HashMap<String, TableInfo.Column> _columnsQuiz = new HashMap<String, TableInfo.Column>(3);
                _columnsQuiz.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsQuiz.put("title", new TableInfo.Column("title", "TEXT", false, 0));
                _columnsQuiz.put("description", new TableInfo.Column("description", "TEXT", false, 0));
                __check(_db, new TableInfo("quiz", _columnsQuiz, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)), "quiz(com.lanraro.quiz.commons.model.QuizData)");
            }

            private void __check(SupportSQLiteDatabase _db, TableInfo _expected, String _entity) {
                final TableInfo _existing = TableInfo.read(_db, _expected.name);
                if (! _expected.equals(_existing)) {
                    throw new IllegalStateException("Migration didn't properly handle " + _entity + ".\n"
                            + " Expected:\n" + _expected + "\n"
                            + " Found:\n" + _existing);
                }
            }
        }, "1869e88c49307f599f55252906bd7c19", "1869e88c49307f599f55252906bd7c19");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "answer", "image", "question", "quiz");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `answer`");
            _db.execSQL("DELETE FROM `image`");
            _db.execSQL("DELETE FROM `question`");
            _db.execSQL("DELETE FROM `quiz`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public AnswerDao answerDao() {
        if (_answerDao != null) {
            return _answerDao;
        } else {
            synchronized(this) {
                if(_answerDao == null) {
                    _answerDao = new AnswerDao_Impl(this);
                }
                return _answerDao;
            }
        }
    }

    @Override
    public ImageDao imageDao() {
        if (_imageDao != null) {
            return _imageDao;
        } else {
            synchronized(this) {
                if(_imageDao == null) {
                    _imageDao = new ImageDao_Impl(this);
                }
                return _imageDao;
            }
        }
    }

    @Override
    public QuestionDao questionDao() {
        if (_questionDao != null) {
            return _questionDao;
        } else {
            synchronized(this) {
                if(_questionDao == null) {
                    _questionDao = new QuestionDao_Impl(this);
                }
                return _questionDao;
            }
        }
    }

    @Override
    public QuizDao quizDao() {
        if (_quizDao != null) {
            return _quizDao;
        } else {
            synchronized(this) {
                if(_quizDao == null) {
                    _quizDao = new QuizDao_Impl(this);
                }
                return _quizDao;
            }
        }
    }
}
