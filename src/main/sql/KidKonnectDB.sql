-- Schema of KidKonnectDB.sqlite, the database DatabaseManager copies from the assets on first use
-- (scripts/android-resources.sh builds the asset from this file). The app creates no table itself.
-- Tables filled from the web service get every column the service sends in its <Table> rows, because
-- DatabaseManager.updateDatabase inserts each row with its element names as columns.

-- The app opens the file without NO_LOCALIZED_COLLATORS, so Android looks for this table.
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

-- The version DatabaseManager passes to SQLiteOpenHelper.
PRAGMA user_version = 1;

-- Master data (GetAllSchoolName, GetAllBranches, GetAllStudents, GetAllStaff, GetAllClasses,
-- GetAllDivisions, GetClassDivisionAllocation, GetAllSubjects, GetClassSubjectAllocation)
CREATE TABLE SchoolListTable (schoolName TEXT, schoolId TEXT);
CREATE TABLE SchoolBranches (Name TEXT, branchId TEXT);
CREATE TABLE StudentTable (studentid TEXT, rollno TEXT, firstname TEXT, middlename TEXT, lastname TEXT,
	birthdate TEXT, gender TEXT, primarymobile TEXT, divisionid TEXT, classid TEXT, photoname TEXT, nfcid TEXT);
CREATE TABLE StaffTable (staffid TEXT, firstname TEXT, middlename TEXT, lastname TEXT, mobile TEXT, Role TEXT,
	photoname TEXT, nfcid TEXT, username TEXT, password TEXT);
CREATE TABLE ClassTable (classid TEXT, classname TEXT);
CREATE TABLE DivisionTable (divisionid TEXT, divisionname TEXT);
-- Read by position: column 0 is classid, column 1 divisionid.
CREATE TABLE ClassDivisionAllocationTable (classid TEXT, divisionid TEXT);
CREATE TABLE SubjectTable (subjectid TEXT, subjectname TEXT);
CREATE TABLE ClassSubjectAllocationTable (classid TEXT, subjectid TEXT);

-- Categories (GetAlertCategory, GetDiaryCategory)
CREATE TABLE AlertCategoryTable (categoryid TEXT, categoryname TEXT);
CREATE TABLE DiaryCategoryTable (CatID TEXT, categoryname TEXT);

-- Lists downloaded per screen
CREATE TABLE AlertbyStaffid (alertid TEXT, comment TEXT, AddedOn1 TEXT, categoryname TEXT, classname TEXT,
	divisionname TEXT, yearid TEXT, staffid TEXT, classid TEXT);
-- Read by position: 0 diaryid, 2 AddedOn1, 6 dairyTitle.
CREATE TABLE DiaryByStaffId (diaryid INTEGER, comment TEXT, AddedOn1 TEXT, classname TEXT, divisionname TEXT,
	categoryname TEXT, dairyTitle TEXT, classid TEXT, divisionid TEXT, categoryid TEXT, datetime TEXT, staffid TEXT);
CREATE TABLE NotificationCount (modulename TEXT, notificationCount TEXT);
CREATE TABLE AttendanceReport (TotalDaysPresent TEXT, TotalDaysAbsent TEXT, TotalWorkingDays TEXT, Average TEXT);
CREATE TABLE StudentAbsenteeForms (absenteeid TEXT, studentid TEXT, parentname TEXT, reason TEXT, AddedOn TEXT,
	replyby TEXT, repliedcomment TEXT, StudentName TEXT, classname TEXT, divisionname TEXT);
CREATE TABLE CommentCategoryTable (commentid TEXT, comment TEXT, studentName TEXT, classname TEXT,
	divisionname TEXT, addedon TEXT, photoname TEXT, IsReadTeacher TEXT, staffname TEXT, staffphotoName TEXT,
	parentreplycount TEXT);
CREATE TABLE StudentInformation (admissiondate TEXT, birthdate TEXT, classid TEXT, classname TEXT,
	currentaddress TEXT, divisionid TEXT, divisionname TEXT, emailid TEXT, firstname TEXT, lastname TEXT,
	middlename TEXT, phoneno TEXT, photoname TEXT, primarymobile TEXT, Sex TEXT, mothername TEXT,
	guardianname TEXT, secondarymobile TEXT, disability TEXT);
CREATE TABLE AllStaffList (staffid TEXT, photoname TEXT);
CREATE TABLE AdminStaffList (staffid TEXT, photoname TEXT);
CREATE TABLE PhotosList (photoid TEXT, PhotoUrl TEXT);

-- Local data waiting to be posted
-- status: '100' present, '000' absent, '110' late, '101' half day; isSent: '0' pending, '1' sent.
CREATE TABLE AttendanceTable (classid TEXT, divisionid TEXT, studentid TEXT, date TEXT, time TEXT,
	staffid TEXT, status TEXT, isSent TEXT DEFAULT '0');
CREATE TABLE DiaryTable (classid TEXT, divisionid TEXT, categoryid TEXT, staffid TEXT, comment TEXT,
	datetime TEXT, title TEXT, categoryname TEXT);
CREATE TABLE CommentTable (classid TEXT, divisionid TEXT, studentid TEXT, staffid TEXT, comment TEXT, date TEXT);
CREATE TABLE RemarkTable (studentid TEXT, timestamp TEXT, staffid TEXT, daystatus TEXT);
CREATE TABLE UpdatePasswordTable (staffid TEXT, oldpass TEXT, newpass TEXT);

-- Bus pick-up / drop
CREATE TABLE table_studentinbus (student_id TEXT, student_name TEXT, status TEXT);
