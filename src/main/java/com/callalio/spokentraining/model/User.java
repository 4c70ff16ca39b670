/*
 * Mutable bean for the signed-in user's profile and account counters: identity and session
 * strings, personal details, coin and score totals, practice and login counters, the last sign-in
 * reward, the first-recharge flag and invite data. It does no validation or conversion; numeric
 * fields start at 0, strings at null and firstRecharge at false until set.
 */
package com.callalio.spokentraining.model;

/**
 * 用户信息
 */
public class User {
	/**
	 * Kept as a string rather than a number; no format is enforced here.
	 */
	private String uid;
	/**
	 * Stored next to uid and returned unchanged; this class neither builds nor checks it.
	 */
	private String sessionKey;
	private String nickName;
	private String userName;// 登录帐号（手机号）
	private String avatar;
	private String school;
	private String grade;
	/**
	 * Plain int code; this class defines no set of allowed values.
	 */
	private int gender;
	private int score;
	/**
	 * Coin balance as an int, while OrderEntity carries coin amounts as strings, so any conversion
	 * between them happens outside this class.
	 */
	private int goldNumber;
	private int courseNumber;
	private int practiceUnit;
	private int practiceCourse;
	private int loginDay;
	private int sustainedLogin;
	/**
	 * An int, whereas createTime is a long; moving a value from createTime into this field needs a
	 * narrowing cast.
	 */
	private int lastLoginTime;
	private String rewardTime;// 最后一次领取签到奖励的时间
	/**
	 * A string even though it holds a coin count, so callers must parse it before doing
	 * arithmetic.
	 */
	private String rewardNumber;// 领取签到金币数量
	private boolean firstRecharge;
	private String inviteCode;
	/**
	 * Counter kept apart from inviteCode; nothing here ties the two together.
	 */
	private int inviteCount;
	private long createTime;

	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
	public String getSessionKey() { return sessionKey; }
	public void setSessionKey(String sessionKey) { this.sessionKey = sessionKey; }
	public String getNickName() { return nickName; }
	public void setNickName(String nickName) { this.nickName = nickName; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public String getAvatar() { return avatar; }
	public void setAvatar(String avatar) { this.avatar = avatar; }
	public String getSchool() { return school; }
	public void setSchool(String school) { this.school = school; }
	public String getGrade() { return grade; }
	public void setGrade(String grade) { this.grade = grade; }
	public int getGender() { return gender; }
	public void setGender(int gender) { this.gender = gender; }
	public int getScore() { return score; }
	public void setScore(int score) { this.score = score; }
	public int getGoldNumber() { return goldNumber; }
	public void setGoldNumber(int goldNumber) { this.goldNumber = goldNumber; }
	public int getCourseNumber() { return courseNumber; }
	public void setCourseNumber(int courseNumber) { this.courseNumber = courseNumber; }
	public int getPracticeUnit() { return practiceUnit; }
	public void setPracticeUnit(int practiceUnit) { this.practiceUnit = practiceUnit; }
	public int getPracticeCourse() { return practiceCourse; }
	public void setPracticeCourse(int practiceCourse) { this.practiceCourse = practiceCourse; }
	public int getLoginDay() { return loginDay; }
	public void setLoginDay(int loginDay) { this.loginDay = loginDay; }
	public int getSustainedLogin() { return sustainedLogin; }
	public void setSustainedLogin(int sustainedLogin) { this.sustainedLogin = sustainedLogin; }
	public int getLastLoginTime() { return lastLoginTime; }
	public void setLastLoginTime(int lastLoginTime) { this.lastLoginTime = lastLoginTime; }
	public String getRewardTime() { return rewardTime; }
	public void setRewardTime(String rewardTime) { this.rewardTime = rewardTime; }
	public String getRewardNumber() { return rewardNumber; }
	public void setRewardNumber(String rewardNumber) { this.rewardNumber = rewardNumber; }
	public boolean isFirstRecharge() { return firstRecharge; }
	public void setFirstRecharge(boolean firstRecharge) { this.firstRecharge = firstRecharge; }
	public String getInviteCode() { return inviteCode; }
	public void setInviteCode(String inviteCode) { this.inviteCode = inviteCode; }
	public int getInviteCount() { return inviteCount; }
	public void setInviteCount(int inviteCount) { this.inviteCount = inviteCount; }
	public long getCreateTime() { return createTime; }
	public void setCreateTime(long createTime) { this.createTime = createTime; }
}
