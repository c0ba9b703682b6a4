/*
 * Static helpers for image and file work: naming files, sizing and clearing cache folders, saving
 * bitmaps or raw bytes under a Meldadex/Pictures folder on external storage, and broadcasting each
 * saved file to the media scanner so it appears in the gallery. Photo compression first reads only
 * the image bounds, then decodes with a sample size, fixes EXIF rotation and re-encodes as JPEG.
 * The class also builds QR codes, turns packed 3-byte pixel data or Base64 text into bitmaps, and
 * builds file URIs for sharing or installing an APK. The picturesDir field is shared by every
 * gallery save, and the save paths create the folder when it is absent.
 */
package com.meldadex.code.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.meldadex.code.activity.MeldaDexApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class ImageUtils {
    /**
     * Relative to external storage root, e.g. "Meldadex/Pictures"; every gallery save below writes
     * under this folder.
     */
    private static final String picturesDir = "Meldadex"+"/"+Environment.DIRECTORY_PICTURES;
    /**
     * Same layout under the Documents folder, e.g. "Meldadex/Documents".
     */
    private static final String documentsDir = "Meldadex"+"/"+Environment.DIRECTORY_DOCUMENTS;

    /**
     * 获取图片文件名
     * @param url
     * @return
     */
    public static String getFileName(String url) {
        // Returns the text after the last slash, so a url ending in "/" yields an empty name;
        // null, empty or slash-free input gets a generated "meldadex" name instead.
        if (!TextUtils.isEmpty(url) && url.contains("/")) {
            if (url.contains("/")) {
                // Example: "a/b/c.png" gives a last slash index of 3, so the result is "c.png".
                int startIndex = url.lastIndexOf("/");
                return url.substring(startIndex + 1);
            }
            return "meldadex" + StringUtils.generateName(3);

        }
        return "meldadex" + StringUtils.generateName(3);
    }

    /**
     * 递归计算目录下所有文件的大小
     * @param dir
     * @return
     * @throws Exception
     */
    public static long calculateDirSize(File dir) throws Exception {
        long dirSize = 0;
        // A null or missing directory counts as zero bytes.
        if (dir == null || !dir.exists()) {
            return 0;
        }
        File[] files = dir.listFiles();
        // Recurses into subdirectories and adds file lengths in bytes, so directory entries
        // themselves contribute nothing.
        for (int i = 0; i < files.length; ++i ) {
            if (files[i].isDirectory()) {
                dirSize += calculateDirSize(files[i]);
            } else {
                dirSize += files[i].length();
            }
        }
        return dirSize;
    }

    /**
     * 递归删除文件和目录
     * @param fileOrDirectory
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if(fileOrDirectory == null || !fileOrDirectory.exists()) return ;
        if (fileOrDirectory.isFile()){
            fileOrDirectory.delete();
        }
        else if (fileOrDirectory.isDirectory()){
            // Children are deleted before their parent because File.delete fails on a non-empty
            // directory; a null listing returns early and leaves the directory in place.
            File[] childern = fileOrDirectory.listFiles();
            if(childern == null) return ;
            for (File child : childern) {
                deleteRecursive(child);
            }
            fileOrDirectory.delete();
        }
    }

    /**
     * 删除缓存文件 -- 跳过netCache目录和Glide缓存目录，目录本身不删除
     * @param fileOrDirectory
     */
    public static void deleteCacheFiles(File fileOrDirectory, Context context) {
        // Only plain files are deleted; directories, including the one passed in, are walked but
        // kept.
        if (fileOrDirectory.isDirectory()) {
            // The match is by name alone, so a directory called netCache, or one sharing the name
            // of Glide's photo cache dir, is skipped at any depth along with everything inside it.
            if(TextUtils.equals(fileOrDirectory.getName(),"netCache")
                    ||TextUtils.equals(fileOrDirectory.getName(), Glide.getPhotoCacheDir(context).getName())) {
                return;
            }
            File[] children = fileOrDirectory.listFiles();
            if(children == null) return ;
            for(File child : children) {
                deleteCacheFiles(child, context);
            }
        } else{
            fileOrDirectory.delete();
        }
    }

    /**
     * 获取缓存目录
     *
     * @param context
     * @return
     */
    public static File getCacheDirectory(Context context) {
        // The external cache dir can be null when shared storage is unavailable; the internal
        // cache dir is the fallback.
        File appCacheDir=context.getExternalCacheDir();
        if(appCacheDir==null){
            appCacheDir=context.getCacheDir();
        }
        return appCacheDir;
    }

    /**
     * 保存Bitmap到相册
     *
     * @param context
     * @param bitmap
     */
    public static void saveBitmapToGallery(Context context, Bitmap bitmap) {
        String status = Environment.getExternalStorageState();
        // When external storage is not mounted, nothing is written and no broadcast is sent.
        if (android.os.Environment.MEDIA_MOUNTED.equals(status)) {
            File rootFile = Environment.getExternalStorageDirectory();
            File pic = new File(rootFile, picturesDir);
            if (!pic.exists()) {
                pic.mkdirs();
            }
            // The name comes from generateFileName, e.g. "Meldadex_<millis>.jpg".
            File picFil = new File(pic, generateFileName(".jpg"));
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(picFil);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The broadcast asks the media scanner to index the file so that gallery apps list it.
            Uri localUri = Uri
                    .parse("file://" + picFil.getPath());
            Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,localUri);
            context.sendBroadcast(localIntent);
        }
    }

    /**
     * 生成文件名
     *
     * @param suffix
     * @return
     */
    private static String generateFileName(String suffix) {
        // Examples: null gives "Meldadex_<millis>.jpg", ".png" gives "Meldadex_<millis>.png", and
        // "png" also gives "Meldadex_<millis>.png". Two calls within the same millisecond produce
        // the same name.
        if(suffix==null){
            return "Meldadex_" + System.currentTimeMillis()  + ".jpg";
        }
        if(suffix.startsWith(".")){
            return "Meldadex_" + System.currentTimeMillis() + suffix;
        }
        return "Meldadex_" + System.currentTimeMillis() + "." + suffix;
    }

    /**
     * 保存Jpg文件
     * @param context
     * @param name
     * @param bitmap
     * @return
     */
    public static String saveBitmapAsJpeg(Context context,String name,Bitmap bitmap){
        // Returns the saved file's full path on success, and null when there is no external
        // storage or any step throws.
        if(StringUtils.hasExternalStorage()){
            File pic=new File(Environment.getExternalStorageDirectory(),picturesDir);
            if(!pic.exists()){
                pic.mkdirs();
            }
            FileOutputStream fos=null;
            try {
                // ".jpg" is appended to name, and an existing file with that name is overwritten.
                File picFile=new File(pic,name+".jpg");
                fos=new FileOutputStream(picFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG,90,fos);
                fos.close();
                // The stream is closed before the scan broadcast so the file is complete when the
                // scanner reads it; the second close in finally has no effect on an already closed
                // FileOutputStream.
                Uri localUri = Uri.parse("file://" + picFile.getPath());
                Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,localUri);
                context.sendBroadcast(localIntent);
                return picFile.getPath();
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                if(fos!=null){
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * 根据Uri转地址
     * @param context
     * @param uri
     * @return
     */
    public static String getPathFromUri(Context context, Uri uri) {
        ContentResolver cr = context.getContentResolver();
        // Returns null when the query gives no cursor or when the result has no MediaStore DATA
        // column.
        Cursor cursor = cr.query(uri, null, null, null, null);//根据Uri从数据库中找
        if (cursor == null) {
            return null;
        }
        try {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index < 0) {
                return null;
            }
            cursor.moveToFirst();//把游标移动到首位，因为这里的Uri是包含某个图片的路径
            String img_path = cursor.getString(column_index);//将图片的路径赋值给img_path
            return img_path;
        } finally {
            // The cursor is closed in finally on every return path after a successful query.
            cursor.close();
        }
    }

    /**
     * 压缩，限制图片
     *
     * @param inPath
     * @param outPath
     * @return
     */
    public static boolean compressImage(String inPath, String outPath) {
        // 解析照片旋转角度
        int digree = ImageUtils.getExifRotation(inPath);
        // In this bounds-only pass, decodeFile fills outWidth and outHeight without allocating
        // pixels and returns null.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(inPath,opts);
        int oriWidth = opts.outWidth;
        int oriHeight = opts.outHeight;

        // Example: a 4000x3000 landscape image gives ceil(3.70) = 4. A 3000x4000 portrait gives
        // ceil(max(2.78, 2.08)) = 3. BitmapFactory rounds the sample size down to a power of two,
        // so 3 acts as 2.
        if (oriWidth > 1080) {
            if (oriWidth > oriHeight) {
                opts.inSampleSize = (int) Math.ceil(opts.outWidth / (float) 1080);
            } else {
                opts.inSampleSize = (int) Math.ceil(Math.max(opts.outWidth / (float) 1080, opts.outHeight / (float)1920));
            }
        } else {
            // Images within 1080 px wide but very tall, e.g. 1000x3000, are still halved.
            if (oriHeight > 2.5 * oriWidth) {
                opts.inSampleSize = 2;
            }
        }
        opts.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(inPath,opts);
        if(bitmap == null) return true;
        //对图片进行旋转
        bitmap = ImageUtils.rotateBitmap(bitmap, digree);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        // The size is counted in whole kilobytes by integer division. Above 800 KB the image is
        // re-encoded once at quality 75, with no further steps.
        int len = output.toByteArray().length / 1024;
        if (len > 800) {
            output.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, output);
        }
        FileOutputStream fos;
        try {
            // FileOutputStream truncates any existing file at outPath.
            fos = new FileOutputStream(outPath);
            fos.write(output.toByteArray());
            fos.flush();
            fos.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 压缩保存文件，超过10240字节时逐步降低质量（最低50）
     */
    public static boolean compressImageToLimit(String inPath, String outPath) {
        int quality = 100;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(inPath, opts);
        // A file BitmapFactory cannot read as an image yields non-positive bounds, and the method
        // returns false before writing anything.
        if(opts.outWidth <= 0 || opts.outHeight <= 0){
            return false;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int width = opts.outWidth;
        int height = opts.outHeight;
        // Sampling applies only when both sides exceed 1080x1920, and it uses the smaller floored
        // ratio. Example: 4000x3000 gives min(3, 1) = 1, so there is no downscale.
        if (width > 1080 && height > 1920) {
            opts.inSampleSize = Math.min(opts.outWidth / 1080, opts.outHeight / 1920);
        }
        opts.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(inPath, opts);
        if(bitmap==null){
            return false;
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        // The byte count is floored to whole KB, then scaled back up. Example: 10751 bytes becomes
        // 10 * 1024 = 10240, which does not pass the "> 10240" test.
        int len = output.toByteArray().length / 1024 * 1024;
        // To limit
        while (len > 1024 * 10 && quality > 50) {
            output.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
            len = output.toByteArray().length / 1024 * 1024;
        }
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(outPath);
            fos.write(output.toByteArray());
            fos.flush();
            fos.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 构建二维码
     *
     * @param content
     * @return
     */
    public static Bitmap createQrCode(String content) {
        Bitmap result = null;
        try {
            // The UTF-8 hint lets non-ASCII content be encoded into the code.
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            QRCodeWriter qrCodeWriter = new QRCodeWriter();
            BitMatrix matrix = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, 1500, 1500, hst);
            // These 1500 values must match the size passed to encode and the 1500 row stride used
            // below; otherwise the pixel indexes would be misplaced.
            int width = 1500;
            int height = 1500;
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Set modules become near-black opaque pixels and the rest become opaque
                    // white.
                    if (matrix.get(x, y)) {
                        pixels[y * 1500 + x] = 0xff111111;
                    } else {
                        pixels[y * 1500 + x] = 0xffffffff;
                    }
                }
            }
            // If encode throws WriterException, these lines are skipped and null is returned.
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            result.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Saves as PNG, where the quality value 70 has no effect, and always recycles bmp afterwards,
     * so callers must not reuse it. namePrefix becomes part of the file name and must not contain path
     * separators.
     */
    public static String saveBitmapToCache(String namePrefix, Bitmap bmp) {
        // The path is the cache dir, then the prefix, the millis and ".jpg". Example: prefix
        // "snap" gives <cacheDir>/snap_<millis>.jpg.
        String fileName = getCacheDirectory(MeldaDexApplication.getInstance().getApplicationContext()).getAbsolutePath() + "/" + namePrefix + "_" + System.currentTimeMillis() + ".jpg";
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fileName);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 70, baos);
            byte[] buffer = baos.toByteArray();
            fos.write(buffer);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
                // System.gc runs on both branches, whether or not a bitmap was recycled.
                System.gc();
            }else{
                System.gc();
            }
        }
        return fileName;
    }


    /**
     * 获取照片旋转角度
     *
     * @param filepath
     * @return
     */
    public static int getExifRotation(String filepath) {
        // Returns 0 for normal orientation, a missing tag, mirrored or transposed orientations,
        // and unreadable files.
        int digree = 0;
        try {
            ExifInterface exif = new ExifInterface(filepath);
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    digree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    digree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    digree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return digree;
    }

    /**
     * 旋转图片
     * @param bitmap 原图片
     * @param degrees 旋转的角度
     * @return Bitmap 旋转后的图片
     */
    public static Bitmap rotateBitmap(Bitmap bitmap,int degrees) {
        // A zero angle returns the same instance. Any other angle returns a new bitmap, leaving
        // the original unrecycled for the caller to manage.
        if (degrees == 0){
            return bitmap;
        }
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 执行图片的旋转动作
        matrix.postRotate(degrees);
        // For 90 and 270 degrees the output width and height are swapped; filter=true smooths the
        // resampled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     *rgb数据转换，转化为bitmap
     * @param data
     * @param width
     * @param height
     * @return
     */
    public static Bitmap rgbBytesToBitmap(byte[] data, int width, int height) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // The data is packed 3 bytes per pixel in row order, starting at 3 * (y *
                    // width + x), so it needs at least width * height * 3 bytes. Example: with
                    // width 2, pixel (1,1) starts at 3 + 6 = 9.
                    int r = data[(3*x) + (y*width * 3)] & 0xff;
                    int g = data[(3*x + 1) + (y*width * 3)] & 0xff;
                    int b = data[(3*x + 2) + (y*width * 3)] & 0xff;
                    // Color.argb takes red, green, blue in that order, so the third byte of each
                    // triple becomes red and the first becomes blue; the data is read in B, G, R
                    // byte order.
                    bitmap.setPixel(x, y, Color.argb(255, b, g, r));
                }
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据byte数组，生成相应的文件
     * @param data
     */
    public static void saveBytesToFile(Context context,byte[] data,String fileName,String format){
        // Nothing happens when data is null or empty, or when there is no external storage.
        if(StringUtils.hasExternalStorage()&&!(data==null||data.length==0)) {
            String name = fileName;
            // A given fileName is used as-is, so it must include its extension. An empty name is
            // replaced by "Meldadex_<millis>" plus the format suffix.
            if(StringUtils.isEmpty(fileName)){
                name = generateFileName(format);
            }
            File pic=getPicturesDirectory();
            File picFile = new File(pic, name);
            FileOutputStream fos=null;
            try {
                fos=new FileOutputStream(picFile);
                fos.write(data);
                fos.close();
                Uri localUri = Uri.parse("file://" + picFile.getPath());
                Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,localUri);
                context.sendBroadcast(localIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                if(fos!=null){
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Always uses a generated timestamp name with the given format.
     */
    public static void saveBytesToFile(Context context,byte[] data, String format){
        saveBytesToFile(context,data,null,format);
    }

    /**
     * Base64解码
     * @param value
     * @return
     */
    public static Bitmap decodeBase64Image(String value){
        if(value==null)
            return null;

        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null when the bytes are not a decodable image.
        byte[] bytes=Base64.decode(value,Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes,0,bytes.length);
    }



    /**
     * 按指定格式（为空时默认jpg），分配名称，保存图片
     * @param context
     * @param saveFileName
     * @param bitmap
     * @param format
     * @return
     */
    public static boolean saveBitmapWithFormat(Context context, String saveFileName, Bitmap bitmap, String format){
        // Returns false when there is no storage, the bitmap is null, or any step throws.
        if (StringUtils.hasExternalStorage()&&bitmap!=null){
            File pic = getPicturesDirectory();
            File picFil = null;
            FileOutputStream fos = null;
            try {
                Object[] imageFormat = resolveImageFormat(format);
                String postfix = (String) imageFormat[0];
                Bitmap.CompressFormat compressFormat = (Bitmap.CompressFormat) imageFormat[1];
                // Example: saveFileName "a" with format "webp" writes a.webp. Quality 100 has no
                // effect for PNG.
                picFil = new File(pic, saveFileName +postfix);
                fos = new FileOutputStream(picFil);
                bitmap.compress(compressFormat, 100, fos);
                fos.close();
                Uri localUri = Uri.parse("file://" + picFil.getPath());
                Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,localUri);
                context.sendBroadcast(localIntent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                if(fos!=null){
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    public static boolean saveBitmapWithTimestamp(Context context, Bitmap bitmap, String format){
        // The timestamp name still passes through resolveImageFormat, so the suffix follows the
        // format.
        return saveBitmapWithFormat(context,"Meldadex_" + System.currentTimeMillis(),bitmap,format);
    }

    /**
     * 解析图片保存格式
     * @param format
     * @return
     */
    private static Object[] resolveImageFormat(String format) {
        // Returns a two-element array of {suffix String, CompressFormat}, which callers cast by
        // position.
        String postfix;
        Bitmap.CompressFormat compressFormat;
        if (StringUtils.isEmpty(format)) {
            // 默认存jpg
            postfix = ".jpg";
            compressFormat = Bitmap.CompressFormat.JPEG;
        } else {
            // 解析图片
            switch (format){
                case "png":
                case ".png":
                    postfix = ".png";
                    compressFormat = Bitmap.CompressFormat.PNG;
                    break;
                case "jpg":
                case ".jpg":
                    postfix = ".jpg";
                    compressFormat = Bitmap.CompressFormat.JPEG;
                    break;
                case "webp":
                case ".webp":
                    postfix = ".webp";
                    compressFormat = Bitmap.CompressFormat.WEBP;
                    break;
                default:
                    postfix = ".jpg";
                    compressFormat = Bitmap.CompressFormat.JPEG;
                    break;
            }
        }
        return new Object[]{postfix,compressFormat};
    }

    // 图片保存目录
    @NonNull
    private static File getPicturesDirectory() {
        String externalStorageDirectoryPath;
        try {
            // The canonical path resolves symlinks; if that lookup throws, the raw path is used
            // instead.
            externalStorageDirectoryPath = Environment.getExternalStorageDirectory().getCanonicalPath();
        } catch (Exception e) {
            externalStorageDirectoryPath = Environment.getExternalStorageDirectory().getPath();
        }
        File pic = new File(externalStorageDirectoryPath, picturesDir);
        if (!pic.exists()) {
            pic.mkdirs();
        }
        return pic;
    }

    /**
     * 生成文件Uri，7.0及以上通过FileProvider提供
     * @param context
     * @param apkFile
     * @return
     */
    public static Uri getFileUri(Context context, File apkFile) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, "com.meldadex.code.FileProvider", apkFile);
        } else {
            return Uri.fromFile(apkFile);
        }
    }

    public static void installApk(File apkFile, Context context) {
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because context may not be an Activity.
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri apkUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The grant flags let the installer read the content URI that FileProvider issues.
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//7.0及以上授予临时uri读写权限
            apkUri = FileProvider.getUriForFile(context, "com.meldadex.code.FileProvider", apkFile);
        } else {
            //7.0以下直接使用文件Uri
            apkUri = Uri.fromFile(apkFile);
        }
        // This MIME type is what routes the intent to the system package installer.
        installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        context.startActivity(installIntent);
    }
}
