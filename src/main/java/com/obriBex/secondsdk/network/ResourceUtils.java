/*
 * Serves static web resources from three places in order: files bundled in assets, then files
 * already downloaded to the cache directory, and otherwise the caller starts download, which
 * fetches in a background thread. isCacheable decides by URL extension whether a resource takes
 * part. download also sets the shared cacheDir, so openCachedFile returns null until the first
 * download call. Finished downloads are renamed into place, and the cache is then trimmed to the
 * given count and size limits.
 */
package com.obriBex.secondsdk.network;

import android.content.Context;
import android.content.res.Resources;
import android.webkit.MimeTypeMap;

import com.obriBex.secondsdk.StringCipher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 网页静态资源缓存：随包资源（assets）优先，其次是已下载的缓存文件，未命中时在后台下载
 */
public class ResourceUtils {

    /**
     * Extensions are compared after lowercasing, so image.PNG qualifies as well.
     */
    private static final Set<String> CACHEABLE = new HashSet<>(Arrays.asList(
            "js", "css", "png", "jpg", "jpeg", "gif", "webp", "svg", "ico", "woff", "woff2", "ttf", "mp3"));

    /** 缓存目录，首次下载时确定 */
    private static String cacheDir;
    /** 正在下载的文件，同一文件只下载一次 */
    private static final Set<String> downloading = Collections.synchronizedSet(new HashSet<String>());

    public static boolean isCacheable(String url) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        // A URL with no extension matches no entry.
        return ext != null && CACHEABLE.contains(ext.toLowerCase(Locale.US));
    }

    public static String getMimeType(String ext) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }

    /** 随包资源，不存在时为 null */
    public static InputStream openResource(Resources resources, String fileName) {
        try {
            return resources.getAssets().open(fileName);
        } catch (IOException e) {
            return null;
        }
    }

    /** 已下载的缓存文件，不存在时为 null */
    public static InputStream openCachedFile(String fileName) {
        if (cacheDir == null) return null;
        try {
            // cacheDir already ends with a separator from getDirPath, so the name is appended
            // directly.
            return new FileInputStream(cacheDir + fileName);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * 后台下载到缓存；timeout 为连接和读取的超时（毫秒），count 与 sizeLimit 为缓存文件数和总字节数的上限，
     * 超出时删除最久未用的文件；0 表示不限
     */
    public static void download(Context context, final String url, final String fileName,
                                final long timeout, final int count, final long sizeLimit) {
        cacheDir = Logger.getDirPath(context, StringCipher.decode(""));
        // add returns false when the name is already being fetched, so a second call for the same
        // file returns at once.
        if (!downloading.add(fileName)) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File target = new File(cacheDir + fileName);
                // Writing to a .part file and renaming it afterwards means openCachedFile never
                // sees a half-written file.
                File part = new File(target.getPath() + ".part");
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // The long timeout is cast to int milliseconds for both connect and read.
                    conn.setConnectTimeout((int) timeout);
                    conn.setReadTimeout((int) timeout);
                    // A non-200 reply ends the attempt with nothing written, and finally still
                    // frees the name.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return;
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    }
                    // Trimming runs only after a successful rename.
                    if (part.renameTo(target)) trim(count, sizeLimit);
                } catch (IOException e) {
                    // The partial file is removed so a later call starts over.
                    part.delete();
                    Logger.log(SdkConstants.TAG, "cache download failed: " + url + " " + e);
                } finally {
                    downloading.remove(fileName);
                }
            }
        }).start();
    }

    private static synchronized void trim(int count, long sizeLimit) {
        // .part files are left out, so downloads in progress are neither counted nor deleted.
        File[] files = new File(cacheDir).listFiles(new java.io.FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile() && !file.getName().endsWith(".part");
            }
        });
        if (files == null) return;
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Newest modification time first, so deletions fall on the oldest files.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        long total = 0;
        for (int i = 0; i < files.length; i++) {
            total += files[i].length();
            // With count 3 and five files, indices 3 and 4 are deleted. With sizeLimit 100 and
            // sizes 40, 50 and 30, the running total reaches 120 at the third file, which is
            // deleted. The total keeps counting deleted files, so once over the limit every older
            // file is deleted too.
            if ((count > 0 && i >= count) || (sizeLimit > 0 && total > sizeLimit)) {
                files[i].delete();
            }
        }
    }
}
