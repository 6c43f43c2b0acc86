/*
 * Handles the avatar flow: starting the photo picker for a camera shot or a stored image, and
 * uploading a chosen image file. uploadAvatar first recompresses the file into a new JPEG on
 * external storage through compressImage. It then posts that copy as a multipart request and
 * reports the outcome through UploadListener. A missing image, missing storage, HTTP failure or
 * unexpected status code each lead to onFail. The picker methods return their result to the
 * calling activity under REQUEST_CODE_CAMERA or REQUEST_CODE_LOCAL.
 */
package com.melrimex.android.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;

import com.melrimex.android.Utils;
import com.melrimex.android.common.ChoosePhotoActivity;
import com.melrimex.android.common.CommonReturnEntity;
import com.melrimex.android.utils.HttpUtil;
import com.melrimex.android.utils.LogUtil;
import com.melrimex.android.utils.Tip;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.apache.http.Header;

public class UploadAvatar {
    private static final String TAG = UploadAvatar.class.getSimpleName();

    /**
     * The calling activity uses these codes to tell the two picker results apart when they come
     * back.
     */
    public final static int REQUEST_CODE_CAMERA = 3;
    public final static int REQUEST_CODE_LOCAL = 4;

    public File cameraFile;

    /**
     * Receives the upload outcome. onFail covers both local preparation errors and server or
     * network errors, and carries no detail.
     */
    public interface UploadListener{
        void onSuccess();
        void onFail();
    }

    public void uploadAvatar(Context context, String file, final UploadListener listener) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("mod","user");
        requestParams.put("act","editavatar");
        // The request carries the recompressed copy, not the original file.
        String compressedPath = compressImage(context, file);
        // compressImage already told the user why it failed
        if (compressedPath == null) {
            listener.onFail();
            return;
        }
        try {
            requestParams.put("avatar", new File(compressedPath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        HttpUtil.post(context, "", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LogUtil.e(TAG,"upload avatar: " + new String(responseBody));
                CommonReturnEntity commonReturnEntity = new Gson()
                        .fromJson(new String(responseBody),
                                CommonReturnEntity.class);

                // Success depends only on the status code inside the response body. An HTTP
                // success carrying any other code still ends in onFail.
                if(commonReturnEntity.getSrcode().getStatuscode().equals("010027")){
                    listener.onSuccess();
                }else{
                    listener.onFail();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.onFail();
            }
        });
    }

    /**
     * Returns the path of the recompressed copy, or null after showing a message when the source
     * cannot be decoded or external storage is not mounted. The decoded bitmap only serves as a
     * readability check, because Utils.compressImage reads the file again.
     */
    private String compressImage(Context context, String file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file);
        String newImagePath = null;
        if (bitmap == null) {
            Tip.show(context, "图片不存在");
        } else {
            Bitmap newBitmap = Utils.compressImage(new
                    File(file));
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Tip.show(context, "SD不存在，无法发布");
            } else {
                // The file name comes from the current thread's time in milliseconds and sits in a
                // per-package folder on external storage.
                newImagePath = Environment.getExternalStorageDirectory() + "/data/" + context.getPackageName() + "/" + SystemClock.currentThreadTimeMillis() + ".jpg";
                Utils.saveBitmap2file(newBitmap, newImagePath);
            }
        }

        return newImagePath;
    }


    /**
     * context must be an Activity because of the cast, and that activity receives the result under
     * REQUEST_CODE_CAMERA. The only difference from selectPicFromLocal is the extra isUseCamera
     * flag.
     */
    public void selectPicFromCamera(Context context) {
        Intent tempIntent = new Intent(context,
                ChoosePhotoActivity.class);
        tempIntent.putExtra("isFace", true);
        tempIntent.putExtra("isUseCamera", true);
        ((Activity)context).startActivityForResult(tempIntent, REQUEST_CODE_CAMERA);
    }

    /**
     * Same picker as the camera variant but without isUseCamera. The result comes back under
     * REQUEST_CODE_LOCAL.
     */
    public void selectPicFromLocal(Context context) {
        Intent tempIntent = new Intent(
                context,
                ChoosePhotoActivity.class);
        tempIntent.putExtra("isFace", true);
        ((Activity)context).startActivityForResult(tempIntent, REQUEST_CODE_LOCAL);
    }


    /**
     * Writes the bitmap as a JPEG at quality 100, creating missing parent folders and replacing
     * any existing file. Every exception, including one from a path without a parent, is printed
     * and not rethrown.
     */
    public static void saveImage(Bitmap photo, String spath) {
        try {
            new File(spath).getParentFile().mkdirs();
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(spath, false));
            photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
