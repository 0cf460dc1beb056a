/*
 * Checks the server for a newer app version, offers it in a dialog, downloads the package on a
 * worker thread and hands it to the system installer. checkVersion acts one second after it is
 * called, and only while MyApplication reports no earlier check. A positive answer opens
 * showUpdateDialog, whose upgrade button calls beginDownload. The worker writes the file to
 * localpath and updates progress, then posts codes to mHandler, which updates the progress dialog,
 * reports failure or calls installApk. installApk launches the installer only when the downloaded
 * package's name and signature set match the running app.
 */
package com.mirodor.classmate.zuoye.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.api.Actions;
import com.mirodor.classmate.zuoye.application.MyApplication;
import com.mirodor.classmate.zuoye.constants.Constants;
import com.mirodor.classmate.zuoye.interfaces.IRequestListener;
import com.mirodor.classmate.zuoye.model.DownloadInfo;
import com.mirodor.classmate.zuoye.model.VersionModel;
import com.mirodor.classmate.zuoye.utils.Debuger;
import com.mirodor.classmate.zuoye.utils.ThreadUtil;
import com.mirodor.classmate.zuoye.utils.XUIUtil;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateManager {
    /**
     * Set from getIsNust in checkVersion; true means the update dialog offers no way to close it,
     * and isMustUpdata reports this value.
     */
    public boolean isMustUpdate = false;
    private Context mContext;
    private String loadUrl;
    /**
     * Assigned in beginDownload before the worker starts; the worker writes the package here and
     * installApk reads it back.
     */
    private String localpath;
    private Dialog dg;
    private Dialog updateDialog;
    /**
     * Written by the download thread and read on mHandler's thread when DOWN_UPDATE is handled.
     */
    private int progress; //下载进度
    private static final int DOWN_UPDATE = 1; //定义下载状态常量
    private static final int DOWN_OVER = 2;
    private static final int DOWN_FAILED = 3;
    /**
     * Checked after each buffer is written; when true the loop stops without posting DOWN_OVER, so
     * nothing is installed and the partial file stays on disk.
     */
    private boolean interceptFlag = false;//用户取消下载
    /**
     * Assigned in loadDialog and updated for each DOWN_UPDATE message.
     */
    private TextView tvDownloadProcess;
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };
    private Thread downLoadThread; //下载线程

    public UpdateManager(Context context, boolean needShowFaild) {
        this.mContext = context;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one, such as the main thread.
     */
    public void checkVersion() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // MyApplication holds the checked flag, so while it stays true, later calls do
                // nothing.
                if (!MyApplication.isCheckedUpdate()) {
                    try {
                        Actions.getInstance().checkVersion(1, XUIUtil.getVersionName(MyApplication.getAppContext()), new IRequestListener<VersionModel>() {
                            @Override
                            public void onError(int type, String msg) {
                                Debuger.d("TAG_检查更新=" + msg);
                            }

                            @Override
                            public void onReceive(VersionModel apkResponse) {
                                Debuger.d("TAG_检查更新=" + apkResponse.toString());
                                String state = apkResponse.getState();
                                // An update is offered only when the state is "S" and
                                // getUpdateFlag is 1; any other answer shows the already-latest
                                // toast.
                                if ("S".equals(state)) {
                                    if (apkResponse.getUpdateFlag() == 1) {

                                        DownloadInfo bookInfo = new DownloadInfo();
                                        bookInfo.bookId = 0;
                                        // For example, a getVerNumb of 25 gives the name
                                        // apk_25.apk.
                                        bookInfo.fileName = "apk_" + apkResponse.getAppVersion().getVerNumb() + ".apk";

                                        // Only the exact string "1" makes the update mandatory;
                                        // null or any other value makes it optional.
                                        if (apkResponse.getAppVersion().getIsNust() != null) {
                                            if (apkResponse.getAppVersion().getIsNust().equals("1")) {
                                                isMustUpdate = true;
                                                showUpdateDialog(mContext, apkResponse.getAppVersion().getUrl(), apkResponse.getAppVersion().getContent(), bookInfo, true);
                                            } else {
                                                isMustUpdate = false;
                                                showUpdateDialog(mContext, apkResponse.getAppVersion().getUrl(), apkResponse.getAppVersion().getContent(), bookInfo, false);
                                            }
                                        } else {
                                            isMustUpdate = false;
                                            showUpdateDialog(mContext, apkResponse.getAppVersion().getUrl(), apkResponse.getAppVersion().getContent(), bookInfo, false);
                                        }
                                    } else {
                                        Toast.makeText(mContext, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(mContext, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Set once checkVersion returns or throws, whatever the server answers, so a
                    // failed check is not retried through this method.
                    MyApplication.setCheckedUpdate(true);
                }

            }
        }, 1000);
    }

    /**
     * 显示是否更新的dialog
     */
    public void showUpdateDialog(final Context context, final String url, String tipString, final DownloadInfo info, boolean isMust) {
        // When isMust is true the close button is hidden and back-press and outside-touch
        // cancelling are disabled, so the upgrade button is the only way out.
        updateDialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_update_version, null);
        updateDialog.setContentView(view);
        TextView tip = (TextView) view.findViewById(R.id.tip);
        tip.setText(tipString);
        if (isMust)
            view.findViewById(R.id.closeBtn).setVisibility(View.GONE);
        else
            view.findViewById(R.id.closeBtn).setVisibility(View.VISIBLE);
        if (!isMust) {
            view.findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateDialog.dismiss();
                    updateDialog = null;
                }
            });
            updateDialog.setCanceledOnTouchOutside(true);
            updateDialog.setCancelable(true);
        } else {
            updateDialog.setCanceledOnTouchOutside(false);
            updateDialog.setCancelable(false);
        }
        view.findViewById(R.id.upgradeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context is cast to Activity for beginDownload, so this dialog must be shown with
                // an Activity context or the click throws ClassCastException.
                FileDownloader.setup(context);
                if (FileDownloadUtils.isDownloaderProcess(context)) {
                    Log.d("UpdateApkRepository", "ok");
                }
                beginDownload((Activity) context, url, info);
                updateDialog.dismiss();
                updateDialog = null;
            }
        });

        Window dialogWindow = updateDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is 80% of the display, for example 864 px on a 1080 px wide screen.
        lp.width = (int) ((display.getWidth()) * 0.8);
        dialogWindow.setAttributes(lp);
        updateDialog.show();
    }

    /**
     * 开始下载apk
     */
    private void beginDownload(final Activity context, final String resource, DownloadInfo bookInfo) {
        // The progress dialog has to be created on the main thread, while the download itself runs
        // on downLoadThread.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                loadDialog(context);
            }
        });
        // Both fields are written before start(), so the new thread sees them when it runs.
        loadUrl = resource;
        localpath = Constants.APK_SAVE_FILE_PATH;
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();

    }

    /**
     * Each read of up to 1 KB updates progress and posts DOWN_UPDATE, and end of stream posts
     * DOWN_OVER, which installs. A failed download posts DOWN_FAILED, which closes the progress
     * dialog with a message and installs nothing.
     */
    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {

            URL url = null;
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;

            try {
                url = new URL(loadUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // Returns -1 when the server sends no length, in which case the progress stays at
                // 0.
                int length = conn.getContentLength();
                is = conn.getInputStream();

                // If the directory still cannot be created, opening the output stream below throws
                // IOException and DOWN_FAILED is posted.
                File file = new File(Constants.UPDATE_DOWNLOAD_PATH);

                //判断文件目录是否存在
                if (!file.exists()) {
                    file.mkdirs();
                }

                String apkFile = localpath;
                File ApkFile = new File(apkFile);
                // Opening a FileOutputStream truncates any file already at localpath, so a
                // previous download is overwritten.
                fos = new FileOutputStream(ApkFile);

                int count = 0;
                byte[] buf = new byte[1024];

                while (true) {
                    int numread = is.read(buf);
                    // read方法返回-1时，文件读取完毕
                    if (numread > 0) {
                        count += numread;
                    }
                    //计算出下载百分比
                    progress = length > 0 ? (int) (((float) count / length) * 100) : 0;
                    //更新进度
                    mHandler.sendEmptyMessage(DOWN_UPDATE);

                    // DOWN_UPDATE has already been posted with the final count, so the text
                    // reaches its last value before DOWN_OVER triggers the install.
                    if (numread <= 0) {
                        //下载完成，开始安装
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    fos.write(buf, 0, numread);

                    //用户取消下载，跳出循环
                    if (interceptFlag) {
                        break;
                    }
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWN_FAILED);
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWN_FAILED);
            } finally {
                // Runs on success, failure and cancel, releasing the connection and both streams;
                // a close failure is only printed.
                if (conn != null) {
                    conn.disconnect();
                }

                try {
                    if (is != null) {
                        is.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    };


    //操作dialog
    private void loadDialog(Activity activity) {
        // Runs on the main thread through beginDownload, and assigns tvDownloadProcess, which
        // DOWN_UPDATE handling writes to.
        dg = new Dialog(activity, R.style.dialog);
        View view = View.inflate(activity, R.layout.dialog_network_process, null);
        dg.setContentView(view);
        WindowManager.LayoutParams lay = dg.getWindow().getAttributes();
        setParams(lay, activity);
        ImageView imageView = (ImageView) view.findViewById(R.id.loading_inim);
        tvDownloadProcess = (TextView) view.findViewById(R.id.tvDownloadProcess);
        final AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.start();
        dg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // show can throw if the activity's window is gone; the failure is only printed and the
        // download continues without a dialog.
        try {
            dg.show();
            dg.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设置dialog尺寸
    private void setParams(WindowManager.LayoutParams lay, Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Rect rect = new Rect();
        View view = context.getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        lay.height = dm.heightPixels / 3;
        lay.width = (dm.widthPixels / 5) * 4;
    }

    /**
     * Bound to the Looper of the thread that built this UpdateManager, so the worker's messages
     * are handled there instead of on the download thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    // Shows, for example, 50/100% when progress is 50.
                    tvDownloadProcess.setText(progress + "/" + 100 + "%");
                    break;
                case DOWN_OVER:
                    installApk();
                    break;
                case DOWN_FAILED:
                    closeDg();
                    Toast.makeText(mContext, "下载失败,请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns silently when the file is missing, and deletes it when hasMatchingSignature fails,
     * so only a matching package reaches the installer.
     */
    private void installApk() {
        File apkfile = new File(localpath);
        if (!apkfile.exists()) {
            return;
        }
        if (!hasMatchingSignature(apkfile)) {
            apkfile.delete();
            return;
        }
        Intent intent = new Intent();
        // NEW_TASK lets the install activity start even when mContext is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.VIEW");

        Uri uri = Uri.parse("file://" + apkfile.toString());

        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        mContext.startActivity(intent);

    }


    public boolean isMustUpdata() {
        return isMustUpdate;
    }

    /**
     * Returns false when the archive cannot be parsed, has no signatures, or has a different
     * package name. Otherwise both signature arrays are compared as sets, so order does not matter
     * and duplicates collapse. A missing installed package gives false through the catch.
     */
    private boolean hasMatchingSignature(File apkfile) {
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !mContext.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds the command chmod 666 followed by the path and starts it without waiting; a failure
     * to launch it is only printed.
     */
    private void chmodApk(String filePath) {
        String command;
        String permission = "666";
        try {
            command = "chmod " + permission + " " + filePath;
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏当前 dialog
     */
    public void closeDg() {
        if (dg != null) {
            dg.dismiss();
        }
    }
}
