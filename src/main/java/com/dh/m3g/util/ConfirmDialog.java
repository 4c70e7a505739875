/*
 * Builds a single-button message dialog entirely in code and remembers the last dialog shown in a
 * static field, so dismiss() can close it later. show() nests LinearLayouts inside a wrapper and
 * sizes every padding and margin with PackageUtil.dpToPx at the display density. It then hands the
 * wrapper to a Dialog with a transparent window. The confirm button gets the caller's click
 * listener, or a DialogDismissListener that just closes the dialog if none is given. It also gets
 * a TouchHighlightListener for press feedback.
 */
package com.dh.m3g.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ConfirmDialog
{
	/**
	 * Holds the dialog from the latest successful show() and is cleared by dismiss(); after a
	 * second show(), dismiss() can reach only the newer dialog.
	 */
	private static Dialog currentDialog = null;
	
	/**
	 * Clears the field after dismissing, so a second call, or a call before any show(), does
	 * nothing.
	 */
	public final static void dismiss()
	{
		if(currentDialog != null)
		{
			currentDialog.dismiss();
			currentDialog = null;
		}
	}
	
	/**
	 * Returns without showing anything when message is null, empty or only whitespace; any
	 * exception while building or showing is caught and printed, so the caller gets no signal and
	 * currentDialog stays unchanged.
	 */
	public final static void show(Context context, String message, View.OnClickListener clk, boolean isCancelable)
	{
		if(message == null || message.trim().length() == 0)
			return;
		
		try
		{		
			// Density turns dp into pixels; at density 2.0 the 15 dp side padding becomes
			// (int)(15*2.0+0.5)=30 px.
			final float density = context.getResources().getDisplayMetrics().density;
			context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			LinearLayout wrapper = new LinearLayout(context); 
			{
				LinearLayout.LayoutParams _wrap_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				wrapper.setPadding(PackageUtil.dpToPx(density, 15), 0, PackageUtil.dpToPx(density, 15), 0);
				// Alpha 0 makes the wrapper invisible, so its 15 dp side padding shows as empty
				// gutters around the colored body.
				wrapper.setBackgroundColor(Color.argb(0, 255, 253, 251));
				wrapper.setGravity(Gravity.CENTER);
				wrapper.setOrientation(LinearLayout.VERTICAL);
				wrapper.setLayoutParams(_wrap_params);
			}					            		

			LinearLayout body = new LinearLayout(context);
			{
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

				body.setBackgroundColor(Color.rgb(255, 253, 251));
				body.setGravity(Gravity.CENTER);
				body.setOrientation(LinearLayout.VERTICAL);
				body.setLayoutParams(lp);
			}
			wrapper.addView(body);            	
			
            TextView titleView = new TextView(context);
            {
                // 标题
                LinearLayout.LayoutParams _titleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                titleView.setBackgroundColor(Color.rgb(255, 253, 251));
                titleView.setClickable(true);
                titleView.setGravity(Gravity.CENTER_VERTICAL);
                titleView.setPadding(PackageUtil.dpToPx(density, 10), PackageUtil.dpToPx(density, 5), 0, 0);
                // The title text is fixed; only the message varies per call.
                titleView.setText("提示");
                titleView.setTextColor(Color.rgb(171, 91, 94));
                titleView.setTextSize(18);
                titleView.setLayoutParams(_titleParams);
            }
            body.addView(titleView);
			
            {
                // 分割线
                View lineView = new View(context);
                // A 1 dp divider, inset 10 dp on both sides, separates the title from the message.
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, PackageUtil.dpToPx(density, 1));

                lineParams.setMargins(
                        PackageUtil.dpToPx(density, 10), 
                        0,
                        PackageUtil.dpToPx(density, 10), 
                        0);

                lineView.setBackgroundColor(Color.rgb(229, 223, 218));
                lineView.setLayoutParams(lineParams);
                body.addView(lineView);
            }
			
			TextView content = new TextView(context); 
			{
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

	            int _contentLPadding = PackageUtil.dpToPx(density, 15);
                int _contentTopPadding = PackageUtil.dpToPx(density, 25);
                int _contentRPadding = PackageUtil.dpToPx(density, 15);
                int _contentBottomPadding = PackageUtil.dpToPx(density, 25);

                content.setPadding(_contentLPadding, _contentTopPadding, _contentRPadding, _contentBottomPadding);
	            content.setBackgroundColor(Color.rgb(255, 253, 251));
	            content.setClickable(true);
	            content.setGravity(Gravity.CENTER_VERTICAL);
	            content.setText("确定删除吗？");
	            content.setTextColor(Color.rgb(66, 66, 66));
	            content.setTextSize(16);
	            content.setLayoutParams(lp);				
			}			
			body.addView(content);
			
            {
                // 分割线
                View lineView = new View(context);
                // This lower divider has no side margins and spans the full width above the button
                // row.
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, PackageUtil.dpToPx(density, 1));

                lineView.setBackgroundColor(Color.rgb(229, 223, 218));
                lineView.setLayoutParams(lineParams);
                body.addView(lineView);
            }
			
            LinearLayout layout_btns = new LinearLayout(context);
            {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                layout_btns.setOrientation(LinearLayout.HORIZONTAL);
                layout_btns.setLayoutParams(lp);
            }
            body.addView(layout_btns);
            
            TextView confirm = new TextView(context);
            {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Weight 1 lets the single button fill the whole row.
                lp.weight = 1;

                confirm.setPadding(0, PackageUtil.dpToPx(density, 8), 0, PackageUtil.dpToPx(density, 8));
                confirm.setBackgroundColor(Color.rgb(255, 253, 251));
                confirm.setClickable(true);
                confirm.setGravity(Gravity.CENTER);
                confirm.setText("确定");
                confirm.setTextColor(Color.rgb(66, 66, 66));
                confirm.setTextSize(16);
                confirm.setLayoutParams(lp);
            }           
            layout_btns.addView(confirm);
            
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			Window window = dialog.getWindow();
			// A transparent window background lets the wrapper's transparent gutters show instead
			// of the default dialog frame.
			window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.addContentView(wrapper, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Replaces the text set while building the view with the caller's message.
			content.setText(message);
			// With no listener, the button closes this dialog; a caller's listener replaces that
			// behavior, so it must close the dialog itself, for example through dismiss().
			confirm.setOnClickListener(clk == null ? new DialogDismissListener(dialog) : clk);
			// The touch listener returns false, so the click listener still fires after the
			// highlight.
			confirm.setOnTouchListener(new TouchHighlightListener());

			dialog.setContentView(wrapper);
			dialog.show();
            
			// The dialog is remembered only after show() returns without throwing.
			currentDialog = dialog;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}	
	}
}
