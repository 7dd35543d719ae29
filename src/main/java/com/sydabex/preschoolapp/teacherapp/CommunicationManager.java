/*
 * Calls a school web service over SOAP with ksoap2: each public method fills a SoapObject with
 * named properties, sends it in a SOAP 1.1 envelope through HttpTransportSE, reads the raw XML
 * from responseDump and hands it to a new XmlParser. Identifiers come from three sources that must
 * be kept apart: method parameters, fields copied from SharedPreferences in the constructor, and
 * the ConfigurationParameter singleton. Most fetches that return nothing report failure by setting
 * m_config.m_deviceNotSynched, while the post methods report it with a Toast and a returned
 * string. GetStaffstatus alone goes through SoapHelper_JSON and reads JSON.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Holds the web service endpoint and the SOAP method and action names used to talk to
 * the school server, together with the school, branch, staff and year identifiers that
 * are loaded from the app's shared preferences.
 */
public class CommunicationManager {

	/**
	 * Used to open the preference file in the constructor and as the Toast context when an answer
	 * carries a SOAP fault; isOnline takes its own Context argument instead of this one.
	 */
	Context m_context;

	/**
	 * Each operation comes as a pair: the method name, and a SOAP action formed by the namespace
	 * followed by that name. The methods below write both strings inline rather than reading these
	 * constants, so renaming an operation means editing the method that calls it as well as its
	 * pair here.
	 */
	private static final String METHOD_AUTHENTICATE_SCHOOL = "AuthenticateSchool";
	private static final String METHOD_AUTHENTICATE_TEACHER = "AuthenticateTeacher";

	/**
	 * Public endpoint and namespace. The methods in this class pass their own endpoint text to
	 * HttpTransportSE, and not all of them use the same host, so changing the server has to be
	 * done method by method.
	 */
	public static final String SERVER_URL = "https://webservice.example/mobile/attendance.asmx";
	public static final String NAMESPACE = "http://tempuri.org/";

	/**
	 * This pair and the next name the same operation with the same action, so code using either
	 * constant reaches the same activity report call.
	 */
	public static final String METHOD_GetEvaluationDetail = "GetActivityReportByDate";
	public static final String SOAP_ACTION_GetEvaluationDetail = "http://tempuri.org/GetActivityReportByDate";
	public static final String METHOD_GetActivityReportByDate = "GetActivityReportByDate";
	public static final String SOAP_ACTION_GetActivityReportByDate = "http://tempuri.org/GetActivityReportByDate";
	ConfigurationParameter m_config;

	/**
	 * StudentAttendanceReport sends the same operation name and action, written inline.
	 */
	private static final String METHOD_GET_STUDENT_ATTENDANCE_REPORT = "mobile_GetStudentAttendanceReport";

	private static final String SOAP_ACTION_AUTHENTICATE_SCHOOL = "http://tempuri.org/AuthenticateSchool";
	private static final String SOAP_ACTION_AUTHENTICATE_TEACHER = "http://tempuri.org/AuthenticateTeacher";

	private static final String SOAP_ACTION_GET_STUDENT_ATTENDANCE_REPORT = "http://tempuri.org/mobile_GetStudentAttendanceReport";

	/**
	 * None of the methods in this class refers to these public pairs by name; any code that builds
	 * its own request from them must keep each METHOD value and its SOAP_ACTION in step.
	 */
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
	/**
	 * The four day-care pairs differ only in an IN or OUT suffix, so mixing them up still sends a
	 * well-formed request to the wrong operation; keep the METHOD and SOAP_ACTION of a pair on the
	 * same suffix.
	 */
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

	/**
	 * This pair and the next hold the same operation and action: GetEditAlert and PostUpdateAlert
	 * both call it, one reporting through m_deviceNotSynched and the other through a returned
	 * string.
	 */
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
	 * getYearData calls this operation with a school and branch id and returns the parser's
	 * m_ParentYear from the answer.
	 */
	private static final String METHOD_GET_YEAR = "UpdateYearIdForstaff";
	private static final String SOAP_ACTION_YEAT = "http://tempuri.org/UpdateYearIdForstaff";

	/**
	 * Copied once from SharedPreferences by the constructor, holding the text 0 for any key that
	 * was never stored. PostAttendanceDailyIn, PostDailyDiary, PostAlert, PostPersonalComment,
	 * PostLateMark, UpdatePassword and GetStaffstatus send these rather than m_config's ids, so
	 * the two sets can disagree if one is updated without the other.
	 */
	String m_schoolId = "";
	String m_branchId = "";
	String m_staffId = "";
	/**
	 * Public, so other code can read the stored year or overwrite it; GetStaffstatus sends
	 * whatever value it holds at call time.
	 */
	public String m_yearId = "";
	/**
	 * Written by GetStaffstatus from the PlanID of the last Templatelist element it reads; stays
	 * empty until that call succeeds with at least one element.
	 */
	String planId = "";
	/**
	 * Kept after construction, but the ids above are String copies, so later writes to the
	 * preference file do not reach them.
	 */
	SharedPreferences shared_pref;

	/**
	 * Order matters: m_context must be set before getValuesFromPreferences opens the file through
	 * it. Ids saved after this constructor runs are not seen; build a new instance to pick them
	 * up.
	 */
	public CommunicationManager(Context context) {
		m_context = context;
		m_config = ConfigurationParameter.getInstance();
		getValuesFromPreferences();
	}

	/**
	 * Reads the four id keys from the app's private preference file; each missing key yields the
	 * text 0, so a device that never stored them sends 0 for school, branch, staff and year.
	 */
	private void getValuesFromPreferences() {

		shared_pref = m_context.getSharedPreferences(
				"com.sydabex.demoschool.teacherapp", Context.MODE_PRIVATE);
		// The ids must be stored as strings: getString throws ClassCastException if the key holds
		// another type.
		m_schoolId = shared_pref.getString("SchoolId", "0");
		m_branchId = shared_pref.getString("BranchId", "0");
		m_staffId = shared_pref.getString("StaffId", "0");
		m_yearId = shared_pref.getString("YearId", "0");

	}


	/**
	 * Sends a school id, a branch id and a password value to the school authentication operation
	 * and returns the parser's m_schoolAuthResult. A null-text answer or a SOAP fault gives
	 * invalid, the fault also raising a Toast. A network exception is printed, not thrown, so the
	 * method goes on to the checks with whatever response text it holds.
	 */
	public String AuthenticateSchool(String p_schoolid, String p_branchid, String p_StaffidPasswordSaltedhash) throws Exception {

		
		Log.d("KK", "Inside AuthenticateSchool method");
		String l_schoolAuthResult = "";
		// Raw XML of the answer; set only after call returns.
		String l_resultString = "";
		SoapObject request = null;
		SoapSerializationEnvelope envelope = null;
		// Declared before the try so the finally block and the checks after it can reach them.
		HttpTransportSE aAndroidHttpTransport = null;
		// A fresh parser per call, so result fields from one request never carry into the next.
		XmlParser l_xmlParser = new XmlParser(); 
	
		try 
		{

			// The namespace and operation name here, and the SOAPAction passed to call, must match
			// the service definition; keep all three in step when renaming.
			request = new SoapObject("http://tempuri.org/","AuthenticateSchool");
			request.addProperty("schoolid", p_schoolid);
			request.addProperty("branchid", p_branchid);
			request.addProperty("password", p_StaffidPasswordSaltedhash	);
			// SOAP 1.1 envelope; setting dotNet makes ksoap2 write the request body the way .NET
			// web services expect to read it.
			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			aAndroidHttpTransport = new HttpTransportSE("http://webservice.example/mobile/attendance.asmx");
			
			// ksoap2 records requestDump and responseDump only when debug is on, and responseDump
			// is the text parsed below, so this flag must stay set for the method to see any
			// answer.
			aAndroidHttpTransport.debug = true;
			// Prepends an XML declaration with UTF-8 encoding to the outgoing request.
			aAndroidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			// Blocks until the server answers or the call throws.
			aAndroidHttpTransport.call("http://tempuri.org/AuthenticateSchool", envelope);
			l_resultString = aAndroidHttpTransport.responseDump;
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
		} 
		finally 
		{
			// The request carries the password, so only the response is logged
			Log.i("getClass().getSimpleName()", "responseDump : " + aAndroidHttpTransport.responseDump);
		}

		// Compares with the four-letter text null rather than a null reference: an answer whose
		// whole text reads null means no usable answer.
		if (!l_resultString.equals("null")) 
		{
			// Parsing data
			if (!l_resultString.contains("faultcode")){
				// Parsing runs only when no faultcode text appears; a SOAP fault body contains a
				// faultcode element, so a substring search separates faults from normal answers
				// without parsing them.
				l_xmlParser.parse(l_resultString);
				// The authentication outcome is whatever XmlParser stored in m_schoolAuthResult
				// while parsing.
				l_schoolAuthResult = l_xmlParser.m_schoolAuthResult;
			}
			else{
				// The user sees a short message while the caller gets invalid, the same value the
				// null-text branch below returns.
				Toast.makeText(m_context, "Communication error", Toast.LENGTH_SHORT).show();
				l_schoolAuthResult = "invalid";
			}
		} 
		else 
		{
				// The text null gives the same invalid as a fault, but without a Toast.
				l_schoolAuthResult = "invalid";
		}
		return l_schoolAuthResult;
	}

	/**
	 * Fetches one student's profile and returns the raw answer XML, not a parsed field; parse runs
	 * for its own effect inside XmlParser and none of its fields are read here. An exception sets
	 * the result to null, which the guard below checks before equals, so the caller then receives
	 * null.
	 */
	public String StudentProfileInfo(String p_schoolid, String p_branchid, String p_yearid, String p_studentid) throws Exception {
		
		SoapObject request = null;
		SoapSerializationEnvelope envelope = null;
		HttpTransportSE aAndroidHttpTransport =null;
		XmlParser l_xmlParser = new XmlParser();
		String l_resultString = "";
		try 
		{

			request = new SoapObject("http://tempuri.org/","mobile_GetStudentProfileInfo");
			request.addProperty("schoolid", p_schoolid);
			request.addProperty("branchid", p_branchid);
			request.addProperty("yearid", p_yearid);
			request.addProperty("studentid", p_studentid);
			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			aAndroidHttpTransport = new HttpTransportSE("http://webservice.example/mobile/attendance.asmx");
			
			aAndroidHttpTransport.debug = true;
			aAndroidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			aAndroidHttpTransport.call("http://tempuri.org/mobile_GetStudentProfileInfo", envelope);
			// This class never reads the envelope's parsed body; responseDump is the only source
			// of the answer in every method here.
			l_resultString = aAndroidHttpTransport.responseDump;
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
			l_resultString = null;
		} 
		finally 
		{
			// Runs on success and failure alike; with debug on, both the request and the answer
			// XML of the profile call go to the log.
			Log.i("getClass().getSimpleName()", "requestDump : " + aAndroidHttpTransport.requestDump);
			Log.i("getClass().getSimpleName()", "responseDump : " + aAndroidHttpTransport.responseDump);
		}
		
		
		// Both conditions are needed: the first avoids calling equals on the null left by the
		// catch, the second skips the text null.
		if (l_resultString != null && !l_resultString.equals("null")) {
			// Parsing data
			l_xmlParser.parse(l_resultString);
		} 

		return l_resultString;
	}
	
		
	//This function gets all the students.
		public void GetAllStudents() throws Exception {

		// Downloads all students for the school and branch held in m_config and returns nothing;
		// the parse is the whole effect. Any failure, whether an exception, the text null or a
		// SOAP fault, is signalled only by setting m_config.m_deviceNotSynched to true. No path
		// here sets it back to false, so whoever reads it must reset it before a sync run to learn
		// about that run alone.
		Log.d("KK", "Inside GetAllStudents method");
		SoapObject request = null;
		SoapSerializationEnvelope envelope = null;
		HttpTransportSE aAndroidHttpTransport = null;
		
		String l_resultString = "";
		XmlParser l_xmlParser = new XmlParser(); 
		

		try 
		{
			// A SoapObject is one request element: the operation name becomes its tag and each
			// added property a child element.
			request = new SoapObject("http://tempuri.org/","GetAllStudents");
			// Uses the singleton's ids, not the preference-backed fields, so the students fetched
			// belong to whatever school and branch m_config holds at call time.
			request.addProperty("schoolid", m_config.m_schoolId);
			request.addProperty("branchid", m_config.m_branchId);
			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			aAndroidHttpTransport = new HttpTransportSE("http://webservice.example/mobile/attendance.asmx");
			aAndroidHttpTransport.debug = true;
			aAndroidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			aAndroidHttpTransport.call("http://tempuri.org/GetAllStudents", envelope);
			l_resultString = aAndroidHttpTransport.responseDump;
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
			// Besides the printed stack trace, this flag is the only record of the failure,
			// because the exception is not rethrown to the caller.
			m_config.m_deviceNotSynched = true;
		} 
		finally 
		{
			Log.i("getClass().getSimpleName()", "requestDump : " + aAndroidHttpTransport.requestDump);
			Log.i("getClass().getSimpleName()", "responseDump : " + aAndroidHttpTransport.responseDump);
		}

		if (!l_resultString.equals("null")) 
		{
			// Parsing data
			if (!l_resultString.contains("faultcode"))
				l_xmlParser.parse(l_resultString);
			else 
			{
				// A fault answer is recorded exactly like a network failure, so the flag alone
				// cannot tell the two apart.
				m_config.m_deviceNotSynched = true;
			}
			
		} 
		else 
		{
			// The text null counts as a failed sync too.
			m_config.m_deviceNotSynched = true;
		}
	}
		
		
		//This function gets all the comments
		public void GetAllComment(String p_schoolid, String p_branchid, String p_yearid, String p_SDate, String p_EDate, String p_staffid) throws Exception {

			// Fetches the comments of one staff member between SDate and EDate. Every id and both
			// dates come from the caller and are sent as strings unchanged, so their text format
			// must be the one the service accepts. Nothing is returned; failures set
			// m_deviceNotSynched like the other fetches.
			Log.d("KK", "Inside GetAllComment method");
			SoapObject request = null;
			SoapSerializationEnvelope envelope = null;
			HttpTransportSE aAndroidHttpTransport = null;
			String l_resultString = "";
			XmlParser l_xmlParser = new XmlParser(); 
			

			try 
			{
				request = new SoapObject("http://tempuri.org/","Mobile_GetAllCommentByStaffid");
				request.addProperty("schoolid", p_schoolid);
				request.addProperty("branchid", p_branchid);
				request.addProperty("yearid", p_yearid);
				request.addProperty("SDate", p_SDate);
				request.addProperty("EDate", p_EDate);
				// Properties are written in the order added, and each name becomes an XML element
				// name, which is case-sensitive.
				request.addProperty("staffid", p_staffid);		
				envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				aAndroidHttpTransport = new HttpTransportSE("http://webservice.example/mobile/attendance.asmx");
				aAndroidHttpTransport.debug = true;
				aAndroidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
				aAndroidHttpTransport.call("http://tempuri.org/Mobile_GetAllCommentByStaffid", envelope);
				l_resultString = aAndroidHttpTransport.responseDump;
			} 
			catch (Exception ex) 
			{
				ex.printStackTrace();
				// A failed comment fetch sets the same flag as a failed student fetch, so a caller
				// reading it later cannot tell which call failed.
				m_config.m_deviceNotSynched = true;
			} 
			finally 
			{
				Log.i("getClass().getSimpleName()", "requestDump : " + aAndroidHttpTransport.requestDump);
				Log.i("getClass().getSimpleName()", "responseDump : " + aAndroidHttpTransport.responseDump);
			}

			// The text null and a SOAP fault both flag the failure; only a normal answer is
			// parsed.
			if (!l_resultString.equals("null")) 
			{
				// Parsing data
				if (!l_resultString.contains("faultcode"))
					l_xmlParser.parse(l_resultString);
				else 
				{
					m_config.m_deviceNotSynched = true;
				}
				
			} 
			else 
			{
				m_config.m_deviceNotSynched = true;
			}
		}

		//This function gets all the diary entries of a staff member between two dates
		public void GetAllDiary(String p_schoolid, String p_branchid,
		 String p_yearid, String p_classId, String p_divId, String p_catId, String p_SDate, String p_EDate, String p_staffid) throws Exception {

			// Fetches one staff member's diary entries between two dates, filtered by class,
			// division and category ids. It follows the same steps and failure flag as
			// GetAllComment; only the request element name and the three extra properties differ.
			Log.d("KK", "Inside GetAllDiary method");
			SoapObject request = null;
			SoapSerializationEnvelope envelope = null;
			HttpTransportSE aAndroidHttpTransport = null;
			String l_resultString = "";
			
			XmlParser l_xmlParser = new XmlParser(); 
			

			try 
			{
				request = new SoapObject("http://tempuri.org/","Mobile_GetAllDiaryByStaffid");
				request.addProperty("schoolid", p_schoolid);
				request.addProperty("branchid", p_branchid);
				request.addProperty("yearid", p_yearid);
				// classId, divId and catId use a different case pattern from schoolid and
				// branchid; each must match the service parameter exactly, since XML element names
				// are case-sensitive.
				request.addProperty("classId",p_classId);
				request.addProperty("divId",p_divId);
				request.addProperty("catId",p_catId);
				request.addProperty("SDate", p_SDate);
				request.addProperty("EDate", p_EDate);
				request.addProperty("staffid", p_staffid);		
				envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				aAndroidHttpTransport = new HttpTransportSE("http://webservice.example/mobile/attendance.asmx");
				aAndroidHttpTransport.debug = true;
				aAndroidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
				aAndroidHttpTransport.call("http://tempuri.org/Mobile_GetAllDiaryByStaffid", envelope);
				l_resultString = aAndroidHttpTransport.responseDump;
			} 
			catch (Exception ex) 
			{
				ex.printStackTrace();
				m_config.m_deviceNotSynched = true;
			} 
			finally 
			{
				Log.i("getClass().getSimpleName()", "requestDump : " + aAndroidHttpTransport.requestDump);
				Log.i("getClass().getSimpleName()", "responseDump : " + aAndroidHttpTransport.responseDump);
			}

			// Three outcomes: parse on a normal answer, flag on a fault, flag on the text null.
			if (!l_resultString.equals("null")) 
			{
				// Parsing data
				if (!l_resultString.contains("faultcode"))
					l_xmlParser.parse(l_resultString);
				else 
				{
					m_config.m_deviceNotSynched = true;
				}
				
			} 
			else 
			{
				m_config.m_deviceNotSynched = true;
			}
		}
		
		//This function deletes a diary entry
		public void GetDeleteDiary(String p_schoolid, String p_branchid,String p_yearid, String p_diaryid) throws Exception{
			// Sends one diary id to the delete-diary operation. The caller gets no value back, so
			// a failed delete is visible only through m_deviceNotSynched, the flag the bulk
			// fetches also use.
			Log.d("KK", "Inside GetDeleteDiary method");
			SoapObject request = null;
			SoapSerializationEnvelope envelope = null;
			HttpTransportSE aAndroidHttpTransport = null;
			String l_resultString = "";
			
			XmlParser l_xmlParser = new XmlParser(); 
			

			try 
			{
				request = new SoapObject("http://tempuri.org/","Mobile_GetDeleteDiarybyStaffid");
				request.addProperty("schoolid", p_schoolid);
				request.addProperty("branchid", p_branchid);
				request.addProperty("yearid", p_yearid);
				request.addProperty("diaryid",p_diaryid);
				envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				aAndroidHttpTransport = new HttpTransportSE("http://webservice.example/mobile/attendance.asmx");
				aAndroidHttpTransport.debug = true;
				aAndroidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
				aAndroidHttpTransport.call("http://tempuri.org/Mobile_GetDeleteDiarybyStaffid", envelope);
				l_resultString = aAndroidHttpTransport.responseDump;
			} 
			catch (Exception ex) 
			{
				ex.printStackTrace();
				m_config.m_deviceNotSynched = true;
			} 
			finally 
			{
				Log.i("getClass().getSimpleName()", "requestDump : " + aAndroidHttpTransport.requestDump);
				Log.i("getClass().getSimpleName()", "responseDump : " + aAndroidHttpTransport.responseDump);
			}

			if (!l_resultString.equals("null")) 
			{
				// Parsing data
				if (!l_resultString.contains("faultcode"))
					l_xmlParser.parse(l_resultString);
				else 
				{
					m_config.m_deviceNotSynched = true;
				}
				
			} 
			else 
			{
				m_config.m_deviceNotSynched = true;
			}
		}

	/**
	 * Sends a comment id to the delete-comment operation and returns the raw answer text, leaving
	 * callers to read the XML themselves. Failures also set m_deviceNotSynched. The local
	 * NAMESPACE hides the class constant of the same name; both hold the same value, so either
	 * produces the same request.
	 */
	public String DeleteComment(String schoolid, String branchid, String yearid,String commentid) throws Exception
	{		
		Log.d("KK", "Inside DeleteComment method");
		String NAMESPACE = "http://tempuri.org/";
		String methodName = "Mobile_GetDeleteCommentbyStaffid";
		// Building the action from the two locals keeps it in step with methodName: the namespace
		// followed by Mobile_GetDeleteCommentbyStaffid.
		String SOAP_ACTION = NAMESPACE + methodName;	    		
		HttpTransportSE mHttpTransport = null;
		String responseString = "";
     	XmlParser objParser = new XmlParser();	   
		
      	try
      	 {
           //Connect To Web Service through SoapObject 
      		 SoapObject request = new SoapObject(NAMESPACE, methodName);
             request.addProperty("schoolid", schoolid);
             request.addProperty("branchid", branchid);
             request.addProperty("yearid", yearid);
             request.addProperty("commentid", commentid);
             SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
             envelope.dotNet = true;
             envelope.setOutputSoapObject(request);

			 // Each method names its own endpoint; this one's host differs from the one
			 // AuthenticateSchool and the diary methods use.
			 String URL_ATTENDANCE = "http://school-api.example/mobile/attendance.asmx";
             mHttpTransport = new HttpTransportSE(URL_ATTENDANCE);
             
             //this is the actual part that will call the webservice
             mHttpTransport.debug = true;
             mHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
             // call uses the SOAP_ACTION built above, so a change to methodName updates the header
             // as well.
             mHttpTransport.call(SOAP_ACTION, envelope);
             responseString = mHttpTransport.responseDump;			 
           }
         catch (Exception e) 
           {
        	 e.printStackTrace(); 
        	 m_config.m_deviceNotSynched = true;
           }
       	finally
         {
        	 Log.i("getClass().getSimpleName()", "requestDump : "+ mHttpTransport.requestDump );
     		 Log.i("getClass().getSimpleName()", "responseDump : "+ mHttpTransport.responseDump );
         }
       	
       	 	// On a fault or the text null the raw text is still returned below, after the flag is
       	 	// set, so a caller checking only the return value must look for faultcode itself.
       	 	if(!responseString.equals("null"))
       		{
       			if (!responseString.contains("faultcode"))
       		   		objParser.parse(responseString);
       			else
       				m_config.m_deviceNotSynched = true;
       		}
       		else
       			m_config.m_deviceNotSynched = true;

       		return responseString;
	
	}		
	
	/**
	 * Fetches all staff for the m_config school and branch and reports failure only through
	 * m_deviceNotSynched. The Log.d markers bracket each step, so the last marker in the log shows
	 * how far a failed call got.
	 */
	public void GetAllStaff() throws Exception
	{
		Log.d("KK", "Inside GetAllStaff method");
		String NAMESPACE = "http://tempuri.org/";
		String methodName = "GetAllStaff";
		String SOAP_ACTION = NAMESPACE + methodName;	    		
		HttpTransportSE mHttpTransport = null;
		String responseString = "";
     	XmlParser objParser = new XmlParser();	   
		
      	try
      	 {
           //Connect To Web Service through SoapObject 
      		Log.d("KK", "Entered in try block");
      		SoapObject request = new SoapObject(NAMESPACE, methodName);
             // Same m_config ids as the other bulk fetches, so all of them refer to one school and
             // branch during a sync.
             request.addProperty("schoolid", m_config.m_schoolId);
             request.addProperty("branchid", m_config.m_branchId);
             Log.d("KK", "before SoapSerializationEnvelope initialization");
             SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
             envelope.dotNet = true;
             envelope.setOutputSoapObject(request);
             Log.d("KK", "After setOutputSoapObject method");
			 String URL_ATTENDANCE = "http://school-api.example/mobile/attendance.asmx";
             mHttpTransport = new HttpTransportSE(URL_ATTENDANCE);
             
             //this is the actual part that will call the webservice
             mHttpTransport.debug = true;
             mHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
             Log.d("KK", "before call method");
             // The markers on either side of call show whether a failure happened during the
             // network exchange or before it.
             mHttpTransport.call(SOAP_ACTION, envelope);
             Log.d("KK", "after call method");
             responseString = mHttpTransport.responseDump;			 
             Log.d("KK", "responseDump");
           }
         catch (Exception e) 
           {
        	 e.printStackTrace(); 
        	 m_config.m_deviceNotSynched = true;
           }
       	finally
         {
        	 Log.i("getClass().getSimpleName()", "requestDump : "+ mHttpTransport.requestDump );
     		 Log.i("getClass().getSimpleName()", "responseDump : "+ mHttpTransport.responseDump );
         }
       	
       	 	if(!responseString.equals("null"))
       		{
       			if (!responseString.contains("faultcode"))
       		   		objParser.parse(responseString);
       			else
       				m_config.m_deviceNotSynched = true;
       		}
       		else
       			m_config.m_deviceNotSynched = true;

		
	
	}		
	

	/**
	 * Fetches all classes for the m_config school and branch; the answer reaches the rest of the
	 * app only through what XmlParser does while parsing.
	 */
	public void GetAllClasses() throws Exception
	{
		Log.d("KK", "Inside GetAllClasses method");
		String NAMESPACE = "http://tempuri.org/";
		String methodName = "GetAllClasses";
		String SOAP_ACTION = NAMESPACE + methodName;	    		
		HttpTransportSE mHttpTransport = null;
		String responseString = "NULL";
     	XmlParser objParser = new XmlParser();	   
		
      	try
      	 {
           //Connect To Web Service through SoapObject 
      		 SoapObject request = new SoapObject(NAMESPACE, methodName);
             request.addProperty("schoolid", m_config.m_schoolId);
             request.addProperty("branchid", m_config.m_branchId);
             SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
             envelope.dotNet = true;
             envelope.setOutputSoapObject(request);

			 String URL_ATTENDANCE = "http://school-api.example/mobile/attendance.asmx";
             mHttpTransport = new HttpTransportSE(URL_ATTENDANCE);
             
             //this is the actual part that will call the webservice
             mHttpTransport.debug = true;
             mHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
             mHttpTransport.call(SOAP_ACTION, envelope);
             responseString = mHttpTransport.responseDump;			 
           }
         catch (Exception e) 
           {
        	 e.printStackTrace(); 
        	 m_config.m_deviceNotSynched = true;
           }
       	finally
         {
        	 Log.i("getClass().getSimpleName()", "requestDump : "+ mHttpTransport.requestDump );
     		 Log.i("getClass().getSimpleName()", "responseDump : "+ mHttpTransport.responseDump );
         }
       	
       	 	// Parsing happens only for an answer that is neither the text null nor a fault.
       	 	if(!responseString.equals("null"))
       		{
       			if (!responseString.contains("faultcode"))
       		   		objParser.parse(responseString);
       			else
       				m_config.m_deviceNotSynched = true;
       		}
       		else
       			m_config.m_deviceNotSynched = true;

		
	
	}		
	
	/**
	 * Same request shape as GetAllClasses, for divisions: school and branch from m_config, no
	 * return value, failures recorded in m_deviceNotSynched.
	 */
	public void GetAllDivisions() throws Exception
	{
		Log.d("KK", "Inside GetAllDivisions method");
		String NAMESPACE = "http://tempuri.org/";
		String methodName = "GetAllDivisions";
		String SOAP_ACTION = NAMESPACE + methodName;	    		
		HttpTransportSE mHttpTransport = null;
		String responseString = "NULL";
     	XmlParser objParser = new XmlParser();	   
		
      	try
      	 {
           //Connect To Web Service through SoapObject 
      		 SoapObject request = new SoapObject(NAMESPACE, methodName);
             request.addProperty("schoolid", m_config.m_schoolId);
             request.addProperty("branchid", m_config.m_branchId);
             SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
             envelope.dotNet = true;
             envelope.setOutputSoapObject(request);

			 String URL_ATTENDANCE = "http://school-api.example/mobile/attendance.asmx";
             mHttpTransport = new HttpTransportSE(URL_ATTENDANCE);
             
             //this is the actual part that will call the webservice
             mHttpTransport.debug = true;
             mHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
             mHttpTransport.call(SOAP_ACTION, envelope);
             responseString = mHttpTransport.responseDump;			 
           }
         catch (Exception e) 
           {
        	 e.printStackTrace(); 
        	 m_config.m_deviceNotSynched = true;
           }
       	finally
         {
        	 Log.i("getClass().getSimpleName()", "requestDump : "+ mHttpTransport.requestDump );
     		 Log.i("getClass().getSimpleName()", "responseDump : "+ mHttpTransport.responseDump );
         }
       	
       	 	if(!responseString.equals("null"))
       		{
       			if (!responseString.contains("faultcode"))
       		   		objParser.parse(responseString);
       			else
       				m_config.m_deviceNotSynched = true;
       		}
       		else
       			m_config.m_deviceNotSynched = true;

		
	
	}		
	

	/**
	 * Fetches subjects with the same two m_config ids; as with the other bulk fetches, a SOAP
	 * fault is not shown to the user, only flagged.
	 */
	public void GetAllSubjects() throws Exception
	{
		Log.d("KK", "Inside GetAllSubjects method");
		String NAMESPACE = "http://tempuri.org/";
		String methodName = "GetAllSubjects";
		String SOAP_ACTION = NAMESPACE + methodName;	    		
		HttpTransportSE mHttpTransport = null;
		String responseString = "NULL";
     	XmlParser objParser = new XmlParser();	   
		
      	try
      	 {
           //Connect To Web Service through SoapObject 
      		 SoapObject request = new SoapObject(NAMESPACE, methodName);
             request.addProperty("schoolid", m_config.m_schoolId);
             request.addProperty("branchid", m_config.m_branchId);
             SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
             envelope.dotNet = true;
             envelope.setOutputSoapObject(request);

			 String URL_ATTENDANCE = "http://school-api.example/mobile/attendance.asmx";
             mHttpTransport = new HttpTransportSE(URL_ATTENDANCE);
             
             //this is the actual part that will call the webservice
             mHttpTransport.debug = true;
             mHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
             mHttpTransport.call(SOAP_ACTION, envelope);
             responseString = mHttpTransport.responseDump;			 
           }
         catch (Exception e) 
           {
        	 e.printStackTrace(); 
        	 m_config.m_deviceNotSynched = true;
           }
       	finally
         {
        	 Log.i("getClass().getSimpleName()", "requestDump : "+ mHttpTransport.requestDump );
     		 Log.i("getClass().getSimpleName()", "responseDump : "+ mHttpTransport.responseDump );
         }
       	
       	 	if(!responseString.equals("null"))
       		{
       			if (!responseString.contains("faultcode"))
       		   		objParser.parse(responseString);
       			else
       				m_config.m_deviceNotSynched = true;
       		}
       		else
       			m_config.m_deviceNotSynched = true;

		
	
	}		
	

	/**
	 * Fetches the class-to-division allocation for the m_config school and branch, with the same
	 * failure flag as the other bulk fetches.
	 */
	public void GetClassDivisionAllocation() throws Exception
	{
		Log.d("KK", "Inside GetClassDivisionAllocation method");
		String NAMESPACE = "http://tempuri.org/";
		String methodName = "GetClassDivisionAllocation";
		String SOAP_ACTION = NAMESPACE + methodName;	    		
		HttpTransportSE mHttpTransport = null;
		String responseString = "NULL";
     	XmlParser objParser = new XmlParser();	   
		
      	try
      	 {
           //Connect To Web Service through SoapObject 
      		 SoapObject request = new SoapObject(NAMESPACE, methodName);
             request.addProperty("schoolid", m_config.m_schoolId);
             request.addProperty("branchid", m_config.m_branchId);
             SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
             envelope.dotNet = true;
             envelope.setOutputSoapObject(request);

			 String URL_ATTENDANCE = "http://school-api.example/mobile/attendance.asmx";
             mHttpTransport = new HttpTransportSE(URL_ATTENDANCE);
             
             //this is the actual part that will call the webservice
             mHttpTransport.debug = true;
             mHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
             mHttpTransport.call(SOAP_ACTION, envelope);
             responseString = mHttpTransport.responseDump;			 
           }
         catch (Exception e) 
           {
        	 e.printStackTrace(); 
        	 m_config.m_deviceNotSynched = true;
           }
       	finally
         {
        	 Log.i("getClass().getSimpleName()", "requestDump : "+ mHttpTransport.requestDump );
     		 Log.i("getClass().getSimpleName()", "responseDump : "+ mHttpTransport.responseDump );
         }
       	
       	 	if(!responseString.equals("null"))
       		{
       			if (!responseString.contains("faultcode"))
       		   		objParser.parse(responseString);
       			else
       				m_config.m_deviceNotSynched = true;
       		}
       		else
       			m_config.m_deviceNotSynched = true;

		
	
	}		
	


    /**
     * Fetches the class-to-subject allocation. It uses a different endpoint from
     * GetClassDivisionAllocation, so the two allocation calls can reach different servers.
     */
    public void GetClassSubjectAllocation() throws Exception {
        HttpTransportSE httpTransportSE = null;
        String xmlString = "NULL" ;
        Log.d("KK","Inside GetClassSubjectAllocation method");
        XmlParser parser = new XmlParser() ;
        try {
            SoapObject soapObject = new SoapObject("http://tempuri.org/",
                    "GetClassSubjectAllocation");
            // The allocation requests send only school and branch; no year is part of them.
            soapObject.addProperty("schoolid", m_config.m_schoolId);
            soapObject.addProperty("branchid", m_config.m_branchId);

            SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);

            soapSerializationEnvelope.dotNet = true;
            soapSerializationEnvelope.setOutputSoapObject(soapObject);
            httpTransportSE = new HttpTransportSE("http://service.example/mobile/attendance.asmx");
            httpTransportSE.debug=true;
            httpTransportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            httpTransportSE.call("http://tempuri.org/GetClassSubjectAllocation", soapSerializationEnvelope);

            xmlString = httpTransportSE.responseDump;

        } catch (Exception e) {

            e.printStackTrace();
            // The exception path and both failure branches below set the same flag, so one reading
            // of it covers all three.
            m_config.m_deviceNotSynched = true ;
        } finally{
            Log.i("getClass().getSimpleName()", "requestDump : " + httpTransportSE.requestDump);
            Log.i("getClass().getSimpleName()", "responseDump : " + httpTransportSE.responseDump);
        }

        if (!xmlString.equals("null")) {
            // The fault check only runs when the text is not null, so a null-text answer goes
            // straight to the flag in the outer else.
            if (!xmlString.contains("faultcode")) {
                parser.parse(xmlString);
            }else{
                m_config.m_deviceNotSynched = true ;
            }

        }else{
            m_config.m_deviceNotSynched = true ;
        }
    }


    /**
     * Fetches alert categories for the m_config school, branch and year. The properties go out in
     * the order school, year, branch, because ksoap2 writes them in the order they were added.
     */
    public void GetAlertCategory() throws Exception {
        HttpTransportSE httpTransportSE = null;
        String xmlString = "NULL" ;
        Log.d("KK","Inside GetAlertCategory method");
        XmlParser parser = new XmlParser() ;
        try {
            SoapObject soapObject = new SoapObject("http://tempuri.org/",
                    "GetAlertCategory");
            soapObject.addProperty("schoolid", m_config.m_schoolId);
            // The year comes from m_config.m_yearId, not the public m_yearId field loaded from
            // preferences; the two are separate values.
            soapObject.addProperty("yearid", m_config.m_yearId);
            soapObject.addProperty("branchid", m_config.m_branchId);

            SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);

            soapSerializationEnvelope.dotNet = true;
            soapSerializationEnvelope.setOutputSoapObject(soapObject);
            httpTransportSE = new HttpTransportSE("http://service.example/mobile/attendance.asmx");
            httpTransportSE.debug=true;
            httpTransportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            httpTransportSE.call("http://tempuri.org/GetAlertCategory", soapSerializationEnvelope);

            xmlString = httpTransportSE.responseDump;

        } catch (Exception e) {

            e.printStackTrace();
            m_config.m_deviceNotSynched = true ;
        } finally{
            Log.i("getClass().getSimpleName()", "requestDump : " + httpTransportSE.requestDump);
            Log.i("getClass().getSimpleName()", "responseDump : " + httpTransportSE.responseDump);
        }

        if (!xmlString.equals("null")) {
            if (!xmlString.contains("faultcode")) {
                        parser.parse(xmlString);
            }else{
                m_config.m_deviceNotSynched = true ;
            }

        } else{
            m_config.m_deviceNotSynched = true ;
        }


    }

    /**
     * Fetches diary categories with the same shape as GetAlertCategory, but the school, year and
     * branch ids come from the caller instead of m_config.
     */
    public void GetDairyCategory(String schoolid, String acdemicYearId, String branchid) throws Exception {
        HttpTransportSE httpTransportSE = null;
        String xmlString = "NULL" ;
        Log.d("KK","Inside GetDiaryCategory method");
        XmlParser parser = new XmlParser() ;
        try {
            SoapObject soapObject = new SoapObject("http://tempuri.org/",
                    "GetDiaryCategory");
            // The second parameter carries the year and is sent under the yearid property.
            soapObject.addProperty("schoolid", schoolid);
            soapObject.addProperty("yearid", acdemicYearId);
            soapObject.addProperty("branchid", branchid);

            SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);

            soapSerializationEnvelope.dotNet = true;
            soapSerializationEnvelope.setOutputSoapObject(soapObject);
            httpTransportSE = new HttpTransportSE("http://service.example/mobile/attendance.asmx");
            httpTransportSE.debug=true;
            httpTransportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            httpTransportSE.call("http://tempuri.org/GetDiaryCategory", soapSerializationEnvelope);

            xmlString = httpTransportSE.responseDump;

        } catch (Exception e) {

            e.printStackTrace();
            m_config.m_deviceNotSynched = true ;
        } finally{
            Log.i("getClass().getSimpleName()", "requestDump : " + httpTransportSE.requestDump);
            Log.i("getClass().getSimpleName()", "responseDump : " + httpTransportSE.responseDump);
        }

        if (!xmlString.equals("null")) {
            if (!xmlString.contains("faultcode")) {
                parser.parse(xmlString);
            }else{
                m_config.m_deviceNotSynched = true ;
            }

        } else{
            m_config.m_deviceNotSynched = true ;
        }

    }

    /**
     * Fetches instant alerts for one class, division and category. Unlike the bulk fetches it
     * leaves m_deviceNotSynched alone: an exception is only printed, a fault only raises a Toast,
     * and the text null passes without any signal.
     */
    public void GetInstaAlerts(String ClassId, String DivisionId, String CategoryID) throws
            Exception {
        HttpTransportSE httpTransportSE = null;
        String xmlString = "NULL" ;
        Log.d("KK","Inside GetInstaAlerts method");
        XmlParser parser = new XmlParser() ;
        try {
            SoapObject soapObject = new SoapObject("http://tempuri.org/",
                    "GetInstantAlerts");
            // School and branch come from m_config even though the filters come from the caller.
            soapObject.addProperty("schoolid", m_config.m_schoolId);
            soapObject.addProperty("branchid", m_config.m_branchId);

            // Division, category and class ids are passed through as the caller gave them; the
            // request lists them in that order.
            soapObject.addProperty("divisionid", DivisionId);
            soapObject.addProperty("categoryid", CategoryID);
            soapObject.addProperty("classid", ClassId);

            SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);

            soapSerializationEnvelope.dotNet = true;
            soapSerializationEnvelope.setOutputSoapObject(soapObject);
            httpTransportSE = new HttpTransportSE("http://service.example/mobile/attendance.asmx");
            httpTransportSE.debug=true;
            httpTransportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            httpTransportSE.call("http://tempuri.org/GetInstantAlerts", soapSerializationEnvelope);

            xmlString = httpTransportSE.responseDump;

        } catch (Exception e) {

            e.printStackTrace();
        } finally{
            Log.i("getClass().getSimpleName()", "requestDump : " + httpTransportSE.requestDump);
            Log.i("getClass().getSimpleName()", "responseDump : " + httpTransportSE.responseDump);
        }

        if (!xmlString.equals("null")) {
            if (!xmlString.contains("faultcode")) {
                parser.parse(xmlString);
            }else{
                // The Toast is the only failure signal this method gives; there is no else for the
                // text null, so that case produces no message at all.
                Toast.makeText(m_context, "Communication error", Toast.LENGTH_SHORT).show();
            }


        }
    }


    /**
     * Asks for data changed since lastUpdatedSyncDate for the m_config school and hands the answer
     * to XmlParser. It has no throws clause because the network call is wrapped, and its failure
     * handling matches GetInstaAlerts: a Toast on a fault and nothing else.
     */
    public void GetDataUpdates(String lastUpdatedSyncDate){
        HttpTransportSE httpTransportSE = null;
        String xmlString = "NULL" ;
        Log.d("KK","Inside GetDataUpdates method");
        XmlParser parser = new XmlParser() ;
        try {
            SoapObject soapObject = new SoapObject("http://tempuri.org/",
                    "GetDataUpdates");
            soapObject.addProperty("schoolid", m_config.m_schoolId);
            // The date string is sent unchanged, so it must already be in the format the service
            // parses.
            soapObject.addProperty("date", lastUpdatedSyncDate);

            SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);

            soapSerializationEnvelope.dotNet = true;
            soapSerializationEnvelope.setOutputSoapObject(soapObject);
            httpTransportSE = new HttpTransportSE("http://service.example/mobile/attendance.asmx");
            httpTransportSE.debug=true;
            httpTransportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            httpTransportSE.call("http://tempuri.org/GetDataUpdates", soapSerializationEnvelope);

            xmlString = httpTransportSE.responseDump;

        } catch (Exception e) {

            e.printStackTrace();
        } finally{
            Log.i("getClass().getSimpleName()", "requestDump : " + httpTransportSE.requestDump);
            Log.i("getClass().getSimpleName()", "responseDump : " + httpTransportSE.responseDump);
        }

        if (!xmlString.equals("null")) {
            if (!xmlString.contains("faultcode")) {
                parser.parse(xmlString);
            }else{
                Toast.makeText(m_context, "Communication error", Toast.LENGTH_SHORT).show();
            }


        }

    }

    /**
     * Posts the absent students of one class division with a timestamp and teacher id, using the
     * preference-backed school and branch. A normal answer is replaced by the parser's
     * m_postAttendanceResult; a SOAP fault raises a Toast and the fault XML itself is returned.
     */
    public String PostAttendanceDailyIn(String classId, String divisionId,
                                      String absentStudentsList, String timeOfPost, String teacherId) throws Exception {
        HttpTransportSE httpTransportSE = null;
        String xmlString = "NULL" ;
        Log.d("KK","Inside PostAttendanceDailyIn method");
        XmlParser parser = new XmlParser() ;
        try {
            SoapObject soapObject = new SoapObject("http://tempuri.org/",
                    "postAttendanceDailyIn");
            // School and branch here are the preference-backed fields, which can differ from the
            // m_config ids the fetch methods use.
            soapObject.addProperty("schoolid", m_schoolId);
            soapObject.addProperty("branchid", m_branchId);
            soapObject.addProperty("classid", classId);
            soapObject.addProperty("divisionid", divisionId);
            // The whole absent list travels as one string property; its separator and order are
            // whatever the caller built.
            soapObject.addProperty("absentstudentlist", absentStudentsList);
            soapObject.addProperty("datetime", timeOfPost);
            // Sent under teacherid; PostLateMark uses the same property name for its staff id.
            soapObject.addProperty("teacherid", teacherId);



            SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);

            soapSerializationEnvelope.dotNet = true;
            soapSerializationEnvelope.setOutputSoapObject(soapObject);
            httpTransportSE = new HttpTransportSE("http://service.example/mobile/attendance.asmx");
            httpTransportSE.debug=true;
            httpTransportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            httpTransportSE.call("http://tempuri.org/postAttendanceDailyIn", soapSerializationEnvelope);

            xmlString = httpTransportSE.responseDump;

        } catch (Exception e) {

            e.printStackTrace();
        } finally{
            Log.i("getClass().getSimpleName()", "requestDump : " + httpTransportSE.requestDump);
            Log.i("getClass().getSimpleName()", "responseDump : " + httpTransportSE.responseDump);
        }

        if (!xmlString.equals("null")) {
            if (!xmlString.contains("faultcode")) {
                parser.parse(xmlString);
                // Reusing xmlString for the result means that on success callers see only the
                // parsed field, never the answer body.
                xmlString = parser.m_postAttendanceResult ;
            }else{
                // On a fault xmlString keeps the fault XML, and that is what the caller receives.
                Toast.makeText(m_context, "Communication error", Toast.LENGTH_SHORT).show();
            }


        }
        return xmlString;
    }

   

    /**
     * Posts a diary entry, with an optional Base64 image, for a class division and category using
     * the preference-backed school and branch. A normal answer returns
     * parser.m_postDailyDairyResult; a fault shows a Toast and returns the fault XML. The outer
     * try passes anything thrown below through rethrow$, so checked exceptions reach the caller
     * with their own type.
     */
    public String PostDailyDiary(String classid, String divisionid, String categoryid, String comment, String staffid, String datetime, String title) throws Exception 
    {
        try
        {
    	Log.d("KK", "Inside PostDailyDiary method");
    	
        // Create HTTP call object
        HttpTransportSE androidHttpTransport = null;
        
        String result= "failure";
        
        XmlParser parser = new XmlParser();
        
        try 
        {
            // Define request
            SoapObject request
                    = new SoapObject("http://tempuri.org/", "postDailyDiary");
            // The preference-backed ids again, not m_config's; class and division come from the
            // caller.
            request.addProperty("schoolid", m_schoolId);
            request.addProperty("branchid", m_branchId);
            request.addProperty("classid", classid);
            request.addProperty("divisionid", divisionid);
            request.addProperty("comment", comment);
            request.addProperty("staffid", staffid);
            request.addProperty("categoryid", categoryid);
            request.addProperty("datetime", datetime);
            // title is sent only by this post; the update-diary call changes the comment alone.
            request.addProperty("title", title);
            
            // Attach the Base64-encoded image, or an empty value when there is none
            if(AddDairy_Activity.encodedBase64Image.length()==0)
            {
            	request.addProperty("imgstream", "");
            }
            else
            {
            	// AddDairy_Activity.encodedBase64Image is a static field read at call time, so the
            	// post carries whatever image that screen last stored; it has to be set, or
            	// emptied, before this call runs.
            	request.addProperty("imgstream", AddDairy_Activity.encodedBase64Image);
            }
            
            // Create envelope (110 = SOAP 1.1)
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
        	
        	androidHttpTransport = new HttpTransportSE("http://webservice.example/mobile/attendance.asmx");
        	
			androidHttpTransport.debug = true;
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			androidHttpTransport.call("http://tempuri.org/postDailyDiary", envelope);
			
			// Only reached when call returned; an exception leaves result at its initial text.
			result = androidHttpTransport.responseDump;

		} 
        catch (Exception e) 
        {
			e.printStackTrace();
		}
        finally
        {
            Log.i("getClass().getSimpleName()", "requestDump : "+ androidHttpTransport.requestDump);
            Log.i("getClass().getSimpleName()", "responseDump : "+ androidHttpTransport.responseDump);
        }
        
        if(!result.equals("null"))
        {
	        if(result.contains("faultcode"))
	        {
	        	// After the Toast the fault XML stays in result and is returned as it is.
	        	Toast.makeText(m_context, "Communication error", Toast.LENGTH_SHORT).show();
	        }
	        else
	        {
	        	 parser.parse(result);
	        	 // PostUpdateDailyDiary and PostUpdateAlert read this same parser field from their
	        	 // own answers.
	        	 result = parser.m_postDailyDairyResult;
	        }
        
        }
       return result;
        }
        catch (Throwable thrown)
        {
            // rethrow$ either throws an Error itself or returns the Exception thrown here, so
            // every path out of this catch ends in a throw and no return is needed after it.
            throw rethrow$(thrown);
        }
    }
    
    
    /**
     * Sends new comment text for an existing diary id, with school, branch and year passed by the
     * caller rather than taken from preferences, and returns the same parser field PostDailyDiary
     * returns. A fault gets a Toast and the fault XML back.
     */
    public String PostUpdateDailyDiary(String schoolid, String branchid, String yearid, String diaryid, String comment) throws Exception 
    {
        try
        {
    	Log.d("KK", "Inside PostUpdateDailyDiary method");
    	
        // Create HTTP call object
        HttpTransportSE androidHttpTransport = null;
        
        String result= "failure";
        
        XmlParser parser = new XmlParser();
        
        try 
        {
            // Define request
            SoapObject request
                    = new SoapObject("http://tempuri.org/", "Mobile_GetUpdateDiarybyStaffid");
            // All three ids come from the caller here, unlike PostDailyDiary.
            request.addProperty("schoolid", schoolid);
            request.addProperty("branchid", branchid);
            request.addProperty("yearid", yearid);
            request.addProperty("diaryid", diaryid);
            // Only the comment text is updated; title, category and image are not part of this
            // request.
            request.addProperty("comment", comment);
            
            // Create envelope (110 = SOAP 1.1)
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
        	
        	androidHttpTransport = new HttpTransportSE("http://webservice.example/mobile/attendance.asmx");
        	
			androidHttpTransport.debug = true;
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			androidHttpTransport.call("http://tempuri.org/Mobile_GetUpdateDiarybyStaffid", envelope);
			
			result = androidHttpTransport.responseDump;

		} 
        catch (Exception e) 
        {
			e.printStackTrace();
		}
        finally
        {
            Log.i("getClass().getSimpleName()", "requestDump : "+ androidHttpTransport.requestDump);
            Log.i("getClass().getSimpleName()", "responseDump : "+ androidHttpTransport.responseDump);
        }
        
        if(!result.equals("null"))
        {
	        if(result.contains("faultcode"))
	        {
	        	Toast.makeText(m_context, "Communication error", Toast.LENGTH_SHORT).show();
	        }
	        else
	        {
	        	 parser.parse(result);
	        	 result = parser.m_postDailyDairyResult;
	        }
        
        }
       return result;
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    } 
    
    /**
     * Sends new comment text for an alert id to the operation GetEditAlert also calls. This
     * version reports through a returned string and a Toast, while GetEditAlert reports through
     * m_deviceNotSynched; pick the one whose reporting the caller can handle.
     */
    public String PostUpdateAlert(String schoolid, String branchid, String yearid, String alertid, String comment) throws Exception 
    {
        try
        {
    	Log.d("KK", "Inside PostUpdateAlert method");
    	
        // Create HTTP call object
        HttpTransportSE androidHttpTransport = null;
        
        String result= "failure";
        
        XmlParser parser = new XmlParser();
        
        try 
        {
            // Define request
            SoapObject request
                    = new SoapObject("http://tempuri.org/", "Mobile_GetUpdateAlertbyStaffid");
            // Ids from the caller, as in PostUpdateDailyDiary.
            request.addProperty("schoolid", schoolid);
            request.addProperty("branchid", branchid);
            request.addProperty("yearid", yearid);
            request.addProperty("alertid", alertid);
            request.addProperty("comment", comment);
            
            // Create envelope (110 = SOAP 1.1)
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
        	
        	androidHttpTransport = new HttpTransportSE("http://webservice.example/mobile/attendance.asmx");
        	
			androidHttpTransport.debug = true;
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			androidHttpTransport.call("http://tempuri.org/Mobile_GetUpdateAlertbyStaffid", envelope);
			
			result = androidHttpTransport.responseDump;

		} 
        catch (Exception e) 
        {
			e.printStackTrace();
		}
        finally
        {
            Log.i("getClass().getSimpleName()", "requestDump : "+ androidHttpTransport.requestDump);
            Log.i("getClass().getSimpleName()", "responseDump : "+ androidHttpTransport.responseDump);
        }
        
        if(!result.equals("null"))
        {
	        if(result.contains("faultcode"))
	        {
	        	Toast.makeText(m_context, "Communication error", Toast.LENGTH_SHORT).show();
	        }
	        else
	        {
	        	 parser.parse(result);
	        	 // Returns the parser's diary result field, the same one PostDailyDiary reads, for
	        	 // this alert operation.
	        	 result = parser.m_postDailyDairyResult;
	        }
        
        }
       return result;
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    } 
   
    
    /**
     * Asks the year operation for a school and branch and returns parser.m_ParentYear. Any
     * non-null answer is parsed; there is no null-text or fault test here. When the call throws,
     * result stays null, parsing is skipped, and the return is the field's value in a fresh
     * XmlParser.
     */
    public String getYearData(String schoolid, String branchid) throws Exception 
    {
        try
        {
        // Create HTTP call object
        HttpTransportSE androidHttpTransport = null;
        
        XmlParser obj = new  XmlParser();
        
        // Starts as a real null, so the guard below compares with null rather than with the text
        // null.
        String result=null;
        
        try 
        {
            SoapObject request= new SoapObject("http://tempuri.org/", "UpdateYearIdForstaff");
            request.addProperty("schoolid", schoolid);
            request.addProperty("branchid", branchid);
            
            // Create envelope (110 = SOAP 1.1)
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
        	
        	androidHttpTransport = new HttpTransportSE("http://webservice.example/mobile/attendance.asmx");
			androidHttpTransport.debug = true;
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			androidHttpTransport.call("http://tempuri.org/UpdateYearIdForstaff", envelope);
			
			
			result = androidHttpTransport.responseDump;

		} 
        catch (Exception e) 
        {
			e.printStackTrace();
		}
        finally
        {
            Log.i("getClass().getSimpleName()", "requestDump : "+ androidHttpTransport.requestDump);
            Log.i("getClass().getSimpleName()", "responseDump : "+ androidHttpTransport.responseDump);
        }
        
        if(result!=null)
        {
        	obj.parse(result);
        }
        
        return obj.m_ParentYear;
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    }
   
    /**
     * Posts an alert for a class division and category with the preference-backed school and
     * branch, and returns parser.m_postInstaAlertResult on a normal answer; a fault shows a Toast
     * and returns the fault XML.
     */
    public String PostAlert(String classid, String divisionid, String categoryid, String comment, String staffid, String datetime) throws Exception 
    {
        try
        {
    	Log.d("KK", "Inside PostaLERT method");
    	
        // Create HTTP call object
        HttpTransportSE androidHttpTransport = null;
        
        String result= "failure";
        
        XmlParser parser = new XmlParser();
        
        try 
        {
            SoapObject request
                    = new SoapObject("http://tempuri.org/", "postDailyAlert");
            request.addProperty("schoolid", m_schoolId);
            request.addProperty("branchid", m_branchId);
            request.addProperty("classid", classid);
            request.addProperty("divisionid", divisionid);
            request.addProperty("comment", comment);
            request.addProperty("staffid", staffid);
            request.addProperty("categoryid", categoryid);
            // No image is attached to alerts, unlike diary posts, so the request ends with the
            // timestamp.
            request.addProperty("datetime", datetime);
            
            // Create envelope (110 = SOAP 1.1)
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
        	
        	androidHttpTransport = new HttpTransportSE("http://webservice.example/mobile/attendance.asmx");
        	
			androidHttpTransport.debug = true;
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			androidHttpTransport.call("http://tempuri.org/postDailyAlert", envelope);
			
			result = androidHttpTransport.responseDump;

		} 
        catch (Exception e) 
        {
			e.printStackTrace();
		}
        finally
        {
            Log.i("getClass().getSimpleName()", "requestDump : "+ androidHttpTransport.requestDump);
            Log.i("getClass().getSimpleName()", "responseDump : "+ androidHttpTransport.responseDump);
        }
        
        if(!result.equals("null"))
        {
	        if(result.contains("faultcode"))
	        {
	        	Toast.makeText(m_context, "Communication error", Toast.LENGTH_SHORT).show();
	        }
	        else
	        {
	        	 parser.parse(result);
	        	 // Alert posts are read from m_postInstaAlertResult, a different parser field from
	        	 // the diary posts.
	        	 result = parser.m_postInstaAlertResult;
	        }
        
        }
       return result;
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    }
   

	// For the methods above: rethrows an Exception or Error as it is, wraps any other Throwable.
	private static Exception rethrow$(Throwable t) {
		// An Exception goes back unchanged, so the caller's throw keeps its original type and
		// stack trace.
		if (t instanceof Exception) return (Exception) t;
		// An Error cannot be returned as an Exception, so it is thrown from here instead.
		if (t instanceof Error) throw (Error) t;
		// Any other Throwable subclass is wrapped with the original as its cause.
		return new Exception(t);
	}

    /**
     * Posts a comment about one student with the preference-backed school and branch and returns
     * parser.m_postCommentResult on a normal answer. A fault shows a Toast and returns the fault
     * XML. The outer try has an empty finally, so exceptions raised by parse go straight to the
     * caller through throws Exception.
     */
    public String PostPersonalComment(String classId,String divisionId,String studentId,String comment,String staffId,String date) throws Exception
    {
        try
        {
            Log.d("KK","Inside PostPersonalComment method");
            SoapObject request = null;
            final String NAMESPACE = "http://tempuri.org/";
            String METHOD_NAME = "postPersonalComment";
            HttpTransportSE httpTransport = null;
                final String URL = "http://school-service.example/mobile/attendance.asmx";
            String SOAP_ACTION = "http://tempuri.org/postPersonalComment";
            String response = "failure";

            XmlParser parser = new XmlParser();
            try {
                request = new SoapObject(NAMESPACE, METHOD_NAME);
                request.addProperty("schoolid", m_schoolId);
                request.addProperty("branchid", m_branchId);
                request.addProperty("classid", classId);
                request.addProperty("divisionid",divisionId);
                request.addProperty("studentid",studentId);
                request.addProperty("comment",comment);
                request.addProperty("staffid", staffId);
                // This operation takes the date under postdate, while the other posts here use
                // datetime; each name must match its own operation.
                request.addProperty("postdate", date);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                httpTransport = new HttpTransportSE(URL);
                httpTransport.debug = true;
                httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
                httpTransport.call(SOAP_ACTION, envelope);
                response = httpTransport.responseDump;
            }
            catch (Exception e) {

                e.printStackTrace();
            }
            finally {
                //COMMUNICATION WITH SERVER & LOGGING **********************************
                Log.i("getClass().getSimpleName()", "requestDump : "  + httpTransport.requestDump);
                Log.i("getClass().getSimpleName()", "responseDump : " + httpTransport.responseDump);
            }

            if(!response.equals("null"))
            {
                if(!response.contains("faultcode")) {
                    Log.d("PostPersonalComment", "response not equals null & sent to parser");
                    parser.parse(response);
                    // Replaces the XML with the single comment result on a normal answer.
                    response = parser.m_postCommentResult;
                }
                else
                {
                    Toast.makeText(m_context, "Communication error", Toast.LENGTH_SHORT).show();
                }

            }
            return response;
        }finally
        {
        }
    }

    /**
     * Marks a student with a day status at a timestamp and returns parser.m_postLateMarkResult on
     * a normal answer; the staff id travels under the teacherid property, as in
     * PostAttendanceDailyIn, and a fault returns the fault XML after a Toast.
     */
    public String PostLateMark(String studentid,String timeStamp,String staffId,String daystatus) throws Exception
    {
        try
        {
            Log.d("KK","Inside PostLateMark method");
            SoapObject request = null;
            final String NAMESPACE = "http://tempuri.org/";
            String METHOD_NAME = "postLatemark";
            HttpTransportSE httpTransport = null;
                final String URL = "http://school-service.example/mobile/attendance.asmx";
            String SOAP_ACTION = "http://tempuri.org/postLatemark";
            String response = "NULL";

            XmlParser parser = new XmlParser();
            try {
                request = new SoapObject(NAMESPACE, METHOD_NAME);
                request.addProperty("schoolid", m_schoolId);
                request.addProperty("branchid", m_branchId);
                request.addProperty("studentid", studentid);
                request.addProperty("datetime", timeStamp);
                request.addProperty("teacherid",staffId);
                // daystatus is passed through as given; the method does not check its value.
                request.addProperty("daystatus",daystatus);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                httpTransport = new HttpTransportSE(URL);
                httpTransport.debug = true;
                httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
                httpTransport.call(SOAP_ACTION, envelope);
                response = httpTransport.responseDump;
            }
            catch (Exception e) {

                e.printStackTrace();
            }
            finally {
                //COMMUNICATION WITH SERVER & LOGGING **********************************
                Log.i("getClass().getSimpleName()", "requestDump : "  + httpTransport.requestDump);
                Log.i("getClass().getSimpleName()", "responseDump : " + httpTransport.responseDump);
            }

            if(!response.equals("null"))
            {
                if(!response.contains("faultcode")) {
                    parser.parse(response);
                    response = parser.m_postLateMarkResult;
                }
                else
                {
                    Toast.makeText(m_context, "Communication error", Toast.LENGTH_SHORT).show();
                }

            }
            return response;
        }finally
        {
        }
    }


    /**
     * Sends a staff id with the current and new password and returns parser.m_changePwdResult on a
     * normal answer; a fault shows a Toast and returns the fault XML. School and branch come from
     * the preference-backed fields.
     */
    public String UpdatePassword(String staffid,String currentpass,String newpass) throws Exception
    {
        try
        {
            Log.d("KK","Inside UpdatePassword method");
            SoapObject request = null;
            final String NAMESPACE = "http://tempuri.org/";
            String METHOD_NAME = "UpdatePassword";
            HttpTransportSE httpTransport = null;
                final String URL = "http://school-service.example/mobile/attendance.asmx";
            String SOAP_ACTION = "http://tempuri.org/UpdatePassword";
            String response = "failure";

            XmlParser parser = new XmlParser();
            try {
                request = new SoapObject(NAMESPACE, METHOD_NAME);
                // Password updates use the preference-backed school and branch, not m_config's
                // ids.
                request.addProperty("schoolid", m_schoolId);
                request.addProperty("branchid", m_branchId);
                request.addProperty("staffid", staffid);
                request.addProperty("oldpass",currentpass);
                request.addProperty("newpass",newpass);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                httpTransport = new HttpTransportSE(URL);
                httpTransport.debug = true;
                httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
                httpTransport.call(SOAP_ACTION, envelope);
                response = httpTransport.responseDump;
            }
            catch (Exception e) {

                e.printStackTrace();
            }
            finally {
                // The request dump carries the passwords, so only the response is logged
                Log.i("getClass().getSimpleName()", "responseDump : " + httpTransport.responseDump);
            }

            if(!response.equals("null"))
            {
                if(!response.contains("faultcode")) {
                    parser.parse(response);
                    response = parser.m_changePwdResult;
                }
                else
                {
                    Toast.makeText(m_context, "Communication error", Toast.LENGTH_SHORT).show();
                }

            }
            return response;
        }finally
        {
        }
    }


    /**
     * Returns the server's date-time text for m_config.m_timeZoneID, falling back to the device
     * clock when the call throws, the answer is the text null, it holds a fault, or parsing
     * throws. Every failure is handled here, which is why the method declares no checked
     * exception.
     */
    public String GetServerDateTime()
    {
        try
        {
            SoapObject request = null;
            final String NAMESPACE = "http://tempuri.org/";
            String METHOD_NAME = "GetServerDateTime";
            HttpTransportSE httpTransport = null;
                final String URL = "http://school-service.example/mobile/attendance.asmx";
            String SOAP_ACTION = "http://tempuri.org/GetServerDateTime";
            // Starting at the text null sends a failed call to the device-time branch at the end,
            // because the catch leaves this value unchanged; the time computed in the catch is
            // then formed again there.
            String response = "null";
            String myTime = "";

            XmlParser parser = new XmlParser();
            try {

                request = new SoapObject(NAMESPACE, METHOD_NAME);

                // The only request property; the service receives m_config's time zone id, not the
                // device's.
                request.addProperty("timeZoneID",m_config.m_timeZoneID);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                httpTransport = new HttpTransportSE(URL);
                httpTransport.debug = true;
                httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
                httpTransport.call(SOAP_ACTION, envelope);
                response = httpTransport.responseDump;
            } catch (Exception e) {

                // Fall back to the device time when the server cannot be reached
                java.util.Calendar cal = java.util.Calendar.getInstance();
                java.util.Date d = cal.getTime();

                // Month/day/year with a 12-hour clock and AM/PM marker: a device time of 15:05:09
                // becomes 03:05:09 followed by PM. It uses the device's default locale and time
                // zone, not m_timeZoneID.
                SimpleDateFormat s = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa");
                myTime = s.format(d);
                Log.d("getTimeStamp method",""+myTime);
                Log.d("Response",""+e.getMessage());
            } finally {
                //COMMUNICATION WITH SERVER & LOGGING **********************************
                Log.i("getClass().getSimpleName()", "requestDump : "  + httpTransport.requestDump);
                Log.i("getClass().getSimpleName()", "responseDump : " + httpTransport.responseDump);
            }

            if(!response.equals("null"))
            {
                if(!response.contains("faultcode")) {
                    // Parsing sits in its own try so that a malformed answer still yields a device
                    // time instead of an exception.
                    try {
                        Log.d("AuthenticateTeacher", "response not null");
                        parser.parse(response);
                        // The server text is returned as received, so its format can differ from
                        // the fallback pattern.
                        myTime = parser.m_serverDateTime;

                    }catch(Exception e)
                    {
                        java.util.Calendar cal = java.util.Calendar.getInstance();
                        java.util.Date d = cal.getTime();

                        SimpleDateFormat s = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa");
                        myTime = s.format(d);
                        Log.d("getTimeStamp method",""+myTime);
                        Log.d("Response",""+e.getMessage());
                    }
                }
                else
                {
                    // A fault also falls back to device time, without a Toast.
                    java.util.Calendar cal = java.util.Calendar.getInstance();
                    java.util.Date d = cal.getTime();

                    SimpleDateFormat s = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa");
                    myTime = s.format(d);
                    Log.d("getTimeStamp method",""+myTime);
                }

            }
            else
            {
                java.util.Calendar cal = java.util.Calendar.getInstance();
                java.util.Date d = cal.getTime();

                SimpleDateFormat s = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa");
                myTime = s.format(d);
                Log.d("getTimeStamp method",""+myTime);
            }
            return myTime;
        }finally
        {
        }
    }

    /**
     * Reports whether the active network is connected; getActiveNetworkInfo returns null when
     * there is no active network, which counts as offline. A connected network does not mean the
     * school service will answer.
     */
    public boolean isOnline(Context context) {
        try {
            Log.d("CommunicationManager", "Entered in isOnline method");
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo ni = cm.getActiveNetworkInfo();
            if ((ni != null) && ni.isConnected()) {

                return true;
            }
            return false;
        }finally
        {
        }
    }


    /**
     * Fetches the list of schools and returns parser.m_schoolAuthResult, the same field
     * AuthenticateSchool reads; invalid is kept only when the answer is the text null.
     */
    public String GetAllSchoolName() throws Exception
    {
        try
        {
            SoapObject request = null;
            final String NAMESPACE = "http://tempuri.org/";
            String METHOD_NAME = "GetAllSchoolName";
            HttpTransportSE httpTransport = null;
            final String URL = "http://school-service.example/mobile/attendance.asmx";
            String SOAP_ACTION = "http://tempuri.org/GetAllSchoolName";
            String response = "";

            String result = "invalid";
            XmlParser parser = new XmlParser();
            try {
                // No properties are added: the operation is called with an empty request element.
                request = new SoapObject(NAMESPACE, METHOD_NAME);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                httpTransport = new HttpTransportSE(URL);
                httpTransport.debug = true;
                httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
                httpTransport.call(SOAP_ACTION, envelope);
                response = httpTransport.responseDump;

            }
            catch (Exception e)
            {

                e.printStackTrace();
            } finally {
                //COMMUNICATION WITH SERVER & LOGGING **********************************
                Log.i("getClass().getSimpleName()", "requestDump : "  + httpTransport.requestDump);
                Log.i("getClass().getSimpleName()", "responseDump : " + httpTransport.responseDump);
            }

            if(!response.equals("null"))
            {
                parser.parse(response);
                result = parser.m_schoolAuthResult;

            }
            return result;
        }finally
        {
        }
    }

	/**
	 * Fetches the branches of one school and returns parser.m_schoolAuthResult, keeping invalid
	 * only when the answer is the text null. Only the school id is sent; branch and year play no
	 * part.
	 */
	public String GetAllBranches(String schoolId) throws Exception
	{

		String str_result = "invalid";
		String AuthenticateData = "";
		XmlParser xmlAuthenticate = new XmlParser();
		HttpTransportSE androidHttpTransport = null;
		try 
		{
			String URL = "http://webservice.example/mobile/attendance.asmx";
			String SOAP_ACTION = "http://tempuri.org/GetAllBranches"; 
			String METHOD_NAME = "GetAllBranches";

			SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
			// assigning values to the parameters
			request.addProperty("schoolid",schoolId);


			// Create Envelop
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			// CreateHttpTransport Request
			androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.debug = true;
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

			// Calling Web Service
			androidHttpTransport.call(SOAP_ACTION, envelope);
			AuthenticateData = androidHttpTransport.responseDump;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			Log.i("getClass().getSimpleName()", "requestDump : "  + androidHttpTransport.requestDump);
			Log.i("getClass().getSimpleName()", "responseDump : "  + androidHttpTransport.responseDump);
		}
		if (!AuthenticateData.equals("null")) 
		{
			xmlAuthenticate.parse(AuthenticateData);
			str_result = xmlAuthenticate.m_schoolAuthResult; 
		}

		return str_result;
	}

	
	/******
	 * 
	 * @param schoolid
	 * @param branchid
	 * @param yearid
	 * @param classId
	 * @param divId
	 * @param catId
	 * @param SDate
	 * @param EDate
	 * @param staffid
	 * @throws Exception
	 ********/
	public void  GetAllAlert(String schoolid,String branchid, String yearid, String classId,String  divId,String catId,String  SDate, String EDate, String staffid) throws Exception 
	{
		// Fetches one staff member's alerts between SDate and EDate, filtered by class, division
		// and category, with every id from the caller. Nothing is returned; exceptions, faults and
		// the text null all set m_deviceNotSynched.
		Log.d("KK", "Inside GetAllAlert method");
		HttpTransportSE androidHttpTransport = null;
		String AuthenticateData = "";
		XmlParser xmlAuthenticate = new XmlParser();

		try 
		{
			String URL = "http://webservice.example/mobile/attendance.asmx";
			String SOAP_ACTION = "http://tempuri.org/Mobile_GetAllAlertbyStaffid"; 
			String METHOD_NAME = "Mobile_GetAllAlertbyStaffid";		

			SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
			// assigning values to the parameters
			request.addProperty("schoolid",schoolid);
			request.addProperty("branchid", branchid);
			request.addProperty("yearid", yearid);
			request.addProperty("classId", classId);
			request.addProperty("divId", divId);
			request.addProperty("catId", catId);
			request.addProperty("SDate", SDate);
			request.addProperty("EDate", EDate);
			request.addProperty("staffid", staffid);
			
			// Create Envelop
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			// CreateHttpTransport Request
			androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.debug = true;
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

			// Calling Web Service
			androidHttpTransport.call(SOAP_ACTION, envelope);
			AuthenticateData = androidHttpTransport.responseDump;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			m_config.m_deviceNotSynched = true;
		}
		finally
		{
			Log.i("getClass().getSimpleName()", "requestDump : "  + androidHttpTransport.requestDump);
			Log.i("getClass().getSimpleName()", "responseDump : "  + androidHttpTransport.responseDump);
		}
		if (!AuthenticateData.equals("null")) 
		{
			if(!AuthenticateData.contains("faultcode"))
		    	{
				xmlAuthenticate.parse(AuthenticateData);
		    	}
			else
			{
				m_config.m_deviceNotSynched = true;
			}
		}
		else
		{
			m_config.m_deviceNotSynched = true;
		}
	
	
	}
	/*************
	 * 
	 * @param schoolid
	 * @param branchid
	 * @param yearid
	 * @param alertid
	 * @throws Exception
	 *************/
	public void  GetDeleteAlert(String schoolid,String branchid, String yearid,String alertid) throws Exception 
	{
		// Sends an alert id to the delete-alert operation. There is no return value, so the only
		// sign of a failed delete is m_deviceNotSynched.
		Log.d("KK", "Inside GetDeleteAlert method");
		HttpTransportSE androidHttpTransport = null;
		String AuthenticateData = "";
		XmlParser xmlAuthenticate = new XmlParser();

		try 
		{
			String URL = "http://webservice.example/mobile/attendance.asmx";
			String SOAP_ACTION = "http://tempuri.org/Mobile_GetDeleteAlertbyStaffid"; 
			String METHOD_NAME = "Mobile_GetDeleteAlertbyStaffid";		

			SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
			// assigning values to the parameters
			request.addProperty("schoolid",schoolid);
			request.addProperty("branchid", branchid);
			request.addProperty("yearid", yearid);
			request.addProperty("alertid", alertid);
	
			// Create Envelop
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			// CreateHttpTransport Request
			androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.debug = true;
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

			// Calling Web Service
			androidHttpTransport.call(SOAP_ACTION, envelope);
			AuthenticateData = androidHttpTransport.responseDump;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			m_config.m_deviceNotSynched = true;
		}
		finally
		{
			Log.i("getClass().getSimpleName()", "requestDump : "  + androidHttpTransport.requestDump);
			Log.i("getClass().getSimpleName()", "responseDump : "  + androidHttpTransport.responseDump);
		}
		if (!AuthenticateData.equals("null")) 
		{
			if(!AuthenticateData.contains("faultcode"))
		    	{
				xmlAuthenticate.parse(AuthenticateData);
		    	}
			else
			{
				m_config.m_deviceNotSynched = true;
			}
		}
		else
		{
			m_config.m_deviceNotSynched = true;
		}
	
	
	}
	/****
	 * 
	 * @param schoolid
	 * @param branchid
	 * @param yearid
	 * @param alertid
	 * @param comment
	 * @throws Exception
	 *****/
	public void  GetEditAlert(String schoolid,String branchid, String yearid,String alertid,String comment) throws Exception
	{
		// Sends new comment text for an alert id to the same operation as PostUpdateAlert, but
		// gives back no result; failures only set m_deviceNotSynched.
		Log.d("KK", "Inside GetEditAlert method");
		HttpTransportSE androidHttpTransport = null;
		String AuthenticateData = "";
		XmlParser xmlAuthenticate = new XmlParser();

		try 
		{
			String URL = "http://webservice.example/mobile/attendance.asmx";
			String SOAP_ACTION = "http://tempuri.org/Mobile_GetUpdateAlertbyStaffid"; 
			String METHOD_NAME = "Mobile_GetUpdateAlertbyStaffid";		

			SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
			// assigning values to the parameters
			request.addProperty("schoolid",schoolid);
			request.addProperty("branchid", branchid);
			request.addProperty("yearid", yearid);
			request.addProperty("alertid", alertid);
			request.addProperty("comment", comment);
	
			// Create Envelop
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			// CreateHttpTransport Request
			androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.debug = true;
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

			// Calling Web Service
			androidHttpTransport.call(SOAP_ACTION, envelope);
			AuthenticateData = androidHttpTransport.responseDump;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			m_config.m_deviceNotSynched = true;
		}
		finally
		{
			Log.i("getClass().getSimpleName()", "requestDump : "  + androidHttpTransport.requestDump);
			Log.i("getClass().getSimpleName()", "responseDump : "  + androidHttpTransport.responseDump);
		}
		if (!AuthenticateData.equals("null")) 
		{
			if(!AuthenticateData.contains("faultcode"))
		    	{
				xmlAuthenticate.parse(AuthenticateData);
		    	}
			else
			{
				m_config.m_deviceNotSynched = true;
			}
		}
		else
		{
			m_config.m_deviceNotSynched = true;
		}
	
	
	}
	/**
	 * Checks a username and password for a school and returns parser.m_teacherAuthResult, held in
	 * the local named student_Id. When the answer is the text null the initial empty string is
	 * returned, so an empty result can mean no usable answer.
	 */
	public String  AuthenticateTeacher(String schoolid ,String username,String password)throws Exception
	{
		String student_Id = "";
		String AuthenticateData = null;
		XmlParser xmlAuthenticate = new XmlParser();
		HttpTransportSE androidHttpTransport = null;
		try {
			String URL = "http://webservice.example/mobile/attendance.asmx";
			String SOAP_ACTION = "http://tempuri.org/AuthenticateTeacher";
			String METHOD_NAME = "AuthenticateTeacher";
			SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
			// assigning values to the parameters
			request.addProperty("schoolid",schoolid);
			request.addProperty("username", username);
			request.addProperty("password", password);
	
	
			// Create Envelop
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
	
			// CreateHttpTransport Request
			androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.debug = true;
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
	
			// Calling Web Service
			androidHttpTransport.call(SOAP_ACTION, envelope);
			AuthenticateData = androidHttpTransport.responseDump;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			// the request carries the password, so only the response is logged
			Log.i("getClass().getSimpleName()", "responseDump : "  + androidHttpTransport.responseDump);
		}
		if (!AuthenticateData.equals("null")) 
		{
			xmlAuthenticate.parse(AuthenticateData); 
			student_Id = xmlAuthenticate.m_teacherAuthResult;   
		}
		return student_Id;
	}/****
	 * 
	 * @param schoolid
	 * @param branchid
	 * @param yearid
	 * @param studentid
	 * @param currentDate
	 * @param lastDate
	 * @return
	 * @throws Exception
	 *****/
	public String StudentAttendanceReport(String schoolid,String branchid, String yearid,String studentid,String currentDate,String lastDate) throws Exception 
	{
		// Fetches one student's attendance for the currentDate and lastDate the caller gives and
		// returns the raw answer XML; parse runs but none of its fields are read here. An
		// exception sets the answer to null before the check below.
		HttpTransportSE androidHttpTransport = null;
		String AuthenticateData ;
		XmlParser xmlAuthenticate = new XmlParser();

		try 
		{
			String URL = "http://webservice.example/mobile/attendance.asmx";
			String SOAP_ACTION = "http://tempuri.org/mobile_GetStudentAttendanceReport"; 
			String METHOD_NAME = "mobile_GetStudentAttendanceReport";		

			SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
			// assigning values to the parameters
			request.addProperty("schoolid",schoolid);
			request.addProperty("branchid", branchid);
			request.addProperty("yearid", yearid);
			request.addProperty("studentid", studentid);
			request.addProperty("currentDate", currentDate);
			request.addProperty("lastDate", lastDate);
	
			// Create Envelop
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			// CreateHttpTransport Request
			androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.debug = true;
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

			// Calling Web Service
			androidHttpTransport.call(SOAP_ACTION, envelope);
			AuthenticateData = androidHttpTransport.responseDump;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			AuthenticateData = null;
		}
		finally
		{
			Log.i("getClass().getSimpleName()", "requestDump : "  + androidHttpTransport.requestDump);
			Log.i("getClass().getSimpleName()", "responseDump : "  + androidHttpTransport.responseDump);
		}
		 if (!AuthenticateData.equals("null")) 
			{
			 xmlAuthenticate.parse(AuthenticateData);
		
			}
	
		return AuthenticateData;
	
	
	}

/**
 * Calls the school web service over SOAP: registers devices for notifications,
 * reads and clears notification counts, and fetches staff and absentee data.
 */
	public String RegisterDeviceForNotification(String schoolid,String studentid,String deviceTokan, String devicetype) throws Exception{
		// Registers a device token and type for a school and student. Errors are printed and not
		// rethrown, and nothing read from the answer is returned.
		String response = "";
		HttpTransportSE ht = null;
		// Never reassigned below, so this method returns invalid on every path; the answer goes
		// only to XmlParser.
		String result = "invalid";
		SoapSerializationEnvelope envelope = null;
	
		XmlParser XMLParser = new XmlParser();
	try
	{
		String SOAP_ACTION = "http://tempuri.org/mobile_RegisterDeviceForNotification";
		String METHOD_NAME = "mobile_RegisterDeviceForNotification";
		String NAMESPACE = "http://tempuri.org/";
		String URL = "http://service.example/mobile/attendance.asmx";
			
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		
		request.addProperty("schoolid", schoolid);
		request.addProperty("studentid", studentid);
		request.addProperty("deviceTokan", deviceTokan);
		request.addProperty("devicetype", devicetype);
		
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);	
		ht = new HttpTransportSE(URL);
		ht.debug = true;
		ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		ht.call(SOAP_ACTION, envelope);		
		response = ht.responseDump;
		
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
	finally
	{
		Log.i("getClass().getSimpleName()", "requestDump : "+ht.requestDump);
		Log.i("getClass().getSimpleName()", "responseDump : "+ht.responseDump);
	}
	   
		if(!response.equals("null"))
		{		
			// The parse runs for its effect inside XmlParser; nothing it stores is read back here.
			XMLParser.parse(response);
		}
		return result;
	}

	/**
	 * Checks a staff member's status with a password through SoapHelper_JSON, which gives back the
	 * answer as JSON text. The ids in the request come from the preference-backed fields; of the
	 * parameters, only password is sent. Returns the Result of the last Templatelist element,
	 * invalid when that list is empty, or error when the text cannot be read as expected.
	 */
	public String GetStaffstatus(String schoolid, String staffid, String branchid,String yearid,String password) throws Exception {
		String Result = "invalid";

		SoapHelper_JSON JsonHelper = new SoapHelper_JSON();
		// LinkedHashMap keeps insertion order, so getSoapRequest receives the properties in the
		// order they are put below.
		LinkedHashMap<String, String> propertyMap = new LinkedHashMap<String, String>();

		propertyMap.put("schoolid", m_schoolId);
		propertyMap.put("staffid", m_staffId);
		propertyMap.put("branchid", m_branchId);
		propertyMap.put("yearid", m_yearId);
		propertyMap.put("password", password);


		JSONObject jsonobject = null;
		String response = JsonHelper.getSoapRequest("http://tempuri.org/",
				"Mobile_GetStaffstatusPass",
				"http://service.example/mobile/attendance.asmx",
				"http://tempuri.org/Mobile_GetStaffstatusPass",
				propertyMap);
		try {
			// The whole answer must be a JSON object holding a Templatelist array; anything else
			// throws and ends in the catch.
			jsonobject = new JSONObject(response);
			JSONArray logindetails = jsonobject.getJSONArray("Templatelist");
			// Each element overwrites Result and planId, so the last one wins; an empty array
			// leaves Result at invalid and planId unchanged.
			for (int i = 0; i < logindetails.length(); i++) {

				jsonobject = logindetails.getJSONObject(i);
				Result = jsonobject.getString("Result");
				// planId is an instance field, so the last plan id survives after this method
				// returns.
				planId= jsonobject.getString("PlanID");

			}

		} 
		catch (Exception e) {

			e.printStackTrace();
			// A missing key, a missing Templatelist or text that is not JSON all end here, and the
			// caller receives error.
			Result = "error";
		}
		return Result;
	}
	/**
	 * Sends school, staff, branch and year ids to the notification-count operation. The count goes
	 * only to XmlParser; the returned string stays invalid on every path.
	 */
	public String GetNotificationCount(String schoolid, String staffid, String branchid,String yearid) throws Exception{
		String response = "";
		HttpTransportSE ht = null;
		String result = "invalid";
		SoapSerializationEnvelope envelope = null;

		XmlParser XMLParser = new XmlParser();
		try
		{
			String SOAP_ACTION = "http://tempuri.org/Mobile_GetNotificationCountForStaff";
			String METHOD_NAME = "Mobile_GetNotificationCountForStaff";
			String NAMESPACE = "http://tempuri.org/";
			String URL = "http://service.example/mobile/attendance.asmx";

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

			request.addProperty("schoolid", schoolid);
			request.addProperty("staffid", staffid);
			request.addProperty("branchid", branchid);
			request.addProperty("yearid", yearid);
		

			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);	
			ht = new HttpTransportSE(URL);
			ht.debug = true;
			ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			ht.call(SOAP_ACTION, envelope);		
			response = ht.responseDump;

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			Log.i("getClass().getSimpleName()", "requestDump : "+ht.requestDump);
			Log.i("getClass().getSimpleName()", "responseDump : "+ht.responseDump);
		}

		if(!response.equals("null"))
		{		
			XMLParser.parse(response);
		}
		return result;
	}

	/**
	 * Clears the notification count of one module for a staff member; as with
	 * GetNotificationCount, the return value stays invalid and the answer is only parsed.
	 */
	public String ClearNotificationCount(String schoolid, String staffid, String branchid,String yearid,String moduleName) throws Exception{
		String response = "";
		HttpTransportSE ht = null;
		String result = "invalid";
		SoapSerializationEnvelope envelope = null;

		XmlParser XMLParser = new XmlParser();
		try
		{
			String SOAP_ACTION = "http://tempuri.org/Mobile_ClearNotificationCountForStaff";
			String METHOD_NAME = "Mobile_ClearNotificationCountForStaff";
			String NAMESPACE = "http://tempuri.org/";
			String URL = "http://service.example/mobile/attendance.asmx";

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

			request.addProperty("schoolid", schoolid);
			request.addProperty("staffid", staffid);
			request.addProperty("branchid", branchid);
			request.addProperty("yearid", yearid);			
			// moduleName selects which count is cleared; the string is passed through unchanged.
			request.addProperty("moduleName", moduleName);

			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);	
			ht = new HttpTransportSE(URL);
			ht.debug = true;
			ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			ht.call(SOAP_ACTION, envelope);		
			response = ht.responseDump;

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			Log.i("getClass().getSimpleName()", "requestDump : "+ht.requestDump);
			Log.i("getClass().getSimpleName()", "responseDump : "+ht.responseDump);
		}

		if(!response.equals("null"))
		{		
			XMLParser.parse(response);
		}
		return result;
	}
	
	/**
	 * Registers a staff device token and type, adding SplashScreen.SecureID as deviceUniqueId.
	 * That static field is read at call time, so it has to be set before this runs; the return
	 * value stays invalid on every path.
	 */
	public String RegisterStaffDeviceForNotification(String schoolid,String Staffid,String deviceTokan, String devicetype) throws Exception{
		String response = "";
		HttpTransportSE ht = null;
		String result = "invalid";
		SoapSerializationEnvelope envelope = null;
	
		XmlParser XMLParser = new XmlParser();
	try
	{
		String SOAP_ACTION = "http://tempuri.org/mobile_RegisterStaffDeviceForNotification";
		String METHOD_NAME = "mobile_RegisterStaffDeviceForNotification";
		String NAMESPACE = "http://tempuri.org/";
		String URL = "http://service.example/mobile/attendance.asmx";
			
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		
		request.addProperty("schoolid", schoolid);
		request.addProperty("Staffid", Staffid);
		request.addProperty("deviceTokan", deviceTokan);
		request.addProperty("devicetype", devicetype);
		request.addProperty("deviceUniqueId", SplashScreen.SecureID);
		
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);	
		ht = new HttpTransportSE(URL);
		ht.debug = true;
		ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		ht.call(SOAP_ACTION, envelope);		
		response = ht.responseDump;
		
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
	finally
	{
		Log.i("getClass().getSimpleName()", "requestDump : "+ht.requestDump);
		Log.i("getClass().getSimpleName()", "responseDump : "+ht.responseDump);
	}
	   
		if(!response.equals("null"))
		{		
			XMLParser.parse(response);
		}
		return result;
	}
	/**
	 * Fetches absentee forms for a staff member and returns the raw answer, including a fault
	 * body. Parsing needs both tests to pass in one condition, so a fault is never parsed and no
	 * Toast or flag reports it.
	 */
	public String GetStudentAbsenteeForm(String schoolid,String branchid,String yearid,String staffid) throws Exception {
		
		Log.d("KK","Inside GetStudentAbsenteeForm method");
		// Starts as the text NULL; an exception leaves this value for the checks and the return
		// below.
		String response = "NULL";
		HttpTransportSE ht = null;

		
		XmlParser XMLParser = new XmlParser();
		try
		{
			String SOAP_ACTION = "http://tempuri.org/Mobile_GetStudentAbsenteeForm";
			String METHOD_NAME = "Mobile_GetStudentAbsenteeForm";
			String NAMESPACE = "http://tempuri.org/";
			String URL = "http://service.example/mobile/attendance.asmx";

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

			request.addProperty("schoolid", schoolid);
			request.addProperty("branchid", branchid);
			request.addProperty("yearid", yearid);
			request.addProperty("staffid", staffid);


			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);	
			ht = new HttpTransportSE(URL);
			ht.debug = true;
			ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			ht.call(SOAP_ACTION, envelope);		
			response = ht.responseDump;

		}
		catch(Exception e)
		{
				e.printStackTrace();
		}
		finally
		{
			Log.i("getClass().getSimpleName()", "requestDump : "+ht.requestDump);
			Log.i("getClass().getSimpleName()", "responseDump : "+ht.responseDump);
		}
		if(!response.equals("null") && !response.contains("faultcode"))
		 {		
			XMLParser.parse(response);
		 }	
		// The caller gets the answer text on every outcome, so checking for faultcode is the
		// caller's job.
		return response;	
	}

}
