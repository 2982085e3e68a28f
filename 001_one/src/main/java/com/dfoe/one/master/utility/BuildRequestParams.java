package com.dfoe.one.master.utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bodies of the portal's sync requests: what the device already holds, so that the portal
 * answers with what is new, changed or deleted.
 */
public class BuildRequestParams {

	public static JSONObject buildMasterSyncRequestJsonObjects(int portalUserId) throws JSONException {
		JSONObject request = new JSONObject();
		request.put("user_id", portalUserId);
		request.put(ParamDefaults.REQUEST_PARAMS_OS_TYPE, ParamDefaults.OS_TYPE);
		return request;
	}

	public static JSONObject buildContentSyncRequestJsonObjects(String studentId, int portalUserId,
			JSONArray contentIds, JSONArray contentClassInstance, JSONArray subjectClassIds, JSONArray contentTypeIds,
			JSONArray sessionIds, JSONArray staffIds, JSONArray roomIds, Boolean contentExtract,
			JSONArray sessionUserIds) throws JSONException {
		JSONObject request = new JSONObject();
		request.put("student_id", studentId);
		request.put("user_id", portalUserId);
		request.put("content_ids", contentIds);
		request.put("content_class_instance", contentClassInstance);
		request.put("subject_class_ids", subjectClassIds);
		request.put("content_type_ids", contentTypeIds);
		request.put("session_ids", sessionIds);
		request.put("staff_ids", staffIds);
		request.put("room_ids", roomIds);
		request.put("content_extract", contentExtract);
		request.put("session_user_ids", sessionUserIds);
		return request;
	}
}
