package com.sydabex.preschoolapp.teacherapp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the web service endpoint and the SOAP method and action names used to talk to
 * the school server, together with the school, branch, staff and year identifiers that
 * are loaded from the app's shared preferences.
 */
public class CommunicationManager {

	/**
	 * The context is kept for the lifetime of this object. Passing an Activity keeps that Activity
	 * reachable for as long as this manager is referenced.
	 */
	Context m_context;

	/**
	 * Private method and action pairs follow the same rule as the public ones. The action is
	 * NAMESPACE plus the method name, and the two must change together.
	 */
	private static final String METHOD_AUTHENTICATE_SCHOOL = "AuthenticateSchool";
	private static final String METHOD_AUTHENTICATE_TEACHER = "AuthenticateTeacher";

	/**
	 * Every SOAP call in this class goes to this one endpoint; only the method name and SOAP
	 * action differ between calls.
	 */
	public static final String SERVER_URL = "https://webservice.example/mobile/attendance.asmx";
	/**
	 * Every SOAP_ACTION below is this namespace followed by the method name, but each is written
	 * out in full rather than built from it. Changing NAMESPACE alone leaves all the actions on
	 * the old prefix.
	 */
	public static final String NAMESPACE = "http://tempuri.org/";

	public static final String METHOD_GetEvaluationDetail = "GetActivityReportByDate";
	public static final String SOAP_ACTION_GetEvaluationDetail = "http://tempuri.org/GetActivityReportByDate";
	public static final String METHOD_GetActivityReportByDate = "GetActivityReportByDate";
	public static final String SOAP_ACTION_GetActivityReportByDate = "http://tempuri.org/GetActivityReportByDate";
	ConfigurationParameter m_config;

	private static final String METHOD_GET_STUDENT_ATTENDANCE_REPORT = "mobile_GetStudentAttendanceReport";

	private static final String SOAP_ACTION_AUTHENTICATE_SCHOOL = "http://tempuri.org/AuthenticateSchool";
	private static final String SOAP_ACTION_AUTHENTICATE_TEACHER = "http://tempuri.org/AuthenticateTeacher";

	private static final String SOAP_ACTION_GET_STUDENT_ATTENDANCE_REPORT = "http://tempuri.org/mobile_GetStudentAttendanceReport";

	public static final String METHOD_Mobile_insertJorneyInfo = "Mobile_insertJorneyInfo";
	public static final String SOAP_ACTION_Mobile_insertJorneyInfo = "http://tempuri.org/Mobile_insertJorneyInfo";
	public static final String METHOD_Mobile_JourneyDetailsWithStudentList = "Mobile_JourneyDetailsWithStudentList";
	public static final String SOAP_ACTION_Mobile_JourneyDetailsWithStudentList = "http://tempuri.org/Mobile_JourneyDetailsWithStudentList";
	public static final String METHOD_BusLatLongDtlsAdd = "BusLatLongDtlsAdd";
	public static final String SOAP_ACTION_BusLatLongDtlsAdd = "http://tempuri.org/BusLatLongDtlsAdd";
	public static final String METHOD_BusBreakdown = "BusBreakdown";
	public static final String SOAP_ACTION_BusBreakdown = "http://tempuri.org/BusBreakdown";
	public static final String METHOD_TripPosting = "TripPosting";
	public static final String SOAP_ACTION_TripPosting = "http://tempuri.org/TripPosting";
	public static final String METHOD_BusTrakingAuthentication = "BusTrakingAuthentication";
	public static final String SOAP_ACTION_BusTrakingAuthentication = "http://tempuri.org/BusTrakingAuthentication";
	public static final String METHOD_Mobile_DeletePostedActivityById = "Mobile_DeletePostedActivityById";
	public static final String SOAP_ACTION_Mobile_DeletePostedActivityById = "http://tempuri.org/Mobile_DeletePostedActivityById";
	public static final String METHOD_Mobile_AddtoPostActivityAndActivityDetails = "Mobile_AddtoPostActivityAndActivityDetails";
	public static final String SOAP_ACTION_Mobile_AddtoPostActivityAndActivityDetails = "http://tempuri.org/Mobile_AddtoPostActivityAndActivityDetails";
	public static final String METHOD_Mobile_ActivityWiseStudList = "Mobile_ActivityWiseStudList";
	public static final String SOAP_ACTION_Mobile_ActivityWiseStudList = "http://tempuri.org/Mobile_ActivityWiseStudList";
	public static final String METHOD_Mobile_BusDetails = "Mobile_BusDetails";
	public static final String SOAP_ACTION_Mobile_BusDetails = "http://tempuri.org/Mobile_BusDetails";
	public static final String METHOD_Mobile_Dc_FillClass = "Mobile_Dc_FillClass";
	public static final String SOAP_ACTION_Mobile_Dc_FillClass = "http://tempuri.org/Mobile_Dc_FillClass";
	public static final String METHOD_Mobile_GetNoticeDetails = "Mobile_GetNoticeDetails";
	public static final String SOAP_ACTION_Mobile_GetNoticeDetails = "http://tempuri.org/Mobile_GetNoticeDetails";
	public static final String METHOD_Mobile_GetHolidayDetails = "Mobile_GetHolidayDetails";
	public static final String SOAP_ACTION_Mobile_GetHolidayDetails = "http://tempuri.org/Mobile_GetHolidayDetails";
	public static final String METHOD_DaycareGetOut = "Mobile_DC_GetStudentsByClassDivisionOUT";
	public static final String SOAP_ACTION_DaycareGetOut = "http://tempuri.org/Mobile_DC_GetStudentsByClassDivisionOUT";
	public static final String METHOD_DaycareGetIn = "Mobile_DC_GetStudentsByClassDivisionIN";
	public static final String SOAP_ACTION_DaycareGetIn = "http://tempuri.org/Mobile_DC_GetStudentsByClassDivisionIN";
	public static final String METHOD_DaycareAddIn = "Mobile_DC_InOutTransactionINAdd";
	public static final String SOAP_ACTION_DaycareAddIn = "http://tempuri.org/Mobile_DC_InOutTransactionINAdd";
	public static final String METHOD_DaycareAddOut = "Mobile_DC_InOutTransactionOUTAdd";
	public static final String SOAP_ACTION_DaycareAddOut = "http://tempuri.org/Mobile_DC_InOutTransactionOUTAdd";
	public static final String METHOD_GetTemplatesByCategory = "GetTemplatesByCategory";
	public static final String SOAP_ACTION_GetTemplatesByCategory = "http://tempuri.org/GetTemplatesByCategory";
	public static final String METHOD_GetBusDetailsnStudent = "GetBusDetailsnStudent";
	public static final String SOAP_ACTION_GetBusDetailsnStudent = "http://tempuri.org/GetBusDetailsnStudent";
	public static final String METHOD_GetActivityCenter = "Mobile_getTimelinedatebyParentId ";
	public static final String SOAP_ACTION_GetActivityCenter = "http://tempuri.org/Mobile_getTimelinedatebyParentId";
	public static final String METHOD_LikeUnLikeActivity = "Mobile_LikeUnlikeTimeline";
	public static final String SOAP_ACTION_LikeUnLikeActivity = "http://tempuri.org/Mobile_LikeUnlikeTimeline";
	public static final String METHOD_GET_ALL_COMMENT = "Mobile_GetAllCommentByStaffid";
	public static final String SOAP_ACTION_GET_ALL_COMMENT = "http://tempuri.org/Mobile_GetAllCommentByStaffid";
	public static final String METHOD_GET_COMMENTS_FROM_PERSONAL_COMMENT = "mobile_GetCommentsfromPersonalComment";
	public static final String SOAP_ACTION_GET_COMMENTS_FROM_PERSONAL_COMMENT = "http://tempuri.org/mobile_GetCommentsfromPersonalComment";
	public static final String METHOD_GET_COMMENTS_FROM_PERSONAL_COMMENT_FOR_STAFF = "mobile_GetCommentsfromPersonalCommentforStaff";
	public static final String SOAP_ACTION_GET_COMMENTS_FROM_PERSONAL_COMMENT_FOR_STAFF = "http://tempuri.org/mobile_GetCommentsfromPersonalCommentforStaff";
	public static final String METHOD_POST_COMMENT_REPLY = "mobile_PostCommentsReply";
	public static final String SOAP_ACTION_POST_COMMENT_REPLY = "http://tempuri.org/mobile_PostCommentsReply";
	public static final String METHOD_POST_PERSONAL_COMMENT = "postPersonalComment";
	public static final String SOAP_ACTION_POST_PERSONAL_COMMENT = "http://tempuri.org/postPersonalComment";
	public static final String METHOD_mobile_ReadAbsenteeFormbyAbsenteeId = "mobile_ReadAbsenteeFormbyAbsenteeId";
	public static final String SOAP_ACTION_mobile_ReadAbsenteeFormbyAbsenteeId = "http://tempuri.org/mobile_ReadAbsenteeFormbyAbsenteeId";
	public static final String METHOD_POST_COMMENT_REPLY_FOR_STAFF = "mobile_PostCommentsReplyforStaff";
	public static final String SOAP_ACTION_POST_COMMENT_REPLY_FOR_STAFF = "http://tempuri.org/mobile_PostCommentsReplyforStaff";
	public static final String METHOD_GET_STAFF_STATUS = "Mobile_GetStaffstatusPass";
	public static final String SOAP_ACTION_GET_STAFF_STATUS = "http://tempuri.org/Mobile_GetStaffstatusPass";
	public static final String METHOD_commentClearNotificationCount = "commentClearNotificationCount";
	public static final String SOAP_ACTION_commentClearNotificationCount = "http://tempuri.org/commentClearNotificationCount";
	public static final String METHOD_mobile_DeleteComentConversationbyComentId = "mobile_DeleteComentConversationbyComentId";
	public static final String SOAP_ACTION_mobile_DeleteComentConversationbyComentId = "http://tempuri.org/mobile_DeleteComentConversationbyComentId";
	/**
	 * The server method is the string value "InsertReachedStudentbyjorneyId", which has no Mobile_
	 * prefix even though the constant name does. The matching action constant also has no METHOD_
	 * or Mobile_ prefix in its name.
	 */
	public static final String METHOD_Mobile_InsertReachedStudentbyjorneyId = "InsertReachedStudentbyjorneyId";
	public static final String SOAP_ACTION_InsertReachedStudentbyjorneyId = "http://tempuri.org/InsertReachedStudentbyjorneyId";

	private static final String METHOD_UPDATE_PASSWORD = "UpdatePassword";
	private static final String SOAP_ACTION_UPDATE_PASSWORD = "http://tempuri.org/UpdatePassword";

	private static final String METHOD_GET_ALL_CLASS = "GetAllClasses";
	private static final String SOAP_ACTION_GET_ALL_CLASS = "http://tempuri.org/GetAllClasses";

	private static final String METHOD_GET_ALL_DIVISIONS = "GetAllDivisions";
	private static final String SOAP_ACTION_GET_ALL_DIVISIONS = "http://tempuri.org/GetAllDivisions";

	private static final String METHOD_GET_ALL_SUBJECTS = "GetAllSubjects";
	private static final String SOAP_ACTION_GET_ALL_SUBJECTS = "http://tempuri.org/GetAllSubjects";

	private static final String METHOD_GET_ALL_BRANCHES = "GetAllBranches";
	private static final String SOAP_ACTION_GET_ALL_BRANCHES = "http://tempuri.org/GetAllBranches";

	private static final String METHOD_GET_ALL_SCHOOLNAME = "GetAllSchoolName";
	private static final String SOAP_ACTION_GET_ALL_SCHOOLNAME = "http://tempuri.org/GetAllSchoolName";

	private static final String METHOD_GET_ALL_STAFF = "GetAllStaff";
	private static final String SOAP_ACTION_GET_ALL_STAFF = "http://tempuri.org/GetAllStaff";

	private static final String METHOD_GET_ALL_STUDENT = "GetAllStudents";
	private static final String SOAP_ACTION_GET_ALL_STUDENT = "http://tempuri.org/GetAllStudents";

	private static final String METHOD_GET_DATA_UPDATES = "GetDataUpdates";
	private static final String SOAP_ACTION_GET_DATA_UPDATES = "http://tempuri.org/GetDataUpdates";

	private static final String METHOD_POST_DAILY_ATTENDANCE = "postAttendanceDailyIn";
	private static final String SOAP_ACTION_POST_DAILY_ATTENDANCE = "http://tempuri.org/postAttendanceDailyIn";

	private static final String METHOD_POST_DAILY_DIARY = "postDailyDiary";
	private static final String SOAP_ACTION_POST_DAILY_DIARY = "http://tempuri.org/postDailyDiary";

	private static final String METHOD_POST_ALERT = "postDailyAlert";
	private static final String SOAP_ACTION_POST_ALERT = "http://tempuri.org/postDailyAlert";

	private static final String METHOD_GET_NOTIFICATION_COUNT = "Mobile_GetNotificationCountForStaff";
	private static final String SOAP_ACTION_GET_NOTIFICATION_COUNT = "http://tempuri.org/Mobile_GetNotificationCountForStaff";

	private static final String METHOD_CLEAR_NOTIFICATION_COUNT = "Mobile_ClearNotificationCountForStaff";
	private static final String SOAP_ACTION_CLEAR_NOTIFICATION_COUNT = "http://tempuri.org/Mobile_ClearNotificationCountForStaff";

	private static final String METHOD_GET_ALL_ALERT = "Mobile_GetAllAlertbyStaffid";
	private static final String SOAP_ACTION_GET_ALL_ALERT = "http://tempuri.org/Mobile_GetAllAlertbyStaffid";

	private static final String METHOD_GET_EDIT_ALERT = "Mobile_GetUpdateAlertbyStaffid";
	private static final String SOAP_ACTION_GET_EDIT_ALERT = "http://tempuri.org/Mobile_GetUpdateAlertbyStaffid";

	private static final String METHOD_POST_UPADATE_ALERT = "Mobile_GetUpdateAlertbyStaffid";
	private static final String SOAP_ACTION_POST_UPADATE_ALERT = "http://tempuri.org/Mobile_GetUpdateAlertbyStaffid";

	private static final String METHOD_GET_DELETE_ALERT = "Mobile_GetDeleteAlertbyStaffid";
	private static final String SOAP_ACTION_GET_DELETE_ALERT = "http://tempuri.org/Mobile_GetDeleteAlertbyStaffid";

	private static final String METHOD_GET_ALL_DIARY = "Mobile_GetAllDiaryByStaffid";
	private static final String SOAP_ACTION_GET_ALL_DIARY = "http://tempuri.org/Mobile_GetAllDiaryByStaffid";

	private static final String METHOD_GET_DELETE_DIARY = "Mobile_GetDeleteDiarybyStaffid";
	private static final String SOAP_ACTION_GET_DELETE_DIARY = "http://tempuri.org/Mobile_GetDeleteDiarybyStaffid";

	private static final String METHOD_POST_UPADATE_DAILY_DIARY = "Mobile_GetUpdateDiarybyStaffid";
	private static final String SOAP_ACTION_POST_UPADATE_DAILY_DIARY = "http://tempuri.org/Mobile_GetUpdateDiarybyStaffid";

	private static final String METHOD_DELETE_COMMENT = "Mobile_GetDeleteCommentbyStaffid";
	private static final String SOAP_ACTION_DELETE_COMMENT = "http://tempuri.org/Mobile_GetDeleteCommentbyStaffid";

	private static final String METHOD_REGISTER_STAFF_DEVICE = "mobile_RegisterStaffDeviceForNotification";
	private static final String SOAP_ACTION_REGISTER_STAFF_DEVICE = "http://tempuri.org/mobile_RegisterStaffDeviceForNotification";

	private static final String METHOD_GET_PARENT_LOGIN = "GetParentLogin";
	private static final String SOAP_ACTION_GET_PARENT_AUTHENTICATION = "http://tempuri.org/GetParentLogin";

	private static final String METHOD_GET_SERVER_DATE_TIME = "GetServerDateTime";
	private static final String SOAP_ACTION_GET_SERVER_DATE_TIME = "http://tempuri.org/GetServerDateTime";

	private static final String METHOD_GET_CLASS_SUBJECT_ALLOCATION = "GetClassSubjectAllocation";
	private static final String SOAP_ACTION_GET_CLASS_SUBJECT_ALLOCATION = "http://tempuri.org/GetClassSubjectAllocation";

	private static final String METHOD_GET_CLASS_DIVISION_ALLOCATION = "GetClassDivisionAllocation";
	private static final String SOAP_ACTION_GET_CLASS_DIVISION_ALLOCATION = "http://tempuri.org/GetClassDivisionAllocation";

	private static final String METHOD_GET_DIARY_CATEGORY = "GetDiaryCategory";
	private static final String SOAP_ACTION_GET_DIARY_CATEGORY = "http://tempuri.org/GetDiaryCategory";

	private static final String METHOD_GET_ALERT_CATEGORY = "GetAlertCategory";
	private static final String SOAP_ACTION_GET_ALERT_CATEGORY = "http://tempuri.org/GetAlertCategory";

	private static final String METHOD_REGISTER_DEVICE = "mobile_RegisterDeviceForNotification";
	private static final String SOAP_ACTION_REGISTER_DEVICE = "http://tempuri.org/mobile_RegisterDeviceForNotification";

	private static final String METHOD_GET_MOBILE_STUDENTPROFILEINFO = "mobile_GetStudentProfileInfo";
	private static final String SOAP_ACTION_GET_MOBILE_STUDENTPROFILEINFO = "http://tempuri.org/mobile_GetStudentProfileInfo";

	private static final String METHOD_GET_STUDENT_ABSENTEE_FORM = "Mobile_GetStudentAbsenteeForm";
	private static final String SOAP_ACTION_GET_STUDENT_ABSENTEE_FORM = "http://tempuri.org/Mobile_GetStudentAbsenteeForm";

	private static final String METHOD_POST_LATE_MARK = "postLatemark";
	private static final String SOAP_ACTION_POST_LATE_MARK = "http://tempuri.org/postLatemark";

	private static final String METHOD_GET_INSTA_ALERT = "GetInstantAlerts";
	private static final String SOAP_ACTION_GET_INSTA_ALERT = "http://tempuri.org/GetInstantAlerts";

	/**
	 * The server method called is UpdateYearIdForstaff, so this call updates the year id whatever
	 * the constant name says.
	 */
	private static final String METHOD_GET_YEAR = "UpdateYearIdForstaff";
	private static final String SOAP_ACTION_YEAT = "http://tempuri.org/UpdateYearIdForstaff";

	/**
	 * Each of these starts as an empty string. The constructor replaces it with the stored value
	 * or with "0" when the key is absent.
	 */
	String m_schoolId = "";
	String m_branchId = "";
	String m_staffId = "";
	/**
	 * This field is public so other classes can read the year id. It holds the value from
	 * preferences as of construction, or whatever a caller assigns afterwards.
	 */
	public String m_yearId = "";
	String planId = "";
	SharedPreferences shared_pref;

	/**
	 * getValuesFromPreferences dereferences m_context, so the context must be assigned before that
	 * call. Swapping these lines would throw a NullPointerException.
	 */
	public CommunicationManager(Context context) {
		m_context = context;
		m_config = ConfigurationParameter.getInstance();
		getValuesFromPreferences();
	}

	/**
	 * Loads the identifiers once, when the object is built. Later writes to the same preferences
	 * are not picked up by this instance; a new CommunicationManager has to be created to see
	 * them.
	 */
	private void getValuesFromPreferences() {

		// The file name must match the one the code that stores these ids writes to, or every
		// lookup falls back to its default. The mode 0 is Context.MODE_PRIVATE.
		shared_pref = m_context.getSharedPreferences(
				"com.sydabex.demoschool.teacherapp", 0);
		// A missing key yields the string "0", not null or an empty string, so callers pass "0" to
		// the server until an id has been stored. If a key holds a non-String value, getString
		// throws ClassCastException.
		m_schoolId = shared_pref.getString("SchoolId", "0");
		m_branchId = shared_pref.getString("BranchId", "0");
		m_staffId = shared_pref.getString("StaffId", "0");
		m_yearId = shared_pref.getString("YearId", "0");

	}

}
