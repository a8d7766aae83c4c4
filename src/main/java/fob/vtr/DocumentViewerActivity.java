/*
 * Shows a document whose address arrives in the launching intent. A link ending in ".pdf" is
 * downloaded into the cache directory once the storage permission is granted, then opened in the
 * PDF view; any other link is loaded as an image with Picasso. The download runs in
 * TaskDownloadFile, a NetTask whose doRequest reads the activity's url field and returns the saved
 * file. Its onPostExecute passes the file to the success callback or the stored error to the
 * activity, and does so only while the activity is still active. Of the paths shown, only the PDF
 * success path hides the indicator shown at start.
 */
package fob.vtr;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import com.squareup.picasso.Picasso;

import fob.vtr.layouts.AbsActivityDocumentViewer;
import fob.vtr.layouts.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import syvolin.SyvoLinApp;
import syvolin.mobile.net.NetTask;
import syvolin.mobile.net.utils.HTTPUtils;
import syvolin.mobile.net.utils.On1SuccessListener;
import syvolin.mobile.net.utils.OnErrorListener;
import syvolin.mobile.net.utils.RequestError;

public class DocumentViewerActivity extends AbsActivityDocumentViewer {

    String url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry a "URL" extra, because url.endsWith below is called without a null
        // check; the download task also reads this field instead of taking the address as an
        // argument.
        url = getIntent().getStringExtra("URL");
        String title = getIntent().getStringExtra("title");

        if (title != null)
            setTitle(title);

        showActivityIndicator();

        // The test is case-sensitive and applies to the whole string, so "a.PDF" or a link with a
        // query after ".pdf" goes to the image branch.
        if (url.endsWith(".pdf")) {
            mImageView.setVisibility(View.GONE);

            // The download starts only from the grant callback, so nothing is fetched unless
            // permissionGranted is called.
            pedirPermiso(Manifest.permission.WRITE_EXTERNAL_STORAGE,new BaseActivity.OnPermissionGranted() {
                @Override
                public void permissionGranted() {
                    // The activity itself is passed as the error listener, so a failed download
                    // reaches its onError.
                    new TaskDownloadFile(file -> {
                        hideActivityIndicator();
                        pdfview.fromFile(file).load();
                    }, DocumentViewerActivity.this).execute();
                }
            });

        } else {
            Picasso.with(this).load(url).into(mImageView);

        }

    }


    private class TaskDownloadFile extends NetTask<File> {

        private final On1SuccessListener<File> onSuccess;
        private final OnErrorListener onError;

        private TaskDownloadFile(On1SuccessListener<File> onSuccess, OnErrorListener onError) {
            super(DocumentViewerActivity.this, onError);
            this.onSuccess = onSuccess;
            this.onError = onError;
        }

        protected File doRequest() throws Exception {
            String strLink = DocumentViewerActivity.this.url;
            if (SyvoLinApp.DEBUG)
                System.out.println("GET " + strLink);

            // Request to server
            URL url = new URL(strLink);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // The 15000 ms limit covers only connecting; reading uses the connection's default
            // timeout.
            connection.setConnectTimeout(15000);
            connection.setRequestMethod("GET");
            connection.connect();

            int responseCode = connection.getResponseCode();
            // Any 2xx code is treated as success and the body is copied; a code such as 404 falls
            // through to the error handling below.
            if (responseCode >= 200 && responseCode <= 299) {
                // Every download writes the same "TEMP" file in the cache directory, overwriting
                // the previous document. Both streams close even when the copy fails.
                File file = new File(getBaseContext().getCacheDir(), "TEMP");
                try (InputStream input = connection.getInputStream();
                     FileOutputStream output = new FileOutputStream(file)) {

                    // The buffer is 10 KB, and each write copies only the count bytes just read,
                    // so a short final read adds no padding.
                    byte data[] = new byte[1024 * 10];
                    int count;
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }
                }

                connection.disconnect();

                return file;
            }

            // The error body is read and stored only when an error listener exists. With none,
            // error stays unset and onPostExecute passes null to onSuccess.
            if (onError != null) {
                StringBuilder response = HTTPUtils.readResponse(connection.getErrorStream());
                if (SyvoLinApp.DEBUG) System.out.println(response);
                connection.disconnect();
                if (SyvoLinApp.DEBUG) System.out.println(response);
                // Setting the inherited error field is what makes onPostExecute choose the error
                // callback over onSuccess.
                error = new RequestError(responseCode, response.toString());
            } else
                connection.disconnect();

            return null;
        }

        protected void onPostExecute(File result) {

            // When isContextActive returns false, both callbacks are skipped and the result is
            // dropped.
            if (isContextActive()) {
                if (error != null) {
                    if (onError != null)
                        onError.onError(error);
                } else {
                    onSuccess.onSuccess(result);
                }
            }

        }

        protected String getUrl() throws UnsupportedEncodingException {
            return null;
        }

    }

}
