package com.ralvatix.one.volley;

import com.android.volley.VolleyError;

/**
 * The answer to a request sent through VolleyService, with the type the caller gave it.
 */
public interface IResult {
	void notifySuccess(String requestType, String response);

	void notifyError(String requestType, VolleyError error);
}
