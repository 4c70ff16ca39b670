/*
 * Stores per-unit records grouped by a parent grade id in one SQLite table, including download
 * state, prices, paid flags and an update flag. Every public method takes the shared lock string,
 * runs its query or update and then closes the helper, so each call reopens the database.
 * saveUnits merges an incoming list by cid: existing rows are updated and new ones inserted.
 * Before either write, updateNeedUpdate decides the unit's needupdate value by comparing its video
 * URL with the stored one. markDownloaded and setDownloadState later reset that flag to -1 once
 * content is downloaded.
 */
package com.callalio.spokentraining.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.callalio.spokentraining.model.ProgressStats;

import java.util.ArrayList;

public class UnitDatabase extends SQLiteOpenHelper
{
	private String tag = getClass().getName();
	
	private static UnitDatabase instance;
	
	private static String databaseName = "unit.db";
	
	private static String tableName = "unit_info";
	
	/**
	 * Public monitor that every method synchronizes on; the private static helpers take it too,
	 * which is reentrant when they are called from saveUnits.
	 */
	public static String lock = "dblock";
	
	private UnitDatabase(final Context context)
	{
		super(context, databaseName, null, 1);
	}
	
	public final static UnitDatabase getInstance(Context context)
	{
		if (instance == null)
		{
			synchronized (UnitDatabase.class)
			{
				if (instance == null)
				{
					instance = new UnitDatabase(context);
				}
			}
		}
		
		return instance;
	}
	
	@Override
	public void onCreate(SQLiteDatabase database)
	{
		database.execSQL(" CREATE TABLE " + tableName + " (parent_id int, cid int, title_cn char, description char, all_video_url char, dictionary_url char, lm_url char, max_score int, is_download int, download_price int, evaluating_price int, download_paid int, evaluating_paid int, needupdate int)");
	}
	
	/**
	 * Sets download_paid to 1 on the row matching both parentId and cid; nothing changes when no
	 * row matches.
	 */
	public final void setDownloadPaid(int parentId, int cid)
	{
		synchronized (lock)
		{
			instance.getReadableDatabase().execSQL(" update " +tableName + " set download_paid = ? where parent_id = ? and cid = ? ", new Object[]{1, parentId, cid});
			close();
		}
	}
	
	public final void setEvaluatingPaid(int parentId, int cid)
	{
		synchronized (lock)
		{
			getReadableDatabase().execSQL(" update " +tableName + " set evaluating_paid = ? where parent_id = ? and cid = ? ", new Object[]{1, parentId, cid});
			close();
		}
	}
	
	/**
	 * Counts rows with download_paid = 1 for the pair and returns true only when exactly one row
	 * matches, so zero or several matching rows give false.
	 */
	public final boolean isDownloadPaid(int parentId, int cid)
	{
		synchronized(lock)
		{
			SQLiteDatabase database = getReadableDatabase();
	
			int result = 0;
			
			Cursor cursor = database.rawQuery(" select count(*) from " + tableName + " where download_paid = 1 and parent_id = ? and cid = ? ", new String[]{ String.valueOf(parentId), String.valueOf(cid) });
	
			if (cursor.moveToFirst())
			{
				result = cursor.getInt(0);
			}
			
			cursor.close();
			
			close();
			
			return result == 1;
		}
	}
	
	/**
	 * Same exactly-one-row rule as isDownloadPaid, applied to evaluating_paid.
	 */
	public final boolean isEvaluatingPaid(int parentId, int cid)
	{
		synchronized(lock)
		{
			SQLiteDatabase database = getReadableDatabase();
	
			int result = 0;
			
			Cursor cursor = database.rawQuery(" select count(*) from " + tableName + " where evaluating_paid = 1 and parent_id = ? and cid = ? ", new String[]{ String.valueOf(parentId), String.valueOf(cid) });
	
			if (cursor.moveToFirst())
			{
				result = cursor.getInt(0);
			}
			
			cursor.close();
			
			close();
			
			return result == 1;
		}
	}
	
	/**
	 * The row count below only chooses the path: with an empty table every unit is inserted
	 * directly, skipping the per-cid lookup. Each element of units must be a ProgressStats or the
	 * cast throws.
	 */
	public final void saveUnits(ArrayList units)
	{
		synchronized (lock)
		{
			SQLiteDatabase db = getWritableDatabase();
			
			int count = 0;
			Cursor cursor = db.rawQuery(" SELECT COUNT(*) FROM " + tableName, null);
			
			if (cursor.moveToFirst())
			{
				count = cursor.getInt(0);
			}
			
			cursor.close();
			
			String insert_sql = " INSERT INTO " + tableName + " (parent_id, cid, title_cn, description, all_video_url, dictionary_url, lm_url, max_score, is_download, download_price, evaluating_price, download_paid, evaluating_paid, needupdate) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			
			// Matches on cid alone, so any row with that cid is updated whatever its parent_id;
			// title, description, prices and is_download keep their stored values.
			String update_sql = " update " + tableName + " set max_score = ?, all_video_url = ?, lm_url = ?, dictionary_url = ?, download_paid = ?, evaluating_paid = ?, needupdate = ? where cid = ? ";
			
			if (count > 0)
			{
				for (int i = 0, size = units.size(); i < size; ++i)
				{
					ProgressStats unit = (ProgressStats) units.get(i);
					
					Cursor tempCursor = db.rawQuery(" select count(*) from " + tableName + " where cid = ? ", new String[]{String.valueOf(unit.getCid())});
					if (tempCursor.moveToFirst())
					{
						if (tempCursor.getInt(0) > 0)
						{
							tempCursor.close();
							// Must run before the update so that the needupdate written below is
							// the merged value rather than the caller's.
							updateNeedUpdate(db, unit);
							
							db.execSQL(update_sql, new Object[]{unit.getMaxScore(), unit.getAllVideoUrl(), unit.getLmUrl(), unit.getDictionaryUrl(), unit.getDownloadPaid(), unit.getEvaluatingPaid(), unit.getNeedUpdate(), unit.getCid()});
							continue;
						}
						tempCursor.close();
					}
					else
					{
						tempCursor.close();
					}
					
					insertUnit(db, insert_sql, unit);
				}
			}
			else
			{
				for (int i = 0, size = units.size(); i < size; ++i)
				{
					insertUnit(db, insert_sql, (ProgressStats) units.get(i));
				}
			}
			
			close();
		}
	}
	
	/**
	 * Always writes is_download as 0 for a new row; needupdate is settled by updateNeedUpdate
	 * before the insert.
	 */
	private static void insertUnit(SQLiteDatabase db, String insert_sql, ProgressStats unit)
	{
		synchronized (lock)
		{
			updateNeedUpdate(db, unit);
			
			db.execSQL(insert_sql, new Object[] { unit.getParentId(), unit.getCid(), unit.getTitleCn(), unit.getDescription(), unit.getAllVideoUrl(), unit.getDictionaryUrl(), unit.getLmUrl(), unit.getMaxScore(), 0, unit.getDownloadPrice(), unit.getEvaluatingPrice(), unit.getDownloadPaid(), unit.getEvaluatingPaid(), unit.getNeedUpdate() });
		}
	}
	
	/**
	 * Returns an empty list when the grade has no rows; gradeId is placed into the SQL text as an
	 * int.
	 */
	public final ArrayList getUnits(int gradeId)
	{
		synchronized (lock)
		{
			ArrayList units = new ArrayList();
			Cursor cursor = getReadableDatabase().rawQuery(" SELECT * FROM " + tableName + " WHERE parent_id = " + gradeId, null);
			ProgressStats unit;
			
			while (cursor.moveToNext())
			{
				unit = new ProgressStats();
				
				unit.setParentId(Integer.valueOf(cursor.getString(cursor.getColumnIndex("parent_id"))));
				unit.setCid(Integer.valueOf(cursor.getString(cursor.getColumnIndex("cid"))));
				unit.setTitleCn(cursor.getString(cursor.getColumnIndex("title_cn")));
				unit.setDescription(cursor.getString(cursor.getColumnIndex("description")));
				unit.setAllVideoUrl(cursor.getString(cursor.getColumnIndex("all_video_url")));
				unit.setDictionaryUrl(cursor.getString(cursor.getColumnIndex("dictionary_url")));
				unit.setLmUrl(cursor.getString(cursor.getColumnIndex("lm_url")));
				unit.setMaxScore(cursor.getString(cursor.getColumnIndex("max_score")));
				unit.setIsDownload(cursor.getInt(cursor.getColumnIndex("is_download")));
				unit.setDownloadPrice(cursor.getInt(cursor.getColumnIndex("download_price")));
				unit.setEvaluatingPrice(cursor.getInt(cursor.getColumnIndex("evaluating_price")));
				unit.setDownloadPaid(cursor.getInt(cursor.getColumnIndex("download_paid")));
				unit.setEvaluatingPaid(cursor.getInt(cursor.getColumnIndex("evaluating_paid")));
				unit.setNeedUpdate(cursor.getInt(cursor.getColumnIndex("needupdate")));
				
				units.add(unit);
			}
			
			cursor.close();
			
			close();
			
			return units;
		}
	}
	
	/**
	 * Sets the unit's needupdate in place from the stored row with the same cid. For example, with
	 * a stored URL a.zip and needupdate -1, an incoming a.zip keeps -1, while an incoming b.zip
	 * gives 1. With no stored row, the URL is compared against a fresh ProgressStats. Any
	 * exception, such as from a null incoming URL, is printed and leaves the unit's flag
	 * unchanged.
	 */
	private static void updateNeedUpdate(SQLiteDatabase db, ProgressStats unit)
	{
		synchronized (lock)
		{
			ProgressStats existUnit = new ProgressStats();
			Cursor cursor = db.rawQuery(" SELECT * FROM " + tableName + " WHERE cid = ? ", new String[]{String.valueOf(unit.getCid())});
			
			try
			{
				if (cursor.moveToFirst())
				{
					existUnit.setCid(Integer.valueOf(cursor.getString(cursor.getColumnIndex("cid"))));
					existUnit.setAllVideoUrl(cursor.getString(cursor.getColumnIndex("all_video_url")));
					existUnit.setNeedUpdate(cursor.getInt(cursor.getColumnIndex("needupdate")));
				}
				
				if (!unit.getAllVideoUrl().equals(existUnit.getAllVideoUrl()))
				{
					unit.setNeedUpdate(1);
				}
				else
				{
					unit.setNeedUpdate(existUnit.getNeedUpdate());
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				cursor.close();
			}
		}
	}
	
	/**
	 * Marks one unit downloaded and sets needupdate to -1, clearing a pending flag set by
	 * updateNeedUpdate.
	 */
	public final void markDownloaded(int parentId, int cid)
	{
		synchronized (lock)
		{
			SQLiteDatabase db = getReadableDatabase();
			db.execSQL(" update " + tableName + " set is_download = ?, needupdate = ? where parent_id = ? and cid = ? ", new Object[] { 1, -1, parentId, cid });
			close();
		}
	}
	
	/**
	 * Applies state to every unit of the grade; only state 1 also resets needupdate to -1 for all
	 * of them.
	 */
	public final void setDownloadState(int gradeId, int state)
	{
		synchronized (lock)
		{
			SQLiteDatabase db = getReadableDatabase();
			db.execSQL(" update " + tableName + " set is_download = ? where parent_id = ? ", new Object[] { state, gradeId });
			if (state == 1)
			{
				// 整本书下载完：各单元的资源也是最新的
				db.execSQL(" update " + tableName + " set needupdate = ? where parent_id = ? ", new Object[] { -1, gradeId });
			}
			db.close();
		}
	}
	
	/**
	 * gradeId is bound as a string parameter against parent_id.
	 */
	public final void deleteUnits(String gradeId)
	{
		synchronized (lock)
		{
			getWritableDatabase().execSQL(" DELETE FROM " + tableName + " WHERE parent_id = ?", new Object[] { gradeId });
			close();
		}
	}
	
	public final void clearUnits()
	{
		synchronized (lock)
		{
			getWritableDatabase().delete(tableName, null, null);
			close();
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2)
	{
		
	}
}
