/*
 * Gathers every network address the app calls as string constants, with no state or behavior of
 * its own. Service endpoints are built on SERVER_URL and HTML pages on SERVER_URL_H5, and both sit
 * under HOST, so one change to HOST moves all of them except the external payment address
 * WXGETPREPAYID. Public constants can be read from any package, while those without a modifier are
 * visible only to classes in this api package. Page addresses that end in "?" are meant to be
 * followed by a query string.
 */
package com.mirodor.classmate.zuoye.api;

/**
 * Declares only static fields, so its addresses are read without creating an instance.
 */
public class InterFace {
    /**
     * Root of every address built here except WXGETPREPAYID, with its trailing slash so paths join
     * without another separator. Because it is a compile-time constant, the final constants
     * derived from it are inlined into calling classes, which must be recompiled if it changes.
     */
    public static final String HOST = "http://exercise-host.example/";

    /**
     * Prefix for service endpoints; for example LOGIN becomes HOST +
     * "fheb_exerciseBook_interface/" + "login/validate". It is private, so other classes reach it
     * only through the finished constants.
     */
    private static final String SERVER_URL = HOST + "fheb_exerciseBook_interface/";
    /**
     * Prefix for the HTML pages under the web content directory, kept apart from SERVER_URL
     * because pages and service endpoints sit under different roots on the same host.
     */
    private static final String SERVER_URL_H5 = HOST + "fheb_exerciseBook_app/WebContent/";

    /**
     * 登陆
     */
    static final String LOGIN = SERVER_URL + "login/validate";

    /**
     * 发送短信验证码
     */
    static final String SENDPHONEVALIDCODE = SERVER_URL + "message/sendPhoneValidCode";

    /**
     * 校验手机是否已被注册
     */
    static final String CHECKPHONE = SERVER_URL + "login/checkPhone";

    /**
     * 学生注册
     */
    static final String REGISTER = SERVER_URL + "login/register";

    /**
     * 忘记密码
     */
    static final String FINDPWD = SERVER_URL + "user/forgetPwd";

    /**
     * 获取练习册列表
     */
    static final String BOOKLIST = SERVER_URL + "course/getCourseList";

    /**
     * 获取目录结构
     */
    static final String GETCATALOGLIST = SERVER_URL + "course/getAppCatalogListByBookId";

    /**
     * 根据教材ID查询附加资源目录集合
     */
    static final String GETCATALOGBYID = SERVER_URL + "course/getPCatalogBySubject";

    /**
     * 根据目录id集合查询所有的资源
     */
    static final String GETRESOURCE = SERVER_URL + "course/getResourceByCatalogId";

    /**
     * 修改密码
     */
    static final String UPDATAPWD = SERVER_URL + "user/updatePassWord";

    //APP版本
    public static final String CHECKVERSION = SERVER_URL + "appVersion/queryVersion";

    /**
     * Teacher-side paper detail page; like the other addresses ending in "?", name=value pairs go
     * straight after it, e.g. PAPERDETAIL_T + "id=7" yields ...tehPaperDetail.html?id=7.
     */
    public static final String PAPERDETAIL_T = SERVER_URL_H5 + "tehPaperDetail.html?";
    //学生作业
    static final String GETEXERCISELIST = SERVER_URL + "exercise/getJobList";

    //获取通知公告列表
    static final String GETNOTICELIST = SERVER_URL + "notice/getJobList";

    /**
     * 作业报告html页面,老师入口
     */
    public static final String HOMEWORKREPORT_T = SERVER_URL_H5 + "tehHomeworkReport.html?";

    /**
     * 作业报告html页面,学生入口
     */
    public static final String LESSONREPORT_P = SERVER_URL_H5 + "stuhomeworkReport.html?";

    /**
     * 单次作业详情页面html,学生入口
     */
    public static final String HOMEWORKDETIAL_P = SERVER_URL_H5 + "smHomeworkInfo.html?";

    /**
     * 单次作业批改页面,学生入口
     */
    public static final String HOMEWORKCORRECT = SERVER_URL_H5 + "stuHomeworkCorrect.html?";

    /**
     * 单次作业答题卡页面,学生入口
     */
    public static final String HOMEDETIALANSWERCODE_P = SERVER_URL_H5 + "smAnswerCard.html?";

    /**
     * 学情报告页面,学生入口
     */
    public static final String STUDYREPORT_P = SERVER_URL_H5 + "stuCourseReport-2018.html?";

    /**
     * 学情报告页面,老师入口
     */
    public static final String STUDY_REPORT_T = SERVER_URL_H5 + "tehCourseReport-2018.html?";

    /**
     * 作业答题报告
     */
    public static String ANSWERSHEET = SERVER_URL_H5 + "answerSheet.html?";

    /**
     * 上传图片
     */
    public static final String UPLOADIMAGE = SERVER_URL + "file/uploadImage";

    /**
     * 获取用户角色
     */
    public static final String GET_USER_ROLES = SERVER_URL + "userRole/getUserRoles";

    /**
     * 切换用户角色
     */
    public static final String CHANGE_USER_ROLE = SERVER_URL + "user/switchRoles";

    /**
     * 获取tab标签
     */
    public static final String GET_APP_TAB = SERVER_URL + "authorization/getAppMenuListByRoleId";

    /**
     * 获取区域list
     */
    public static final String GET_AREA_LIST = SERVER_URL + "login/getCityData";

    /**
     * Both of these endpoints are package-private, so only classes in this api package can use
     * them.
     */
    static final String GETDICTIONARY = SERVER_URL + "book/getCourseSubject";
    static final String GETDICTIONARYVALUE = SERVER_URL + "login/getDictionaryValue";

    /**
     * 获取相应区域的学校list
     */
    public static final String GET_SCHOOL_LIST = SERVER_URL + "login/getSchoolByOrgId";

    /**
     * 修改手机号
     */
    static final String PHONECHANGE = SERVER_URL + "user/updatePhone";

    /**
     * 手机验证码
     */
    static final String PHONEVALIDCODE = SERVER_URL + "message/phoneValidCode";

    /**
     * 完善学生信息
     */
    static final String USERMSG = SERVER_URL + "message/stuPerfectInfo";

    //根据登陆用户id及角色id获取教学班
    static final String GETCLASSBYTEHID = SERVER_URL + "user/getClassByTehId";

    //根据教师ID查询已授课程列表
    public static final String GET_TCH_COURSE_INFO = SERVER_URL + "user/queryCourseByTeh";

    /**
     * Teachers and students get separate notice detail pages; both end in "?" and take their
     * parameters the same way.
     */
    public static final String NOTICEDETIAL_T = SERVER_URL_H5 + "tehNoticeDetail.html?";      //老师
    public static final String NOTICEDETIAL_P = SERVER_URL_H5 + "stuNoticeDetail.html?";      //学生

    /**
     * Homework page that also takes an appended query string; it is public, so screens outside
     * this package can load it.
     */
    public static final String DOHOMEWORK = SERVER_URL_H5 + "doHomework.html?";      //作业详情

    /**
     * 新增用户实名
     */
    public static final String ADD_USER_REAL_NAME = SERVER_URL + "user/addUserRealName";

    /**
     * 修改用户所在班级
     */
    public static final String CHANGE_SCHOOL = SERVER_URL + "user/changeUserSchoolClass";

    /**
     * 查询学校信息
     */
    public static final String QUERY_SCHOOL_INFO = SERVER_URL + "user/querySchoolInfo";

    /**
     * 判断用户是否可以换班
     */
    public static final String CHANGE_SCHOOL_COUNT = SERVER_URL + "user/boolUserChangeClass";

    /**
     * 创建通知公告
     */
    public static final String CREATENOTICE = SERVER_URL + "notice/createNotice";

    /**
     * 板块课程列表获取
     */
    public static final String GET_SUBJECT_LIST_BY_GRADE_CLASS = SERVER_URL + "user/getClassSubjectCourseByUserInfo";

    /**
     * 根据课程ID获取课程信息
     */
    public static final String GET_COURSE_INFO = SERVER_URL + "course/getCourseInfo";

    /**
     * 保存视频播放记录
     */
    public static final String SAVEVIDEORECORD = SERVER_URL + "course/saveVideoRecord";

    /**
     * 保存电子书阅读记录
     */
    public static final String SAVEBOOKREAD = SERVER_URL + "course/saveBookRead";

    /**
     * 创建订单
     */
    static final String CREATORDER = SERVER_URL + "order/createOrder";

    /**
     * 支付成功查询订单
     */
    public static final String QUERY_ORDER = SERVER_URL + "order/queryOrderInfo";

    /**
     * 订单信息
     */
    static final String GETORDERINFO = SERVER_URL + "order/getOrderInfo";

    /**
     * 查询是否需要支付
     */
    static final String CHECKISPAY = SERVER_URL + "course/checkIsPayCourse";

    /**
     * 前往支付宝获取签名orderinfo
     */
    static final String GETORDERSIGNINFO = SERVER_URL + "pay/getOrderString";

    /**
     * Absolute address of an external payment service's unified-order call; it does not depend on
     * HOST, so changing the host leaves it untouched.
     */
    static final String WXGETPREPAYID = "https://api.mch.weixin.qq.com/pay/unifiedorder";

    /**
     * Unlike WXGETPREPAYID above, this payment endpoint is built on SERVER_URL and follows any
     * change to HOST.
     */
    static final String WXSIGNINFO = SERVER_URL + "pay/wxAppPay";

    /**
     * 关于我们
     */
    public static final String ABOUTUS = SERVER_URL_H5 + "aboutUs.html?";

    /**
     * 常见问题
     */
    public static final String COMMONQUESTIONS = SERVER_URL_H5 + "commonProblem.html";

    /**
     * 课程列表
     */
    public static final String GET_COURSE_LIST_BY_SEG = SERVER_URL + "course/getCourseListBySeg";

    /**
     * 生成直播订单
     */
    static final String CREATE_LIVE_ORDER = SERVER_URL + "live/createOrder";

    /**
     * 支付成功查询直播订单
     */
    public static final String QUERY_LIVE_ORDER = SERVER_URL + "order/queryOrderInfoById";

    /**
     * 校验直播激活码是否有效
     */
    public static final String ACTIVE = SERVER_URL + "live/checkCode";

    /**
     * 使用激活码支付课程
     */
    public static final String ACTIVE_COURSE = SERVER_URL + "order/payByActiveCode";

    /**
     * 获取二维码上课信息
     */
    public static final String GET_QRCODE_INFO = SERVER_URL + "course/getQRcodeInfo";


    /**
     * 注册用户协议
     */
    public static final String REGISTARGMENT = SERVER_URL_H5 + "registration.html?";

    /**
     * 视频播放
     */
    public static final String VIDEOPLAY = SERVER_URL_H5 + "videoPlay.html?";

}
