/*
 * Stores a list of teaching materials, each with its units, in one SQLite table and reads them
 * back. A lazily created singleton helper hands out one shared writable database, with a counter
 * so the connection is closed only when the last open call has been released. Each public
 * operation is synchronized on the helper: it opens the database, does its work, then releases it.
 * Units are flattened into one text column and split apart again on load.
 */
package com.callalio.spokentraining.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.callalio.spokentraining.model.TeachingMaterial;
import com.callalio.spokentraining.model.TeachingUnit;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 教材目录信息的数据库存储
 */
public class TmDbHelper extends SQLiteOpenHelper {
    private static TmDbHelper instance = null;

    private static SQLiteDatabase database = null;

    /**
     * Number of openDatabase calls not yet matched by closeDatabase; it is reset to zero when the
     * single instance is built.
     */
    private static AtomicInteger openCount;

    private TmDbHelper(Context context) {
        super(context, "tm.db", null, 1);
        openCount = new AtomicInteger();
    }

    /**
     * Creates the helper on the first call and returns that same helper afterwards, so any context
     * passed to later calls is ignored.
     */
    public static TmDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (TmDbHelper.class) {
                if (instance == null) {
                    instance = new TmDbHelper(context);
                }
            }
        }
        return instance;
    }

    /*
     * tmUnits 以"|"分隔各单元，单元内的两个字段以"+"分隔
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no primary key, so several rows may share one _tmId.
        String sql = "create table tm_info(_tmId integer, tmGradeId integer, tmName varchar(100),"
                + " tmPrice integer, tmDescription varchar(400), tmIsAdd integeer,"
                + " tmUnits varchar(2000))";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {

    }

    /**
     * Only the call that raises the count from zero to one fetches the writable database; later
     * calls reuse the cached one until the count falls back to zero.
     */
    private synchronized SQLiteDatabase openDatabase() {
        int incrementAndGet = openCount.incrementAndGet();
        if (incrementAndGet == 1) {
            database = this.getWritableDatabase();
        }
        return database;
    }

    /**
     * Closing at zero means the next openDatabase must fetch the database again.
     */
    private synchronized void closeDatabase() {
        int decrementAndGet = openCount.decrementAndGet();
        if (decrementAndGet == 0) {
            close();
        }
    }

    public final synchronized ArrayList<TeachingMaterial> loadItems() {
        Cursor cursor = openDatabase().rawQuery("select * from tm_info", null);
        ArrayList<TeachingMaterial> tms = new ArrayList<TeachingMaterial>();
        TeachingMaterial tm;
        while (cursor.moveToNext()) {
            tm = new TeachingMaterial();
            tm.setGradeId(cursor.getInt(cursor.getColumnIndex("tmGradeId")));
            tm.setMaterialId(cursor.getInt(cursor.getColumnIndex("_tmId")));
            tm.setName(cursor.getString(cursor.getColumnIndex("tmName")));
            tm.setDescription(cursor.getString(cursor.getColumnIndex("tmDescription")));
            tm.setAdded(cursor.getInt(cursor.getColumnIndex("tmIsAdd")) != 0);
            // 按存储格式拆分各单元
            String units[] = cursor.getString(cursor.getColumnIndex("tmUnits")).split("\\|");
            ArrayList<TeachingUnit> us = new ArrayList<TeachingUnit>();
            for (String unit : units) {
                if (unit.length() == 0) {
                    continue;
                }
                // Example: "Lesson1+Intro" splits into two parts, giving title "Lesson1" and
                // description "Intro"; "Lesson1+" splits into just "Lesson1" and ends with "+",
                // giving that title with an empty description.
                us.add(unit.split("\\+").length == 2 ? new TeachingUnit(unit.split("\\+")[0], unit.split("\\+")[1])
                        : unit.split("\\+").length == 1 ?
                        (unit.startsWith("+") ? new TeachingUnit("", unit.split("\\+")[0])
                                : unit.endsWith("+") ? new TeachingUnit(unit.split("\\+")[0], "") : null)
                        : new TeachingUnit("", ""));
            }
            tm.setUnits(us);
            tms.add(tm);
        }
        // The cursor is closed before the database is released.
        cursor.close();
        closeDatabase();
        return tms;
    }

    public final synchronized void saveItems(ArrayList<TeachingMaterial> tms) {
        // Saving replaces the whole table, so a null or empty list leaves it empty.
        clearItems();
        if (tms == null || tms.size() == 0) {
            return;
        }
        SQLiteDatabase database = openDatabase();
        for (TeachingMaterial tm : tms) {
            ArrayList<TeachingUnit> units = tm.getUnits();
            String s = "";
            // Example: units (A, x) and (B, y) give "A+x|B+y"; a material with no units stores "".
            for (int i = 0; i < units.size(); i++) {
                if (i < units.size() - 1) {
                    s += units.get(i).getTitle() + "+" + units.get(i).getDescription() + "|";
                } else {
                    s += units.get(i).getTitle() + "+" + units.get(i).getDescription();
                }
            }
            database.execSQL(
                    "insert into tm_info("
                            + "_tmId, tmGradeId, tmName, tmDescription, tmIsAdd, tmUnits) "
                            + "values (?,?,?,?,?,?)",
                    new Object[] {
                            tm.getMaterialId(), tm.getGradeId(), tm.getName(),
                            tm.getDescription(), tm.isAdded() ? 1 : 0, s
                    });
        }
        closeDatabase();
    }

    public final synchronized void updateAdded(boolean added, int mId) {
        // Every row with that id is changed, since ids are not unique.
        openDatabase().execSQL("update tm_info set tmIsAdd = ? where _tmId = ?",
                new Object[] {
                        added ? 1 : 0, mId
                });
        closeDatabase();
    }

    public final synchronized void clearItems() {
        // A null where clause deletes all rows.
        openDatabase().delete("tm_info", null, null);
        closeDatabase();
    }

}
