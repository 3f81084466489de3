/*
 * Resolves an image Uri to a readable file path in three stages: a file Uri gives its own path, a
 * content Uri is first asked for its _data column, and if that yields nothing the bytes are copied
 * into the app cache. Null is returned when the Uri is null or the copy cannot be made.
 */
package scan;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 相册图片的 Uri 转为本地文件路径.
 */
public class EventBus2 {

    /**
     * file:// 直接取路径; content:// 先查 _data 列, 查不到时把内容复制到缓存目录并返回该文件路径.
     *
     * @return 文件路径, 失败时为 null
     */
    public static String getImagePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already is a path, so the resolver is never queried for it.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // The query asks for the single _data column. An empty cursor or a null value falls
            // through to the copy below.
            cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null) {
                    return path;
                }
            }
        } catch (Exception e) {
            // A failed query also falls through to copying instead of returning.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The file name is fixed, so each copy overwrites the previous one, and a path returned
        // earlier then points at the new image.
        File file = new File(context.getCacheDir(), "album_image");
        try (InputStream in = resolver.openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            // Bytes are copied in 8 KB chunks until read returns no more.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
