/*
 * Converts images between byte arrays, input streams, Bitmaps and Drawables, all in memory. The
 * composite methods chain the basic ones. A drawable is first rendered into a bitmap, then encoded
 * as JPEG for streams or PNG for byte arrays. Decoding goes bytes or stream to Bitmap, then
 * wrapped in a BitmapDrawable.
 */
package com.mj.tv.appstore.tvkit.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class BitmapUtil {
	
	/**
	 * Created eagerly; the null check in getInstance only re-creates it if the field is ever
	 * cleared.
	 */
	private static BitmapUtil instance = new BitmapUtil();
	
	public static BitmapUtil getInstance(){
		if(instance == null){
			instance = new BitmapUtil();
		}
		return instance;
	}

	public InputStream bytesToStream(byte[] bytes){
		return new ByteArrayInputStream(bytes);	
	}

	/**
	 * Reads 1024-byte chunks until read returns -1. Any exception is logged and yields null. The
	 * input stream is left open for the caller.
	 */
	public byte[] streamToBytes(InputStream is){
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			while ((len = is.read(buffer,0,1024))!=-1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public InputStream bitmapToJpegStream(Bitmap bitmap){   
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 is the highest JPEG setting. JPEG has no alpha channel, so transparency is
		// not preserved.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}
	
	public InputStream bitmapToPngStream(Bitmap bitmap, int quality){   
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so quality does not change the image.
		bitmap.compress(Bitmap.CompressFormat.PNG, quality, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}
	
	public Bitmap streamToBitmap(InputStream stream){
		return BitmapFactory.decodeStream(stream);
	}
	
	public InputStream drawableToStream(Drawable drawable){
		// JPEG path, so a drawable that is converted and then read back loses any alpha.
		return bitmapToJpegStream(drawableToBitmap(drawable));

	}
	
	public Drawable streamToDrawable(InputStream stream){
		return bitmapToDrawable(streamToBitmap(stream));
	}
	
	public byte[] drawableToBytes(Drawable drawable){
		return bitmapToPngBytes(drawableToBitmap(drawable));
	}
	
	public Drawable bytesToDrawable(byte[] bytes){
		return bitmapToDrawable(bytesToBitmap(bytes));
	}
	
	public byte[] bitmapToPngBytes(Bitmap bitmap){   
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	
	public Bitmap bytesToBitmap(byte[] bytes) {
		// An empty array returns null without decoding. A null array throws here because length is
		// read first.
		if (bytes.length != 0) {
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} else {
			return null;
		}
	}

	public Bitmap drawableToBitmap(Drawable drawable) 	{ 
		Bitmap bitmap = null; 
		// Non-opaque drawables get ARGB_8888 to keep alpha. Opaque ones use RGB_565, which has 2
		// bytes per pixel instead of 4. A drawable with no intrinsic size (−1) makes createBitmap
		// throw.
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565;
		bitmap = Bitmap.createBitmap( 
		drawable.getIntrinsicWidth(), 
		drawable.getIntrinsicHeight(), 
		config); 
			Canvas canvas = new Canvas(bitmap); 
			// The bounds must match the bitmap size, or draw would render at whatever bounds the
			// drawable already had.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); 
			drawable.draw(canvas); 
		return bitmap; 
	}

	public Drawable bitmapToDrawable(Bitmap bitmap){
		return new BitmapDrawable(bitmap);
	}
}
