/*
 * ListView with the same edge bounce as TVGridView. An up or down D-pad press that leaves the
 * selected position unchanged plays a 500 ms shift-and-shrink. onKeyDown compares the position
 * read before and after ListView handles the key. The result from ListView is passed back
 * untouched, so the bounce never consumes the key.
 */
package com.mj.tv.appstore.tvkit.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ListView;

public class TVListView extends ListView{
	
	private AnimatorSet bounceAnimator=new AnimatorSet();

	public TVListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TVListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TVListView(Context context) {
		super(context);
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		int position=getSelectedItemPosition();
		// The selection moves during this call, so the two reads around it tell whether the press
		// was blocked at an edge.
		boolean result = super.onKeyDown(keyCode, event);
		int newPosition=getSelectedItemPosition();
		
		if(event.getAction() == KeyEvent.ACTION_DOWN)
		{
			switch (keyCode) 
			{
			case KeyEvent.KEYCODE_DPAD_UP:
				
				if(newPosition == position)
				{
					// The field is shared and skipped while its set runs, so repeated presses do not
					// restart it.
					if(!bounceAnimator.isRunning())
					{
						bounceAnimator=new AnimatorSet();
						// Shifts down 80 pixels while scaling to 95% on both axes, then returns to
						// 0 and 1.0.
						bounceAnimator.playTogether(
								ObjectAnimator.ofFloat(this, "translationY", 0,80,0),
								ObjectAnimator.ofFloat(this, "scaleX", 1.0f,0.95f,1.0f) ,
								ObjectAnimator.ofFloat(this, "scaleY", 1.0f,0.95f,1.0f) );
						bounceAnimator.setDuration(500).start();
					}
				}
			
				break;

	            
			case KeyEvent.KEYCODE_DPAD_DOWN:
			{
				// Needs a non-null adapter. Its item count adds a second trigger when the new
				// position lies past it.
				int len=getAdapter().getCount();
				
				if(newPosition==position ||  newPosition>len )
				{
					if(!bounceAnimator.isRunning())
					{
						
						bounceAnimator=new AnimatorSet();
						// Same as the up bounce, but the list shifts up 80 pixels.
						bounceAnimator.playTogether(
								ObjectAnimator.ofFloat(this, "translationY", 0,-80,0),
								ObjectAnimator.ofFloat(this, "scaleX", 1.0f,0.95f,1.0f) ,
								ObjectAnimator.ofFloat(this, "scaleY", 1.0f,0.95f,1.0f) );
						bounceAnimator.setDuration(500).start();
						
					}
				}
				
				break;
			}
	        
			}
		}
	
		
		return result;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
