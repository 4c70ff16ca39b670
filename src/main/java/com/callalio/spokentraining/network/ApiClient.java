/*
 * Builds and sends every HTTP request the app makes to its backend, through one static entry point
 * per server operation. Each public method fills a RequestParams with its own fields and hands it,
 * with a URL from ApiUrls and a GET or POST choice, to sendRequest. sendRequest stops early when
 * no network is available, then adds the device, version and session fields that every call shares
 * and dispatches through one lazily created AsyncHttpClient. Results reach the caller only through
 * the supplied handler, since the library runs requests asynchronously and these methods return at
 * once.
 */
package com.callalio.spokentraining.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.config.ApiUrls;
import com.callalio.spokentraining.exception.RequestException;
import com.callalio.spokentraining.model.User;
import com.callalio.spokentraining.util.LogUtil;
import com.callalio.spokentraining.util.NetworkUtil;
import com.callalio.spokentraining.util.PasswordEncoder;

import java.io.File;
import java.io.FileNotFoundException;

public class ApiClient {
    /**
     * Tag passed to LogUtil so this class's URL logging can be filtered.
     */
    private static String logTag = ApiClient.class.getName();
    /**
     * Created on the first request and reused by every later one, so the timeout below is set only
     * once for the whole process.
     */
    private static AsyncHttpClient httpClient = null;

    /**
     * Throws RequestException before creating the client or touching params when the network check
     * fails, so callers must catch it to handle the offline case. The caller's params object is
     * changed in place by the added common fields.
     */
    private static void sendRequest(String url, RequestParams params, int httpMethod, AsyncHttpResponseHandler handler) throws RequestException {
        if (!NetworkUtil.isNetworkAvailable(MyApplication.getAppContext())) {
            throw new RequestException();
        }

        if (httpClient == null) {
            httpClient = new AsyncHttpClient();
            // AsyncHttpClient takes milliseconds, so requests give up after 10 seconds.
            httpClient.setTimeout(10000);
        }
        // These device and version fields are added to every request, whatever its endpoint or
        // method.
        params.put("phoneType", "android");
        // Device identifier from the telephony service, sent as device_no on each call.
        String imei = ((TelephonyManager) MyApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        params.put("device_no", imei);
        String versionName = getVersionName(MyApplication.getAppContext());
        params.put("version_no", versionName);

        // Calls made before login, such as requestVerificationCode, register and login, carry no
        // session_key; later calls are tied to the user through it.
        User currentUser = MyApplication.getCurrentUser();
        if (currentUser != null)
            params.put("session_key", currentUser.getSessionKey());

        LogUtil.debug(logTag, url);

        // 0 means GET, anything else POST
        if (httpMethod == 0) {
            httpClient.get(url, params, handler);
        } else {
            httpClient.post(url, params, handler);
        }
    }

    /**
     * Reads versionName from the app's own package info, and returns null when the package lookup
     * fails; that null is then what sendRequest puts as version_no.
     */
    private static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String versionName = null;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            versionName = packageInfo.versionName;
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取验证码
     */
    public static void requestVerificationCode(String phone, String type, AsyncHttpResponseHandler handler) throws RequestException {
        // Sent as a GET through sendRequest with just phone and type plus the common fields.
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("type", type);

        sendRequest(ApiUrls.verificationUrl, params, 0, handler);
    }

    /**
     * 注册用户
     */
    public static void register(String nickName, String phone, String password,
                                String verification, AsyncHttpResponseHandler handler) throws RequestException {
        RequestParams params = new RequestParams();
        params.put("nick_name", nickName);
        params.put("phone", phone);
        // The password is wrapped in a fixed prefix and suffix before encoding; login,
        // changePassword and resetPassword wrap the same way, so the same password yields the same
        // encoded value at registration, login and later changes.
        params.put("password", PasswordEncoder.encode(
                "SALT_PREFIX" + password + "SALT_SUFFIX"));
        params.put("verification", verification);

        // Uses POST, unlike most calls here, which go as GET.
        sendRequest(ApiUrls.phoneRegisterUrl, params, 1, handler);
    }

    /**
     * 登录接口
     */
    public static void login(String account, String password, String type, AsyncHttpResponseHandler handler) throws RequestException {
        RequestParams params = new RequestParams();
        // Account and type are sent as given; only the password is encoded.
        params.put("account", account);
        params.put("password", PasswordEncoder.encode(
                "SALT_PREFIX" + password + "SALT_SUFFIX"));
        params.put("type", type);
        sendRequest(ApiUrls.loginUrl, params, 1, handler);
    }

    /**
     * 获取用户的课程
     */
    public static void getUserCourses(AsyncHttpResponseHandler handler) throws RequestException {
        RequestParams params = new RequestParams();
        sendRequest(ApiUrls.userCourseUrl, params, 0, handler);
    }

    /**
     * 获取所有课程
     */
    public static void getAllCourses(AsyncHttpResponseHandler handler) throws RequestException {
        RequestParams params = new RequestParams();
        sendRequest(ApiUrls.allCourseMinUrl, params, 0, handler);
    }


    /**
     * Takes no fields of its own, so the request carries only the common device, version and
     * session fields.
     */
    public static void generateOrderNumber(AsyncHttpResponseHandler handler) throws RequestException {
        RequestParams params = new RequestParams();
        sendRequest(ApiUrls.genOrderNumberUrl, params, 0, handler);
    }


    /**
     * Takes the handler first, unlike most methods in this class, where it comes last.
     */
    public static void exchange(AsyncHttpResponseHandler handler, String cid, String type) throws RequestException {
        RequestParams params = new RequestParams();
        params.put("cid", cid);
        params.put("type", type);
        sendRequest(ApiUrls.exchangeGoUrl, params, 0, handler);
    }


    public static void getUserProfile(AsyncHttpResponseHandler handler) throws RequestException {
        RequestParams params = new RequestParams();
        sendRequest(ApiUrls.userGetUrl, params, 0, handler);
    }

    public static void uploadAvatar(AsyncHttpResponseHandler handler, File file)
            throws RequestException, FileNotFoundException {
        RequestParams params = new RequestParams();
        // Attaches the file as a multipart upload part; RequestParams.put throws
        // FileNotFoundException when the file cannot be opened, before any request is sent.
        params.put("image_file", file);

        // POST is needed here because the file content is sent in the request body.
        sendRequest(ApiUrls.avatarUrl, params, 1, handler);
    }

    public static void getBalance(AsyncHttpResponseHandler handler) throws RequestException {
        RequestParams params = new RequestParams();
        sendRequest(ApiUrls.exchangeBalanceUrl, params, 0, handler);
    }

    /**
     * 修改用户名
     */
    public static void updateNickName(String nickName, AsyncHttpResponseHandler handler) throws RequestException {
        RequestParams params = new RequestParams();
        params.put("nick_name", nickName);
        // The new nick name goes as a query field of a GET request.
        sendRequest(ApiUrls.updateNickNameUrl, params, 0, handler);
    }


    public static void changePassword(String oldPassword, String newPassword, AsyncHttpResponseHandler handler) throws RequestException {
        RequestParams params = new RequestParams();
        // Old and new passwords are both wrapped and encoded the same way as in register and
        // login.
        params.put("old_password", PasswordEncoder.encode(
                "SALT_PREFIX" + oldPassword + "SALT_SUFFIX"));
        params.put("new_password", PasswordEncoder.encode(
                "SALT_PREFIX" + newPassword + "SALT_SUFFIX"));

        sendRequest(ApiUrls.updatePasswordUrl, params, 1, handler);
    }

    public static void updateSchool(String school,
                                        AsyncHttpResponseHandler handler) throws RequestException {
        RequestParams params = new RequestParams();
        // School and grade updates each send one field by GET, in the same shape as
        // updateNickName.
        params.put("school", school);
        sendRequest(ApiUrls.updateSchoolUrl, params,
                0, handler);
    }

    public static void updateGrade(String grade,
                                        AsyncHttpResponseHandler handler) throws RequestException {
        RequestParams params = new RequestParams();
        params.put("grade", grade);
        sendRequest(ApiUrls.updateGradeUrl, params,
                0, handler);
    }

    //获取单元的句子列表
    public static void getUnitSentences(String cid, AsyncHttpResponseHandler handler) throws RequestException {
        RequestParams params = new RequestParams();
        // Sentences are fetched per unit id here, while getBookSentences below fetches by pid.
        params.put("cid", cid);
        sendRequest(ApiUrls.taskListUrl, params,
                0, handler);
    }

    public static void getBookSentences(String pid, AsyncHttpResponseHandler handler) throws RequestException {
        RequestParams params = new RequestParams();
        params.put("pid", pid);
        sendRequest(ApiUrls.allUnitTaskUrl, params,
                0, handler);
    }

    public static void bindPhone(String phone, String verificationCode,
                                       AsyncHttpResponseHandler handler) throws RequestException {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        // The field name is verification_code here and in resetPassword, while register uses
        // verification.
        params.put("verification_code", verificationCode);

        sendRequest(ApiUrls.bindPhoneUrl, params,
                0, handler);
    }

    /**
     * 提交成绩
     */
    public static void submitScore(String pid, String cid, String score, String type, AsyncHttpResponseHandler handler) throws RequestException {
        RequestParams params = new RequestParams();
        // All four values are passed as strings, so score formatting is left to the caller.
        params.put("pid", pid);
        params.put("cid", cid);
        params.put("score", score);
        params.put("type", type);
        sendRequest(ApiUrls.emigratedAddUrl, params, 0, handler);
    }


    public static void resetPassword(String phone, String verificationCode, String password,
                                     AsyncHttpResponseHandler handler) throws RequestException {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("verification_code", verificationCode);
        // Encoded like the other passwords, so the reset value matches what login will later send.
        params.put("password", PasswordEncoder.encode(
                "SALT_PREFIX" + password + "SALT_SUFFIX"));

        sendRequest(ApiUrls.forgetPasswordUrl, params,
                1, handler);
    }

    /**
     * 删除课程
     */
    public static void deleteCourse(int cid, AsyncHttpResponseHandler handler) throws RequestException {
        RequestParams params = new RequestParams();
        // The int id is turned into a string, since only string values are put into these params.
        params.put("cid", String.valueOf(cid));
        sendRequest(ApiUrls.deleteCourseUrl, params, 0, handler);
    }

    public static void getShareReward(AsyncHttpResponseHandler handler) throws RequestException {
        RequestParams params = new RequestParams();
        // Sends only the common fields; any reward details come back in the response to the
        // handler.
        sendRequest(ApiUrls.activityErtongjieUrl, params, 0, handler);
    }


    public static void getCoursesByParent(String pid, AsyncHttpResponseHandler handler) throws RequestException {
        RequestParams params = new RequestParams();
        // The logged and requested URL are the same concatenation, so the log shows exactly what
        // is sent.
        LogUtil.info(logTag, "请求的url" + ApiUrls.allCourseByPidUrl + pid);
        // pid is joined directly onto the end of the base URL with no separator added, so any
        // separator must already end ApiUrls.allCourseByPidUrl; for example, a pid of 12 is
        // appended as the final characters 12.
        sendRequest(ApiUrls.allCourseByPidUrl + pid, params, 0, handler);
    }

    public static void getRecommendedCourses(AsyncHttpResponseHandler handler) throws RequestException {
        RequestParams params = new RequestParams();
        sendRequest(ApiUrls.recommendUrl, params, 0, handler);
    }

    public static void drawLottery(int type, AsyncHttpResponseHandler handler) throws RequestException {
        RequestParams params = new RequestParams();
        // The int type is sent as its decimal string, so 3 becomes "3".
        params.put("type", String.valueOf(type));
        sendRequest(ApiUrls.activityZpUrl, params, 0, handler);
    }
    /**
     * 充值卡兑换
     */
    public static void exchangeCard(String cardNumber, String password, AsyncHttpResponseHandler handler) throws RequestException {
        RequestParams params = new RequestParams();
        params.put("card_number", cardNumber);
        // The card password is sent as entered, unlike account passwords, which are wrapped and
        // encoded.
        params.put("card_password", password);
        sendRequest(ApiUrls.exchangeCardUrl, params, 0, handler);
    }

    /**
     * 获取邀请信息（已邀请人数、邀请码）
     */
    public static void getInviteInfo(AsyncHttpResponseHandler handler) throws RequestException {
        RequestParams params = new RequestParams();
        // getInviteInfo and getInviteCode each send only the common fields and differ only in the
        // URL they call.
        sendRequest(ApiUrls.inviteInfoUrl, params, 0, handler);
    }

    /**
     * 获取邀请码
     */
    public static void getInviteCode(AsyncHttpResponseHandler handler) throws RequestException {
        RequestParams params = new RequestParams();
        sendRequest(ApiUrls.inviteCodeUrl, params, 0, handler);
    }

    /**
     * 提交邀请人信息（姓名、邀请码）
     */
    public static void submitInviter(String name, String code, AsyncHttpResponseHandler handler) throws RequestException {
        RequestParams params = new RequestParams();
        params.put("name", name);
        // The invite code goes under the key invite_code, next to the inviter's name.
        params.put("invite_code", code);
        sendRequest(ApiUrls.inviteSubmitUrl, params, 0, handler);
    }
}
