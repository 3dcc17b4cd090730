/*
 * Holds the display data for an accessory entry (title, subtitle, width, image names, URL, an
 * optional decoded bitmap and a local file path) and moves it in and out of an Android Bundle
 * under fixed keys. Static helpers fetch images over HTTP through Firebase Performance
 * instrumented connections: one reads only the pixel width, one decodes a downscaled bitmap, two
 * DownloadImage overloads write images into a directory, and DownloadFile copies raw bytes to a
 * file. getBitmapImageWidth and getImageBitmap share getHTTPConnectionInputStream, and
 * getImageBitmap also uses getRoughScale. Failures are caught inside each helper and turn into 0,
 * null or a deleted file.
 */
package com.calletec.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class ImprintAccessory
{
	private String _title, _subTitle, _drawableImageName, _backgroundImageName, _accssoryUrl;
	private int _width;
	/**
	 * Decoded image kept on the instance; toBundle does not write it, so an object rebuilt by
	 * fromBundle has it null.
	 */
	private Bitmap _imageBitmap = null;
	/**
	 * Local image path; not a constructor argument, but carried through the Bundle.
	 */
	private String _imagePhysicalPath = null;

	public ImprintAccessory()
	{
		super();
	}

	/**
	 * Bitmap and physical path start as null; callers set them afterwards, as fromBundle does with
	 * the path.
	 */
	public ImprintAccessory(String title, String subTitle, int width, String drawableImageName, String backgroundImageName, String accssoryUrl)
	{
		super();

		_title = title;
		_subTitle = subTitle;
		_drawableImageName = drawableImageName;
		_backgroundImageName = backgroundImageName;
		_accssoryUrl = accssoryUrl;
		_width = width;
		_imageBitmap = null;
		_imagePhysicalPath = null;
	}

	public void setTitle(final String param)
	{
		_title = param;
	}

	public String getTitle()
	{
		return _title;
	}

	public void setSubTitle(final String param)
	{
		_subTitle = param;
	}

	public String getSubTitle()
	{
		return _subTitle;
	}

	public void setDrawableImageName(final String param)
	{
		_drawableImageName = param;
	}

	public String getDrawableImageName()
	{
		return _drawableImageName;
	}

	public void setBackgroundImageName(final String param)
	{
		_backgroundImageName = param;
	}

	public String getBackgroundImageName()
	{
		return _backgroundImageName;
	}

	public void setAccssoryUrl(final String param)
	{
		_accssoryUrl = param;
	}

	public String getAccssoryUrl()
	{
		return _accssoryUrl;
	}

	public void setBitmap(final Bitmap param)
	{
		_imageBitmap = param;
	}

	public Bitmap getBitmap()
	{
		return _imageBitmap;
	}

	public void setPhysicalPath(final String param)
	{
		_imagePhysicalPath = param;
	}

	public String getPhysicalPath()
	{
		return _imagePhysicalPath;
	}

	public void setWidth(final int param)
	{
		this._width = param;
	}

	public int getWidth()
	{
		return _width;
	}

	/**
	 * These keys must match the ones read in fromBundle; renaming one side makes the other read
	 * null, or 0 for the width.
	 */
	public Bundle toBundle()
	{
		Bundle data = new Bundle();

		data.putString("imprintAccessoryTitle", _title);
		data.putString("imprintAccessorySubTitle", _subTitle);
		data.putInt("imprintAccessoryImageWidth", _width);
		data.putString("imprintAccessoryImage", _drawableImageName);
		data.putString("imprintAccessoryBackgroundImage", _backgroundImageName);
		data.putString("imprintAccessoryUrl", _accssoryUrl);
		data.putString("imprintAccessoryImagePhysicalPath", _imagePhysicalPath);

		return data;
	}

	/**
	 * A Bundle missing a key yields null for that string and 0 for the width, because those are
	 * the getString and getInt defaults.
	 */
	public static ImprintAccessory fromBundle(Bundle data)
	{
		ImprintAccessory result = new ImprintAccessory(data.getString("imprintAccessoryTitle"), data.getString("imprintAccessorySubTitle"), data.getInt("imprintAccessoryImageWidth"),
				data.getString("imprintAccessoryImage"), data.getString("imprintAccessoryBackgroundImage"), data.getString("imprintAccessoryUrl"));

		result.setPhysicalPath(data.getString("imprintAccessoryImagePhysicalPath"));

		return result;
	}

	/**
	 * With inJustDecodeBounds set, decodeStream reads only the header and fills outWidth without
	 * allocating pixels. A failed connection leaves width at 0.
	 */
	public static int getBitmapImageWidth(String imageUrlPath)
	{
		int width = 0;

		try
		{
			InputStream in = getHTTPConnectionInputStream(imageUrlPath);
			if (in != null)
			{
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;

				BitmapFactory.decodeStream(in, null, options);
				in.close();
				width = options.outWidth;
			}
		}
		catch (final Exception e)
		{
		}
		catch (final OutOfMemoryError e)
		{
			System.gc();
		}

		return width;
	}

	/**
	 * Makes two requests: the first decodes bounds only, and the second decodes pixels with the
	 * sample size from getRoughScale. A fresh stream is needed because the first one has been
	 * consumed and closed. Any exception or out-of-memory error returns null.
	 */
	public static Bitmap getImageBitmap(String imageUrlPath, int maxWidth, int maxHeight)
	{
		Bitmap result = null;

		try
		{
			InputStream in = getHTTPConnectionInputStream(imageUrlPath);
			if (in != null)
			{
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(in, null, options);
				in.close();

				in = getHTTPConnectionInputStream(imageUrlPath);
				if (in != null)
				{
					options.inSampleSize = getRoughScale(options.outWidth, options.outHeight, maxWidth, maxHeight);
					options.inJustDecodeBounds = false;
					result = BitmapFactory.decodeStream(in, null, options);
				}
			}
		}
		catch (final Exception e)
		{
			result = null;
		}
		catch (final OutOfMemoryError e)
		{
			result = null;
			System.gc();
		}

		return result;
	}

	/**
	 * A null or empty URL returns null before any network access. The image is decoded at full
	 * size, then saved as JPEG when the name ends in .jpg (case-insensitive), else as PNG, both at
	 * quality 100. Undecodable data gives a null bitmap, whose compress call throws, so the method
	 * returns null.
	 */
	public static Bitmap DownloadImage(String strURL, String imageName, String outputDirectory)
	{
		Bitmap bitmap = null;

		if (strURL == null || strURL.length() == 0)
			return null;

		try
		{

			/* Open a new URL and get the InputStream to load data from it. */
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			options.inJustDecodeBounds = false;
			URL aURL = new URL(strURL);
			InputStream is = (InputStream) FirebasePerfUrlConnection.getContent(aURL);
			bitmap = BitmapFactory.decodeStream(is, null, options);

			File outDir = new File(outputDirectory);
			outDir.mkdirs();

			File myPhoto = new File(outDir, imageName);
			myPhoto.createNewFile();

			FileOutputStream out = new FileOutputStream(myPhoto);

			if (imageName.toLowerCase(Locale.getDefault()).endsWith(".jpg"))
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			else
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

			out.close();
		}
		catch (final Exception e)
		{
			bitmap = null;
		}
		catch (final OutOfMemoryError e)
		{
			bitmap = null;
			System.gc();
		}

		return bitmap;
	}

	/**
	 * The output file is created before either download. The original and imprinted images are
	 * drawn side by side at half scale, with a 2-pixel gap, and written to the file. The return
	 * value is the full-size original decoded first, not the combined image. Here the .jpg check
	 * is case-sensitive.
	 */
	public static Bitmap DownloadImage(String strOriginalURL, String strImprintedURL, String imageName, String outputDirectory)
	{
		Bitmap bitmap = null;

		if (strOriginalURL == null || strOriginalURL.length() == 0)
			return null;

		try
		{
			File outDir = new File(outputDirectory);
			outDir.mkdirs();

			File myPhoto = new File(outDir, imageName);
			myPhoto.createNewFile();

			/* Open a new URL and get the InputStream to load data from it. */
			HttpURLConnection conn = null;
			URL url = new URL(strOriginalURL);
			conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			conn.connect();

			InputStream in = conn.getInputStream();

			bitmap = BitmapFactory.decodeStream(in);

			in.close();
			int originalWidth = bitmap.getWidth();
			int originalHeight = bitmap.getHeight();

			/* Open a new URL and get the InputStream to load data from it. */
			url = new URL(strImprintedURL);
			conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			conn.connect();

			in = conn.getInputStream();

			Bitmap bitmap2 = BitmapFactory.decodeStream(in);

			in.close();

			// Sum of both widths; halved below to give the canvas width.
			int imprintedWidth = originalWidth + bitmap2.getWidth();

			// Example: original 800x600 and imprinted 400x300 give imprintedWidth 1200 and a
			// 602x300 canvas. The original fills x 0..400, and the imprinted image is stretched
			// into x 402..602 at the original's halved height.
			Bitmap combinedImage = Bitmap.createBitmap(imprintedWidth / 2 + 2, originalHeight / 2, Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(combinedImage);

			RectF dstRect = new RectF();

			dstRect.set(0, 0, originalWidth / 2, originalHeight / 2);

			canvas.drawBitmap(bitmap, null, dstRect, null);

			dstRect.set(originalWidth / 2 + 2, 0, imprintedWidth / 2 + 2, originalHeight / 2);

			canvas.drawBitmap(bitmap2, null, dstRect, null);

			FileOutputStream out = new FileOutputStream(myPhoto);

			if (imageName.endsWith(".jpg"))
				combinedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
			else
				combinedImage.compress(Bitmap.CompressFormat.PNG, 100, out);

			out.close();

		}
		catch (Exception e)
		{
			bitmap = null;
		}
		catch (final OutOfMemoryError e)
		{
			bitmap = null;
		}

		return bitmap;
	}

	/**
	 * Doubles the factor until one more halving of the current size would fit both limits, then
	 * returns the factor from before that halving, so the decoded size can reach twice each limit.
	 * Example: 4000x3000 against 1000x1000. At i=1 the halves are 2000x1500, too big, so the size
	 * becomes 2000x1500 and i becomes 2. Its halves, 1000x750, fit, so it returns 2 and the image
	 * decodes at about 2000x1500.
	 */
	private static int getRoughScale(int matchingWidth, int matchingHeight, int maxWidth, int maxHeight)
	{
		int i = 1;
		do
		{
			if ((matchingWidth / 2 <= maxWidth) && (matchingHeight / 2 <= maxHeight))
				return i;

			matchingWidth /= 2;
			matchingHeight /= 2;
			i = 2 * i;
		} while (true);
	}

	/**
	 * Issues a GET. The later 50000 ms timeouts replace the MyGlobalApp values, because the last
	 * setter call wins. Any exception prints its trace and returns null. The caller must close the
	 * returned stream.
	 */
	private static InputStream getHTTPConnectionInputStream(String url)
	{
		InputStream is = null;
		try
		{
			HttpURLConnection conn = null;
			URL u = new URL(url);
			conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(u.openConnection());
			conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(50000);
			conn.setReadTimeout(50000);
			conn.connect();
			is = conn.getInputStream();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			is = null;
		}

		return is;
	}

	/**
	 * Copies the response body into outputDirectory/fileName in 1024-byte chunks. The connect
	 * timeout ends at 50000 ms, while the read timeout keeps the MyGlobalApp value.
	 */
	static public void DownloadFile(String strURL, String fileName, String outputDirectory)
	{
		try
		{
			File outDir = new File(outputDirectory);
			outDir.mkdirs();

			File myPhoto = new File(outDir, fileName);
			myPhoto.createNewFile();

			FileOutputStream out = new FileOutputStream(myPhoto);

			HttpURLConnection conn = null;
			URL u = new URL(strURL);
			conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(u.openConnection());
			conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(50000);
			conn.connect();
			InputStream in = conn.getInputStream();

			byte[] buffer = new byte[1024];

			while (true)
			{
				int read = in.read(buffer);
				// A result of -1 means end of stream. A result of 0 also stops the loop.
				if (read <= 0)
					break;

				out.write(buffer, 0, read);
			}

			// Close resources
			out.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Removes the partial or empty file, so a failed download leaves no file behind.
			new File(outputDirectory, fileName).delete();
		}
	}
}
