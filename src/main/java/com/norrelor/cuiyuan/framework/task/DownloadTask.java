/*
 * Downloads an APK over HTTP on a background thread while a CYDialog shows progress in bytes, then
 * launches the system installer and ends the process. onPreExecute creates the dialog, and
 * doInBackground streams the response into a fixed file on external storage while publishing the
 * running byte count. onProgressUpdate passes that count to the dialog, and onPostExecute
 * dismisses the dialog and either schedules the install or reports failure. The listener must be
 * set before execute() for the cancel and failure callbacks to fire. createDir, deleteFile, the
 * download and the install each build the same path from SDcardDirectory and updateNewVersionFile,
 * so these must stay in step.
 */
package com.norrelor.cuiyuan.framework.task;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Process;
import android.support.v4.app.FragmentManager;

import com.norrelor.cuiyuan.AppApplication;
import com.norrelor.cuiyuan.framework.view.CYDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 下载文件
 */
public class DownloadTask extends AsyncTask<String, Integer, Boolean> {

    /**
     * 0 means the update is optional; any other value only changes the cancel button text so it
     * also mentions exiting.
     */
    private int isForced = 0;
    private CYDialog cyDialog;
    private static final String SDcardDirectory = "JewelryTown";
    private FragmentManager mFragmentManager;
    private String downLoadUrl;
    private static String updateNewVersionFile = "JewelryTown.apk";

    public DownloadTask(FragmentManager fragmentManager, String url, int isForced) {
        mFragmentManager = fragmentManager;
        downLoadUrl = url;
        this.isForced = isForced;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        String cannelText = isForced == 0 ? "取消下载" : "取消下载,并退出";
        cyDialog = new CYDialog("下载进度", cannelText, new CYDialog.OnBtnClickListener() {
            @Override
            public void onClick() {
                // cancel(true) may interrupt the worker, and the read loop also checks
                // isCancelled, so the download stops between buffers; AsyncTask then calls
                // onCancelled instead of onPostExecute, so no install follows.
                DownloadTask.this.cancel(true);
                if (null != onCheckChangedListener) {
                    onCheckChangedListener.NotUpdate();
                }
            }
        });
        cyDialog.show(mFragmentManager, "dialog1");
    }

    @Override
    protected Boolean doInBackground(String... params) {

        InputStream inputStream = null;
        try {
            URL url = new URL(downLoadUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(5 * 1000);
            // The content length in bytes becomes the dialog's maximum; HttpURLConnection gives -1
            // when the server sends no length.
            int total = urlConnection.getContentLength();
            inputStream = urlConnection.getInputStream();
            cyDialog.setMax(total);
            // The directory is ensured first and any earlier APK deleted, so the output stream
            // starts from an empty file.
            createDir();
            deleteFile();
            File newVresionFile = new File(Environment.getExternalStorageDirectory() + File.separator + SDcardDirectory + File.separator, updateNewVersionFile);
            FileOutputStream fileOutputStream = new FileOutputStream(newVresionFile);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            byte[] buffer = new byte[1024];
            int length = 0;
            int bufferIndex = 0;
            while ((length = bufferedInputStream.read(buffer)) != -1) {
                if (isCancelled()) {
                    break;
                }
                fileOutputStream.write(buffer, 0, length);
                // bufferIndex is the cumulative byte count: for example, three full 1024-byte
                // reads publish 1024, 2048 and 3072, measured against the max set from total.
                bufferIndex += length;
                this.publishProgress(bufferIndex);
            }
            fileOutputStream.close();
            bufferedInputStream.close();
            inputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        if (!isCancelled()) {
            cyDialog.setProgress(progress[0]);
        }
    }

    @Override
    protected void onPostExecute(Boolean b) {
        super.onPostExecute(b);
        // isResumed keeps dismiss from running on a dialog that is not currently resumed.
        if (null != cyDialog && cyDialog.isResumed()) {
            cyDialog.dismiss();
        }
        if (b) {
            // On success the installer is started after a 1000 ms delay on the Timer thread, and
            // then the process is killed, so nothing in the app runs after that.
            Timer timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    File file = new File(Environment.getExternalStorageDirectory() + File.separator + SDcardDirectory + File.separator, updateNewVersionFile);
                    installApk(file);
                    //结束掉当前的进程
                    Process.killProcess(Process.myPid());
                    System.exit(-1);
                }
            };
            timer.schedule(timerTask, 1000);
        } else {
            if (null != onCheckChangedListener) {
                onCheckChangedListener.updateFailure();
            }
        }
    }

    protected void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK is required because the activity is started from the context held by
        // AppApplication, not from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppApplication.getInstance().mContext.startActivity(intent);
    }

    /**
     * Creates only the last directory level under the external storage root and leaves an existing
     * directory as it is.
     */
    public static void createDir() {
        StringBuilder dirName = new StringBuilder().append(Environment.getExternalStorageDirectory()).append(File.separator + SDcardDirectory + File.separator);
        File dirPath = new File(dirName.toString());
        if (!dirPath.exists()) {
            dirPath.mkdir();
        }
    }

    /**
     * Removes a leftover APK at the fixed download path; if no file is there, nothing happens.
     */
    public static void deleteFile() {
        StringBuilder dirName = new StringBuilder(Environment.getExternalStorageDirectory().getPath()).append(File.separator + SDcardDirectory + File.separator);
        File apkFile = new File(dirName + updateNewVersionFile);
        if (apkFile.exists()) {
            apkFile.delete();
        }
    }

    private OnCheckChangedListener onCheckChangedListener;

    public void setOnCheckChangedListener(OnCheckChangedListener onCheckChangedListener) {
        this.onCheckChangedListener = onCheckChangedListener;
    }
}
