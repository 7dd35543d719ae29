/*
 * Moves school data between a remote server, reached through CommunicationManager, and the local
 * database behind DatabaseManager, and keeps downloaded photos in folders on internal storage.
 * Most downloads follow one pattern: a CommunicationManager call, then renameXmlObjectContainer to
 * give the catalog entry named "Table" in m_dataHandler a table name, then a PutDataToDatabase
 * variant or updateDatabase that replaces that table's rows and clears the whole catalog. Because
 * renaming picks the first "Table" entry and every store clears everything, each fetch has to be
 * renamed in step and stored before unrelated fetches run. Uploads go the other way:
 * postDataToServer reads pending local rows, posts them, and cleans them up only after the server
 * answers "success". checkForUpdates keeps a last-sync time in SharedPreferences and refetches
 * only the tables the server lists as changed.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.util.ByteArrayBuffer;

/********************************************************************************
* <p><b> DataSynchronizer</b></p>
* <p>Downloads data from the server into the local database and posts local records to the server.</p>
*********************************************************************************/
public class DataSynchronizer 
{
	/**
	 * Catalog of parsed containers that every lookup here scans by m_xmlElement and that each
	 * store method clears after writing.
	 */
	Handler 							m_dataHandler				= new Handler();
	CommunicationManager 				m_commMgr;
	/**
	 * Scratch reference assigned inside the lookup loops; no method reads it before assigning it
	 * in the same loop.
	 */
	XmlObjectContainer 					xmlObject 					= null;
	DatabaseManager						m_dbMgr;
	ConfigurationParameter				m_config;
	Context 							m_context;
	/**
	 * getInstantAlert returns this field itself and clears it at the start of each call, so a
	 * caller still holding an earlier result sees it emptied and refilled.
	 */
	ArrayList<InstaAlertsClass>			m_instaAlertList 			= new ArrayList<InstaAlertsClass>();
	/**
	 * Filled by checkForUpdates from the server's update list; PutSyncDataToDatabase walks this
	 * same list, so it has nothing useful to do until checkForUpdates has filled it.
	 */
	ArrayList<String>					m_updateTableNameList 		= new ArrayList<String>();
	/**
	 * Parallel to m_photourl: the Album branch of loadImageOfStudent appends to both together, so
	 * index i of one pairs with index i of the other. Neither list is cleared in this class, so
	 * entries build up across calls.
	 */
	ArrayList<String>					m_photoId					= new ArrayList<String>();
	ArrayList<String>					m_photourl					= new ArrayList<String>();
	/**
	 * Order in which PutDataToDatabase() writes the tables; set in the constructor.
	 */
	String								m_tableNames[];
	public static boolean CALL_TYPE1;
	
	/**
	 * Attendance codes as stored in AttendanceTable.status; the queries in postDataToServer use
	 * the same literals, '000' for ABSENT and '110' and '101' for the late and half-day marks.
	 */
	public final String PRESENT 		= "100";
	public final String ABSENT 			= "000";
	public final String PRESENT_LATE 	= "110";
	public final String PRESENT_HALFDAY = "101";
	
	/**
	 * Takes the DatabaseManager and ConfigurationParameter from their getInstance calls, creates
	 * its own CommunicationManager, and calls initializeDatabase before any method here reads or
	 * writes a table.
	 */
	DataSynchronizer(Context context)
	{
		m_context 		= context;
		m_dbMgr 		= DatabaseManager.getInstance(m_context);
		m_config		= ConfigurationParameter.getInstance();
		m_commMgr 	= new CommunicationManager(m_context);
		m_tableNames 	= new String[]{"StudentTable", "ClassTable", "DivisionTable", "ClassDivisionAllocationTable"};
		
		m_dbMgr.initializeDatabase();
	}
	
	/************************************************************************************************************************************
	 *************************************		TO SYNCHRONIZE DATABASE & XML JSON DOWNLOADING  ******************************************
	 ***********************************************************************************************************************************/
	
	/** 
	 * Synchronizes data by downloading all students, classes, divisions and class division allocations
	 */
	public void synchronizeAllData()
	{
		try
		{
        	// Each rename labels the first catalog entry still called "Table", so fetches and
        	// renames must pair up in this order; swapping two rename calls would store one result
        	// under the other table's name.
        	m_commMgr.GetAllStudents();
        	renameXmlObjectContainer("StudentTable");
        	
        	m_commMgr.GetAllClasses();
        	renameXmlObjectContainer("ClassTable");
        	
        	m_commMgr.GetAllDivisions();
        	renameXmlObjectContainer("DivisionTable");
        	
        	m_commMgr.GetClassDivisionAllocation();
        	renameXmlObjectContainer("ClassDivisionAllocationTable");
        	
        	// Runs only when all four fetches returned without throwing, so a failed fetch leaves
        	// all four tables as they were.
        	PutDataToDatabase();
        	
        	// m_deviceNotSynched ends false only after all four tables were written, and true
        	// after any exception here, including one thrown while writing.
        	m_config.m_deviceNotSynched = false;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			m_config.m_deviceNotSynched = true;
		}
	}
	
	/** Get names of all students from the loaded student list for given classid & divisionid
     */
    private ArrayList<String> getClassStudentList(String classid,String divisionid)
    {
	    // Builds "firstname lastname" strings for every loaded student whose classid and
	    // divisionid both match with case-sensitive equals; for classid "3" and divisionid "1"
	    // only students with exactly those values are kept, in list order. No match gives an empty
	    // list.
	    ArrayList<String> StudentNameList = new ArrayList<String>();
	    for(int i=0;i<m_dbMgr.m_studentObjectList.size();i++)
	    {
	        if((m_dbMgr.m_studentObjectList.get(i).classid.equals(classid)) && (m_dbMgr.m_studentObjectList.get(i).divisionid.equals(divisionid)) )
	        {
	            StudentNameList.add(m_dbMgr.m_studentObjectList.get(i).firstname+" "+m_dbMgr.m_studentObjectList.get(i).lastname);
	        }
	    }
	    return StudentNameList;
    }
    
    /** Get student's profile information from the server
     */
    public XmlObjectContainer DS_GetStudentProfile(String schoolid,String branchid,String yearid,String studentid)
    {
    	// The profile container is handed back rather than written to the database; the local
    	// reference is taken before the catalog is cleared and survives the clear. Null means no
    	// "StudentInformation" entry was found or the fetch threw.
    	XmlObjectContainer xmlObjectContainer = null;
    	try
 		{
    		m_commMgr.StudentProfileInfo(schoolid, branchid, yearid, studentid);
         	renameXmlObjectContainer("StudentInformation");
         	
         	boolean dataFound = false;
    		for(int j=0;j<m_dataHandler.getObjectCatalogSize();j++)
    		{
    			xmlObject = m_dataHandler.getObjectFromCatalogAtGivenIndex(j);
    			if(xmlObject.m_xmlElement.equals("StudentInformation"))
    			{
    				dataFound = true;
    				xmlObjectContainer = xmlObject;
    				break;
    			}
    		}
    		if(dataFound == false)
    		{
    			Log.i("synchronizeAllData", "StudentInformation finished");
    		}
    		// Clearing here means a later profile fetch cannot find this older entry before its
    		// own.
    		m_dataHandler.m_objectCatalog.clear();
    		return xmlObjectContainer;
 		}
   	    catch(Exception e)
   	    {
   	    	e.printStackTrace();
   	    }
    	return xmlObjectContainer;
    }
    
    /** Downloads alert categories and stores them in the database
     */
    public void DS_GetAlertCategory()
    {
    	try 
    	{
    		m_commMgr.GetAlertCategory();
		} 
    	catch (Exception e) 
		{
			e.printStackTrace();
		}
    	// The rename and store run even when the fetch throws; when no catalog entry then carries
    	// the name, PutDataToDatabaseNew empties AlertCategoryTable.
    	renameXmlObjectContainer("AlertCategoryTable");
    	PutDataToDatabaseNew("AlertCategoryTable");
    }
    
    /** Downloads diary categories and stores them in the database
     */
    public void DS_GetDiaryCategory(String schoolid,String yearid,String branchid)
    {
    	try 
    	{
    		m_commMgr.GetDairyCategory(schoolid, yearid, branchid);
		} 
    	catch (Exception e) 
		{
			e.printStackTrace();
		}
    	// As in DS_GetAlertCategory, a failed fetch still reaches the store, which empties
    	// DiaryCategoryTable when no entry carries that name.
    	renameXmlObjectContainer("DiaryCategoryTable");
    	PutDataToDatabaseNew("DiaryCategoryTable");
    }
    /** Downloads alerts posted by staff and stores them in the database
     */
    public void DS_GetAllAlert(String schoolid,String branchid,String yearid,String classid,String divisionid,String categoryid,String fromDate,String toDate,String staffid)
    {
    	try 
    	{
    		m_commMgr.GetAllAlert(schoolid, branchid, yearid, classid, divisionid, categoryid, fromDate,toDate, staffid);
    	} 
    	catch (Exception e) 
    	{
    		e.printStackTrace();
    	}
    	// Rows land in AlertbyStaffid, which postDataToServer(6) later posts back as edits; a
    	// failed fetch still reaches the store and can leave the table empty.
    	renameXmlObjectContainer("AlertbyStaffid");
    	PutDataToDatabaseNew("AlertbyStaffid");
    	
    }
    
    /** Delete alerts 
     */
    public void DS_GetDeleteAlert()
    {
    	try 
    	{
    		m_commMgr.GetDeleteAlert("2","1","5","2"); 
    	} 
    	catch (Exception e) 
		{
			e.printStackTrace();
		}
    }
    /** Edit alerts 
    */
   public void DS_GetEditAlert() 
    {
   	try 
    {
   		m_commMgr.GetEditAlert("2","1","5","2","0"); 
    }
    catch (Exception e) 
	{
		e.printStackTrace();
	}
    }
    
     /** Get Notification count from the server
      */
    public void DS_GetNotificationCount(String schoolid,String staffid,String branchid,String yearid)
    {
     	try 
     	{
     		m_commMgr.GetNotificationCount(schoolid, staffid, branchid, yearid);
     		renameXmlObjectContainer("NotificationCount");
     		// Rename and store sit inside the try here, so a failing fetch leaves the
     		// NotificationCount table untouched, unlike DS_GetAlertCategory.
     		updateDatabase("NotificationCount");
     	} 
 	   	catch (Exception e) 
 		{
 			e.printStackTrace();
 		}
    }
    
     /** clear Notification 
      */
    public void DS_ClearNotificationCount(String schoolid,String staffid,String branchid,String yearid,String moduleName)
    {
     	try 
     	{
     		// Only the server is told; no local table changes.
     		m_commMgr.ClearNotificationCount(schoolid, staffid, branchid, yearid, moduleName);
     	} 
 	   	catch (Exception e) 
 		{
 			e.printStackTrace();
 		}
    }
    /*
     * Get AttendanceReport record
     */
    public void DS_GetAttendanceReport(String schoolId,String branchId,String yearId,String studentId,String sDate,String eDate)
    {
    	try 
    	{
    			m_commMgr.StudentAttendanceReport(schoolId,branchId,yearId,studentId,sDate,eDate);
    	} 
    	catch (Exception e) 
    	{
    		e.printStackTrace();
    	}
    	// PutDataToDatabase(String) replaces AttendanceReport with the matching entry, or empties
    	// it when there is none, then clears the catalog; this store also runs after a failed
    	// fetch.
    	renameXmlObjectContainer("AttendanceReport");
    	PutDataToDatabase("AttendanceReport");
    	
    }
    
    /** Get comments posted by staff from the server
     */ 
    public XmlObjectContainer DS_GetViewComment(String schoolid,String branchid,String yearid,String FromDate,String toDate,String staffid)
    {
    	// Same return pattern as DS_GetStudentProfile: the comments are renamed to
    	// "CommentCategoryTable" and returned without being written to the database; null when no
    	// entry matches or the fetch throws.
    	XmlObjectContainer xmlObjectContainer = null;
    	try
 		{
    		m_commMgr.GetAllComment(schoolid, branchid, yearid, FromDate, toDate, staffid); 
         	renameXmlObjectContainer("CommentCategoryTable");
         	
    		for(int j=0;j<m_dataHandler.getObjectCatalogSize();j++)
    		{
    			xmlObject = m_dataHandler.getObjectFromCatalogAtGivenIndex(j);
    			if(xmlObject.m_xmlElement.equals("CommentCategoryTable"))
    			{
    				xmlObjectContainer = xmlObject;
    				break;
    			}
    		}
    		m_dataHandler.m_objectCatalog.clear();
    		return xmlObjectContainer;
 		}
   	    catch(Exception e)
   	    {
   	    	e.printStackTrace();
   	    }
    	return xmlObjectContainer;
    }
    
    /*
     *Delete Diary
     */ 
    public void DS_GetDeleteDiary(String schoolid,String branchid,String yearid,String diaryid)
    {
    	try 
    	{
    		m_commMgr.GetDeleteDiary(schoolid, branchid, yearid, diaryid); 
    	} 
    	catch (Exception e) 
		{
			e.printStackTrace();
		}
    }
    /*
     *Delete Alert
     */ 
    public void DS_GetDeleteAlert(String schoolid,String branchid,String yearid,String alertid)
    {
    	try 
    	{
    		// Only the server copy is removed; local AlertbyStaffid rows stay until the next alert
    		// download replaces the table.
    		m_commMgr.GetDeleteAlert(schoolid, branchid, yearid, alertid); 
    	} 
    	catch (Exception e) 
		{
			e.printStackTrace();
		}
    }
    
    /*
     * Get viewdiary record
     */
    public void DS_GetViewDiary(String schoolid,String branchid,String yearid,String classid,String divisionid,String categoryid,String fromDate,String toDate,String staffid)
    {
    	try 
    	{
    		m_commMgr.GetAllDiary(schoolid, branchid, yearid, classid, divisionid, categoryid, fromDate,toDate, staffid);
    	} 
    	catch (Exception e) 
    	{
    		e.printStackTrace();
    	}
    	// Stores into DiaryByStaffId, which postDataToServer(4) and updateDiary later read back.
    	renameXmlObjectContainer("DiaryByStaffId");
    	PutDataToDatabaseNew("DiaryByStaffId");
    	
    }
    
    /*
     * Get alert records
     */
    public void DS_GetViewAlert(String schoolid,String branchid,String yearid,String classid,String divisionid,String categoryid,String fromDate,String toDate,String staffid)
    {
    	try 
    	{
    		m_commMgr.GetAllAlert(schoolid, branchid, yearid, classid, divisionid, categoryid, fromDate,toDate, staffid);
    	} 
    	catch (Exception e) 
    	{
    		e.printStackTrace();
    	}
    	// Same fetch and store as DS_GetAllAlert, filling AlertbyStaffid even when the fetch
    	// threw.
    	renameXmlObjectContainer("AlertbyStaffid");
    	PutDataToDatabaseNew("AlertbyStaffid");
    	
    }
    
   // Delete comment
    public String DS_DeleteComment(String schoolid,String branchid,String yearid,String commentid)
    {
    	// Returns the server's answer, or the empty string when the call throws, so an empty
    	// result covers both a thrown call and an empty answer.
    	String response = "";
      	try 
      	{
      		 response = m_commMgr.DeleteComment(schoolid, branchid, yearid, commentid);
      	} 
  	   	catch (Exception e) 
  		{
  			e.printStackTrace();
  		}
      	return response;
    }
    
    /**
     * Downloads the absentee forms for the staff member into StudentAbsenteeForms; as with the
     * other downloads, the store runs even after a failed fetch.
     */
    public void DS_GetAbsenteeForms(String schoolId,String branchId,String yearId,String staffId)
    {
    	try 
    	{
    			m_commMgr.GetStudentAbsenteeForm(schoolId,branchId,yearId,staffId);
    	} 
    	catch (Exception e) 
    	{
    		e.printStackTrace();
    	}
    	renameXmlObjectContainer("StudentAbsenteeForms");
    	PutDataToDatabase("StudentAbsenteeForms");
    	
    }
    
    
    /************************************************************************************************************************************
	 *******   		  	 TO SYNCHRONIZE DATABASE & XML JSON PARSING AND DOWNLOADING  	  *******************************************
	 ***********************************************************************************************************************************/
    /* WHEN YOU CHANGE XML TABLE NAME IN COMING JSON, YOU NEED TO SET COLUMN NAME OF THAT XMLOBJECT APPROPRIATE AS TABLE NAME
     * NOTE : DO THIS CHANGE NAME OF TABLE ONLY ON CONDITIONS WHEN THERE WILL BE ONLY ONE TABLE REPRESENTED IN JSON AND THAT TABLE COLUMN NAME IS NOT SAME AS TABLE NAME IN DATABASE
     */
    
    private void renameXmlObjectContainer(String tableName)
    {
    	// Only the first entry whose m_xmlElement is exactly "Table" is renamed; later "Table"
    	// entries keep that name for the next call. With no such entry nothing changes, and the
    	// following store then finds nothing under the new name.
    	for(int j=0;j<m_dataHandler.getObjectCatalogSize();j++)
		{
			if(m_dataHandler.getObjectFromCatalogAtGivenIndex(j).m_xmlElement.equals("Table"))
			{
				m_dataHandler.getObjectFromCatalogAtGivenIndex(j).m_xmlElement = tableName;
				break;
			}
		}
    }
	/** 
     * To change data according to id searched for this class in XML and put in database table passed to this method
     */
    public void PutDataToDatabase(String tableName)
    {
		for(int i=0;i<m_tableNames.length;i++)
		{
			boolean dataFound = false;
			for(int j=0;j<m_dataHandler.getObjectCatalogSize();j++)
			{
				xmlObject = m_dataHandler.getObjectFromCatalogAtGivenIndex(j);
				if(xmlObject.m_xmlElement.equals(tableName))
				{
					dataFound = true;
					// Deleting first makes the download a full replacement: rows missing from the
					// new data do not survive.
					m_dbMgr.deleteDataFromTable(tableName);
					m_dbMgr.updateDatabase(tableName, xmlObject);
					break;
				}
			}
			if(dataFound == false)
			{
				// With no entry for the name the table is still emptied, so a download that
				// produced nothing leaves the table empty.
				m_dbMgr.deleteDataFromTable(tableName);
			}
			Log.i("synchronizeAllData()", tableName+" finished");
		}
		// Clears the whole catalog, including entries for other names, so any fetched result not
		// yet stored is dropped.
		m_dataHandler.m_objectCatalog.clear();
    }
    
    public void PutDataToDatabaseNew(String tableName)
    {
			// Same replace-or-empty rule, applied once: the first entry named tableName replaces
			// the table's rows, no entry empties the table, and the catalog is cleared either way.
			boolean dataFound = false;
			for(int j=0;j<m_dataHandler.getObjectCatalogSize();j++)
			{
				xmlObject = m_dataHandler.getObjectFromCatalogAtGivenIndex(j);
				if(xmlObject.m_xmlElement.equals(tableName))
				{
					dataFound = true;
					m_dbMgr.deleteDataFromTable(tableName);
					m_dbMgr.updateDatabase(tableName, xmlObject);
					break;
				}
			}
			if(dataFound == false)
			{
				m_dbMgr.deleteDataFromTable(tableName);
			}
			Log.i("synchronizeAllData()", tableName+" finished");
		m_dataHandler.m_objectCatalog.clear();
    } 
    
    /** 
     * To change data according to id searched for this class in XML and put in database table passed to this method
     */
    public void PutDataToDatabase()
    {
		// Walks the four names in m_tableNames order; each table is replaced by its first matching
		// entry or emptied. The catalog is cleared only after all four, so all four results must
		// already be in it when this is called.
		for(int i=0;i<m_tableNames.length;i++)
		{
			boolean dataFound = false;
			for(int j=0;j<m_dataHandler.getObjectCatalogSize();j++)
			{
				xmlObject = m_dataHandler.getObjectFromCatalogAtGivenIndex(j);
				if(xmlObject.m_xmlElement.equals(m_tableNames[i]))
				{
				
					dataFound = true;
					m_dbMgr.deleteDataFromTable(m_tableNames[i]);
					m_dbMgr.updateDatabase(m_tableNames[i], xmlObject);
					break;
				}
			}
			if(dataFound == false)
			{
				m_dbMgr.deleteDataFromTable(m_tableNames[i]);
			}
			Log.i("synchronizeAllData()", m_tableNames[i]+" finished");
		}
		m_dataHandler.m_objectCatalog.clear();
    }
    
    /** 
     * To change data according to id searched for this class in XML and put in database table passed to this method
     */
    public void PutSyncDataToDatabase()
    {
	// Unlike the other stores, names are matched ignoring case, and a listed name with no catalog
	// entry leaves its table untouched instead of emptying it.
	for (int i = 0; i < m_updateTableNameList.size(); i++) 
	{
			for(int j=0;j<m_dataHandler.getObjectCatalogSize();j++)
			{
				xmlObject = m_dataHandler.getObjectFromCatalogAtGivenIndex(j);
				if(xmlObject.m_xmlElement.equalsIgnoreCase(m_updateTableNameList.get(i)))
				{
					m_dbMgr.deleteDataFromTable(m_updateTableNameList.get(i));
					m_dbMgr.updateDatabase(m_updateTableNameList.get(i), xmlObject);
					break;
				}
			}
		Log.i("synchronizeDataWithServer()", m_updateTableNameList.get(i)+" finished");
	}
	// Cleared once after the whole list, which fits checkForUpdates fetching every listed table
	// before calling this.
	m_dataHandler.m_objectCatalog.clear();
    }
    
    /**
	 * Returns true if the given file lies inside the given folder
	 */
	private static boolean isInsideFolder(File dir, File file) throws IOException
	{
		// Both sides are canonical, so ".." parts and symbolic links are resolved before
		// comparing. The trailing separator stops a sibling folder with the same prefix: with dir
		// /x/Photos, /x/Photos2/a.jpg does not start with "/x/Photos/" and is rejected, and an id
		// of "../a" resolves to /x/a and is rejected too.
		String base = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
	
    /**
	 * Downloads the given images into the given folder if not already present
	 */
	public void DownloadPhotosFromUrl(ArrayList<String> photoUrl,ArrayList<String> photoId,String foldername)
	{
		try
		{
			// mkdir creates only the last folder, so the parent path must already exist for the
			// folder to appear.
			File ImageDir = new File("/data/data/com.sydabex.demoschool.teacherapp/"+foldername);
				if (!ImageDir.exists()) 
				{
					ImageDir.mkdir();
					Log.d("in storeImagesToFolder","ImageDir created");
				}
			Log.d("storeImagesToFolder","Entered");
			// photoUrl drives the loop and photoId is read at the same index, so photoId needs at
			// least as many entries as photoUrl; each id is used as the file name as it is, with
			// no extension added.
			for(int i=0;i<photoUrl.size();i++)
			{
					URL url = new URL(photoUrl.get(i));    
				    File file = new File(ImageDir,photoId.get(i));
				    // An id that would resolve outside the folder is skipped and the loop moves on
				    // to the next pair.
				    if(!isInsideFolder(ImageDir, file))
				    	continue;
				    long startTime;
				    
				    // A file already present is never downloaded again, whatever its content.
				    if(!file.exists())
				    {
				    	try 
				    	{
				    		// The empty file is created before the connection opens; an
				    		// IOException from here on reaches the outer catch, which also ends
				    		// the loop for all remaining pairs.
				    		file.createNewFile();
				    		startTime = System.currentTimeMillis();
				    		Log.d("ImageManager", "download begining");
				    		Log.d("ImageManager", "download url:" + url);
				    		Log.d("ImageManager", "downloaded file name:" + photoId.get(i));
				    		/* Open a connection to that URL. */
				    		URLConnection ucon = url.openConnection();	 
				    		/* Define InputStreams to read from the URLConnection. */
				    		InputStream is = ucon.getInputStream();
				    		BufferedInputStream bis = new BufferedInputStream(is);	 
				    		/* Read bytes to the Buffer until there is nothing more to read(-1). */
				    		ByteArrayBuffer baf = new ByteArrayBuffer(50);
				    		int current = 0;
				    		while((current = bis.read()) != -1)
				    		{	 
				    			baf.append((byte)current);
				    		}
				    		FileOutputStream fos = new FileOutputStream(file);	
				    		fos.write(baf.toByteArray());
				    		fos.close();	
				    		Log.d("ImageManager", "download ready in" + ((System.currentTimeMillis() - startTime) / 1000)+ " sec");	
				    	}
				    	catch (MalformedURLException e) 
				    	{
				    		e.printStackTrace();
				    	}
				    }
			}
		}
		catch (IOException e) 
		{
            Log.d("ImageManager", "Error: " + e);
            e.printStackTrace();
		}
	}
	
	/**
	 * Downloads the photos of staff, album or student listed in the database into photo_path
	 */
	public Uri loadImageOfStudent(String studentId,String photo_path)
	{
		// The first argument picks a mode, matched ignoring case: "Staff" downloads every photo
		// from AllStaffList and then AdminStaffList, "Album" every PhotosList photo, and any other
		// value the photo of the first StudentInformation row, saved under that value. The
		// returned Uri comes from the last download attempt with a non-empty URL, or is null when
		// none ran.
		Cursor cursor;
		String query;
		Uri uri = null,uri_staff = null;
		if(studentId.equalsIgnoreCase("Staff"))
			query = "SELECT staffid, photoname FROM AllStaffList";
		else if(studentId.equalsIgnoreCase("Album"))
			query = "SELECT photoid, PhotoUrl FROM PhotosList";	
		else
			query = "SELECT photoname FROM StudentInformation";
		String photoUrl;
		String studid;
		String	staffid;
		m_dbMgr.openWritableDataBase();
		cursor = m_dbMgr.getData(query);
		if(cursor.getCount()!=0)
		{
			cursor.moveToFirst();
			if(studentId.equalsIgnoreCase("Staff"))
			{	
					for(int i = 0; i < cursor.getCount(); i++)
					{
						staffid = cursor.getString(0);
						photoUrl = cursor.getString(1);
						
						// Rows with an empty photo name are skipped; the staff id becomes the file
						// name, so a photo already on disk is only mapped to its Uri.
						if(!(photoUrl.equalsIgnoreCase("")))
						{
							uri_staff = DownloadPhotoFromUrl(photoUrl,staffid,photo_path);
						}
						if(cursor.isLast())
							break;
						cursor.moveToNext();
					}
					cursor.close();
					// Admin photos go into the same folder under the same naming, so a staff id
					// found in both lists keeps the file written from AllStaffList.
					query = "SELECT staffid, photoname FROM AdminStaffList";		// To get admin data form database
					m_dbMgr.openWritableDataBase();
					cursor = m_dbMgr.getData(query);
					if(cursor.getCount()!=0)
					{
						cursor.moveToFirst();
						for(int i = 0; i < cursor.getCount(); i++)
						{
							staffid = cursor.getString(0);
							photoUrl = cursor.getString(1);
							if(!(photoUrl.equalsIgnoreCase("")))
							{
								uri_staff = DownloadPhotoFromUrl(photoUrl,staffid,photo_path);
							}
							if(cursor.isLast())
								break;
							cursor.moveToNext();
						}
					}
					cursor.close();
					m_dbMgr.close();
					return uri_staff;
			}
			else  if(studentId.equalsIgnoreCase("Album"))
			{
				// Rows are copied into m_photoId and m_photourl and the cursor and database are
				// closed before any download, so nothing stays open during network reads. Because
				// the lists are fields that are not cleared, ids from earlier calls are passed
				// again; their files already exist, so they only yield a Uri.
				for(int i = 0; i < cursor.getCount(); i++)
				{
					m_photoId.add(cursor.getString(0));
					m_photourl.add(cursor.getString(1));
					if(cursor.isLast())
						break;
					cursor.moveToNext();
				}
				cursor.close();
				m_dbMgr.close();
				for(int i=0;i<m_photoId.size();i++)
				{
					studid  = m_photoId.get(i);
					photoUrl = m_photourl.get(i);
					if(!(photoUrl.equalsIgnoreCase("")))
					{
						uri_staff = DownloadPhotoFromUrl(photoUrl,studid,photo_path);
					}
				}
				cursor.close();
				m_dbMgr.close();
				return uri_staff;
			}
			else
			{
				// Only the first row is read and the query does not filter by studentId, so
				// whichever row comes first is saved as studentId plus ".jpg".
				photoUrl = cursor.getString(0);
				if(!(photoUrl.equalsIgnoreCase("")))
				{
					uri_staff = DownloadPhotoFromUrl(photoUrl,studentId,photo_path);
				}
			}
		}
		cursor.close();
		m_dbMgr.close();
		uri = uri_staff;
		return uri;
	}
	
	
	/**
	 * Downloads images from Server if not already exists.
	 * @param photoUrl URL from which to download the photo
	 * @param studentId id used as photo name
	 * @param photo_path folder in which the photo is stored
	 * @return Uri of the stored photo, or null
	 */
	public Uri DownloadPhotoFromUrl(String photoUrl,String studentId,String photo_path)
	{
		Uri photoUri = null;
		try
		{
						// Files are named studentId plus ".jpg" inside photo_path, and an existing
						// file returns its Uri without any network access.
						File ImageDir = new File(photo_path);
						if (!ImageDir.exists()) 
							ImageDir.mkdir();
						
						URL url = new URL(photoUrl);
					    File file = new File(ImageDir, studentId+".jpg");
					    // Returns null for an id that would resolve outside photo_path.
					    if(!isInsideFolder(ImageDir, file))
					    	return null;
					    if(!file.exists())
					    {
					    	try 
					    	{
					    		file.createNewFile();
					    		System.currentTimeMillis();
					    		
					    		/* Open a connection to that URL. */
					    		URLConnection ucon = url.openConnection();	 
					    		/* Define InputStreams to read from the URLConnection. */
					    		InputStream is = ucon.getInputStream();
					    		// The nested finally blocks close the output file and then the
					    		// input stream on every path, including a failed read.
					    		try
					    		{
					    		BufferedInputStream bis = new BufferedInputStream(is);	 
					    		/* Read bytes to the Buffer until there is nothing more to read(-1). */
					    		ByteArrayBuffer baf = new ByteArrayBuffer(50);
					    		int current = 0;
					    		while((current = bis.read()) != -1)
					    		{	 
					    			baf.append((byte)current);
					    		}
					    		FileOutputStream fos = new FileOutputStream(file);	
					    		try
					    		{
					    			fos.write(baf.toByteArray());
					    		}
					    		finally
					    		{
					    			fos.close();
					    		}
					    		}
					    		finally
					    		{
					    			is.close();
					    		}
					    		// The Uri is built from the plain path with no scheme; photo_path
					    		// /x/p and id 12 give /x/p/12.jpg.
					    		photoUri = Uri.parse(ImageDir+"/"+studentId+".jpg");
					    		return photoUri;
					    	}
					    	catch (MalformedURLException e) 
					    	{
					    		e.printStackTrace();
					    	}
					    	catch (IOException e)
					    	{
					    		// Deleting the file created above keeps a failed download from
					    		// leaving an empty file that a later call would treat as present;
					    		// the rethrow reaches the outer catch, which prints it and returns
					    		// null.
					    		file.delete();
					    		throw e;
					    	}
					    }
					    else
					    {
					    	photoUri = Uri.parse(ImageDir+"/"+studentId+".jpg");
					    }
			   
		}
		catch (IOException e) 
		{
            e.printStackTrace();
		}
	
		return photoUri;
	}
	/** 
	 * To post attendance alerts comments records to the server
	 */
	
public String postDataToServer(int tableIndex)
{
	// Posts one kind of pending local record chosen by tableIndex: 0 attendance, 1 diary, 2
	// comments, 3 late and half-day marks, 4 diary edits, 5 alerts, 6 alert edits; any other value
	// only opens and closes the database. Where a case cleans up, it does so only after an answer
	// of "success" (ignoring case), so failed records stay for a later call. Case 0 with rows
	// returns the last post's answer, or "" if none was made; every other path returns null.
	m_dbMgr.openWritableDataBase();
	switch(tableIndex)
	{
		//For attendance
		case 0:
		{
			Log.d("postDataToServer=", "index="+tableIndex);
			/*Get disntinct records from database*/
			String query = "SELECT distinct classid,divisionid,date,time FROM AttendanceTable;";
			Cursor cursor_attendance = m_dbMgr.getData(query);
			String classid,divisionID,date,time,staffid,absentStudentString,timeStamp;
			String result = "";
			String args[] = null;
			if(cursor_attendance.getCount()!=0)
			{
				Log.d("cursor_attendance","is not null");
				Log.d("cursor_attendance",""+cursor_attendance.getCount());
				cursor_attendance.moveToFirst();
				Log.d("cursor_attendance","Moved to first");
				for(int j=0;j<cursor_attendance.getCount();j++)
				{
					classid 	= cursor_attendance.getString(cursor_attendance.getColumnIndex("classid"));
					divisionID	= cursor_attendance.getString(cursor_attendance.getColumnIndex("divisionid"));
					date		= cursor_attendance.getString(cursor_attendance.getColumnIndex("date"));
					time		= cursor_attendance.getString(cursor_attendance.getColumnIndex("time"));
					timeStamp = date + " " + time;
						/*Get all absent students from database by equating with classid and divisionid*/
						String queryObj = "select studentid,staffid from AttendanceTable where classid = "+classid+" and divisionid="+divisionID+" and date='"+date+"' and status = '000' and isSent not in('1');";
						Log.d("query",queryObj);
						Cursor cursorObj = m_dbMgr.getData(queryObj);
						if(cursorObj.getCount()!=0)
						{
							Log.d("query record size=",""+cursorObj.getCount());
							// Absent ids are joined with a trailing comma, so students 7 and 9
							// give "7,9,"; staffid comes from the first absent row only.
							absentStudentString = "";
							
							cursorObj.moveToFirst();
							staffid = cursorObj.getString(cursorObj.getColumnIndex("staffid"));
							for(int i=0;i<cursorObj.getCount();i++)
							{
								absentStudentString = absentStudentString + cursorObj.getString(cursorObj.getColumnIndex("studentid"))+",";
								if(!cursorObj.isLast())
									cursorObj.moveToNext();
							}
							
							try 
	    		    		{
	    						result =  m_commMgr.PostAttendanceDailyIn(classid,divisionID,absentStudentString,timeStamp,staffid);
	    						//true if successfully uploaded to server
	    						if(result.equalsIgnoreCase("success"))
	    						{
	    							Log.d("DataSynchronizer", "PostAttendanceDailyIn result-"+result+".... ");
	    							//mark as sent, then delete from database
	    							args = new String[]{classid,divisionID,date};
	    		
	   	     		    		// The update and the delete use the class, division and date key
	   	     		    		// for every status, not only the absent rows just posted.
	   	     		    		ContentValues val_sent = new ContentValues();
	   	     		    		val_sent.put("isSent", "1");
	   	     		    		m_dbMgr.performUpdateOperation("AttendanceTable", val_sent, "classid=? and divisionid = ? and date = ?", args);
	   	     		    		val_sent.clear();
	    							
	   	     		    		args = new String[]{classid,divisionID,date};
	    							// This delete matches class, division and date, so rows of
	    							// other dates for that pair are kept.
	    							m_dbMgr.performDeleteOperation("AttendanceTable", "classid=? and divisionid = ? and date = ?", args);
	    						}
	    					} 
	    		    		catch (Exception e) 
	    		    		{
	    		    			e.printStackTrace();
	    		    		}
							cursorObj.close();
						}
						else
						{
							cursorObj.close();
							/*Get all present students from database by equating with classid and divisionid*/
							queryObj = "select staffid from AttendanceTable where classid = "+classid+" and divisionid="+divisionID+" and date='"+date+"' and status != '000' and isSent not in('1');";
							Cursor cursorPresent = m_dbMgr.getData(queryObj);
							if(cursorPresent.getCount()!=0)
							{
								Log.d("query record size=",""+cursorPresent.getCount());
								absentStudentString = "";								
								cursorPresent.moveToFirst();
								staffid = cursorPresent.getString(cursorPresent.getColumnIndex("staffid"));
								try 
		    		    		{
		    						result =  m_commMgr.PostAttendanceDailyIn(classid,divisionID,absentStudentString,timeStamp,staffid);
		    						//true if successfully uploaded to server
		    						if(result.equalsIgnoreCase("success"))
		    						{
		    							Log.d("DataSynchronizer", "PostAttendanceDailyIn result-"+result+".... ");
		    							//mark as sent, then delete from database
		    							args = new String[]{classid,divisionID,date};
		    		
		   	     		    		ContentValues val_sent = new ContentValues();
		   	     		    		val_sent.put("isSent", "1");
		   	     		    		m_dbMgr.performUpdateOperation("AttendanceTable", val_sent, "classid=? and divisionid = ? and date = ?", args);
		   	     		    		val_sent.clear();
		    							
		   	     		    		args = new String[]{classid,divisionID,date};
		    							m_dbMgr.performDeleteOperation("AttendanceTable", "classid=? and divisionid = ? and date = ?", args);
		    						}
		    					} 
		    		    		catch (Exception e) 
		    		    		{
		    		    			e.printStackTrace();
		    		    		}
							}
							cursorPresent.close();
						}
					if(!cursor_attendance.isLast())
						cursor_attendance.moveToNext();
				}
				cursor_attendance.close();
				m_dbMgr.close();
				// This return skips the shared exit at the end, so the cursor and database are
				// closed here first.
				return result;
			}
			cursor_attendance.close();
		}
		break;
		
		//For diary
		case 1:
		{
			Log.d("postDataToServer=", "index="+tableIndex);
			// Every DiaryTable row is posted separately, in cursor order.
			String diary_query = "SELECT * FROM DiaryTable;";
			Cursor cursor_diary = m_dbMgr.getData(diary_query);
			String classid,divisionID,staffid,categoryid,comment,datetime,title;
			if(cursor_diary.getCount()!=0)
			{
				Log.d("cursor_diary","is not null");
				Log.d("cursor_diary",""+cursor_diary.getCount());
				cursor_diary.moveToFirst();
				for(int j=0;j<cursor_diary.getCount();j++)
				{
					classid 	= cursor_diary.getString(cursor_diary.getColumnIndex("classid"));
					divisionID	= cursor_diary.getString(cursor_diary.getColumnIndex("divisionid"));
					categoryid	= cursor_diary.getString(cursor_diary.getColumnIndex("categoryid"));
					comment		= cursor_diary.getString(cursor_diary.getColumnIndex("comment"));
					staffid 	= cursor_diary.getString(cursor_diary.getColumnIndex("staffid"));
					datetime	= cursor_diary.getString(cursor_diary.getColumnIndex("datetime"));
					// Only the first ten characters of the stored datetime are posted.
					datetime = datetime.substring(0, 10);
					title		= cursor_diary.getString(cursor_diary.getColumnIndex("title"));
					
					// The diary row is deleted only when the post succeeds, so a failed post is
					// retried on a later call. The delete key is class, division and
					// comment, so identical comments in the same class and division go together.
					try 
    	    		{
						String result =  m_commMgr.PostDailyDiary(classid,divisionID,categoryid,comment,staffid,datetime,title);
						Log.d("DataSynchronizer", "PostDailyDiary result-"+result);
						//true if successfully uploaded to server
						if(result.equalsIgnoreCase("success"))
						{
							//delete from database
	    					String args[] = {classid,divisionID,comment};
							m_dbMgr.performDeleteOperation("DiaryTable", "classid=? and divisionid = ? and comment = ?", args);	    							
						}
					} 
    	    		catch (Exception e) 
    	    		{
    	    			e.printStackTrace();
    	    		}
					if(!cursor_diary.isLast())
						cursor_diary.moveToNext();
					}
				
			}
			cursor_diary.close();
		}
		
		break;
		
		//For comment
		case 2:
		{
			Log.d("postDataToServer=", "index="+tableIndex);
			String comment_query = "SELECT * FROM CommentTable;";
			Cursor cursor_comment = m_dbMgr.getData(comment_query);
			String classid,divisionID,staffid,studentid,comment,date;
			if(cursor_comment.getCount()!=0)
			{
				Log.d("cursor_comment","is not null");
				Log.d("cursor_comment",""+cursor_comment.getCount());
				cursor_comment.moveToFirst();
				for(int j=0;j<cursor_comment.getCount();j++)
				{   			    
					classid 	= cursor_comment.getString(cursor_comment.getColumnIndex("classid"));
					divisionID	= cursor_comment.getString(cursor_comment.getColumnIndex("divisionid"));
					studentid	= cursor_comment.getString(cursor_comment.getColumnIndex("studentid"));
					comment		= cursor_comment.getString(cursor_comment.getColumnIndex("comment"));
					staffid 	= cursor_comment.getString(cursor_comment.getColumnIndex("staffid"));
					date		= cursor_comment.getString(cursor_comment.getColumnIndex("date"));
					
					try 
    	    		{
						String result =  m_commMgr.PostPersonalComment(classid,divisionID,studentid,comment,staffid,date);
						//true if successfully uploaded to server
						if(result.equalsIgnoreCase("success"))
						{
							Log.d("DataSynchronizer", "PostPersonalComment result-"+result);
							//delete from database
	    					String args[] = {classid,divisionID,studentid,comment};
							// The delete key is class, division, student and comment, so identical
							// comments for the same student are removed together once one of them
							// posts.
							m_dbMgr.performDeleteOperation("CommentTable", "classid=? and divisionid = ? and studentid = ? and comment = ?", args);	    							
						}
					} 
    	    		catch (Exception e) 
    	    		{
    	    			e.printStackTrace();
    	    		}
					if(!cursor_comment.isLast())
						cursor_comment.moveToNext();
				}
				
			}
			cursor_comment.close();
		}
		break;
		
		//For latemark
		case 3:
		{
			Log.d("postDataToServer=", "index="+tableIndex);
			/*Get disntinct records from database*/
			String late_query = "SELECT distinct classid,divisionid,date FROM AttendanceTable;";
			Cursor cursor_latemark = m_dbMgr.getData(late_query),cursorObj;
			String classid,divisionID,date,staffid,time,studentid,timeStamp;
			if(cursor_latemark.getCount()!=0)
			{
				Log.d("cursor_latemark","is not null");
				Log.d("cursor_latemark",""+cursor_latemark.getCount());
				cursor_latemark.moveToFirst();
				for(int j=0;j<cursor_latemark.getCount();j++)
				{				    
					classid 	= cursor_latemark.getString(cursor_latemark.getColumnIndex("classid"));
					divisionID	= cursor_latemark.getString(cursor_latemark.getColumnIndex("divisionid"));
					date 		= cursor_latemark.getString(cursor_latemark.getColumnIndex("date"));
					/*Get all late and half-day students not yet sent for this classid, divisionid and date*/
					String queryObj = "select * from AttendanceTable where classid = "+classid+" and divisionid="+divisionID+" and date='"+date+"' and status in('110','101') and isSent not in('1');";
					Log.d("query",queryObj);
					cursorObj = m_dbMgr.getData(queryObj);
					String daystatus;
					if(cursorObj.getCount()!=0)
					{
						cursorObj.moveToFirst();
						for(int k=0;k<cursorObj.getCount();k++)
						{
							String status = cursorObj.getString(cursorObj.getColumnIndex("status"));
							Log.d("query record size=",""+cursorObj.getCount());
                        
							staffid 	= cursorObj.getString(cursorObj.getColumnIndex("staffid"));
							studentid = cursorObj.getString(cursorObj.getColumnIndex("studentid"));
							time = cursorObj.getString(cursorObj.getColumnIndex("time"));
							timeStamp = date + " " + time;
							// daystatus "1" goes with PRESENT_LATE and "2" with anything else the
							// query returned, which can only be PRESENT_HALFDAY.
							if(status.equalsIgnoreCase(PRESENT_LATE))
							{
								daystatus = "1";
							}
							else
							{
								daystatus = "2";
							}
							try 
		    	    		{
								String result =  m_commMgr.PostLateMark(studentid,timeStamp,staffid,daystatus);
								//true if successfully uploaded to server
								if(result.equalsIgnoreCase("success"))
								{
									Log.d("DataSynchronizer", "PostLateMark result-"+result);
									
									//mark record as sent
									String latemark_args[] = {classid,divisionID,studentid,date};
									ContentValues latemark_values = new ContentValues();
									latemark_values.put("isSent", "1");
									// Rows are only marked sent here, never deleted; the isSent
									// filter keeps them from being posted again, and case 0's
									// delete by date also removes them when it posts that date.
									m_dbMgr.performUpdateOperation("AttendanceTable", latemark_values, "classid=? and divisionid = ? and studentid= ? and date = ?", latemark_args);
									latemark_values.clear();
								}
							} 
		    	    		    catch (Exception e) 
		    	    		    {
		    	    			    e.printStackTrace();
		    	    		    }	
							if(!cursorObj.isLast())
								cursorObj.moveToNext();
						}
					}
					cursorObj.close();
					if(!cursor_latemark.isLast())
						cursor_latemark.moveToNext();
				}
			}
			cursor_latemark.close();
		}
		break;
		
		//For editdiary
		case 4:
		{
			// Edits are posted only while DailyDiaryDashboard_Activity.CALL_TYPE1 is true, with
			// ids from the current configuration; no DiaryByStaffId row is removed whatever the
			// answer, so each call posts every row again.
			String m_branchId = m_config.m_branchId;
			String m_yearId = m_config.m_yearId;
			String m_schoolId = m_config.m_schoolId;
			Log.d("postDataToServer=", "index="+tableIndex);
			String edit_diary_query = "SELECT * FROM DiaryByStaffId;";
			Cursor cursor_edit_diary = m_dbMgr.getData(edit_diary_query);
			String diaryid,classname,divisionname,categoryname,comment,addedon;
			if(cursor_edit_diary.getCount()!=0)
			{
				Log.d("cursor_edit_diary","is not null");
				Log.d("cursor_edit_diary",""+cursor_edit_diary.getCount());
				cursor_edit_diary.moveToFirst();
				for(int j=0;j<cursor_edit_diary.getCount();j++)
				{
					diaryid 	= cursor_edit_diary.getString(cursor_edit_diary.getColumnIndex("diaryid"));
					comment		= cursor_edit_diary.getString(cursor_edit_diary.getColumnIndex("comment"));
					addedon 		= cursor_edit_diary.getString(cursor_edit_diary.getColumnIndex("AddedOn1"));
					classname 		= cursor_edit_diary.getString(cursor_edit_diary.getColumnIndex("classname"));
					divisionname	= cursor_edit_diary.getString(cursor_edit_diary.getColumnIndex("divisionname"));
					categoryname 	= cursor_edit_diary.getString(cursor_edit_diary.getColumnIndex("categoryname"));
					
					
					try 
    	    		{
						if(DailyDiaryDashboard_Activity.CALL_TYPE1)
						{
							String result =  m_commMgr.PostUpdateDailyDiary(m_schoolId, m_branchId, m_yearId, diaryid, comment); 
							result.equalsIgnoreCase("success");
						}
					} 
    	    		catch (Exception e) 	
    	    		{
    	    			e.printStackTrace();
    	    		}
					
					if(!cursor_edit_diary.isLast())
						cursor_edit_diary.moveToNext();
					}
				
			}
			cursor_edit_diary.close();
		}
		
		break;
		
		//For alert
		case 5:
		{
			Log.d("postDataToServer=", "index="+tableIndex);
			// Reads the same DiaryTable as case 1 and sends each row through PostAlert; success
			// deletes with the same class, division and comment key as case 1, so a row cleared by
			// one case is gone for the other.
			String alert_query = "SELECT * FROM DiaryTable;";
			Cursor cursor_alert = m_dbMgr.getData(alert_query);
			String classid,divisionID,staffid,categoryid,comment,datetime;
			if(cursor_alert.getCount()!=0)
			{
				Log.d("cursor_alert","is not null");
				Log.d("cursor_alert",""+cursor_alert.getCount());
				cursor_alert.moveToFirst();
				for(int j=0;j<cursor_alert.getCount();j++)
				{
					classid 	= cursor_alert.getString(cursor_alert.getColumnIndex("classid"));
					divisionID	= cursor_alert.getString(cursor_alert.getColumnIndex("divisionid"));
					categoryid	= cursor_alert.getString(cursor_alert.getColumnIndex("categoryid"));
					comment		= cursor_alert.getString(cursor_alert.getColumnIndex("comment"));
					staffid 	= cursor_alert.getString(cursor_alert.getColumnIndex("staffid"));
					datetime	= cursor_alert.getString(cursor_alert.getColumnIndex("datetime"));
					
					try 
    	    		{
						String result =  m_commMgr.PostAlert(classid,divisionID,categoryid,comment,staffid,datetime);
						Log.d("DataSynchronizer", "PostDailyAlert result-"+result);
						//true if successfully uploaded to server
						if(result.equalsIgnoreCase("success"))
						{
							//delete from database
	    					String args[] = {classid,divisionID,comment};
							m_dbMgr.performDeleteOperation("DiaryTable", "classid=? and divisionid = ? and comment = ?", args);	    							
						}
					} 
    	    		catch (Exception e) 
    	    		{
    	    			e.printStackTrace();
    	    		}
					if(!cursor_alert.isLast())
						cursor_alert.moveToNext();
					}
				
			}
			cursor_alert.close();
		}
		break;
		
		//For edit alert
		case 6:
		{
			// Posts the comment of every AlertbyStaffid row as an edit with ids from the
			// configuration; success deletes that alert's row by alertid, so failed ones are
			// retried on the next call.
			String m_branchid = m_config.m_branchId;
			String m_schoolid = m_config.m_schoolId;
			String m_yearid = m_config.m_yearId;
			Log.d("postDataToServer=", "index="+tableIndex);
			String edit_alert_query = "SELECT * FROM AlertbyStaffid;";
			Cursor cursor_edit_alert = m_dbMgr.getData(edit_alert_query);
			String alertid,comment,addedon,categoryname,classname,divisionname;	
			if(cursor_edit_alert.getCount()!=0)
			{
				Log.d("cursor_edit_alert","is not null");
				Log.d("cursor_edit_alert",""+cursor_edit_alert.getCount());
				cursor_edit_alert.moveToFirst();
				for(int j=0;j<cursor_edit_alert.getCount();j++)
				{
					alertid 	= cursor_edit_alert.getString(cursor_edit_alert.getColumnIndex("alertid"));
					comment		= cursor_edit_alert.getString(cursor_edit_alert.getColumnIndex("comment"));
					addedon 		= cursor_edit_alert.getString(cursor_edit_alert.getColumnIndex("AddedOn1"));
					categoryname 		= cursor_edit_alert.getString(cursor_edit_alert.getColumnIndex("categoryname"));
					classname 	= cursor_edit_alert.getString(cursor_edit_alert.getColumnIndex("classname"));
					divisionname	= cursor_edit_alert.getString(cursor_edit_alert.getColumnIndex("divisionname"));
	    			
					try 
    	    		{
						String result =  (m_commMgr.PostUpdateAlert(m_schoolid,m_branchid,m_yearid,alertid,comment)); 
						//true if successfully uploaded to server
						if(result.equalsIgnoreCase("success"))
						{
							Log.d("DataSynchronizer", "PostUpdateAlert result-"+result);
							//delete from database
	    					String args[] = {alertid};
							m_dbMgr.performDeleteOperation("AlertbyStaffid", "alertid=?", args);	    							
						}
					} 
    	    		catch (Exception e) 
    	    		{
    	    			e.printStackTrace();
    	    		}
					if(!cursor_edit_alert.isLast())
						cursor_edit_alert.moveToNext();
					}
				
			}
			cursor_edit_alert.close();
		}
		
		break;
		
	}
	// Shared exit for all cases except case 0's early return: closes the database opened at the
	// top and returns null.
	m_dbMgr.close();
	return null;
}
	 
	/** 
	 * To load image of student, downloading it if not present in internal storage.
	 */
	public Uri loadImageOfStudent(String selectedStudentId)
	{
		// Looks up this one student's photo URL in StudentTable and saves it under Student_Photos
		// through the two-argument DownloadPhotoFromUrl; null when the student has no row, the URL
		// is empty, or the download fails.
		Cursor cursor;
		// quotes are doubled so the id cannot break out of the SQL string literal
		String query = "select photoname from StudentTable where studentid = '"+String.valueOf(selectedStudentId).replace("'", "''")+"';";
		Uri uri = null;
		String PhotoUrl;
		m_dbMgr.openWritableDataBase();
		cursor = m_dbMgr.getData(query);
		if(cursor.getCount()!=0)
		{
			cursor.moveToFirst();
			PhotoUrl = cursor.getString(0);
			if(!(PhotoUrl.equalsIgnoreCase("")))
			{
				uri = DownloadPhotoFromUrl(PhotoUrl,selectedStudentId);
			}
		}
		cursor.close();
		m_dbMgr.close();
		return uri;
	}
	
	
	/**
	 * To download photo from server
	 * @param PhotoUrl URL from which to download the photo
	 * @param studentId Student id of selected student, same is set as photo name
	 * @return photoUri Uri for photo to be set as image
	 */
	public Uri DownloadPhotoFromUrl(String PhotoUrl,String studentId)
	{
		Uri photoUri = null;
		try
		{
			// Fixed folder under the app's data directory; mkdir creates only this last folder,
			// and files follow the same naming as the three-argument version.
			File ImageDir = new File("/data/data/com.sydabex.demoschool.teacherapp/Student_Photos");
				if (!ImageDir.exists()) 
				{
					ImageDir.mkdir();
					Log.d("in DownloadPhotoFromUrl","ImageDir created");
				}
				Log.d("DownloadPhotoFromUrl","Entered");
				URL url = new URL(PhotoUrl);
			    File file = new File(ImageDir, studentId+".jpg");
			    if(!isInsideFolder(ImageDir, file))
			    	return null;
			    long startTime;   
			    // As in the three-argument version, an existing file yields its Uri without any
			    // download.
			    if(!file.exists())
			    {
			    	try 
			    	{
			    		file.createNewFile();
			    		startTime = System.currentTimeMillis();
			    		Log.d("ImageManager", "download begining");
			    		Log.d("ImageManager", "download url:" + url);
			    		Log.d("ImageManager", "downloaded file name:" + studentId);

			    		InputStream is = url.openConnection().getInputStream();
			    		BufferedInputStream bis = new BufferedInputStream(is);	 

			    		ByteArrayBuffer baf = new ByteArrayBuffer(50);
			    		int current = 0;
			    		while((current = bis.read()) != -1)
			    		{	 
			    			baf.append((byte)current);
			    		}
			    		FileOutputStream fos = new FileOutputStream(file);	
			    		fos.write(baf.toByteArray());
			    		fos.close();	
			    		Log.d("ImageManager", "download ready in" + ((System.currentTimeMillis() - startTime) / 1000)+ " sec");	

			    		photoUri = Uri.parse(ImageDir+"/"+studentId+".jpg");
			    		Log.d("URI of photo fetched", photoUri+"");
			    		return photoUri;
			    	}
			    	catch (MalformedURLException e) 
			    	{
			    		e.printStackTrace();
			    	}
			    	catch (IOException e)
			    	{
			    		// Removes the file created above so a later call retries; the rethrow
			    		// reaches the outer catch, which logs it and returns null.
			    		file.delete();
			    		throw e;
			    	}
			    }
			    else
			    {
			    	photoUri = Uri.parse(ImageDir+"/"+studentId+".jpg");
			    }
		}
		catch (IOException e) 
		{
            Log.d("ImageManager", "Error: " + e);
            e.printStackTrace();
		}
		return photoUri;
	}
	
	/*
	 * Get the instant alerts for the given class, division and category.
	 */
	public ArrayList<InstaAlertsClass> getInstantAlert(String classid,String divisionid,String categoryid)
	{
		// Clearing before the fetch means no leftover entry from an earlier request sits at index
		// 0 when it is read below.
		m_dataHandler.m_objectCatalog.clear();
		Log.d("getInstantAlert","m_objectCatalog list cleared");
		try
		{
			m_commMgr.GetInstaAlerts(classid,divisionid,categoryid);
			renameXmlObjectContainer("InstaAlert");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// After the toast the method still reads whatever the catalog holds; after the clear
			// and a failed fetch that is nothing, and an empty list is returned.
			Toast.makeText(m_context, "No alerts found", Toast.LENGTH_SHORT).show();
		}
		InstaAlertsClass instaAlertClassObject;
		String key,value;
		m_instaAlertList.clear();
		if(m_dataHandler.getObjectCatalogSize()!=0)
		{
			// Entry 0 is read by position, not by the "InstaAlert" name. Each object in it becomes
			// one InstaAlertsClass: comment is copied, addedon becomes date, and staffid becomes
			// "firstname lastname" from the first staff entry whose id matches ignoring case;
			// other keys are only logged, and an unmatched staffid leaves staffName at the
			// InstaAlertsClass default.
			for(int i=0;i<m_dataHandler.m_objectCatalog.get(0).getNumObjects();i++)
			{
				instaAlertClassObject = new InstaAlertsClass();
				LinkedHashMap<String,String> hashMap = m_dataHandler.m_objectCatalog.get(0).getObjectItemForGivenObjectIndex(i);
				Iterator itrator = hashMap.entrySet().iterator();
				while(itrator.hasNext())
				{
					Map.Entry mapEntry = (Map.Entry) itrator.next();  
					key = (String) mapEntry.getKey();
					value = (String) mapEntry.getValue();
					if (key.equalsIgnoreCase("comment"))
					{
						instaAlertClassObject.comment = value;
					}
					else if (key.equalsIgnoreCase("staffid"))
					{
						for(int j=0;j<m_dbMgr.m_staffObjectList.size();j++)
						{
							if(m_dbMgr.m_staffObjectList.get(j).staffid.equalsIgnoreCase(value))
							{
								instaAlertClassObject.staffName = m_dbMgr.m_staffObjectList.get(j).firstname + " "
										+ m_dbMgr.m_staffObjectList.get(j).lastname;
								break;
							}
						}	
					}
					else if(key.equalsIgnoreCase("addedon"))
					{
						instaAlertClassObject.date = value;
					}
					Log.d("getInstantAlert", key+"=="+value);
				}
				m_instaAlertList.add(instaAlertClassObject);
			}
		}
		return m_instaAlertList;
	}
	
	
	/*	
	 * checks for all the updates on server after last device synchronization
	 */
	public void checkForUpdates()
	{
		// The stored text is empty before the first successful sync; parsing it fails,
		// ConvertStringToDate falls back to the current time, and the first run asks only for
		// changes from now on.
		String lastSyncDate = getDeviceSyncDate();
		m_dataHandler.m_objectCatalog.clear();
		Log.d("checkForUpdates","m_objectCatalog list cleared");
		Date deviceSyncDate = ConvertStringToDate(lastSyncDate);
		// The stored value is read in 12-hour form with AM/PM and resent in 24-hour form with kk,
		// whose hours run 1 to 24: 10:20:56 PM becomes 22:20:56, and 12:05:00 AM becomes 24:05:00.
		SimpleDateFormat s = new SimpleDateFormat("MM/dd/yyyy kk:mm:ss");
		lastSyncDate = s.format(deviceSyncDate);//Date as 05/29/2012 22:20:56
		Log.d("checkForUpdates","Converted date before calling update-"+lastSyncDate);
		m_commMgr.GetDataUpdates(lastSyncDate);
		renameXmlObjectContainer("UpdateTable");
		// The server's current time is taken right after the update query and saved only after the
		// changed tables are written; it must be in the MM/dd/yyyy hh:mm:ss aa form, or the next
		// run falls back to the device's current time.
		lastSyncDate = m_commMgr.GetServerDateTime();
		String key,value;
		m_updateTableNameList.clear();
		if(m_dataHandler.getObjectCatalogSize()!=0)
		{
			for(int i=0;i<m_dataHandler.m_objectCatalog.size();i++)
				{
					if(m_dataHandler.m_objectCatalog.get(i).m_xmlElement.equalsIgnoreCase("UpdateTable"))
					{
						for(int j=0;j<m_dataHandler.m_objectCatalog.get(i).getNumObjects();j++)
						{
							LinkedHashMap<String,String> hashMap = m_dataHandler.m_objectCatalog.get(i).getObjectItemForGivenObjectIndex(j);
							Iterator itrator = hashMap.entrySet().iterator();
							while(itrator.hasNext())
							{
								Map.Entry mapEntry = (Map.Entry) itrator.next();  
								key = (String) mapEntry.getKey();
								value = (String) mapEntry.getValue();
								// Every value of every row in the first UpdateTable entry is taken
								// as a table name, whatever its key.
								m_updateTableNameList.add(value);
								Log.d("checkForUpdates", key+"=="+value);
							}
						}
						break;
					}
				}
		}
		// Cleared before the fetches below so the store reads only their results.
		m_dataHandler.m_objectCatalog.clear();
		// With an empty update list neither the tables nor the sync date change, so the next run
		// asks again from the same date.
		if(m_updateTableNameList.size()!=0)
		{
			//synchronize only the data that is changed on server
			try 
			{
				for(int i=0;i<m_updateTableNameList.size();i++)
				{
			  		Log.d("m_updateTableNameList = ",i+m_updateTableNameList.get(i));
			  		// Names are matched ignoring case; a name outside this chain is not fetched,
			  		// and PutSyncDataToDatabase leaves its table as it is. A name listed twice is
			  		// fetched twice, and the store writes the first result both times.
			  		if(m_updateTableNameList.get(i).equalsIgnoreCase("StudentTable"))
					{
					  	m_commMgr.GetAllStudents();
					  	renameXmlObjectContainer("StudentTable");
					}
			  		else if(m_updateTableNameList.get(i).equalsIgnoreCase("StaffTable"))
					{
					  	m_commMgr.GetAllStaff();
					  	renameXmlObjectContainer("StaffTable");
					}
					else if(m_updateTableNameList.get(i).equalsIgnoreCase("ClassTable"))
					{
					  	m_commMgr.GetAllClasses();
					  	renameXmlObjectContainer("ClassTable");
					}
					else if(m_updateTableNameList.get(i).equalsIgnoreCase("DivisionTable"))
					{
					  	m_commMgr.GetAllDivisions();
					  	renameXmlObjectContainer("DivisionTable");
					}
					else if(m_updateTableNameList.get(i).equalsIgnoreCase("SubjectTable"))
					{
					  	m_commMgr.GetAllSubjects();
					  	renameXmlObjectContainer("SubjectTable");
					}
			  		else if(m_updateTableNameList.get(i).equalsIgnoreCase("AlertCategoryTable"))
					{
					  	m_commMgr.GetAlertCategory();
					  	renameXmlObjectContainer("AlertCategoryTable");
					}
					else if(m_updateTableNameList.get(i).equalsIgnoreCase("ClassSubjectAllocationTable"))
					{
					  	m_commMgr.GetClassSubjectAllocation();
					  	renameXmlObjectContainer("ClassSubjectAllocationTable");
					}
					else if(m_updateTableNameList.get(i).equalsIgnoreCase("ClassDivisionAllocationTable"))
					{
					  	m_commMgr.GetClassDivisionAllocation();
					  	renameXmlObjectContainer("ClassDivisionAllocationTable");
					}
				}
				// The tables are written first. If this write throws, the old sync date stays and
				// the changes are requested again on the next run.
				PutSyncDataToDatabase();
				//save the current date as last successful synchronization date on device
				setDeviceSyncDate(lastSyncDate);
								
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * gets last successful synchronization date on device
	 * @return String timestamp
	 */
	private String getDeviceSyncDate()
	{
		String timestamp;
		// Returns "" when no sync date has been saved yet.
		SharedPreferences shared_pref = m_context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
		timestamp = shared_pref.getString("lastSyncDate", "");
		return timestamp;
	}
	
	
	/**
	 * sets new synchronization date when a successful synchronization is done
	 * @param timestamp
	 */
	private void setDeviceSyncDate(String timestamp)
	{
		// Same preferences file and key as getDeviceSyncDate; commit writes synchronously, so the
		// date is stored before checkForUpdates returns.
		SharedPreferences shared_pref = m_context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared_pref.edit();
		editor.putString("lastSyncDate", timestamp);
		// Commit the edits!
		editor.commit();			
	}
	
	
	/**
	 * converts given date in a specific format to Date type
	 * @param timestamp
	 * @return parsed date, or the current date if parsing fails
	 */
	public Date ConvertStringToDate(String timestamp)
    {
	   // Starts as the current time and keeps it when parsing fails, so a bad or empty timestamp
	   // counts as now instead of throwing; the pattern expects a 12-hour time with a marker, as
	   // in "10:20:56 PM".
	   Date convertedDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa");
        try 
        {
            convertedDate = dateFormat.parse(timestamp);
        } 
        catch (ParseException e) 
        {
			e.printStackTrace();
		}        
        return convertedDate;
    }
	
	public void DS_GetAllSchoolName()
	{
		try
		{
		  	// Here the store sits inside the try, so a failed fetch leaves SchoolListTable as it
		  	// was.
		  	m_commMgr.GetAllSchoolName();
		  	renameXmlObjectContainer("SchoolListTable");
		  	PutDataToDatabaseNew("SchoolListTable");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void DS_GetAllBranches(String schoolId)
	{
		try
		{
		  	// updateDatabase empties SchoolBranches and refills it from the matching entry if
		  	// there is one; a failed fetch skips both steps.
		  	m_commMgr.GetAllBranches(schoolId);
		  	renameXmlObjectContainer("SchoolBranches");
		  	updateDatabase("SchoolBranches");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/** 
     * To change data according to id searched for this class in XML and put in database table passed to this method
     */
    public void updateDatabase(String tableName)
    {
		// Emptying first gives the same result as PutDataToDatabaseNew: the first entry named
		// tableName replaces the rows, no entry leaves the table empty, and the catalog is cleared
		// either way.
		boolean dataFound = false;
		m_dbMgr.deleteDataFromTable(tableName);
		for(int j=0;j<m_dataHandler.getObjectCatalogSize();j++)
		{
			xmlObject = m_dataHandler.getObjectFromCatalogAtGivenIndex(j);
			if(xmlObject.m_xmlElement.equals(tableName))
			{				
				dataFound = true;
				m_dbMgr.deleteDataFromTable(tableName);
				m_dbMgr.updateDatabase(tableName, xmlObject);
				break;
			}
		}
		if(dataFound == false)
		{
			m_dbMgr.deleteDataFromTable(tableName);
		}
		Log.i("synchronizeAllData", tableName+" finished");
		m_dataHandler.m_objectCatalog.clear();
    }

	/*
	 * Post Daily Diary Record to Server; true when the server answers success
	 */
	boolean postDiary(String classid,String divisionID,String diaryCategoryID,String comment,String staffId,String str_date,String title)
	{
    	// Posts one diary entry directly, without reading or changing DiaryTable, and returns true
    	// only on a "success" answer. AddDairy_Activity.encodedBase64Image is reset to "" on
    	// success, on any other answer and when the call throws, so a retry has to set the image
    	// again.
    	try 
		{
			String result =  m_commMgr.PostDailyDiary(classid,divisionID,diaryCategoryID,comment,staffId,str_date,title);
			
			//true if successfully uploaded to server
			if(result.equalsIgnoreCase("success"))
			{
				Log.d("DataSynchronizer", "PostDailyDiary result-"+result);
				String args[] = new String[] { classid, divisionID, comment};
			  	AddDairy_Activity.encodedBase64Image = "";
			  	return true;
			}
			 else 
	    		{
					String argss[] = {classid,divisionID,comment};
					AddDairy_Activity.encodedBase64Image = "";
	    		}	
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			String args[] = {classid,divisionID,comment};
			AddDairy_Activity.encodedBase64Image = "";
		}
		return false;
	}
	
	void addAlert(String classid,String divisionID,String diaryCategoryID,String comment,String staffId,String str_date)
	{
	}
	String postComment(String classid,String divisionID,String studentid,String comment,String staffid,String date)
	{
		// Returns the raw server answer, or "" when the call throws; unlike postDataToServer(2) it
		// neither reads nor deletes CommentTable rows.
		String result = "";
		try 
		{			
			result =  m_commMgr.PostPersonalComment(classid,divisionID,studentid,comment,staffid,date);			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return result;
	}
	
	/** 
     * Posts the edited comment of the given diary entry to the server.
     * DOES NOT DELETE ANY DATA FROM DATABASE
     */
    public void updateDiary(String diaryid1)
    {
    	// Reads the stored DiaryByStaffId rows for one diary id and posts each comment as an edit
    	// with ids from the configuration, only while DailyDiaryDashboard_Activity.CALL_TYPE1 is
    	// true.
    	m_dbMgr.openWritableDataBase();
    	    String m_branchId1 = m_config.m_branchId;
			String m_yearId1= m_config.m_yearId;
			String m_schoolId1= m_config.m_schoolId;
			// quotes are doubled so the id cannot break out of the SQL string literal
			String update_diary_query = "SELECT * FROM DiaryByStaffId WHERE diaryid='"+String.valueOf(diaryid1).replace("'", "''")+"';";
			Cursor cursor_update_diary = m_dbMgr.getData(update_diary_query);
			String diaryid,classname,divisionname,categoryname,comment,addedon;
			if(cursor_update_diary.getCount()!=0)
			{
				Log.d("cursor_edit_diary","is not null");
				Log.d("cursor_edit_diary",""+cursor_update_diary.getCount());
				cursor_update_diary.moveToFirst();
				for(int j=0;j<cursor_update_diary.getCount();j++)
				{
					diaryid 	= cursor_update_diary.getString(cursor_update_diary.getColumnIndex("diaryid"));
					comment		= cursor_update_diary.getString(cursor_update_diary.getColumnIndex("comment"));
					addedon 		= cursor_update_diary.getString(cursor_update_diary.getColumnIndex("AddedOn1"));
					classname 		= cursor_update_diary.getString(cursor_update_diary.getColumnIndex("classname"));
					divisionname	= cursor_update_diary.getString(cursor_update_diary.getColumnIndex("divisionname"));
					categoryname 	= cursor_update_diary.getString(cursor_update_diary.getColumnIndex("categoryname"));	
					try 
       	    		{
						if(DailyDiaryDashboard_Activity.CALL_TYPE1)
						{
							(m_commMgr.PostUpdateDailyDiary(m_schoolId1, m_branchId1, m_yearId1, diaryid, comment)).equalsIgnoreCase("success");
						}
					} 
       	    		catch (Exception e) 	
       	    		{
       	    			e.printStackTrace();
       	    		}
					
					if(!cursor_update_diary.isLast())
					{
						cursor_update_diary.moveToNext();
					}
					}
				cursor_update_diary.close();
				
			}
    	
    	m_dbMgr.close();
    }

}
