/*
 * Converts between Bitmap and Base64 text, with full-quality JPEG as the byte format in between.
 */
package com.health.topway.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapCodec
{

	/**
	 * 把图片转变成Base64编码
	 */
	public static String encodeBase64(Bitmap bitmap)
	{
		// A null bitmap gives an empty string, while a failure during compression gives null, so
		// callers have to handle both.
		if (bitmap == null)
		{
			return "";
		}

		ByteArrayOutputStream stream = null;
		String imgString = null;
		try
		{
			if (bitmap != null)
			{
				stream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				byte[] b = stream.toByteArray();
				imgString = Base64.encodeToString(b, Base64.DEFAULT);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			if (stream != null)
			{
				try
				{
					stream.flush();
					stream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		return imgString;
	}

	public static Bitmap decodeBase64(String base64)
	{
		// Input that is not valid Base64 makes decode throw. Bytes that are not a supported image
		// make decodeByteArray return null rather than throw.
		byte[] buff = Base64.decode(base64, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(buff, 0, buff.length);
	}
}
