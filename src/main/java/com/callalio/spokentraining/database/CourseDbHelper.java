/*
 * Stores the course list in one SQLite table as a snapshot: save replaces it wholesale, load reads
 * it back whole, and single-row delete and full clear are also offered. One shared instance comes
 * from getInstance. Every table operation takes the static lock monitor, so no two of them
 * overlap. Each opens the database, does its work and closes the helper, so no connection stays
 * open between calls.
 */
package com.callalio.spokentraining.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.callalio.spokentraining.model.CourseInfo;

import java.util.ArrayList;

/**
 * 课程信息的数据库存储
 */
public class CourseDbHelper extends SQLiteOpenHelper {
    /**
     * The version passed to super is 1 and onUpgrade is empty, so raising it leaves the existing
     * table as it is.
     */
    private static String dbName = "course.db";

    private static String tableName = "course_info";

    /**
     * Shared monitor for all four table operations; saveCourses and loadCourses also hold the
     * instance monitor, while deleteCourse and clearAll rely on this one alone.
     */
    public static String lock = "courselock";

    private String className = getClass().getName();

    private static CourseDbHelper instance = null;

    private CourseDbHelper(Context context) {
        super(context, dbName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns declared int get integer affinity and those declared char get text affinity; the
        // loader reads every column through getString either way.
        String sql = " CREATE TABLE " + tableName
                + " (parent_id int, cid int, course_id int, course_version char, title_cn char,"
                + " price int, description char, image_url char, all_video_url char,"
                + " dictionary_url char, process char)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static CourseDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (CourseDbHelper.class) {
                if (instance == null) {
                    instance = new CourseDbHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * 存储数据
     */
    public final synchronized void saveCourses(ArrayList<CourseInfo> courseInfos) {
        synchronized (lock) {
            SQLiteDatabase db = getWritableDatabase();
            // Every existing row is deleted before inserting, so afterwards the table holds
            // exactly the passed list; an empty list leaves it empty.
            String delete = " DELETE FROM " + tableName;
            db.execSQL(delete);
            String sql = " INSERT INTO "
                    + tableName
                    + " (parent_id, cid, course_id, course_version, title_cn, price,"
                    + " description, image_url, all_video_url, dictionary_url, process) values(?,?,?,?,?,?,?,?,?,?,?) ";
            CourseInfo courseInfo = null;
            int len = courseInfos.size();
            for (int i = 0; i < len; i++) {
                courseInfo = courseInfos.get(i);
                // Positional binding: grade to parent_id, sequence to cid, status to course_id,
                // title to course_version, summary to title_cn, count to price, cover to
                // description, coverUrl to image_url, author to all_video_url, subject to
                // dictionary_url, code to process. loadCourses reads the same pairs back, so both
                // lists must change together.
                db.execSQL(sql, new Object[] {
                        courseInfo.getGrade(), courseInfo.getSequence(), courseInfo.getStatus(),
                        courseInfo.getTitle(), courseInfo.getSummary(), courseInfo.getCount(),
                        courseInfo.getCover(), courseInfo.getCoverUrl(), courseInfo.getAuthor(),
                        courseInfo.getSubject(), courseInfo.getCode()
                });
            }
            close();
        }
    }

    /**
     * 加载数据
     */
    public final synchronized ArrayList<CourseInfo> loadCourses() {
        synchronized (lock) {
            ArrayList<CourseInfo> courseInfos = new ArrayList<CourseInfo>();
            SQLiteDatabase db = getReadableDatabase();
            String sql = " SELECT * FROM " + tableName;
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                CourseInfo courseInfo = new CourseInfo();
                // Integer columns are read as strings and parsed, so a NULL in parent_id, cid,
                // course_id or price makes Integer.valueOf throw NumberFormatException.
                courseInfo.setGrade(Integer.valueOf(cursor.getString(cursor
                        .getColumnIndex("parent_id"))));
                courseInfo.setSequence(Integer.valueOf(cursor.getString(cursor
                        .getColumnIndex("cid"))));
                courseInfo.setStatus(Integer.valueOf(cursor.getString(cursor
                        .getColumnIndex("course_id"))));
                courseInfo.setTitle(cursor.getString(cursor.getColumnIndex("course_version")));
                courseInfo.setSummary(cursor.getString(cursor.getColumnIndex("title_cn")));
                courseInfo.setCount(Integer.valueOf(cursor.getString(cursor.getColumnIndex("price"))));
                courseInfo.setCover(cursor.getString(cursor.getColumnIndex("description")));
                courseInfo.setCoverUrl(cursor.getString(cursor.getColumnIndex("image_url")));
                courseInfo.setAuthor(cursor.getString(cursor.getColumnIndex("all_video_url")));
                courseInfo.setSubject(cursor.getString(cursor.getColumnIndex("dictionary_url")));
                courseInfo.setCode(cursor.getString(cursor.getColumnIndex("process")));
                courseInfos.add(courseInfo);
            }
            cursor.close();
            close();
            return courseInfos;
        }
    }

    /**
     * 删除数据表中的单条课程数据
     */
    public final void deleteCourse(String cId) {
        synchronized (lock) {
            SQLiteDatabase db = getWritableDatabase();
            // cId is matched against cid, which holds each course's sequence value as saveCourses
            // stored it.
            String sql = " DELETE FROM " + tableName + " WHERE cid=?";
            db.execSQL(sql, new Object[] {
                    cId
            });
            close();
        }
    }

    /**
     * 清空数据表中的所有课程数据
     */
    public final void clearAll() {
        synchronized (lock) {
            SQLiteDatabase db = getWritableDatabase();
            // A null where-clause removes every row but keeps the table.
            db.delete(tableName, null, null);
            close();
        }
    }

}
