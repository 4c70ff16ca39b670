/*
 * Keeps the signed-in user's profile as one row in a local SQLite table and converts it to and
 * from a User object. saveUserInfo empties the table through clearUserInfo and then inserts one
 * row, so getUserInfo normally finds at most one row. Each public method opens the database
 * through the helper and closes it before returning, so calls do not share an open connection. The
 * first-recharge flag is stored inverted, and the read and write sides both follow that rule.
 */
package com.callalio.spokentraining.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.callalio.spokentraining.model.User;
import com.callalio.spokentraining.util.LogUtil;

public final class UserDatabase extends SQLiteOpenHelper
{
	/**
	 * Set to the runtime class's simple name and used as the log tag.
	 */
	private String tag;
	
	private static String databaseName = "user.db";
	
	private static String tableName = "user_info";
	
	public UserDatabase(Context context)
	{
		super(context, databaseName, null, 1);
		this.tag = getClass().getSimpleName();
	}
	
	@Override
	public final void onCreate(SQLiteDatabase database)
	{
		//会话密钥 char，当前昵称 char，当前帐号 char，用户头像 char，学校 char，年级 char，是否首次充值 INTEGER，最后一次领取签到奖励的时间 char，领取签到金币数量 char，签到连续登录的总天数 char，  用户总金币数 INTEGER
		database.execSQL("create table " + tableName + " (session_key char, nick_name char, account_number char, avatar char, school char, grade char, is_first_recharge integer, get_reward_time char, get_reward_number char, total_sustained_login char, total_gold integer)");
	}
	
	/**
	 * Empty, so raising the version passed in the constructor keeps the existing table and its
	 * rows as they are.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
	{
		
	}


    /**
     * 获取用户信息
     *
     * @return 用户信息
     */
    public final User getUserInfo()
    {
        // Stays null when the table has no rows, which the caller receives as no stored user.
        User user = null;

        LogUtil.debug(tag, "获取用户信息");

        SQLiteDatabase db = getReadableDatabase();

        String sql = "select * from " + tableName;

        Cursor cursor = db.rawQuery(sql, null);

        // Each row builds a new User, so if the table holds several rows the last one read is
        // returned.
        while (cursor.moveToNext())
        {
            user = new User();
            user.setSessionKey(cursor.getString(cursor.getColumnIndex("session_key")));
            user.setNickName(cursor.getString(cursor.getColumnIndex("nick_name")));
            user.setUserName(cursor.getString(cursor.getColumnIndex("account_number")));
            user.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
            user.setSchool(cursor.getString(cursor.getColumnIndex("school")));
            user.setGrade(cursor.getString(cursor.getColumnIndex("grade")));

            // A stored 0 means first recharge, so a stored 1 gives false.
            boolean isFirstRecharge = cursor.getInt(cursor.getColumnIndex("is_first_recharge")) == 0;

            user.setFirstRecharge(isFirstRecharge);

            user.setRewardTime(cursor.getString(cursor.getColumnIndex("get_reward_time")));
            user.setRewardNumber(cursor.getString(cursor.getColumnIndex("get_reward_number")));
            user.setSustainedLogin(cursor.getInt(cursor.getColumnIndex("total_sustained_login")));
            user.setGoldNumber(cursor.getInt(cursor.getColumnIndex("total_gold")));

        }

        if (user != null)
        {
            LogUtil.debug(tag, "用户信息: \n" + "nickName:" + user.getNickName() + "\n");
        }

        cursor.close();

        // Closes the helper's database; the next call to any method reopens it.
        close();

        return user;
    }

    public final void saveUserInfo(User user)
    {
        LogUtil.debug(tag, "存储用户信息");
        // Deleting every row first keeps the table to the single row inserted below.
        clearUserInfo();

        String insert_sql = "insert into " + tableName + "(session_key, nick_name, account_number, avatar, school, grade, is_first_recharge, get_reward_time, get_reward_number, total_sustained_login, total_gold) values (?,?,?,?,?,?,?,?,?,?,?)";

        // The ternary inverts the flag: isFirstRecharge true is written as 0, matching the check
        // in getUserInfo.
        getWritableDatabase().execSQL(insert_sql, new Object[]{user.getSessionKey(), user.getNickName(), user.getUserName(), user.getAvatar(), user.getSchool(), user.getGrade(), !user.isFirstRecharge() ? 1 : 0, user.getRewardTime(), user.getRewardNumber(), user.getSustainedLogin(), user.getGoldNumber()});

        close();
    }

    public final void clearUserInfo()
    {
		LogUtil.debug(tag, "清理用户信息");
		// A null where clause deletes every row in the table.
		getWritableDatabase().delete(tableName, null, null);
		close();
	}
}
