/*
 * Wraps any content view in a shared frame that has a title bar. commonOperate inflates the frame,
 * sets a default title and finds the inner container. setContentView installs the frame as the
 * window content and appends the caller's view to that container. The title setters can also hide
 * the title bar.
 */
package com.velvolix.aisketch.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvolix.aisketch.R;
import com.velvolix.aisketch.util.UiUtil;

public class CommonDialog extends Dialog {
	private static  final String TAG="CommonDialog";
	private TextView title;
	protected LinearLayout contentLayout;
	protected View contentView;
	private Context mContext;
	private LayoutInflater inflater;
	public CommonDialog(Context context) {
		super(context, R.style.theme_dialog_alert);
		commonOperate(context);
	}
	public CommonDialog(Context context, int theme) {
		super(context, theme);
		commonOperate(context);
	}

	protected CommonDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	/**
	 * Called from both public constructors; setTitle, setTitleSize, setHeaderViewBackGround and
	 * setContentView all use the fields filled here.
	 */
	private void commonOperate(Context context){
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		contentView = inflater.inflate(R.layout.common_dialog, null);
		title = (TextView)contentView.findViewById(R.id.common_title);
		title.setText(R.string.toast_str);
		contentLayout = (LinearLayout)contentView.findViewById(R.id.common_content);
	}

	private void setBackground(){
		contentLayout.setBackgroundResource(
				R.drawable.white_corner);
	}
	public void setHeaderViewBackGround(int colorId){
		title.setBackgroundColor(colorId);
	}
	/**
	 * 0 hides the title, -1 keeps the current text.
	 */
	@Override
	public void setTitle(int strId){
		// A hidden title stays hidden, because no setter here sets it back to VISIBLE.
		if(strId==0){
			title.setVisibility(View.GONE);
			return;
		}
		if(strId==-1){
			return;
		}
		title.setText(strId);
	}
	public void setTitleSize(int size){
		title.setTextSize(size);
	}
	public void setTitle(String str){
		// A null or empty string hides the title bar instead of showing blank text.
		if(UiUtil.isStringNull(str)){
			title.setVisibility(View.GONE);
			return;
		}
		title.setText(str);
	}
	@Override
	public void setContentView(View view) {
		// The window gets the frame, not the given view, and each call adds one more child to the
		// content container.
		super.setContentView(contentView);
		contentLayout.addView(view);
	}
	
}
