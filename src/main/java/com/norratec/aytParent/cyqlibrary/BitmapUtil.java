/*
 * Loads photos from file paths as downscaled RGB_565 bitmaps, turned upright by their EXIF
 * orientation, and writes bitmaps back to a directory as PNG or JPEG. Both loaders run the same
 * steps. A bounds-only decode reads the size, repeated halving picks a power-of-two sample size,
 * and a second stream decodes the pixels. readPictureDegree then supplies the rotation, which is
 * applied last. compressBitmap stands apart from the loaders and takes its output name and format
 * from a source path; all methods are static and the class cannot be instantiated.
 */
package com.norratec.aytParent.cyqlibrary;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public final class BitmapUtil {
    private static final String TAG = BitmapUtil.class.getSimpleName();
    /**
     * Default limits for callers; the methods here never read them and use only the limits passed
     * in.
     */
    public static final int DEFAULT_MAX_WIDTH = 1080;
    public static final int DEFAULT_MAX_HIGHT = 720;

    private BitmapUtil() {

    }


    /**
     * Returns null for an empty path or when decoding fails; I/O errors are logged, not thrown.
     * Zero limits are not special-cased here as they are in getBitmap.
     */
    public static Bitmap scaleBitmap(String photoPath, int maxOutWidth, int maxOutHight) {
        if (TextUtils.isEmpty(photoPath)) {
            return null;
        }
        BufferedInputStream bis = null;
        Bitmap bitmap = null;
        try {
            // 创建文件对象,获取大小
            bis = new BufferedInputStream(new FileInputStream(new File(photoPath)));
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(bis, null, opts);
            int i;
            // Halving goes on only while both sides exceed their limits, so the result may still
            // exceed one limit. Example: 4000x3000 with limits 1080x720 halves to 2000x1500, then
            // 1000x750, and stops at i = 2 because 1000 is not above 1080.
            for (i = 0; opts.outWidth > maxOutWidth && opts.outHeight > maxOutHight; i++) {
                opts.outWidth /= 2;
                opts.outHeight /= 2;
            }
            // The bounds pass has consumed the first stream, so it is closed and a fresh one is
            // opened for the real decode.
            bis.close();
            bis = new BufferedInputStream(new FileInputStream(new File(photoPath)));
            Log.d(TAG, " i == " + i);
            // i halvings give inSampleSize 2^i, which is 4 in the example, so the 4000x3000 photo
            // decodes at about 1000x750.
            opts.inSampleSize = (int) Math.pow(2, i);

            Log.d(TAG, " options.inSampleSize == " + opts.inSampleSize);
            // Must be reset before the second decode, or it would again return only bounds and no
            // pixels.
            opts.inJustDecodeBounds = false;
            Log.d(TAG, "options.outWidth == " + opts.outWidth + " options.outHeight == " + opts.outHeight);

            // RGB_565 takes two bytes per pixel and has no alpha channel.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeStream(bis, null, opts);
        } catch (IOException e) {
            Log.d(TAG, e.toString(), e);
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Rotation is skipped when decoding failed, so a null bitmap is returned as is.
        int degree = readPictureDegree(photoPath);
        Log.d(TAG, "degree == " + degree);
        if (degree != 0 && bitmap != null) {
            // 旋转照片角度
            Matrix matrix = new Matrix();
            matrix.setRotate(degree);
            // createBitmap with the matrix returns a new rotated bitmap; for 90 or 270 degrees its
            // width and height swap.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        return bitmap;
    }


    /**
     * Uses the same decode, sampling and rotation steps as scaleBitmap, except that a zero width
     * or height limit decodes the whole file at full size with default options and skips the EXIF
     * rotation.
     */
    public static Bitmap getBitmap(String photoPath, int maxOutWidth, int maxOutHight) {
        Log.d(TAG, "maxOutHight == " + maxOutHight + "maxOutWidth ==" + maxOutWidth);
        if (TextUtils.isEmpty(photoPath)) {
            return null;
        }

        Bitmap bitmap = null;
        if (maxOutHight == 0 || maxOutWidth == 0) {
            bitmap = BitmapFactory.decodeFile(photoPath);
        } else {
            BufferedInputStream bis = null;
            try {
                // 创建文件对象,获取大小
                bis = new BufferedInputStream(new FileInputStream(new File(photoPath)));
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(bis, null, opts);
                int i;
                for (i = 0; opts.outWidth > maxOutWidth && opts.outHeight > maxOutHight; i++) {
                    opts.outWidth /= 2;
                    opts.outHeight /= 2;
                }
                bis.close();
                bis = new BufferedInputStream(new FileInputStream(new File(photoPath)));
                Log.d(TAG, " i == " + i);
                opts.inSampleSize = (int) Math.pow(2, i);

                Log.d(TAG, " options.inSampleSize == " + opts.inSampleSize);
                opts.inJustDecodeBounds = false;
                Log.d(TAG, "options.outWidth == " + opts.outWidth + " options.outHeight == " + opts.outHeight);

                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                bitmap = BitmapFactory.decodeStream(bis, null, opts);
            } catch (IOException e) {
                Log.d(TAG, e.toString(), e);
            } finally {
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            int degree = readPictureDegree(photoPath);
            Log.d(TAG, "degree == " + degree);
            if (degree != 0 && bitmap != null) {
                // 旋转照片角度
                Matrix matrix = new Matrix();
                matrix.setRotate(degree);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        }
        return bitmap;
    }

    /**
     * 读取照片exif信息中的旋转角度
     *
     * @param path 照片路径
     * @return 角度
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
            );
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 把bitmap压缩保存到目录中
     *
     * @param bm 要保存的图片
     * @param dirPath 保存目录
     * @param sourcePath 原图路径,用于取文件名和格式
     * @return 保存后的文件路径,失败时为null
     */
    public static String compressBitmap(Bitmap bm, String dirPath, String sourcePath) {
        Log.d(TAG, "保存图片");
        File f = null;
        String fileAbsPath = null;
        FileOutputStream out = null;
        try {
            File dirFile = new File(dirPath);
            // mkdir creates only the last directory level; if a parent is missing, opening the
            // output stream throws FileNotFoundException, which is caught and leaves the returned
            // path null.
            if (!dirFile.exists()) {
                boolean creaetResult = dirFile.mkdir();
                Log.d(TAG, "!isFileExist  and create ==" + creaetResult);
            }
            String fileName = sourcePath.substring(sourcePath.lastIndexOf("/") + 1, sourcePath.lastIndexOf("."));
            if (sourcePath.toLowerCase(Locale.ENGLISH).endsWith(".png")) {
                f = new File(dirFile, fileName + ".png");
                if (f.exists()) {
                    f.delete();
                }
                out = new FileOutputStream(f);
                // A null bitmap still leaves an empty file behind, and its path is returned.
                if (bm != null) {
                    bm.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            } else {
                f = new File(dirFile, fileName + ".jpg");
                if (f.exists()) {
                    f.delete();
                }
                out = new FileOutputStream(f);
                if (bm != null) {
                    bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            }
            out.flush();
            // Set only after a successful flush, so any caught exception makes the method return
            // null.
            fileAbsPath = f.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d(TAG, "已经保存 " + fileAbsPath);
        Log.d(TAG, "保存图片大小为:" + f.length() / 1024+"KB");
        return fileAbsPath;
    }

}
