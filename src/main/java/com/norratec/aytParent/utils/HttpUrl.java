/*
 * Request URLs held as string constants, each built by appending a path to one of three base
 * addresses. Paths on APP_SERVER all end in a slash. Those on APP_SERVER_1 or APP_SERVER_2 end
 * without one, except the two appnotify paths and the contest content and form paths.
 * APP_HISTORY_SUBHOMEWORK and APP_UPDATE_SEEWORK_TIME resolve to the same string. The String
 * fields are constant expressions, so the compiler inlines their values into calling classes, and
 * a changed base address only takes effect once callers are recompiled.
 */
package com.norratec.aytParent.utils;

/**
 * 放置网络地址
 * 
 */
public final class HttpUrl {

	// 服务器地址
	public final static String APP_SERVER_1 = "https://app-server.example:443/";

	/**
	 * Plain-HTTP base on port 80. Only the contest detail, bill and sign-up lookup constants are
	 * built on it.
	 */
	public final static String APP_SERVER_2 = "http://app-server.example:80/";

	/**
	 * Base for every slash-terminated "AppSvr" endpoint. For example, joining it with "Login/"
	 * gives ".../AppSvr/Login/", so this base must keep its own trailing slash.
	 */
	public final static String APP_SERVER = "https://app-server.example:8902/AppSvr/";

	/**网络请求端口号**/
	public final static Integer HTTP_PORT = 8080;

	/**
	 * APP_SERVER_1 already ends in a slash, so the paths built on it start without one, giving
	 * ".../app/parent/getCode".
	 */
	public final static String APP_SHARE_URL = APP_SERVER_1 + "app/parent/getCode";

	/**app登录**/
	public final static String APP_LOGIN=APP_SERVER+"Login/";

	/**注册**/
	public final static String APP_REGISTER = APP_SERVER + "Register/";

	/**家长相关信息**/
	public final static String APP_PARENTINFO = APP_SERVER + "ParentInfo/";

	/**校验验证码**/
	public final static String APP_CHECK_CODE = APP_SERVER + "CheckCode/";
	
	/**密码相关**/
	public final static String APP_PASSWORD=APP_SERVER+"Password/";

	/**校验密码**/
	public final static String APP_CHECK_PASSWORD = APP_SERVER + "CheckPassword/";

	/**绑定学生**/
	public final static String APP_BINDING = APP_SERVER + "BindChild/";

	/** 找我的老师 */
	public final static String APP_FIND_MYTEACHER = APP_SERVER
			+ "MyTeachers/";
	
	/** 老师个人相册列表*/
	public final static String APP_TEACHERALBUM= APP_SERVER+"TeacherAlbum/";;
	
	/** 老师相册中照片 */
	public final static String APP_ALBUMS_PHOTO = APP_SERVER
			+ "AlbumPhotos/";
	
	/**修改学生年级学校**/
	public final static String APP_ADD_STUDENT=APP_SERVER+"ChangeChildInfo/";

	/** 找我的机构 */
	public final static String APP_FIND_ORG = APP_SERVER + "MyOrganizations/";

	/** 修改用户的头像 ,获取上传图片七牛云令牌*/
	public final static String APP_MODIFY_USER_HEAD = APP_SERVER
			+ "ResUpToken/";
	
	/** 上传头像地址 */
	public final static String APP_DOWNLOAD_IMG = APP_SERVER
			+ "ResDownLoad/";

	/** 修改用户的信息 */
	public final static String APP_MODIFY_USER_INFO = APP_SERVER
			+ "ChangeParentInfo/";

	/**密码修改*/
	public final static String APP_CHANGE_PASS=APP_SERVER+"ChangePassword/";
	
	/**家长更换手机从**/
	public final static String APP_CHANGE_PHONE=APP_SERVER+"ChangePhoneNum/";

	/** 购买记录 */
	public final static String APP_PURCH_RECORD = APP_SERVER
			+ "ChildPurchRecord/";

	/** 续费、调价 */
	public final static String APP_ARREARS_DETAILS = APP_SERVER
			+ "ParentOwes/";

	/** 上课记录 */
	public final static String APP_CLASS_RECORD = APP_SERVER
			+ "ChildClassRecord/";

	/** 获得老师作业回复 */
	public final static String APP_GET_TEA_MSG = APP_SERVER
			+ "GetHomeworkMessage/";

	/** 设置作业是否可见 */
	public final static String APP_SET_TEA_MSG = APP_SERVER
			+ "SetHomeworkMessage/";

	/** 子学生删除 */
	public final static String APP_DEL_CHILD = APP_SERVER + "DeleteChild/";

	/** 签到打卡 */
	public final static String APP_ATTENDANCE = APP_SERVER + "Attendance/";

	/** 检查更新 */
	public final static String APP_CHECKUPDATE = APP_SERVER + "CheckUpdateA/";

	/** 找机构老师 */
	public final static String APP_ORGTEACHER = APP_SERVER + "OrgTeachers/";

	/** 老师所教课程 */
	public final static String APP_TEACHER_COURSES = APP_SERVER + "TeachCourses/";

	/** 获取我报名未上的课程列表 */
	public final static String APP_UNFINISHEDCOURSE = APP_SERVER
			+ "UnfinishedCourses/";

	/** 获取我已上的课程列表 */
	public final static String APP_FINISHEDCOURSE = APP_SERVER
			+ "FinishedCourses/";

	/** 退课 */
	public final static String APP_UN_BINDING = APP_SERVER + "UnbindChild/";

	/** 获取天的课表 */
	public final static String APP_DAYCOURSES = APP_SERVER + "DayCourses/";

	/** 老师回复已布置作业 */
	public final static String APP_BACK_HOMEWORK = APP_SERVER
			+ "FeedbackHomework/";

	/** 能约课的天 */
	public final static String APP_DATEBOOKING_COURSE = APP_SERVER
			+ "DayBookCourses/";

	/** 能约课数量和时间 */
	public final static String APP_BOOKING_COURSE = APP_SERVER_1
			+ "app/schedule/bookSchedule";

	/** 回复关注组织 */
	public final static String APP_FEEDBACK = APP_SERVER + "FeedbackOrg/";

	/** 删除资源接口 */
	public final static String APP_DELETE_RES = APP_SERVER + "ResDelete/";

	/** 获取四十八花最近七天的课表 */
	public final static String APP_RECENTLY = APP_SERVER_1
			+ "app/orgNew/parent/recentlyNew";

	/** 约课，请假，友谊书 */
	public final static String APP_KAOQIN_TX = APP_SERVER_1 + "appnotify/pAttendence/";

	/** 四级界面的h5 */
	public final static String APP_SINGLE_NEW = APP_SERVER_1
			+ "app/orgNew/singleNew";

	/** 通过孩子id获取孩子已提交的作业 */
	public final static String APP_HISTORY_SUBHOMEWORK=APP_SERVER + "GetStudentHomework/";
	/** 刷新查看作业次数 */
	public final static String APP_UPDATE_SEEWORK_TIME = APP_SERVER
			+ "GetStudentHomework/";
	
	/** 友谊书 */
	public final static String APP_QINGJIA_TX=APP_SERVER_1 + "appnotify/pMsg/";

	/**成长树上传设备标识**/
	public final static String APP_UP_DEVICETOKEN=APP_SERVER_1+"app/parent/upDeviceToken";
	
	/** 查看用户历史作业*/
	public final static String APP_HISTORY_HOMEWORK=APP_SERVER+ "HistoryHomeworks/";

	/**
	 * Resolves to APP_SERVER followed by "DateRangeCourses/", fixed at compile time like the other
	 * constants.
	 */
	public final static String APP_DATERANGECOURSES = APP_SERVER
			+ "DateRangeCourses/";

	/** 判断入口 */
	public final static String APP_ENROLLEDCOURSE = APP_SERVER
			+ "EnrolledCourses/";

	/** 查看评论 */
	public final static String APP_GET_REVIEW = APP_SERVER + "GetReview/";

	/** 回复评论 */
	public final static String APP_REVIEWTEACHER = APP_SERVER
			+ "ReviewTeacher/";

	/**
	 * The split across two lines has no effect; the value is APP_SERVER plus "BossOrgFeedbacks/".
	 */
	public final static String APP_FEEDBACK_BOSS = APP_SERVER
			+ "BossOrgFeedbacks/";

	/**
	 * Ends in a slash like the other APP_SERVER paths.
	 */
	public final static String APP_SUBJECT = APP_SERVER + "MySubjects/";

	/**
	 * Joined the same way, giving ".../AppSvr/StudentDetails/".
	 */
	public final static String APP_STUDENT_DETAILS = APP_SERVER
			+ "StudentDetails/";

	/**
	 * "BindingChildren/" is a different path from APP_BINDING's "BindChild/", despite the similar
	 * names.
	 */
	public final static String APP_BINDING_CHILD = APP_SERVER
			+ "BindingChildren/";
	
	// 比赛
	/** 上传比赛的曲目列表 */
	public final static String APP_CONTESTLIST = APP_SERVER+ "ContestList/";

	/** 查看比赛的详情 */
	public final static String APP_CONTEST_DETAIL = APP_SERVER_2+ "content/";
	/** 查看比赛的费用详情 */
	public final static String APP_CONTEST_Bill = APP_SERVER_2+ "form/";
	/** 报名提交到后台的请求 */
	public final static String APP_SIGUUPCONTEST=APP_SERVER+"SignUpContest/";
	/**我的报名信息*/
	public final static String APP_CONTESTSIGNUP=APP_SERVER_2+"contestSignUp/getByStus";
	/** 提交曲目到后台 */
	public final static String APP_GETCONTESTPACK = APP_SERVER+ "GetContest/";
	/** 提交费用到后台 */
	public final static String APP_CONTESTCHAEGE = APP_SERVER+ "ContestCharge/";
	/** 接口页面上不到曲目数据的获取接口 */
	public final static String APP_GETSIGNEDCONTEST = APP_SERVER+ "GetSignedContest/";
	/** 用户报名了比赛的信息列表 */
	public final static String APP_MYSIGNCONTEST = APP_SERVER+ "MySignedContests/";
	/** 机构老师相册 */
	public final static String APP_ORG_ALBUMS = APP_SERVER+ "OrganizationAlbums/";

	/**预约课程**/
	public final static String APP_LEAVE=APP_SERVER_1+"app/student/leave";
	
	/** 广告路径**/
	public final static String  APP_ADV_URL=APP_SERVER_1+ "app/pAdvert/list";
	
}
