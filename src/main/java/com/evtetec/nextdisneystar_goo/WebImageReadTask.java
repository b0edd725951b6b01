/*
 * Decodes a downloaded image into a Bitmap, delivered as webReturnResult, with a possible rotation
 * from its EXIF orientation tag. The buffered stream is marked once and reset so the same bytes
 * are read three times: for the EXIF tags, for the bounds only, then for the full decode. The
 * sample size comes from the image's dimensions and the estimated free heap, and the decoded
 * bitmap is rotated when the orientation asks for it. It returns an empty string, so the bitmap
 * reaches callers only through the callback.
 */
package com.evtetec.nextdisneystar_goo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import it.sephiroth.android.library.exif2.ExifInterface;
import it.sephiroth.android.library.exif2.ExifTag;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class WebImageReadTask extends WebDataReadTask{


    public WebImageReadTask(Callback toCall, int opID) {
        super(toCall, opID);
    }

    // Decodes the stream into a Bitmap, rotated according to its EXIF orientation
    @Override
    protected String handleInStream(InputStream istr) {

        webReturnResult = null;


        try {

            System.gc();

            double totalMem = Runtime.getRuntime().totalMemory();
            double freeMem = Runtime.getRuntime().freeMemory();
            double maxMem = Runtime.getRuntime().maxMemory();

            // free heap plus the part of the maximum heap not yet allocated
            freeMem += (maxMem - totalMem);

            Log.d(TAG,"heap free = " + freeMem + "  maxMemory " + maxMem );

            webReturnResult = null;

            // A null stream, as mainTask passes after a failure, throws here and lands in the
            // outer catch with the result left null.
            if (istr.markSupported()) {
                // The resets below work only while no more than this 25 MB has been read since the
                // mark; past that, reset throws an IOException caught below.
                istr.mark(1024 * 1024 * 25);
            }

            Matrix mat = new Matrix();

            try {

                ExifInterface exif = new ExifInterface();

                exif.readExif(istr, ExifInterface.Options.OPTION_ALL);

                List<ExifTag> tags = exif.getAllTags();
                if ( tags != null  &&  tags.size() > 0 ) {
                    for ( ExifTag tg : tags ) {
                        // EXIF orientation tag
                        if (tg.getTagId() == ExifInterface.getTrueTagKey(ExifInterface.TAG_ORIENTATION)) {
                            // Orientation values 6, 8 and 3 map to 90, 270 and 180 degree
                            // rotations; any other value leaves the matrix as identity.
                            switch (tg.getValueAsInt(1)) {
                                case 6:
                                    mat.postRotate(90);
                                    break;
                                case 8:
                                    mat.postRotate(270);
                                    break;
                                case 3:
                                    mat.postRotate(180);
                                    break;
                            }
                        }
                    }
                }
    			istr.reset();

                // read only the image dimensions
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(istr, null, bounds);

                int originalWidth = bounds.outWidth;
                int originalHeight = bounds.outHeight;

                BitmapFactory.Options opts = new BitmapFactory.Options();

                // An image over 1000 pixels on either side is decoded at half width and height.
                if(originalWidth > 1000 || originalHeight > 1000) opts.inSampleSize = 2;
                else opts.inSampleSize = 1;

                // ARGB_8888 = 4 bytes per pixel
                int approxSize = originalWidth * originalHeight * 4 / opts.inSampleSize / opts.inSampleSize;

                // E.g. 800x600 with 64 MB free: the estimate is 1,920,000 bytes, under a third of
                // free memory, so the sample size stays 1. With 8 MB free, the same image goes to
                // 2.
                if ( (freeMem < (30 * 1024 * 1024) || approxSize > freeMem/3.0)
                        && (originalWidth > 200 || originalHeight > 200) )
                {
                    // little free memory or large image: downsample further
                    opts.inSampleSize *= 2;
                    Log.d(TAG, "free mem too low, or image too large. heap");
                }

                istr.reset();

                // A sample size of 1 decodes with default options.
                Bitmap bMap = BitmapFactory.decodeStream(istr, null, (opts.inSampleSize <= 1  ?  null  :  opts));

    			if ( !mat.isIdentity() ) {

                    // Makes a rotated, filtered copy; the unrotated bitmap is then recycled to
                    // free its pixels.
                    Bitmap toRet = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), mat, true);

                    bMap.recycle();
                	webReturnResult = toRet;

                } else {
                	webReturnResult = bMap;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (NullPointerException e) {
            Log.d(TAG,"COULD NOT CREATE DRAWABLE - NO IMAGE " + webReturnResult);
        }

        return "";
    }
}
