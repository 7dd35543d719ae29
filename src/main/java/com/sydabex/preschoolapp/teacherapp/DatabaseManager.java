/*
 * Keeps a local SQLite database that ships as an app asset and is copied into the app's databases
 * directory on first use, then serves as the store for students, staff, attendance, diary entries,
 * alerts, comments, schools and the TABLE_STUDENTINBUS status table. Most methods open m_database
 * themselves with openWritableDataBase, run one query or write, and close it again, so the shared
 * handle is valid only between those calls; getData, populateStudents, populateStaff and the
 * perform* methods instead expect the caller to have opened it. Read methods copy cursor rows into
 * lists, either fresh flat lists returned to the caller or instance fields that are cleared,
 * refilled and returned by reference. initializeDatabase has to run before any open method,
 * because those open the copied file directly at DB_PATH + DB_NAME.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseManager extends SQLiteOpenHelper
{
	/**
	 * Table and column names for TABLE_STUDENTINBUS, used by insertStudentData and the
	 * getStudentName and getTotal* methods; STUDENT_STATUS is "0" when a row is inserted and
	 * becomes "1" once getStudentName has matched that student id.
	 */
	public static final String TABLE_STUDENTINBUS = "table_studentinbus";
	private static final String STUDENT_ID = "student_id";
	private static final String STUDENT_NAME = "student_name";
	private static final String STUDENT_STATUS = "status";
	/**
	 * Holds the instance getInstance hands out; the constructor is public as well, so other code
	 * can still build separate instances, and each construction rewrites the static m_context and
	 * DB_PATH.
	 */
	public static DatabaseManager m_instance = null;
	/**
	 * Directory of the working copy, set by the constructor; DB_PATH + DB_NAME is the full path
	 * used by checkDataBase, copyDataBase and both open methods.
	 */
	private static String DB_PATH;
	private static String DB_NAME = "KidKonnectDB.sqlite";
	/**
	 * Static, so the context stored by the most recent construction is the one copyDataBase uses
	 * to read the bundled asset.
	 */
	private static Context m_context;
	/**
	 * The single handle shared by nearly every method: openWritableDataBase replaces it and
	 * close() closes it, so any method that relies on it being open must run between those two
	 * calls.
	 */
	private SQLiteDatabase m_database;
	/**
	 * Static copy of the notificationCount column, refilled by populateNotification in step with
	 * ModuleNotificationCount, so it can be read without a DatabaseManager reference.
	 */
	public static ArrayList<String> NotificationCount = new ArrayList<String>();
	/**
	 * Status codes written by PutAttendanceToDatabase; getPresentStudentsNameList filters on the
	 * literal '000', which matches ABSENT.
	 */
	public final String PRESENT = "100";
	public final String ABSENT = "000";
	/**
	 * Last cursor returned by either getData overload; each call overwrites it, so callers keep
	 * their own local reference before calling getData again.
	 */
	Cursor c;
	/**
	 * Cache lists filled by the query methods below: each method clears its lists first, fills
	 * name and id lists in step so the same index refers to the same row, and returns one of these
	 * instances itself, so a later call changes a list a caller may still hold.
	 */
	ArrayList<String> SchoolNameList = new ArrayList<String>();
	ArrayList<String> SchoolIdList = new ArrayList<String>();
	ArrayList<String> SchoolBranchNameList = new ArrayList<String>();
	ArrayList<String> SchoolBranchIdList = new ArrayList<String>();
	ArrayList<Student_Information> mStudentInformation = new ArrayList<Student_Information>();
	ArrayList<Student> m_studentObjectList = new ArrayList<Student>();
	ArrayList<Staff> m_staffObjectList = new ArrayList<Staff>();
	ArrayList<AbsenteeForm> m_absenteeFormList = new ArrayList<AbsenteeForm>();
	ArrayList<AlertInfo> m_alertInfo = new ArrayList<AlertInfo>();
	ArrayList<String> ModuleName = new ArrayList<String>();
	ArrayList<String> ModuleNotificationCount = new ArrayList<String>();
	ArrayList<ClassMasterObject> m_classMasterList = new ArrayList<ClassMasterObject>();
	ArrayList<String> m_alertsList = new ArrayList<String>();
	ArrayList<String> m_alertsListId = new ArrayList<String>();
	ArrayList<String> StudentNameList = new ArrayList<String>();
	ArrayList<String> StudentIdList = new ArrayList<String>();
	ArrayList<String> CommentList = new ArrayList<String>();
	ArrayList<String> CommentIdList = new ArrayList<String>();
	ArrayList<String> studentPic = new ArrayList<String>();
	ArrayList<String> studentClassID = new ArrayList<String>();
	ArrayList<String> studentDivisionID = new ArrayList<String>();
	ArrayList<String> studentClass = new ArrayList<String>();
	ArrayList<String> studentDivision = new ArrayList<String>();
	ArrayList<String> dd_studentClassID = new ArrayList<String>();
	ArrayList<String> dd_studentDivisionID = new ArrayList<String>();
	ArrayList<String> dd_studentClass = new ArrayList<String>();
	ArrayList<String> dd_studentDivision = new ArrayList<String>();
	ArrayList<String> DiaryList = new ArrayList<String>();
	ArrayList<String> DiaryIdList = new ArrayList<String>();
	ArrayList<String> DiaryDateTime = new ArrayList<String>();

	// ---use this static method to make this(DatabaseManager class) singleton class
	public static synchronized DatabaseManager getInstance( Context context )
	{
		// Lazily creates the one shared instance; because the method is synchronized, two threads
		// calling it at once cannot both construct one. Only the first call's context is kept:
		// later calls return the existing instance and ignore their argument.
		if(m_instance == null)
		{
			m_instance = new DatabaseManager(context);
		}
		return m_instance;
	}

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to access to the application assets and resources.
	 * 
	 * @param context
	 */
	public DatabaseManager( Context context )
	{
		// Version 1 is passed to the helper and onCreate and onUpgrade are empty, so the schema
		// comes only from the bundled asset file and never from code here.
		super(context, DB_NAME, null, 1);
		m_context = context;
		// Builds the app's private databases directory from the data directory and the package
		// name; copyDataBase writes the asset there and the open methods read it from there,
		// without going through the helper's getWritableDatabase for later work.
		DB_PATH = Environment.getDataDirectory() + "/data/" + context.getPackageName() + "/databases/";
	}

	/**
	 * Ensures a working copy exists: if checkDataBase can open the file nothing is touched, so
	 * data written on earlier runs survives; otherwise the asset is copied over the file. Call it
	 * once before any open method.
	 */
	public void createDataBase()
	{
		Log.d("KKError", "Create DB Entered");
		boolean dbExist = checkDataBase();
		if(dbExist)
		{
			// do nothing - database already exist
			Log.d("KKError", "DB Does exist");
		}
		else
		{
			Log.d("KKError", "DB Does not exist");
			// By calling this method and empty database will be created into the default system path
			// of your application so we are gonna be able to overwrite that database with our database.
			this.getReadableDatabase();

			// The getReadableDatabase call just above makes the helper create an empty DB_NAME
			// file and its databases directory, so the FileOutputStream in copyDataBase has a
			// place to write.
			try
			{
				Log.d("KKError", "DB Copied");
				copyDataBase();
			}
			catch(IOException e)
			{
				// An IOException, such as a missing asset or a failed write, is rethrown as an
				// unchecked Error, which callers are not forced to catch and which normally ends
				// the app.
				throw new Error("Error copying database");
			}
		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase()
	{
		// Decides existence by trying to open the file read-only rather than by checking the file
		// system, so a file that exists but cannot be opened as SQLite also counts as missing and
		// gets replaced by the copy.
		Log.d("KKError", "Check DB Entry");
		SQLiteDatabase checkDB = null;

		try
		{
			String myPath = DB_PATH + DB_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
		}
		catch(SQLiteException e)
		{
			// database doesn't exist yet.
		}

		// The probe handle is closed at once; only whether it could be obtained matters for the
		// result.
		if(checkDB != null)
		{
			checkDB.close();
		}
		Log.d("KKError", "Check DB complete");
		return checkDB == null ? false : true;
	}

	/**
	 * Copies your database from your local assets-folder to the just created empty database in the system folder, from where it can be accessed and handled.
	 * This is done by transferring byte stream.
	 * */
	private void copyDataBase() throws IOException
	{
		// Streams the asset named DB_NAME over the file at DB_PATH + DB_NAME, replacing the empty
		// database that getReadableDatabase created just before.
		Log.d("KKError", "Copy DB Entered");
		// Open your local db as the input stream
		InputStream myInput = m_context.getAssets().open(DB_NAME);
		Log.d("KKError", "InputStream Cleared");

		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;
		Log.d("KKError", "Copy DB file " + outFileName);

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the inputfile to the output file
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at the end of the asset, which ends the loop; only the bytes actually
		// read are written, so a final partial chunk, for example 300 bytes in the 1024-byte
		// buffer, is copied exactly.
		while((length = myInput.read(buffer)) > 0)
		{
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
		Log.d("KKError", "Copy DB complete");
	}

	/**
	 * This method is used when getting data from database or for fetch operation
	 * @param query
	 * @return {@link Cursor} over the result of the query
	 */
	public Cursor getData( String query )
	{
		// Runs raw SQL with no bind arguments on m_database, which must already be open; getCount
		// forces the query to execute so the logged counts are real. SQL errors arrive as
		// SQLiteException, which is not caught here and reaches the caller.
		try
		{
			c = m_database.rawQuery(query, null);
			Log.d("KK DbMgr", query);
			int numRecords = c.getCount();
			int numColumns = c.getColumnCount();
			Log.d("numRecords:", Integer.toString(numRecords));
			Log.d("numColumns:", Integer.toString(numColumns));
		}
		catch(CursorIndexOutOfBoundsException ex)
		{
			ex.printStackTrace();
		}
		// The caller owns the returned cursor and has to close it before the database is closed.
		return c;
	}

	/**
	 * Same as getData(String) but binds selectionArgs to the ? placeholders in order, so values
	 * such as ids are passed as arguments instead of being pasted into the SQL text.
	 */
	private Cursor getData( String query, String[] selectionArgs )
	{
		try
		{
			c = m_database.rawQuery(query, selectionArgs);
			Log.d("KK DbMgr", query);
			int numRecords = c.getCount();
			int numColumns = c.getColumnCount();
			Log.d("numRecords:", Integer.toString(numRecords));
			Log.d("numColumns:", Integer.toString(numColumns));
		}
		catch(CursorIndexOutOfBoundsException ex)
		{
			ex.printStackTrace();
		}
		return c;
	}

	/**
	 * This method is used to check whether record exists in Diary Table or not.
	 * @param classId
	 * @param divId
	 * @return true/false depending record exists or not
	 */
	public boolean isStudentsDataExist( String classId, String divId )
	{
		// Select All Query
		String query = "select * from DiaryTable where classid= ? and divisionid = ? ";
		// Opens and closes the database itself, so it must not run while another method relies on
		// m_database staying open. Any exception, including a missing DiaryTable, is printed and
		// reported as false.
		try
		{
			openWritableDataBase();
			Cursor c = m_database.rawQuery(query, new String[] { String.valueOf(classId), String.valueOf(divId) });
			// One or more DiaryTable rows for that classid and divisionid is enough to return
			// true.
			boolean exists = c.getCount() != 0;
			c.close();
			close();
			if(exists)
			{
				return true;
			}
		}
		catch(Exception ee)
		{
			ee.printStackTrace();
		}
		return false;
	}

	/**
	 * This method is used for delete operation
	 * @param tableName
	 * @param where
	 * @param argsName 
	 */
	public void performDeleteOperation( String tableName, String where, String[] argsName )
	{
		// Needs m_database open beforehand. SQLiteDatabase.delete treats a null where clause as
		// deleting every row; the returned count is only logged, and failures are printed and
		// swallowed, so callers cannot tell success from failure.
		try
		{
			int affectedRows = m_database.delete(tableName, where, argsName);
			Log.d("KK_performDatabaseOperation", "");
			Log.d("KK_performDatabaseOperation", "" + affectedRows + " records deleted");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void populateNotification()
	{
		// Rebuilds three parallel lists from NotificationCount rows: ModuleName.get(i) is a module
		// and both count lists hold that module's count at the same index i.
		openWritableDataBase();
		ModuleName.clear();
		ModuleNotificationCount.clear();
		NotificationCount.clear();
		Cursor NCCursor = getData("select * from NotificationCount");
		Log.d("NotificationCount = ", "" + NCCursor.getCount());

		if(NCCursor.getCount() != 0)
			NCCursor.moveToFirst();

		// Loop pattern used throughout this class: the cursor is first placed on row 0, the loop
		// runs getCount times, and moveToNext is skipped on the last row so the cursor never moves
		// past the end; with zero rows the body never runs.
		for(int i = 0;i < NCCursor.getCount();i++)
		{
			ModuleName.add(NCCursor.getString(NCCursor.getColumnIndex("modulename")));
			ModuleNotificationCount.add(NCCursor.getString(NCCursor.getColumnIndex("notificationCount")));
			NotificationCount.add(NCCursor.getString(NCCursor.getColumnIndex("notificationCount")));
			// On the last row the database handle is closed along with the cursor, so this method
			// leaves m_database closed.
			if(NCCursor.isLast())
			{
				m_database.close();
				NCCursor.close();
			}
			else
			{
				NCCursor.moveToNext();
				Log.e("Database", "" + ModuleNotificationCount.size());
			}
		}
		NCCursor.close();
	}

	/**
	 * This method is used for update operation
	 * @param tablename
	 * @param values
	 * @param where
	 * @param argsName
	 */
	public void performUpdateOperation( String tablename, ContentValues values, String where, String[] argsName )
	{
		// Like performDeleteOperation it needs m_database open, logs the number of rows changed,
		// and prints any exception instead of throwing.
		try
		{
			int affectedRows = m_database.update(tablename, values, where, argsName);
			Log.d("KK_performDatabaseOperation", "" + affectedRows + " records updated");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * This method is used to authenticate staff in offline mode
	 * @param username
	 * @param password
	 * @return array list containing staff id and name if staff exists else "invalid"
	 */
	public ArrayList<String> offlineTeacherAuthentication( String username, String password )
	{
		// Looks up the StaffTable row matching both username and password through bound arguments.
		// The result is either two entries, the staff id then first and last name joined by a
		// space, or the single entry "invalid"; if several rows match, only the first is used.
		ArrayList<String> staffIdNameList = new ArrayList<String>();
		openWritableDataBase();
		Log.d("Database Manager", "Inside offlineTeacherAuthentication");
		// In SQLite, || yields NULL when either operand is NULL, so staffname comes back null for
		// a row with a missing first or last name.
		String query = "select staffid,firstname||' '||lastname as staffname from StaffTable where username=? and password=?;";
		Cursor cursor = m_database.rawQuery(query, new String[] { String.valueOf(username), String.valueOf(password) });
		staffIdNameList.clear();
		if(cursor.getCount() != 0)
		{
			cursor.moveToFirst();
			staffIdNameList.add(cursor.getString(cursor.getColumnIndex("staffid")));
			staffIdNameList.add(cursor.getString(cursor.getColumnIndex("staffname")));
			cursor.close();
		}
		else
		{
			staffIdNameList.add("invalid");
			cursor.close();
		}
		close();
		return staffIdNameList;
	}

	/* Copies the bundled database from the assets if it is not present yet */
	public void initializeDatabase()
	{
		this.createDataBase();
	}

	/**
	 * This method will open actual db file 
	 * @throws SQLException
	 */
	public void openWritableDataBase() throws SQLException
	{
		// Opens DB_PATH + DB_NAME read-write directly and stores the handle in m_database,
		// replacing whatever handle was there; the file must already exist, so initializeDatabase
		// has to run first or openDatabase throws.
		String myPath = DB_PATH + DB_NAME;
		m_database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
	}

	/**
	 * This method will open actual db file in read-write mode
	 * @throws SQLException
	 */
	public void openDataBase() throws SQLException
	{
		// Identical to openWritableDataBase: same file, same read-write mode, same replacement of
		// m_database.
		String myPath = DB_PATH + DB_NAME;
		m_database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
	}

	/**
	 * This method will close connection with db file
	 */
	@Override
	public synchronized void close()
	{
		// Closes the handle opened by the open methods, then lets SQLiteOpenHelper close any
		// database it opened itself, such as the one from getReadableDatabase in createDataBase.
		if(m_database != null)
		{
			m_database.close();
		}
		super.close();
	}

	/**
	 * Left empty because tables and data come from the copied asset file rather than being created
	 * in code.
	 */
	@Override
	public void onCreate( SQLiteDatabase db )
	{

	}

	/**
	 * Empty, and the helper is always given version 1, so no upgrade step runs.
	 */
	@Override
	public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
	{
	}

	/**
	 * Inserts one row per map in ObjectsArray, each key a column name and each value that column's
	 * value, so map keys must match the table's columns. SQLiteDatabase.insert reports a rejected
	 * row by returning -1 rather than throwing, so one bad map does not stop the rest. Values are
	 * logged only for StaffTable.
	 */
	public void updateDatabase( String tableName, XmlObjectContainer xmlObject )
	{
		openWritableDataBase();
		for(int i = 0;i < xmlObject.ObjectsArray.size();i++)
		{
			LinkedHashMap<String, String> hashMap = xmlObject.ObjectsArray.get(i);
			ContentValues val = new ContentValues();
			Iterator<Map.Entry<String, String>> itrator = hashMap.entrySet().iterator();
			while(itrator.hasNext())
			{
				Map.Entry<String, String> mapEntry = itrator.next();
				String key = mapEntry.getKey();
				String value = mapEntry.getValue();
				val.put(key, value);
				// staff passwords are not written to the log
				if(tableName.equalsIgnoreCase("StaffTable") && !key.equalsIgnoreCase("password"))
					Log.d(key, value);
			}

			m_database.insert(tableName, null, val);
		}
		// Closes m_database directly rather than through close(), so the helper's own connections
		// are left as they were.
		m_database.close();
	}

	/**
	 * This method will delete all the records in perticular table
	 * @param tableName
	 */
	public void deleteDataFromTable( String tableName )
	{
		// A null where clause removes every row of tableName while the table and its schema
		// remain.
		openWritableDataBase();
		m_database.delete(tableName, null, null);
		Log.d("deleteDataFromTable- ", tableName);
		m_database.close();
	}

	// -------------------Database Interaction Required During Login -------------------
	public void PopulateDatabase()
	{
		// Login-time load: the database is opened once for populateStudents and populateStaff,
		// which read through getData and do not open it themselves, and closed before
		// populateDiary and populateAlerts, which each open and close their own handle.
		Log.d("DatabaseManager", "Entered in PopulateDatabase");
		openWritableDataBase();
		m_studentObjectList.clear();
		m_staffObjectList.clear();
		populateStudents();
		populateStaff();
		close();
		// populateDiary and populateAlerts both clear and refill m_alertsList and m_alertsListId,
		// so after this sequence those lists hold the alert categories written by populateAlerts.
		populateDiary();
		populateAlerts();
		close();
	}

	/**
	 * This method will update student information in student_information structure objects.
	 */
	public void getStudentInformation()
	{
		// Fills mStudentInformation with one Student_Information per StudentInformation row,
		// copying each column by name; getColumnIndex returns -1 for a missing column and reading
		// index -1 throws, so the table needs every column read here.
		mStudentInformation.clear();
		openWritableDataBase();
		mStudentInformation.clear();

		String query = "select * from StudentInformation";
		Cursor Studentcursor = getData(query);
		if(Studentcursor.getCount() != 0)
			Studentcursor.moveToFirst();

		for(int i = 0;i < Studentcursor.getCount();i++)
		{
			Student_Information localStudent = new Student_Information();

			localStudent.admissiondate = Studentcursor.getString(Studentcursor.getColumnIndex("admissiondate"));
			localStudent.birthdate = Studentcursor.getString(Studentcursor.getColumnIndex("birthdate"));
			localStudent.classid = Studentcursor.getString(Studentcursor.getColumnIndex("classid"));
			localStudent.classname = Studentcursor.getString(Studentcursor.getColumnIndex("classname"));
			localStudent.currentaddress = Studentcursor.getString(Studentcursor.getColumnIndex("currentaddress"));
			localStudent.divisionid = Studentcursor.getString(Studentcursor.getColumnIndex("divisionid"));
			localStudent.divisionname = Studentcursor.getString(Studentcursor.getColumnIndex("divisionname"));
			localStudent.emailid = Studentcursor.getString(Studentcursor.getColumnIndex("emailid"));
			localStudent.firstname = Studentcursor.getString(Studentcursor.getColumnIndex("firstname"));
			localStudent.lastname = Studentcursor.getString(Studentcursor.getColumnIndex("lastname"));
			localStudent.middlename = Studentcursor.getString(Studentcursor.getColumnIndex("middlename"));
			localStudent.phoneno = Studentcursor.getString(Studentcursor.getColumnIndex("phoneno"));
			localStudent.photoname = Studentcursor.getString(Studentcursor.getColumnIndex("photoname"));
			localStudent.primarymobile = Studentcursor.getString(Studentcursor.getColumnIndex("primarymobile"));
			localStudent.Sex = Studentcursor.getString(Studentcursor.getColumnIndex("Sex"));

			mStudentInformation.add(localStudent);

			if(Studentcursor.isLast())
			{
			}
			else
			{
				Studentcursor.moveToNext();
			}
		}
		Studentcursor.close();
		close();
	}

	/**
	 * Expects m_database to be open already, as PopulateDatabase arranges, and appends to
	 * m_studentObjectList without clearing it, so a second call without clearing the list first
	 * adds every student again.
	 */
	public void populateStudents()
	{
		Cursor cursor = getData("select * from StudentTable;");
		if(cursor.getCount() != 0)
			cursor.moveToFirst();

		for(int i = 0;i < cursor.getCount();i++)
		{
			Student student = new Student();
			student.studentid = cursor.getString(cursor.getColumnIndex("studentid"));
			student.rollno = cursor.getString(cursor.getColumnIndex("rollno"));
			student.firstname = cursor.getString(cursor.getColumnIndex("firstname"));
			student.middlename = cursor.getString(cursor.getColumnIndex("middlename"));
			student.lastname = cursor.getString(cursor.getColumnIndex("lastname"));
			student.birthdate = cursor.getString(cursor.getColumnIndex("birthdate"));
			student.gender = cursor.getString(cursor.getColumnIndex("gender"));
			student.primarymobile = cursor.getString(cursor.getColumnIndex("primarymobile"));
			student.divisionid = cursor.getString(cursor.getColumnIndex("divisionid"));
			student.classid = cursor.getString(cursor.getColumnIndex("classid"));
			student.photoname = cursor.getString(cursor.getColumnIndex("photoname"));
			student.nfcid = cursor.getString(cursor.getColumnIndex("nfcid"));
			m_studentObjectList.add(student);
			if(cursor.isLast())
			{
			}
			else
			{
				cursor.moveToNext();
			}
		}
		cursor.close();
		Log.d("DatabaseManager", "Students populated");
	}

	/**
	 * Same contract as populateStudents for StaffTable: database open beforehand,
	 * m_staffObjectList appended to rather than cleared. The role field comes from a column named
	 * Role.
	 */
	private void populateStaff()
	{
		Cursor cursor = getData("select * from StaffTable;");
		if(cursor.getCount() != 0)
			cursor.moveToFirst();
		for(int i = 0;i < cursor.getCount();i++)
		{
			Staff staff = new Staff();
			staff.staffid = cursor.getString(cursor.getColumnIndex("staffid"));
			staff.firstname = cursor.getString(cursor.getColumnIndex("firstname"));
			staff.middlename = cursor.getString(cursor.getColumnIndex("middlename"));
			staff.lastname = cursor.getString(cursor.getColumnIndex("lastname"));
			staff.mobile = cursor.getString(cursor.getColumnIndex("mobile"));
			staff.role = cursor.getString(cursor.getColumnIndex("Role"));
			staff.photoname = cursor.getString(cursor.getColumnIndex("photoname"));
			staff.nfcid = cursor.getString(cursor.getColumnIndex("nfcid"));
			m_staffObjectList.add(staff);
			if(cursor.isLast())
			{
			}
			else
			{
				cursor.moveToNext();
			}
		}
		cursor.close();
		Log.d("DatabaseManager", "Staff populated");
	}

	/**
	 * Opens its own handle and rebuilds m_absenteeFormList from StudentAbsenteeForms, one
	 * AbsenteeForm per row with each listed column copied by name.
	 */
	public void populateAbsenteeForm()
	{
		openWritableDataBase();
		m_absenteeFormList.clear();
		Cursor cursor = getData("select * from StudentAbsenteeForms;");
		if(cursor.getCount() != 0)
			cursor.moveToFirst();
		for(int i = 0;i < cursor.getCount();i++)
		{
			AbsenteeForm absenteeForm = new AbsenteeForm();
			absenteeForm.absenteeid = cursor.getString(cursor.getColumnIndex("absenteeid"));
			absenteeForm.studentid = cursor.getString(cursor.getColumnIndex("studentid"));
			absenteeForm.parentname = cursor.getString(cursor.getColumnIndex("parentname"));
			absenteeForm.reason = cursor.getString(cursor.getColumnIndex("reason"));
			absenteeForm.AddedOn = cursor.getString(cursor.getColumnIndex("AddedOn"));
			absenteeForm.replyby = cursor.getString(cursor.getColumnIndex("replyby"));
			absenteeForm.repliedcomment = cursor.getString(cursor.getColumnIndex("repliedcomment"));
			absenteeForm.StudentName = cursor.getString(cursor.getColumnIndex("StudentName"));
			absenteeForm.classname = cursor.getString(cursor.getColumnIndex("classname"));
			absenteeForm.divisionname = cursor.getString(cursor.getColumnIndex("divisionname"));
			m_absenteeFormList.add(absenteeForm);
			if(cursor.isLast())
			{

			}
			else
			{
				cursor.moveToNext();
			}
		}
		cursor.close();
		close();
		Log.d("DatabaseManager", "Staff populated");
	}
	private void populateClass()
	{
		Cursor cursor = getData("select * from StaffTable;");
		if(cursor.getCount() != 0)
			cursor.moveToFirst();
		for(int i = 0;i < cursor.getCount();i++)
		{
			Staff staff = new Staff();
			staff.staffid = cursor.getString(cursor.getColumnIndex("staffid"));
			staff.firstname = cursor.getString(cursor.getColumnIndex("firstname"));
			staff.middlename = cursor.getString(cursor.getColumnIndex("middlename"));
			staff.lastname = cursor.getString(cursor.getColumnIndex("lastname"));
			staff.mobile = cursor.getString(cursor.getColumnIndex("mobile"));
			staff.role = cursor.getString(cursor.getColumnIndex("Role"));
			staff.photoname = cursor.getString(cursor.getColumnIndex("photoname"));
			staff.nfcid = cursor.getString(cursor.getColumnIndex("nfcid"));
			m_staffObjectList.add(staff);
			if(cursor.isLast())
			{
			}
			else
			{
				cursor.moveToNext();
			}
		}
		cursor.close();
		Log.d("DatabaseManager", "Staff populated");
	}

	/**
	 * Rebuilds m_alertInfo from AlertbyStaffid, one AlertInfo per row with alert id, comment,
	 * date, category, class and division copied by name.
	 */
	public void populateAlertsByStaffId()
	{
		openWritableDataBase();
		m_alertInfo.clear();
		Cursor cursor = getData("select * from AlertbyStaffid;");
		if(cursor.getCount() != 0)
			cursor.moveToFirst();
		for(int i = 0;i < cursor.getCount();i++)
		{
			AlertInfo malert = new AlertInfo();
			// Alert
			malert.alertid = cursor.getString(cursor.getColumnIndex("alertid"));
			malert.comment = cursor.getString(cursor.getColumnIndex("comment"));
			malert.AddedOn1 = cursor.getString(cursor.getColumnIndex("AddedOn1"));
			malert.categoryname = cursor.getString(cursor.getColumnIndex("categoryname"));
			malert.classname = cursor.getString(cursor.getColumnIndex("classname"));
			malert.divisionname = cursor.getString(cursor.getColumnIndex("divisionname"));
			Log.d("alertid = ", cursor.getString(cursor.getColumnIndex("alertid")));
			m_alertInfo.add(malert);

			if(cursor.isLast())
			{

			}
			else
			{
				cursor.moveToNext();
			}
		}
		cursor.close();
		Log.d("DatabaseManager", "Staff populated");
	}

	/**
	 * Builds the diary category spinner lists from DiaryCategoryTable, skipping any category named
	 * Homework in any letter case and taking ids from the CatID column.
	 */
	public void populateDiary()
	{
		openWritableDataBase();
		Cursor cursor = getData("select * from DiaryCategoryTable;");
		m_alertsList.clear(); // Clear The Spinner List Before Adding To Avoid Duplication
		m_alertsListId.clear();// Clear The Spinner List for ids Before Adding To Avoid Duplication
		if(cursor.getCount() != 0)
			cursor.moveToFirst();
		for(int i = 0;i < cursor.getCount();i++)
		{
			// getString returns null for a NULL value and calling equalsIgnoreCase on null throws,
			// so every row needs a categoryname.
			if(cursor.getString(cursor.getColumnIndex("categoryname")).equalsIgnoreCase("Homework"))
			{

			}
			else
			{
				m_alertsList.add(cursor.getString(cursor.getColumnIndex("categoryname")));
				m_alertsListId.add(cursor.getString(cursor.getColumnIndex("CatID")));
			}
			if(cursor.isLast())
			{

			}
			else
			{
				cursor.moveToNext();
			}
		}
		cursor.close();
		// The prompt entry is put in front after the loop with an empty id, so index 0 is never a
		// real category and both lists stay aligned. Example: rows (A, 1), (Homework, 2), (B, 3)
		// give names [Select Category, A, B] and ids ["", 1, 3].
		m_alertsList.add(0, "Select Category");
		m_alertsListId.add(0, "");
		Log.d("DatabaseManager", "Dairy populated");
		close();
	}

	/**
	 * Same shape as populateDiary but over AlertCategoryTable sorted by categoryname, ids taken
	 * from categoryid, and written into the same m_alertsList and m_alertsListId fields, so
	 * whichever of the two ran last decides their contents.
	 */
	public void populateAlerts()
	{
		openWritableDataBase();
		Cursor cursor = getData("select * from AlertCategoryTable ORDER BY categoryname ASC;");
		m_alertsList.clear(); // Clear The Spinner List Before Adding To Avoid Duplication
		m_alertsListId.clear();// Clear The Spinner List for ids Before Adding To Avoid Duplication
		if(cursor.getCount() != 0)
			cursor.moveToFirst();
		for(int i = 0;i < cursor.getCount();i++)
		{
			if(cursor.getString(cursor.getColumnIndex("categoryname")).equalsIgnoreCase("Homework"))
			{

			}
			else
			{
				m_alertsList.add(cursor.getString(cursor.getColumnIndex("categoryname")));
				m_alertsListId.add(cursor.getString(cursor.getColumnIndex("categoryid")));
			}
			if(cursor.isLast())
			{

			}
			else
			{
				cursor.moveToNext();
			}
		}
		cursor.close();
		m_alertsList.add(0, "Select Category");
		m_alertsListId.add(0, "");
		Log.d("DatabaseManager", "Alerts populated");
		close();
	}

	/**
	 * Returns a flat list of four values per AttendanceReport row: present days, absent days,
	 * working days and average. Row k fills indexes 4k to 4k+3, so two rows give eight entries
	 * with the second row's average at index 7; no rows give an empty list.
	 */
	public ArrayList<String> populateAttendance()
	{
		openWritableDataBase();
		ArrayList<String> attendanceReport = new ArrayList<String>();
		Cursor cursor = getData("select * from AttendanceReport;");
		if(cursor.getCount() != 0)
			cursor.moveToFirst();
		for(int i = 0;i < cursor.getCount();i++)
		{
			attendanceReport.add(cursor.getString(cursor.getColumnIndex("TotalDaysPresent")));
			attendanceReport.add(cursor.getString(cursor.getColumnIndex("TotalDaysAbsent")));
			attendanceReport.add(cursor.getString(cursor.getColumnIndex("TotalWorkingDays")));
			attendanceReport.add(cursor.getString(cursor.getColumnIndex("Average")));
			if(cursor.isLast())
			{
			}
			else
			{
				cursor.moveToNext();
			}
		}
		cursor.close();
		Log.d("DatabaseManager", "Attendance Report populated");
		close();
		return attendanceReport;
	}

	/**
	 * Flat list of six values per CommentCategoryTable row, in the order commentid, comment,
	 * studentName, classname, divisionname, addedon; row k starts at index 6k.
	 */
	public ArrayList<String> populateCommentDetails()
	{
		openWritableDataBase();
		ArrayList<String> commentDetails = new ArrayList<String>();
		Cursor cursor = getData("select * from CommentCategoryTable;");
		if(cursor.getCount() != 0)
			cursor.moveToFirst();
		for(int i = 0;i < cursor.getCount();i++)
		{
			commentDetails.add(cursor.getString(cursor.getColumnIndex("commentid")));
			commentDetails.add(cursor.getString(cursor.getColumnIndex("comment")));
			commentDetails.add(cursor.getString(cursor.getColumnIndex("studentName")));
			commentDetails.add(cursor.getString(cursor.getColumnIndex("classname")));
			commentDetails.add(cursor.getString(cursor.getColumnIndex("divisionname")));
			commentDetails.add(cursor.getString(cursor.getColumnIndex("addedon")));
			if(cursor.isLast())
			{
			}
			else
			{
				cursor.moveToNext();
			}
		}
		cursor.close();
		Log.d("DatabaseManager", "Comment Details populated");
		close();
		return commentDetails;
	}

	/**
	 * Same six-value layout restricted to rows whose commentid equals the argument, which is bound
	 * as a parameter; an unknown id gives an empty list.
	 */
	public ArrayList<String> populateCommentDetails( String commentid )
	{
		openWritableDataBase();
		ArrayList<String> commentDetails = new ArrayList<String>();
		Cursor cursor = getData("select * from CommentCategoryTable where commentid=?;", new String[] { String.valueOf(commentid) });
		if(cursor.getCount() != 0)
			cursor.moveToFirst();
		for(int i = 0;i < cursor.getCount();i++)
		{
			commentDetails.add(cursor.getString(cursor.getColumnIndex("commentid")));
			commentDetails.add(cursor.getString(cursor.getColumnIndex("comment")));
			commentDetails.add(cursor.getString(cursor.getColumnIndex("studentName")));
			commentDetails.add(cursor.getString(cursor.getColumnIndex("classname")));
			commentDetails.add(cursor.getString(cursor.getColumnIndex("divisionname")));
			commentDetails.add(cursor.getString(cursor.getColumnIndex("addedon")));
			if(cursor.isLast())
			{
			}
			else
			{
				cursor.moveToNext();
			}
		}
		cursor.close();
		Log.d("DatabaseManager", "Comment Details populated");
		close();
		return commentDetails;
	}

	/**
	 * Flat list of five values per DiaryByStaffId row: diaryid, comment, AddedOn1, classname,
	 * divisionname; row k starts at index 5k.
	 */
	public ArrayList<String> populateDiaryDetails()
	{
		openWritableDataBase();
		ArrayList<String> diaryDetails = new ArrayList<String>();
		Cursor cursor = getData("select * from DiaryByStaffId;");
		if(cursor.getCount() != 0)
			cursor.moveToFirst();
		for(int i = 0;i < cursor.getCount();i++)
		{
			diaryDetails.add(cursor.getString(cursor.getColumnIndex("diaryid")));
			diaryDetails.add(cursor.getString(cursor.getColumnIndex("comment")));
			diaryDetails.add(cursor.getString(cursor.getColumnIndex("AddedOn1")));
			diaryDetails.add(cursor.getString(cursor.getColumnIndex("classname")));
			diaryDetails.add(cursor.getString(cursor.getColumnIndex("divisionname")));

			if(cursor.isLast())
			{
			}
			else
			{
				cursor.moveToNext();
			}
		}
		cursor.close();
		Log.d("DatabaseManager", "Diary Details populated");
		close();
		return diaryDetails;
	}

	/**
	 * Seven values per matching row, the five of populateDiaryDetails() followed by categoryname
	 * and dairyTitle, so callers must not reuse the no-argument overload's index arithmetic here.
	 */
	public ArrayList<String> populateDiaryDetails( String diaryId )
	{
		openWritableDataBase();
		ArrayList<String> diaryDetails = new ArrayList<String>();
		Cursor cursor = getData("select * from DiaryByStaffId where diaryid=?;", new String[] { String.valueOf(diaryId) });
		if(cursor.getCount() != 0)
			cursor.moveToFirst();
		for(int i = 0;i < cursor.getCount();i++)
		{
			diaryDetails.add(cursor.getString(cursor.getColumnIndex("diaryid")));
			diaryDetails.add(cursor.getString(cursor.getColumnIndex("comment")));
			diaryDetails.add(cursor.getString(cursor.getColumnIndex("AddedOn1")));
			diaryDetails.add(cursor.getString(cursor.getColumnIndex("classname")));
			diaryDetails.add(cursor.getString(cursor.getColumnIndex("divisionname")));
			diaryDetails.add(cursor.getString(cursor.getColumnIndex("categoryname")));
			diaryDetails.add(cursor.getString(cursor.getColumnIndex("dairyTitle")));
			if(cursor.isLast())
			{
			}
			else
			{
				cursor.moveToNext();
			}
		}
		cursor.close();
		Log.d("DatabaseManager", "Diary Details populated");
		close();
		return diaryDetails;
	}

	/**
	 * Five values per AlertbyStaffid row in the order alertid, comment, AddedOn1, classname,
	 * divisionname, the same layout as populateDiaryDetails().
	 */
	public ArrayList<String> populateAlertDetails()
	{
		openWritableDataBase();
		ArrayList<String> alertDetails = new ArrayList<String>();
		Cursor cursor = getData("select * from AlertbyStaffid;");
		if(cursor.getCount() != 0)
			cursor.moveToFirst();
		for(int i = 0;i < cursor.getCount();i++)
		{
			alertDetails.add(cursor.getString(cursor.getColumnIndex("alertid")));
			alertDetails.add(cursor.getString(cursor.getColumnIndex("comment")));
			alertDetails.add(cursor.getString(cursor.getColumnIndex("AddedOn1")));
			alertDetails.add(cursor.getString(cursor.getColumnIndex("classname")));
			alertDetails.add(cursor.getString(cursor.getColumnIndex("divisionname")));
			if(cursor.isLast())
			{

			}
			else
			{
				cursor.moveToNext();
			}
		}
		cursor.close();
		Log.d("DatabaseManager", "Diary Details populated");
		close();
		return alertDetails;
	}

	/**
	 * Writes one AttendanceTable row per student in arrayList, all sharing the given date, time
	 * and staff id. A student is present when attendanceList contains their studentid by String
	 * equality. Example: students s1 and s2 with attendanceList [s2] store s1 as ABSENT "000" and
	 * s2 as PRESENT "100". Existing rows are not checked; isAttendanceAlreadyTaken tells whether a
	 * set already exists for that class, division and date.
	 */
	public void PutAttendanceToDatabase( ArrayList<Student> arrayList, List<String> attendanceList, String currentDate, String format, String m_currentStaffId )
	{
		openWritableDataBase();

		for(int i = 0;i < arrayList.size();i++)
		{
			ContentValues val = new ContentValues();
			val.put("classid", arrayList.get(i).classid);
			val.put("divisionid", arrayList.get(i).divisionid);
			val.put("studentid", arrayList.get(i).studentid);
			val.put("date", currentDate);
			val.put("time", format);
			val.put("staffid", m_currentStaffId);
			if(attendanceList.contains(arrayList.get(i).studentid))
			{
				val.put("status", PRESENT);
			}
			else
			{
				val.put("status", ABSENT);
			}
			m_database.insert("AttendanceTable", null, val);
		}
		close();
	}

	/**
	 * Updates every DiaryByStaffId row whose diaryid matches, replacing its comment; diaryid is
	 * written back with the same value, so the key does not change.
	 */
	public void PutUpadateDiaryDataToDatabase( String classId, String divisionId, String currentDiaryDetail, String diaryId )
	{
		openWritableDataBase();
		ContentValues val = new ContentValues();
		val.put("diaryid", diaryId);
		val.put("comment", currentDiaryDetail);
		m_database.update("DiaryByStaffId", val, "diaryid = ?", new String[] { String.valueOf(diaryId) });
		close();
	}

	/**
	 * Alert counterpart of the diary update: matches AlertbyStaffid rows on alertid and replaces
	 * their comment.
	 */
	public void PutUpadateAlertDataToDatabase( String classId, String divisionId, String currentAlertDetail, String alertId )
	{
		openWritableDataBase();
		ContentValues val = new ContentValues();
		val.put("alertid", alertId);
		val.put("comment", currentAlertDetail);
		m_database.update("AlertbyStaffid", val, "alertid = ?", new String[] { String.valueOf(alertId) });
		close();
	}

	/**
	 * Same effect as PutUpadateAlertDataToDatabase but through execSQL with bound arguments; an
	 * SQLiteException is printed and not rethrown.
	 */
	public void updateAlertInDB( String alertId, String alertDetail )
	{
		try
		{
			openWritableDataBase();
			String updateSQL = "UPDATE AlertbyStaffid SET comment=? WHERE alertid=?;";
			Log.d("Update Alert DB", updateSQL);
			m_database.execSQL(updateSQL, new Object[] { String.valueOf(alertDetail), String.valueOf(alertId) });
			close();
		}
		catch(SQLiteException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Inserts one DiaryTable row including title and categoryname; the six-argument overload below
	 * writes the same columns except those two, which then take whatever the table gives unset
	 * columns.
	 */
	public void PutDiaryDataToDatabase( String classId, String divisionId, String currentDiaryDetail, String mStaffId, String categoryId, String datetime, String sTitle, String selectedItem )
	{
		openWritableDataBase();
		ContentValues val = new ContentValues();
		val.put("classid", classId);
		val.put("divisionid", divisionId);
		val.put("categoryid", categoryId);
		val.put("staffid", mStaffId);
		val.put("comment", currentDiaryDetail);
		val.put("datetime", datetime);
		val.put("title", sTitle);
		val.put("categoryname", selectedItem);
		m_database.insert("DiaryTable", null, val);
		close();
	}

	public void PutDiaryDataToDatabase( String classId, String divisionId, String currentDiaryDetail, String mStaffId, String categoryId, String datetime )
	{
		openWritableDataBase();
		ContentValues val = new ContentValues();
		val.put("classid", classId);
		val.put("divisionid", divisionId);
		val.put("categoryid", categoryId);
		val.put("staffid", mStaffId);
		val.put("comment", currentDiaryDetail);
		val.put("datetime", datetime);
		m_database.insert("DiaryTable", null, val);
		close();
	}

	/**
	 * Inserts one CommentTable row tying the comment to the student, class, division, staff member
	 * and date.
	 */
	public void PutCommentsToDatabase( String classId, String divisionId, String currentStudentId, String currentCommentDetail, String mStaffId, String currentDate )
	{

		openWritableDataBase();
		ContentValues val = new ContentValues();
		val.put("classid", classId);
		val.put("divisionid", divisionId);
		val.put("studentid", currentStudentId);
		val.put("staffid", mStaffId);
		val.put("comment", currentCommentDetail);
		val.put("date", currentDate);
		m_database.insert("CommentTable", null, val);
		close();
	}

	/**
	 * Inserts one RemarkTable row; the text argument is stored in the timestamp column.
	 */
	public void PutRemarksToDatabase( String currentStudentId, String text, String mStaffId, String daystatus )
	{
		openWritableDataBase();
		ContentValues val = new ContentValues();
		val.put("studentid", currentStudentId);
		val.put("timestamp", text);
		val.put("staffid", mStaffId);
		val.put("daystatus", daystatus);
		m_database.insert("RemarkTable", null, val);
		close();
	}

	/**
	 * Records the old and new password for the staff member as a new UpdatePasswordTable row;
	 * StaffTable itself is not changed here.
	 */
	public void PutChangedPasswordToDatabase( String mStaffId, String oldPassword, String newPassword )
	{
		openWritableDataBase();
		ContentValues val = new ContentValues();
		val.put("staffid", mStaffId);
		val.put("oldpass", oldPassword);
		val.put("newpass", newPassword);
		m_database.insert("UpdatePasswordTable", null, val);
		close();
	}

	/**
	 * Deletes AttendanceTable rows dated before currentDate that carry isSent = '1'; rows without
	 * that flag are kept whatever their age. With a single argument strftime applies its format
	 * codes to the current moment, so a plain date string comes back unchanged. When both sides
	 * are text SQLite compares them character by character, which follows calendar order only for
	 * year-first dates with fixed-width fields.
	 */
	public void DeleteOldAttendance( String currentDate )
	{
		try
		{
			openWritableDataBase();
			String updateSQL = "DELETE FROM AttendanceTable where date < strftime(?) and isSent = '1';";
			Log.d("DeleteOldAttendance", updateSQL);
			m_database.execSQL(updateSQL, new Object[] { String.valueOf(currentDate) });
			close();
		}
		catch(SQLiteException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Opens and closes its own handle and returns true if at least one AttendanceTable row exists
	 * for that class, division and date, whatever its status.
	 */
	public boolean isAttendanceAlreadyTaken( String classId, String divisionId, String currentDate )
	{
		openWritableDataBase();
		boolean isPresent = false;
		String query = "select * from AttendanceTable where classid=? and divisionid=? and date=?;";
		Cursor cursor = getData(query, new String[] { String.valueOf(classId), String.valueOf(divisionId), String.valueOf(currentDate) });
		if(cursor.getCount() != 0)
		{
			isPresent = true;
		}
		cursor.close();
		close();
		return isPresent;
	}

	/**
	 * Separates two empty cases: with no attendance stored for that day the result is the single
	 * entry "No Students", while with attendance stored but no qualifying row the result is an
	 * empty list.
	 */
	public ArrayList<String> getPresentStudentsNameList( String classId, String divisionId, String currentDate )
	{
		ArrayList<String> studentsNameList = new ArrayList<String>();
		// isAttendanceAlreadyTaken closes the database before returning, which is why it is opened
		// again below.
		if(isAttendanceAlreadyTaken(classId, divisionId, currentDate))
		{
			studentsNameList.clear();
			openWritableDataBase();
			// Joins each attendance row to StudentTable for the name and drops rows with status
			// '000' or '101', so a row stored as PRESENT "100" by PutAttendanceToDatabase is
			// listed.
			String query = "select ST.firstname||' '||ST.lastname from AttendanceTable  AT inner join StudentTable ST on ST.studentid = AT.studentid where AT.classid=? and AT.divisionid="
					+ "? and date=? and AT.status not in('000') and AT.status not in('101')";
			Cursor cursor = getData(query, new String[] { String.valueOf(classId), String.valueOf(divisionId), String.valueOf(currentDate) });
			if(cursor.getCount() != 0)
			{
				cursor.moveToFirst();
				for(int i = 0;i < cursor.getCount();i++)
				{
					studentsNameList.add(cursor.getString(0));
					Log.d("getPresentStudentsNameList", "" + cursor.getString(0));
					if(cursor.isLast())
					{

					}
					else
					{
						cursor.moveToNext();
					}
				}
			}
			cursor.close();
			close();
		}
		else
		{
			studentsNameList.add("No Students");
		}
		return studentsNameList;
	}

	public ArrayList<String> getStudentsNameList( String classId, String divisionId )
	{
		// Fills StudentNameList with "first last" names and StudentIdList with the matching ids
		// for one class and division; the lists are index-aligned and the returned list is the
		// field itself.
		StudentNameList.clear();
		StudentIdList.clear();
		openWritableDataBase();
		String query = "select firstname||' '||lastname, studentid from StudentTable where classid=? and divisionid=?";
		Cursor cursor = getData(query, new String[] { String.valueOf(classId), String.valueOf(divisionId) });
		if(cursor.getCount() != 0)
		{
			cursor.moveToFirst();
			for(int i = 0;i < cursor.getCount();i++)
			{
				StudentNameList.add(cursor.getString(0));
				StudentIdList.add(cursor.getString(1));

				if(cursor.isLast())
				{

				}
				else
				{
					cursor.moveToNext();
				}
			}
		}
		cursor.close();
		close();
		return StudentNameList;
	}

	public ArrayList<String> getAllStudentsNameList()
	{
		// Loads every student into five index-aligned lists (name, id, photo, class id, division
		// id), then resolves names with one ClassTable and one DivisionTable lookup per student
		// while the same handle stays open.
		StudentNameList.clear();
		StudentIdList.clear();
		studentPic.clear();
		studentClassID.clear();
		studentDivisionID.clear();
		studentClass.clear();
		studentDivision.clear();
		openWritableDataBase();
		String query = "select firstname||' '||lastname, studentid, photoname, classid, divisionid from StudentTable";
		Cursor cursor = getData(query);
		if(cursor.getCount() != 0)
		{
			cursor.moveToFirst();
			for(int i = 0;i < cursor.getCount();i++)
			{
				StudentNameList.add(cursor.getString(0));
				StudentIdList.add(cursor.getString(1));
				studentPic.add(cursor.getString(2));
				studentClassID.add(cursor.getString(3));
				studentDivisionID.add(cursor.getString(4));

				if(cursor.isLast())
				{
				}
				else
				{
					cursor.moveToNext();
				}
			}
		}
		cursor.close();

		/************* get class *************/
		for(int i = 0;i < studentClassID.size();i++)
		{
			// studentClass gains one entry per ClassTable row matching the id, so it stays
			// index-aligned with StudentNameList only when each classid matches exactly one row.
			String classQuery = "select classname from ClassTable where classid=?";
			Cursor Studentcursor = getData(classQuery, new String[] { String.valueOf(studentClassID.get(i)) });

			if(Studentcursor.getCount() != 0)
				Studentcursor.moveToFirst();

			for(int j = 0;j < Studentcursor.getCount();j++)
			{

				studentClass.add(Studentcursor.getString(0));
				if(Studentcursor.isLast())
				{
				}
				else
				{
					Studentcursor.moveToNext();
				}
			}
			Studentcursor.close();
		}
		/********************* get Division *********************/
		for(int i = 0;i < studentDivisionID.size();i++)
		{
			// Division names follow the same rule against DivisionTable: one entry per matching
			// row for each student's division id.
			String DivisionQuery = "select divisionname from DivisionTable where divisionid=?";
			Cursor Studentcursor = getData(DivisionQuery, new String[] { String.valueOf(studentDivisionID.get(i)) });

			if(Studentcursor.getCount() != 0)
				Studentcursor.moveToFirst();

			for(int j = 0;j < Studentcursor.getCount();j++)
			{
				studentDivision.add(Studentcursor.getString(0));
				if(Studentcursor.isLast())
				{
				}
				else
				{
					Studentcursor.moveToNext();
				}
			}
			Studentcursor.close();
		}
		System.out.println("studentDivision.size(): " + studentDivision.size());

		close();
		return StudentNameList;
	}

	public ArrayList<String> getClassDivisionAllocation()
	{

		// Same two-step lookup as getAllStudentsNameList over ClassDivisionAllocationTable,
		// filling the dd_ lists; the return value is the class id list, and the resolved names
		// stay in the dd_studentClass and dd_studentDivision fields.
		dd_studentClassID.clear();
		dd_studentDivisionID.clear();
		dd_studentClass.clear();
		dd_studentDivision.clear();
		openWritableDataBase();
		String query = "select * from ClassDivisionAllocationTable";
		Cursor cursor = getData(query);
		if(cursor.getCount() != 0)
		{
			cursor.moveToFirst();
			for(int i = 0;i < cursor.getCount();i++)
			{
				// Columns are read by position, so the table's first column must hold the class id
				// and its second the division id.
				dd_studentClassID.add(cursor.getString(0));
				dd_studentDivisionID.add(cursor.getString(1));
				if(cursor.isLast())
				{
				}
				else
				{
					cursor.moveToNext();
				}
			}
		}
		cursor.close();

		/************* get class *************/
		for(int i = 0;i < dd_studentClassID.size();i++)
		{
			String classQuery = "select classname from ClassTable where classid=?";
			Cursor Studentcursor = getData(classQuery, new String[] { String.valueOf(dd_studentClassID.get(i)) });

			if(Studentcursor.getCount() != 0)
				Studentcursor.moveToFirst();

			for(int j = 0;j < Studentcursor.getCount();j++)
			{

				dd_studentClass.add(Studentcursor.getString(0));
				if(Studentcursor.isLast())
				{
				}
				else
				{
					Studentcursor.moveToNext();
				}
			}
			Studentcursor.close();
		}
		/********************* get Division *********************/
		for(int i = 0;i < dd_studentDivisionID.size();i++)
		{
			String DivisionQuery = "select divisionname from DivisionTable where divisionid=?";
			Cursor Studentcursor = getData(DivisionQuery, new String[] { String.valueOf(dd_studentDivisionID.get(i)) });

			if(Studentcursor.getCount() != 0)
				Studentcursor.moveToFirst();

			for(int j = 0;j < Studentcursor.getCount();j++)
			{
				dd_studentDivision.add(Studentcursor.getString(0));
				if(Studentcursor.isLast())
				{
				}
				else
				{
					Studentcursor.moveToNext();
				}
			}
			Studentcursor.close();
		}

		close();
		return dd_studentClassID;
	}

	public ArrayList<String> getCommentList( String classId, String divisionId )
	{
		// Returns the studentName value of every CommentCategoryTable row, with CommentIdList
		// holding that row's commentid at the same index.
		CommentList.clear();
		CommentIdList.clear();
		openWritableDataBase();
		String query = "select studentName, commentid from CommentCategoryTable ";
		Cursor cursor = getData(query);
		if(cursor.getCount() != 0)
		{
			cursor.moveToFirst();
			for(int i = 0;i < cursor.getCount();i++)
			{
				CommentList.add(cursor.getString(0));
				CommentIdList.add(cursor.getString(1));
				if(cursor.isLast())
				{

				}
				else
				{
					cursor.moveToNext();
				}
			}
		}
		cursor.close();
		close();
		return CommentList;
	}

	public ArrayList<String> getDiaryList( String classId, String divisionId )
	{
		// Reads every DiaryByStaffId row with the highest diaryid first and takes columns by
		// position: index 6 into DiaryList, 0 into DiaryIdList and 2 into DiaryDateTime, so the
		// table's column order must stay as it is.
		DiaryList.clear();
		DiaryIdList.clear();
		DiaryDateTime.clear();
		openWritableDataBase();
		String query = "select * from DiaryByStaffId ORDER BY diaryid DESC ";
		Cursor cursor = getData(query);
		if(cursor.getCount() != 0)
		{
			cursor.moveToFirst();
			for(int i = 0;i < cursor.getCount();i++)
			{
				DiaryList.add(cursor.getString(6));
				DiaryIdList.add(cursor.getString(0));
				DiaryDateTime.add(cursor.getString(2));
				if(cursor.isLast())
				{

				}
				else
				{
					cursor.moveToNext();
				}
			}
		}
		cursor.close();
		close();
		return DiaryList;
	}

	public ArrayList<String> getUsernamePassword( String nfcId )
	{
		// Finds the StaffTable row whose nfcid matches and returns its username then password, or
		// the single entry "invalid" when none matches; only the first match is used.
		ArrayList<String> staffUnamePwdList = new ArrayList<String>();
		openWritableDataBase();
		Log.d("Database Manager", "Inside getUsernamePassword");
		String query = "select username,password from StaffTable where nfcid=?;";
		Cursor cursor = m_database.rawQuery(query, new String[] { String.valueOf(nfcId) });
		staffUnamePwdList.clear();
		if(cursor.getCount() != 0)
		{
			cursor.moveToFirst();
			staffUnamePwdList.add(cursor.getString(cursor.getColumnIndex("username")));
			staffUnamePwdList.add(cursor.getString(cursor.getColumnIndex("password")));
			cursor.close();
		}
		else
		{
			staffUnamePwdList.add("invalid");
		}
		close();
		return staffUnamePwdList;
	}

	public void deleteSingleDiary( String diaryId )
	{
		// Removes the DiaryByStaffId rows with the given diaryid; an SQLiteException is printed
		// and not rethrown.
		try
		{
			openWritableDataBase();
			String deleteSQL = "DELETE FROM DiaryByStaffId where diaryid=?;";
			Log.d("Deletediary", deleteSQL);
			m_database.execSQL(deleteSQL, new Object[] { String.valueOf(diaryId) });
			close();
		}
		catch(SQLiteException e)
		{
			e.printStackTrace();
		}
	}

	public ArrayList<String> getSchoolsNameList()
	{
		// Parallel school name and id lists from SchoolListTable; SchoolIdList.get(i) is the id of
		// the name at index i of the returned list.
		SchoolNameList.clear();
		SchoolIdList.clear();
		openWritableDataBase();
		String query = "select schoolName, schoolId from SchoolListTable";
		Cursor cursor = getData(query);
		if(cursor.getCount() != 0)
		{
			cursor.moveToFirst();
			for(int i = 0;i < cursor.getCount();i++)
			{
				SchoolNameList.add(cursor.getString(0));
				SchoolIdList.add(cursor.getString(1));
				if(cursor.isLast())
				{

				}
				else
				{
					cursor.moveToNext();
				}
			}
		}
		cursor.close();
		close();
		return SchoolNameList;
	}

	public ArrayList<String> getSchoolBranchNameList()
	{
		// Same pattern over SchoolBranches, taking its Name and branchId columns into the branch
		// name and id lists.
		SchoolBranchNameList.clear();
		SchoolBranchIdList.clear();
		openWritableDataBase();
		String query = "select Name, branchId from SchoolBranches";
		Cursor cursor = getData(query);
		if(cursor.getCount() != 0)
		{
			cursor.moveToFirst();
			for(int i = 0;i < cursor.getCount();i++)
			{
				SchoolBranchNameList.add(cursor.getString(0));
				SchoolBranchIdList.add(cursor.getString(1));
				if(cursor.isLast())
				{

				}
				else
				{
					cursor.moveToNext();
				}
			}
		}
		cursor.close();
		close();
		return SchoolBranchNameList;
	}

	public void insertStudentData( ArrayList<String> mStudentIdList, ArrayList<String> mStudentNameList )
	{
		// Adds one TABLE_STUDENTINBUS row per id with status "0", pairing ids and names by index,
		// so mStudentNameList must be at least as long as mStudentIdList or get throws
		// IndexOutOfBoundsException. Each returned row id is logged, -1 meaning the insert was
		// rejected.
		openWritableDataBase();
		for(int i = 0;i < mStudentIdList.size();i++)
		{
			ContentValues val = new ContentValues();
			val.put(STUDENT_ID, mStudentIdList.get(i));
			val.put(STUDENT_NAME, mStudentNameList.get(i));
			val.put(STUDENT_STATUS, "0");

			long row = m_database.insert(TABLE_STUDENTINBUS, null, val);
			Log.e("row inserted", "" + row);
		}
		close();
	}

	public String getStudentName( String id )
	{
		// Looks up the name for id and, when found, sets that row's status to "1", so each
		// successful lookup also counts the student. An unknown id returns "" and changes nothing.
		// Example: after insertStudentData(["7"], ["S"]), getStudentName("7") returns S and
		// getTotalStudentCount goes from 0 to 1; a second call keeps it at 1.
		String m_StudentName = "";
		openWritableDataBase();
		Cursor mCursor = m_database.query(TABLE_STUDENTINBUS, new String[] { STUDENT_NAME }, STUDENT_ID + "=?", new String[] { String.valueOf(id) }, null, null, null);

		if(mCursor != null && mCursor.moveToFirst())
		{
			m_StudentName = mCursor.getString(mCursor.getColumnIndex(STUDENT_NAME));
			ContentValues val = new ContentValues();
			val.put(STUDENT_STATUS, "1");
			m_database.update(TABLE_STUDENTINBUS, val, STUDENT_ID + "=?", new String[] { String.valueOf(id) });

		}
		mCursor.close();
		close();
		return m_StudentName;
	}

	public int getTotalStudentCount()
	{

		// Returns the number of TABLE_STUDENTINBUS rows with status '1', that is students already
		// matched by getStudentName, and 0 when there are none.
		openWritableDataBase();
		Cursor mCursor = m_database.query(TABLE_STUDENTINBUS, new String[] { STUDENT_NAME }, STUDENT_STATUS + "='1'", null, null, null, null);

		int m_TotalCount = 0;
		if(mCursor != null)
		{
			m_TotalCount = mCursor.getCount();
			mCursor.close();
		}
		close();
		return m_TotalCount;
	}

	public ArrayList<String> getTotalStudents()
	{
		// Names of the rows with status '1'; moveToFirst returns false on an empty result, which
		// leaves the list empty.
		ArrayList<String> m_TotalCount = new ArrayList<String>();
		openWritableDataBase();
		Cursor mCursor = m_database.query(TABLE_STUDENTINBUS, new String[] { STUDENT_NAME }, STUDENT_STATUS + "='1'", null, null, null, null);
		if(mCursor != null)
		{
			if(mCursor.moveToFirst())
			{
				for(int i = 0;i < mCursor.getCount();i++)
				{
					m_TotalCount.add(mCursor.getString(mCursor.getColumnIndex(STUDENT_NAME)));
					// Unlike the isLast pattern elsewhere, moveToNext runs on every step,
					// including the last, where it returns false just before the loop ends.
					mCursor.moveToNext();
				}
			}
			mCursor.close();
		}
		close();
		return m_TotalCount;
	}

	public String getTotalStudentsID()
	{
		// Joins the ids of status '1' rows, each followed by a comma: ids 4 and 7 give "4,7," and
		// no rows give the empty string.
		String m_TotalCount = "";
		openWritableDataBase();
		Cursor mCursor = m_database.query(TABLE_STUDENTINBUS, new String[] { STUDENT_ID }, STUDENT_STATUS + "='1'", null, null, null, null);

		if(mCursor != null)
		{
			if(mCursor.moveToFirst())
			{
				for(int i = 0;i < mCursor.getCount();i++)
				{
					m_TotalCount = m_TotalCount + (mCursor.getString(mCursor.getColumnIndex(STUDENT_ID)) + ",");
					mCursor.moveToNext();
				}
			}
			mCursor.close();
		}
		close();
		return m_TotalCount;
	}
}
