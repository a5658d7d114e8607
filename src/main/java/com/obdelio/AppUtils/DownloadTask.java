/*
 * AsyncTask that copies one S3 object into a named file in a "VideoRoom" folder on external
 * storage. onPreExecute takes a partial wake lock and shows a spinner the user cannot dismiss.
 * doInBackground builds an S3 client with Cognito credentials, streams the object to disk and
 * returns "Success" or "Error". onPostExecute then releases the lock, closes the spinner and
 * either shows a failure toast or hands the stored position to the callback.
 */
package com.obdelio.AppUtils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.S3Object;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DownloadTask extends AsyncTask<String, Integer, String> {
    public Context context;
    private String objectKey;
    private String name;
    private DownloadCallBack downloadCallBack;
    PowerManager.WakeLock mWakeLock;
    ProgressDialog mProgressDialog;
    private static final int MEGABYTE = 1024 * 1024;
    int pos;

    /**
     * imageUrl is used as the object key inside the bucket, and pos is only passed back through
     * DownloadCallBack.
     */
    public DownloadTask(Context context, String imageUrl, String name, DownloadCallBack downloadCallBack, int pos) {
        this.context = context;
        this.objectKey = imageUrl;
        this.name = name;
        this.downloadCallBack = downloadCallBack;
        this.pos = pos;
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Downloading");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        // The partial wake lock keeps the CPU awake if the screen turns off during the download;
        // both branches of onPostExecute release it.
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());
        mWakeLock.acquire();
        mProgressDialog.show();
    }

    @Override
    protected String doInBackground(String... sUrl) {
        try {
            CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                    context,    /* get the context for the application */
                    "eu-west-1:YOUR_IDENTITY_POOL_ID",    /* Identity Pool ID */
                    Regions.EU_WEST_1);           /* Region for your identity pool */
            AmazonS3Client s3 = new AmazonS3Client(credentialsProvider);
            ClientConfiguration clientConfiguration = new ClientConfiguration();
            clientConfiguration.setConnectionTimeout(14000);
            // The endpoint is read from Constants.s3Endpoint when the task runs, so it follows any
            // change made to that field before execute.
            s3.setEndpoint(Constants.s3Endpoint);
            s3.setConfiguration(clientConfiguration);

            S3Object s3Object = s3.getObject(new GetObjectRequest("files.example", objectKey));
            String basePath = Environment.getExternalStorageDirectory().getPath();
            File dir = new File(basePath + "/VideoRoom");
            // mkdirs returning false for an existing folder does no harm. If the folder cannot be
            // made, opening the file below throws and the task returns "Error".
            dir.mkdirs();

            // A file that already has this name is overwritten.
            File file = new File(dir, name);
            Log.e("Path ------ ", " " + file);
            // Both streams are closed, and with the object's content its connection, even when the
            // copy fails.
            try (InputStream in = new BufferedInputStream(s3Object.getObjectContent());
                 FileOutputStream fos = new FileOutputStream(file)) {
                byte[] buffer = new byte[1024];
                int count;
                // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                while ((count = in.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
            }
            return "Success";
        } catch (Exception e) {
            e.printStackTrace();
            return "Error";
        }
    }
    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        Log.e("Update: ", String.valueOf(progress[0]) );
        mProgressDialog.setIndeterminate(true);
    }
    @Override
    protected void onPostExecute(String result) {

        // The case-insensitive match sends only "Error" to the toast; the other result, "Success",
        // runs the callback on the UI thread.
        if(result.equalsIgnoreCase("Error")) {
            mWakeLock.release();
            mProgressDialog.dismiss();
            Toast.makeText(context, "Download failed, Please try after some time", Toast.LENGTH_SHORT).show();
        }
        else {
            mWakeLock.release();
            mProgressDialog.dismiss();
            downloadCallBack.onDownloadComplete(pos);
        }
    }
}
