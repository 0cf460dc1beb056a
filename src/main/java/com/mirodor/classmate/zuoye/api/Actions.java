/*
 * Wraps each server operation in one method of a shared singleton. Each method packs its arguments
 * into a JSON object and sends that object's text as the single form field inParam in an
 * asynchronous POST. On reply it parses the text with the shared Gson instance into a model class.
 * Results reach the caller only through the IRequestListener passed in, as onReceive with the
 * parsed model (or one part of it) or as onError. A state of "S" marks success: some methods turn
 * any other state into onError with code 0 and the server message, while others pass the whole
 * bean on and leave the check to the caller. The login, profile, school-change and role-switch
 * replies also replace and persist the current user held by UserManager, which getTchCourseInfo
 * later reads back.
 */
package com.mirodor.classmate.zuoye.api;

import com.mirodor.classmate.zuoye.interfaces.IRequestListener;
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.model.ActiveBean;
import com.mirodor.classmate.zuoye.model.AppBarInfo;
import com.mirodor.classmate.zuoye.model.ArrayData;
import com.mirodor.classmate.zuoye.model.Book;
import com.mirodor.classmate.zuoye.model.BookBean;
import com.mirodor.classmate.zuoye.model.CatalogBean;
import com.mirodor.classmate.zuoye.model.CheckIsPay;
import com.mirodor.classmate.zuoye.model.CourseListBean;
import com.mirodor.classmate.zuoye.model.ExerciseBean;
import com.mirodor.classmate.zuoye.model.FullFilter;
import com.mirodor.classmate.zuoye.model.GetUserMessageBean;
import com.mirodor.classmate.zuoye.model.LessonDetailModel;
import com.mirodor.classmate.zuoye.model.LessonNewBean;
import com.mirodor.classmate.zuoye.model.LoginBean;
import com.mirodor.classmate.zuoye.model.NoticeBean;
import com.mirodor.classmate.zuoye.model.NoticesSubjectBean;
import com.mirodor.classmate.zuoye.model.Order;
import com.mirodor.classmate.zuoye.model.OrderInfoBean;
import com.mirodor.classmate.zuoye.model.OrderSignInfo;
import com.mirodor.classmate.zuoye.model.PapaerResours;
import com.mirodor.classmate.zuoye.model.PublicBean;
import com.mirodor.classmate.zuoye.model.QrCodeInfo;
import com.mirodor.classmate.zuoye.model.QueryOrderInfo;
import com.mirodor.classmate.zuoye.model.QuerySchoolInfo;
import com.mirodor.classmate.zuoye.model.RoleInfo;
import com.mirodor.classmate.zuoye.model.SubjectListBean;
import com.mirodor.classmate.zuoye.model.TchCourseListBean;
import com.mirodor.classmate.zuoye.model.UserInfo;
import com.mirodor.classmate.zuoye.model.VersionModel;
import com.mirodor.classmate.zuoye.model.register.AreaModel;
import com.mirodor.classmate.zuoye.model.register.AreaResponse;
import com.mirodor.classmate.zuoye.model.register.ClassModel;
import com.mirodor.classmate.zuoye.model.request.AliOrder;
import com.mirodor.classmate.zuoye.model.request.ReleaseRequestBean;
import com.mirodor.classmate.zuoye.model.response.ChangeRoleBean;
import com.mirodor.classmate.zuoye.model.response.ChangeSchoolBean;
import com.mirodor.classmate.zuoye.model.response.ChangeSchoolCountBean;
import com.mirodor.classmate.zuoye.model.response.ClassRoomBean;
import com.mirodor.classmate.zuoye.model.response.StuCourseListBean;
import com.mirodor.classmate.zuoye.model.response.WxOrderInfoModel;
import com.mirodor.classmate.zuoye.net.JSONAsynHttpClient;
import com.mirodor.classmate.zuoye.net.Params;
import com.mirodor.classmate.zuoye.utils.Debuger;
import com.mirodor.classmate.zuoye.utils.JSONUtil;
import com.mirodor.classmate.zuoye.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Actions {
    /**
     * Created once when the class loads and handed out by getInstance. The class keeps no
     * per-request state in fields, so each method call stands on its own and calls may overlap.
     */
    private static Actions actions = new Actions();
    /**
     * Simple class name used as a log tag; getOrderInfo is the only method that logs with it.
     */
    private static final String TAG = Actions.class.getSimpleName();

    /**
     * Private, so callers obtain the instance only through getInstance.
     */
    private Actions() {

    }

    public static Actions getInstance() {
        // The field is set at class load, so this returns the shared instance. The null branch
        // would build a fresh instance without storing it, so two calls taking that branch would
        // not share one object.
        return actions == null ? new Actions() : actions;
    }

    /**
     * Sends a user code and password for validation. The listener receives the parsed LoginBean
     * whatever its state, so a rejected login arrives through onReceive and the caller must read
     * getState itself. Only errors raised by the HTTP client reach onError.
     */
    public void LogIn(String userCode, String passWord, final IRequestListener<LoginBean> listener) {

        JSONObject jsonObject = new JSONObject();
        // A JSONException here is only printed. The request is still sent, carrying whatever keys
        // were added before the failure; the same holds in every method below except
        // getClassesByGrade and release.
        try {
            jsonObject.put("userCode", userCode);
            jsonObject.put("password", passWord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The server reads the whole request from one form field named inParam whose value is the
        // JSON text. For example, user code "a1" is sent as
        // inParam={"userCode":"a1","password":...}.
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        // post returns at once and the reply arrives later through this callback, so LogIn returns
        // before any result exists and callers must act only inside the listener.
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/login/validate", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Client-side failures are forwarded with the client's own code and message,
                // unchanged.
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d(response);
                // Parsing is skipped entirely when no listener was given, so the user cache is not
                // updated in that case either.
                if (listener != null) {
                    // Gson maps the reply text onto LoginBean; fields missing from the reply keep
                    // their Java defaults.
                    LoginBean loginBean = JSONUtil.gson.fromJson(response, LoginBean.class);

                    // The user is cached only when the state is "S" and the returned user is a
                    // student or faculty member. Any other role, or any failure state, leaves the
                    // stored user untouched. On success getUserDto is dereferenced, so the reply
                    // must carry a user.
                    if ("S".equals(loginBean.getState())&&(loginBean.getUserDto().isStudent()||loginBean.getUserDto().isFaculty())) {
                        UserManager userManager = UserManager.getInstance();
                        // set replaces the in-memory user first and save then persists it, so the
                        // saved copy is the new user rather than the previous one.
                        userManager.set(loginBean.getUserDto());
                        userManager.save();
                    }
                    // Delivered after caching, so a listener that reads UserManager inside
                    // onReceive already sees the stored user.
                    listener.onReceive(loginBean);
                }
            }
        });
    }

    /**
     * Completes a user's profile using a phone code, real name, region ids and an optional school,
     * grade and class, and returns the server's ChangeSchoolBean. As in LogIn, the bean reaches
     * onReceive in every state. A successful reply whose user is a student or faculty member
     * replaces and saves the cached user.
     */
    public void PerfectInfo(String phone, String code, int userId, String userRealName, int provinceOrgId, int cityOrgId, int orgId, QuerySchoolInfo.School school, NoticesSubjectBean.GradeListBean grade, ClassModel classModel, final IRequestListener<ChangeSchoolBean> listener) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("userRealName", userRealName);
            jsonObject.put("code", code);
            jsonObject.put("phone", phone);
            jsonObject.put("provinceOrgId", provinceOrgId);
            jsonObject.put("cityOrgId", cityOrgId);
            jsonObject.put("orgId", orgId);
            // The school is optional on its own. A null school leaves out schoolId and schoolName
            // while the region ids are still sent.
            if (school != null) {
                jsonObject.put("schoolId", school.getSchoolId());
                jsonObject.put("schoolName", school.getSchoolName());
            }
            // Grade and class are sent only as a pair. If either is null, none of gradeId,
            // gradeName and classId is sent, even when the other is present. gradeId carries the
            // grade's cataDdvCode, gradeName its fieldValue, and classId the class's codeStr.
            if (grade != null && classModel != null) {
                jsonObject.put("gradeId", grade.getCataDdvCode());
                jsonObject.put("gradeName", grade.getFieldValue());
                jsonObject.put("classId", classModel.getCodeStr());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        // Logs the full request body before sending it.
        Debuger.d("TAG_inParam=" + jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/message/stuPerfectInfo", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d(response);
                if (listener != null) {
                    ChangeSchoolBean changeSchoolBean = JSONUtil.gson.fromJson(response, ChangeSchoolBean.class);

                    // getUserRedis holds the user in this reply, and it is cached under the same
                    // role rule as in LogIn.
                    if ("S".equals(changeSchoolBean.getState())&&(changeSchoolBean.getUserRedis().isStudent()||changeSchoolBean.getUserRedis().isFaculty())) {
                        UserManager userManager = UserManager.getInstance();
                        userManager.set(changeSchoolBean.getUserRedis());
                        userManager.save();
                    }
                    listener.onReceive(changeSchoolBean);
                }
            }
        });
    }


    /**
     * Fetches one user by id. Unlike LogIn it filters by state: success hands the listener only
     * the UserInfo and caches it, while any other state becomes onError with code 0 and the server
     * message and caches nothing.
     */
    public void getUserInfo(int userId, final IRequestListener<UserInfo> listener) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());

        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/user/getUserMessgeById", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d("getUserInfo -> " + response);
                if (listener != null) {
                    GetUserMessageBean getUserMessage = JSONUtil.gson.fromJson(response, GetUserMessageBean.class);
                    if ("S".equals(getUserMessage.getState())) {
                        // onReceive runs before the cache is updated, so a listener that reads
                        // UserManager from inside onReceive still sees the previous user. Caching
                        // here has no student or faculty check, unlike LogIn.
                        listener.onReceive(getUserMessage.getUserDto());
                        UserManager userManager = UserManager.getInstance();
                        userManager.set(getUserMessage.getUserDto());
                        userManager.save();
                    } else {
                        // Code 0 marks a failure reported by the server, as opposed to the
                        // client's own error codes passed through onError above.
                        listener.onError(0, getUserMessage.getMsg());
                    }
                }
            }
        });
    }


    /**
     * Asks the server to send a verification code to the given phone. The PublicBean is passed on
     * in every state, so the caller decides success from it.
     */
    public void getSendMessage(final String phone, final IRequestListener<PublicBean> listener) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/message/sendPhoneValidCode", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d(response);
                if (listener != null) {
                    PublicBean publicBean = JSONUtil.gson.fromJson(response, PublicBean.class);
                    listener.onReceive(publicBean);
                }
            }
        });
    }

    /**
     * Checks a code received on a phone against the server. The reply is passed on as-is in every
     * state.
     */
    public void isValidPhoneCode(String code, String phone, final IRequestListener<PublicBean> listener) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/message/phoneValidCode", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d(response);
                if (listener != null) {
                    PublicBean publicBean = JSONUtil.gson.fromJson(response, PublicBean.class);
                    listener.onReceive(publicBean);
                }
            }
        });
    }


    /**
     * Moves a user to a new phone number, backed by a verification code. The cached user in
     * UserManager is not changed here; getUserInfo is the method in this class that refreshes it.
     */
    public void ChangePhone(String code, String phone, int userId, final IRequestListener<PublicBean> listener) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("phone", phone);
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/user/updatePhone", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d(response);
                if (listener != null) {
                    PublicBean publicBean = JSONUtil.gson.fromJson(response, PublicBean.class);
                    listener.onReceive(publicBean);
                }
            }
        });
    }

    /**
     * Asks the server whether a phone number already has an account. The answer is inside the
     * PublicBean, which is passed on without a state check.
     */
    public void checkPhoneIsRegisted(String phone, final IRequestListener<PublicBean> listener) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/login/checkPhone", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d(response);
                if (listener != null) {
                    PublicBean publicBean = JSONUtil.gson.fromJson(response, PublicBean.class);
                    listener.onReceive(publicBean);
                }
            }
        });
    }


    /**
     * Creates an account from phone, password and real name, with an optional region and an
     * optional school placement. The reply is passed on in every state. Unlike LogIn, no user is
     * cached, so a stored user comes only from a later call to one of the caching methods.
     */
    public void register(String phone, String password, String userName, AreaModel.FullArea area, QuerySchoolInfo.School school, NoticesSubjectBean.GradeListBean grade, ClassModel classModel, final IRequestListener<PublicBean> listener) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("password", password);
            jsonObject.put("userRealName", userName);
            // A non-null area must have non-null province, city and county, since each one is
            // dereferenced. orgId carries the county's id.
            if (area != null) {
                jsonObject.put("provinceOrgId", area.getProvince().getOrgId());
                jsonObject.put("cityOrgId", area.getCity().getOrgId());
                jsonObject.put("orgId", area.getCounty().getOrgId());
            }

            // School, grade and class go all together or not at all. Unlike PerfectInfo and
            // changeSchool, a school given without both grade and class is dropped entirely.
            if (school != null && grade != null && classModel != null) {
                jsonObject.put("schoolId", school.getSchoolId());
                jsonObject.put("schoolName", school.getSchoolName());
                jsonObject.put("gradeId", grade.getCataDdvCode());
                jsonObject.put("gradeName", grade.getFieldValue());
                jsonObject.put("classId", classModel.getCodeStr());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Params params = new Params();
        params.put("inParam", jsonObject.toString());

        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/login/register", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d("TAG_注册=" + response.toString());
                if (listener != null) {

                    PublicBean publicBean = JSONUtil.gson.fromJson(response, PublicBean.class);
                    listener.onReceive(publicBean);
                }
            }
        });
    }

    /**
     * Loads the course books for a user. Success yields only the Book list from the
     * CourseListBean, and any other state becomes onError with code 0. getCourseInfo reads the
     * same bean type from a different endpoint.
     */
    public void geBookList(int userId, final IRequestListener<List<Book>> listener) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/course/getCourseList", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d(response);
                if (listener != null) {
                    CourseListBean courseListBean = JSONUtil.gson.fromJson(response, CourseListBean.class);
                    if ("S".equals(courseListBean.getState())) {
                        listener.onReceive(courseListBean.getData());
                    } else {
                        listener.onError(0, courseListBean.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Loads one course book for a user and passes on the Book taken from the reply.
     */
    public void getCourseInfoByBookId(int userId, int bookId, final IRequestListener<Book> listener) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            // A bookId of 0 leaves the key out, so the request carries only the user. For example,
            // userId 7 with bookId 0 sends {"userId":7}.
            if (bookId != 0) jsonObject.put("bookId", bookId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/course/getCourseInfoByBookId", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d(response);
                if (listener != null) {
                    BookBean bookBean = JSONUtil.gson.fromJson(response, BookBean.class);
                    // There is no state check, so a failure reply still reaches onReceive with
                    // whatever getData holds.
                    listener.onReceive(bookBean.getData());
                }
            }
        });
    }

    /**
     * Asks the server about payment for one book by one user. The whole CheckIsPay reply is passed
     * on unfiltered, so the caller reads both the state and the result from it.
     */
    public void checkIsPay(int userId, int bookId, final IRequestListener<CheckIsPay> listener) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("bookId", bookId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/course/checkIsPayCourse", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d(response);
                if (listener != null) {
                    CheckIsPay checkIsPay = JSONUtil.gson.fromJson(response, CheckIsPay.class);
                    listener.onReceive(checkIsPay);

                }
            }
        });
    }

    /**
     * Lists a user's orders. Success yields only the order list, and any other state becomes
     * onError with code 0.
     */
    public void getOrderInfo(int userId, final IRequestListener<List<Order>> listener) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        // Logs the endpoint and the request body joined by a vertical bar under this class's tag,
        // in addition to the reply logged in onReceive.
        LogUtil.d(TAG, "getOrderInfo -> " + "http://api.example/fheb_exerciseBook_interface/order/getOrderInfo" + "|" + jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/order/getOrderInfo", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d(response);
                if (listener != null) {
                    OrderInfoBean orderInfoBean = JSONUtil.gson.fromJson(response, OrderInfoBean.class);
                    if ("S".equals(orderInfoBean.getState()))
                        listener.onReceive(orderInfoBean.getOrderList());
                    else listener.onError(0, orderInfoBean.getMsg());
                }
            }
        });
    }

    /**
     * Unfiltered page. Passing -1 for grade, class and subject means none of those keys is sent.
     */
    public void getExerciseList(int userId, int pageIndex, final IRequestListener<ExerciseBean> listener) {
        getExerciseList(userId, -1, -1, -1, pageIndex, listener);
    }

    /**
     * Fetches one page of exercise jobs. Each filter is sent only when it is non-negative, so -1
     * means no filter while 0 is a real value and is sent. For example, gradeId 3, classId -1,
     * subjectId 0 and pageIndex 1 send userId, pageIndex 1, gradeId 3 and subjectCode 0. The whole
     * ExerciseBean is passed on without a state check.
     */
    public void getExerciseList(int userId, int gradeId, int classId, int subjectId, int pageIndex, final IRequestListener<ExerciseBean> listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("pageIndex", pageIndex);
            if (gradeId >= 0) {
                jsonObject.put("gradeId", gradeId);
            }
            if (classId >= 0) {
                jsonObject.put("classId", classId);
            }
            if (subjectId >= 0) {
                // The subject filter is sent under the key subjectCode, not subjectId;
                // getNoticList does the same.
                jsonObject.put("subjectCode", subjectId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/exercise/getJobList", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d(response);
                if (listener != null) {
                    ExerciseBean exerciseBean = JSONUtil.gson.fromJson(response, ExerciseBean.class);
                    listener.onReceive(exerciseBean);
                }
            }
        });
    }

    /**
     * Unfiltered notice page, using the same -1 convention as getExerciseList.
     */
    public void getNoticList(int userId, int pageIndex, final IRequestListener<NoticeBean> listener) {
        getNoticList(userId, -1, -1, -1, pageIndex, listener);
    }

    /**
     * Builds the same body as getExerciseList, with the same non-negative rule for each filter and
     * subjectCode for the subject. It then posts to the notice list endpoint and parses
     * NoticeBean, which is passed on in every state.
     */
    public void getNoticList(int userId, int gradeId, int classId, int subjectId, int pageIndex, final IRequestListener<NoticeBean> listener) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("pageIndex", pageIndex);
            if (gradeId >= 0) {
                jsonObject.put("gradeId", gradeId);
            }
            if (classId >= 0) {
                jsonObject.put("classId", classId);
            }
            if (subjectId >= 0) {
                jsonObject.put("subjectCode", subjectId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/notice/getJobList", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(final int errorCode, final String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d("TAG_通知数据=" + response);
                if (listener != null) {
                    NoticeBean noticeBean = JSONUtil.gson.fromJson(response, NoticeBean.class);
                    listener.onReceive(noticeBean);
                }
            }
        });
    }

    /**
     * Loads the catalogue of a book, sending the id, the name, and a type fixed to the string "2".
     * Success with data gives the listener the DataBean, and failure gives onError with code 0.
     * Success with null data calls neither listener method, so a caller waiting for this result
     * gets no callback in that case.
     */
    public void getCatalogue(int userId, int bookId, String bookName, final IRequestListener<LessonDetailModel.DataBean> listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("bookId", bookId);
            // type is sent as a JSON string, not a number; getCatalogueNew sends the same value.
            jsonObject.put("type", "2");
            jsonObject.put("bookName", bookName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/course/getAppCatalogListByBookId", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d(response);
                if (listener != null) {

                    LessonDetailModel lessonDetailModel = JSONUtil.gson.fromJson(response, LessonDetailModel.class);
                    if ("S".equals(lessonDetailModel.getState())) {
                        // The null-data case falls through silently, unlike getCatalogueList,
                        // which reports empty data as onError with code 101.
                        if (lessonDetailModel.getData() != null) listener.onReceive(lessonDetailModel.getData());
                    } else listener.onError(0, lessonDetailModel.getMsg());

                }

            }
        });
    }

    /**
     * Sends the same body to the same endpoint as getCatalogue and follows the same success,
     * failure and null-data rules. It differs only in reading the reply as LessonNewBean.
     */
    public void getCatalogueNew(int userId, int bookId, String bookName, final IRequestListener<LessonNewBean.DataBean> listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("bookId", bookId);
            jsonObject.put("type", "2");
            jsonObject.put("bookName", bookName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/course/getAppCatalogListByBookId", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d(response);
                if (listener != null) {

                    LessonNewBean lessonNewBean = JSONUtil.gson.fromJson(response, LessonNewBean.class);
                    if ("S".equals(lessonNewBean.getState())) {
                        if (lessonNewBean.getData() != null) listener.onReceive(lessonNewBean.getData());
                    } else listener.onError(0, lessonNewBean.getMsg());

                }

            }
        });
    }

    /**
     * Fetches the resource for one catalogue entry. Success yields the Paper from getData, and any
     * other state becomes onError with code 0.
     */
    public void getCatalogueResours(int userId, int catalogId, final IRequestListener<PapaerResours.Paper> listener) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("catalogId", catalogId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/course/getResourceByCatalogId", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d(response);
                if (listener != null) {
                    PapaerResours papaerResours = JSONUtil.gson.fromJson(response, PapaerResours.class);
                    if ("S".equals(papaerResours.getState()))
                        listener.onReceive(papaerResours.getData());
                    else listener.onError(0, papaerResours.getMsg());
                }
            }
        });
    }

    /**
     * Requests the subjects of the user's courses and passes the whole ArrayData on without a
     * state check.
     */
    public void getArrayData(int userId, final IRequestListener<ArrayData> listener) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/book/getCourseSubject", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d("getArrayData_response====" + response);
                if (listener != null) {
                    ArrayData arrayData = JSONUtil.gson.fromJson(response, ArrayData.class);
                    listener.onReceive(arrayData);
                }
            }
        });
    }


    /**
     * Reads the subject list out of the dictionary reply. getCourseSegData and getGradeList call
     * the same endpoint and take other lists from the same NoticesSubjectBean.
     */
    public void getNoticeSubJectData(int userId, final IRequestListener<List<NoticesSubjectBean.SubjectListBean>> listener) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/login/getDictionaryValue", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {

                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d("getArrayData_response====" + response);
                if (listener != null) {
                    NoticesSubjectBean noticesSubjectBean = JSONUtil.gson.fromJson(response, NoticesSubjectBean.class);

                    // Only a success state produces a callback. Any other state calls neither
                    // onReceive nor onError, so the listener hears nothing.
                    if ("S".equals(noticesSubjectBean.getState()))
                        listener.onReceive(noticesSubjectBean.getSubjectList());
                }
            }
        });
    }


    /**
     * Loads the parent catalogue list for a book, with three outcomes. Success with data gives the
     * list; success without data gives onError with code 101 and a fixed no-data message; any
     * other state gives onError with code 0 and the server message. Code 101 therefore separates
     * an empty result from a server failure.
     */
    public void getCatalogueList(int userId, int bookId, final IRequestListener<List<CatalogBean.Catalog>> listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("bookId", bookId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/course/getPCatalogBySubject", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d("getCatalogueList -> " + response);
                if (listener != null) {
                    CatalogBean catalogBean = JSONUtil.gson.fromJson(response, CatalogBean.class);
                    if ("S".equals(catalogBean.getState())) {
                        // A success reply without a list is turned into an error here instead of
                        // passing null to onReceive.
                        if (catalogBean.getData() != null) {
                            listener.onReceive(catalogBean.getData());
                        } else listener.onError(101, "暂无数据");
                    } else listener.onError(0, catalogBean.getMsg());
                }
            }
        });
    }

    /**
     * Creates an order for one book. Success passes the whole AliOrder, and other states become
     * onError with code 0. createLiveOrder handles its reply the same way for a live course.
     */
    public void creatOrder(int userId, int bookId, final IRequestListener<AliOrder> listener) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("bookId", bookId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/order/createOrder", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d("TAG_creatOrder=" + response.toString());
                if (listener != null) {
                    AliOrder aliOrder = JSONUtil.gson.fromJson(response, AliOrder.class);
                    if ("S".equals(aliOrder.getState()))
                        listener.onReceive(aliOrder);
                    else listener.onError(0, aliOrder.getMsg());
                }
            }
        });
    }

    /**
     * Changes a password given the old one. Success passes the PublicBean, and any other state
     * becomes onError with code 0.
     */
    public void updataPwd(int userId, String oldPwd, String newPwd, final IRequestListener<PublicBean> listener) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("oldPwd", oldPwd);
            jsonObject.put("newPwd", newPwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/user/updatePassWord", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d("TAG_creatOrder=" + response.toString());
                if (listener != null) {
                    PublicBean publicBean = JSONUtil.gson.fromJson(response, PublicBean.class);
                    if ("S".equals(publicBean.getState()))
                        listener.onReceive(publicBean);
                    else listener.onError(0, publicBean.getMsg());
                }
            }
        });
    }

    /**
     * Resets a password using the phone and a verification code, with the same success and failure
     * split as updataPwd. It uses no user id and no cached user.
     */
    public void findPwd(String phone, String password, String code, final IRequestListener<PublicBean> listener) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("password", password);
            jsonObject.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/user/forgetPwd", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d("TAG_findPwd=" + response.toString());
                if (listener != null) {
                    PublicBean publicBean = JSONUtil.gson.fromJson(response, PublicBean.class);
                    if ("S".equals(publicBean.getState()))
                        listener.onReceive(publicBean);
                    else listener.onError(0, publicBean.getMsg());
                }
            }
        });
    }

    /**
     * Gets the signed order string for a long order id. The listener receives only that string,
     * with no state check, so a failure reply arrives as whatever getOrderString holds.
     */
    public void getOrderSignInfo(long orderId, final IRequestListener<String> listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/pay/getOrderString", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d("TAG_getOrderInfo=" + response.toString());
                if (listener != null) {
                    OrderSignInfo orderSignInfo = JSONUtil.gson.fromJson(response, OrderSignInfo.class);
                    listener.onReceive(orderSignInfo.getOrderString());
                }
            }
        });
    }


    /**
     * Requests the app-payment parameters for an order, a user and a book. Success passes only the
     * JsonStrBean. Failure uses code 101 here rather than the 0 most methods use, so callers that
     * branch on codes must treat 101 as a server failure for this call.
     */
    public void getWxSignInfo(long orderId, int userId, int bookId, final IRequestListener<WxOrderInfoModel.JsonStrBean> listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", orderId);
            jsonObject.put("userId", userId);
            jsonObject.put("bookId", bookId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/pay/wxAppPay", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d("TAG_getWxSignInfo=" + response.toString());
                if (listener != null) {
                    WxOrderInfoModel wxOrderInfoModel = JSONUtil.gson.fromJson(response, WxOrderInfoModel.class);
                    if ("S".equals(wxOrderInfoModel.getState()))
                        listener.onReceive(wxOrderInfoModel.getJsonStr());
                    else listener.onError(101, wxOrderInfoModel.getMsg());
                }
            }
        });
    }


    /**
     * Posts a video record made of a book, a catalogue entry, its parent entry and a resource.
     * catalogId and pCatalogId are sent as strings while the other ids are ints. The reply is
     * passed on unchecked.
     */
    public void saveVideoRecord(int userId, int bookId, String catalogId, String pCatalogId, int resourceId, final IRequestListener<PublicBean> listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("bookId", bookId);
            jsonObject.put("catalogId", catalogId);
            jsonObject.put("pCatalogId", pCatalogId);
            jsonObject.put("resourceId", resourceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/course/saveVideoRecord", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                // This method, saveBookRecord and checkVersion check the listener in both
                // callbacks, so they accept null and can be fired without waiting for a result.
                if (listener != null)
                    listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d("TAG_getOrderInfo=" + response.toString());
                if (listener != null) {
                    PublicBean publicBean = JSONUtil.gson.fromJson(response, PublicBean.class);
                    listener.onReceive(publicBean);
                }
            }
        });
    }

    /**
     * Posts a reading record for one book and catalogue entry. It accepts a null listener like
     * saveVideoRecord and passes the reply on unchecked.
     */
    public void saveBookRecord(int userId, int bookId, String catalogId, final IRequestListener<PublicBean> listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("bookId", bookId);
            jsonObject.put("catalogId", catalogId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/course/saveBookRead", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (listener != null)
                    listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d("TAG_getOrderInfo=" + response.toString());
                if (listener != null) {
                    PublicBean publicBean = JSONUtil.gson.fromJson(response, PublicBean.class);
                    listener.onReceive(publicBean);
                }
            }
        });
    }


    /**
     * 发布通知
     */
    public void release(ReleaseRequestBean bean, final IRequestListener<PublicBean> listener) {
        // The whole body, including building the map and sending the request, sits in one
        // catch-all. Any failure here, such as a null bean, is only printed, so no request is sent
        // and the listener is never called.
        try {
            // Fields are collected in a HashMap and turned into a JSONObject in one step at the
            // end, instead of being put one at a time.
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("subjectCode", bean.getSubjectCode());
            params.put("noticeName", bean.getNoticeName());
            params.put("noticeContent", bean.getNoticeContent());
            params.put("releaseClass", bean.getReleaseClass());
            params.put("createUser", bean.getCreateUser());
            ArrayList<String> resourceUrls = bean.getResourceUrls();
            // resourceUrls is added only when the list has at least one entry. A null or empty
            // list leaves the key out rather than sending an empty array.
            if (resourceUrls != null && resourceUrls.size() > 0) {
                int size = resourceUrls.size();
                // Copies the list into a String array of the same size and order; for example, two
                // URLs become a two-element array.
                String[] array = new String[size];
                for (int i = 0; i < size; i++) {
                    array[i] = resourceUrls.get(i);
                }
                params.put("resourceUrls", array);
            }

            // gradeCode is added last, but order in a HashMap has no effect on the JSON that is
            // built.
            params.put("gradeCode", bean.getGradeCode());

            JSONObject jsonObject = new JSONObject(params);

            Params requestData = new Params();
            requestData.put("inParam", jsonObject.toString());
            // Posts to the notice-creation endpoint with the same inParam wrapping as every other
            // method, under a separate variable because params already names the map.
            JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/notice/createNotice", requestData, new JSONAsynHttpClient.IJSONRequestCallback() {

                @Override
                public void onError(int errorCode, String errorMessage) {
                    listener.onError(errorCode, errorMessage);
                }

                @Override
                public void onReceive(String response) {
                    Debuger.d(response);
                    if (listener != null) {
                        PublicBean publicBean = JSONUtil.gson.fromJson(response, PublicBean.class);

                        // Success passes the PublicBean, and any other state becomes onError with
                        // code 0.
                        if ("S".equals(publicBean.getState())) {
                            listener.onReceive(publicBean);
                        } else {
                            listener.onError(0, publicBean.getMsg());
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the classes of a grade for a user. Success with a list passes it; success without one
     * gives onError with code 101 and a fixed message; any other state gives onError with code 0
     * and the server message.
     */
    public void getClassesByGrade(int userId, int gradeId, final IRequestListener<List<ClassRoomBean.EbClassroomListBean>> iRequestListener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("gradeId", gradeId);
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the other methods, a failure while building the body returns at once, so no
            // request is sent and no callback fires.
            return;
        }

        Params params = new Params();
        params.put("inParam", jsonObject.toString());

        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/user/getClassByTehId", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                iRequestListener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d("getClassesByGrade -> " + response);
                if (iRequestListener != null) {
                    ClassRoomBean bean = JSONUtil.gson.fromJson(response, ClassRoomBean.class);
                    if ("S".equals(bean.getState())) {
                        if (bean.getEbClassroomList() != null)
                            iRequestListener.onReceive(bean.getEbClassroomList());
                        else
                            iRequestListener.onError(101, "暂无数据");
                    } else
                        iRequestListener.onError(0, bean.getMsg());
                }
            }
        });
    }

    /**
     * Sends the device type as an int and the current version string, and passes the VersionModel
     * on unchecked. A null listener is accepted in both callbacks.
     */
    public void checkVersion(int type, String version, final IRequestListener<VersionModel> listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceType", type);
            jsonObject.put("verNumb", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/appVersion/queryVersion", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (listener != null)
                    listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d("checkVersion=" + response.toString());
                if (listener != null) {
                    VersionModel apkResponse = JSONUtil.gson.fromJson(response, VersionModel.class);
                    listener.onReceive(apkResponse);
                }
            }
        });
    }


    /**
     * Submits a code for a live course. The user, course and resource ids are passed as strings
     * and schoolId as an int. The ActiveBean is passed on unchecked, and this reply is not logged.
     */
    public void activeLive(String userId, String courseId, String code, String resourceId, int schoolId, final IRequestListener<ActiveBean> listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("courseId", courseId);
            jsonObject.put("code", code);
            jsonObject.put("resourceId", resourceId);
            jsonObject.put("schoolId", schoolId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/live/checkCode", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                if (listener != null) {
                    ActiveBean activeBean = JSONUtil.gson.fromJson(response, ActiveBean.class);
                    listener.onReceive(activeBean);
                }
            }
        });
    }

    /**
     * Looks up order information by user and book. Success passes the QueryOrderInfo, and other
     * states become onError with code 0. queryLiveOrder reads the same type by order id from a
     * different endpoint.
     */
    public void queryOrder(int userId, int bookId, final IRequestListener<QueryOrderInfo> listener) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("bookId", bookId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/order/queryOrderInfo", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d("TAG_queryOrder=" + response.toString());
                if (listener != null) {
                    QueryOrderInfo queryOrder = JSONUtil.gson.fromJson(response, QueryOrderInfo.class);
                    if ("S".equals(queryOrder.getState()))
                        listener.onReceive(queryOrder);
                    else listener.onError(0, queryOrder.getMsg());
                }
            }
        });
    }

    /**
     * Creates an order for a live course, and handles the reply the same way as creatOrder.
     */
    public void createLiveOrder(int userId, int courseId, final IRequestListener<AliOrder> listener) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("courseId", courseId);
            // roleType is always the string "0"; callers cannot set it.
            jsonObject.put("roleType", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/live/createOrder", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d("TAG_creatOrder=" + response.toString());
                if (listener != null) {
                    AliOrder aliOrder = JSONUtil.gson.fromJson(response, AliOrder.class);
                    if ("S".equals(aliOrder.getState()))
                        listener.onReceive(aliOrder);
                    else listener.onError(0, aliOrder.getMsg());
                }
            }
        });
    }

    /**
     * Looks up one order by its long id and handles the reply the same way as queryOrder.
     */
    public void queryLiveOrder(long orderId, final IRequestListener<QueryOrderInfo> listener) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/order/queryOrderInfoById", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d("TAG_queryOrder=" + response.toString());
                if (listener != null) {
                    QueryOrderInfo queryOrder = JSONUtil.gson.fromJson(response, QueryOrderInfo.class);
                    if ("S".equals(queryOrder.getState()))
                        listener.onReceive(queryOrder);
                    else listener.onError(0, queryOrder.getMsg());
                }
            }
        });
    }

    /**
     * Takes no input from the caller. Success passes the whole QuerySchoolInfo, while
     * getSchoolList returns only the school list from the same type.
     */
    public void querySchoolInfo(final IRequestListener<QuerySchoolInfo> listener) {

        JSONObject jsonObject = new JSONObject();
        try {
            // The body carries only this fixed sysCode string.
            jsonObject.put("sysCode", "FH_EB");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/user/querySchoolInfo", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d("TAG_querySchoolInfo=" + response.toString());
                if (listener != null) {
                    QuerySchoolInfo querySchoolInfo = JSONUtil.gson.fromJson(response, QuerySchoolInfo.class);
                    if ("S".equals(querySchoolInfo.getState()))
                        listener.onReceive(querySchoolInfo);
                    else listener.onError(0, querySchoolInfo.getMsg());
                }
            }
        });
    }


    /**
     * Fetches the AppBarInfo for a user. Success passes it, and any other state becomes onError
     * with code 0.
     */
    public void getAppBar(int userId, final IRequestListener<AppBarInfo> listener) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/authorization/getAppMenuListByRoleId", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d("TAG_getAppBar=" + response.toString());
                if (listener != null) {
                    AppBarInfo appBarInfo = JSONUtil.gson.fromJson(response, AppBarInfo.class);
                    if ("S".equals(appBarInfo.getState()))
                        listener.onReceive(appBarInfo);
                    else listener.onError(0, appBarInfo.getMsg());
                }
            }
        });
    }


    /**
     * Posts the same dictionary request as getNoticeSubJectData and takes getStuseqList instead of
     * the subject list. A non-success state likewise produces no callback.
     */
    public void getCourseSegData(int userId, final IRequestListener<List<NoticesSubjectBean.SubjectListBean>> listener) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/login/getDictionaryValue", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {

                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d("getArrayData_response====" + response);
                if (listener != null) {
                    NoticesSubjectBean noticesSubjectBean = JSONUtil.gson.fromJson(response, NoticesSubjectBean.class);

                    if ("S".equals(noticesSubjectBean.getState()))
                        listener.onReceive(noticesSubjectBean.getStuseqList());
                }
            }
        });
    }

    /**
     * Loads courses, optionally narrowed by segId. Unlike geBookList, success passes the whole
     * CourseListBean rather than only its data.
     */
    public void getCourseListBySeg(int userId, int segId, final IRequestListener<CourseListBean> listener) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            // Only positive ids are sent, so 0 and negative values both mean no filter; for
            // example, segId 0 sends just userId. This differs from the non-negative rule in
            // getExerciseList.
            if (segId > 0) {
                jsonObject.put("stuSeg", segId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/course/getCourseListBySeg", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d(response);
                if (listener != null) {
                    CourseListBean courseListBean = JSONUtil.gson.fromJson(response, CourseListBean.class);
                    if ("S".equals(courseListBean.getState())) {
                        listener.onReceive(courseListBean);
                    } else {
                        listener.onError(0, courseListBean.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Loads course books without any user input. Success gives the Book list, and any other state
     * becomes onError with code 0.
     */
    public void getCourseInfo(final IRequestListener<List<Book>> listener) {

        // params is null, so no inParam field is built for this request.
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/course/getCourseInfo", null, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d(response);
                if (listener != null) {
                    CourseListBean courseListBean = JSONUtil.gson.fromJson(response, CourseListBean.class);
                    if ("S".equals(courseListBean.getState())) {
                        listener.onReceive(courseListBean.getData());
                    } else {
                        listener.onError(0, courseListBean.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Loads the courses for the user cached in UserManager. Success gives the course list from
     * TchCourseListBean, and any other state becomes onError with code 0.
     */
    public void getTchCourseInfo(final IRequestListener<List<Book>> listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The user id comes from the cached user, so a user must already have been stored by
            // LogIn, PerfectInfo, getUserInfo, changeSchool or changeUserRole.
            jsonObject.put("userId", UserManager.getInstance().get().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/user/queryCourseByTeh", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d(response);
                if (listener != null) {
                    TchCourseListBean courseListBean = JSONUtil.gson.fromJson(response, TchCourseListBean.class);
                    if ("S".equals(courseListBean.getState())) {
                        listener.onReceive(courseListBean.getCourseList());
                    } else {
                        listener.onError(0, courseListBean.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Fetches area data for an org id. Success passes getCityData, and any other state becomes
     * onError with code 0.
     */
    public void getAreaList(int orgId, final IRequestListener<List<AreaModel>> listener) {

        JSONObject jsonObject = new JSONObject();
        // The id is sent as a string. A positive orgId is appended to the empty string, so 42
        // becomes "42", while zero or a negative id sends an empty orgId instead of leaving the
        // key out.
        String id = "";
        if (orgId > 0) id += orgId;
        try {
            jsonObject.put("orgId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/login/getCityData", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d(response);
                if (listener != null) {
                    AreaResponse areaResponse = JSONUtil.gson.fromJson(response, AreaResponse.class);

                    if ("S".equals(areaResponse.getState())) {
                        listener.onReceive(areaResponse.getCityData());
                    } else {
                        listener.onError(0, areaResponse.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Applies the same string-id rule as getAreaList. On success it passes only the school list
     * from QuerySchoolInfo, and any other state becomes onError with code 0.
     */
    public void getSchoolList(int orgId, final IRequestListener<List<QuerySchoolInfo.School>> listener) {

        JSONObject jsonObject = new JSONObject();
        String id = "";
        if (orgId > 0) id += orgId;
        try {
            jsonObject.put("orgId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/login/getSchoolByOrgId", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d(response);
                if (listener != null) {
                    QuerySchoolInfo schoolResponse = JSONUtil.gson.fromJson(response, QuerySchoolInfo.class);

                    if ("S".equals(schoolResponse.getState())) {
                        listener.onReceive(schoolResponse.getSchoolList());
                    } else {
                        listener.onError(0, schoolResponse.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Posts the dictionary request with null params, unlike getNoticeSubJectData and
     * getCourseSegData, which send a user id, and takes the grade list. A non-success state
     * produces no callback.
     */
    public void getGradeList(final IRequestListener<List<NoticesSubjectBean.GradeListBean>> listener) {

        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/login/getDictionaryValue", null, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {

                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d("getArrayData_response====" + response);
                if (listener != null) {
                    NoticesSubjectBean noticesSubjectBean = JSONUtil.gson.fromJson(response, NoticesSubjectBean.class);

                    if ("S".equals(noticesSubjectBean.getState())) {
                        listener.onReceive(noticesSubjectBean.getGradeList());
                    }
                }
            }
        });
    }


    /**
     * Asks the server about changing the user's class and passes the whole ChangeSchoolCountBean
     * on unchecked.
     */
    public void checkChangeSchoolCount(int userId, final IRequestListener<ChangeSchoolCountBean> listener) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        Debuger.d("TAG_inParam=" + jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/user/boolUserChangeClass", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d(response);
                if (listener != null) {
                    ChangeSchoolCountBean changeSchoolCountBean = JSONUtil.gson.fromJson(response, ChangeSchoolCountBean.class);
                    listener.onReceive(changeSchoolCountBean);
                }
            }
        });
    }

    /**
     * Moves a user to a new region, school, grade and class. Each group is optional on its own:
     * the area, the school, and the grade-class pair. The reply is always passed on, and a success
     * whose user is a student or faculty member replaces and saves the cached user, as in
     * PerfectInfo.
     */
    public void changeSchool(int userId, AreaModel.FullArea area, QuerySchoolInfo.School school, NoticesSubjectBean.GradeListBean grade, ClassModel classModel, final IRequestListener<ChangeSchoolBean> listener) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            // When an area is given, its province, city and county must all be non-null because
            // each is dereferenced.
            if (area != null) {
                jsonObject.put("provinceOrgId", area.getProvince().getOrgId());
                jsonObject.put("cityOrgId", area.getCity().getOrgId());
                jsonObject.put("orgId", area.getCounty().getOrgId());
            }
            if (school != null) {
                jsonObject.put("schoolId", school.getSchoolId());
                jsonObject.put("schoolName", school.getSchoolName());
            }
            if (grade != null && classModel != null) {
                jsonObject.put("gradeId", grade.getCataDdvCode());
                jsonObject.put("gradeName", grade.getFieldValue());
                jsonObject.put("classId", classModel.getCodeStr());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        Debuger.d("TAG_inParam=" + jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/user/changeUserSchoolClass", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d(response);
                if (listener != null) {
                    ChangeSchoolBean changeSchoolBean = JSONUtil.gson.fromJson(response, ChangeSchoolBean.class);

                    if ("S".equals(changeSchoolBean.getState())&&(changeSchoolBean.getUserRedis().isStudent()||changeSchoolBean.getUserRedis().isFaculty())) {
                        UserManager userManager = UserManager.getInstance();
                        userManager.set(changeSchoolBean.getUserRedis());
                        userManager.save();
                    }
                    listener.onReceive(changeSchoolBean);
                }
            }
        });
    }


    /**
     * Sends an activation code for one book. The ActiveBean reply is passed on unchecked and is
     * not logged.
     */
    public void activeCourse(int userId, int bookId, String activeCode, final IRequestListener<ActiveBean> listener) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("bookId", bookId);
            jsonObject.put("activeCode", activeCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/order/payByActiveCode", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                if (listener != null) {
                    ActiveBean activeBean = JSONUtil.gson.fromJson(response, ActiveBean.class);
                    listener.onReceive(activeBean);

                }
            }
        });
    }


    /**
     * Posts a book and a catalogue entry, both as strings, and passes the QrCodeInfo on without a
     * state check.
     */
    public void getQrCodeInfo(int userId, String bookId, String catalogId, final IRequestListener<QrCodeInfo> listener) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("bookId", bookId);
            jsonObject.put("catalogId", catalogId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/course/getQRcodeInfo", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                if (listener != null) {
                    QrCodeInfo qrCodeInfo = JSONUtil.gson.fromJson(response, QrCodeInfo.class);
                    listener.onReceive(qrCodeInfo);
                }
            }
        });
    }

    /**
     * Sets a real name for the user and passes on the reply, parsed as ActiveBean, without a state
     * check. The cached user is not updated.
     */
    public void addUserRealName(int userId, String userRealName, final IRequestListener<ActiveBean> listener) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("userRealName", userRealName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/user/addUserRealName", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                if (listener != null) {
                    ActiveBean activeBean = JSONUtil.gson.fromJson(response, ActiveBean.class);
                    listener.onReceive(activeBean);
                }
            }
        });
    }

    /**
     * Lists the roles of a user. Success gives the role list, and any other state becomes onError
     * with code 0.
     */
    public void getUserRoleList(int userId, final IRequestListener<List<RoleInfo.Role>> listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/userRole/getUserRoles", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d(response);
                if (listener != null) {
                    RoleInfo roleResponse = JSONUtil.gson.fromJson(response, RoleInfo.class);
                    if ("S".equals(roleResponse.getState())) {
                        listener.onReceive(roleResponse.getUserRoleList());
                    } else {
                        listener.onError(0, roleResponse.getMsg());
                    }
                }
            }
        });
    }


    /**
     * Switches the user's active role. The reply always reaches onReceive. A success whose user is
     * a student or faculty member is cached and saved under the same rule as LogIn, so later calls
     * that read UserManager use that user.
     */
    public void changeUserRole(int userId, int roleId, final IRequestListener<ChangeRoleBean> listener) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("roleId", roleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        Debuger.d("TAG_inParam=" + jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/user/switchRoles", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d(response);
                if (listener != null) {
                    ChangeRoleBean changeRoleBean = JSONUtil.gson.fromJson(response, ChangeRoleBean.class);
                    if ("S".equals(changeRoleBean.getState())&&(changeRoleBean.getUserInfo().isStudent()||changeRoleBean.getUserInfo().isFaculty())) {
                        UserManager userManager = UserManager.getInstance();
                        userManager.set(changeRoleBean.getUserInfo());
                        userManager.save();
                    }
                    listener.onReceive(changeRoleBean);
                }
            }
        });
    }


    /**
     * Lists subjects for a user, optionally narrowed by class and grade. It uses the same endpoint
     * as getCourseList but reads the reply as SubjectListBean, and a non-success state produces no
     * callback.
     */
    public void getSubjectListByGradeOrClass(int userId, FullFilter filter, final IRequestListener<List<UserInfo.SubjectInfo>> listener) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            // filter must be non-null. The class and grade ids are each sent only when the filter
            // holds them, so an empty filter sends only userId.
            if (filter.getClassInfo() != null) {
                jsonObject.put("classId", filter.getClassInfo().getClassId());
            }
            if (filter.getGradeInfo() != null) {
                jsonObject.put("gradeId", filter.getGradeInfo().getGradeId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        Debuger.d("TAG_inParam=" + jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/user/getClassSubjectCourseByUserInfo", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d("getArrayData_response====" + response);
                if (listener != null) {
                    SubjectListBean subjectListBean = JSONUtil.gson.fromJson(response, SubjectListBean.class);
                    if ("S".equals(subjectListBean.getState()))
                        listener.onReceive(subjectListBean.getSubjectList());
                }
            }
        });
    }

    /**
     * Posts to the same endpoint as getSubjectListByGradeOrClass and reads the reply as
     * StuCourseListBean. Success gives its course list, and any other state becomes onError with
     * code 0.
     */
    public void getCourseList(int userId, final IRequestListener<List<Book>> listener) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            // classId and gradeId are always sent as empty strings, not left out, so this call
            // never narrows by class or grade.
            jsonObject.put("classId", "");
            jsonObject.put("gradeId", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Params params = new Params();
        params.put("inParam", jsonObject.toString());
        Debuger.d("TAG_inParam=" + jsonObject.toString());
        JSONAsynHttpClient.create().post("http://api.example/fheb_exerciseBook_interface/user/getClassSubjectCourseByUserInfo", params, new JSONAsynHttpClient.IJSONRequestCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onReceive(String response) {
                Debuger.d(response);
                if (listener != null) {
                    StuCourseListBean courseListBean = JSONUtil.gson.fromJson(response, StuCourseListBean.class);
                    if ("S".equals(courseListBean.getState())) {
                        listener.onReceive(courseListBean.getCourseList());
                    } else {
                        listener.onError(0, courseListBean.getMsg());
                    }
                }
            }
        });
    }

}
