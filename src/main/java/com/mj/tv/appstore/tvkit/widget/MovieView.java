/*
 * Focusable image view that loads its picture through the shared image loader with rounded corners
 * and retries failed loads. After a load it asks the ShadowRenderer singleton to update the
 * ShadowView sibling it found in its MovieLayout parent. It registers with the renderer in init
 * and looks up the sibling when attached to the window. Focus either toggles the parent's selected
 * state, when a shadow view is present, or applies a style through DeviceUtils. While focused,
 * onDraw paints a focus drawable, enlarged by a padding, beneath the image.
 */
package com.mj.tv.appstore.tvkit.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.util.DeviceUtils;
import com.mj.tv.appstore.tvkit.KitApplication;
import com.mj.tv.appstore.tvkit.net.HttpHelper;
import com.mj.tv.appstore.tvkit.net.UriBuilder;

@SuppressLint("DrawAllocation")
public class MovieView extends ImageView {

	/**
	 * Set by attachShadowView or setShadowView. When non-null, focus changes select the parent
	 * instead of applying the DeviceUtils style, and finished loads trigger a shadow update.
	 */
	private ShadowView shadowView;

	private Animation scaleBigAnimation;
	private Animation scaleSmallAnimation;
	private String imageFile;

	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions = null;
	private DisplayImageOptions cornerDisplayOptions = null;
	
	/**
	 * Package-visible so other code can supply it; when it is null, onDraw draws no focus frame
	 * and the attach and detach hooks skip it.
	 */
	Drawable focusDrawable;
	/**
	 * Counts load attempts for the current image: it is raised when a load starts, reset to 0 only
	 * on success, and checked on failure to decide whether to retry.
	 */
	int count = 0;
	
	private int cornerRadiusPixels = 10;
	
    private String TAG = MovieView.class.getSimpleName();
	
    /**
     * How many times focusDrawable is painted on top of itself per focused frame.
     */
    private int drawGYCount = 2;
    /**
     * Pixels the focus drawable extends past the image bounds on each side. init replaces this
     * initial 2 with 65 when the attribute is absent.
     */
    private int drawGPadding = 2;
    /**
     * Exact number of children the MovieLayout parent must have before attachShadowView searches
     * it for a ShadowView.
     */
    private int childCount = 2;
    
    private boolean debugDraw = false;
	public MovieView(Context context) {
		super(context);
		init(null, 0);
	}

	public MovieView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public MovieView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	/**
	 * Reads the three styled attributes with defaults 2, 65 and 2; without attrs only the first
	 * two are reset. It then enables focus, takes the shared image loader if the application
	 * instance exists, and prepares the shadow display options. Last, it registers this view with
	 * the ShadowRenderer singleton through the application context, which the singleton keeps if
	 * this is its first use.
	 */
	private void init(AttributeSet attrs, int defStyle) {
		
		if(attrs != null){
		    final TypedArray a = getContext().obtainStyledAttributes(attrs,
		            R.styleable.MoviceView, defStyle, 0);
			drawGYCount = a.getInt(R.styleable.MoviceView_DrawGCount, 2);
			drawGPadding = a.getInt(R.styleable.MoviceView_DrawGPading, 65);
			childCount = a.getInt(R.styleable.MoviceView_ChildCount, 2);
			// recycle hands the TypedArray back to the system; it must not be read after this.
			a.recycle();
		}else{
			drawGYCount = 2;
			drawGPadding = 65;
		}
		
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		if(KitApplication.getInstance()!=null)
			imageLoader = KitApplication.getInstance().getImageLoader();
	
		initDisplayOptions();
		
		ShadowRenderer shadowRenderer = ShadowRenderer.getInstance(getContext().getApplicationContext());
		if(shadowRenderer != null)
			shadowRenderer.registerView(this);
	}
	
	/**
	 * Searches only when the parent is a MovieLayout with exactly childCount children. The first
	 * child whose simple class name equals ShadowView's is taken, so a subclass with another name
	 * is not matched.
	 */
	protected void attachShadowView(){
		ViewParent parent = getParent();
		if(parent != null && MovieLayout.class.isInstance(parent)){
			MovieLayout moviceLayout = (MovieLayout)parent;			
			if(moviceLayout.getChildCount() == childCount){
				for(int i=0;i<moviceLayout.getChildCount();i++){
					View child = moviceLayout.getChildAt(i);
					if(child!= null && child.getClass().getSimpleName().equals(ShadowView.class.getSimpleName())){
						setShadowView((ShadowView)child);
						return;
					}					
				}
			}
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Done here because the parent is only known once the view is attached.
		attachShadowView();
		
		if(focusDrawable != null){
			// Keeps the focus drawable's visibility in step with this view; onDetachedFromWindow
			// hides it again.
			focusDrawable.setVisible(getVisibility() == VISIBLE, false);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		if(focusDrawable != null){
			focusDrawable.setVisible(false, false);
		}
	}
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		
		if(shadowView != null){
			if(gainFocus){
				// Moves this view to the end of the parent's child order so it draws above its
				// siblings.
				bringToFront();
			}
			
			( (View)getParent()).setSelected(gainFocus);
		}else{
			// Without a shadow view, the focused style is applied on gain unless the parent is a
			// ViewGroup with a single child, and it is always removed on loss.
			if(gainFocus){
				View parentView = (View)getParent();
				if(parentView!=null&&ViewGroup.class.isInstance(parentView)){
					ViewGroup parent = ((ViewGroup) getParent());
					if(parent.getChildCount()!=1){
						DeviceUtils.setFocusedStyle(getContext(),this, true);
					}
				}else{
					DeviceUtils.setFocusedStyle(getContext(),this, true);
				}		
			}else{
				DeviceUtils.setFocusedStyle(getContext(), this, false);
			}
		}
		
		// Redraws so that onDraw adds or removes the focus frame.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (canvas != null) {
			// Turns on anti-aliasing and bitmap filtering for every draw on this canvas, which
			// smooths scaled images.
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		}
		
		if(focusDrawable != null && this.isFocused() && getDrawable() != null){
			 Rect drawableRect = getDrawable().getBounds();
			 // Grows the image bounds by drawGPadding on each side: bounds (0,0,200,300) with
			 // padding 65 give (-65,-65,265,365).
			 focusDrawable.setBounds(drawableRect.left - drawGPadding, drawableRect.top - drawGPadding, drawableRect.right + drawGPadding, drawableRect.bottom + drawGPadding);
			 if(debugDraw){
				 ColorDrawable colorDrawable = new ColorDrawable(Color.RED);
				 colorDrawable.setBounds(focusDrawable.getBounds());
				 colorDrawable.draw(canvas);
			 }
			 
			 ( (View)getParent()).postInvalidate();
			 
			 // Painted before super.onDraw, so the frame lies beneath the image.
			 for(int i=0;i<drawGYCount;i++)
			 focusDrawable.draw(canvas);
		}
		
		super.onDraw(canvas);
		
		// In debug mode the frame is painted a second time after the image, so its bounds show on
		// top.
		if(debugDraw && focusDrawable != null && this.isFocused() && getDrawable() != null){
			 Rect drawableRect = getDrawable().getBounds();
			 focusDrawable.setBounds(drawableRect.left - drawGPadding, drawableRect.top - drawGPadding, drawableRect.right + drawGPadding, drawableRect.bottom + drawGPadding);
			 ( (View)getParent()).postInvalidate();
			 
			 for(int i=0;i<drawGYCount;i++)
				 focusDrawable.draw(canvas);
		}
	}

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		// Forces a redraw so the view shows its final state once the animation ends.
		this.invalidate();
	}

	public ShadowView getShadowView() {
		return shadowView;
	}

	public void setShadowView(ShadowView shadowView) {
		this.shadowView = shadowView;
	}
	
	/**
	 * Options for shadow images: memory cache only, EXIF orientation honored, full ARGB_8888
	 * bitmaps; built once and then reused by loadShadowImage.
	 */
	private void initDisplayOptions(){
		if(displayOptions == null){
			displayOptions = new DisplayImageOptions.Builder()
			.cacheOnDisk(false)
			.cacheInMemory(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.build();
		}
	}

	private void startScaleSmallAnimation(View sv) {
		if (scaleSmallAnimation == null)
			scaleSmallAnimation = AnimationUtils.loadAnimation(getContext(),
					R.anim.anim_scale_small);

		sv.startAnimation(scaleSmallAnimation);
	}

	private void startScaleBigAnimation(View sv) {
		if (scaleBigAnimation == null)
			scaleBigAnimation = AnimationUtils.loadAnimation(getContext(),
					R.anim.anim_scale_big);

		sv.startAnimation(scaleBigAnimation);
	}

	public void loadShadowImage(String fileName) {
		if(imageLoader != null && shadowView != null)
		imageLoader.displayImage(UriBuilder.fileUri(fileName), shadowView,
				displayOptions, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {

					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {
						if(isFocused() && shadowView!=null){
							( (View)getParent()).setSelected(isFocused());
						}
							
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							com.nostra13.universalimageloader.core.assist.FailReason arg2) {

					}

					@Override
					public void onLoadingStarted(String arg0, View arg1) {

					}
				});
	}
	
	public int getCornerRadiusPixels() {
		return cornerRadiusPixels;
	}
	
	public void setCornerRadiusPixels(int cornerRadiusPixels) {
		this.cornerRadiusPixels = cornerRadiusPixels;
	}
	
	/**
	 * Rounds corners with a fixed 10-pixel radius and caches in memory only; built on the first
	 * loadImage call and then reused.
	 */
	private void initCornerDisplayOptions() {
		if (cornerDisplayOptions == null) {
			cornerDisplayOptions = new DisplayImageOptions.Builder().cacheOnDisk(false)
					.cacheInMemory(true)
					.displayer(new RoundedBitmapDisplayer(10) )
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.build();
		}
	}
	
	public String getImageFile() {
		return imageFile;
	}

	/**
	 * Storing the path also starts a load, so every call triggers a fresh load of that path.
	 */
	public void setImageFile(String imageFile) {
		android.util.Log.d(TAG, "-setImageFile-->"+imageFile);
		this.imageFile = imageFile;
		loadImage(imageFile);
	}

	/**
	 * Joins the view id, "_", the HttpHelper.sha1Hex value of imageFile, then WIDTHxHEIGHT and
	 * ".png", with no separator after the hash; id 5 at 200x300 gives "5_<hash>200x300.png". Width
	 * and height are 0 before layout, and a null imageFile leaves the hash out.
	 */
	public String getShadowFileName(){
		StringBuilder sb = new StringBuilder();
		sb.append(this.getId()).append("_");
		if(imageFile != null)
			sb.append(HttpHelper.sha1Hex(imageFile));
		sb.append(this.getWidth()).append("x").append(this.getHeight()).append(".png");
		
		return sb.toString();
	}
	public void refreshShadow() {
		// The drawing cache is enabled before the renderer runs, the same as in the load
		// callbacks.
		setDrawingCacheEnabled(true);
		if (shadowView != null) {
			ShadowRenderer shadowRenderer = ShadowRenderer
					.getInstance(getContext());
			if (shadowRenderer != null) {
				shadowRenderer.updateShadow(this, getShadowView());
			}
		}
	}

	// Retries a failed load until the attempt counter reaches 4
	public void loadImage(final String imgUrl){
		// Does nothing when init obtained no image loader.
		if(imageLoader != null)
		{
			initCornerDisplayOptions();

			// A new listener is made per call and keeps imgUrl, so each retry reloads the same
			// URL.
			imageLoader.displayImage(imgUrl, this, cornerDisplayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					super.onLoadingComplete(imageUri, view, bitmap);
					((MovieView)view).setImageBitmap(bitmap);		
					// The drawing cache is turned on before updateShadow on every path that calls
					// it.
					setDrawingCacheEnabled(true);
					
					if (shadowView != null) {
						final ShadowRenderer shadowRenderer = ShadowRenderer
								.getInstance(getContext().getApplicationContext());
						if (shadowRenderer != null) {
							shadowRenderer.updateShadow(MovieView.this, getShadowView());		
						}
					}
					
					// Reset only here, after success, so the next image starts with a full set of
					// attempts.
					count=0;
				}

				@Override
				public void onLoadingStarted(String imageUri, View view) 
				{
					super.onLoadingStarted(imageUri, view);
					// Each retry starts a new load, so across the first load and three retries the
					// counter reads 1, 2, 3, 4.
					count++;
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					
					// With count at 1 to 3 the same URL is loaded again. After the fourth failed
					// attempt the shadow is updated anyway from whatever the view now shows.
					if(  count<4 )
					{   
						loadImage( imgUrl );
					}else{
						if (shadowView != null) {
							final ShadowRenderer shadowRenderer = ShadowRenderer
									.getInstance(getContext().getApplicationContext());
							if (shadowRenderer != null) {
								shadowRenderer.updateShadow(MovieView.this, getShadowView());		
							}
						}
					}
				}
			 });
		}

	}

	public int getDrawGYCount() {
		return drawGYCount;
	}

	/**
	 * This and the next two setters redraw, so a changed count or flag shows on the next frame.
	 */
	public void setDrawGYCount(int drawGYCount) {
		this.drawGYCount = drawGYCount;
		postInvalidate();
	}

	public boolean isDebugDraw() {
		return debugDraw;
	}

	public void setDebugDraw(boolean debugDraw) {
		this.debugDraw = debugDraw;
		this.postInvalidate();
	}

	public int getChildCount() {
		return childCount;
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
		this.postInvalidate();
	}
	
	
}
