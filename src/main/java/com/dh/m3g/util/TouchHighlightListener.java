package com.dh.m3g.util;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

final class TouchHighlightListener implements View.OnTouchListener
{
	@Override
	public final boolean onTouch(View v, MotionEvent evt) 
	{
		// Grey while the finger is down or moving; any other action restores the dialog's body
		// colour.
		if(evt.getAction() == MotionEvent.ACTION_DOWN || evt.getAction() == MotionEvent.ACTION_MOVE)
			v.setBackgroundColor(Color.argb(60, 142, 142, 142));
		else
			v.setBackgroundColor(Color.argb(255, 255, 253, 251));
		return false;
	}
}
