/*
 * Runs a Request through the inherited typed execute2 and reduces the reply to a SUCCESS or FAIL
 * status. This happens either on the calling thread or through an AsyncTask that reports to an
 * optional Callback. The task calls onStart before the work, runs the request in the background,
 * and then delivers the status through onResult.
 */
package net.rallalin;

import android.os.AsyncTask;

public class AsyncRequester extends BaseRequester {

    private static final String TAG = AsyncRequester.class.getName();

    public static interface Callback {
        void onStart();

        void onResult(ApiResponse.Status result);
    }

    /**
     * Holds one request and its callback. The Integer arguments given to execute are passed along
     * but ignored by runRequest.
     */
    private class RequestTask extends AsyncTask<Integer, Void, ApiResponse.Status> {
        private Request request;
        private Callback callback;

        public RequestTask(Request request, Callback callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            if (callback != null) {
                callback.onStart();
            }
        }

        @Override
        protected ApiResponse.Status doInBackground(Integer... params) {
            return runRequest(params);
        }

        @Override
        protected void onPostExecute(ApiResponse.Status result) {
            notifyResult(result);

        }

        protected void notifyResult(ApiResponse.Status result) {
            if (callback != null) {
                callback.onResult(result);
            }
        }

        protected ApiResponse.Status runRequest(Integer... params) {
            return execute2(request);
        }
    }
    /**
     * A null typed response is turned into FAIL, so callers receive FAIL instead of null.
     */
    public ApiResponse.Status execute2(Request request) {
        ApiResponse response = execute2(request, ApiResponse.class);
        if (response == null) {
            return ApiResponse.Status.FAIL;
        } else {
            return response.status;
        }
    }

    /**
     * Will execute the request on a background thread using AsyncTask.
     *
     * @param request  Specifies which request to perform.
     * @param callback Callback will be invoked with result of the request.
     */
    public void executeAsync(final Request request, final Callback callback) {
        // If starting the task throws, the error is logged and the callback receives FAIL at once,
        // so it still gets a result.
        try {
            new RequestTask(request, callback).execute();
        } catch (Exception e) {
            Logger.logException(TAG, "", e);
            if (callback != null) {
                callback.onResult(ApiResponse.Status.FAIL);
            }
        }
    }
}
