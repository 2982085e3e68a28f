/*
 * Routes JavaScript calls from a WebView to Java methods looked up by name; the registrations live
 * in one static map that every instance of the bridge shares.
 */
package com.ralvatix.one.student.message;

import android.util.Pair;
import android.webkit.JavascriptInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class AndroidBridge {
	
	private static final String TAG = "AndroidBridge";
	private static final HashMap<String, Pair<Object, Method>> methodsRegistered = new HashMap<String, Pair<Object, Method>>();
	
	public void RegisterMethod(String name, Object object, Method method) {
		methodsRegistered.put(name, Pair.create(object,method));
	}
	
	@JavascriptInterface
	public String JSBridge (String method, String param)
		throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		// Looks the name up and invokes that method on its registered object with the single
		// string argument, then casts the result to String; a name that was never registered makes
		// get return null, so the call throws.
		return (String)methodsRegistered.get(method).second.invoke(methodsRegistered.get(method).first, param);
	}
}
