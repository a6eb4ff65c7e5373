/*
 * Turns a content or file Uri into a file-system path string, or returns null when none is found.
 * On API 19 and up, document Uris are split by provider authority. Media documents are looked up
 * by id in the external images table. Downloads documents either carry a "raw:" path or a numeric
 * row id. Other content Uris are queried for their data column directly. Below API 19, every Uri
 * goes straight to that data column query.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

public class FilePathUtil {

    /**
     * Callers must handle null, because every branch below can return it.
     */
    public static String getPath(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT>=19){//api >= 19
            return getDocumentPath(context, uri);
        }else{//api <19
            return getContentPath(context, uri);
        }
    }

    public static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // The query asks for just the MediaStore DATA column, which holds a file path.
        final String column = MediaStore.Images.Media.DATA;
        final String[] projection = { column };
        Cursor cursor = null;
        String data = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection,
                    selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws when the provider has no such column; like any
                // other query failure, this is swallowed and the method returns null.
                int column_index = cursor.getColumnIndexOrThrow(column);
                data = cursor.getString(column_index);
            }
        } catch (Exception e) {
        } finally {
            // The cursor is closed whether the read succeeded or not.
            if (cursor != null) cursor.close();
        }
        return data;
    }

    @SuppressLint("NewApi")
    public static String getDocumentPath(Context context, Uri uri){
        String realPath = null;
        // isDocumentUri separates document Uris from plain content Uris; only document Uris have a
        // document id to parse.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if (isMediaDocument(uri)) {
                // 从所有此类型此格式的图片中，按ID找到通用Uri
                String[] split = docId.split(":");
                // A media id looks like "image:42". The part after the colon is the row id, which
                // is matched with "_id=?" in the external images table.
                String id = split[1];
                realPath = queryDataColumn(context,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?",
                        new String[] { id });
            } else if (isDownloadsDocument(uri) && docId.startsWith("raw:")) {
                // A "raw:" id carries the file's own path.
                realPath = docId.substring(4);
            } else if (isDownloadsDocument(uri) && TextUtils.isDigitsOnly(docId)) {
                // Only an all-digit id is a row of the public downloads; other ids resolve to
                // nothing.
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"),
                        Long.valueOf(docId));
                realPath = queryDataColumn(context, contentUri, null, null);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Plain content Uris, such as ones already in MediaStore, hold the path in their own
            // data column.
            realPath = queryDataColumn(context, uri, null, null);
        } else if ("file".equals(uri.getScheme())) {
            // 如果直接从文件浏览器直接按路径获得的uri，可直接拿到文件绝对路径。此处无视版本。
            realPath = uri.getPath();
        }
        // Document Uris from other providers, and Uris with other schemes, leave realPath null.
        return realPath;
    }

    public static String getContentPath(Context context, Uri uri) {
        return queryDataColumn(context, uri, null, null);
    }

    /**
     * 是否是下载类document的uri
     * @param uri 需要检测的uri
     * @return True，if its documents; otherwise return False.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        // The authority must match exactly; a null authority gives false because the constant is
        // the receiver of equals.
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * 带有_ID的媒体类型uri
     * @param uri 需要检测的uri
     * @return True, if its documents with ID; otherwise return False.
     */
    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

}
