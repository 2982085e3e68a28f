// Stand-in for Google sign-in's account type (not served here; no sign-in on this device).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
}
