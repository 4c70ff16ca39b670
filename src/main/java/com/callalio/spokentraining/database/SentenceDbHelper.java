/*
 * Keeps per-sentence training data for textbook units in one SQLite table. Sentence text and media
 * come from saveSentences, and task and test results are written later by the two update methods.
 * Rows are keyed by book_id, unit_id and id, and mould_type splits them into kinds that
 * countByMould and getSentencesByMould select. Instances are created directly, and each method
 * opens the database, runs one statement or query, and closes the helper. The readers use select *
 * and pick columns by position, so the column order in onCreate is part of the contract.
 */
package com.callalio.spokentraining.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.callalio.spokentraining.model.AppConfig;
import com.callalio.spokentraining.util.LogUtil;

import java.util.ArrayList;

/**
 * 句子训练信息的数据库存储
 */
public final class SentenceDbHelper extends SQLiteOpenHelper {
    private static String dbName = "sentences.db";

    private String className = getClass().getName();

    private String tableName = "sentence_info";

    /**
     * The constructor is public, so any number of helpers may exist, each opening the same
     * sentences.db file.
     */
    public SentenceDbHelper(Context context) {
        super(context, dbName, null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Column positions used by the readers: book_id 0, unit_id 1, id 2, str_eng 3, str_ch 4,
        // video 5, task_result 6, task_score 7, task_record 8, task_record_time 9,
        // task_history_high_grate 10, test_result 11, test_score 12, test_record 13, mould_type
        // 14. Reordering or inserting columns shifts every index.
        String sql = " create table "
                + tableName
                + "("
                + "book_id char, unit_id char, id char, str_eng char, str_ch char, video char,"
                + " task_result char, task_score char, task_record char, task_record_time char,"
                + " task_history_high_grate char, test_result char, test_score char, test_record char,"
                + " mould_type int" + ")";
        db.execSQL(sql);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public final int countBaseSentences(String book, String unit) {
        SQLiteDatabase db = getReadableDatabase();
        // Base sentences are those with mould_type 0, so countByMould(book, unit, 0) gives the
        // same number.
        String sql = "select count(*) from " + tableName + " where book_id=? and unit_id=? and mould_type=0";
        Cursor cursor = db.rawQuery(sql, new String[] {
                book, unit
        });
        // count(*) always yields exactly one row, so moveToFirst succeeds even when nothing
        // matches, and the result is then 0.
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        close();
        return count;
    }

    public final int countSentences(String book, String unit) {
        SQLiteDatabase db = getReadableDatabase();
        String sql = "select count(*) from " + tableName + " where book_id=? and unit_id=?";
        Cursor cursor = db.rawQuery(sql, new String[] {
                book, unit
        });
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        close();
        return count;
    }

    public final int countScored(String book, String unit) {
        SQLiteDatabase db = getReadableDatabase();
        // A sentence counts as scored once updateTaskResult has written a non-null task_score;
        // clearRecords leaves scores alone, so this count survives it.
        String sql = "select count(*) from " + tableName + " where book_id=? and unit_id=? and task_score is not null";
        Cursor cursor = db.rawQuery(sql, new String[] {
                book, unit
        });
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        close();
        return count;
    }

    /**
     * 保存听说列表
     */
    public final void saveSentences(ArrayList<AppConfig> appConfigs) {
        LogUtil.debug(className, "存储列表");
        // Rows are appended without removing earlier ones, so saving the same unit twice doubles
        // its rows unless deleteUnit runs first.
        SQLiteDatabase db = getWritableDatabase();
        // Insert mapping: title to book_id, subject to unit_id, grade to id, stage to str_eng,
        // version to str_ch, publisher to video, parentId to task_history_high_grate, and level to
        // mould_type. The result and record columns start as NULL.
        String sql = "insert into "
                + tableName
                + "(book_id, unit_id, id, str_eng, str_ch, video, task_history_high_grate, mould_type) "
                + "values (?,?,?,?,?,?,?,?)";
        int len = appConfigs.size();
        for (int i = 0; i < len; i++) {
            AppConfig appConfig = appConfigs.get(i);
            db.execSQL(
                    sql,
                    new Object[] {
                            appConfig.getTitle(),
                            appConfig.getSubject(),
                            appConfig.getGrade(),
                            appConfig.getStage(),
                            appConfig.getVersion(),
                            appConfig.getPublisher(),
                            appConfig.getParentId(),
                            appConfig.getLevel()
                    });
        }
        close();
    }

    public final int countByMould(String book, String unit, int mould) {
        SQLiteDatabase db = getReadableDatabase();
        String sql = "select count(*) from " + tableName + " where book_id=? and unit_id=? and mould_type=? ";
        // mould is bound as text, for example "2", and compared against the int column mould_type.
        Cursor cursor = db.rawQuery(sql, new String[] {
                book, unit, String.valueOf(mould)
        });
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        close();
        return count;
    }

    public final void deleteUnit(String book, String unit) {
        SQLiteDatabase db = getWritableDatabase();
        String sql = "delete from " + tableName + " where book_id=? and unit_id=?";
        db.execSQL(sql, new Object[] {
                book, unit
        });
        close();
    }

    public final void deleteBook(String book) {
        SQLiteDatabase db = getWritableDatabase();
        String sql = "delete from " + tableName + " where book_id=?";
        db.execSQL(sql, new Object[] {
                book
        });
        close();
    }

    /**
     * 获取 video 字段列表
     * @param book 教材ID
     * @param unit 单元ID
     * @return video 字段列表
     */
    public final ArrayList<String> getVideos(String book, String unit) {
        LogUtil.debug(className, "获取列表");
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<String> videos = new ArrayList<String>();
        String sql = "select * from " + tableName + " where book_id=? and unit_id=?";
        Cursor cursor = db.rawQuery(sql, new String[] {
                book, unit
        });
        while (cursor.moveToNext()) {
            // Index 5 is the video column in schema order.
            videos.add(cursor.getString(5));
        }
        cursor.close();
        close();
        return videos;
    }

    /**
     * 获取听说列表
     * @param book 教材ID
     * @param unit 单元ID
     * @return 听说结果
     */
    public final ArrayList<AppConfig> getSentences(String book, String unit) {
        LogUtil.debug(className, "获取列表");
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<AppConfig> appConfigs = new ArrayList<AppConfig>();
        String sql = "select * from " + tableName + " where book_id=? and unit_id=? ";
        Cursor cursor = db.rawQuery(sql, new String[] {
                book, unit
        });
        while (cursor.moveToNext()) {
            AppConfig appConfig = new AppConfig();
            // Book and unit come from the arguments, not from the row, since every returned row
            // matched them.
            appConfig.setTitle(book);
            appConfig.setSubject(unit);
            appConfig.setGrade(cursor.getString(2));
            appConfig.setStage(cursor.getString(3));
            appConfig.setVersion(cursor.getString(4));
            appConfig.setPublisher(cursor.getString(5));
            // Read mapping: id to grade, str_eng to stage, str_ch to version, video to publisher,
            // task_result to edition, task_score to region, task_record to school,
            // task_history_high_grate to teacherName, test_result to remark, test_score to
            // parentId, and test_record to teacherId.
            appConfig.setEdition(cursor.getString(6));
            appConfig.setRegion(cursor.getString(7));
            appConfig.setSchool(cursor.getString(8));
            String updateTime = cursor.getString(9);
            appConfig.setParentId(cursor.getString(12));
            // A row never trained has a NULL task_record_time and is read as 0; any other value
            // must be numeric text, or Long.parseLong throws NumberFormatException.
            if (updateTime == null) {
                updateTime = "0";
            }
            appConfig.setUpdateTime(Long.parseLong(updateTime));
            appConfig.setTeacherName(cursor.getString(10));
            appConfig.setTeacherId(cursor.getString(13));
            appConfig.setRemark(cursor.getString(11));
            appConfigs.add(appConfig);
        }
        cursor.close();
        close();
        return appConfigs;
    }

    public final ArrayList<AppConfig> getSentencesByMould(String book, String unit, int mould) {
        LogUtil.debug(className, "获取列表");
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<AppConfig> appConfigs = new ArrayList<AppConfig>();
        String sql = "select * from " + tableName + " where book_id=? and unit_id=? and mould_type=? ";
        Cursor cursor = db.rawQuery(sql, new String[] {
                book, unit, String.valueOf(mould)
        });
        while (cursor.moveToNext()) {
            AppConfig appConfig = new AppConfig();
            appConfig.setTitle(book);
            appConfig.setSubject(unit);
            appConfig.setGrade(cursor.getString(2));
            appConfig.setStage(cursor.getString(3));
            appConfig.setVersion(cursor.getString(4));
            appConfig.setPublisher(cursor.getString(5));
            appConfig.setEdition(cursor.getString(6));
            appConfig.setRegion(cursor.getString(7));
            appConfig.setSchool(cursor.getString(8));
            String updateTime = cursor.getString(9);
            appConfig.setParentId(cursor.getString(12));
            if (updateTime == null) {
                updateTime = "0";
            }
            appConfig.setUpdateTime(Long.parseLong(updateTime));
            appConfig.setTeacherName(cursor.getString(10));
            appConfig.setTeacherId(cursor.getString(13));
            appConfig.setRemark(cursor.getString(11));
            // Level is taken from the mould argument, which equals the row's mould_type under this
            // filter.
            appConfig.setLevel(mould);
            appConfigs.add(appConfig);
        }
        cursor.close();
        close();
        return appConfigs;
    }

    /**
     * 清除一本教材的所有录音记录
     * @param bookId 教材ID
     */
    public final void clearRecords(String bookId) {
        LogUtil.debug(className, "清理录音记录");
        SQLiteDatabase db = getWritableDatabase();
        // For every unit of the book, only the two record columns are set to NULL; results, scores
        // and task_record_time stay as they were.
        db.execSQL("update " + tableName + " set task_record=?, test_record=? where book_id=?",
                new Object[] {
                        null, null, bookId
                });
        close();
    }

    /*
     * 更新单句训练结果数据
     */
    public final void updateTaskResult(AppConfig appConfig) {
        LogUtil.debug(className, "更新单句训练结果");
        SQLiteDatabase db = getWritableDatabase();
        // Finds one sentence by book, unit and id, taken from title, subject and grade. It writes
        // edition, region, school, updateTime and teacherName into the task columns that
        // getSentences reads back into the same fields. When no row matches, nothing changes.
        db.execSQL(
                "update " + tableName
                        + " set task_result=?, task_score=?, task_record=?, task_record_time=?,"
                        + " task_history_high_grate=? where book_id=? and unit_id=? and id=?",
                new Object[] {
                        appConfig.getEdition(), appConfig.getRegion(),
                        appConfig.getSchool(), appConfig.getUpdateTime(),
                        appConfig.getTeacherName(), appConfig.getTitle(),
                        appConfig.getSubject(), appConfig.getGrade()
                });
        close();
    }

    /*
     * 更新单句测试结果数据
     */
    public final void updateTestResult(AppConfig appConfig) {
        LogUtil.debug(
                className,
                "更新单句训练结果: id: " + appConfig.getGrade() + " -- content: "
                        + appConfig.getStage());
        SQLiteDatabase db = getWritableDatabase();

        // Writes remark, parentId and teacherId into test_result, test_score and test_record for
        // the sentence identified by title, subject and grade.
        db.execSQL("update " + tableName + " set test_result=?, test_score=?, test_record=?"
        + " where book_id=? and unit_id=? and id=?", new Object[] {
                appConfig.getRemark(), appConfig.getParentId(), appConfig.getTeacherId(),
                appConfig.getTitle(), appConfig.getSubject(), appConfig.getGrade()
        });
        close();
    }
}
