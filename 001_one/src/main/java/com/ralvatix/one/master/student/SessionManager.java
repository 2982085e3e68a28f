/*
 * Keeps the app's persistent settings in the private "masterprefs" SharedPreferences file through
 * one lazily created singleton. These include user and institution ids, MDM mode, teacher
 * connection, last Wi-Fi credentials, sync and violation flags. Each put method writes through one
 * shared editor and commits, and each get method returns a fixed default such as 0, false, "" or
 * "error" when its key is absent. putSpIsTeacherConnected can also start MoniterStudentService,
 * and checking_Key_AppVersion_ExistOrNot writes a value when it finds none. The first getInstance
 * call needs a non-null context, because the instance it builds is reused for the life of the
 * process. The Wi-Fi auto-enable flag lives only in memory on that instance.
 */
package com.ralvatix.one.master.student;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class SessionManager {
	/**
	 * Cached instance; the first getInstance call creates it, and its context is the one used for
	 * preferences and for starting services.
	 */
	private static SessionManager sessionMgrObj = null;
	/**
	 * Public, so other code can read or listen on the same "masterprefs" file directly.
	 */
	public SharedPreferences sharedPreferenceObj;
	/**
	 * A single editor shared by every put method; because each put ends with commit, edits are
	 * written per call rather than batched.
	 */
	private SharedPreferences.Editor spEditorObj;
	private Context context;

	/**
	 * Public key, so callers can observe the blocked flag stored by setIsBlockedDevice.
	 */
	public final String IS_BLOCKED_DEVICE = "isBlockedDevice";

	public final String KEY_SP_SSID_LAST_CONNECTED = "ssid";
	public final String KEY_SP_PASSWORD_LAST_CONNECTED = "password";
	private final String KEY_SP_MASTER_PREFERENCE = "masterprefs";
	private final String KEY_MDM_PASS_PIN = "mdm_pass_pin";
	private final String KEY_SP_STAFF_OR_STUDENT_ID = "staff_or_student_id";
	private final String KEY_SP_USER_TYPE = "user_type";
	private final String KEY_SP_MDM = "mdm";
	private final String KEY_SP_INSTITUTION_TYPE = "institution_type";
	private final String KEY_SP_IS_SWITCH_APP = "switchApp";
	private final String KEY_SP_IS_DOWNLOADED = "downloaded";
	private final String KEY_SP_IS_FIRST_RUN_ON_BIRTHDAY = "isFirstRunbday";
	private final String KEY_SP_IS_TEACHER_CONNECTED = "isTeacherConnectedPersistance";
	private final String KEY_SP_IS_TEACHER_IP = "teacher_ip";
	private final String KEY_SP_SSID_TYPE_CAPABILITIES = "type";
	private final String KEY_IS_MIRRORING_ON = "isMirroringOn";
	/**
	 * Static and public, so the key can be used without an instance.
	 */
	public static final String KEY_DB_VERSION_ID_KEY = "db_version";
	private final String KEY_IS_FIRST_TIME_MASTER_SYNC = "firstTime";
	private final String KEY_NO_OF_APKS = "noOfApk";
	private final String KEY_VIOLATED_STUDENT = "violated_student";
	private final String KEY_VIOLATED_HOME = "home_screen_changes";
	private final String EXCEPTIONAL_DEVICE_DETAILS = "exceptionalDeviceDetails";
	private final String KEY_STUDENT_ID_SINGLE_LOGIN = "student_id_single_login";
	private final String IS_LAUNCHER_ICON_SETED = "isLauncherIconSeted";
	private final String INSTITUTE_ID = "instituteId";
	private final String EXAM_STARTED_OR_NOT_THE_FILE_NAME="exam_started_or_not_file_name";
	private final String Self_Assesment_For_CJF="self_assesment_for_cjf";
	private final String CURRENT_SESSION_ID="currentSessionId";
	private final String KEY_GCM_REG_ID="key_gcm_reg_id";
	private final String KEY_GCM_REG_ID_SENT="key_gcm_reg_id_sent";
	private final String FROM_WHICH_ACTIVITY ="from_which_activity";
	private final String KEY_APP_VERSION = "key_app_version";
	private final String KEY_UUID = "key_uuid";
	private final String CONTENTSYNCPROCESSCHANGED="content_sync_process_changed";
	
	private final int BOOK_BIN=1;
	private final int WHITE_BOARD=2;
	private final int EXAM=3;
	private final int MULTIMEDIA=4;

	/**
	 * Not persisted: it resets to false whenever a new process creates the singleton.
	 */
	private boolean autoEnableWifi;
	
	//used to return instance of sessionMangager
	public static SessionManager getInstance(Context context) {
		// After the first call the context argument is ignored, so later callers share whatever
		// context was passed first.
		if(sessionMgrObj!=null)
			return sessionMgrObj;
		else
		{
			SessionManager sharedPrefObj = new SessionManager(context);
			sessionMgrObj=sharedPrefObj;
			return sharedPrefObj;
		}
		
	}

	//opens the master shared preferences and their editor
	private SessionManager(Context context) {
		this.context = context;
		// With a null context both fields stay null, and any later get or put on this cached
		// instance throws NullPointerException.
		if (context != null) {
			sharedPreferenceObj = context.getSharedPreferences(
					KEY_SP_MASTER_PREFERENCE, Context.MODE_PRIVATE);
			spEditorObj = sharedPreferenceObj.edit();
		}
		
	}

	// Put portal user ID, student ID, user type and mdm
	public void putSpStaffOrStudentIdUserTypeMdm(int _id, int student_ID,
			String user_type, String mdm) {
		
		
		// The literal "portal_user_id" key is shared with putportaluseridForStoreUpdate and
		// getSpPortalUserId.
		spEditorObj.putInt("portal_user_id", _id);
		spEditorObj.putInt(KEY_SP_STAFF_OR_STUDENT_ID, student_ID);

		spEditorObj.putString(KEY_SP_USER_TYPE, user_type);
		spEditorObj.putString(KEY_SP_MDM, mdm);
		spEditorObj.apply();
		spEditorObj.commit();
	}
	// Put institution type
		public void putSpInstituion_type(String institution_type) {
			
			
			spEditorObj.putString(KEY_SP_INSTITUTION_TYPE, institution_type);
			spEditorObj.apply();
			spEditorObj.commit();
		}

	// Get PIN
	public String getSpMdmPassPin() {
		// Returns a built-in default PIN until putSpMdmPassPin stores one.
		String mdmPassPinValue = sharedPreferenceObj.getString(KEY_MDM_PASS_PIN, "825643");
		return mdmPassPinValue;
	}
	
	// Get DB version ID from SharedPreferences
	public Integer getSpDbVersion() {
		// 0 means no version has been stored yet.
		int dbVersion = sharedPreferenceObj.getInt(KEY_DB_VERSION_ID_KEY, 0);
		return dbVersion;
	}
	
	// Put DB version ID to SharedPreferences
	public void putSpDbVersion(int dbVersion) {
		spEditorObj.putInt(KEY_DB_VERSION_ID_KEY, dbVersion);
		spEditorObj.commit();
  }
	
	public void putSpMdmPassPin(String mdmPassPinValue) {
		spEditorObj.putString(KEY_MDM_PASS_PIN, mdmPassPinValue);
		spEditorObj.apply();
		spEditorObj.commit();
	}

	// Get student  ID
	public int getSpStaffOrStudent() {
		// 0 when no id has been stored; SplashScreen treats 0 here, together with a 0 portal id,
		// as not logged in.
		int Student_ID = sharedPreferenceObj.getInt(
				KEY_SP_STAFF_OR_STUDENT_ID, 0);
		return Student_ID;
	}

	// Put student  ID
	public void putSpStaffOrStudent(int student_ID) {
		spEditorObj.putInt(KEY_SP_STAFF_OR_STUDENT_ID, student_ID);
		spEditorObj.apply();
		spEditorObj.commit();
	}

	// Put portal user ID
	public void putportaluseridForStoreUpdate(int student_ID) {
		spEditorObj.putInt("portal_user_id", student_ID);
		spEditorObj.apply();
		spEditorObj.commit();
	}
	
	// Get portal user ID
	public int getSpPortalUserId() {
		int portal_user_id = sharedPreferenceObj.getInt(
				"portal_user_id", 0);
		return portal_user_id;
	}
	// Put EMP or STU
	public void putSpUserType(String user_type) {
		spEditorObj.putString(KEY_SP_USER_TYPE, user_type);
		spEditorObj.apply();
		spEditorObj.commit();
	}

	// Get EMP or STU
	public String getSpUserType() {
		// Empty string when unset, never null from this default.
		String user_type = sharedPreferenceObj.getString(KEY_SP_USER_TYPE, "");
		return user_type;
	}

	// Put Mdm
	public void putSpMdm(String Mdm) {
		spEditorObj.putString(KEY_SP_MDM, Mdm);
		spEditorObj.apply();
		spEditorObj.commit();
	}
	private void activateDeviceAdminSetPassword() 
	  {
	  	HomeScreen.mTaskHandler.sendEmptyMessage(206);
	  }
	
	private void deactivateDeviceAdminResetPassword()
  	{
  		HomeScreen.mTaskHandler.sendEmptyMessage(207);
  	}
	// Get Mdm
	public String getSpMdm() {
		// "error" when no MDM value has been stored, which is not "FREE", so
		// putSpIsTeacherConnected still starts monitoring in that state.
		String Mdm = sharedPreferenceObj.getString(KEY_SP_MDM,
				"error");
		return Mdm;
	}
	// Get institution type
	public String getSpInstituion_type() {
		// Also defaults to "error" rather than an empty string.
		String Instiution_type = sharedPreferenceObj.getString(KEY_SP_INSTITUTION_TYPE,
				"error");
		return Instiution_type;
	}
	

	// Put switchApp
	public void putSpSwitchApp(boolean switchApp) {
		spEditorObj.putBoolean(KEY_SP_IS_SWITCH_APP, switchApp);
		spEditorObj.commit();
	}

	// Get switchApp
	public boolean getSpSwitchApp() {
		boolean isSwitchOn = sharedPreferenceObj.getBoolean(
				KEY_SP_IS_SWITCH_APP, false);
		return isSwitchOn;
	}

	// Put master sync downloaded status
		public void putSpDownloadedMasterSync(boolean downloaded) {
			spEditorObj.putBoolean(KEY_SP_IS_DOWNLOADED, downloaded);
			spEditorObj.commit();
		}

		// Get master sync downloaded status
		public boolean getSpDownloadedMasterSync() {
			boolean downloaded= sharedPreferenceObj.getBoolean(
					KEY_SP_IS_DOWNLOADED, false);
			return downloaded;
		}

		
		// Put first run on birthday
		public void putSpFirstRunOnBirthDay(boolean isFirstRun) {
			spEditorObj.putBoolean(KEY_SP_IS_FIRST_RUN_ON_BIRTHDAY, isFirstRun);
			spEditorObj.commit();
		}

		// Get first run on birthday
		public boolean getSpIsFirstRunOnBirthday() {
			boolean isFirstRun = sharedPreferenceObj.getBoolean(
					KEY_SP_IS_FIRST_RUN_ON_BIRTHDAY, false);
			return isFirstRun;
		}
		// Put teacher connected status
		public void putSpIsTeacherConnected(boolean isTeacherConnected) {
			
			spEditorObj.putBoolean(KEY_SP_IS_TEACHER_CONNECTED, isTeacherConnected);
			// commit returns false when the write to storage fails; the value is put and committed
			// once more, and the second result is not checked.
			if (!spEditorObj.commit()) {
	            spEditorObj.putBoolean(KEY_SP_IS_TEACHER_CONNECTED, isTeacherConnected);
	            spEditorObj.commit();
	        }
			//Start the monitor student service when connected and mdm is not free
			if(!SessionManager.getInstance(context).getSpMdm().equalsIgnoreCase("FREE")){
				Intent MoveStudent= new Intent(context,MoniterStudentService.class);
				// The service is only started on connect; passing false only stores the flag and
				// stops nothing.
				if(isTeacherConnected)
					context.startService(MoveStudent);
			}
			
		}

		// Get teacher connected status
		public boolean getSpIsTeacherConnected() {
			boolean isMyschoolOn = sharedPreferenceObj.getBoolean(
					KEY_SP_IS_TEACHER_CONNECTED, false);
			return isMyschoolOn;
		}
		// Put putSpTeacherIp
		public void putSpTeacherIp(String teacherIp) {
			
			spEditorObj.putString(KEY_SP_IS_TEACHER_IP, teacherIp);
			spEditorObj.commit();
			
		}

		// Get getSpIsTeacherIp
		public String getSpIsTeacherIp() {
			String TeacherIp = sharedPreferenceObj.getString(
					KEY_SP_IS_TEACHER_IP,"");
			return TeacherIp;
		}
	// Put putSpLastConnectedSsidPwdType
	public void putSpLastConnectedSsidPwdType(String ssid,String pwd,String abcd) {
		
		// The third argument is stored under the key "type" alongside the SSID and password.
		spEditorObj.putString(KEY_SP_SSID_LAST_CONNECTED, ssid);
		spEditorObj.putString(KEY_SP_PASSWORD_LAST_CONNECTED, pwd);
		spEditorObj.putString(KEY_SP_SSID_TYPE_CAPABILITIES, abcd);
		
		spEditorObj.commit();
		
	}
	// Put putSsidPwd
		public void putSsidPwd(String ssid,String pwd) {
			
			// Leaves the stored "type" value as it was, unlike putSpLastConnectedSsidPwdType.
			spEditorObj.putString(KEY_SP_SSID_LAST_CONNECTED, ssid);
			spEditorObj.putString(KEY_SP_PASSWORD_LAST_CONNECTED, pwd);
			
			
			spEditorObj.commit();
			
		}

	// Get getSpSsidLastConnected
	public String getSpSsidLastConnected() {
		String ssid = sharedPreferenceObj.getString(
				KEY_SP_SSID_LAST_CONNECTED,"");
		return ssid;
	}
	// Get KEY_SP_PASSWORD_LAST_CONNECTED
		public String getSpPasswordLastConnected() {
			// Returns the stored password, despite the local variable name.
			String ssid = sharedPreferenceObj.getString(
					KEY_SP_PASSWORD_LAST_CONNECTED,"");
			return ssid;
		}
		public void putSpIsMirroringOn(boolean isMirroringOn) {
			spEditorObj.putBoolean(KEY_IS_MIRRORING_ON, isMirroringOn);
			spEditorObj.commit();
		}

		// Get KEY_IS_MIRRORING_ON
		public boolean getSpIsMirroringOn() {
			boolean isMirroringOn = sharedPreferenceObj.getBoolean(
					KEY_IS_MIRRORING_ON, false);
			return isMirroringOn;
		}
		
		// Put first time master sync
				public void putSpFirstTimeMasterSync(boolean firstTime) {
					spEditorObj.putBoolean(KEY_IS_FIRST_TIME_MASTER_SYNC, firstTime);
					spEditorObj.commit();
				}

		/**
		 * @return the autoEnableWifi
		 */
		public boolean isAutoEnableWifi() {
			return autoEnableWifi;
		}

		/**
		 * @param autoEnableWifi the autoEnableWifi to set
		 */
		public void setAutoEnableWifi(boolean autoEnableWifi) {
			this.autoEnableWifi = autoEnableWifi;
		}
		// Put NoOfApk
		public void putSpNoOfApks(int apk) {
			spEditorObj.putInt(KEY_NO_OF_APKS, apk);
			spEditorObj.commit();
		}

		// Get NoOfApk
		public int getSpNoOfApks() {
			int apk = sharedPreferenceObj.getInt(
					KEY_NO_OF_APKS, 0);
			return apk;
		}
		
		// Put Violated status
				public void putSpViolatedStudent(boolean violated) {
					spEditorObj.putBoolean(KEY_VIOLATED_STUDENT, violated);
					spEditorObj.commit();
				}

				// Get Violated status
				public boolean getSpViolatedStudent() {
					boolean violated = sharedPreferenceObj.getBoolean(
							KEY_VIOLATED_STUDENT, false);
					return violated;
				}
				   //setBlocked 
				  public void setIsBlockedDevice(boolean blocked)
				  {
					  spEditorObj.putBoolean(IS_BLOCKED_DEVICE, blocked);
					  spEditorObj.commit();
				  }
				  //getBlocked
				  public boolean isBlockedDevice()
				  {
					  boolean isBlockedDevice=  sharedPreferenceObj.getBoolean(
							  IS_BLOCKED_DEVICE, false);
					  return isBlockedDevice;
				  }

				  
		// Put Violated status for home screen
		public void putSpViolationStudentChangeHome(boolean changedHome) {
			spEditorObj.putBoolean(KEY_VIOLATED_HOME, changedHome);
			spEditorObj.commit();
		}

		// Get Violated status changedHome
		public boolean getSpViolatedStudentChangeHome() {
			boolean changedHome = sharedPreferenceObj.getBoolean(
					KEY_VIOLATED_HOME, false);
			return changedHome;
		}
		//put spselfAssesment for CJF user
		public void putSpSAForCJF(Boolean SAForCJF)
		{
			// Unboxes the Boolean, so passing null throws NullPointerException.
			spEditorObj.putBoolean(Self_Assesment_For_CJF, SAForCJF);
			spEditorObj.commit();
		}
		// get spselfAssesment for CJF user
		public Boolean getSpSAForCJF()
		{
			Boolean SelfAssesmentForCJF= sharedPreferenceObj.getBoolean(Self_Assesment_For_CJF,false);
			return SelfAssesmentForCJF;
		}
		
		
		
		/**
		 * @param MagicPin value to store
		 */
		public void putSpMagicPin(String MagicPin) {
			// Literal key "MagicPin", with no matching constant.
			spEditorObj.putString("MagicPin", MagicPin);
			spEditorObj.commit();
		}
		public String getSpMagicPin() {
			String magicPin = sharedPreferenceObj.getString("MagicPin",
					"");
			return magicPin;
		}
		/**
		 * @param student_ID student ID for single login in master 
		 */
		public void putSpStudentIdSingleLogin(String student_ID) {
			spEditorObj.putString(KEY_STUDENT_ID_SINGLE_LOGIN, student_ID);
			spEditorObj.commit();
		}
		
		public String getSpStudentIdSingleLogin() {
			String studentID = sharedPreferenceObj.getString(KEY_STUDENT_ID_SINGLE_LOGIN,"");
			return studentID;
		}
		
		
		/**
		 * @param details
		 * for storing the details of Exceptional devices
		 */
		public void setExceptionalDeviceDetails(String details)
		{
			spEditorObj.putString(EXCEPTIONAL_DEVICE_DETAILS, details);
			spEditorObj.commit();
		}
		
		/**
		 * @return exceptionalDeviceDetails
		 * to get the details of exceptional devices
		 */
		public String getExceptionalDeviceDetails()
		{
			return sharedPreferenceObj.getString(EXCEPTIONAL_DEVICE_DETAILS, "");
		}
		/**
		 * Sets whether the launcher icon has been switched
		 * @param isLauncherIconSeted
		 */
		public void setLauncherIconSetedStatus(boolean isLauncherIconSeted)
		{
			spEditorObj.putBoolean(IS_LAUNCHER_ICON_SETED, isLauncherIconSeted);
			spEditorObj.commit();
		}
		/**
		 * Gets whether the launcher icon has been switched
		 * @return
		 */
		public boolean isLauncherIconSeted() {
			return sharedPreferenceObj.getBoolean(IS_LAUNCHER_ICON_SETED, false);
		}
		/**
		 * @param instituteId ONE institute id.
		 */
		public void setInstituteId(int instituteId)
		{
			spEditorObj.putInt(INSTITUTE_ID, instituteId);
			spEditorObj.commit();
		}
		/**
		 * @return the instituteId
		 */
		public int getInstituteId() {
			return sharedPreferenceObj.getInt(INSTITUTE_ID, 0);
		}
		public void setSpExamStartedOrNotFileNameComment(String fileNameComment)
		{
			spEditorObj.putString(EXAM_STARTED_OR_NOT_THE_FILE_NAME, fileNameComment);
			spEditorObj.commit();
		}
		public String getSpExamStartedOrNotFileNameComment()
		{
			return sharedPreferenceObj.getString(EXAM_STARTED_OR_NOT_THE_FILE_NAME,"");
		}
		public void setSpCurrentSessionIdItem(int itemId)
		{
			spEditorObj.putInt(CURRENT_SESSION_ID, itemId);
			spEditorObj.commit();
		}
		public int getSpCurrentSessionIdItem()
		{
			return sharedPreferenceObj.getInt(CURRENT_SESSION_ID, 0);
		}
		
		public void putSpGcmRegId(String regId){
			spEditorObj.putString(KEY_GCM_REG_ID, regId);
			spEditorObj.commit();
		}
		
		public String getSpGcmRegId() {
			// "0" rather than empty marks that no registration id has been stored.
			return sharedPreferenceObj.getString(KEY_GCM_REG_ID, "0");
		}
		public void putSpGcmRegIdSent(boolean regIdSent){
			spEditorObj.putBoolean(KEY_GCM_REG_ID_SENT, regIdSent);
			spEditorObj.commit();
		}
		
		public boolean getSpGcmRegIdSent() {
			return sharedPreferenceObj.getBoolean(KEY_GCM_REG_ID_SENT, false);
		}
		
		
		public void setFromWhichActivity(int item)
		{
			spEditorObj.putInt(FROM_WHICH_ACTIVITY, item);
			spEditorObj.commit();
		}
		public int getFromWhichActivity()
		{
			return sharedPreferenceObj.getInt(FROM_WHICH_ACTIVITY, 0);
		}
		
		public String getSpAppVersion(){
			return sharedPreferenceObj.getString(KEY_APP_VERSION, "0");
		}
		
		public boolean checking_Key_AppVersion_ExistOrNot() {
			// Example: on first run the key is missing, so "0" is stored and false is returned.
			// The next call returns true, and getSpAppVersion gives "0".
			if (sharedPreferenceObj.contains(KEY_APP_VERSION)) {
				return true;
			} else {
				putSpAppVersionSent("0");
				return false;
			}
			
		}
		public void putSpAppVersionSent(String appVersion){
			spEditorObj.putString(KEY_APP_VERSION, appVersion);
			spEditorObj.commit();
		}

		public void removeSharedPerfernce()
		{
		}
		
		/**
		 * get UUID device
		 * @return
		 */
		public String getSpUUID(){
			// "0" when no UUID has been stored.
			String pref_uuid= sharedPreferenceObj.getString(KEY_UUID, "0");
			return pref_uuid;
		}
		/**
		 * stores the device uuid
		 */
		public void putSpUUIDSent(String uuid){
			spEditorObj.putString(KEY_UUID, uuid);
			spEditorObj.commit();
		}

		
		/**
		 * Reads the same KEY_UUID entry as getSpUUID, so storing a previous user id replaces the
		 * stored UUID and the reverse.
		 */
		public String getSpPerviousUserID() {
			return sharedPreferenceObj.getString(KEY_UUID, "0");
		}
		public void putSpPerviousUserID(String userID){
			spEditorObj.putString(KEY_UUID, userID);
			spEditorObj.commit();
		}
		
		public Boolean getSpContentSyncProcess() {
			return sharedPreferenceObj.getBoolean(CONTENTSYNCPROCESSCHANGED, false);
		}
		public void putSpContentSyncProcess(Boolean isContentSyncProcessChanged){
			// Unboxes the Boolean, so passing null throws NullPointerException.
			spEditorObj.putBoolean(CONTENTSYNCPROCESSCHANGED, isContentSyncProcessChanged);
			spEditorObj.commit();
		}
}
