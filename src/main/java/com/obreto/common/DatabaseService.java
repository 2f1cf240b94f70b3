/*
 * Installs a prebuilt SQLite database from the app's assets and serves as the data layer for
 * cached screen content: about-us details, events, gallery images, menu categories, menu items,
 * notifications and update timestamps. The private constructor resolves the database path, copies
 * the asset file in when no file exists or its stored version differs from
 * CommonUtilities.DB_VERSION, and opens one read-write handle in myDataBase that every later call
 * uses. Each insert method empties its table and refills it from a list of string maps keyed by
 * KeyValueStore constants, and each getter reads rows back into maps of the same shape. The
 * update-log methods stamp today's date and report how many days have passed since a stamp.
 */
package com.obreto.common;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evvatro.highnoon.CommonUtilities;
import com.evvatro.highnoon.KeyValueStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Extends SQLiteOpenHelper for its getReadableDatabase and close; queries never use the helper's
 * own database and go through myDataBase, which openDataBase opens directly from the file path.
 */
public class DatabaseService extends SQLiteOpenHelper {

	/**
	 * Shared instance that getInstance creates on its first call and returns on every later call.
	 */
	private static DatabaseService databaseServiceInstance;
	/**
	 * These table and column names are joined straight into SQL text, so each must match the
	 * schema of the asset database file exactly.
	 */
	private static String TABLE_ABOUT_US = "Aboutus";
	private static String ABOUT_US_ID = "id";
	private static String ABOUT_US_NAME = "name";
	private static String ABOUT_US_ADDRESS = "address";
	private static String ABOUT_US_CITY = "city";
	private static String ABOUT_US_STATE = "state";
	private static String ABOUT_US_ZIP = "zip";
	private static String ABOUT_US_DESCRIPTION = "description";
	private static String ABOUT_US_EMAIL_ID = "emailid";
	private static String ABOUT_US_PHONE = "phone";
	private static String ABOUT_US_WEBSITE = "website";
	
	/**
	 * Events columns; insertEventsInfoInList writes all eleven, while getAllEventsInList reads
	 * every one of them back except id.
	 */
	private static String TABLE_EVENTS = "Events";
	private static String EVENTS_ID = "id";
	private static String EVENTS_ADDRESS = "address";
	private static String EVENTS_NAME = "name";
	private static String EVENTS_DETAIL = "detail";
	private static String EVENTS_EXTRAIFORMATION = "extra";
	private static String EVENTS_LOCATION = "location";
	private static String EVENTS_DATE = "date";
	private static String EVENTS_CITY = "city";
	private static String EVENTS_STATE = "state";
	private static String EVENTS_ZIP = "zip";
	private static String EVENTS_PHONE = "phone";
	
	/**
	 * Gallery has no id column here, so rows are read back in the order the table returns them.
	 */
	private static String TABLE_GALLERY = "Gallery";
	private static String GALLERY_IMG_URL = "imageUrl";
	private static String GALLERY_THUMB_IMG_URL = "Thumb_Image";
	
	/**
	 * MENU_ITEMSUPDATE is written only by setMenuUpdateStatus and read only by
	 * varifyMenuUpdateStatus; the category insert leaves it out.
	 */
	private static String TABLE_MENU = "Menu";
	private static String MENU_ID = "menuid";
	private static String MENU_NAME = "name";
	private static String MENU_DESCRIPTION = "description";
	private static String MENU_IMG = "image";
	private static String MENU_ITEMSUPDATE = "ItemsUpdateDate";
	
	/**
	 * SUB_MENU_MARKET_PRICE is declared here, but neither the sub-menu insert nor
	 * getAllMenuItemsFromID names that column.
	 */
	private static String TABLE_SUB_MENU = "SubMenu";
	private static String SUB_MENU_ID = "subMenuID";
	private static String SUB_MENU_CAT_ID = "MenuCatID";
	private static String SUB_MENU_NAME = "name";
	private static String SUB_MENU_DESCRIPTION = "description";
	private static String SUB_MENU_PRICE = "price";
	private static String SUB_MENU_IMAGE = "image";
	private static String SUB_MENU_MARKET_PRICE = "marketprice";
	
	/**
	 * notification rows carry no id; they are written and read back only as description, date and
	 * title.
	 */
	private static String TABLE_NOTIFICATION = "notification";
	private static String NOTIFICATION_DESCRIPTION = "description";
	private static String NOTIFICATION_DATE = "notificationDate";
	private static String NOTIFICATION_TITLE = "title";
	
	/**
	 * ISAPP_FIRSTTIME_RUN_MENU holds the same text as TABLE_MENU, and the two menu update-date
	 * methods use it as a table name rather than as an UpdateLog column.
	 */
	private static String TABLE_ISAPP_FIRSTTIME_RUN_TODAY = "UpdateLog";
	private static String ISAPP_FIRSTTIME_RUN_ABOUT_US = "AboutUs";
	private static String ISAPP_FIRSTTIME_RUN_EVENTS = "Events";
	private static String ISAPP_FIRSTTIME_RUN_GALLERY = "Gallery";
	private static String ISAPP_FIRSTTIME_RUN_HOME = "Home";
	private static String ISAPP_FIRSTTIME_RUN_MENU = "Menu";
	private static String ISAPP_FIRSTTIME_RUN_SUB_MENU = "Submenu";
	private static String ISAPP_FIRSTTIME_RUN_NOTIFICATION = "Notification";
	
	/**
	 * The single open handle that all reads and writes go through; openDataBase closes and
	 * replaces it, so any Cursor taken from the old handle must be finished first.
	 */
	private SQLiteDatabase myDataBase; 
	/**
	 * Kept only so copyDataBase can open the bundled asset file.
	 */
	private final Context myContext;
	
	private DatabaseService(Context context) throws IOException {	
		// checkDataBase compares the file's stored version with CommonUtilities.DB_VERSION; the
		// helper gets the same version, so its own open never sees a downgrade.
		super(context, CommonUtilities.DB_NAME, null, CommonUtilities.DB_VERSION);
		this.myContext = context;		 
		// DB_PATH must be set before createDataBase runs, because checkDataBase, openDataBase and
		// copyDataBase all build the file path as DB_PATH + DB_NAME; the trailing slash is what
		// makes that plain concatenation work.
		CommonUtilities.DB_PATH = context.getDatabasePath(CommonUtilities.DB_NAME).getParent() + "/";
		// createDataBase may already leave myDataBase open, but openDataBase closes that handle
		// and opens a fresh one, so the constructor always ends with exactly one open handle.
		createDataBase();
		openDataBase();
	}
	
	/**
	 * The Context from the first call is stored in the instance, and later calls ignore their
	 * argument. An IOException from construction leaves the field null, so the next call tries
	 * again.
	 */
	public static DatabaseService getInstance(Context c) throws IOException {
		if (databaseServiceInstance == null) {
			databaseServiceInstance = new DatabaseService(c);
		}
		return databaseServiceInstance;
	}
	
	/**
	 * Left empty because the schema arrives with the copied asset file rather than from SQL run
	 * here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * Only drops the seven known tables and creates nothing. In this class it runs from
	 * checkDataBase on a version mismatch, which then returns false so createDataBase overwrites
	 * the whole file with the asset copy.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ABOUT_US);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MENU);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUB_MENU);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENTS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_GALLERY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ISAPP_FIRSTTIME_RUN_TODAY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATION);
	}
	
//------------------------------ creating the database & copyDataBAse ---------------------------------------------------// 
	public void createDataBase() throws IOException {
		// A true result means the file exists at the current version and checkDataBase has already
		// opened it, so nothing more happens in that branch.
		Boolean dbExist = checkDataBase();
			if(dbExist) {
				Log.v("DB Exist", "YES");
			}else {
				// Called for its side effect: the helper creates the databases directory and an
				// empty file, so the FileOutputStream in copyDataBase has a place to write.
				this.getReadableDatabase();
				// Nothing may hold the file open while the copy overwrites it.
				close();
				try {
					// Copy the database from assets
					copyDataBase();
				} catch (IOException e) {
					// Turns the checked IOException into an Error, so callers of getInstance see a
					// failed copy as an unchecked throw rather than as an IOException.
					throw new Error("Error copying database");
				}finally {
					// Runs even after the Error above; when the copy succeeds, stamping DB_VERSION
					// on the reopened file makes the next checkDataBase return true and skip the
					// copy.
					openDataBase();
					myDataBase.setVersion(CommonUtilities.DB_VERSION);
				}
			}
		}
	public Boolean checkDataBase() {
		// Opens the file when it exists, as a side effect, so myDataBase is set whichever result
		// follows.
		File dbFile = new File(CommonUtilities.DB_PATH + CommonUtilities.DB_NAME);
		if (dbFile.exists()) {
			openDataBase();
			// Only an exact match counts: if DB_VERSION is 3, a file stamped 2 or 4 falls through
			// to onUpgrade and the method returns false.
			if (myDataBase.getVersion() == CommonUtilities.DB_VERSION) {
				return true;
			}
			else {
				// After the tables are dropped, false tells createDataBase to replace the file
				// with the asset copy.
				onUpgrade(myDataBase, myDataBase.getVersion(), CommonUtilities.DB_VERSION);
			}
		}
		return false;
	}	
		
	public void openDataBase() throws SQLException {
		//Open the database
	    String myPath = CommonUtilities.DB_PATH + CommonUtilities.DB_NAME;
	    // Closing the previous handle first keeps repeated calls from leaving handles open on the
	    // same file.
	    if (myDataBase != null) myDataBase.close();
	    // Opens the file at its path without going through the helper, in read-write mode and
	    // without localized collators.
	    myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}
    
    @Override
	public synchronized void close() {
    	    // Closes this class's own handle and then the helper's; myDataBase keeps pointing at
    	    // the closed handle until openDataBase replaces it.
    	    if(myDataBase != null) {
    		    myDataBase.close();
    	    }
    	    super.close();
	} 	     	
    /**
     * Overwrites the file at DB_PATH + DB_NAME with the asset of the same name, byte for byte. The
     * caller must close every handle on that file first, as createDataBase does.
     */
    public void copyDataBase() throws IOException {
    	//Open your local db as the input stream
    	InputStream myInput = myContext.getAssets().open(CommonUtilities.DB_NAME);
    	// Path to the just created empty db
    	String outFileName = CommonUtilities.DB_PATH + CommonUtilities.DB_NAME;
    	//Open the empty db as the output stream
    	OutputStream myOutput = new FileOutputStream(outFileName);
    	//transfer bytes from the inputfile to the outputfile
    	byte[] buffer = new byte[1024];
    	// Bytes move in blocks of up to 1024: a 2500-byte asset takes reads of 1024, 1024 and 452,
    	// and the loop ends when read returns -1 at end of stream.
    	int length;
    	while ((length = myInput.read(buffer))>0){
    		myOutput.write(buffer, 0, length);
    	}
    	//Close the streams
    	myOutput.flush();
    	// Each stream is closed only when the copy loop finishes without an exception.
    	myOutput.close();
    	myInput.close();
    }
//------------------------------ creating the database & copyDataBAse ---------------------------------------------------//
    
//------------------------ INSERT INTO MENU CATEGORIES TABLE------------------------//
    public Boolean insertMenuCategoriesInfoInList(ArrayList<HashMap<String, String>> menuCatInfoInList){		
		// Returns a three-state Boolean: null for a null or empty list, which leaves the table
		// untouched; false if the delete or any insert fails; true once every row is written.
		String sql;
		Boolean isInsertMenuCatInfo;
		
		if(menuCatInfoInList == null || menuCatInfoInList.size() == 0)
			return null;
		
		// The old rows are deleted before any insert, so on a later failure the table keeps only
		// the rows written so far.
		if(deleteMenuCatInfo() == false)
			return false;
		
		try {		
			HashMap<String, String> rowDetails;			
			for(int count = 0; count < menuCatInfoInList.size(); count ++){
				rowDetails = menuCatInfoInList.get(count);
				
					// The menu id is bound as-is, but the other values pass through
					// String.valueOf, so a missing key is stored as the four-letter text "null"
					// rather than as SQL NULL.
					sql = "INSERT INTO " + TABLE_MENU + "(" + MENU_ID + ", " + MENU_NAME + ", "
							+ MENU_DESCRIPTION + ", " + MENU_IMG + ") VALUES(?, ?, ?, ?); ";
					Log.v("Insert SQL HOme Screen", sql);
					// Each row commits in its own transaction. If row 3 of 5 fails, rows 1 and 2
					// stay committed, row 3 rolls back and rows 4 and 5 are never tried.
					myDataBase.beginTransaction();
					myDataBase.execSQL(sql, new Object[] {
							rowDetails.get(KeyValueStore.KEY_MENU_ID),
							String.valueOf(rowDetails.get(KeyValueStore.KEY_MENU_NAME)),
							String.valueOf(rowDetails.get(KeyValueStore.KEY_MENU_DESCRIPTION)),
							String.valueOf(rowDetails.get(KeyValueStore.KEY_MENU_THUMB_IMAGE)) });
					myDataBase.setTransactionSuccessful();
					myDataBase.endTransaction();
			}
			isInsertMenuCatInfo = true;
			
		} catch(Exception e) {	
			// Ends the open transaction without marking it successful, which rolls back only the
			// row that failed.
			myDataBase.endTransaction();
			isInsertMenuCatInfo = false;
			Log.e("SQL Error", e.toString());
		}
		return isInsertMenuCatInfo;
	}	
    
    /**
     * Runs outside any explicit transaction, so the delete takes effect at once; any exception
     * turns into false.
     */
    public Boolean deleteMenuCatInfo() {
		Boolean isRemoveMenuCatInfo = true;
		try {
			
			String sql = "DELETE FROM " + TABLE_MENU + ";";
			Log.v("DELETE SQL Menu", sql);
			myDataBase.execSQL(sql);
			
		} catch (Exception ex) {
			isRemoveMenuCatInfo = false;
		}
		
		return isRemoveMenuCatInfo;
	}
    
//------------------------ INSERT INTO MENU CATEGORIES TABLE------------------------//
    
//------------------------ INSERT INTO SUB MENU CATEGORIES TABLE------------------------//
    public Boolean insertSubMenuInfoInList(ArrayList<HashMap<String, String>> subMenuCatInfoInList,Boolean deleteonSingleCall){		
		String sql;
		Boolean isAllItemInsertedOfSubMenu;
		if(subMenuCatInfoInList == null || subMenuCatInfoInList.size() == 0) return null;
		
		if(deleteonSingleCall)
		{
			// The targeted delete reads each row's KEY_SUB_MENU_CAT_ID, while the insert below
			// reads KEY_ALL_SUB_MENU_CAT_ID, so a row must carry both keys for the delete and the
			// insert to refer to the same category.
			if(deleteSubMenu(subMenuCatInfoInList) == false) return false;
		}
		else
		{
			if(deleteSubMenu() == false) return false;
		}
		try {		
			HashMap<String, String> rowDetails;			
			for(int count = 0; count < subMenuCatInfoInList.size(); count ++){
				rowDetails = subMenuCatInfoInList.get(count);
				
					// The ids are bound as-is and the text columns go through String.valueOf, so a
					// missing name, price or image is stored as "null".
					sql = "INSERT INTO " + TABLE_SUB_MENU + "(" + SUB_MENU_ID + ", " + SUB_MENU_CAT_ID + ", " + SUB_MENU_NAME + ", "
							+ SUB_MENU_DESCRIPTION + ", " + SUB_MENU_PRICE + ", " + SUB_MENU_IMAGE + ") VALUES(?, ?, ?, ?, ?, ?); ";
					Log.v("Insert SQL HOme Screen", sql);
					// Same per-row transaction as the category insert: a failure rolls back that
					// row only and ends the loop, so earlier rows stay.
					myDataBase.beginTransaction();
					myDataBase.execSQL(sql, new Object[] {
							rowDetails.get(KeyValueStore.KEY_ALL_SUB_MENU_ID),
							rowDetails.get(KeyValueStore.KEY_ALL_SUB_MENU_CAT_ID),
							String.valueOf(rowDetails.get(KeyValueStore.KEY_ALL_SUB_MENU_NAME)),
							String.valueOf(rowDetails.get(KeyValueStore.KEY_ALL_SUB_MENU_DESCRIPTION)),
							String.valueOf(rowDetails.get(KeyValueStore.KEY_ALL_SUB_MENU_PRICE)),
							String.valueOf(rowDetails.get(KeyValueStore.KEY_ALL_SUB_MENU_THUMB_IMAGE)) });
					myDataBase.setTransactionSuccessful();
					myDataBase.endTransaction();
			}
			isAllItemInsertedOfSubMenu = true;
			
		} catch(Exception e) {	
			myDataBase.endTransaction();
			isAllItemInsertedOfSubMenu = false;
			Log.e("SQL Error", e.toString());
		}
		return isAllItemInsertedOfSubMenu;
	}
    
    /**
     * Clears every sub-menu row without a transaction; an exception gives false.
     */
    private boolean deleteSubMenu() {
		
		boolean isRemoveSubMenuInfo = true;
		try {
			String sql = "DELETE FROM " + TABLE_SUB_MENU + ";";
			Log.v("DELETE SQL sub menu", sql);
			myDataBase.execSQL(sql);
		} catch (Exception ex) {
			isRemoveSubMenuInfo = false;
		}
		
		return isRemoveSubMenuInfo;
	}
    
    /**
     * Builds one WHERE clause with a placeholder per list entry. For two rows the SQL reads
     * "DELETE FROM SubMenu WHERE ( MenuCatID=? OR MenuCatID=?);" and binds their two category ids;
     * repeated ids only repeat a term. Both callers pass a non-empty list.
     */
    public Boolean deleteSubMenu(ArrayList<HashMap<String, String>> subMenuCatInfoInList) {
		
		try {
			String menuIDs =  new String("(");
			Object[] menuIDArgs = new Object[subMenuCatInfoInList.size()];
			for(int count = 0; count < subMenuCatInfoInList.size(); count ++){
				// " OR" is placed before every term except the first, so the terms are joined
				// without a trailing operator.
				if(count > 0) menuIDs = menuIDs + " OR";
				HashMap<String, String> rowDetails = subMenuCatInfoInList.get(count);
				menuIDs = menuIDs + " " + SUB_MENU_CAT_ID + "=?";
				menuIDArgs[count] = rowDetails.get(KeyValueStore.KEY_SUB_MENU_CAT_ID);
			}
			menuIDs = menuIDs + ")";
			
			String sql = "DELETE FROM " + TABLE_SUB_MENU + " WHERE " +  menuIDs + ";";
			Log.v("Delete SQL Menu ids", sql);
			// The whole delete is one statement in its own transaction, so either all the named
			// categories are cleared or none are.
			myDataBase.beginTransaction();
			myDataBase.execSQL(sql, menuIDArgs);
			myDataBase.setTransactionSuccessful();
			myDataBase.endTransaction();
		} catch (Exception ex) {
			myDataBase.endTransaction();
			return false;
		}
		return true;
	}
    
    
    
//------------------------ INSERT INTO SUB MENU CATEGORIES TABLE------------------------//
    
//-----------------------INSERT INTO EVENTS TABLE------------------------------//
    public Boolean insertEventsInfoInList(ArrayList<HashMap<String, String>> eventsInfoInList){		
		String sql;
		Boolean isINsertEventsPageInfo;
		
		if(deleteEvents() == false)
			return false;
		
		try {		
			HashMap<String, String> rowDetails;		
			for(int count = 0; count < eventsInfoInList.size(); count ++){
				rowDetails = eventsInfoInList.get(count);
					
					// The column list puts state, zip, city in that order, and the bound values
					// below follow the same order, so each value lands in its matching column.
					sql = "INSERT INTO " + TABLE_EVENTS + "(" + EVENTS_ID + ", " + EVENTS_ADDRESS + ", "
							+ EVENTS_NAME + ", " + EVENTS_DETAIL + ", " + EVENTS_EXTRAIFORMATION + ", " + EVENTS_LOCATION + ", "
							+ EVENTS_DATE + ", " + EVENTS_STATE + ", " + EVENTS_ZIP + ", "
							+ EVENTS_CITY + ", " + EVENTS_PHONE + ") VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?); ";
					Log.v("Insert SQL HOme Screen", sql);
					// One transaction per event row, as in the other inserts: rows before a
					// failure stay committed.
					myDataBase.beginTransaction();
					myDataBase.execSQL(sql, new Object[] {
							rowDetails.get(KeyValueStore.KEY_EVENTS_ID),
							String.valueOf(rowDetails.get(KeyValueStore.KEY_EVENTS_ADDRESS)),
							String.valueOf(rowDetails.get(KeyValueStore.KEY_EVENTS_NAME)),
							String.valueOf(rowDetails.get(KeyValueStore.KEY_EVENTS_DETAIL)),
							String.valueOf(rowDetails.get(KeyValueStore.KEY_EVENTS_EXTRAIFORMATION)),
							String.valueOf(rowDetails.get(KeyValueStore.KEY_EVENTS_LOCATION)),
							String.valueOf(rowDetails.get(KeyValueStore.KEY_EVENTS_DATE)),
							String.valueOf(rowDetails.get(KeyValueStore.KEY_EVENTS_STATE)),
							String.valueOf(rowDetails.get(KeyValueStore.KEY_EVENTS_ZIP)),
							String.valueOf(rowDetails.get(KeyValueStore.KEY_EVENTS_CITY)),
							String.valueOf(rowDetails.get(KeyValueStore.KEY_EVENTS_PHONE)) });
					myDataBase.setTransactionSuccessful();
					myDataBase.endTransaction();
			}
			isINsertEventsPageInfo = true;
			
		} catch(Exception e) {	
			myDataBase.endTransaction();
			isINsertEventsPageInfo = false;
			Log.e("SQL Error", e.toString());
		}
		return isINsertEventsPageInfo;
	}
    
    /**
     * Clears Events without a transaction; an exception gives false.
     */
    public Boolean deleteEvents() {
		Boolean isRemoveEventsInfo = true;
		try {
			String sql = "DELETE FROM " + TABLE_EVENTS + ";";
			Log.v("DELETE SQL Events", sql);
			myDataBase.execSQL(sql);
			
		} catch (Exception ex) {
			isRemoveEventsInfo = false;
		}
		
		return isRemoveEventsInfo;
	}
    
//-----------------------INSERT INTO EVENTS TABLE------------------------------//
    
//-----------------------INSERT INTO NOTIFICATION TABLE------------------------------//
    
    public Boolean insertNotificationPAgeInfoInList(ArrayList<HashMap<String, String>> notificationInfoInList){		
		String sql;
		Boolean isINsertNotificationPageInfo;
		
		if(deleteNotification() == false)
			return false;
		
		try {		
			HashMap<String, String> rowDetails;		
			for(int count = 0; count < notificationInfoInList.size(); count ++){
				rowDetails = notificationInfoInList.get(count);
					
					sql = "INSERT INTO " + TABLE_NOTIFICATION + "(" + NOTIFICATION_DESCRIPTION + ", "
							+ NOTIFICATION_DATE + ", " + NOTIFICATION_TITLE + ") VALUES(?, ?, ?); ";
					Log.v("Insert SQL HOme Screen", sql);
					// Each notification row commits on its own, so a failure partway keeps the
					// rows already inserted.
					myDataBase.beginTransaction();
					myDataBase.execSQL(sql, new Object[] {
							String.valueOf(rowDetails.get(KeyValueStore.KEY_NOTIFICATION_DESCRIPTION)),
							String.valueOf(rowDetails.get(KeyValueStore.KEY_NOTIFICATION_DATE)),
							String.valueOf(rowDetails.get(KeyValueStore.KEY_NOTIFICATION_TITLE)) });
					myDataBase.setTransactionSuccessful();
					myDataBase.endTransaction();
			}
			isINsertNotificationPageInfo = true;
			
		} catch(Exception e) {	
			myDataBase.endTransaction();
			isINsertNotificationPageInfo = false;
			Log.e("SQL Error", e.toString());
		}
		return isINsertNotificationPageInfo;
	}
    
    /**
     * Wraps the delete in its own transaction and reports any exception as false.
     */
    private boolean deleteNotification() {
		boolean isRemoveNotificationInfo = true;
		try {
			String sql = "DELETE FROM " + TABLE_NOTIFICATION + ";";
			Log.v("DELETE SQL Notification us", sql);
			myDataBase.beginTransaction();
			myDataBase.execSQL(sql);
			myDataBase.setTransactionSuccessful();
			myDataBase.endTransaction();
			
		} catch (Exception ex) {
			isRemoveNotificationInfo = false;
		}
		
		return isRemoveNotificationInfo;
	}
    
//-----------------------INSERT INTO NOTIFICATION TABLE------------------------------//
    
//-----------------------INSERT INTO About us TABLE------------------------------//
    public Boolean insertAboutUsInfoInList(ArrayList<HashMap<String, String>> aboutUsInfoInList){		
		String sql;
		Boolean isINsertAboutUSPageInfo;
		
		if(aboutUsInfoInList == null || aboutUsInfoInList.size() == 0)
			return null;
		
		if(deleteaboutUsData() == false)
			return false;
		
		try {		
			HashMap<String, String> rowDetails;			
			for(int count = 0; count < aboutUsInfoInList.size(); count ++){
				rowDetails = aboutUsInfoInList.get(count);
				
					// Ten columns and ten placeholders in matching order; only the id is bound
					// unconverted, and every other missing value is stored as the text "null".
					sql = "INSERT INTO " + TABLE_ABOUT_US + "(" + ABOUT_US_ID + ", " + ABOUT_US_NAME + ", "+ ABOUT_US_ADDRESS + ", " + ABOUT_US_CITY + ", " + ABOUT_US_STATE + ", " + ABOUT_US_ZIP + ", " 
							+ ABOUT_US_DESCRIPTION + ", " + ABOUT_US_EMAIL_ID + ", " + ABOUT_US_PHONE + ", " + ABOUT_US_WEBSITE + ") VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?); ";
					Log.v("Insert SQL about us Screen", sql);
					myDataBase.beginTransaction();
					myDataBase.execSQL(sql, new Object[] {
							rowDetails.get(KeyValueStore.KEY_ABOUT_US_ID),
							String.valueOf(rowDetails.get(KeyValueStore.KEY_ABOUT_US_NAME)),
							String.valueOf(rowDetails.get(KeyValueStore.KEY_ABOUT_US_ADDRESS)),
							String.valueOf(rowDetails.get(KeyValueStore.KEY_ABOUT_US_CITY)),
							String.valueOf(rowDetails.get(KeyValueStore.KEY_ABOUT_US_STATE)),
							String.valueOf(rowDetails.get(KeyValueStore.KEY_ABOUT_US_ZIP)),
							String.valueOf(rowDetails.get(KeyValueStore.KEY_ABOUT_US_DESCRIPTION)),
							String.valueOf(rowDetails.get(KeyValueStore.KEY_ABOUT_US_EMAIL_ID)),
							String.valueOf(rowDetails.get(KeyValueStore.KEY_ABOUT_US_PHONE)),
							String.valueOf(rowDetails.get(KeyValueStore.KEY_ABOUT_US_WEBSITE)) });
					myDataBase.setTransactionSuccessful();
					myDataBase.endTransaction();
			}
			isINsertAboutUSPageInfo = true;
			
		} catch(Exception e) {	
			myDataBase.endTransaction();
			isINsertAboutUSPageInfo = false;
			Log.e("SQL Error", e.toString());
		}
		return isINsertAboutUSPageInfo;
	}
    
    
    /**
     * The delete runs in its own transaction, committed before the inserts start, so the old
     * about-us rows are gone even if an insert then fails.
     */
    private boolean deleteaboutUsData() {
		boolean isRemoveAboutUsInfo = true;
		try {
			String sql = "DELETE FROM " + TABLE_ABOUT_US + ";";
			Log.v("DELETE SQL about us", sql);
			myDataBase.beginTransaction();
			myDataBase.execSQL(sql);
			myDataBase.setTransactionSuccessful();
			myDataBase.endTransaction();
			
		} catch (Exception ex) {
			isRemoveAboutUsInfo = false;
		}
		
		return isRemoveAboutUsInfo;
	}
    
//-----------------------INSERT INTO About US Page TABLE------------------------------//
    
//-----------------------INSERT INTO GALLERY TABLE------------------------------//   
    public Boolean insertGalleryInfoInList(ArrayList<HashMap<String, String>> galleryInfoInList){		
		String sql;
		Boolean isINsertGAllaeryPageInfo;
		if(galleryInfoInList == null || galleryInfoInList.size() == 0)
			return null;
		
		if(deleteGallery() == false)
			return false;
		
		try {		
			HashMap<String, String> rowDetails;		
			for(int count = 0; count < galleryInfoInList.size(); count ++){
				rowDetails = galleryInfoInList.get(count);
					
					sql = "INSERT INTO " + TABLE_GALLERY + "( " + GALLERY_IMG_URL + "," + GALLERY_THUMB_IMG_URL + ") VALUES(?, ?); ";
					
					// The transaction starts before setImageUrl runs for the bound values, so a
					// row missing either image key throws inside it; the catch rolls back that row
					// and the method returns false, keeping earlier rows.
					myDataBase.beginTransaction();
					myDataBase.execSQL(sql, new Object[] {
							setImageUrl(rowDetails.get(KeyValueStore.KEY_GALLERY_IMG_URL)),
							setImageUrl(rowDetails.get(KeyValueStore.KEY_GALLERY_THUMB_IMG_URL)) });
					myDataBase.setTransactionSuccessful();
					myDataBase.endTransaction();
			}
			isINsertGAllaeryPageInfo = true;
			
		} catch(Exception e) {	
			myDataBase.endTransaction();
			isINsertGAllaeryPageInfo = false;
			Log.e("SQL Error", e.toString());
		}
		return isINsertGAllaeryPageInfo;
	}
    
 // Encodes spaces and moves image URLs to the https host
    public String setImageUrl(String url){
    	String img_url = url;
    	String excessUrl = "http://media.example";
    	String mainUrl = "https://www.media.example";
    	img_url = img_url.replace(" ", "%20");
    	img_url = img_url.replace(excessUrl, mainUrl);
    	return img_url;
    }
    
	/**
	 * Clears Gallery without a transaction; an exception gives false.
	 */
	public Boolean deleteGallery() {
		Boolean isRemoveGalleryInfo = true;
		
		try {
			String sql = "DELETE FROM " + TABLE_GALLERY + ";";
			Log.v("DELETE SQL Gallery", sql);
			myDataBase.execSQL(sql);			
		} catch (Exception ex) {
			isRemoveGalleryInfo = false;
		}
		
		return isRemoveGalleryInfo;
	}
//-----------------------INSERT INTO GALLERY TABLE------------------------------//    
    
    
 //----------------------- Fetch all menus from the DB------------------------------//
	public ArrayList<HashMap<String,String>> getAllMenuInList() {	
		ArrayList<HashMap<String,String>> menuList= new ArrayList<HashMap<String,String>>();
		try {
			String sql = "SELECT * From " + TABLE_MENU + ";";
			Cursor resultSet = myDataBase.rawQuery(sql, null);
			
			// Both branches close the cursor; the else branch covers a query that returns no rows.
			if (resultSet != null && resultSet.getCount() > 0 ) {
				while (resultSet.moveToNext()) {
					HashMap<String, String> map = new HashMap<String, String>();
					int ID = resultSet.getInt(resultSet
							.getColumnIndex(MENU_ID));
					String menu_id = String.valueOf(ID);
					map.put(KeyValueStore.KEY_MENU_ID, menu_id);
					map.put(KeyValueStore.KEY_MENU_NAME,
							resultSet.getString(resultSet
									.getColumnIndex(MENU_NAME)));
					map.put(KeyValueStore.KEY_MENU_DESCRIPTION,
							resultSet.getString(resultSet
									.getColumnIndex(MENU_DESCRIPTION)));
					map.put(KeyValueStore.KEY_MENU_THUMB_IMAGE,
							resultSet.getString(resultSet
									.getColumnIndex(MENU_IMG)));
					menuList.add(map);
				}
				 
				resultSet.close();
			} else {
				resultSet.close();
			}
		} catch (SQLException ex) {
			throw ex;
		}
		return menuList;
	}
	
	/**
	 * Integer.parseInt runs before the query, so an ID that is not a number throws
	 * NumberFormatException without touching the database; "05" becomes 5 and is matched as '5'.
	 */
	public ArrayList<HashMap<String,String>> getAllMenuItemsFromID(String ID) {	
		ArrayList<HashMap<String,String>> subMenuList= new ArrayList<HashMap<String,String>>();
		int menuCatId = Integer.parseInt(ID);
		try {
			// The parsed number is joined into the SQL as a quoted literal rather than bound, and
			// the category id and market price are not copied into the result maps.
			String sql = "SELECT * FROM " + TABLE_SUB_MENU + " WHERE " + SUB_MENU_CAT_ID + " = "
					+"'"+menuCatId+"'"+" ;";
			Cursor resultSet = myDataBase.rawQuery(sql, null);
			
			if (resultSet != null && resultSet.getCount() > 0 ) {
				while (resultSet.moveToNext()) {
					HashMap<String, String> map = new HashMap<String, String>();
					int subMenuID = resultSet.getInt(resultSet
							.getColumnIndex(SUB_MENU_ID));
					String subMenuId = String.valueOf(subMenuID);
					map.put(KeyValueStore.KEY_ALL_SUB_MENU_ID, subMenuId);
					map.put(KeyValueStore.KEY_ALL_SUB_MENU_NAME,
							resultSet.getString(resultSet
									.getColumnIndex(SUB_MENU_NAME)));
					map.put(KeyValueStore.KEY_ALL_SUB_MENU_DESCRIPTION,
							resultSet.getString(resultSet
									.getColumnIndex(SUB_MENU_DESCRIPTION)));
					map.put(KeyValueStore.KEY_ALL_SUB_MENU_PRICE,
							resultSet.getString(resultSet
									.getColumnIndex(SUB_MENU_PRICE)));
					map.put(KeyValueStore.KEY_ALL_SUB_MENU_THUMB_IMAGE,
							resultSet.getString(resultSet
									.getColumnIndex(SUB_MENU_IMAGE)));
					subMenuList.add(map);
				}
				 
				resultSet.close();
			} else {
				resultSet.close();
			}
		} catch (SQLException ex) {
			throw ex;
		}
		return subMenuList;
	}
	
	/**
	 * Returns an empty list when the table is empty; the event id is not copied into the maps.
	 */
	public ArrayList<HashMap<String,String>> getAllEventsInList() {	
		ArrayList<HashMap<String,String>> eventsList= new ArrayList<HashMap<String,String>>();
		try {
			String sql = "SELECT * From " + TABLE_EVENTS + ";";
			Cursor resultSet = myDataBase.rawQuery(sql, null);
			
			if (resultSet != null && resultSet.getCount() > 0 ) {
				while (resultSet.moveToNext()) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(KeyValueStore.KEY_EVENTS_ADDRESS,
							resultSet.getString(resultSet
									.getColumnIndex(EVENTS_ADDRESS)));
					map.put(KeyValueStore.KEY_EVENTS_CITY, resultSet.getString(resultSet
							.getColumnIndex(EVENTS_CITY)));
					map.put(KeyValueStore.KEY_EVENTS_DATE,
							resultSet.getString(resultSet
									.getColumnIndex(EVENTS_DATE)));
					map.put(KeyValueStore.KEY_EVENTS_DETAIL,
							resultSet.getString(resultSet
									.getColumnIndex(EVENTS_DETAIL)));
					map.put(KeyValueStore.KEY_EVENTS_EXTRAIFORMATION,
							resultSet.getString(resultSet
									.getColumnIndex(EVENTS_EXTRAIFORMATION)));
					map.put(KeyValueStore.KEY_EVENTS_LOCATION,
							resultSet.getString(resultSet
									.getColumnIndex(EVENTS_LOCATION)));
					map.put(KeyValueStore.KEY_EVENTS_NAME,
							resultSet.getString(resultSet
									.getColumnIndex(EVENTS_NAME)));
					map.put(KeyValueStore.KEY_EVENTS_STATE,
							resultSet.getString(resultSet
									.getColumnIndex(EVENTS_STATE)));
					map.put(KeyValueStore.KEY_EVENTS_ZIP,
							resultSet.getString(resultSet
									.getColumnIndex(EVENTS_ZIP)));
					map.put(KeyValueStore.KEY_EVENTS_PHONE,
							resultSet.getString(resultSet
									.getColumnIndex(EVENTS_PHONE)));
					eventsList.add(map);
				}
				 
				resultSet.close();
			} else {
				resultSet.close();
			}
		} catch (SQLException ex) {
			throw ex;
		}
		return eventsList;
	}
	
	/**
	 * Returns each notification's description, date and title, or an empty list when there are
	 * none.
	 */
	public ArrayList<HashMap<String,String>> getAllNotificationInList() {	
		ArrayList<HashMap<String,String>> notificationList= new ArrayList<HashMap<String,String>>();
		try {
			String sql = "SELECT * From " + TABLE_NOTIFICATION + ";";
			Cursor resultSet = myDataBase.rawQuery(sql, null);
			
			if (resultSet != null && resultSet.getCount() > 0 ) {
				while (resultSet.moveToNext()) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(KeyValueStore.KEY_NOTIFICATION_DESCRIPTION,
							resultSet.getString(resultSet
									.getColumnIndex(NOTIFICATION_DESCRIPTION)));
					map.put(KeyValueStore.KEY_NOTIFICATION_DATE, resultSet.getString(resultSet
							.getColumnIndex(NOTIFICATION_DATE)));
					map.put(KeyValueStore.KEY_NOTIFICATION_TITLE,
							resultSet.getString(resultSet
									.getColumnIndex(NOTIFICATION_TITLE)));
					notificationList.add(map);
				}
				 
				resultSet.close();
			} else {
				resultSet.close();
			}
		} catch (SQLException ex) {
			throw ex;
		}
		return notificationList;
	}
	

	// -------------------- getAboutUsInfo ---------------------------//
		public ArrayList<HashMap<String,String>> getAboutUsInfo() {
			ArrayList<HashMap<String,String>> aboutusInfo = new ArrayList<HashMap<String,String>>();
			try {
				String sql = "SELECT * From " + TABLE_ABOUT_US + ";";
				Cursor resultSet = myDataBase.rawQuery(sql, null);
				if (resultSet != null && resultSet.getCount() > 0) {
					while (resultSet.moveToNext()) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put(KeyValueStore.KEY_ABOUT_US_DESCRIPTION, resultSet.getString(resultSet
								.getColumnIndex(ABOUT_US_DESCRIPTION)));
						map.put(KeyValueStore.KEY_ABOUT_US_NAME, resultSet.getString(resultSet
								.getColumnIndex(ABOUT_US_NAME)));
						map.put(KeyValueStore.KEY_ABOUT_US_EMAIL_ID, resultSet.getString(resultSet
								.getColumnIndex(ABOUT_US_EMAIL_ID)));
						map.put(KeyValueStore.KEY_ABOUT_US_PHONE, resultSet.getString(resultSet
								.getColumnIndex(ABOUT_US_PHONE)));
						map.put(KeyValueStore.KEY_ABOUT_US_WEBSITE, resultSet.getString(resultSet
								.getColumnIndex(ABOUT_US_WEBSITE)));
						map.put(KeyValueStore.KEY_ABOUT_US_ADDRESS, resultSet.getString(resultSet
								.getColumnIndex(ABOUT_US_ADDRESS)));
						map.put(KeyValueStore.KEY_ABOUT_US_CITY, resultSet.getString(resultSet
								.getColumnIndex(ABOUT_US_CITY)));
						map.put(KeyValueStore.KEY_ABOUT_US_STATE, resultSet.getString(resultSet
								.getColumnIndex(ABOUT_US_STATE)));
						map.put(KeyValueStore.KEY_ABOUT_US_ZIP, resultSet.getString(resultSet
								.getColumnIndex(ABOUT_US_ZIP)));
						aboutusInfo.add(map);
					}
					resultSet.close();
				} else {
					resultSet.close();
				}
			} catch (SQLException ex) {
				throw ex;
			}
			return aboutusInfo;
		}
		// Finish getAboutUsInfo
		
		// -------------------- getGalleryInfo ---------------------------//
			public ArrayList<HashMap<String,String>> getGalleryInfo() {
				ArrayList<HashMap<String,String>> galleryInfo = new ArrayList<HashMap<String,String>>();
				 
				try {
					String sql = "SELECT * From " + TABLE_GALLERY + ";";
					Cursor resultSet = myDataBase.rawQuery(sql, null);
					if (resultSet != null && resultSet.getCount() > 0) {
						while (resultSet.moveToNext()) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put(KeyValueStore.KEY_GALLERY_IMG_URL, resultSet.getString(resultSet
									.getColumnIndex(GALLERY_IMG_URL)));
							map.put(KeyValueStore.KEY_GALLERY_THUMB_IMG_URL, resultSet.getString(resultSet
									.getColumnIndex(GALLERY_THUMB_IMG_URL)));
							galleryInfo.add(map);
						}
					 
						resultSet.close();
					} else {
						resultSet.close();
					}
				} catch (SQLException ex) {
					throw ex;
				}
				return galleryInfo;
			}
			// Finish getGalleryInfo
			
			// -------------------- getGalleryListInfo ---------------------------//
			public ArrayList<String> getGalleryListInfo() { 
				
				try{
					String sql = "SELECT * From " + TABLE_GALLERY + ";";
					Cursor resultSet = myDataBase.rawQuery(sql, null);
					ArrayList<String> galleryInfoList = null;
					
						if (resultSet != null && resultSet.getCount() > 0) {
							galleryInfoList = new ArrayList<String>();
							while (resultSet.moveToNext())
							{
									String img_url = resultSet.getString(resultSet
											.getColumnIndex(GALLERY_IMG_URL));
									Log.v("Image Url", "Url :"+img_url);
									// Rows whose full-size URL is null or empty are skipped, so
									// the list can be shorter than the table.
									if (img_url != null) {
										if(!img_url.equalsIgnoreCase("")){
											galleryInfoList.add(img_url);
										}
									}
							}
							resultSet.close();
						} else {
							resultSet.close();
						}
						return galleryInfoList;
				}catch (SQLException ex) {
					throw ex;
				}
			}
			
//-----------------------UPDATE LOG TABLE------------------------------//

			public Boolean setUpdateStatus(String fieldName) {
				Boolean isUpdated;
				try {
					String sql;
					
					String sqlTmp = "SELECT * FROM " + TABLE_ISAPP_FIRSTTIME_RUN_TODAY;
					Cursor resultSet = myDataBase.rawQuery(sqlTmp, null);
					if (resultSet.getCount() == 0) {
				
						sql = "INSERT INTO " + TABLE_ISAPP_FIRSTTIME_RUN_TODAY + "(" + fieldName + ") VALUES("
								+ "'" + CommonUtilities.getCurrentDate() + "'); ";
					} else {
						sql = "UPDATE " + TABLE_ISAPP_FIRSTTIME_RUN_TODAY + " SET " + fieldName + "=" + "'" 
								+ CommonUtilities.getCurrentDate() 
								+ "';";
					}
					// The cursor was needed only for its row count, so it is closed before the
					// write.
					resultSet.close();
					Log.v("update SQL ISAPP_FIRSTTIME_RUN_TODAY Table  :", sql);
					// The insert or update runs in its own transaction; a failure rolls it back
					// and returns false.
					myDataBase.beginTransaction();
					myDataBase.execSQL(sql);
					myDataBase.setTransactionSuccessful();
					myDataBase.endTransaction();
					isUpdated =  true;
				} catch (Exception e) {
					myDataBase.endTransaction();
					Log.e("SQL Error", e.toString());
					isUpdated = false;
				}
				return isUpdated;
		}// Finish setUpdateStatus()
			
//-----------------------UPDATE LOG TABLE------------------------------//	
			
//----------------------START varifyUpdateStatus()----------------------//
			public int varifyUpdateStatus(String flagColumnName) {
				// The days between the stamp and date(), SQLite's current UTC date: a stamp on
				// the 31st read on the 2nd of the next month gives 2. Only the first row is read.
				// The result stays 1 when UpdateLog has no row or the column is null.
				Cursor resultSet = null;
				int dayDiff = 1;
				try {
					// Column 0 is the day difference and column 1 the raw stamp, which is used
					// only for the null test below.
					String sql = "SELECT julianday(date()) - julianday(" + flagColumnName + ") , " 
					+ flagColumnName +" From " + TABLE_ISAPP_FIRSTTIME_RUN_TODAY + ";";
					resultSet = myDataBase.rawQuery(sql, null);
					resultSet.moveToNext();
					Log.v("Select SQL Get Interger :", sql); 
					Log.v("Result set Count :", "count : "+resultSet.getCount());
					
					if (resultSet != null && resultSet.getCount() > 0 && resultSet.getString(1) != null) {
						// getInt drops any fractional part of the difference, so a stamp that
						// carries a time of day still gives whole days.
						dayDiff = resultSet.getInt(0);
						Log.v("lastUpdatedDate",  " Date:" +resultSet.getInt(0));
						resultSet.close();
					} 
				} catch (SQLException ex) {
					Log.v("Days : ", "Days without recent Update : " + resultSet.getInt(0));
					Log.e("SQL Error", ex.toString());
					throw ex;
				} finally {
					resultSet.close();
				}
				return dayDiff;	
			}
//----------------------Finish varifyUpdateStatus()----------------------//			
			
//---------------------------	SET MENU ITEMS UPDATE DATE ----------------------------//
			public Boolean setMenuUpdateStatus(String menuID) {
				Boolean isUpdated;
				try {
					String sql;
					
						sql = "UPDATE " + ISAPP_FIRSTTIME_RUN_MENU + " SET " + MENU_ITEMSUPDATE + "=" 
								+ "'" + CommonUtilities.getCurrentDate() + "' where "
								+ MENU_ID + " = ?";
					
					Log.v("update SQL ISAPP_FIRSTTIME_RUN_TODAY Table  :", sql);
					// A single bound statement in its own transaction; any exception rolls it back
					// and gives false.
					myDataBase.beginTransaction();
					myDataBase.execSQL(sql, new Object[] { menuID });
					myDataBase.setTransactionSuccessful();
					myDataBase.endTransaction();
					isUpdated =  true;
				} catch (Exception e) {
					myDataBase.endTransaction();
					Log.e("SQL Error", e.toString());
					isUpdated = false;
				}
				return isUpdated;
		}
//---------------------------	Finish SET MENU ITEMS UPDATE DATE SET ----------------------------//
			
//----------------------------------	GET MENU ITEM UPDATE DATE -----------------------------------//
			public int varifyMenuUpdateStatus(String menuID) {
				Cursor resultSet = null;
				int dayDiff = 1;
				try {
					// menuID is bound as a parameter, while the column and table names are joined
					// into the text from constants.
					String sql = "SELECT julianday(date()) - julianday(" + MENU_ITEMSUPDATE + ") , " 
					+ MENU_ITEMSUPDATE +" From " + ISAPP_FIRSTTIME_RUN_MENU + " where " 
					+ MENU_ID + "=?;";
					resultSet = myDataBase.rawQuery(sql, new String[] { menuID });
					resultSet.moveToNext();
					Log.v("Select SQL Get Interger :", sql); 
					Log.v("Result set Count :", "count : "+resultSet.getCount());
					
					if (resultSet != null && resultSet.getCount() > 0 && resultSet.getString(1) != null) {
						// The whole-day difference taken from column 0; for example, a stamp set
						// yesterday read today gives 1.
						dayDiff = resultSet.getInt(0);
						Log.v("lastUpdatedDate",  " Date:" +resultSet.getInt(0));
						resultSet.close();
					} 
				} catch (SQLException ex) {
					Log.v("Days : ", "Days without recent Update : " + resultSet.getInt(0));
					Log.e("SQL Error", ex.toString());
					throw ex;
				} finally {
					resultSet.close();
				}
				return dayDiff;	
			}
//------------------------------	Finish GET MENU ITEM UPDATE DATE -----------------------------------//
}
