/*
 * Holds the app's fixed strings as public static fields. These are service endpoint URLs built by
 * joining a base URL with a path segment, the JSON field names used to read each kind of server
 * response, and a key for each screen's first-run tracking. Everything is evaluated once, when the
 * class is first loaded. The fields that are not final can be reassigned by any code at run time.
 */
package com.evvatro.highnoon;

import android.app.Activity;

public final class KeyValueStore extends Activity{

	/**
	 * Base for the general-content endpoints, whose segments are added below. Every path segment
	 * ends with "/", so SERVER_URL + "GetHomePage/" gives the base followed by "GetHomePage/".
	 */
	public static final String SERVER_URL 			= "http://Service.backend.example/GeneralService/";
	/**
	 * Base for the menu endpoints: menu categories, all menu items, and the items of one category.
	 */
	public static final String SERVER_APP_URL		= "http://Service.backend.example/RestaurantService/";
	public static final String ANDROID_SERVER_APP_URL = "https://androidquery.appspot.com/api/market";
	
	public static final String APPLICATION_ID   = "1006";
	
	
	/**
	 * The endpoint strings are concatenated at class initialization, so the final base URLs above
	 * feed straight into them. Some names start with a lowercase "l" (lINK_...), and callers must
	 * spell them exactly that way.
	 */
	public static String LINK_GET_HOMEPAGE 	= SERVER_URL + "GetHomePage/";
	public static String lINK_GET_ABOUT_US 	= SERVER_URL + "GetAboutUs/";
	/**
	 * "GetMenuCatagery" is the path segment exactly as the service names it. KEY_MENU keeps the
	 * same spelling with a "Result" suffix.
	 */
	public static String LINK_MENU_CATEGORY = SERVER_APP_URL + "GetMenuCatagery/";
	public static String lINK_GET_ALL_SUB_MENU = SERVER_APP_URL +"GetMenu/";
	public static String lINK_GET_SUB_MENU = SERVER_APP_URL + "GetMenuItem/";
	public static String lINK_GET_NOTIFICATION =  SERVER_URL + "GetNotifications/";
	public static String LINK_EVENTS = SERVER_URL + "GetEvents/";
	public static String lINK_GALLERY = SERVER_URL + "Getgallery/";
	public static String lINK_GEO_FENCING = SERVER_URL + "GetGeofencingCordinates/";
	
	public static String ANDROID_VERSION_NAME = "version";

	
	//Response Key Value
	
	public static String KEY_HOMEPAGE 					= "GetHomePageResult";
	public static String KEY_HOME_LOGO_HOMEPAGE 		= "HomePageLogo";
	public static String KEY_HOME_BACKGROUND 			= "BackGroundImg";
	public static String KEY_HOME_SPLASH_SCREEN 		= "SplashScreen";
	public static String KEY_APP_ICON 					= "AppIconThumbLarge";
	
	/**
	 * Each top-level result key is the endpoint name plus "Result", so GetAboutUs/ answers under
	 * "GetAboutUsResult". JSON keys are case-sensitive, which is why "Getgallery" keeps its
	 * lowercase g.
	 */
	public static final String KEY_ABOUT_US				= "GetAboutUsResult";
	public static String KEY_MENU						= "GetMenuCatageryResult";
	public static final String KEY_ALL_SUB_MENU_ITEM	= "GetMenuResult";
	public static final String KEY_SUB_MENU_ITEM		= "GetMenuItemResult";
	public static final String KEY_NOTIFICATION			= "GetNotificationsResult";
	public static final String KEY_EVENTS				= "GetEventsResult";
	public static String KEY_GALLERY					= "GetgalleryResult";
	public static final String KEY_EVENTS_CITY			= "EventCity";
	
	/**
	 * These are the field names inside one About Us record. "id" is lowercase while the other
	 * fields are capitalized, and the value must match the server's exact case.
	 */
	public static String KEY_ABOUT_US_ID			= "id";	
	public static String KEY_ABOUT_US_NAME			= "Name";
	public static String KEY_ABOUT_US_ADDRESS		= "AboutAddress";
	public static String KEY_ABOUT_US_CITY			= "AboutCity";
	public static String KEY_ABOUT_US_STATE			= "AboutState";
	public static String KEY_ABOUT_US_ZIP 			= "AboutZip";
	public static String KEY_ABOUT_US_DESCRIPTION	= "Description";
	public static String KEY_ABOUT_US_EMAIL_ID		= "EmailID";
	public static String KEY_ABOUT_US_PHONE			= "Phone";
	public static String KEY_ABOUT_US_WEBSITE		= "Website";
	public static String KEY_ABOUT_US_LATITUDE		= "Latitude";
	public static String KEY_ABOUT_US_LONGITUDE   	= "Longitude";
	 
	public static String KEY_EVENTS_ID				= "EventID";
	public static String KEY_EVENTS_ADDRESS			= "EventAddress";
	public static String KEY_EVENTS_NAME			= "EventName";
	public static String KEY_EVENTS_DETAIL			= "EventDetail";	
	public static String KEY_EVENTS_EXTRAIFORMATION = "ExtraInformation";	
	public static String KEY_EVENTS_LOCATION		= "Location";	
	public static String KEY_EVENTS_DATE			= "EventDate";	
	public static String KEY_EVENTS_STATE			= "EventState";	
	public static String KEY_EVENTS_ZIP				= "EventZip";
	/**
	 * This key is lowercase "phone", unlike KEY_ABOUT_US_PHONE's "Phone", so the two keys cannot
	 * be swapped for each other.
	 */
	public static String KEY_EVENTS_PHONE			= "phone";
		
	public static String KEY_GALLERY_IMG_URL		= "Image";	
	public static String KEY_GALLERY_THUMB_IMG_URL	= "ThumbImage";	
	public static String KEY_GALLERY_POSITION		= "Position";	

	/**
	 * Menu category records reuse the plain names "Name", "Description", "Image" and "ThumbImage",
	 * which other record types also use. Which constant to pick depends on the response being
	 * read, not on the string.
	 */
	public static String KEY_MENU_ID				= "MenuCatID";
	public static String KEY_MENU_NAME				= "Name";
	public static String KEY_MENU_DESCRIPTION		= "Description";
	public static String KEY_MENU_IMG				= "Image";
	public static String KEY_MENU_THUMB_IMAGE		= "ThumbImage";	
	
	/**
	 * These keys are for items returned by GetMenuItem/. They differ from the KEY_ALL_SUB_MENU set
	 * below (for example "ItemName" versus "MenuItem"). The two sets share only the ID, category
	 * ID and price keys.
	 */
	public static String KEY_SUB_MENU_ID			= "MenuItemID";
	public static String KEY_SUB_MENU_CAT_ID		= "MenuCatID";
	public static String KEY_SUB_MENU_NAME			= "ItemName";
	public static String KEY_SUB_MENU_DESCRIPTION	= "ItemDescription";
	public static String KEY_SUB_MENU_PRICE			= "ItemPrice";
	public static String KEY_SUB_MENU_IMAGE			= "ItemImage";
	
	public static String KEY_NOTIFICATION_DESCRIPTION	= "Description";
	public static String KEY_NOTIFICATION_DATE			= "NotificationDate";
	public static String KEY_NOTIFICATION_TITLE			= "Title";

	/**
	 * These keys are for items returned by GetMenu/, and they use the "MenuItem..." naming for
	 * name, description and images.
	 */
	public static String KEY_ALL_SUB_MENU_ID 			= "MenuItemID";	
	public static String KEY_ALL_SUB_MENU_CAT_ID		= "MenuCatID";
	public static String KEY_ALL_SUB_MENU_NAME			= "MenuItem";
	public static String KEY_ALL_SUB_MENU_DESCRIPTION	= "MenuItemDescription";
	public static String KEY_ALL_SUB_MENU_PRICE			= "ItemPrice";
	public static String KEY_ALL_SUB_MENU_IMAGE			= "MenuItemImage";
	public static String KEY_ALL_SUB_MENU_THUMB_IMAGE	= "MenuItemThumbImage";
	
	
	//First run keys per screen
	public static String KEY_ISAPP_FIRSTTIME_RUN_ABOUT_US 		= "AboutUs";
	/**
	 * These are per-screen labels for first-run checks; each one is a plain screen name. The last
	 * one, "subMenuUpdateTime", is written in a different form from the rest.
	 */
	public static String KEY_ISAPP_FIRSTTIME_RUN_EVENTS 		= "Events";
	public static String KEY_ISAPP_FIRSTTIME_RUN_GALLERY 		= "Gallery";
	public static String KEY_ISAPP_FIRSTTIME_RUN_HOME			= "Home";
	public static String KEY_ISAPP_FIRSTTIME_RUN_MENU			= "Menu";
	public static String KEY_ISAPP_FIRSTTIME_RUN_SUB_MENU		= "Submenu";
	public static String KEY_ISAPP_FIRSTTIME_RUN_NOTIFICATION	= "Notification";
	public static String KEY_ISAPP_FIRSTTIME_RUN_SUBMENU_UPDATE = "subMenuUpdateTime";
	
}
