// Stand-in for Firebase's instance id (Firebase is not served here). This device never registers
// for push messages, so it holds no token: getToken() answers null, as Firebase does before one.
package com.google.firebase.iid;

public class FirebaseInstanceId {

	private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

	public static FirebaseInstanceId getInstance() {
		return INSTANCE;
	}

	public String getToken() {
		return null;
	}
}
