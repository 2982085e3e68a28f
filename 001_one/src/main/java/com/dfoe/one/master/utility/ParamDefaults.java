package com.dfoe.one.master.utility;

import android.net.Uri;
import android.os.Environment;

/**
 * Constants shared by the app: the content provider's URIs, the folders under external storage,
 * the portal's addresses and the names of the request fields.
 */
public class ParamDefaults {

	/* Content provider */
	private static final String AUTHORITY = "content://com.ralvatix.CustomContentProvider.master.student/";
	public static final Uri CONTENT_URI = Uri.parse(AUTHORITY + "contents");
	public static final Uri CONTENT_TYPES_URI = Uri.parse(AUTHORITY + "content_types");
	public static final Uri ANSWER_SHEET_TABLE_URI = Uri.parse(AUTHORITY + "store_ans_sheet");
	public static final Uri TEACHER_CONNECTION_TABLE = Uri.parse(AUTHORITY + "teacher_connection");
	public static final Uri TEACHER_CONNECTION_TABLE_URI = TEACHER_CONNECTION_TABLE;
	public static final Uri DND_STATUS_URI = Uri.parse(AUTHORITY + "dnd_status");
	public static final Uri LOCK_STATUS_URI = Uri.parse(AUTHORITY + "lock_status");
	public static final Uri PLAY_LIST_TABLE_URI = Uri.parse(AUTHORITY + "play_list");
	public static final Uri PLAY_LIST_ITEMS_TABLE_URI = Uri.parse(AUTHORITY + "play_list_items");
	public static final Uri STAFF_TABLE_URI = Uri.parse(AUTHORITY + "staff");
	public static final Uri INSTITUTION_TABLE_URI = Uri.parse(AUTHORITY + "institution");
	/* Projection on the contents table: id, name, type, file, encryption, cover page */
	public static final String[] contentTableValues = { "content_id", "content_description", "content_type_id",
			"content_filename", "encryption_status", "content_coverpage_filename" };

	/* Folders, each ending in "/" */
	private static final String DFOE = Environment.getExternalStorageDirectory() + "/DFOE/";
	public static final String CONTENT_DIRECOTY = DFOE + "assets/uploads/files/user_";
	public static final String CONTENTDIRECOTY = CONTENT_DIRECOTY;
	public static final String QUESTION_DIRECTORY = DFOE + "question/";
	public static final String StorezipFileLocation = DFOE + "update/";
	public static final String StoreUpdatezipFileLocation = StorezipFileLocation;
	public static final String UPDATEFILESDIRECTORY = StorezipFileLocation + "assets/uploads/files/user_";
	public static final String LOCAL_VIDEOS_DIRECTORY = DFOE + "assets/localmedia/videos/";
	public static final String DICTIONARY_DIRECOTY = DFOE + "dictionary/dictionary.db";

	/* Portal */
	public static final String LOGIN_Uri = "http://server.example/app/api/login";
	public static final String LOGIN_PASSWORD_RESET_URI = "http://server.example/app/api/first_time_password";
	public static final String ForgotPassword_Uri = "http://service.example/api/forgot_password";
	public static final String Verify_Authentication_Code_Uri = "http://service.example/api/verify_authentication_code";
	public static final String Update_Password_Uri = "http://service.example/api/update_password";
	public static final String Registration_verify_mail_id_Uri = "http://service.example/api/verify_mail_id";
	public static final String File_Download_Url = "http://content.example/dfoe/api/content_file";
	public static final String EXAM_File_Download_Url = "http://exam-server.example/api/exam_files";
	public static final String SELF_EVALUATION_DOWNLOAD_STATUS_URL = "http://exam-server.example/api/exam_download_status";
	public static final String BIN_DETAILS_POST_URL = "http://portal.example/dfoe/api/bin_details";
	public static final int CONNECTION_TIMEOUT = 30000;
	public static final int REQUEST_CODE = 1001;

	/* Request fields */
	public static final String REQUEST_PARAMS_OS_TYPE = "os_type";
	public static final String OS_TYPE = "Android";
	public static final String REQUEST_PARAMS_OS_VERSION = "os_version";
	public static final String REQUEST_PARAMS_USER_TYPE_KEY = "user_type";
	public static final String REQUEST_PARAMS_USER_TYPE_VALUE = "Student";
	public static final String contentTypeJpgForProjection = "image/jpg";
}
