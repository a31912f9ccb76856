/*
 * Stores job records in a single SQLite table through SQLiteOpenHelper. The helper opens or
 * creates the database by name and version, and onCreate builds the table the first time. addJob
 * inserts one row, getAllJobs reads every row back into Job objects by column position,
 * getNumberOfJobs counts rows, and removeAll empties the table. Every column except the
 * autoincrement id is TEXT, so values are written and read back as strings.
 */
package com.ralnotec.saicloud.afterlogin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper{
	/**
	 * Raising this makes onUpgrade run on existing installs, which drops the table and every
	 * stored job with it.
	 */
	private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "myFlexiManager";

    // jobs table name
    private static final String TABLE_JOBLIST = "jobList";

    // jobs job table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_AREA = "area";
    private static final String KEY_COPIES = "copies";
    private static final String KEY_CUTTER = "cutter";
    private static final String KEY_PRINTER = "printer";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_WIDTH = "width";
    private static final String KEY_JOB_ID = "job_id";
    private static final String KEY_PROFILE = "profile";
    private static final String KEY_THUMB_LARGE_URL = "thumb_large_url";
	private static final String KEY_THUMB_MEDIUM_URL = "thumb_medium_url";
	private static final String KEY_THUMB_SMALL_URL = "thumb_small_url";
	private static final String KEY_TIMESTAMP = "timestamp";
	private static final String KEY_NAME = "name";
	private static final String KEY_JOB_TYPE = "job_type";
	
	public DatabaseHandler(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order here fixes the cursor indexes used in getAllJobs: index 0 is id, and area
		// through job_type are 1 to 14. Adding or moving a column means updating those indexes.
		String CREATE_JOB_TABLE = "CREATE TABLE " + TABLE_JOBLIST + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_AREA + " TEXT,"
                + KEY_COPIES + " TEXT,"
                + KEY_CUTTER + " TEXT,"
                + KEY_PRINTER + " TEXT,"
                + KEY_HEIGHT + " TEXT,"
                + KEY_WIDTH + " TEXT,"
                + KEY_JOB_ID + " TEXT,"
                + KEY_PROFILE + " TEXT,"
                + KEY_THUMB_LARGE_URL + " TEXT,"
                + KEY_THUMB_MEDIUM_URL + " TEXT,"
                + KEY_THUMB_SMALL_URL + " TEXT,"
                + KEY_TIMESTAMP + " TEXT,"
                + KEY_NAME + " TEXT,"
                + KEY_JOB_TYPE + " TEXT"
                + ")";
    	db.execSQL(CREATE_JOB_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// No migration takes place: the table is dropped and rebuilt empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_JOBLIST);
		
		onCreate(db);
	}
	
	    // Adding new job
    public void addJob(Job job) {
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        
        values.put(KEY_AREA, job.getArea());
        values.put(KEY_COPIES, job.getCopies());
        values.put(KEY_CUTTER, job.getCutter());
        values.put(KEY_PRINTER, job.getPrinter());
        values.put(KEY_HEIGHT, job.getHeight());
        values.put(KEY_WIDTH, job.getWidth());
        values.put(KEY_JOB_ID, job.getJobId());
        values.put(KEY_PROFILE, job.getProfile());
        values.put(KEY_THUMB_LARGE_URL, job.getThumbLargeUrl());
        values.put(KEY_THUMB_MEDIUM_URL, job.getThumbMediumUrl());
        values.put(KEY_THUMB_SMALL_URL, job.getThumbSmallUrl());
        values.put(KEY_TIMESTAMP, job.getTimestamp());
        values.put(KEY_NAME, job.getName());
		
		// A null job type is left out of the row, so the column stays NULL and reads back as null
		// in getAllJobs.
		if(job.getJobType() != null){
        	values.put(KEY_JOB_TYPE, job.getJobType());
		}
        
        // Inserting Row
        db.insert(TABLE_JOBLIST, null, values);
        // The connection is closed after each insert, so every call opens it again through
        // getWritableDatabase.
        db.close(); // Closing database connection
    }
    
    public ArrayList<Job> getAllJobs() {
    	ArrayList<Job> jobList = new ArrayList<Job>();

		// job_id is TEXT, so the sort is by string, not by number. For example, "9" comes before
		// "10" in descending order.
		String selectQuery = "SELECT * FROM " + TABLE_JOBLIST + " ORDER BY " + KEY_JOB_ID + " DESC";
 
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
            	Job job = new Job();
                job.setArea(cursor.getString(1));
                // Copies must hold an integer string. A NULL or non-numeric value makes parseInt
                // throw and ends the whole read.
                job.setCopies(Integer.parseInt(cursor.getString(2)));
                job.setCutter(cursor.getString(3));
                job.setPrinter(cursor.getString(4));
                job.setHeight(cursor.getString(5));
                job.setWidth(cursor.getString(6));
                job.setJobId(cursor.getString(7));
                job.setProfile(cursor.getString(8));
                job.setThumbLargeUrl(cursor.getString(9));
                job.setThumbMediumUrl(cursor.getString(10));
                job.setThumbSmallUrl(cursor.getString(11));
                job.setTimestamp(cursor.getString(12));
                job.setName(cursor.getString(13));
                job.setJobType(cursor.getString(14));
                
                jobList.add(job);
            } while (cursor.moveToNext());
        }
        cursor.close();
 
        // return job list
        return jobList;
    }
    
    public int getNumberOfJobs(){
    	// Counts by loading every row into a cursor and taking its size. An empty table gives 0.
    	String selectQuery = "SELECT * FROM " + TABLE_JOBLIST;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        int cursorCount = cursor.getCount();
        cursor.close();
        return cursorCount;
    }
    
    public void removeAll(){
    	SQLiteDatabase db = this.getWritableDatabase();
    	// A null where clause deletes every row. With AUTOINCREMENT, SQLite does not reuse old
    	// ids, so later inserts continue numbering from the previous highest id.
    	db.delete(TABLE_JOBLIST, null, null);
    }
}
