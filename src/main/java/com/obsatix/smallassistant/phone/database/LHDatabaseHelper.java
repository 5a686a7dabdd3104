/*
 * Defines the SQLite schema of the app's local store as string constants: table names, column
 * names, create statements, one seed insert and select statements. It creates that schema through
 * SQLiteOpenHelper. The first time a caller opens the database, the framework calls onCreate,
 * which builds every table in one transaction and seeds a version row and a placeholder user row.
 * Raising VERSION makes the framework call onUpgrade instead, which rebuilds only the version and
 * search-log tables. The public constants let callers write statements against the same names, and
 * each select that filters by key takes that key as the ? argument.
 */
package com.obsatix.smallassistant.phone.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Database helper class
 *
 */
public class LHDatabaseHelper extends SQLiteOpenHelper{
	
	/**
	 * Log tag for the messages written when onCreate or onUpgrade completes.
	 */
	private static final String TAG = "LHDatabaseHelper";
	
	// db name
	private static final String NAME = "little_helper.db";
	// db version
	private static final int VERSION = 1;
	//-----------------------------------------------------------------------------------------------
	
	// db prefix sql for clean table from db
	private static final String PREFIX_DROP = "drop table if exists ";
	
	// user info
	public static final String TABLE_USERINFO = "userinfo";
	/**
	 * The userinfo primary key is text. onCreate writes one row keyed by TABLE_USERINFO_ID_VALUE,
	 * and QUERY_TABLE_USERINFO finds that row when the value is passed for its ? argument.
	 */
	public static final String TABLE_USERINFO_ID       	 = "_id";
	/**
	 * A value stored in the _id column, not a column name: the fixed key of the single seeded user
	 * row.
	 */
	public static final String TABLE_USERINFO_ID_VALUE 	 = "userinfo_id_value";
	public static final String TABLE_USERINFO_USERNAME 	 = "username";
	public static final String TABLE_USERINFO_PASSWORD 	 = "password";
	public static final String TABLE_USERINFO_TOKEN    	 = "token";
	/**
	 * Declared integer, unlike the other userinfo columns, which are text. SQLite ignores the
	 * extra spaces and tabs between column names and types in the create statements.
	 */
	public static final String TABLE_USERINFO_MODE       = "loginMode";
	
	// db create table sql for user info
	public static final String DDL_TABLE_USERINFO = "create table " + TABLE_USERINFO + "(" +
													 TABLE_USERINFO_ID           + "          text primary key," +
													 TABLE_USERINFO_USERNAME     + "     text,"             +
													 TABLE_USERINFO_PASSWORD     + "     text,"             +
													 TABLE_USERINFO_TOKEN        + "\t\t   text,"             +
													 TABLE_USERINFO_MODE         + "\t   integer)";
	
	// version info
	public static final String TABLE_VERSIONINFO = "versioninfo";
	/**
	 * versioninfo has an autoincrement integer key, so each run of DML_INSERT_VERSIONINFO adds a
	 * new row. onCreate and onUpgrade each run it once, right after creating the table, which
	 * leaves exactly one row with both versions at 1.0.
	 */
	public static final String TABLE_VERSIONINFO_ID                 = "_id";
	public static final String TABLE_VERSIONINFO_APPVERSION         = "appversion";
	/**
	 * The column name is spelled categroy, so statements must use this constant or that exact
	 * spelling.
	 */
	public static final String TABLE_VERSIONINFO_CATEGROYVERSION    = "categroyversion";
	public static final String TABLE_VERSIONINFO_UPDATEFILE         = "updatefile";
	
	// db create table sql for version info
	public static final String DDL_TABLE_VERSIONINFO = "create table " + TABLE_VERSIONINFO + "(" +
														TABLE_VERSIONINFO_ID                 	 + "                     integer primary key autoincrement," +
														TABLE_VERSIONINFO_APPVERSION    	 + "              nvarchar(50),"                      +
														TABLE_VERSIONINFO_CATEGROYVERSION 	 + "         nvarchar(50),"                      +
														TABLE_VERSIONINFO_UPDATEFILE         + "              ntext)";
	
	// db insert data sql for version info
	public static final String DML_INSERT_VERSIONINFO = "insert into " + TABLE_VERSIONINFO + "(" +
														TABLE_VERSIONINFO_APPVERSION    	     + ", " +
														TABLE_VERSIONINFO_CATEGROYVERSION 	     + ", " +
														TABLE_VERSIONINFO_UPDATEFILE             + ")" +
														" values "                               +
														"('1.0', '1.0', 'http://none')"; 
															
	//---------------------------------------------------------------------------------------
	public static final String TABLE_DETALE_INFO = "detailinfo";
	
	/**
	 * Text primary key, so a second plain insert with the same id fails unless the caller replaces
	 * or updates the row.
	 */
	public static final String TABLE_DETALE_INFO_REAL_ID  = "_id";
	// summary
	public static final String TABLE_DETALE_INFO_TITLE    = "title";
	public static final String TABLE_DETALE_INFO_SUMMARY  = "summary";
	public static final String TABLE_DETALE_INFO_COVER    = "cover";
	// other instance field
	public static final String TABLE_DETALE_INFO_VIDEO_URL = "video_url";
	/**
	 * Declared nvarchar(8), which gives the column text affinity in SQLite, so a number written
	 * here is stored as text.
	 */
	public static final String TABLE_DETALE_INFO_FAVOR    = "favorite";
	public static final String TABLE_DETALE_INFO_CATEGROYID  = "categroyid";
	public static final String TABLE_DETALE_INFO_CATEDATE    = "catedate";
	
	/**
	 * detailinfo and history have the same eight columns in the same order and with the same
	 * types.
	 */
	public static final String DDL_TABLE_DETAIL_INFO = "create table " + TABLE_DETALE_INFO + "(" +
			                                            TABLE_DETALE_INFO_REAL_ID        + "          nvarchar(128) primary key," +
														TABLE_DETALE_INFO_TITLE          + "        text,"                      +
														TABLE_DETALE_INFO_SUMMARY        + "\t   text,"                      +
														TABLE_DETALE_INFO_COVER          + "        nvarchar(256),"                      +
														TABLE_DETALE_INFO_VIDEO_URL      + "    nvarchar(256),"                     +
														TABLE_DETALE_INFO_FAVOR          + "     nvarchar(8),"                     +
														TABLE_DETALE_INFO_CATEGROYID     + "   nvarchar(128),"                     +
														TABLE_DETALE_INFO_CATEDATE       + "     nvarchar(64))"; 
						
	//--------------------------------------------------------------------------------------
	
	public static final String TABLE_SEARCHLOG = "searchlog";
	/**
	 * The autoincrement key gives each logged keyword a larger id than the one before, and
	 * DML_QUERY_SEARCHLOG sorts on it to list the newest first.
	 */
	public static final String TABLE_SEARCHLOG_ID                 = "_id";
	public static final String TABLE_SEARCHLOG_KEYWORD            = "keyword";
	
	public static final String DDL_TABLE_SEARCH_HISTORY = "create table " + TABLE_SEARCHLOG + "(" +
											   			   TABLE_SEARCHLOG_ID                 	 + "                   integer primary key autoincrement," +
											   			   TABLE_SEARCHLOG_KEYWORD    	         + "               nvarchar(50))";     
	
	//------------------------------------------------------------------------------------------
	public static final String TABLE_HISTORY = "history";
	
	public static final String TABLE_HISTORY_REAL_ID = "_id";
	// summary
	public static final String TABLE_HISTORY_TITLE    = "title";
	public static final String TABLE_HISTORY_SUMMARY  = "summary";
	public static final String TABLE_HISTORY_COVER    = "cover";
	// other instance field
	public static final String TABLE_HISTORY_VIDEO_URL = "video_url";
	public static final String TABLE_HISTORY_FAVOR    = "favorite";
	public static final String TABLE_HISTORY_CATEGROYID  = "categroyid";
	public static final String TABLE_HISTORY_CATEDATE    = "catedate";
	
	/**
	 * Same layout as DDL_TABLE_DETAIL_INFO, but as a separate table with its own rows.
	 */
	public static final String DDL_TABLE_HISTORY = "create table " + TABLE_HISTORY + "(" +
											       TABLE_HISTORY_REAL_ID        + "          nvarchar(128) primary key," +
												   TABLE_HISTORY_TITLE          + "        text,"                      +
												   TABLE_HISTORY_SUMMARY        + "\t\t text,"                      +
												   TABLE_HISTORY_COVER          + "        nvarchar(256),"                      +
												   TABLE_HISTORY_VIDEO_URL      + "    nvarchar(256),"                     +
												   TABLE_HISTORY_FAVOR          + "     nvarchar(8),"                     +
												   TABLE_HISTORY_CATEGROYID     + "   nvarchar(128),"                     +
												   TABLE_HISTORY_CATEDATE       + "     nvarchar(64))"; 
	
	public static final String DDL_TABLE_HISTORY_INFO = "";
	//---------------------------------------------------------------------------------------------
	
	public static final String TABLE_CATEGROY_TREE = "categroyall";
	public static final String TABLE_CATEGROY_TREE_ID                  = "_id";
	/**
	 * A key value, not a column name: the _id of the row whose json column holds the whole
	 * category tree as text.
	 */
	public static final String TABLE_CATEGROY_TREE_ID_VALUE 		   = "categroy_all";
	public static final String TABLE_CATEGROY_TREE_JSON				   = "json";

	/**
	 * Has only a key and a text column, so the category tree is read and written as one serialized
	 * JSON value.
	 */
	public static final String DDL_TABLE_CATEGROY_ALL = "create table " + TABLE_CATEGROY_TREE + "(" +
											       TABLE_CATEGROY_TREE_ID        + "         nvarchar(128) primary key," +
												   TABLE_CATEGROY_TREE_JSON      + "        text)";  
	//--------------------------------------------------------------------------------------------
	
	public static final String TABLE_FOCUSALL = "focusall";
	public static final String TABLE_FOCUSALL_ID                  = "_id";
	public static final String TABLE_FOCUSALL_TITLE				  = "title";
	public static final String TABLE_FOCUSALL_SUMMARY			  = "summary";
	public static final String TABLE_FOCUSALL_COVER	              = "cover";
	/**
	 * A key value, not a column name, for use as the _id of a stored focus entry.
	 */
	public static final String TABLE_FOCUS_ID_VALUE 		      = "focus_all";

	public static final String DDL_TABLE_FOCUSINFO = "create table " + TABLE_FOCUSALL + "(" +
											       TABLE_FOCUSALL_ID        + "          nvarchar(128) primary key," +
											       TABLE_FOCUSALL_TITLE     + "        nvarchar(128),"  +
											       TABLE_FOCUSALL_SUMMARY   + "      text,"           +
												   TABLE_FOCUSALL_COVER        + "        nvarchar(256))";  
	//--------------------------------------------------------------------------------------------
	
	public static final String TABLE_FAVORITEINFO = "favoriteInfo";
	
	/**
	 * Name of the table that keeps offline JSON text, separate from favoriteInfo.
	 */
	public static final String TABLE_OFFLINEINFO_JSON_TABLE = "favoriteInfo_offline";
	
	/**
	 * The columns here are written as literal names rather than constants, so DML_QUERY_FAVORITE
	 * and any code reading these columns must use the same literals.
	 */
	public static final String DDL_TABLE_FAVORITEINFO = "create table " + TABLE_FAVORITEINFO + "(" +
												   "_id"	                + "\t\t\t" + "text primary key," +
												   "isFav"	                + "\t\t\t" + "integer,"          +
												   "isFav_server"	        + "\t"     + "inetger,"          +
												   "title"	                + "\t\t\t" + "text,"             +
												   "cover"	                + "\t\t\t" + "text)";  
	
	/**
	 * Holds one JSON text per _id.
	 */
	public static final String DDL_TABLE_FAVORITEINFO_OFFLINE = "create table " + TABLE_OFFLINEINFO_JSON_TABLE + "(" +
			   "_id"	                + "\t\t\t" + "text primary key," +
			   "json"	                + "\t\t\t" + "text)"; 
	//--------------------------------------------------------------------------------------------
	public static final String QUERY_TABLE_USERINFO    = "select * from " + TABLE_USERINFO + " where " + TABLE_USERINFO_ID + "=?";
	/**
	 * Passing TABLE_CATEGROY_TREE_ID_VALUE for ? returns the single category-tree row.
	 */
	public static final String QUERY_TABLE_CATEGROY_SINGLE = "select * from " + TABLE_CATEGROY_TREE + " where " + TABLE_CATEGROY_TREE_ID + "=?";

	public static final String QUERY_TABLE_HISTORY_ALL = "select * from " + TABLE_HISTORY;
	public static final String QUERY_TABLE_HISTORY_SINGLE = "select * from " + TABLE_HISTORY + " where " + TABLE_HISTORY_REAL_ID + "=?";
	
	/**
	 * Same text as QUERY_TABLE_DETAIL_INFO_SINGLE; both fetch one detailinfo row by _id.
	 */
	public static final String QUERY_TABLE_DETAIL_INFO = "select * from " + TABLE_DETALE_INFO + " where " + TABLE_DETALE_INFO_REAL_ID + "=?";
	public static final String QUERY_TABLE_DETAIL_INFO_ALL = "select * from " + TABLE_DETALE_INFO;
	/**
	 * Returns only the id column of every detailinfo row, labelled _id in the result.
	 */
	public static final String QUERY_TABLE_DETAIL_INFO_IDS = "select " + TABLE_DETALE_INFO_REAL_ID + " as _id from " + TABLE_DETALE_INFO;
	public static final String QUERY_TABLE_DETAIL_INFO_SINGLE = "select * from " + TABLE_DETALE_INFO + " where " + TABLE_DETALE_INFO_REAL_ID + "=?";
	
	/**
	 * Returns the 50 newest keywords first; older rows stay in the table but are left out of the
	 * result.
	 */
	public static final String DML_QUERY_SEARCHLOG = "select * from " + TABLE_SEARCHLOG + " order by " + TABLE_SEARCHLOG_ID + " desc limit 50";
	
	public static final String DML_QUERY_FAVORITE_ALL = "select * from " + TABLE_FAVORITEINFO;
	public static final String DML_QUERY_FAVORITE = "select * from " + TABLE_FAVORITEINFO + " where _id=?";
	public static final String DML_QUERY_OFFLINE_JSON = "select * from " + TABLE_OFFLINEINFO_JSON_TABLE + " where _id=?";
	
	/*
	 * 创建数据库并返还其引用
	 * @return db instance
	 */
	public SQLiteDatabase createDatabase(){
		// Opening a writable database makes SQLiteOpenHelper run onCreate on first use, or
		// onUpgrade when VERSION is higher than the stored version, so this call creates or
		// migrates the file.
		SQLiteDatabase db = null;
		db = this.getWritableDatabase();
		// The handle is closed before it is returned, so callers open a new one with
		// getWritableDatabase or getReadableDatabase to run statements.
		if(db != null) {
			db.close();
		}
		return db;
	}
	
	private Context mContext;
	/**
	 * Passes the fixed file name and VERSION with a null cursor factory, so queries return the
	 * default cursor type.
	 */
	public LHDatabaseHelper(Context context) {
		super(context, NAME, null, VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// All statements run inside one transaction. setTransactionSuccessful is reached only if
		// every statement succeeds, and endTransaction in finally then commits. If any statement
		// throws, the exception is printed and not rethrown, and endTransaction rolls back the
		// work because the transaction was never marked successful.
		try {
			// add success or failure
			db.beginTransaction();
			// create user table and init data
			// create db table for restore user info
			db.execSQL(DDL_TABLE_USERINFO);
			// create db table for restore version info
			db.execSQL(DDL_TABLE_VERSIONINFO);
			// Seeds the versioninfo row, so it must come after DDL_TABLE_VERSIONINFO has created
			// the table.
			db.execSQL(DML_INSERT_VERSIONINFO);
			// create db table for restore detail info
			db.execSQL(DDL_TABLE_DETAIL_INFO);
			//创建搜索历史表
			db.execSQL(DDL_TABLE_SEARCH_HISTORY);
			//创建历史记录表
			db.execSQL(DDL_TABLE_HISTORY);
			//创建类别表
			db.execSQL(DDL_TABLE_CATEGROY_ALL);
			//创建焦点列表
			db.execSQL(DDL_TABLE_FOCUSINFO);
			
			db.execSQL(DDL_TABLE_FAVORITEINFO);
			
			//创建离线json对象存储表
			db.execSQL(DDL_TABLE_FAVORITEINFO_OFFLINE);
			
			// Seed row for userinfo: key TABLE_USERINFO_ID_VALUE and the text none in each
			// credential column. A lookup by that key therefore finds a row before anyone has
			// logged in.
			ContentValues cv = new ContentValues();
			cv.put(TABLE_USERINFO_ID, TABLE_USERINFO_ID_VALUE);
			cv.put(TABLE_USERINFO_USERNAME, "none");
			cv.put(TABLE_USERINFO_PASSWORD, "none");
			cv.put(TABLE_USERINFO_TOKEN, "none");
			// -1: no login mode yet
			cv.put(TABLE_USERINFO_MODE, Integer.valueOf(-1));
			db.insert(TABLE_USERINFO, "", cv);
			db.setTransactionSuccessful();
			Log.v(TAG, "SQL: db process successful!");
		} catch (Exception e) {
			//  capture ex
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only versioninfo and searchlog are dropped and rebuilt. Saved search keywords are lost
		// and the version row returns to its seed values. The user, detail, history, category,
		// focus and favorite tables keep their data. An exception leaves the transaction unmarked,
		// so endTransaction rolls back every step, and the exception is not reported.
		try {
			db.beginTransaction();
			db.execSQL(PREFIX_DROP + TABLE_VERSIONINFO);
			db.execSQL(DDL_TABLE_VERSIONINFO);
			db.execSQL(DML_INSERT_VERSIONINFO);
			//添加搜索历史表
			db.execSQL(PREFIX_DROP + TABLE_SEARCHLOG);
			db.execSQL(DDL_TABLE_SEARCH_HISTORY);
			db.setTransactionSuccessful();
			Log.d(TAG, "SQL: db create successful!");
		} catch (Exception e) {
			//  capture ex
		} finally {
			db.endTransaction();
		}
	}

}
