/*
 * Turns the server's JSON response strings into app models and status results. Every response is
 * an envelope whose response_status must equal ok; extractData and checkStatus enforce that and
 * raise ResponseException with the server's error code and message otherwise. extractData hands
 * back response_data as text, which the public parsers parse again into objects or arrays. Most
 * parsers either return new model lists or write fields into a User the caller passes in, and
 * loginUser and registerUser also install the parsed User through MyApplication.setUser. The
 * boolean helpers all route to checkStatus.
 */
package com.callalio.spokentraining.network;

import android.text.TextUtils;

import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.entity.BannerDataEntity;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.model.AppConfig;
import com.callalio.spokentraining.model.CourseInfo;
import com.callalio.spokentraining.model.KeyValue;
import com.callalio.spokentraining.model.ProgressStats;
import com.callalio.spokentraining.model.SpeechDialogue;
import com.callalio.spokentraining.model.TeachingMaterial;
import com.callalio.spokentraining.model.TeachingUnit;
import com.callalio.spokentraining.model.User;
import com.callalio.spokentraining.util.FileUtil;
import com.callalio.spokentraining.util.JsonUtils;
import com.callalio.spokentraining.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器response json
 */
public class ResponseParser {
    /**
     * Tag passed to every LogUtil.log call in this class.
     */
    private static final String TAG = ResponseParser.class.getName();

    /**
     * 从response对象中取"response_data"字段的json字符串值
     *
     * @param json response json字符串
     */
    private static String extractData(String json) throws ResponseException, JSONException {
        String jsonData = null;
        // A null from JsonUtils.parseObject, for empty or non-JSON text, becomes a JSONException,
        // so callers see one failure type for malformed input.
        JSONObject jo = JsonUtils.parseObject(json);
        if (jo == null) {
            LogUtil.log(TAG, "response string may be null or not json format!" + json);
            throw new JSONException("response string may be null or not json format!");
        }

        // 不输出response内容，其中可能包含session_key
        LogUtil.log(TAG, "response received");
        // The org.json getString throws JSONException when response_status is absent, so an
        // envelope without a status fails here instead of being treated as an error response.
        String responseStatus = jo.getString("response_status");
        if ("ok".equals(responseStatus)) {
            // response_data is returned as text; each caller parses it again with JsonUtils into
            // the shape it expects.
            jsonData = jo.getString("response_data");
        } else {
            // Both error fields are read with the strict getString, so a failed response lacking
            // either one surfaces as JSONException instead of ResponseException.
            throw new ResponseException(jo.getString("response_error_code"), jo.getString("response_error_message"));
        }

        return jsonData;
    }

    /**
     * 从response_data解析User对象
     */
    private static User parseUserInfo(String json) {
        User user = null;
        // Returns null only when the data is not a JSON object; otherwise each field is copied
        // through JsonUtils.getString, so an absent key does not abort the parse.
        JSONObject jo = JsonUtils.parseObject(json);
        if (jo == null) {
            LogUtil.log(TAG, "response data to json object is null! response data:" + json);
            return null;
        } else {
            user = new User();
            String sessionKey = JsonUtils.getString(jo, "session_key");
            String nickName = JsonUtils.getString(jo, "nick_name");
            // The phone field is stored as the user name, the same mapping fillUserInfo uses.
            String loginName = JsonUtils.getString(jo, "phone");
            String school = JsonUtils.getString(jo, "school");
            String grade = JsonUtils.getString(jo, "grade");
            String uid = JsonUtils.getString(jo, "id");
            user.setSessionKey(sessionKey);
            user.setNickName(nickName);
            user.setUserName(loginName);
            user.setSchool(school);
            user.setGrade(grade);
            user.setUid(uid);
        }
        return user;
    }

    /**
     * 获取response json内容字符串
     */
    public static String getResponseData(String json) throws ResponseException, JSONException {
        // Public wrapper giving callers the raw response_data text behind the same status checks.
        return extractData(json);
    }

    /**
     * 解析用户信息并设置为当前用户
     */
    public static User loginUser(String json) throws ResponseException, JSONException {
        // Errors from extractData propagate before MyApplication.setUser runs, so a failed login
        // leaves the current user untouched.
        String data = extractData(json);
        User user = parseUserInfo(data);
        // parseUserInfo can return null, and that null is installed as the current user as well.
        MyApplication.setUser(user);
        return user;
    }

    /**
     * 解析用户信息并设置为当前用户
     */
    public static User registerUser(String json) throws ResponseException, JSONException {
        // Same steps as loginUser: status check, User parse, then install as the current user.
        String data = extractData(json);
        User user = parseUserInfo(data);
        MyApplication.setUser(user);
        return user;
    }

    /**
     * 列出教材课程列表
     *
     * @return 列表为空则为未找到课程结果
     */
    public static ArrayList parseCourseList(String json) throws ResponseException, JSONException {
        // Builds one TeachingMaterial per course_data entry, holding its unit_data entries as
        // TeachingUnits, and marks it purchased when its cid appears among the buy_data cids.
        String data = extractData(json);
        JSONObject jo = JsonUtils.parseObject(data);
        ArrayList<TeachingMaterial> materials = new ArrayList<TeachingMaterial>();
        LinkedList<Integer> user_purchase_list = new LinkedList<Integer>();
        JSONArray ja = JsonUtils.getJsonArray(jo, "course_data");
        JSONArray user_purchase = JsonUtils.getJsonArray(jo, "buy_data");
        // buy_data is optional: when it is absent the purchase list stays empty and every material
        // is built with isPurchase false.
        boolean user_flag = user_purchase != null;
        if (user_flag == true) {
            for (int index = 0; index < user_purchase.length(); index++) {
                JSONObject user_jo = user_purchase.getJSONObject(index);

                int cid = JsonUtils.getInt(user_jo, "cid");

                user_purchase_list.add(cid);
            }
        }
        for (int index = 0; index < ja.length(); index++) {
            JSONObject item = JsonUtils.getObjectAt(ja, index);
            int gradeId = JsonUtils.getInt(item, "parent_id");
            int courseId = JsonUtils.getInt(item, "cid");
            String courseTitle = JsonUtils.getString(item, "title_cn");
            String courseDetail = JsonUtils.getString(item, "description");
            // Only title_en and description of each unit are kept.
            JSONArray units = JsonUtils.getJsonArray(item, "unit_data");
            ArrayList<TeachingUnit> unitData = new ArrayList<TeachingUnit>();
            for (int innerIndex = 0; innerIndex < units.length();
                 innerIndex++) {
                JSONObject innerItem = JsonUtils.getObjectAt(units, innerIndex);
                String unitTitle = JsonUtils.getString(innerItem, "title_en");
                String unitDetail = JsonUtils.getString(innerItem, "description");
                unitData
                        .add(new TeachingUnit(unitTitle, unitDetail));
            }
            boolean isPurchase = false;
            // Linear scan where the flag is overwritten on each miss and the loop stops at the
            // first match. Example: purchases [3, 7] and courseId 7 give false after 3, then true
            // at 7 and a break; courseId 5 ends false.
            for (int user_index : user_purchase_list) {
                if (courseId == user_index) {
                    isPurchase = true;
                } else {
                    isPurchase = false;
                }
                if (isPurchase == true) {
                    break;
                }
            }
            TeachingMaterial material = new TeachingMaterial(gradeId,
                    courseId, courseTitle, courseDetail, isPurchase, unitData);
            materials.add(material);
        }
        return materials;
    }

    /**
     * 获取用户信息接口
     */
    public static void fillUserInfo(String json, User user)
            throws ResponseException, JSONException {
        // Overwrites the passed User in place from response_data; nothing is returned and
        // MyApplication is not called, so whether this User is the current one depends on the
        // caller.
        String data = extractData(json);
        JSONObject jo = JsonUtils.parseObject(data);
        String avatar = JsonUtils.getString(jo, "avatar");
        int gender = JsonUtils.getInt(jo, "gender");
        int score = JsonUtils.getInt(jo, "total_score");
        int total_gold = JsonUtils.getInt(jo, "total_gold");
        int course_number = JsonUtils.getInt(jo, "total_buy_course");
        int practice_unit = JsonUtils.getInt(jo, "total_practice_unit");
        int practice_course = JsonUtils.getInt(jo, "total_practice_course");
        int login_days = JsonUtils.getInt(jo, "total_login");
        int sustained_login = JsonUtils.getInt(jo, "total_sustained_login");
        int last_login_time = JsonUtils.getInt(jo, "last_login_time");
        String school = JsonUtils.getString(jo, "school");
        String grade = JsonUtils.getString(jo, "grade");
        String phone = JsonUtils.getString(jo, "phone");
        int is_first_recharge = JsonUtils.getInt(jo,
                "is_first_recharge");
        // Both reward fields stay strings and go unchanged into setRewardTime and setRewardNumber.
        String countinuate_login_get_gold_time = JsonUtils.getString(
                jo, "sustained_login_get_gold_time");
        String continuate_login_get_gold = JsonUtils.getString(jo,
                "sustained_login_get_gold_number");
        String uid = JsonUtils.getString(jo, "id");
        String nick_name = JsonUtils.getString(jo, "nick_name");
        user.setUid(uid);
        user.setNickName(nick_name);
        user.setUserName(phone);
        user.setSchool(school);
        user.setGrade(grade);
        user.setAvatar(avatar);
        user.setGender(gender);
        user.setScore(score);
        user.setGoldNumber(total_gold);
        user.setCourseNumber(course_number);
        user.setPracticeUnit(practice_unit);
        user.setPracticeCourse(practice_course);
        user.setLoginDay(login_days);
        user.setSustainedLogin(sustained_login);
        user.setLastLoginTime(last_login_time);
        user.setRewardTime(countinuate_login_get_gold_time);
        user.setRewardNumber(continuate_login_get_gold);
        // Logs the raw first-recharge flag before it is inverted below.
        LogUtil.log(TAG, "[ " + is_first_recharge
                + " ]");
        // The server flag is inverted: is_first_recharge 0 sets firstRecharge true, and any other
        // value, such as 1, sets it false; updateGoldInfo applies the same rule.
        user.setFirstRecharge(is_first_recharge == 0);
    }

    /**
     * 分解列出的课程详细信息
     */
    public static ArrayList
    parseCourseDetails(String json)
                    throws ResponseException,
                    JSONException {
        // Two passes: the first builds a CourseInfo per course_data entry with its units as
        // ProgressStats, the second walks buy_unit_data and flags purchased units on those same
        // objects.
        ArrayList<CourseInfo> courseInfoList = new ArrayList<CourseInfo>();
        ArrayList<ProgressStats> progressStatsList = new ArrayList<ProgressStats>();
        String data = extractData(json);
        JSONObject jo = JsonUtils.parseObject(data);
        JSONArray course_data = JsonUtils.getJsonArray(jo, "course_data");
        if (course_data != null) {
            int course_data_length = course_data.length();
            for (int course_data_index = 0; course_data_index < course_data_length; course_data_index++) {
                CourseInfo courseInfo = new CourseInfo();
                // The element is cast directly, so a non-object entry in course_data raises
                // ClassCastException.
                JSONObject course_data_item = (JSONObject) course_data
                        .get(course_data_index);
                int cid = JsonUtils.getInt(course_data_item, "cid");
                int parent_id = JsonUtils.getInt(course_data_item,
                        "parent_id");
                int course_id = JsonUtils.getInt(course_data_item,
                        "course_id");
                String title_cn = JsonUtils.getString(course_data_item, "title_cn");
                int price = JsonUtils.getInt(course_data_item,
                        "price");
                String description = JsonUtils.getString(course_data_item,
                        "description");
                String image_url = JsonUtils.getString(course_data_item, "image_url");
                String all_video_url = JsonUtils.getString(course_data_item,
                        "all_video_url");
                String dictionary_url = JsonUtils.getString(course_data_item,
                        "dictionary_url");
                String course_version = JsonUtils.getString(course_data_item,
                        "course_version");
                // Mapping used by readers of CourseInfo: parent_id goes to grade, cid to sequence
                // (matched later against buy_unit_data pid), course_id to status, course_version
                // to title, title_cn to summary, price to count, description to cover, image_url
                // to coverUrl, all_video_url to author and dictionary_url to subject.
                courseInfo.setGrade(parent_id);
                courseInfo.setSequence(cid);
                courseInfo.setStatus(course_id);
                courseInfo.setTitle(course_version);
                courseInfo.setSummary(title_cn);
                courseInfo.setCount(price);
                courseInfo.setCover(description);
                courseInfo.setCoverUrl(image_url);
                courseInfo.setAuthor(all_video_url);
                courseInfo.setSubject(dictionary_url);
                // unit_data is fetched as text and re-parsed with JsonUtils.parseArray; when that
                // yields null the course keeps an empty unit list.
                JSONArray unit_data = JsonUtils.parseArray(JsonUtils.getString(course_data_item, "unit_data"));
                if (unit_data != null) {
                    // A fresh list per course with units, so two courses never share a unit list.
                    progressStatsList = new ArrayList<ProgressStats>();
                    int unit_data_length = unit_data.length();
                    for (int unit_data_index = 0; unit_data_index < unit_data_length; unit_data_index++) {
                        ProgressStats progressStats = new ProgressStats();
                        JSONObject unit_data_item = (JSONObject) unit_data
                                .get(unit_data_index);
                        int pid = JsonUtils.getInt(unit_data_item,
                                "parent_id");
                        int uid = JsonUtils.getInt(unit_data_item, "cid");
                        String title_en = JsonUtils.getString(unit_data_item,
                                "title_en");
                        String unit_description = JsonUtils.getString(unit_data_item,
                                "description");
                        String unit_video_url = JsonUtils.getString(unit_data_item,
                                "all_video_url");
                        String unit_dictionary_url = JsonUtils
                                .getString(unit_data_item, "dictionary_url");
                        String unit_lm_url = JsonUtils.getString(unit_data_item,
                                "lm_url");
                        int download_price = JsonUtils.getInt(
                                unit_data_item, "download_price");
                        int evaluating_price = JsonUtils.getInt(
                                unit_data_item, "evaluating_price");
                        // Unit mapping: cid goes to totalUnits, which the purchase pass matches
                        // against buy_unit_data cid; parent_id to completedUnits, title_en to
                        // startTime, description to endTime, all_video_url to subjectName,
                        // dictionary_url to gradeName, lm_url to versionName, download_price to
                        // correctCount and evaluating_price to wrongCount.
                        progressStats.setTotalUnits(uid);
                        progressStats.setCompletedUnits(pid);
                        progressStats.setStartTime(title_en);
                        progressStats.setEndTime(unit_description);
                        progressStats.setSubjectName(unit_video_url);
                        progressStats.setGradeName(unit_dictionary_url);
                        progressStats.setVersionName(unit_lm_url);
                        progressStats.setCorrectCount(download_price);
                        progressStats.setWrongCount(evaluating_price);
                        progressStatsList.add(progressStats);
                    }
                }
                courseInfo.setUnits(progressStatsList);
                // Reset after handing the list to the course: when the next course has no parsable
                // unit_data the fresh-list step inside the unit_data check is skipped, and without
                // this reset that course would receive the previous course's list.
                progressStatsList = new ArrayList<ProgressStats>();
                courseInfoList.add(courseInfo);
            }
        }
        // buy_unit_data is optional; each entry names a course by pid, a unit by cid and a
        // purchase type.
        JSONArray buy_unit_data = JsonUtils.getJsonArray(jo,
                "buy_unit_data");
        if (buy_unit_data != null) {
            int buy_unit_data_length = buy_unit_data.length();
            for (int buy_unit_data_index = 0; buy_unit_data_index < buy_unit_data_length; buy_unit_data_index++) {
                JSONObject buy_unit_data_item = (JSONObject) buy_unit_data
                        .get(buy_unit_data_index);
                int pid = JsonUtils.getInt(buy_unit_data_item,
                        "pid");
                int cid = JsonUtils.getInt(buy_unit_data_item, "cid");
                int type = JsonUtils.getInt(buy_unit_data_item,
                        "type");
                // Every course whose sequence equals pid is searched, but within a course only the
                // first unit with matching totalUnits is updated. Example: pid 12, cid 40, type 3
                // finds course sequence 12, unit totalUnits 40, and sets its passedCount to 1;
                // type 2 would set scoreTotal to 1, while type 1 or any other type changes
                // nothing.
                for (CourseInfo courseInfo : courseInfoList) {
                    if (courseInfo.getSequence() == pid) {
                        for (ProgressStats progressStats : courseInfo.getUnits()) {
                            if (progressStats.getTotalUnits() == cid) {
                                switch (type) {
                                    case 1:
                                        break;
                                    case 2:
                                        progressStats.setScoreTotal(1);
                                        break;
                                    case 3:
                                        progressStats.setPassedCount(1);
                                        break;
                                }
                                break;
                            }
                        }
                    }
                }

            }
        }
        return courseInfoList;
    }

    /**
     * 分解教材详细单元信息
     *
     * @param json original json text
     */
    public static ArrayList
    parseBookUnits(String bookId, String json)
                    throws ResponseException,
                    JSONException {
        // response_data must be an array of arrays; the inner unit objects are flattened into one
        // list in order, each an AppConfig tagged with bookId.
        String data = extractData(json);
        JSONArray ja = JsonUtils.parseArray(data);
        ArrayList<AppConfig> unitList = new ArrayList<AppConfig>();
        // 分解数据
        for (int index = 0; index < ja.length(); index++) {
            JSONArray ja_child = ja.getJSONArray(index);
            for (int index_path = 0; index_path < ja_child.length(); index_path++) {
                // Strict org.json getters: a missing cid, id, english, chinese or mould_type
                // throws JSONException and aborts the whole parse; only video_url is optional.
                JSONObject unit = ja_child.getJSONObject(index_path);
                AppConfig config = new AppConfig();
                config.setTitle(bookId);// 教材名
                config.setSubject(unit.getString("cid"));// 单元id
                config.setGrade(unit.getString("id"));// 课件id
                config.setStage(unit.getString("english"));// 英文名
                config.setVersion(unit.getString("chinese"));// 中文名

                config.setLevel(unit.getInt("mould_type"));// 类型
                // 获取视频地址

                if (unit.has("video_url")) {
                    // Only what FileUtil.fileNameFromUrl derives from the video URL is stored, as
                    // publisher; a unit without video_url never has setPublisher called.
                    String url = FileUtil.fileNameFromUrl(unit.getString("video_url"));
                    config.setPublisher(url);
                }
                LogUtil.log(TAG, "bookId: " + bookId
                        + "--unitId: " + config.getSubject()
                        + "--video_url: " + config.getPublisher());

                unitList.add(config);
            }
        }
        return unitList;
    }

    /**
     * 分解教材二级单元信息
     *
     * @param bookId 教材名
     * @param json   original json text
     */
    public static ArrayList
    parseUnits(String bookId, String json)
                    throws ResponseException,
                    JSONException {
        // Same per-unit mapping and strict getters as parseBookUnits, but response_data is a flat
        // array of unit objects.
        String data = extractData(json);
        JSONArray ja = JsonUtils.parseArray(data);
        ArrayList<AppConfig> unitList = new ArrayList<AppConfig>();
        // 分解数据
        for (int index = 0; index < ja.length(); index++) {
            JSONObject unit = ja.getJSONObject(index);
            AppConfig config = new AppConfig();
            config.setTitle(bookId);// 教材名
            config.setSubject(unit.getString("cid"));// 单元id
            config.setGrade(unit.getString("id"));// 课件id
            config.setStage(unit.getString("english"));// 英文名
            config.setVersion(unit.getString("chinese"));// 中文名
            config.setLevel(unit.getInt("mould_type"));// 类型
            // 获取视频地址
            if (unit.has("video_url")) {
                String url = FileUtil.fileNameFromUrl(unit.getString("video_url"));
                config.setPublisher(url);
            }
            LogUtil.log(TAG, "bookId: " + bookId
                    + "--unitId: " + config.getSubject()
                    + "--video_url: " + config.getPublisher());
            unitList.add(config);
        }
        return unitList;
    }

    /**
     * 获取订单号
     */
    public static String getOrderNumber(String jsonStr) throws ResponseException, JSONException {
        String orderNumber = null;
        // Checks the raw envelope with checkStatus rather than extractData, then parses it again
        // to take response_data as an object; empty input returns null without throwing.
        boolean flag = checkStatus(jsonStr);
        if (flag == true) {
            JSONObject jsonObject = JsonUtils.parseObject(jsonStr);
            // The org.json getJSONObject throws JSONException if response_data is missing or not
            // an object.
            JSONObject jo2 = jsonObject.getJSONObject("response_data");
            String orderId = JsonUtils.getString(jo2, "order_number");
            // An empty or absent order_number yields null, so callers get either a non-empty
            // string or null.
            if (!TextUtils.isEmpty(orderId)) {
                orderNumber = orderId;
            }
        }
        return orderNumber;
    }

    /**
     * 从服务器response获取用户头像的url
     */
    public static String getAvatar(String jsonStr) throws ResponseException, JSONException {
        String avatar = null;
        // The text is parsed before the status check; for empty input checkStatus returns false
        // and the method returns null.
        JSONObject jo = JsonUtils.parseObject(jsonStr);
        boolean flag = checkStatus(jsonStr);
        if (flag == true) {
            JSONObject jo1 = JsonUtils.getJsonObject(jo, "response_data");
            avatar = JsonUtils.getString(jo1, "avatar");
        }
        return avatar;
    }

    /**
     * 获取用户金币数，首次充值状态，修改到user对象中
     */
    public static void updateGoldInfo(String jsonStr, User user)
            throws ResponseException, JSONException {
        // The User changes only after a successful status check; an empty string leaves it
        // untouched, and a failed status throws before any field is written.
        JSONObject jo = JsonUtils.parseObject(jsonStr);
        boolean flag = checkStatus(jsonStr);
        if (flag == true) {
            JSONObject jo1 = JsonUtils.getJsonObject(jo, "response_data");
            int total_gold = JsonUtils.getInt(jo1, "total_gold");
            int is_first_recharge = JsonUtils
                    .getInt(jo1, "is_first_recharge");
            user.setFirstRecharge(is_first_recharge == 0);
            user.setGoldNumber(total_gold);
        }
    }

    /**
     * 判断服务器response是否为"ok"
     *
     * @param json 需要判断的json文本
     * @return 如果不为null且服务器验证成功，则返回true；否则返回false
     */
    public static boolean isNullableOk(String json) throws ResponseException, JSONException {
        // null short-circuits to false; an empty string also returns false inside checkStatus.
        return json == null ? false : checkStatus(json);
    }

    /**
     * Like isSuccessful, isResponseOk, isValidResponse and isStatusOk, delegates straight to
     * checkStatus, where TextUtils.isEmpty already turns null or empty input into false.
     */
    public static boolean isSuccess(String json) throws ResponseException, JSONException {
        return checkStatus(json);
    }

    public static boolean isSuccessful(String json) throws ResponseException, JSONException {
        return checkStatus(json);
    }

    public static boolean isResponseOk(String json) throws ResponseException, JSONException {
        return checkStatus(json);
    }

    /**
     * 判断response是否合法
     */
    public static boolean isValidResponse(String json) throws ResponseException, JSONException {
        return checkStatus(json);
    }

    /**
     * 判断服务器response是否为"ok"
     */
    public static boolean isStatusOk(String json) throws ResponseException, JSONException {
        return checkStatus(json);
    }

    /**
     * 判断服务器response是否为"ok"
     *
     * @param json 需要判断的json文本
     * @return 成功则返回true; 若为空,则返回false
     * @throws ResponseException 失败则抛出本异常
     */
    private static boolean checkStatus(String json) throws ResponseException, JSONException {
        // Three outcomes: false for null or empty text, true for status ok, and an exception for
        // everything else, so for non-empty input it never returns false.
        boolean flag = false;
        if (TextUtils.isEmpty(json))
            return flag;

        JSONObject jo = JsonUtils.parseObject(json);
        if (jo == null) {
            throw new JSONException("response string may be null or not json format!");
        }
        // Unlike extractData, the status is read through JsonUtils.getString rather than the
        // strict org.json getter; anything other than exactly ok takes the error branch.
        String responseStatus = JsonUtils.getString(jo, "response_status");
        if ("ok".equals(responseStatus)) {
            flag = true;
        } else {
            // Error code and message use the strict getString, so a non-ok envelope lacking them
            // throws JSONException.
            throw new ResponseException(jo.getString("response_error_code"), jo.getString("response_error_message"));
        }
        return flag;
    }

    /**
     * 获取金币数
     */
    public static int getGold(String json) throws ResponseException, JSONException {
        // Reads gold from the response_data object after the usual status check.
        String data = extractData(json);
        JSONObject jo = JsonUtils.parseObject(data);
        return JsonUtils.getInt(jo, "gold");
    }

    /**
     * 检测返回的字符串是否正确
     */
    public static boolean checkResponseOk(String json) throws ResponseException, JSONException {
        // Same behaviour as isNullableOk and checkResponseValid.
        return json == null ? false : checkStatus(json);
    }

    /**
     * 检测是否为合法的response
     */
    public static boolean checkResponseValid(String json) throws ResponseException, JSONException {
        return json == null ? false : checkStatus(json);
    }

    /**
     * 解析response，转换为int类型数据
     */
    public static int parseIntData(String json) throws ResponseException, JSONException {
        // response_data must be plain integer text: "12" gives 12, while "12.5" or an object makes
        // Integer.parseInt throw NumberFormatException, which is unchecked and not declared here.
        return Integer.parseInt(extractData(json));
    }

    /**
     * 列出课程信息
     */
    public static ArrayList parseCourseSummaries(String json)
            throws ResponseException, JSONException {
        // Builds one SpeechDialogue per course_data entry with ids kept as strings, each unit
        // reduced to a KeyValue of title_en and description.
        String data = extractData(json);
        JSONObject jo = JsonUtils.parseObject(data);
        ArrayList<SpeechDialogue> speechDialogueArrayList =
                new ArrayList<SpeechDialogue>();
        JSONArray ja = JsonUtils.getJsonArray(jo, "course_data");
        for (int index = 0; index < ja.length(); index++) {
            JSONObject item = JsonUtils.getObjectAt(ja, index);
            String course_title = JsonUtils.getString(item, "title_cn");
            String course_description = JsonUtils.getString(item, "description");
            String course_image_url = JsonUtils.getString(item, "image_url");
            String course_parent_id = JsonUtils.getString(item, "parent_id");
            String course_id = JsonUtils.getString(item, "cid");
            JSONArray units = JsonUtils.getJsonArray(item, "unit_data");
            ArrayList<KeyValue> unitList = new ArrayList<KeyValue>();
            for (int uIndex = 0; uIndex < units.length(); uIndex++) {
                JSONObject unit = JsonUtils.getObjectAt(units, uIndex);
                String unit_title = JsonUtils.getString(unit, "title_en");
                String unit_description = JsonUtils.getString(unit, "description");
                String unit_image_url = JsonUtils.getString(unit, "image_url");
                KeyValue kv = new KeyValue(unit_title, unit_description);
                unitList.add(kv);
            }
            // Constructor order: parent_id, title_cn, cid, image_url, description, then the unit
            // list.
            SpeechDialogue speechDialogue = new SpeechDialogue(course_parent_id, course_title,
                    course_id, course_image_url, course_description, unitList);
            speechDialogueArrayList.add(speechDialogue);
        }
        return speechDialogueArrayList;
    }

    /**
     * 解析"result"结果
     */
    public static int parseResultCode(String json) throws ResponseException, JSONException {
        // Returns -1 for empty input, for empty response_data or for response_data that is not a
        // JSON object; otherwise the result field. A non-ok envelope still throws from
        // extractData.
        int result = -1;
        if (TextUtils.isEmpty(json)) {
            return result;
        }

        String data = extractData(json);
        if (TextUtils.isEmpty(data)) {
            return result;
        }
        JSONObject jo = JsonUtils.parseObject(data);
        if (jo != null) {
            result = JsonUtils.getInt(jo, "result");
        }
        return result;
    }
    /**
     * 解析首页banner列表
     */
    public static ArrayList<BannerDataEntity> parseBanners(String json)
            throws ResponseException, JSONException {
        // banner_data sits inside the response_data object; each entry becomes a BannerDataEntity
        // of image_url, type and url, in server order.
        String data = extractData(json);
        JSONArray ja = JsonUtils.getJsonArray(JsonUtils.parseObject(data), "banner_data");
        ArrayList<BannerDataEntity> banners = new ArrayList<BannerDataEntity>();
        for (int index = 0; index < ja.length(); index++) {
            JSONObject item = JsonUtils.getObjectAt(ja, index);
            String image_url = JsonUtils.getString(item, "image_url");
            int type = JsonUtils.getInt(item, "type");
            String url = JsonUtils.getString(item, "url");
            banners.add(new BannerDataEntity(image_url, type, url));
        }
        return banners;
    }
    /**
     * 解析邀请信息（已邀请人数、邀请码），修改到user对象中
     */
    public static void parseInviteInfo(String json, User user) throws ResponseException, JSONException {
        // Writes invite_count and invite_code into the given User; parseInviteCode reads the same
        // code without changing any User.
        String data = extractData(json);
        JSONObject jo = JsonUtils.parseObject(data);
        user.setInviteCount(JsonUtils.getInt(jo, "invite_count"));
        user.setInviteCode(JsonUtils.getString(jo, "invite_code"));
    }

    /**
     * 解析邀请码
     */
    public static String parseInviteCode(String json) throws ResponseException, JSONException {
        // Returns invite_code from response_data after the usual status check, leaving every User
        // unchanged.
        String data = extractData(json);
        JSONObject jo = JsonUtils.parseObject(data);
        return JsonUtils.getString(jo, "invite_code");
    }
}
