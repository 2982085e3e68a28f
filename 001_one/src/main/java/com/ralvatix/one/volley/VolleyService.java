package com.ralvatix.one.volley;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

/**
 * Posts JSON to the portal with Volley and hands the answer to an IResult.
 */
public class VolleyService {

	private final IResult mResultCallback;
	private final Context mContext;
	private static RequestQueue sRequestQueue;

	public VolleyService(IResult resultCallback, Context context) {
		mResultCallback = resultCallback;
		mContext = context;
	}

	public void postDataVolley(final String requestType, String url, JSONObject sendObj) {
		JsonObjectRequest request = new JsonObjectRequest(url, sendObj, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (mResultCallback != null)
					mResultCallback.notifySuccess(requestType, response.toString());
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (mResultCallback != null)
					mResultCallback.notifyError(requestType, error);
			}
		});
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		getRequestQueue(mContext).add(request);
	}

	private static synchronized RequestQueue getRequestQueue(Context context) {
		if (sRequestQueue == null)
			sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		return sRequestQueue;
	}
}
