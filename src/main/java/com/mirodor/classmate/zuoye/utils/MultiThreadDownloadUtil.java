/*
 * Downloads one file over HTTP by splitting it into byte ranges fetched in parallel by worker
 * threads, and resumes interrupted runs from per-thread progress files. downloadFile first
 * requests the whole resource to learn its length, preallocates the target file, then starts one
 * DownloadThread per range. Each worker writes its range into the shared file, keeps a small
 * ".temp" file with its byte count and reports progress. The last worker to finish deletes the
 * temp files, unzips the result unless setNormalFile(true) was called, and calls onSuccess. All
 * workers share the instance fields, and stop() or the first error sets isStop, which ends the
 * rest.
 */
package com.mirodor.classmate.zuoye.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.mirodor.classmate.zuoye.constants.Constants;
import com.mirodor.classmate.zuoye.model.DownloadInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * 下载文件工具类:支持多线程下载,支持断点续传
 */
public class MultiThreadDownloadUtil {
    String TAG = MultiThreadDownloadUtil.class.getSimpleName();

    // 线程数
    private int threadCount = 3;
    // 完成线程数
    private int runningThreadCount;
    // 总大小
    private long downloadTotalSize;
    // 当前总大小
    private long downloadCurrentSize;
    // 分割字块
    private long blocksize;
    private int downloadSign;
    private MultiThreadDownloadReceiver receiver;
    // 默认缓冲大小
    private int defaultBuff = 1024 * 20;
    // 判断是否是停止状态
    private boolean isStop = false;
    // 判断下载是否超时
    private boolean isDownloadTimeOut = false;
    private int timeOutCount = 0;
    /**
     * Holds the size-probing connection from downloadFile so that stop() can disconnect it;
     * workers keep their own connections in locals.
     */
    HttpURLConnection conn = null;

    // 下载路径
    private String path;

    private DownloadInfo info;

    private DownloadResponseHandler responseHandler;

    private Context mContext;

    /**
     * When true, the completed download is kept as is: it is not unzipped and no per-book flag is
     * written.
     */
    private boolean isNormalFile = false;

    public void setNormalFile(boolean isNormalFile) {
        this.isNormalFile = isNormalFile;
    }

    /**
     * The application context is the one later used by worker threads for SharedPreferences and by
     * stop() to unregister the receiver.
     */
    public MultiThreadDownloadUtil(Context mContext) {
        this.mContext = mContext.getApplicationContext();
    }

    /***
     * 下载文件
     */
    public void downloadFile(Context context, String path, DownloadInfo info,
            DownloadResponseHandler responseHandler) {
        // Clearing the flag lets one instance be reused after stop() or a failure; left set, every
        // new worker would return at once.
        isStop = false;
        this.path = path;
        this.info = info;
        this.responseHandler = responseHandler;

        try {

            // Only the local parameter gets the scheme; this.path keeps the caller's string, while
            // the workers receive the prefixed URL.
            if (!path.startsWith("http://") && !path.startsWith("https://")) {
                path = "http://" + path;
            }

            // This request only learns the total size; its body is never read, and the finally
            // block disconnects it once the workers have been started.
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            this.conn = conn;
            conn.setRequestMethod("GET");
            // 连接超时
            conn.setConnectTimeout(30000);
            // 读取超时
            conn.setReadTimeout(20000);
            // Any exception thrown while connecting or reading the headers lands in the catch
            // blocks below, which all report the same message to the handler.
            int code = conn.getResponseCode();

            Log.i(TAG, "code:" + code);
            if (code == HttpURLConnection.HTTP_OK) {

                if (isStop) {
                    return;
                }

                // 获取总大小
                long size = conn.getContentLength();
                // getContentLength returns -1 when the length is unknown, and without a size the
                // ranges cannot be computed.
                if (size < 0) {
                    failed(responseHandler, "网络连接失败,请稍后重试");
                    return;
                }
                downloadTotalSize = size;
                Log.d("chenys", "服务器文件的大小:" + size);
                // 分割字块
                blocksize = size / threadCount;
                // 设置完成的线程数
                runningThreadCount = threadCount;
                // The target name goes through getFileName, so "My Unit" becomes "myunit.zip" in
                // the book's directory.
                File file = new File(getFileSavePath(info), getFileName(info.fileName));
                RandomAccessFile raf = new RandomAccessFile(file, "rw");
                // Preallocating the full length lets each worker seek to its own offset and write
                // without waiting for the ranges before it.
                raf.setLength(size);
                timeOutCount = 0;
                for (int i = 1; i <= threadCount; i++) {
                    // Ranges are inclusive: with size 1000 and three threads, blocksize is 333 and
                    // threads get 0~332, 333~665 and 666~999.
                    long startindex = (i - 1) * blocksize;
                    long endindex = i * blocksize - 1;
                    // The last range absorbs the remainder of the integer division, so the ranges
                    // cover every byte even when size is not a multiple of threadCount.
                    if (i == threadCount) {
                        endindex = size - 1;
                    }
                    Log.d("chenys", "开启线程:" + i + "下载的位置" + startindex + "~" + endindex);
                    // downloadFile returns as soon as the threads are started; success, progress
                    // and later failures reach the handler from worker threads.
                    new DownloadThread(info, path, i, startindex, endindex, responseHandler).start();
                }
            } else {
                failed(responseHandler, "网络连接失败,请稍后重试");
            }
        } catch (SocketException e) {
            e.printStackTrace();
            // The failure is reported before isStop is set, because failed() stays silent once
            // isStop is true.
            isDownloadTimeOut = true;
            failed(responseHandler, "网络连接失败,请稍后重试");
            Log.i(TAG, "下载监控:网络连接失败,请稍后重试1");
            isStop = true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            failed(responseHandler, "网络连接失败,请稍后重试");
            Log.i(TAG, "下载监控:网络连接失败,请稍后重试2");
        } catch (ProtocolException e) {
            e.printStackTrace();
            failed(responseHandler, "网络连接失败,请稍后重试");
            Log.i(TAG, "下载监控:网络连接失败,请稍后重试3");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.i(TAG, "下载监控:网络连接失败,请稍后重试4");
            failed(responseHandler, "网络连接失败,请稍后重试");
        } catch (IOException e) {
            e.printStackTrace();
            failed(responseHandler, "网络连接失败,请稍后重试");
            Log.i(TAG, "下载监控:网络连接失败,请稍后重试5");
        } finally {
            // The local conn is out of scope here, so this reads the field assigned above.
            if (conn != null) {
                conn.disconnect();
                conn = null;
                System.gc();
            }
        }

    }

    class MultiThreadDownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Reports nothing for an empty message or once the download is stopped, so after the first
     * error only that one failure reaches the handler; exceptions thrown by the handler are
     * printed and swallowed.
     */
    public void failed(DownloadResponseHandler responseHandler, String info) {
        if (!TextUtils.isEmpty(info)) {
            if (!isStop) {
                try {
                    responseHandler.onFailed(info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 设置下载线程数
     */
    public void setThreadCount(Context context, int count) {
        // Must run before downloadFile, since threadCount decides how the file is split and which
        // ".temp" files are expected.
        SharedPreferences prefs = context.getSharedPreferences("threadCount_sp_name", Context.MODE_PRIVATE);
        boolean isCountSetted = prefs.getBoolean("is_count_setted", false);
        Log.d("chenys", "是否已经设置过下载线程数" + isCountSetted);
        // The first positive count is stored and marked as set; the mark is cleared only when a
        // download completes, so ranges stay the same across a resumed run.
        if (count > 0 && !isCountSetted) {
            threadCount = count;
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("thread_count", count);
            edit.putBoolean("is_count_setted", true).commit();

            return;
        }
        
        {//如果已经设置过下载线程数
            // Once a count is stored, the stored value (3 if absent) replaces the requested one,
            // and the user is told it can change after the current task ends.
            int thread_count = prefs.getInt("thread_count", 3);
            Toast.makeText(context, "你上次设置的下载线程数是:" + thread_count + "当前任务现在完毕后可重新设置线程数", Toast.LENGTH_LONG).show();
            threadCount = thread_count;
        }
    }

    /**
     * 获取默认线程数
     * 
     */
    public static int getDefaultThreadCount() {

        // Matches the initial value of threadCount.
        return 3;
    }

    public static void setDownloadDir(String dirPath) {
        if (!TextUtils.isEmpty(dirPath)) {
        }
    }

    /**
     * 解压zip文件
     */
    public static int upZipFile(File zipFile, String folderPath) throws ZipException, IOException {
        // Extracts every entry of the archive under folderPath and returns 0 when no exception is
        // thrown; ZIP and IO errors propagate to the caller.
        ZipFile zfile = new ZipFile(zipFile);
        Enumeration zList = zfile.entries();
        ZipEntry ze = null;
        byte[] buf = new byte[1024];
        while (zList.hasMoreElements()) {
            ze = (ZipEntry) zList.nextElement();
            // Entries whose canonical path leaves folderPath, such as names with "../", are
            // skipped rather than written.
            if (!isInsideDir(folderPath, new File(folderPath, ze.getName()))) {
                Log.d("upZipFile", "skip entry outside target folder: " + ze.getName());
                continue;
            }
            if (ze.isDirectory()) {
                Log.d("upZipFile", "ze.getName() = " + ze.getName());
                // Plain string concatenation, so folderPath must end with a separator;
                // getFileSavePath returns paths ending in "/".
                String dirstr = folderPath + ze.getName();
                String str;
                byte strByte[] = dirstr.getBytes("UTF-8");
                str = new String(strByte, "UTF-8");
                Log.d("upZipFile", "str = " + str);
                File f = new File(str);
                // mkdir creates only the last level; parents of file entries are created by
                // getRealFileName instead.
                f.mkdir();
                continue;
            }
            Log.d("upZipFile", "ze.getName() = " + ze.getName());
            // Each file entry is copied in 1024-byte chunks, and both streams are closed before
            // the next entry.
            OutputStream os = new BufferedOutputStream(new FileOutputStream(getRealFileName(folderPath, ze.getName())));
            InputStream is = new BufferedInputStream(zfile.getInputStream(ze));
            int readLen = 0;
            while ((readLen = is.read(buf, 0, 1024)) != -1) {
                os.write(buf, 0, readLen);
            }
            is.close();
            os.close();
        }
        zfile.close();
        Log.d("upZipFile", "finish");
        return 0;
    }

    /**
     * Compares canonical paths, so symbolic links and ".." are resolved first; with base "/a/b"
     * the prefix is "/a/b/", which admits "/a/b/x" but rejects "/a/bc/x".
     */
    private static boolean isInsideDir(String baseDir, File target) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String path = target.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    /**
     * Splits the entry name on "/" and creates its parent folders; for "x/y/z.txt" it creates
     * baseDir/x/y and returns baseDir/x/y/z.txt, while a name without "/" is placed directly in
     * baseDir.
     */
    public static File getRealFileName(String baseDir, String absFileName) {
        String[] dirs = absFileName.split("/");
        File ret = new File(baseDir);
        String substr = null;
        if (dirs.length > 1) {
            for (int i = 0; i < dirs.length - 1; i++) {
                substr = dirs[i];
                try {
                    byte strByte[] = substr.getBytes("UTF-8");
                    substr = new String(strByte, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                ret = new File(ret, substr);

            }
            Log.d("upZipFile", "1ret = " + ret);
            if (!ret.exists())
                ret.mkdirs();
            Log.d("upZipFile", "1ret = " + ret.getAbsolutePath());
            substr = dirs[dirs.length - 1];
            try {
                Log.d("upZipFile", "substr = " + substr);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ret = new File(ret, substr);
            Log.d("upZipFile", "2ret = " + ret);

        } else {
            ret = new File(ret, absFileName);
        }
        return ret;
    }

    /**
     * Downloads one inclusive byte range into the shared target file and records its progress so a
     * later run can continue from where it stopped.
     */
    private class DownloadThread extends Thread {
        private String path;
        private long startIndex;       
        private long endIndex;
        private int threadId;
        private boolean isReconnection;
        private DownloadResponseHandler downloadResponseHandler;
        private DownloadInfo downloadInfo;

        public DownloadThread(DownloadInfo info, String path, int threadId, long startIndex,
                long endIndex, DownloadResponseHandler responseHandler) {
            this.path = path;
            this.threadId = threadId;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            this.downloadResponseHandler = responseHandler;
            this.downloadInfo = info;
        }

        @Override
        public void run() {
            // A stop or failure that happened before this thread started makes it quit without
            // touching the files.
            if (isStop) {
                return;
            }
            HttpURLConnection conn = null;
            int currentPartSize = 0;
            long totalSize = endIndex - startIndex;
            // 记录本线程已下载大小的临时文件
            File progressFile = new File(getFileSavePath(downloadInfo), downloadInfo.fileName + (threadId) + ".temp");
            try {
                conn = (HttpURLConnection) new URL(path).openConnection();
                conn.setRequestMethod("GET");

                // 如果文件存在,接着上次下载
                if (progressFile.exists() && progressFile.length() > 0) {
                    // 读取
                    FileInputStream fis = new FileInputStream(progressFile);
                    // The file holds one decimal number: the bytes this thread had already written
                    // into its range.
                    BufferedReader bufr = new BufferedReader(new InputStreamReader(fis));
                    // 从line读出是上次总共下载的文件大小
                    String line = bufr.readLine();
                    // The saved count moves the start of the range forward and seeds
                    // currentPartSize, so new counts continue from the old total.
                    int lastDownTotalSize = Integer.parseInt(line);
                    Log.d("chenys", "上次线程" + threadId + "下载的总大小:" + lastDownTotalSize);
                    // 更新下载文件的位置
                    startIndex += lastDownTotalSize;
                    currentPartSize += lastDownTotalSize;
                    fis.close();
                }

                // 设置下载位置
                conn.setRequestProperty("Range", "bytes=" + startIndex + "-" + endIndex);
                // 设置连接超时
                conn.setConnectTimeout(5000);
                // A server that honours the Range header answers 206; the code is logged but not
                // checked before reading.
                int code = conn.getResponseCode(); // 206文件部分
                Log.d("chenys", "服务器返回码code=" + code);

                // 获取流
                InputStream is = conn.getInputStream();

                // 创建文件
                File file = new File(getFileSavePath(downloadInfo), getFileName(downloadInfo.fileName));
                // Each worker opens its own handle on the shared file, so seeks on one do not move
                // the others.
                RandomAccessFile raf = new RandomAccessFile(file, "rw");

                raf.seek(startIndex);

                // Resumed bytes are added to the shared total so progress reports include work
                // from earlier runs.
                downloadCurrentSize += currentPartSize;

                Log.d("chenys", "第" + threadId + "个线程写文件的开始位置" + String.valueOf(startIndex));

                byte[] buff = new byte[defaultBuff];

                int len = 0;

                while ((len = is.read(buff)) != -1) {
                    // The stop flag is checked once per buffer, so a stop takes effect within one
                    // read.
                    if (isStop) {
                        is.close();
                        raf.close();
                        return;
                    }
                    // The count is rewritten at offset 0 after every buffer in "rwd" mode so it
                    // reaches storage with the data; the count only grows, so the new text is
                    // never shorter than the old and no stale digits remain.
                    RandomAccessFile rf = new RandomAccessFile(progressFile, "rwd");
                    raf.write(buff, 0, len);
                    currentPartSize = currentPartSize + len;
                    downloadCurrentSize += len;
                    rf.write(String.valueOf(currentPartSize).getBytes());
                    rf.close();
                    // The handler receives a zero-based thread index together with overall totals,
                    // not figures for this range.
                    downloadResponseHandler.onProgress(threadId - 1, threadCount, downloadTotalSize,
                            downloadCurrentSize);
                }
                is.close();
                raf.close();
            } catch (SocketException e) {
                e.printStackTrace();
                // Every error sets isStop after reporting, which makes the other workers stop at
                // their next buffer and silences their own failure reports.
                isDownloadTimeOut = true;
                failed(downloadResponseHandler, "网络连接失败,请稍后重试");
                Log.i(TAG, "下载监控:网络连接失败,请稍后重试6");
                isStop = true;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                failed(downloadResponseHandler, "网络连接失败,请稍后重试");
                Log.i(TAG, "下载监控:网络连接失败,请稍后重试7");
                isStop = true;
            } catch (ProtocolException e) {
                e.printStackTrace();
                failed(downloadResponseHandler, "网络连接失败,请稍后重试");
                Log.i(TAG, "下载监控:网络连接失败,请稍后重试8");
                isStop = true;
            } catch (IOException e) {
                e.printStackTrace();
                failed(downloadResponseHandler, "网络连接失败,请稍后重试");
                Log.i(TAG, "下载监控:网络连接失败,请稍后重试9");
                isStop = true;
            } finally {
                // Runs for a normal finish and after caught errors; stopped or failed threads skip
                // the countdown, so success can only follow a run where no error occurred.
                if (!isStop) {
                    // Locking on the class object makes the decrement and the last-thread check
                    // atomic across workers, even those of different instances.
                    synchronized (MultiThreadDownloadUtil.class) {
                        Log.d("chenys", "线程" + threadId + "下载完毕了");
                        runningThreadCount--;
                        // Only the last worker to finish gets here, so cleanup, unzipping and
                        // onSuccess happen once per download.
                        if (runningThreadCount < 1) {
                            Log.d("chenys", "所有的线程都工作完毕了,删除临时文件");
                            for (int i = 1; i <= threadCount; i++) {
                                File f = new File(getFileSavePath(downloadInfo),
                                        downloadInfo.fileName + i + ".temp");
                                boolean deleteResult = f.delete();
                                Log.d("chenys", "删除临时文件成功与否" + deleteResult);

                                {
                                    // Clearing the mark lets the next setThreadCount call choose a
                                    // new count now that no partial download depends on the old
                                    // split.
                                    SharedPreferences isCountSetSp = mContext.getSharedPreferences(
                                            "threadCount_sp_name", Context.MODE_PRIVATE);
                                    isCountSetSp.edit().putBoolean("is_count_setted", false)
                                            .commit();
                                }
                            }
                            File file = new File(getFileSavePath(downloadInfo),
                                    getFileName(downloadInfo.fileName));
                            if (!isNormalFile) {
                                try {
                                    upZipFile(file, getFileSavePath(downloadInfo));
                                    SharedPreferences saveBookIdInfoSp = mContext
                                            .getSharedPreferences("downloadInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor saveBookIdInfoSpEdit = saveBookIdInfoSp.edit();
                                    // The key combines bookId and fileName, for example
                                    // "bookId7:unitNameUnit 1", and is written only after a
                                    // successful unzip.
                                    saveBookIdInfoSpEdit.putBoolean("bookId"
                                            + downloadInfo.bookId + ":unitName"
                                            + downloadInfo.fileName, true);
                                    saveBookIdInfoSpEdit.commit();
                                    Log.i("upZipFile",
                                            "getFileSavePath():" + getFileSavePath(downloadInfo));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    failed(downloadResponseHandler, "解压失败,请稍后重试");
                                    isStop = true;
                                }
                            }

                            // An unzip failure has already reported and set isStop, so onSuccess
                            // is skipped in that case.
                            if (!isStop) {
                                downloadResponseHandler.onSuccess(downloadInfo, "下载完成");
                            }

                            // This is the worker's own range connection, not the probing one held
                            // in the field.
                            if (conn != null) {
                                conn.disconnect();
                                System.gc();
                            }
                        }

                    }
                }
            }

        }
    }

    /**
     * 停止下载
     */
    public void stop() {

        // Disconnecting the probing connection interrupts a downloadFile still waiting on the size
        // request; running workers notice isStop at their next buffer.
        try {
            if (conn != null) {
                conn.disconnect();
                conn = null;
                System.gc();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isStop = true;
        try {
            if (receiver != null) {
                Log.i(TAG, "广播注销了");
                mContext.unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置临时缓存大小
     */
    public void setCacheSize(int cacheSize) {
        // Non-positive sizes are ignored; the buffer is allocated when a worker starts, so a
        // change affects only threads started afterwards.
        if (cacheSize > 0) {
            defaultBuff = cacheSize;
        }
    }

    /**
     * 文件保存的路径
     * 
     */
    public static String getFileSavePath(DownloadInfo info) {
        // Returns null when info is null or external storage is not mounted, and otherwise creates
        // the book directory if needed and returns its path with a trailing "/".
        if (info == null) {
            return null;
        }
        String path = null;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(Constants.ROOT_FILE_PATH + info.bookId + "/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            path = dir.getAbsolutePath() + "/";
        }

        return path;
    }

    /**
     * 文件名转小写、去掉空格并加上.zip后缀
     * 
     * @param fileName
     * @return
     */
    public static String getFileName(String fileName) {
        // Removes only space characters, so other whitespace stays in the name.
        return fileName.toLowerCase().replace(" ", "") + ".zip";

    }

    /**
     * Callbacks are invoked on the download threads, so implementations that touch the UI must
     * switch threads themselves.
     */
    public interface DownloadResponseHandler {

        /**
         * @param threadId
         * @param threadCount
         * @param fileSize
         * @param currentSize
         */
        public void onProgress(int threadId, int threadCount, long fileSize, long currentSize);

        public void onSuccess(DownloadInfo info, String message);

        public void onFailed(String error);
    }

}
