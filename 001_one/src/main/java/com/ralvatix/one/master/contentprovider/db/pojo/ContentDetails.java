package com.ralvatix.one.master.contentprovider.db.pojo;

/**
 * One row of the contents table, as content sync reads it from the portal.
 */
public class ContentDetails {

	private int CONTENT_ID;
	private String CONTENT_DESCRIPTION;
	private String CONTENT_ISBN;
	private String CONTENT_UPC;
	private String AUTHOR;
	private int CONTENT_TYPE_ID;
	public String CONTENT_PRIVILEGE;
	private String CONTENT_CATALOG_TYPE;
	private String CONTENT_FILE_NAME;
	private String KEYWORDS;
	private int INSTITUTION_ID;
	private int STUDENT_ID;
	private String CREATED_AT;
	private String UPDATED_AT;
	private int CLASS_INSTANCE_ID;
	private int VERSION;
	private String ENCRYPTION_STATUS;
	private String CONTENT_COVERPAGE_FILENAME;
	private String ENCRYPTION_SALT;
	private String VAPOURISE;
	private int ENCRYPTION_VERSION;
	private int SUBJECT_ID;

	public ContentDetails(int contentId, String description, String isbn, String upc, String author,
			int contentTypeId, String privilege, String catalogType, String fileName, String keywords,
			int institutionId, int studentId, String createdAt, String updatedAt, int classInstanceId,
			int version, String encryptionStatus, String coverpageFilename, String salt, String vaporize,
			int encryptionVersion, int subjectId) {
		this.CONTENT_ID = contentId;
		this.CONTENT_DESCRIPTION = description;
		this.CONTENT_ISBN = isbn;
		this.CONTENT_UPC = upc;
		this.AUTHOR = author;
		this.CONTENT_TYPE_ID = contentTypeId;
		this.CONTENT_PRIVILEGE = privilege;
		this.CONTENT_CATALOG_TYPE = catalogType;
		this.CONTENT_FILE_NAME = fileName;
		this.KEYWORDS = keywords;
		this.INSTITUTION_ID = institutionId;
		this.STUDENT_ID = studentId;
		this.CREATED_AT = createdAt;
		this.UPDATED_AT = updatedAt;
		this.CLASS_INSTANCE_ID = classInstanceId;
		this.VERSION = version;
		this.ENCRYPTION_STATUS = encryptionStatus;
		this.CONTENT_COVERPAGE_FILENAME = coverpageFilename;
		this.ENCRYPTION_SALT = salt;
		this.VAPOURISE = vaporize;
		this.ENCRYPTION_VERSION = encryptionVersion;
		this.SUBJECT_ID = subjectId;
	}

	public int getCONTENT_ID() {
		return CONTENT_ID;
	}

	public String getCONTENT_DESCRIPTION() {
		return CONTENT_DESCRIPTION;
	}

	public String getCONTENT_ISBN() {
		return CONTENT_ISBN;
	}

	public String getCONTENT_UPC() {
		return CONTENT_UPC;
	}

	public String getAUTHOR() {
		return AUTHOR;
	}

	public int getCONTENT_TYPE_ID() {
		return CONTENT_TYPE_ID;
	}

	public String getCONTENT_CATALOG_TYPE() {
		return CONTENT_CATALOG_TYPE;
	}

	public String getCONTENT_FILE_NAME() {
		return CONTENT_FILE_NAME;
	}

	public String getKEYWORDS() {
		return KEYWORDS;
	}

	public int getINSTITUTION_ID() {
		return INSTITUTION_ID;
	}

	public int getSTUDENT_ID() {
		return STUDENT_ID;
	}

	public String getCREATED_AT() {
		return CREATED_AT;
	}

	public String getUPDATED_AT() {
		return UPDATED_AT;
	}

	public int getCLASS_INSTANCE_ID() {
		return CLASS_INSTANCE_ID;
	}

	public int getVERSION() {
		return VERSION;
	}

	public String getENCRYPTION_STATUS() {
		return ENCRYPTION_STATUS;
	}

	public String getCONTENT_COVERPAGE_FILENAME() {
		return CONTENT_COVERPAGE_FILENAME;
	}

	public String getENCRYPTION_SALT() {
		return ENCRYPTION_SALT;
	}

	public String getVAPOURISE() {
		return VAPOURISE;
	}

	public int getENCRYPTION_VERSION() {
		return ENCRYPTION_VERSION;
	}

	public int getSUBJECT_ID() {
		return SUBJECT_ID;
	}
}
