/*
 * Resolves and creates app storage folders, and checks a file's MD5 off the main thread.
 * getStorageDir and getWritableDir both prefer external storage when it is mounted and fall back
 * to the internal cache folder. Both create the folder through ensureDir, and report failure as an
 * empty string or as null respectively. verifyMd5 wraps the hash check in an Observable that reads
 * on the io scheduler and delivers its Boolean on the Android main thread.
 */
package app.update;

import com.clj.fastble.utils.HexUtil;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.observable.ObservableJust;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileUtils {
    /**
     * 创建根缓存目录
     *
     * @return 目录路径，创建失败时返回空字符串
     */
    public static String getStorageDir(Context context) {
        StringBuilder pathBuilder = new StringBuilder();
        // With mounted external storage this is a named subfolder under the public Pictures
        // directory, otherwise the internal cache folder.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            pathBuilder.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath());
            pathBuilder.append(File.separator).append("X2Pro");
        } else {
            pathBuilder.append(getCacheDirPath(context));
        }
        //创建文件夹
        String result = pathBuilder.toString();
        // Callers must treat "" as failure, for example when mkdirs cannot create the folder.
        return ensureDir(result) ? result : "";
    }

    public static String getCacheDirPath(Context context) {
        File diskCacheDir = context.getCacheDir();
        if (diskCacheDir == null) {
            return null;
        } else {
            return diskCacheDir.getAbsolutePath();
        }
    }
    
    /**
     * 创建文件夹
     *
     * @param fullPath 路径
     * @return true:创建成功，或者已存在，false:创建失败
     */
    public static boolean ensureDir(String fullPath) {
        File file = new File(fullPath);
        
        // An existing directory returns true without touching the disk. Otherwise the result of
        // mkdirs decides, and mkdirs also creates missing parent folders.
        return !file.exists() || !file.isDirectory() ? file.mkdirs() : true;
    }

    
    /**
     * 获取可写目录
     *
     * @return 目录路径，不可用时返回null
     */
    public static String getWritableDir(Context context) {
        String outputDir = null;
        
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // 私有
            File externalFilesDir = context.getExternalFilesDir(null);
            // getExternalFilesDir returns null when the storage is unavailable, and that null is
            // passed straight back.
            if (externalFilesDir == null) {
                return outputDir;
            }
            outputDir = externalFilesDir.getPath();
            if (!ensureDir(outputDir)) {
                return outputDir = null;
            }
        } else {
            if (getCacheDirPath(context) == null) {
                return outputDir;
            }
            outputDir = getCacheDirPath(context);
            // A cache path that cannot be created becomes null, so callers only ever get a usable
            // folder or null.
            if (!ensureDir(outputDir)) {
                return outputDir = null;
            }
        }
        return outputDir;
    }
    
    public static Observable<Boolean> verifyMd5(String path, final String expectedMd5) {
        // A null path short-circuits to a single false without scheduling any work.
        if (path == null) {
            return Observable.just(Boolean.FALSE);
        } else {
            // observeOn(io) placed before map moves the hashing onto an io thread. The second
            // observeOn hands the Boolean back to the main thread.
            return new ObservableJust<>(path).observeOn(Schedulers.io()).map(new Function() {
                @Override
                public Object apply(Object o) {
                    String filePath = (String) o;
                    String fileMd5 = null;
                    File file = new File(filePath);
                    if (file.exists() && file.isFile()) {
                        // The file is read in 8 KB blocks, so a large file is hashed without
                        // loading it whole into memory.
                        byte[] buffer = new byte[8192];
                        int len;
                        try (InputStream inputStream = new FileInputStream(filePath)) {
                            MessageDigest digest = MessageDigest.getInstance("MD5");
                            // read
                            while ((len = inputStream.read(buffer)) != -1) {
                                digest.update(buffer, 0, len);
                            }
                            byte[] data = digest.digest();
                            fileMd5 = HexUtil.encodeHexStr(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A missing file, a read error or an empty hash all yield false. Otherwise the
                    // hex digest must equal expectedMd5 exactly, letter case included.
                    return fileMd5 != null && !"".equals(fileMd5) ? Boolean.valueOf(fileMd5.equals(expectedMd5)) : Boolean.FALSE;
                }
            }).observeOn(AndroidSchedulers.mainThread());
        }
    }
}
