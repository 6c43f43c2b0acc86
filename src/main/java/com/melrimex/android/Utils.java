/*
 * Static image helpers. One decodes a file with power-of-two downsampling so that neither side
 * stays above MAX_SIDE. The other writes a bitmap to a path as a full-quality JPEG, creating
 * parent folders first.
 */
package com.melrimex.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class Utils {

    // 压缩后图片长边的上限
    private static final int MAX_SIDE = 800;

    /**
     * 按比例缩小图片，长边不超过 MAX_SIDE
     */
    public static Bitmap compressImage(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight and allocates no pixels, so the size
        // is known before any memory is spent on the image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);

        int sampleSize = 1;
        // Doubles until both sides fit. For a 3000x2000 file: 3000/1 and 3000/2=1500 are too big,
        // 3000/4=750 and 2000/4=500 fit, so sampleSize is 4 and the result is about 750x500.
        while (options.outWidth / sampleSize > MAX_SIDE || options.outHeight / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        // The flag must be reset, or the second decode would again return only bounds.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /**
     * 保存为 jpg 文件，目录不存在时先创建
     */
    public static void saveBitmap2file(Bitmap bmp, String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 keeps the most detail. Any exception is printed and swallowed, so the
            // method returns normally whether or not the file was written.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
