package callback;

import org.json.JSONObject;

/**
 * Told the result of a report: the reporter's code (0 on success) and its answer, if any.
 */
public interface ReportCallback {

    void onResult(int wupErrorCode, JSONObject jsonObject);
}
