/*
 * Stores the user's course list in one SQLite table of three TEXT columns: course_id as primary
 * key, course_name and filePath. openToRead or openToWrite must run first, because they build the
 * SQLiteHelper and fetch the SQLiteDatabase that every other method uses. close releases the
 * helper. The three Course retrieval methods reuse one shared ArrayList, and the ID query reuses
 * another. When an older schema version is opened, the helper wipes the stored course files and
 * all rows.
 */
package com.app.gogolfgps.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.app.gogolfgps.loadcourse.mycourselist.model.Course;
import com.app.gogolfgps.util.AppUtility;
import com.app.gogolfgps.util.Preferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SqliteDatabase {
	/**
	 * Null until openToRead or openToWrite runs, and every query and write method dereferences it,
	 * so one of those must be called first.
	 */
	private SQLiteDatabase sqliteDatabase;

	public static final String MYDATABASE_NAME = "GoGolfGPS";
	public static final int MYDATABASE_VERSION = 10;
	private static final String TABLE_USER_COURSE_LIST = "MyCourseList";
	private static final String KEY_COURSE_ID = "course_id";
	private static final String KEY_COURSE_NAME = "course_name";
	private static final String KEY_STORED_COURSE_PATH = "filePath";

	private SQLiteHelper sqLiteHelper;
	private Context context;

	/**
	 * Shared by the three Course retrieval methods: each call clears and refills it, so a list
	 * returned earlier changes under the caller on the next call.
	 */
	private final ArrayList<Course> courseArrayList = new ArrayList<>();
	/**
	 * Same reuse rule for the list returned by retrieveAllCourseInformationIDS.
	 */
	private final ArrayList<String> courseStringArrayList = new ArrayList<>();

	public SqliteDatabase(Context context) {
		this.context = context;
	}

	/**
	 * Method to open database in read mode
	 * 
	 * @return SqliteDatabase
	 * @throws SQLException
	 */
	public SqliteDatabase openToRead() throws SQLException {
		// Each open builds a new helper. The first open on a device runs onCreate, and opening a
		// file with an older version runs onUpgrade, which empties the table and the course files.
		sqLiteHelper = new SQLiteHelper(context, MYDATABASE_NAME, null,
				MYDATABASE_VERSION);
		sqliteDatabase = sqLiteHelper.getReadableDatabase();
		return this;
	}

	/**
	 * Method to open database in write mode
	 * 
	 * @return SqliteDatabase
	 * @throws SQLException
	 */
	public SqliteDatabase openToWrite() throws SQLException {
		sqLiteHelper = new SQLiteHelper(context, MYDATABASE_NAME, null,
				MYDATABASE_VERSION);
		sqliteDatabase = sqLiteHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Method to close database
	 */
	public void close() {
		// Throws NullPointerException if neither open method has been called, since the helper is
		// only created there.
		sqLiteHelper.close();
	}

	/**
	 * Returns the new row id, or -1 when the insert fails, for example when a row with the same
	 * course_id already exists because it is the primary key.
	 */
	public long insertCourseDetails(Course course) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_COURSE_ID, course.getMarkerID());
		contentValues.put(KEY_COURSE_NAME, course.getMarkerName());
		contentValues.put(KEY_STORED_COURSE_PATH, course.getFilePath());
		Log.d("DATABASE", "Insert Record..!!");
		return sqliteDatabase.insert(TABLE_USER_COURSE_LIST, null,
				contentValues);
	}

	public ArrayList<Course> retrieveAllCourseInformation() {
		courseArrayList.clear();

		// select * yields columns in table order, so getString(0), (1) and (2) below read
		// course_id, course_name and filePath as created in onCreate.
		Cursor cursor = sqliteDatabase.rawQuery("select * from "
				+ SqliteDatabase.TABLE_USER_COURSE_LIST + ";", null);

		try {
			if (cursor.moveToFirst()) {
				do {
					Course course = new Course();
					course.setMarkerID(cursor.getString(0));
					course.setMarkerName(cursor.getString(1));
					course.setFilePath(cursor.getString(2));
					courseArrayList.add(course);
				} while (cursor.moveToNext());
			}
			cursor.close();
			return courseArrayList;
		} catch (Exception e) {
			Log.e("all_contact", "" + e);
		} finally {
			cursor.close();
		}

		return courseArrayList;
	}

	public ArrayList<Course> retrieveAllCourseInformation(String courseName) {
		courseArrayList.clear();

		// The name is wrapped in % wildcards, so it matches anywhere in course_name. An empty
		// string matches every row, SQLite LIKE ignores ASCII case ("pine" finds "Pine Valley"),
		// and a null name becomes the text "%null%".
		Cursor cursor = sqliteDatabase.rawQuery("select * from "
				+ SqliteDatabase.TABLE_USER_COURSE_LIST
				+ " where "+KEY_COURSE_NAME+" like ?;", new String[]{"%" + courseName + "%"});

		try {
			if (cursor.moveToFirst()) {
				do {
					Course course = new Course();
					course.setMarkerID(cursor.getString(0));
					course.setMarkerName(cursor.getString(1));
					course.setFilePath(cursor.getString(2));
					courseArrayList.add(course);
				} while (cursor.moveToNext());
			}
			cursor.close();
			return courseArrayList;
		} catch (Exception e) {
			Log.e("all_contact", "" + e);
		} finally {
			cursor.close();
		}

		return courseArrayList;
	}

	public ArrayList<Course> retrieveAllCourseInformationByID(String courseID) {
		courseArrayList.clear();

		// course_id is the primary key, so the list holds at most one Course.
		Cursor cursor = sqliteDatabase.rawQuery("select * from "
				+ SqliteDatabase.TABLE_USER_COURSE_LIST
				+ " where "+KEY_COURSE_ID+" = ?;", new String[]{String.valueOf(courseID)});

		try {
			if (cursor.moveToFirst()) {
				do {
					Course course = new Course();
					course.setMarkerID(cursor.getString(0));
					course.setMarkerName(cursor.getString(1));
					course.setFilePath(cursor.getString(2));
					courseArrayList.add(course);
				} while (cursor.moveToNext());
			}
			cursor.close();
			return courseArrayList;
		} catch (Exception e) {
			Log.e("all_contact", "" + e);
		} finally {
			cursor.close();
		}

		return courseArrayList;
	}

	public ArrayList<String> retrieveAllCourseInformationIDS() {
		courseStringArrayList.clear();

		Cursor cursor = sqliteDatabase.rawQuery("select "+KEY_COURSE_ID+" from "
				+ SqliteDatabase.TABLE_USER_COURSE_LIST + ";", null);

		try {
			if (cursor.moveToFirst()) {
				do {
					courseStringArrayList.add(cursor.getString(0));
				} while (cursor.moveToNext());
			}
			cursor.close();
			return courseStringArrayList;
		} catch (Exception e) {
			Log.e("all_contact", "" + e);
		} finally {
			cursor.close();
		}

		return courseStringArrayList;
	}


	public int GetTotalCourse() {

		int recCount = 0;
		// Every row is selected only to count them; the result comes from the cursor size.
		Cursor cursor = sqliteDatabase.rawQuery(
				"select * from " + SqliteDatabase.TABLE_USER_COURSE_LIST
						+ ";", null);
		recCount = cursor.getCount();
		cursor.close();

		return recCount;
	}


	public int Get_Course_Rec_Information(int markerID) {

		int recCount = 0;
		// The int is concatenated into the SQL. Because course_id is the primary key, the count is
		// 0 or 1.
		Cursor cur = sqliteDatabase.rawQuery("select * from "
				+ SqliteDatabase.TABLE_USER_COURSE_LIST + " where "+KEY_COURSE_ID+"="
				+ markerID + ";", null);
		recCount = cur.getCount();
		cur.close();
		return recCount;
	}

	public void update_CourseDetails(Course course){
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_COURSE_ID, course.getMarkerID());
		contentValues.put(KEY_COURSE_NAME, course.getMarkerName());
		contentValues.put(KEY_STORED_COURSE_PATH, course.getFilePath());
		// The update runs once per row in the table, each time with the same course_id condition,
		// so the effect equals one update of that row. An empty table means no update, and an
		// absent course_id is not inserted.
		Cursor c = sqliteDatabase.rawQuery("select * from "
				+ SqliteDatabase.TABLE_USER_COURSE_LIST + ";", null);
		int success = 0;
		if (c.moveToFirst()) {
			do {
				success = sqliteDatabase.update(
						SqliteDatabase.TABLE_USER_COURSE_LIST,
						contentValues, KEY_COURSE_ID + "=?",
						new String[]{String.valueOf(course.getMarkerID())});
				System.out.println("SQLITE UPDATE SCHEDULER---->" + success);
			} while (c.moveToNext());
		}
		c.close();
	}
	
	public int deleteAllCourseList() {
		// A null where clause deletes every row, and the return is the number of rows removed.
		return sqliteDatabase.delete(
				TABLE_USER_COURSE_LIST,
				null,null);
	}
	
	public boolean deleteCourseIDWise(String courseID) {
		// True when at least one row with that course_id was removed.
		return sqliteDatabase.delete(TABLE_USER_COURSE_LIST,
				   KEY_COURSE_ID + "=?", new String[]{String.valueOf(courseID)}) > 0;
	}

	/**
	 * Inner, non-static class, so onUpgrade and deleteInternalFolder can read the outer context.
	 */
	public class SQLiteHelper extends SQLiteOpenHelper {

		public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
				int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table "
					+ TABLE_USER_COURSE_LIST
					+ "(" + KEY_COURSE_ID	// this column 1
					+ " TEXT PRIMARY KEY," + KEY_COURSE_NAME			// this column 2
					+ " TEXT," + KEY_STORED_COURSE_PATH + " text);");
			Log.e("db", "====> databse created");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any older installed version triggers a full reset: course files, table rows and the
			// stored selected course name are cleared, while the table schema is kept.
			if(oldVersion < MYDATABASE_VERSION){
				deleteInternalFolder();
				db.execSQL("delete from "+TABLE_USER_COURSE_LIST);
				Preferences.writeString(context, "SELECTED_COURSE_NAME","");

				// This count only feeds the log line and does not affect the upgrade.
				Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_USER_COURSE_LIST,null);
				Boolean rowExists;
				if (cursor.getCount() > 0) {
					rowExists = true;
				}else {
					rowExists = false;
				}
				Log.e("db","==is database empty==>"+rowExists);
				cursor.close();
			}
		}

		private void deleteInternalFolder() {
			File file = AppUtility.AppExternalFilesDir(context);
			if (file.exists()){
				if (file.isDirectory()) {
					String[] children = file.list();
					// Deletes only direct children; a child directory that is not empty stays,
					// since File.delete fails on it.
					for (int i = 0; i < children.length; i++) {
						new File(file, children[i]).delete();
						Log.e("db", "==>"+children[i]+"==>deleted");
					}
				}
			}
		}
	}
}
