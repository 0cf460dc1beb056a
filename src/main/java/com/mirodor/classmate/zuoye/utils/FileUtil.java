/*
 * Static helpers on java.io.File for making folders and files, checking existence, deleting, and
 * whole-buffer reads and writes. Failures are logged through Debuger and returned as false or -1
 * rather than thrown. create() is the shared first step of writeToFile and of DownloadTask.
 */
package com.mirodor.classmate.zuoye.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件读写
 */
public final class FileUtil {
    private FileUtil() {
    }

    public static boolean createDir(String dir) {
        File file = new File(dir);
        // True if the folder already exists or mkdirs() made it.
        return file.isDirectory() || file.mkdirs();
    }

    public static boolean exist(String dir, String fileName) {
        return new File(dir, fileName).exists();
    }

    public static boolean exist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // False when the file is absent or the delete fails.
        return file.exists() && file.delete();
    }

    /**
     * Returns the File even if creating it failed. An existing file is left untouched, because
     * createNewFile() then just returns false.
     */
    public static File create(String path) {
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            file.createNewFile();
        } catch (IOException e) {
            Debuger.e("创建文件失败", path, e.getMessage());
        }
        return file;
    }

    public static boolean writeToFile(byte[] data, int off, int len, String path) {
        create(path);
        FileOutputStream out = null;
        try {
            // Opens without append, so any existing content is replaced.
            out = new FileOutputStream(path);
            out.write(data, off, len);
            return true;
        } catch (IOException e) {
            Debuger.e("写文件失败", path, e.getMessage());
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * 读取文件到 buf (从 off 起)，返回读入的字节数，失败返回 -1
     */
    public static int readFileData(String path, byte[] buf, int off) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            int total = 0;
            // Reads until the buffer is full from off or the stream ends. A longer file is cut
            // short: a 10-byte buf with off 4 takes at most 6 bytes.
            for (int n; off + total < buf.length && (n = in.read(buf, off + total, buf.length - off - total)) > 0; ) {
                total += n;
            }
            return total;
        } catch (IOException e) {
            Debuger.e("读文件失败", path, e.getMessage());
            return -1;
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
