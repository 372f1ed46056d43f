/*
 * Uploads form fields and files as one multipart request on a background thread, then hands the
 * server's reply text to a callback. Parameters come in at construction and the target URL is the
 * first argument to execute. executeUpload fills the request through getFields and joins the
 * response lines. The callback must be registered with setDataDownloadListener before the task
 * finishes, because onPostExecute calls it on the main thread.
 */
package com.lanraro.quiz.commons.server;

import android.os.AsyncTask;

import com.lanraro.async.MultipartUtility;
import com.lanraro.log.L;

import java.io.File;
import java.util.ArrayList;

public class ImageUploadConnector extends AsyncTask<String, String, String> {
    ArrayList<MultipartRequestParam> multipartParameters;
    private onAsyncTaskComplete mListener;

    public ImageUploadConnector(ArrayList<MultipartRequestParam> multipartRequestParams) {
        this.multipartParameters = multipartRequestParams;
    }

    @Override
    protected String doInBackground(String... params) {
        String resultJson = "";
        try {
            // Only the first parameter is used as the URL; any failure yields an empty string.
            resultJson = executeUpload(params[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        mListener.OnResponse(s);

    }

    public String executeUpload(String url) {

        String response = "";

        try {
            MultipartUtility multipartUtility = new MultipartUtility(url,
                    "UTF-8");

            getFields(multipartUtility);

            // Response lines are joined with no separator between them.
            for (String value : multipartUtility.finish()) {
                response += value;
            }
            L.e("Image Response : " + response);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    public MultipartUtility getFields(MultipartUtility multipartUtility) {
        try {
            for (MultipartRequestParam multipartRequestParam : multipartParameters) {
                // For a file entry the value is a local path, which is opened as a File.
                if (multipartRequestParam.isFile()) {
                    multipartUtility.addFilePart(multipartRequestParam.getKey(),
                            new File(multipartRequestParam.getValue()));
                } else {
                    multipartUtility.addFormField(
                            multipartRequestParam.getKey(),
                            multipartRequestParam.getValue());

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrowing makes executeUpload's catch drop the whole request and return an empty
            // response.
            throw new RuntimeException(e);
        }

        return multipartUtility;
    }

    public void setDataDownloadListener(onAsyncTaskComplete listener) {

        mListener = listener;
    }

    public interface onAsyncTaskComplete {

        void OnResponse(String response);
    }
}
