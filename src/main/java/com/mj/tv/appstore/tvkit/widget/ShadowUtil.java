/*
 * Builds a reflection of a view and saves it as a PNG. Each method returns at once if the file
 * exists. Otherwise it uses the given bitmap, or draws the view or group into a new one. It flips
 * and crops the bottom strip to the shadow view's size, fades it with a vertical gradient and
 * compresses it at quality 100. The path string is returned even if writing failed.
 */
package com.mj.tv.appstore.tvkit.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;

import com.mj.tv.appstore.tvkit.net.Logger;

import java.io.File;
import java.io.FileOutputStream;

public class ShadowUtil {

	/**
     * 创建一个图片倒影
     * @param originBitmap 原来的bitmap
     */  
    public static final String createShadowFile(Bitmap originBitmap, View mMovieView, ShadowView shadowView ,File outFile) {  
    	if(outFile.exists())
    		return outFile.toString();
    	Logger.i("ShadowUtil", "-->outBitmapShadowFile");
    	Matrix matrix = new Matrix();
    	// A vertical flip, so the strip cut from the bottom comes out upside down.
    	matrix.postScale(1, -1);
    	Bitmap mBaseBitmap = originBitmap;
    	if(mBaseBitmap == null){
    		// With no drawing cache, the movie view is drawn into a new ARGB bitmap of its own
    		// size.
    		mBaseBitmap = Bitmap.createBitmap(mMovieView.getWidth(), mMovieView.getHeight(), Bitmap.Config.ARGB_8888);
    		mMovieView.draw(new Canvas(mBaseBitmap));
    	}
    	if(mBaseBitmap != null){
    		Bitmap mReversedBitmap = Bitmap.createBitmap(shadowView.getWidth(), shadowView.getHeight(), Bitmap.Config.ARGB_8888);
    		Canvas canvasTemp = new Canvas(mReversedBitmap);
    		canvasTemp.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
    		// Crop start. With a movie 300 tall and a shadow 100 tall, it starts at y 200, the
    		// bottom 100 rows. A taller shadow starts at 0. The region must fit inside the base
    		// bitmap, or createBitmap throws.
    		int mHeightCal = mMovieView.getHeight() - shadowView.getHeight();
    		Bitmap mReflectionBitmap = Bitmap.createBitmap(mBaseBitmap, 0, mHeightCal < 0 ? 0 : mHeightCal, shadowView.getWidth(), shadowView.getHeight(), matrix, false);
    		canvasTemp.drawBitmap(mReflectionBitmap, 0, 0, (Paint) null);
    		Paint paint = new Paint();
    		// Recycles the base bitmap, including one passed in by the caller, so callers must not
    		// use it afterwards.
    		mBaseBitmap.recycle();
    		// The fade spans the movie's height, not the shadow's. It runs from alpha 0x4d at the
    		// top to clear at the movie height. With a 300-tall movie and a 100-tall shadow, the
    		// shadow's bottom still keeps about two thirds of the starting alpha.
    		LinearGradient shader = new LinearGradient(0, 0, 0, mMovieView.getHeight(), 
    				Color.parseColor("#4d888888"), Color.parseColor("#00000000"), Shader.TileMode.REPEAT);
    		paint.setShader(shader);
    		// DST_IN keeps the reflection pixels and scales their alpha by the gradient's alpha.
    		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    		canvasTemp.drawRect(0, 0 , shadowView.getWidth(), shadowView.getHeight(), paint);
    		canvasTemp.save();
    		mReflectionBitmap.recycle();
			// Write errors are printed and swallowed; the caller still gets the path and cannot
			// tell if the file exists.
			try {
				outFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(outFile);
				mReversedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
				mReversedBitmap.recycle();
				Logger.i("ShadowUtil", "saved->" + outFile.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	return outFile.toString();  
    }
    public static final String createShadowFileFromGroup(ViewGroup child, Bitmap originBitmap, View mMovieView, ShadowView shadowView ,File outFile) {  
    	if(outFile.exists())
    		return outFile.toString();
    	Logger.i("ShadowUtil", "-->outBitmapShadowFile");
    	Matrix matrix = new Matrix();
    	matrix.postScale(1, -1);
    	// Turns off the group's drawing cache before the group draws itself into the base bitmap.
    	if(child != null)
    		child.setDrawingCacheEnabled(false);
    	Bitmap mBaseBitmap = originBitmap;
    	if(mBaseBitmap == null){
    		// The bitmap has the movie view's size, so the group is drawn from its own top-left
    		// corner and clipped to that size.
    		mBaseBitmap = Bitmap.createBitmap(mMovieView.getWidth(), mMovieView.getHeight(), Bitmap.Config.ARGB_8888);
    		child.draw(new Canvas(mBaseBitmap));
    	}
    	if(mBaseBitmap != null){
    		Bitmap mReversedBitmap = Bitmap.createBitmap(shadowView.getWidth(), shadowView.getHeight(), Bitmap.Config.ARGB_8888);
    		Canvas canvasTemp = new Canvas(mReversedBitmap);
    		canvasTemp.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
    		int mHeightCal = mMovieView.getHeight() - shadowView.getHeight();
    		Bitmap mReflectionBitmap = Bitmap.createBitmap(mBaseBitmap, 0, mHeightCal < 0 ? 0 : mHeightCal, shadowView.getWidth(), shadowView.getHeight(), matrix, false);
    		canvasTemp.drawBitmap(mReflectionBitmap, 0, 0, (Paint) null);
    		Paint paint = new Paint();
    		mBaseBitmap.recycle();
    		LinearGradient shader = new LinearGradient(0, 0, 0, mMovieView.getHeight(), 
    				Color.parseColor("#4d888888"), Color.parseColor("#00000000"), Shader.TileMode.REPEAT);
    		paint.setShader(shader);
    		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    		canvasTemp.drawRect(0, 0 , shadowView.getWidth(), shadowView.getHeight(), paint);
    		canvasTemp.save();
    		mReflectionBitmap.recycle();
			try {
				outFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(outFile);
				mReversedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
				mReversedBitmap.recycle();
				Logger.i("ShadowUtil", "saved->" + outFile.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	return outFile.toString();  
    }
    
	
}
