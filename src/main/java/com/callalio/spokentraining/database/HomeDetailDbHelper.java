/*
 * Caches one set of speech dialogue rows in its own SQLite file and reads them back filtered by
 * the id column. The singleton counts open users: openDatabase opens the writable database for the
 * first user and hands the same handle to later ones, and closeDatabase closes it when the count
 * drops to zero. saveDetails clears the whole table first, so each save replaces everything stored
 * before, whatever its id.
 */
package com.callalio.spokentraining.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.callalio.spokentraining.model.SpeechDialogue;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Description:首页详情 SpeechDialogue 数据库<br>
 */

public class HomeDetailDbHelper extends SQLiteOpenHelper {
    private static HomeDetailDbHelper instance;

    private static SQLiteDatabase database = null;

    /**
     * Counts callers holding the shared database; every openDatabase must be paired with one
     * closeDatabase or the database never closes.
     */
    private static AtomicInteger openCount;

    private HomeDetailDbHelper(Context context) {
        super(context, "home_detail.db", null, 1);
        openCount = new AtomicInteger();
    }

    public static HomeDetailDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (HomeDetailDbHelper.class) {
                if (instance == null) {
                    instance = new HomeDetailDbHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 读取时: description --> imageUrl，image_url --> content，title_cn --> subtitle，
        // id --> title，cid --> audio
        String sql = "create table detail(title_cn varchar(30),description varchar(400),"
                + "image_url varchar(100),id varchar(10),cid varchar(10))";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private synchronized SQLiteDatabase openDatabase() {
        int incrementAndGet = openCount.incrementAndGet();
        // Only the step from 0 to 1 opens the database; nested callers get the cached handle.
        if (incrementAndGet == 1) {
            database = this.getWritableDatabase();
        }
        return database;
    }

    private synchronized void closeDatabase() {
        int decrementAndGet = openCount.decrementAndGet();
        if (decrementAndGet == 0) {
            close();
        }
    }

    public final synchronized ArrayList<SpeechDialogue> loadDetails(String parentId) {
        // Filters on id, which saveDetails fills from each dialogue's title, so loading with "12"
        // returns the rows whose title was "12".
        Cursor cursor = openDatabase().rawQuery("select * from detail where id = ?",
                new String[] {
                        parentId,
                });
        ArrayList<SpeechDialogue> details = new ArrayList<SpeechDialogue>();
        SpeechDialogue detail;
        while (cursor.moveToNext()) {
            detail = new SpeechDialogue();
            detail.setContent(cursor.getString(cursor.getColumnIndex("image_url")));
            detail.setImageUrl(cursor.getString(cursor.getColumnIndex("description")));
            detail.setSubtitle(cursor.getString(cursor.getColumnIndex("title_cn")));
            detail.setTitle(cursor.getString(cursor.getColumnIndex("id")));
            detail.setAudio(cursor.getString(cursor.getColumnIndex("cid")));
            details.add(detail);
        }
        cursor.close();
        closeDatabase();
        return details;
    }

    public final synchronized void saveDetails(ArrayList<SpeechDialogue> details) {
        // Clearing runs before the empty check, so saving null or an empty list still wipes the
        // table. clearTable opens and closes on its own, dropping the count back to zero before
        // the insert loop reopens the database.
        clearTable();
        if (details == null || details.size() == 0) {
            return;
        }
        SQLiteDatabase db = openDatabase();
        for (SpeechDialogue detail : details) {
            db.execSQL(
                    "insert into detail " + "(title_cn,description,image_url,id,cid) "
                            + "values (?,?,?,?,?)",
                    new Object[] {
                            detail.getSubtitle(), detail.getImageUrl(), detail.getContent(),
                            detail.getTitle(), detail.getAudio()
                    });
        }
        closeDatabase();
    }

    private synchronized void clearTable() {
        SQLiteDatabase db = openDatabase();
        db.delete("detail", null, null);
        closeDatabase();
    }

}
