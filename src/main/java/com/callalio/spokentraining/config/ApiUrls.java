/*
 * Holds the backend endpoint addresses as static strings, each built by appending a path to
 * baseUrl. The base comes from the system property spokentraining.api when it is set, and
 * otherwise from a built-in default. Every value is computed once when the class is initialised.
 * Code that reassigns baseUrl later therefore changes none of the derived addresses, and each
 * field not marked final can be reassigned on its own.
 */
package com.callalio.spokentraining.config;

/**
 * Purpose: 统一后端 API 地址常量
 */
public final class ApiUrls {
    // 服务器地址，可由系统属性 spokentraining.api 指定
    public static String baseUrl = System.getProperty("spokentraining.api", "http://api.site.example");

    /**
     * Like baseUrl, this field and phoneRegisterUrl, loginUrl, allCourseMinUrl, userCourseUrl and
     * userGetUrl are not final, so code can swap any one of these addresses at runtime without
     * touching the others.
     */
    public static String verificationUrl = baseUrl + "/user/verification.do";

    public static String phoneRegisterUrl = baseUrl + "/user/phone_register.do";

    // 登录接口 API
    public static String loginUrl = baseUrl + "/user/login.do";

    // 所有课程接口 API
    public static String allCourseMinUrl =  baseUrl + "/catalog//all_course_min.do";

    /**
     * From here on every address is final and fixed at class initialisation.
     */
    public static final String exchangeGoUrl = baseUrl + "/exchange/go.do";

    public static final String exchangeFreeUrl = baseUrl + "/exchange/free.do";

    public static final String deleteCourseUrl = baseUrl + "/user/delete_course.do";

    public static String userCourseUrl = baseUrl + "/catalog/user_course.do";

    // 获取用户信息接口
    public static String userGetUrl = baseUrl + "/user/get.do";

    public static final String avatarUrl = baseUrl + "/user/avatar.do";

    public static final String exchangeBalanceUrl = baseUrl + "/exchange/balance.do";

    // 充值卡兑换
    public static final String exchangeCardUrl = baseUrl + "/exchange/card.do";

    // 充值订单号、支付结果异步通知
    public static final String genOrderNumberUrl = baseUrl + "/orders/gen_order_number.do";

    public static final String orderNotifyUrl = baseUrl + "/orders/notify.do";

    // 邀请信息、邀请码、提交邀请人
    public static final String inviteInfoUrl = baseUrl + "/invite/info.do";

    public static final String inviteCodeUrl = baseUrl + "/invite/code.do";

    public static final String inviteSubmitUrl = baseUrl + "/invite/submit.do";

    // 修改昵称
    public static final String updateNickNameUrl = baseUrl + "/user/update_nick_name.do";

    public static final String updatePasswordUrl = baseUrl + "/user/update_password.do";

    public static final String forgetPasswordUrl = baseUrl + "/user/forget_password.do";

    public static final String taskListUrl = baseUrl + "/task/list.do";

    public static final String allUnitTaskUrl = baseUrl + "/catalog/all_unit_task.do";

    public static final String emigratedAddUrl = baseUrl + "/emigrated/add.do";

    public static final String updateGradeUrl = baseUrl + "/user/update_grade.do";

    public static final String updateSchoolUrl = baseUrl + "/user/update_school.do";

    public static final String bindPhoneUrl = baseUrl + "/user/bind_phone.do";

    public static final String activityErtongjieUrl = baseUrl + "/activity/ertongjie.do";

    public static final String recommendUrl = baseUrl + "/catalog/recommend.do";

    /**
     * Ends with the query key, so callers append the id: with pid 7 the address becomes baseUrl +
     * "/catalog/all_course.do?pid=7".
     */
    public static final String allCourseByPidUrl = baseUrl + "/catalog/all_course.do?pid=";

    public static final String activityZpUrl = baseUrl + "/activity/zp.do";
}
