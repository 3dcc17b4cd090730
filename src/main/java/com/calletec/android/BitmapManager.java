/*
 * Loads remote images into ImageViews through one shared in-memory cache and a fixed pool of 12
 * download threads. loadBitmap records which key each view currently wants and trims the cache. It
 * then sets a cached bitmap, or shows the placeholder and queues a download. A worker decodes the
 * image downsampled, can rescale it, stores it in the cache and posts it to a Handler. The Handler
 * sets the bitmap only if the view still wants that same key. A key is the URL joined with the
 * requested width and the rescale flag, so height plays no part in it.
 */
package com.calletec.android;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum BitmapManager {
    INSTANCE;
    private static final int HANDLERS = 12;
    private final int max_size = 60;
    /**
     * Weak keys let discarded views be collected. Each value is the key the view last requested,
     * so late downloads for reused views are ignored.
     */
    private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * Cache keys in insertion order. Index 0 is the oldest entry and is evicted first.
     */
    private ArrayList<String> keySet = new ArrayList<>();
    private ExecutorService pool;
    private final Map<String, Bitmap> cache = new HashMap<>();

    BitmapManager() {
        pool = Executors.newFixedThreadPool(HANDLERS);
    }

    public void clearCache() {
        // keySet and cache are cleared together under the cache lock so they stay in step.
        synchronized (cache) {
            keySet.clear();
            cache.clear();
        }
        imageViews.clear();
    }

    public void ShutDown(){
       pool.shutdown();
    }

    public Bitmap getBitmapFromCache(String url) {
        synchronized (cache) {
            return cache.containsKey(url) ? cache.get(url) : null;
        }
    }

    public void queueJob(final String url, final ImageView imageView, final int mWidth, final int mHeight,final boolean mReScaled, final Bitmap imageplaceholder) {
        // The Handler is bound to the looper of the thread calling queueJob, so handleMessage runs
        // on that thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                String tag = imageViews.get(imageView);
                String urlstr = url + mWidth + mReScaled;

                // A key mismatch means the view has since been given a different image, so this
                // result is dropped.
                if (tag != null && tag.equals(urlstr))
                {
                    if (message.obj != null)
                    {
                        imageView.setImageBitmap((Bitmap) message.obj);
                    }
                    else
                    {
                        // A failed download arrives as null and shows the placeholder.
                        imageView.setImageBitmap(imageplaceholder);
                    }
                }
            }
        };

        // Replaces a pool stopped by ShutDown so later jobs still run.
        if(pool.isShutdown()){
            pool = Executors.newFixedThreadPool(HANDLERS);
        }

        pool.submit(new Runnable() {
            public void run() {
                if(Thread.interrupted())
                    return;
                final Bitmap bmp = downloadBitmap(url,mWidth, mHeight, mReScaled);
                Message message = Message.obtain();
                message.obj = bmp;
                handler.sendMessage(message);
            }
        });
    }

    public void loadBitmap(final String url, final ImageView imageView, final int mWidth, final int mHeight,final boolean mReScaled, final Bitmap imageplaceholder) {
        try{
            String urlstr = url + mWidth + mReScaled;
            imageViews.put(imageView, urlstr);
            synchronized (cache) {
                // Removes at most one oldest entry per call, and only once the size exceeds 60.
                if (cache.size() > max_size)
                {
                    cache.remove(keySet.get(0));
                    keySet.remove(0);
                }
            }

            Bitmap bitmap = getBitmapFromCache(urlstr);
            if (bitmap != null)
                imageView.setImageBitmap(bitmap);
            else
            {
                imageView.setImageBitmap(imageplaceholder);
                queueJob(url, imageView, mWidth,mHeight, mReScaled, imageplaceholder);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        catch (OutOfMemoryError e){
            System.gc();
        }
    }

    private Bitmap downloadBitmap(String url, final int mWidth, final int mHeight,final boolean mReScaled) {
        try{
        // The image is fetched twice. The first pass reads only its bounds, and the second decodes
        // it with the computed sample size.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream boundsStream = (InputStream) FirebasePerfUrlConnection.getContent(new URL(url));
        try {
            BitmapFactory.decodeStream(boundsStream, null, options);
        } finally {
            boundsStream.close();
        }
        int mWidthInt = mWidth;
        int mHeightInt = mHeight;
        // With both sizes 0, the width defaults to 320 and the height keeps the source ratio, e.g.
        // 1000x500 gives 320x160. A single zero size is derived from the other one the same way.
        if (mWidthInt==0 && mHeightInt==0){
            mWidthInt = 320;
            mHeightInt = (options.outHeight * mWidthInt)/options.outWidth;
        }
        else if(mHeightInt==0){
            mHeightInt = (options.outHeight * mWidthInt)/options.outWidth;
        }
        else if(mWidthInt==0){
            mWidthInt = (options.outWidth * mHeightInt)/options.outHeight;
        }

        options.inSampleSize = this.getRoughScale(options.outWidth, options.outHeight, mWidthInt, mHeightInt);

        options.inJustDecodeBounds = false;

        InputStream imageStream = (InputStream) FirebasePerfUrlConnection.getContent(new URL(url));
        Bitmap mBitmap;
        try {
            mBitmap = BitmapFactory.decodeStream(imageStream, null, options);
        } finally {
            imageStream.close();
        }
        if (mBitmap!=null && mReScaled==true){
            mBitmap = Bitmap.createScaledBitmap(mBitmap,mWidthInt,mHeightInt,true);
        }
        // The key uses the caller's mWidth rather than the derived width, so it matches the key
        // built in loadBitmap.
        String urlstr = url + mWidth + mReScaled;
        synchronized (cache) {
            // Only the first download of a key is stored. Later ones for the same key are returned
            // but not cached.
            if (keySet.contains(urlstr) == false)
            {
                keySet.add(urlstr);
                cache.put(urlstr, mBitmap);
            }
        }
        return mBitmap;
    }
        catch (Exception e){
            e.printStackTrace();
        }
        catch (OutOfMemoryError e){
            e.printStackTrace();
            System.gc();

        }
        return null;
    }

    /**
     * Gives the largest power of two at which both halved source sizes still exceed the target.
     * Example: 2000x1000 to 320x160 gives halves 1000 and 500. Scale 1 passes, giving 2; 500>320
     * and 250>160 pass, giving 4; 250>320 fails, so the result is 4 and decoding yields 500x250.
     */
    private int getRoughScale(int srcWidth, int srcHeight, int destWidth, int destHeight) {
        int scale = 1;
        int halfWidth = srcWidth / 2;
        int halfHeight = srcHeight / 2;

        // Keep doubling while both halved dimensions still exceed the target
        while (halfWidth / scale > destWidth && halfHeight / scale > destHeight) {
            scale *= 2;
        }
        return scale;
    }

    /**
     * Decodes a bundled resource and returns null if decoding throws or runs out of memory.
     */
    public static Bitmap decodeResource(Resources resources, int res) {
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inInputShareable = true;
            return BitmapFactory.decodeResource(resources, res, options);
        } catch (Exception e) {
            e.printStackTrace();
        }catch (OutOfMemoryError e) {
            System.gc();
        }
        return null;
    }
}
