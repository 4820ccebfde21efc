/*
 * File helpers on external storage: a fixed screenshot path, a small id file that DeviceInfoUtils
 * reads and writes, and a log capped at MAX_FILE_SIZE. Log writes go through
 * writeStr2ReplaceFileSync, which takes an exclusive file lock for each write. All paths are
 * computed once, when the class loads.
 */
package com.beltador.gamelib.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCSDK;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class FileUtil {


    public static final String SHARE_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "pgShareShot.png";


    public static final String UUID_PATH  = Environment.getExternalStorageDirectory().getPath() + File.separator + "n4u.txt";
    public static final long MAX_FILE_SIZE = 5 * 1024 * 1024; // 5 * 1024 * 1024 bytes
    /**
     * Computed at class load, so the SDK's Application must be set before any FileUtil member is
     * first used.
     */
    public static final String LOG_PATH = PCSDK.getInstance().getApplication().getBaseContext().getExternalFilesDir("Logs") + File.separator + "paperLog.txt";

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the file is absent or cannot be read; otherwise the whole file decoded as
     * UTF-8, sized from file.length() and read with a single call.
     */
    public static String getLocalUid() {
        String retVal = null;
        try {
            File file = new File(UUID_PATH);
            if(!file.exists())
                return retVal;
            byte[] data = new byte[(int)file.length()];
            FileInputStream fis = new FileInputStream(file);
            fis.read(data);
            fis.close();
            retVal = new String(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retVal;
    }

    public static boolean saveShareBitmap(Bitmap bitmap) {
        boolean isSuccess = false;
        if (bitmap != null) {
            try {
                File saveFile = new File(SHARE_PATH);
                // An existing file is deleted first; if deletion fails, nothing is written and
                // false is returned.
                if (!saveFile.exists() || saveFile.delete()) {
                    FileOutputStream out = new FileOutputStream(saveFile);
                    // PNG is lossless, so the quality value 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                    isSuccess = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                PGLog.e("save picture failed");
            }
        }
        return isSuccess;
    }



    public static void writeLog(String log) {
        // Skipped without a message until the SDK has a context, and also when
        // WRITE_EXTERNAL_STORAGE is not granted.
        if(PCSDK.getInstance().getContext() == null) {
            return;
        }
        //need WRITE_EXTERNAL_STORAGE permission, otherwise don't write file
        if (PermissionUtils.checkPermisson(PCSDK.getInstance().getContext(),
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            writeStr2ReplaceFileSync(log, LOG_PATH);
        }
    }

    public static void writeStr2ReplaceFileSync(String content, String pathName) {
        File outFile;

        try {
            outFile = new File(pathName);
            // Creates missing parent folders and the file; an IOException here abandons the write.
            if (!outFile.getParentFile().exists()) {
                outFile.getParentFile().mkdirs();
            }
            if (!outFile.exists()) {
                outFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        FileOutputStream fos = null;
        FileChannel channel = null;
        try {
            // Appends while the file is under 5 MiB (5,242,880 bytes); at or above that size the
            // file is truncated and this content starts it over.
            fos = new FileOutputStream(outFile, outFile.length() < MAX_FILE_SIZE ? true : false);
            channel = fos.getChannel();
            FileLock lock;
            // tryLock throws while this process already holds an overlapping lock, so the loop
            // spins until that lock is released; it returns null when another program holds the
            // lock, and then the content is not written.
            while (true) {
                try {
                    lock = channel.tryLock();
                } catch (Exception e) {
                    Log.e("u8sdk", "有其他线程正在操作该文件，当前线程" + Thread.currentThread().getName());
                    continue;
                }
                break;
            }
            if (lock != null) {
                // getBytes uses the platform's default charset.
                channel.write(ByteBuffer.wrap(content.getBytes()));

                if (lock != null && lock.isValid()) {
                    lock.release();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the channel also releases a lock that a failed write left held.
            close(channel);
            close(fos);
        }
    }

    /**
     * Stores the upper-case MD5 of content, not the content itself, and overwrites any previous
     * value; getLocalUid later reads it back.
     */
    public static void writeTxt(String content) {
        try {
            File file = new File(UUID_PATH);
            if(!file.exists()) {
                file.createNewFile();
            }
            String md5 = EncryptUtils.md5(content).toUpperCase();
            FileOutputStream out = new FileOutputStream(file);
            out.write(md5.getBytes());
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
