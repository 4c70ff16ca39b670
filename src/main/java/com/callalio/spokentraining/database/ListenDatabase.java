/*
 * Caches a list of SpeechDialogue items in a single SQLite table. Each save replaces the whole
 * list, and each load reads it all back. One shared instance is handed out by getInstance, and its
 * methods open the connection through a reference count so that the last releaser closes it.
 */
package com.callalio.spokentraining.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.callalio.spokentraining.model.SpeechDialogue;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ListenDatabase extends SQLiteOpenHelper
{
	private static ListenDatabase instance;
	/**
	 * Number of acquireDatabase calls not yet matched by releaseDatabase; the connection opens
	 * when this goes from 0 to 1 and closes when it returns to 0.
	 */
	private static AtomicInteger openCount;

	private static SQLiteDatabase sharedDatabase = null;
	
	/**
	 * Every call must be paired with exactly one releaseDatabase, or the count never returns to
	 * zero and the connection stays open.
	 */
	private synchronized SQLiteDatabase acquireDatabase()
	{
		if (openCount.incrementAndGet() == 1)
			sharedDatabase = getWritableDatabase();
		return sharedDatabase;
	}

	private synchronized void releaseDatabase()
	{
		if (openCount.decrementAndGet() == 0)
			close();
	}

	private ListenDatabase(Context context)
	{
		super(context, "we_all_listening.db", null, 1);
		openCount = new AtomicInteger();
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		String sql = "create table listen" + "(title_cn varchar(30)," + "description varchar(400)," + "image_url varchar(100)," + "id varchar(10)," + "cid varchar(10))";
		db.execSQL(sql);

	}

	/**
	 * Double-checked creation of the single instance; the Context from the first call is the one
	 * kept, and later arguments are ignored.
	 */
	public final static ListenDatabase getInstance(Context context)
	{
		if (instance == null)
		{
			synchronized (ListenDatabase.class)
			{
				if (instance == null)
				{
					instance = new ListenDatabase(context);
				}
			}
		}

		return instance;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2)
	{

	}

	//读取听对话
	//data returned is a list of SpeechDialogue
	public final synchronized ArrayList getListens()
	{
		SQLiteDatabase database = acquireDatabase();
		Cursor cursor = database.rawQuery("select * from listen", null);
		ArrayList listens = new ArrayList<SpeechDialogue>();

		while (cursor.moveToNext())
		{
			SpeechDialogue listen = new SpeechDialogue();

			String description = cursor.getString(cursor.getColumnIndex("description"));
			String image_url = cursor.getString(cursor.getColumnIndex("image_url"));
			String title_cn = cursor.getString(cursor.getColumnIndex("title_cn"));
			// Columns are paired with fields the same way as in saveListens (for example the cid
			// column holds the audio value), so saving a list and loading it back returns the same
			// field values.
			String id = cursor.getString(cursor.getColumnIndex("cid"));
			String title = cursor.getString(cursor.getColumnIndex("id"));

			listen.setImageUrl(description);
			listen.setContent(image_url);
			listen.setSubtitle(title_cn);
			listen.setAudio(id);
			listen.setTitle(title);

			listens.add(listen);
		}
		cursor.close();
		
		releaseDatabase();
		return listens;
	}

	//存听对话的信息在SQLite中
	public final synchronized void saveListens(ArrayList listens)
	{
		// Runs even for a null or empty list, so passing one simply empties the table.
		// clearListens releases before the inserts acquire again, so the count goes from 1 to 0
		// and the connection is closed and reopened in between.
		clearListens();

		if (listens == null || listens.size() == 0)
		{
		}
		else
		{
			SQLiteDatabase database = acquireDatabase();

			String insert_sql = "insert into listen (title_cn,description,image_url,id,cid) values (?,?,?,?,?)";

			for (SpeechDialogue listen : (ArrayList<SpeechDialogue>)listens)
			{
				database.execSQL(insert_sql, new Object[] { listen.getSubtitle(), listen.getImageUrl(), listen.getContent(), listen.getTitle(), listen.getAudio() });
			}
			releaseDatabase();
		}
	}

	private synchronized void clearListens()
	{
		acquireDatabase().delete("listen", null, null);
		releaseDatabase();
	}
	
}
