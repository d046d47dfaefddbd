/*
 * Holds the app-wide string keys, int codes, storage paths and Gson type tokens that other classes
 * use to name request identifiers, map entries and stored values. Beside these sit mutable static
 * fields that act as shared in-memory state for the whole process. The only computed member is
 * getFileKey. SD_PATH and the paths built from it are fixed when the class is first loaded. Keys
 * are plain case-sensitive strings, and several share a value with another constant, so two names
 * holding the same string address the same entry.
 */
package com.norratec.aytParent.utils;

import android.os.Environment;

import com.google.gson.reflect.TypeToken;
import com.norratec.aytParent.entity.ActivityVo;
import com.norratec.aytParent.entity.MsgContent;
import com.norratec.aytParent.entity.RespLoginPack;
import com.norratec.aytParent.entity.RespParentInfoPack;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公用变量
 */

public final class YzConstant {
    // 底层数据库的 key 定义
    public static final String DATA_USER = "user";
    /**
     * Holds the same string as USER_UUID, so a value stored under either name is read back under
     * the other.
     */
    public static final String UUID_PARENT = "userUuid";

    //isBook 字段
    public static final String IS_BOOK = "isBook";

    /**
     * The mutable static fields from here down to msgContentList are process-wide state that any
     * class can read or replace. They return to these initial values whenever the process is
     * recreated, so readers must handle empty lists, null and false.
     */
    public static List<ActivityVo> tixingList = new ArrayList<ActivityVo>();
    public static ActivityVo activityVo = null;
    public static List<ActivityVo> babyList = new ArrayList<ActivityVo>();
    public static String userUuid = "";
    public static RespLoginPack respLoginPack = null;
    public static RespParentInfoPack respParentInfoPack = null;
    public static boolean isStudentInfo = false;
    /**
     * Unlike tixingList and babyList, this starts as null rather than an empty list, so it must be
     * null-checked before iteration or size().
     */
    public static List<MsgContent> msgContentList = null;

    public static String publicKey = "93c13ac6cd2e12e3ae8ef227de62f4c0fdf11a71b3ca760659ac941b6b934e587b7651f53c87995821785c8c5dcd9f42dc2adb840dc7327c6af0f2beb61dd58c81f747f9bfe07ae5abe8357b573b58d1db97dc7d9ff827ab8ce062d373a61f73a44b54e22c95adf2aee7bddba30e00b3d38704d9a6365ddcb5145ba30779307f";
    public static String exponent = "10001";

    /**
     * These three strings are not final, so an assignment anywhere changes them for every later
     * reader.
     */
    public static String LOGIN_AUTO = "login_auto";
    public static String VIDEOLENGTH = "videoLength";
    public static String CHARSET = "utf-8";

    /**
     * Both maps start empty and nothing here clears them, so entries put by one flow stay visible
     * to later flows until some caller removes them. HashMap gives no thread-safety, so access
     * from several threads needs outside coordination.
     */
    public static Map<String, Object> loginInfoMap = new HashMap<String, Object>();
    public static Map<String, Object> backPassMap = new HashMap<String, Object>();
    public static String userPhone = "";

    /**
     * Gson needs a full generic Type to deserialize into Map<String, String>. The anonymous
     * TypeToken subclass keeps the type arguments that erasure would drop from Map.class, so this
     * is what gets passed as the Type argument of fromJson.
     */
    public static final Type MAP_TYPE = new TypeToken<Map<String, String>>() {
    }.getType();
    /**
     * Same idea with Object values; Gson then yields JSON numbers as Double, nested objects as
     * maps and arrays as lists.
     */
    public static final Type MAP_OBJ_TYPE = new TypeToken<Map<String, Object>>() {
    }.getType();

    /**
     * The three codes are distinct compile-time ints (0, 1, 2), so they can serve as switch
     * labels.
     */
    public static final int SINGLE_APPROVED = 0;
    public static final int SINGLE_SUCCESS = 1;
    public static final int SINGLE_NO_APPROVED = 2;
    public static final String SCHEDULEID = "scheduleId";
    /**
     * This constant is not final and differs from SCHEDULEID only by the trailing underscore, so
     * mixing the two up reads a different key.
     */
    public static String SCHEDULEID_ = "scheduleId_";
    /**
     * Starts at -1 and is a mutable static, so the last assignment wins process-wide; -1 is what
     * readers see before any assignment.
     */
    public static int review_ID = -1;

    public static final String SIZE_LIMIT = "sizeLimit";

    public static final String UPLOAD_SUCCESS = "upload_success";
    public static final String IMAGE_SHOW = "img_show";
    /**
     * SYS_STATUS and STATUS below both hold "status", so they address the same entry.
     */
    public static final String SYS_MSG = "msg";
    public static final String SYS_STATUS = "status";
    /*用于底层字符串返回的网址的成功与失败状态*/
    public static final String STATUS = "status";
    /**
     * Differs from PHOTO_PICKEY_WITH_DATA (0x10ea) by 2. The two must stay different for any
     * caller that compares a returned code against them to tell the cases apart.
     */
    public static final int CAMERA_WITH_DATA = 0x10ec;

    /**
     * Evaluated once when YzConstant is first loaded, and every path below that starts with
     * SD_PATH is concatenated at that moment, so later changes to external storage are not
     * reflected.
     */
    public static final String SD_PATH = Environment
            .getExternalStorageDirectory().toString();
    /**
     * Ends with a slash, so a file name such as the result of getFileKey can be appended directly.
     */
    public static final String SD_G_PATH = SD_PATH + "/yzjyPenter/penterHead/";
    /**
     * 声音目录
     */
    public static final String USER_SOUND_PATH = SD_PATH + "/yzjy/sound/";
    /**
     * Each of these SD_PATH-based directories sits under a different top-level folder and ends
     * with "/".
     */
    public static final String SD_GOODS_PATH = SD_PATH + "/blyq/goodsimg/";
    /**
     * 拍取照片的目录
     */
    public static String PHOTO_PATH = "";
    /**
     * Unlike the paths above, this one starts with "/", has no trailing slash and no SD_PATH
     * prefix, so callers must prepend a root and add "/" before a file name. PHOTO_PATH above
     * starts empty and is not final.
     */
    public static final String CAMERA_PHOTO_PATH = "/yzjy/imageCamera";

    public static final int PHOTO_PICKEY_WITH_DATA = 0x10ea;

    /**
     * "uuid" is also the literal extra name under which YzApplication puts msg.custom when opening
     * MsgHuodongContentActivity, so this constant reads that extra.
     */
    public static final String UUID_CHILD = "uuid";

    public static final String UUID_TEACHER = "teacher_uuid";
    public static final String UUID_ORG = "org_uuid";

    /*表名 */
    public static final String TABLE_NAME = "courseInfoTable";
    public static final String DB_NAME = "yzjy_parent.db";
    public static final String INDEX_BEGIN = "index_begin";
    public static final String INDEX_COUNT = "index_count";

    /**
     * The product is computed in int first: 1000*60*60*24 = 86,400,000, which fits, and is then
     * widened to long. Callers that multiply DAY_OF_MILLIS by a day count work in long, so 30 days
     * gives 2,592,000,000 without overflow. The same product written with int literals alone would
     * exceed Integer.MAX_VALUE (2,147,483,647).
     */
    public static final long DAY_OF_MILLIS = 1000 * 60 * 60 * 24;

    /**
     * 文件上传
     */
    public static final String UPLOAD_PREFIX = "up";
    public static final String UPLOAD_SUFFIX = "FileName";

    /**
     * 用户头像的文件名
     */
    public static String getFileKey(String userUuid) {
        // Plain concatenation: "abc" gives "abc_head.jpg". A null argument gives "null_head.jpg"
        // because Java string concatenation renders null as "null".
        return userUuid + "_head.jpg";
    }

    /**
     * 范围日期课程 RESPONSE
     */
    public static final String DATE_RANGE_COURSES = "date_range_courses";

    /**
     * 范围日期课程 REQUEST
     */
    public static final String DATECOURSES = "date_courses";

    /**
     * 为获取活动成功
     */
    public static final String CONTESTSHARE = "contestshare";
    //活动ID
    public static String CONTESTID = "contestId";

    //活动状态
    public static final String SIGNUP = "signUp";

    //家长报名时间
    public static final String USER_TIME = "time";

    //已报名活动
    public static final String CONTESTLIST = "contestlist";
    //没有报名的活动
    public static final String CONTESTDATAMAP = "contestdataMap";

    /**
     * 月份的日历日期 RESPONSE
     */
    public static final String DATE_COURSES = "date_courses";

    /**
     * 月份的日历日期 REQUEST
     */
    public static final String DATE_COURSES_IDENT = "date_courses_ident";

    /**
     * 已完成的课程
     */
    public static final String FINISHED_COURSES = "Finished_Courses";

    /**
     * 未完成的课程
     */
    public static final String UNFINISHED_COURSES = "Unfinished_Courses";

    /**
     * 孩子课程记录
     */
    public static final String CHILD_CLASS_RECORD = "Child_Class_Record";

    /**
     * 选课
     */
    public static final String ENROLLED_COURSES = "Enrolled_Courses";

    /**
     * 我的科目s
     */
    public static final String MY_SUBJECTS = "My_Subjects";
    /**
     * 我的信息mymap
     */
    public static final String MYMAP = "myMap";

    /*课程有效期*/
    public static final String TIME_EXPIRE = "time_expire";

    /**
     * Key values in this class mix snake_case, camelCase and capitalized forms, and each must
     * match the stored or transmitted name exactly, since lookups are case-sensitive.
     */
    public static final String ISREAD = "is_read";

    /**
     * 机构（机构UUID）
     */
    public static final String ORGANIZATIONID = "organizationId";

    /**
     * 获取教师的相册
     */
    public static final String TEACHER_ALBUM = "TeacherAlbum";

    /**
     * 获取机构相册（机构UUID获取）
     */
    public static final String ORGANIZATION_ALBUMS = "Organization_Albums";

    /**
     * 相册（相册ID获取）
     */
    public static final String ALBUM_PHOTOS = "AlbumPhotos";

    /**
     * 提交点评内容
     */
    public static final String REVIEWCONTENT = "reviewContent";
    //点评id
    public static final String REVIEWID = "reviewId";

    /**
     * 孩子的消费记录
     */
    public static final String CHILD_PURCH_RECORD = "Child_Purch_Record";

    // 点评老师
    public static final String REVIEW_TEACHER_IDENT = "review_teacher_ident";
    /**
     * IS_REVIEW_TEACHER and REVIEW_TEACHER_IDENT hold different strings, so they are separate
     * keys.
     */
    public static final String IS_REVIEW_TEACHER = "is_review_teacher";

    /**
     * 调查问题
     */
    public static final String PARENT_FEEDBACK = "parent_feedback";

    // 获取老师消息识别码
    public static final String FIND_TEACHER_MESSAGE_IDENT = "find_tea_msg_ident";

    // 老师找到老师消息执行完识别码
    public static final String SET_TEACHER_MESSAGE_IDENT = "set_tea_msg_ident";

    //  绑定孩子
    public static final String ADD_STUDENT = "add_student";
    public static final String BINGDING_CHILD_IDENT = "bingding_child_ident";
    public static final String DELETE_CHILD_IDENT = "delete_child_ident";
    //  编辑孩子信息
    public static final String STUDENT_DETAILS_IDENT = "student_details_ident";

    /**
     * 最后一次含有星期日期的一周课程
     */
    public static final String DATE_BOOKING_COURSE = "date_booking_course";

    // 请假
    public static final String LEAVE_CAUSE = "leave_cause";

    // 请假提醒
    public static final String MSG_QINGJIA_TX = "msg_qingjia_tx";

    // 请假人
    public static final String PARENT_NAME = "parent_name";

    // 定时提醒设置
    public static final String SETTING_REMIND_IDENT = "setting_remind_ident";
    public static final String SETTING_TODAY_REMIND = "setting_today_remind";
    public static final String SETTING_YESTERDAY_REMIND = "setting_yesterday_remind";

    // 已报名的课程（有上课时间）
    public static final String DATEBEGIN = "date_begin";
    /**
     * DATEBEGIN and DATEEND use "date_" values while TIMEBEGIN and TIMEEND below use "time_", so
     * date and time parts go under different keys.
     */
    public static final String DATEEND = "date_end";

    // 获取可约课程
    public static final String BOOKING_DATECOURSE = "booking_course";
    //时间
    public static final String TIMEBEGIN = "time_begin";
    public static final String TIMEEND = "time_end";
    public static final String TIMECURRENT = "time_current";
    /**
     * END_TIME is "endtime", distinct from TIMEEND's "time_end"; the two are not interchangeable.
     */
    public static final String END_TIME = "endtime";

    //家长信息完成识别码
    public static final String CHANGE_PHONE_IDENT = "change_phone_ident";
    public static final String MESSAGE_IDENT = "message_ident";
    public static final String FEEDBACK_MESSAGE_IDENT = "feedback_msg_ident";
    // 孩子查课的 科目，班级
    public static final String SUBJECT = "subject";
    /**
     * The constant's name and its value "memUserPoint" differ; only the value is matched at
     * runtime.
     */
    public static final String USER_POINT = "memUserPoint";

    //获取家长信息 json map
    public static final String DATA_MESSAGE = "data_message";

    /**
     * 获取身份证号与真实姓名 json map
     */
    public static final String LOAD_USER_NAME = "load_user_name";
    /**
     * 用户名
     */
    public static final String NICK_NAME = "nickName";

    /**
     * Only a key name; the head-image file name itself comes from getFileKey.
     */
    public static final String FILE_KEY = "fileKey";

    public static final String ISBINDING = "isbinding";

    // 修改密码和验证码
    public static final String USER_MOBILE = "mobile";
    /**
     * USER_NEW_PASS ("userNewPass") and USER_NEW_PASSWORD ("newPassword") further down are
     * different keys.
     */
    public static final String USER_PASSWORD = "password";
    public static final String USER_NEW_PASS = "userNewPass";
    public static final String USER_CHECKCODE = "checkcode";

    /**
     * 推送服务消息map
     */
    public static final String MESSAGE = "message";

    public static final String STUDENTICONURL = "studentIconURL";
    public static final String STUDENTNAME = "studentName";
    public static final String STUDENTSEX = "studentSex";
    public static final String STUDENTUUID = "studentUuid";
    public static final String TOTALPURCE = "totalPurch";
    public static final String STUDENTUUIDS = "studentUuids";
    public static final String STUDENTURL = "studentUrl";
    public static final String STUDENTSDATAS = "studentsDatas";

    /**
     * "orderItems" here and BUY_ORDER_ITEM's "orderItem" differ by one letter, so each reads a
     * different entry.
     */
    public static final String BUY_RECORD_KEY = "orderItems";
    public static final String ORDER_NO = "order_no";
    public static final String IS_NEW_KAOQIN_MSG = "is_new_kaoqin_msg";

    public static final String SUBJECTID = "subjectId";
    public static final String SUBITEMID = "subItemId";
    public static final String ITEMNAME = "itemName";
    public static final String SUBITEMNAME = "subItemName";
    public static final String TEACHERUUID = "teacherUuid";
    public static final String TEACHERNAME = "teacherName";
    public static final String TEACHERPHONE = "teacherPhone";
    public static final String TEACHERPHOTOURL = "teacherPhotoURL";
    public static final String TEACHERSCORE = "teacherScore";
    public static final String SIGNUP_CONTEST_IDENT = "signUp_contest_ident";
    public static final String FIND_CONTEST_IDENT = "find_contest_ident";
    public static final String FIND_FEEDBACKDATE = "find_feedbackdate";

    // 获取服务器家长信息消息 返回
    public static final String USER_PINYIN = "userPinyin";
    public static final String USER_SIGN = "sign";
    public static final String USER_NAME = "userName";

    // 获取孩子信息
    public static final String USER_UUID = "userUuid";
    public static final String USER_FACE_IMGNAME = "faceImgName";
    public static final String USER_NEW_PASSWORD = "newPassword";
    /**
     * USER_PHONE is the key "userPhone"; the static field userPhone holds a value and does not
     * refer to this constant.
     */
    public static final String USER_PHONE = "userPhone";
    public static final String USER_DEAL_DETAILS = "dealDetails";


    /**
     * 更换头像消息 key
     */
    public static final String USER_ICON_KEY = "userIconKey";
    public static final String DEVICE_TOKE = "deviceToke";
    public static final String CHANGE_PASS_IDENT = "changePassIdent";

    /**
     * 返回状态
     */
    public static final Integer SYS_STATUS_SUCCESS = 1;
    /**
     * These are boxed Integers. An Integer compared with == compares references: values 0, 1 and
     * 100 lie in the Integer cache range, so autoboxed values happen to match, but equals() or
     * intValue() is the dependable comparison. Comparing with a null Integer through unboxing
     * throws NullPointerException.
     */
    public static final Integer SYS_STATUS_FAIL = 0;
    public static final Integer MONEY_CORRES_POINT = 100;

    /**
     * 获取最新版本的状态码
     */
    public static final String CHECK_VERSION = "check_version";
    public static final String VERSIONNAME = "version";

    /*上传手机设备信息的key值*/

    public static final String DEVICE_ADD = "deviceAdd";
    /**
     * CLIENT_TYPE ("clientType") and CLIENT_TYPE_ ("1") further down differ in name only by the
     * trailing underscore but hold unrelated strings.
     */
    public static final String CLIENT_TYPE = "clientType";
    public static final String MODEL = "model";
    public static final String DEVICE_TOKE_IDENT = "device_toke_ident";
    /**
     * FIELD1 through FIELD20 follow one pattern, with FIELDn holding "field" + n, so FIELD12 is
     * "field12". Nothing generates them, so any new one has to keep the pattern by hand.
     */
    public static final String FIELD1 = "field1";
    public static final String FIELD2 = "field2";
    public static final String FIELD3 = "field3";
    public static final String FIELD4 = "field4";
    public static final String FIELD5 = "field5";
    public static final String FIELD6 = "field6";
    public static final String FIELD7 = "field7";
    public static final String FIELD8 = "field8";
    public static final String FIELD9 = "field9";
    public static final String FIELD10 = "field10";
    public static final String FIELD11 = "field11";
    public static final String FIELD12 = "field12";
    public static final String FIELD13 = "field13";
    public static final String FIELD14 = "field14";
    public static final String FIELD15 = "field15";
    public static final String FIELD16 = "field16";
    public static final String FIELD17 = "field17";
    public static final String FIELD18 = "field18";
    public static final String FIELD19 = "field19";
    public static final String FIELD20 = "field20";

    public static final String DESCRIPTION = "description";
    /**
     * ADDRESS and MEMBER_ADDRESS both hold "address", so they address the same entry.
     */
    public static final String ADDRESS = "address";
    public static final String CHANNEL = "channel";

    public static final String CLIENT_TYPE_ = "1";
    public static final String OS = "os";

    public static final String CHECK_CODE = "check_code";
    public static final String RECOMMEND_CODE = "recommend_code";
    public static final String LOGIN_IDENT = "login_ident";
    public static final String REGISTER_IDENT = "register_ident";
    /* 课程的uuid */
    public static final String PRIMITIVE_ID = "primitive_id";
    public static final String HOMEWORKS = "homeworks";
    public static final String HOMEWORK_ID = "homework_id";

    /*学生主题*/
    public static final String HISTORY_SUBHOMEWORK = "history_subhomework";
    public static final String GET_REVIEW_IDENT = "get_review_ident";
    /*分享相关*/
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    /**
     * Each RECEVIE_GOODS_STATUS_n holds the int n, from 1 to 6; no constant here covers 0.
     */
    public static final int RECEVIE_GOODS_STATUS_1 = 1;
    public static final int RECEVIE_GOODS_STATUS_2 = 2;
    public static final int RECEVIE_GOODS_STATUS_3 = 3;
    public static final int RECEVIE_GOODS_STATUS_4 = 4;
    public static final int RECEVIE_GOODS_STATUS_5 = 5;
    public static final int RECEVIE_GOODS_STATUS_6 = 6;

    // 是否显示以旧课程提示的标记
    public static final String IS_NEW_COURSE_CHANGE = "is_new_course_change";

    public static final String IS_PAY = "is_pay";

    // 老师课程消息
    public static final String VIDEO_TEACHER = "video_teacher";

    // 家长课程消息
    public static final String VIDEO_PARENT = "video_parent";

    // 家长
    public static final String TARGET_ACTIVITY_KEY = "target";
    // 忘记密码
    public static final String FIND_CODE_IDENT = "find_code_ident";

    // 家长版本升级方面
    public static final String FIND_CHECKUPDATE = "find_checkupdate";
    /**
     * Bare file names with no directory, so the caller decides where they are read from.
     */
    public static final String FILE_NAME_PROVINCE = "province.json";
    public static final String FILE_NAME_CITY = "city.json";
    public static final String FILE_NAME_AREA = "area.json";
    // 优惠券使用
    public static final String USER_GOODS_TRADE_LUCKY_ID = "luckyId";
    public static final String USER_LUCKY_NUMBER_WIN = "luckyNumberWin";
    public static final String USER_RECEIVE_GOODS = "luckyNumberWinList";
    public static final String USER_PRODUCT_SHOWS = "productShows";
    public static final String BUY_ORDER_ITEM = "orderItem";
    public static final String BUY_ORDER_ITEM_ID = "itemId";
    public static final String BUY_RECORD_STATE = "state";
    public static final String COURSE = "course";
    public static final String TEACHER = "teacher";
    public static final String STUDENTS = "students";
    public static final String STUDENT = "student";
    public static final String ORGNAZATION = "orgnazation";
    public static final String ORGNAME = "orgName";
    public static final String ORGID = "orgId";
    public static final String ORGPHOTOURL = "orgPhotoURL";
    public static final String COURSECONTENT = "course_content";
    public static final String SELECTCHILD = "selectchild";
    /**
     * IS_AUTO ("auto") is a different key from LOGIN_AUTO ("login_auto") above.
     */
    public static final String IS_AUTO = "auto";

    /**
     * 用于底层地址记录时所以采用的key值
     */
    public static final String MEMBER_ADDRESS_KEY = "addresses";
    public static final String MEMBER_ADDRESS = "address";
    public static final String MEMBER_ADDRESS_POSITION = "position";

    /**
     * 商品购买的应用中的 key
     */
    public static final String USER_ORDER_SHIP = "ship";

    /**
     * 作业编号下载文件识别码
     */
    public static final String DOWNFILEPATH_IDENT = "downfilepath_ident";

    /**
     * 孩子查看作业的识别码
     */
    public static final String IS_SEE_WORK_IDENT = "is_see_work_ident";


    public static final String AMOUNT = "amount";
    public static final String BODY = "body";
    public static final String TOTALFEE = "totalFee";

    /**
     * 删除用户头像的识别码
     */
    public static final String DEL_USER_HEAD_IDENT = "del_head_ident";
    /**
     * 修改用户头像的识别码
     */
    public static final String MODIFY_USER_HEAD = "modify_user_head";
    public static final String CHECK_PASSWORD_IDENT = "check_password_ident";

    /**
     * "Album_Id" uses an underscore and capitals while PHOTO_ID beside it is "photoId", so each
     * must be used exactly as written.
     */
    public static final String ALBUM_ID = "Album_Id";
    public static final String PHOTO_ID = "photoId";
    public static final String PHOTO_KEY = "photoKey";

    //查看老师发布的作业
    public static final String IS_NEW_TIXING = "is_NEW_tixing";

    public static final String USER_POINT_LOG = "pointLogs";

    //每次培训的上课时间
    public static final String HISTORY_HOMEWORK_NUMBER_IDENT = "history_home_number_ident";

    //查询自己的活动
    public static final String GETSELFCONTEST_IDENT = "getselfcontest_ident";

    //查询机构下的活动
    public static final String FIND_GETCONTEST_IDENT = "find_getcontest_ident";

    //查询已无报名机构下的活动
    public static final String FIND_GETSIGNUPCONTEST_IDENT = "find_getsignupcontest_ident";

    //机构下所有相册
    public static final String GETORGALBUMS_IDENT = "get_org_albums_ident";

    //相册下所有照片
    public static final String GETALBUMSPHOTO_IDENT = "get_albums_photo_ident";

    //查询自己所有活动
    public static final String ACTIVITY_STARTING = "1";//报名中
    /**
     * These activity status codes are strings, "1" and "3". Calling equals between one of them and
     * an Integer status is always false, so compare string to string. No constant for "2" is
     * defined here.
     */
    public static final String ACTIVITY_COMPLETE = "3";//完成
    public static final String FIND_MYSIGNCONTEST = "find_mysigncontest_ident";

    public static final String FIND_MYTEACHER = "find_myteacher";

    //机构下老师课程信息
    public static final String FIND_TEACHER_COURSES = "find_teacher_courses";

    public static final String ATTENDANCE_IDENT = "attendance_ident";
    public static final String LEAVE_IDENT = "leave_ident";

    public static final String BABY_ICON_KEY = "babyIconKey";
    //用户昵称
    public static final String BABY_NAME = "babyName";
    //用户性别
    public static final String BABY_SEX = "babySex";
    //用户出生年月
    public static final String BABY_BIRTHDAY = "babyBirthday";
    //恢复密码
    public static final String BACK_PASS_IDENT = "back_pass_ident";
    /**
     * The three BACK_PASS identifiers differ only by suffix (none, "_2", "_3"), which gives three
     * separate keys.
     */
    public static final String BACK_PASS_IDENT_2 = "back_pass_ident_2";
    public static final String BACK_PASS_IDENT_3 = "back_pass_ident_3";
    public static final String PARENT_FEEDBACK_IDENT = "parent_feedback_ident";//孩子反馈

    //宝宝所在的学校
    public static final String BABY_SCHOOL = "babySchool";
    //宝宝所在的个人资质
    public static final String BABY_PERSONAL = "personalDocument";

    // 活动状态
    public static final String CONTEST_CHAEGE_IDENT = "contest_charge_ident";

    public static final String COURSE_ID = "course_id";

    // 绑码
    public static final String REG_MOBILE = "\\[mobile\\]";
    /**
     * These are regular expressions, not literals. The doubled backslashes in source make the
     * pattern \[mobile\], which matches the literal text "[mobile]", so "Call
     * [mobile]".replaceAll(REG_MOBILE, "123") yields "Call 123". Unescaped, [mobile] would be a
     * character class matching any one of m, o, b, i, l, e. A replacement containing "$" or a
     * backslash is itself special to replaceAll and needs Matcher.quoteReplacement.
     */
    public static final String REG_MONEY = "\\[money\\]";
    public static final String REG_QUANTITY = "\\[quantity\\]";

    //版本检查
    public static String UPDATE = "update";
}
