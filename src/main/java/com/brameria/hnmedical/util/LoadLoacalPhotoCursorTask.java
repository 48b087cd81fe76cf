/*
 * Collects local image file paths on a background thread and hands them to a listener on the UI
 * thread. doInBackground walks the external MediaStore images newest first, resolves each row's
 * file path with uri2Path and looks up a thumbnail path with getThumbnail. It fills three lists
 * owned by the task. onPostExecute then reports either the image-thumbnail pairs or, when no image
 * had a thumbnail, the full path list as both arguments. Cancelling the task or calling
 * setExitTasksEarly(true) stops the row loop and suppresses the callback.
 */
package com.brameria.hnmedical.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 从本地加载图片cursor
 **/
public class LoadLoacalPhotoCursorTask extends AsyncTask<Object, Object, Object> {
    private static final String[] THUMBNAIL_STORE_IMAGE = {
            MediaStore.Images.Thumbnails._ID,
            MediaStore.Images.Thumbnails.DATA};
    private static final String[] projection = {MediaStore.Images.Media._ID};

    /**
     * The loop reads this flag once per row, and onPostExecute reads it again; onCancelled or
     * setExitTasksEarly sets it.
     */
    private boolean mExitTasksEarly = false;
    /**
     * urlArray and thUrlArray are filled together, so index k in both refers to the same image;
     * list gets every image's path, with or without a thumbnail.
     */
    private ArrayList<String> urlArray = new ArrayList<>();
    private ArrayList<String> thUrlArray = new ArrayList<>();
    private ArrayList<String> list = new ArrayList<>();

    private Context mContext;
    private OnLoadPhotoCursorListener onLoadPhotoCursor;
    private final ContentResolver mContentResolver;

    public LoadLoacalPhotoCursorTask(Context context) {
        this.mContext = context;
        mContentResolver = mContext.getContentResolver();
    }

    /**
     * 在子线程中运行
     */
    @Override
    protected Object doInBackground(Object... params) {

        Uri query_uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = MediaStore.Images.Media.query(
                mContentResolver, query_uri, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " desc");

        int id_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
        int i = 0;
        // Stops at the end of the cursor or once the exit flag is set; rows already processed stay
        // in the lists.
        while (cursor.moveToNext() && i < cursor.getCount() && !mExitTasksEarly) {
            long rowId = cursor.getLong(id_index);
            String imgId = rowId + "";
            String url = uri2Path(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imgId));
            String thUrl = getThumbnail(rowId);
            LogUtil.e( "原图：" + url + "，缩略图：" + thUrl);
            // An image with no thumbnail is left out of the pairs but still reaches list below.
            if (!TextUtils.isEmpty(thUrl)) {
                thUrlArray.add(thUrl);
                urlArray.add(url);
            }
            list.add(url);
            cursor.moveToPosition(i);
            i++;
        }
        cursor.close();
        boolean b = mExitTasksEarly;
        return null;
    }

    /**
     * 获取缩略图
     */
    private String getThumbnail(long imgId) {
        Cursor cursor = mContentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                THUMBNAIL_STORE_IMAGE,
                MediaStore.Images.Thumbnails.IMAGE_ID + " = ?",
                new String[]{imgId + ""},
                null);

        // Only the first thumbnail row is used, and column 0 is _ID as ordered in
        // THUMBNAIL_STORE_IMAGE. A null or empty cursor yields null, which the caller treats as
        // having no thumbnail.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int thumbnailImgId = cursor.getInt(0);//图片id

            Uri query_thumbnail_uri = Uri.withAppendedPath(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbnailImgId + "");
            cursor.close();
            return thUri2Path(query_thumbnail_uri);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
    }

    /***
     * 在UI线程中运行
     */
    @Override
    protected void onPostExecute(Object o) {
        if (onLoadPhotoCursor != null && !mExitTasksEarly) {

            // For example, 5 images with no thumbnails give a list of 5 and empty pairs, so list
            // is passed as both arguments; with zero images the else branch passes two empty
            // lists.
            if (list.size() > 0 && urlArray.size() == 0) {
                onLoadPhotoCursor.onLoadPhotoCursorResult(list, list);
                LogUtil.e( "加载原图");
            } else {
                LogUtil.e( "加载缩略图");
                onLoadPhotoCursor.onLoadPhotoCursorResult(urlArray, thUrlArray);
            }

        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        this.mExitTasksEarly = true;
    }

    //将原图uri转为文件路径
    public String uri2Path(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // Resolves the content URI to the DATA column of its first row; thUri2Path does the same
        // for thumbnail URIs.
        Cursor actualimagecursor = mContentResolver.query(uri, proj, null, null, null);
        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        actualimagecursor.moveToFirst();
        String path = actualimagecursor.getString(actual_image_column_index);
        actualimagecursor.close();
        return path;
    }

    //将缩略图uri转文件路径
    public String thUri2Path(Uri uri) {
        String[] proj = {MediaStore.Images.Thumbnails.DATA};
        Cursor cursor = mContentResolver.query(uri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
    }

    public void setOnLoadPhotoCursor(OnLoadPhotoCursorListener onLoadPhotoCursor) {
        this.onLoadPhotoCursor = onLoadPhotoCursor;
    }

    public interface OnLoadPhotoCursorListener {
        void onLoadPhotoCursorResult(ArrayList<String> url, ArrayList<String> thUrl);
    }
}
