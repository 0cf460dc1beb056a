/*
 * Manages a folder tree on external storage split into cache, data and file areas under one app
 * root. URL-keyed entries are named by the md5 of the URL plus a suffix, and a download starts
 * only when that file is absent. Results reach a WriteListener posted to the main thread.
 * Key-keyed data is DES-encrypted on write and decrypted on read with one fixed key. A single
 * shared instance is built at class load, and its roots can be rebased later through
 * setAppRootDirName.
 */
package com.mirodor.classmate.zuoye.storage;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.mirodor.classmate.zuoye.utils.DESCoder;
import com.mirodor.classmate.zuoye.utils.Debuger;
import com.mirodor.classmate.zuoye.utils.FileUtil;
import com.mirodor.classmate.zuoye.utils.ThreadUtil;
import com.mirodor.classmate.zuoye.utils.XUIUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.net.MalformedURLException;

/**
 * 文件存储器
 * 1. 文件可自定义存储位置
 * 2. 为文件按照md5生成文件名
 * 3. 获取文件时，先判断是否已下载，
 * 4. 存储的文件分为两类
 *      => 文件  ( 不加密 )
 *      => 数据  ( 加密 )
 */
public class LocalStorage {
    /**
     * Set by the constructor to the external storage path, always ending with a separator, so
     * relative names can be appended directly.
     */
    public static String SDCardRoot;    // SD卡根目录

    public final static String cacheSuffix = ".cach";     // cache文件后缀名
    public final static String fileSuffix = ".file";      // file文件后缀名
    public final static String dataSuffix = ".data";      // data文件后缀名
    private final static String dataKey = "DATA_KEY_PLACEHOLDER";   // data 数据加密key

    /**
     * Starts relative and becomes absolute in the constructor. Because it is static, getAppRoot
     * returns whatever the constructor or the last setAppRootDirName call left in it.
     */
    protected static String appRoot = "LocalStorage" + File.separator;         // app总分区

    protected final static String cacheDirName = ".cache" + File.separator;    // 缓存分区
    protected final static String dataDirName = "data" + File.separator;       // 数据分区
    protected final static String fileDirName = "file" + File.separator;       // 文件分区

    // 须在 appRoot 等静态字段之后初始化
    private static LocalStorage singleton = new LocalStorage();

    /**
     * Each root is appRoot plus a folder name that ends with a separator, so file names are
     * concatenated onto it without adding one.
     */
    protected String cacheRoot;         // 最终缓存文件根目录
    protected String dataRoot;          // 最终数据文件根目录
    protected String fileRoot;          // 最终文件目录


    /**
     * 设置文件系统根目录
     * @param appRootDirName 相对于SD卡根目录的目录名
     */
    public void setAppRootDirName(String appRootDirName) {
        // The name is taken relative to the SD card root. For example, "myapp" becomes SDCardRoot
        // + "myapp/", and the cache root becomes SDCardRoot + "myapp/.cache/". Unlike the
        // constructor, this method also creates the three folders.
        appRoot = appRootDirName;
        if (!appRoot.endsWith(File.separator)) {
            appRoot = appRoot + File.separator;
        }

        appRoot = SDCardRoot + appRoot;
        cacheRoot = appRoot + cacheDirName;
        dataRoot = appRoot + dataDirName;
        fileRoot = appRoot + fileDirName;

        FileUtil.createDir(cacheRoot);
        FileUtil.createDir(dataRoot);
        FileUtil.createDir(fileRoot);
    }

    private LocalStorage() {
        // Runs once, through the static singleton field. It turns the relative default into, for
        // example, <external>/LocalStorage/, with cache, data and file roots beneath it.
        SDCardRoot = Environment.getExternalStorageDirectory().getPath() + File.separator;

        appRoot = SDCardRoot + appRoot;
        cacheRoot = appRoot + cacheDirName;
        dataRoot = appRoot + dataDirName;
        fileRoot = appRoot + fileDirName;
    }

    public static LocalStorage getInstance() {
        return singleton;
    }

    public static String getAppRoot() {
        return appRoot;
    }

    public String getCacheRoot() {
        return cacheRoot;
    }

    public String getDataRoot() {
        return dataRoot;
    }

    /**
     * 获取缓存文件路径，如果未下载，返回null
     */
    public String getCachePath(String url) {
        // Only finds entries written with the default cache suffix. Files stored by
        // putCacheBySuffix carry another suffix and are not matched here.
        String filename = XUIUtil.md5Encode(url) + cacheSuffix;
        return FileUtil.exist(cacheRoot, filename) ? cacheRoot + filename : null;
    }

    /**
     * 写入缓存
     */
    public void putCache(String url, final WriteListener listener) {
        writeToLocalStorage(cacheRoot, cacheSuffix, url, listener);
    }

    /**
     * 根据网址，写入缓存
     * @param suffix    后缀
     */
    public void putCacheBySuffix(String url, String suffix, final WriteListener listener) {
        // The suffix is passed without its dot. For example, "jpg" stores the entry as md5(url) +
        // ".jpg" in the cache root.
        writeToLocalStorage(cacheRoot, "." + suffix, url, listener);
    }

    /**
     * 移除缓存
     */
    public void removeCache(String url) {
        String filePath = getCachePath(url);
        FileUtil.deleteFile(filePath);
    }

    /**
     * Unlike the URL-based methods, url is used directly as the file name under cacheRoot, without
     * hashing. Returns the absolute path, or null when writing fails.
     */
    public String putCache(Bitmap bmp, String url) {
        String path = null;
        File file = new File(cacheRoot, url);
        FileUtil.create(file.getAbsolutePath());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // try-with-resources closes the stream even if compress throws, and path is set only
            // after flush succeeds.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            path = file.getAbsolutePath();
        } catch (Exception e) {
            Debuger.e("写入 cache 异常 ", url, e.getMessage());
        }

        return path;
    }

    public String putCacheSmall(Bitmap bmp, String url) {
        String path = null;
        File file = new File(cacheRoot, url);
        FileUtil.create(file.getAbsolutePath());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Same steps as putCache(Bitmap, String), but it passes quality 50 instead of 100.
            bmp.compress(Bitmap.CompressFormat.PNG, 50, out);
            out.flush();
            path = file.getAbsolutePath();
        } catch (Exception e) {
            Debuger.e("写入 cache 异常 ", url, e.getMessage());
        }

        return path;
    }

    /**
     * 获取文件路径 (已下载)
     */
    public String getFilePath(String url) {
        // Same existence check as getCachePath, but in the file root with the file suffix.
        String filename = XUIUtil.md5Encode(url) + fileSuffix;
        return FileUtil.exist(fileRoot, filename) ? fileRoot + filename : null;
    }

    /**
     * 移除 url 下的文件
     */
    public boolean removeFile(String url) {
        boolean result = false;

        // A null or empty url returns false without touching the disk.
        if (! TextUtils.isEmpty(url)) {
            String filename = XUIUtil.md5Encode(url) + fileSuffix;
            String file = fileRoot + filename;
            result = FileUtil.deleteFile(file);
        }

        return result;
    }

    /**
     * 写文件
     */
    public void putFile(String url, final WriteListener listener) {
        writeToLocalStorage(fileRoot, fileSuffix, url, listener);
    }

    /**
     * 根据 key, 增加数据 (相同的key会覆盖，key和value要一一对应)
     * @return  返回是否保存成功
     */
    public boolean putData(String key, byte[] value) {
        boolean result = false;

        if (value != null) {
            // The key is not hashed, so it must be usable as a file name. Writing again with the
            // same key replaces the earlier entry.
            String path = dataRoot + key + dataSuffix;
            // The old file is deleted first, so a failed encryption or write leaves no stale
            // value. A null value returns false and keeps the old entry.
            FileUtil.deleteFile(path);
            try {
                // Every entry uses the same dataKey, so getData can decrypt anything putData
                // wrote.
                byte[] bytes = DESCoder.encrypt(value, dataKey);
                result = FileUtil.writeToFile(bytes, 0, bytes.length, path);
            } catch (Exception e) {
                Debuger.e("putData 数据加密处理异常", e.getMessage());
            }
        }

        return result;
    }

    /**
     * 移除 key 下的数据
     */
    public boolean removeData(String key) {
        boolean result = false;

        if (! TextUtils.isEmpty(key)) {
            String path = dataRoot + key + dataSuffix;
            result = FileUtil.deleteFile(path);
        }

        return result;
    }

    /**
     * 获取 key 下的数据 （ 无数据或读取失败，返回 null）
     */
    public byte[] getData(String key) {
        byte[] bytes = null;

        if (! TextUtils.isEmpty(key)) {
            String path = dataRoot + key + dataSuffix;
            File file = new File(path);
            if (file.exists()) {
                long fileLen = file.length();
                // The byte array is indexed by int, so a length above Integer.MAX_VALUE cannot be
                // buffered, and the method returns null.
                if (fileLen > Integer.MAX_VALUE) {
                    Debuger.e(path, "文件内容过大，不能放进 byte[]中");
                } else {

                    byte[] btBuffer = new byte[(int) fileLen];
                    int result = FileUtil.readFileData(path, btBuffer, 0);
                    // An empty file or a failed read skips decryption and yields null.
                    if (result > 0) {
                        try {
                            // A decryption failure is logged and null is returned, matching the
                            // "no data" case.
                            bytes = DESCoder.decrypt(btBuffer, dataKey);
                        } catch (Exception e) {
                            Debuger.e("putData 数据解密处理异常", e.getMessage());
                        }
                    }
                }
            }
        }

        return bytes;
    }

    /**
     * 往存储获取 localDir 目录 + md5(path) + localSuffix 位置写文件
     * 判断下载是否存在，存在则返回，不存在则下载
     */
    private void writeToLocalStorage(String localDir, String localSuffix, final String path, final WriteListener listener) {
        // For example, a url under fileRoot becomes fileRoot + md5hex + ".file". localDir is
        // normalised to end with a separator before the name is appended.
        String fileName = XUIUtil.md5Encode(path) + localSuffix;    // 文件名 = md5(path) + 后缀名
        final String localPath = (localDir.endsWith(File.separator) ? localDir : localDir + File.separator) + fileName;   // 文件本地路径

        // An existing file short-circuits the download. The listener is then called synchronously
        // on the caller's thread, not posted to the main thread, and gets no progress callbacks.
        if (FileUtil.exist(localPath)) {
            if (listener != null) listener.onWriteFinish(localPath);
        } else {
            DownloadTask task = null;
            try {
                // A bad URL makes the constructor throw. The error -1 is posted to the main
                // thread, and task stays null, so no download starts.
                task = new DownloadTask(path, localPath);
            } catch (MalformedURLException e) {
                Debuger.e("路径格式错误", path);
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onWriteError(-1, "添加的网络路径格式错误");
                        }
                    }
                });
            }

            if (task != null) {
                task.setListener(new DownloadTask.DownloadListener() {
                    @Override
                    public void onDownloadFinish(DownloadTask task, final String filePath) {
                        Debuger.d("缓存结束 ", localPath);

                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    // Reports the path handed over by DownloadTask, not the
                                    // locally computed localPath.
                                    listener.onWriteFinish(filePath);
                                }
                            }
                        });
                    }

                    @Override
                    public void onDownloadProgressUpdate(DownloadTask task, final int progress, final int bufferSize, final long totalLength) {
                        Debuger.d(path, "progress", progress);
                        // The null check sits outside the post, so no runnable is queued per
                        // progress step when nobody listens.
                        if (listener != null) {
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onWriteProgress(progress, bufferSize, totalLength);
                                }
                            });
                        }
                    }

                    @Override
                    public void onDownloadError(DownloadTask task, final int code, final String message) {
                        Debuger.e("文件写入错误 ", message);

                        // The partial file is removed so that a later call does not find it
                        // through FileUtil.exist and treat it as a finished download.
                        FileUtil.deleteFile(localPath);
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onWriteError(code, message);
                                }
                            }
                        });

                        task.cancel();
                    }
                });
                // The listener is attached before start, so callbacks fired early in the download
                // reach it.
                task.start();
            }
        }
    }

    /**
     * Callbacks from a download arrive on the main thread. onWriteFinish for an already-present
     * file runs on the caller's thread. The readSize argument receives the task's buffer size.
     */
    public interface WriteListener {
        // 下载进度变化
        void onWriteProgress(int progress, long readSize, long totalSize);
        // 下载完成，filePath 是下载完成后的路径
        void onWriteFinish(String filePath);
        // 下载发生错误，code是错误码，message是错误信息
        void onWriteError(int code, String message);
    }
}
