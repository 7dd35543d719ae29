/*
 * Loads class and division names and ids from the local database into parallel lists for later
 * selection. Each loader opens the database, walks a cursor appending a name and an id at matching
 * indices, then closes the cursor and the database. The constructor and onCreate both run
 * ClassNames and DivisionNames. DivisionNamesForSelectedClass replaces the division lists with one
 * class's divisions, while getDivision returns the same rows as Division objects.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.sydabex.preschoolapp.teacherapp.bus.bean.Division;

import java.util.ArrayList;
import java.util.List;

public class ClassDivisionSelection extends Activity {
	/**
	 * Obtained at construction time, before onCreate, because the constructor already queries
	 * through it.
	 */
	DatabaseManager m_dbMgr = DatabaseManager.getInstance(this);
	/**
	 * Names and ids share indices: entry i of a name list belongs to entry i of its matching id
	 * list.
	 */
	ArrayList<String> classNameList = new ArrayList<String>();
	ArrayList<String> classIdList = new ArrayList<String>();
	ArrayList<String> classDivisionNameList = new ArrayList<String>();
	ArrayList<String> classDivisionIdList = new ArrayList<String>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		classNameList.clear();
		classIdList.clear();
		classDivisionNameList.clear();
		classDivisionIdList.clear();
		ClassNames();
		DivisionNames();

	}

	/**
	 * Both the constructor and onCreate load the lists; onCreate clears them first, so the
	 * entries are not duplicated.
	 */
	public ClassDivisionSelection() {
		ClassNames();
		DivisionNames();
	}

	/*
	 * To get all classes from database
	 */
	public void ClassNames() {
		m_dbMgr.openWritableDataBase();

		Cursor cursorClass = m_dbMgr
				.getData("SELECT classname, classid FROM ClassTable ORDER BY classname ASC;");

		if (cursorClass.getCount() != 0) {
			cursorClass.moveToFirst();
			// Reads one row per pass; the isLast guard keeps the cursor from moving past the final
			// row, so exactly getCount rows are read.
			for (int i = 0; i < cursorClass.getCount(); i++) {
				classNameList.add(cursorClass.getString(cursorClass
						.getColumnIndex("classname")));
				classIdList.add(cursorClass.getString(cursorClass
						.getColumnIndex("classid")));
				if (!cursorClass.isLast()) {
					cursorClass.moveToNext();
				}
			}
		}
		cursorClass.close();
		m_dbMgr.close();
		Log.d("Class Size = ", "" + classIdList.size());
	}

	/**
	 * To get all Division from Database
	 */
	public void DivisionNames() {
		m_dbMgr.openWritableDataBase();
		// The join yields one row per allocation, so a division allocated to two classes appears
		// twice.
		Cursor cursorDivision = m_dbMgr
				.getData("SELECT DT.* FROM ClassDivisionAllocationTable CDA inner join DivisionTable DT on DT.divisionid=CDA.divisionid ORDER BY DT.divisionname ASC;");
		if (cursorDivision.getCount() != 0) {

			cursorDivision.moveToFirst();
			for (int i = 0; i < cursorDivision.getCount(); i++) {

				classDivisionNameList.add(cursorDivision.getString(cursorDivision
						.getColumnIndex("divisionname")));
				classDivisionIdList.add(cursorDivision.getString(cursorDivision
						.getColumnIndex("divisionid")));

				if (!cursorDivision.isLast()) {
					cursorDivision.moveToNext();
				}
			}
		} else {
			// With no divisions, a single placeholder with id "0" is stored, so these lists are
			// never empty after this call.
			classDivisionNameList.add("Select Division");
			classDivisionIdList.add("0");

		}
		cursorDivision.close();
		m_dbMgr.close();
		Log.d("Division Size = ", "" + classDivisionIdList.size());
	}

	/**
	 * To get Division based on Particular classes
	 */
	public void DivisionNamesForSelectedClass(String classId) {
		m_dbMgr.openWritableDataBase();
		// classId is written into the query without quotes, so it must be a literal the query
		// accepts, such as a number.
		Cursor cursorDivision = m_dbMgr
				.getData("SELECT DT.* FROM ClassDivisionAllocationTable CDA inner join DivisionTable DT on DT.divisionid=CDA.divisionid where CDA.classid="
						+ classId + " ORDER BY DT.divisionname ASC;");
		// No placeholder is added here, so both lists end up empty when the class has no
		// divisions.
		classDivisionNameList.clear();
		classDivisionIdList.clear();

		if (cursorDivision.getCount() != 0) {

			cursorDivision.moveToFirst();
			for (int i = 0; i < cursorDivision.getCount(); i++) {

				classDivisionNameList.add(cursorDivision.getString(cursorDivision
						.getColumnIndex("divisionname")));
				classDivisionIdList.add(cursorDivision.getString(cursorDivision
						.getColumnIndex("divisionid")));

				if (!cursorDivision.isLast()) {
					cursorDivision.moveToNext();
				}
			}
		}
		cursorDivision.close();
		m_dbMgr.close();
		Log.d("Division Size = ", "" + classDivisionIdList.size());
	}

	/**
	 * To display divisions by passing classId
	 * @param classId id of the class whose divisions are read
	 * @return the divisions found, empty on error
	 */
	public List<Division> getDivision(String classId) {

		m_dbMgr.openWritableDataBase();
		List<Division> list = new ArrayList<Division>();
		Cursor cursorDivision = null;
		try {

			cursorDivision = m_dbMgr
					.getData("SELECT DT.* FROM ClassDivisionAllocationTable CDA inner join DivisionTable DT on DT.divisionid=CDA.divisionid where CDA.classid="
							+ classId + " ORDER BY DT.divisionname ASC;");

			// The do/while starts at the first row and reads every row; it runs only when the
			// count is above zero.
			if (cursorDivision.getCount() > 0) {

				cursorDivision.moveToFirst();
				do {

					Division division = new Division();
					division.setDivisionId(cursorDivision.getString(cursorDivision
							.getColumnIndex("divisionid")));
					division.setDivisionName(cursorDivision.getString(cursorDivision
							.getColumnIndex("divisionname")));
					list.add(division);
				} while (cursorDivision.moveToNext());

			}

		} catch (Exception e) {
			// On an error, the divisions read so far are returned; the finally block still closes
			// the cursor.
			m_dbMgr.close();
			return list;
		} finally {
			if (cursorDivision != null) {
				cursorDivision.close();
			}
			m_dbMgr.close();
		}
		return list;

	}

}
