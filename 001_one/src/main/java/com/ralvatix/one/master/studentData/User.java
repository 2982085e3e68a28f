package com.ralvatix.one.master.studentData;

public class User {

	private String eMail;
	private String isActive;
	private String isPasswordChanged;
	private String name;
	private String password;
	private String portalUserId;
	private String userName;
	private String userPhotoPath;
	private boolean isAssociatedToInstitute;

	public void seteMail(String eMail) {
		this.eMail = eMail;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public void setIsPasswordChanged(String isPasswordChanged) {
		this.isPasswordChanged = isPasswordChanged;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPortalUserId(String portalUserId) {
		this.portalUserId = portalUserId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPhotoPath(String userPhotoPath) {
		this.userPhotoPath = userPhotoPath;
	}

	public void setIsAssociatedToInstitute(boolean isAssociatedToInstitute) {
		this.isAssociatedToInstitute = isAssociatedToInstitute;
	}
}
