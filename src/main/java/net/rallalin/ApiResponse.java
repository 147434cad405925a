/*
 * Wraps a JSON reply and marks it SUCCESS when its "status" or "success" field equals "ok" in any
 * letter case, otherwise FAIL.
 */
package net.rallalin;

import org.json.JSONObject;

public class ApiResponse extends BaseResponse {
    public enum Status {
        SUCCESS,
        FAIL;
    }
    public Status status;

    public ApiResponse(JSONObject json) {
        super(json);
        if ("ok".equalsIgnoreCase(json.optString("status")) || "ok".equalsIgnoreCase(json.optString("success"))) {
            status = Status.SUCCESS;
        } else {
            status = Status.FAIL;
        }
    }

}
