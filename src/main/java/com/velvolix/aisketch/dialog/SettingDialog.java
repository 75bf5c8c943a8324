/*
 * A settings dialog that edits working copies of SetInfo values (background and paint colors,
 * colorful mode, paint alpha, line margin, gauss and gpu sizes) and writes them back only on
 * confirm. The constructor calls initData before initView, because the widgets are set up from
 * those working copies. Some controls skip the working copies: the auto-record switch writes to
 * UiUtil and Myapp.mSettings at once, and the character radio buttons change
 * BitmapToAscii.baseChar at once, so cancel does not undo them. Confirm calls setData and then
 * hands haveChange to the callback. Every dismiss calls clear to release the switches' bitmaps.
 */
package com.velvolix.aisketch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velvolix.aisketch.Myapp;
import com.velvolix.aisketch.R;
import com.velvolix.aisketch.adapter.ColorAdapter;
import com.velvolix.aisketch.bean.SetInfo;
import com.velvolix.aisketch.bitmaputils.BitmapToAscii;
import com.velvolix.aisketch.myinterface.OnChangedListener;
import com.velvolix.aisketch.util.UiUtil;
import com.velvolix.aisketch.view.SlipButton;
import com.velvolix.aisketch.view.colorpick.ColorPickerDialog;

public class SettingDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener{

	
	private TextView cancel;
	private TextView confirm;
	
	public View contentView;

	/**
	 * Set only by the colorful switch and the character radio group. Color, size, alpha and margin
	 * edits leave it false, even though confirm still saves them.
	 */
	private boolean haveChange = false;
	
	private Context context;
	
	private GridView bg_gridcolor;
	private GridView paint_gridcolor;
	
	private ImageView paint_color;
	private ImageView bg_color;

	private SlipButton record_select;
	private SlipButton color_select;


	/**
	 * drawType decides which rows are hidden, whether the character group appears and the margin
	 * label. subType decides the size slider's range and how its value maps.
	 */
	private int drawType;
	private int subType;
	
	private ColorPickerDialog cpDialog;

	private SettingCallback callback;
	
	public interface SettingCallback{
		void settingConfirm(boolean haveChange);

		void setData(int drawType);
	}

	public SettingDialog(Context context, SettingCallback callback,int drawType,int subType) {
		super(context, R.style.theme_dialog_alert);
		this.context = context;
		this.callback = callback;
		this.drawType = drawType;
		this.subType = subType;
		initData();
		initView(context);
		setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
				// Runs for every dismissal path (cancel, confirm, back key or outside touch), so
				// clear must not depend on which one happened.
				clear();
				
			}
		});
	}

	private int tempBgColor = Color.WHITE;
	private int tempPaintColor = Color.BLACK;
	private boolean tempIsColorful;
	private String tempChar = BitmapToAscii.baseChar;
	private int tempPaintSize = 1;
	private int tempPaintAlpha = 255;
	private int tempLineMargin;
	private int gaussSize = 5;
	private int gpuSize = 10;
	/**
	 * Reads a fresh snapshot from SetInfo.get(). The widgets built afterwards start from these
	 * values.
	 */
	private void initData(){
		tempBgColor = SetInfo.get().getBgColor();
		tempIsColorful = SetInfo.get().isColorful();
		tempChar = BitmapToAscii.baseChar;
		tempPaintColor = SetInfo.get().getPaintColor();
		tempPaintSize = SetInfo.get().getPaintSize();
		tempPaintAlpha = SetInfo.get().getPaintAlpha();
		tempLineMargin = SetInfo.get().getLineMargin();
		gaussSize = SetInfo.get().getGaussSize();
		gpuSize = SetInfo.get().getGpuSize();
	}

	/**
	 * Writes back every working field, including ones this dialog never edits, such as
	 * tempPaintSize, which is returned as it was read.
	 */
	private void setData(){
		SetInfo.get().setBgColor(tempBgColor);
		SetInfo.get().setColorful(tempIsColorful);
		SetInfo.get().setPaintColor(tempPaintColor);
		SetInfo.get().setPaintSize(tempPaintSize);
		SetInfo.get().setPaintAlpha(tempPaintAlpha);
		SetInfo.get().setLineMargin(tempLineMargin);
		SetInfo.get().setGaussSize(gaussSize);
		SetInfo.get().setGpuSize(gpuSize);
	}
	
	private void initView(Context context){
		contentView = LayoutInflater.from(context).inflate(R.layout.setting_dialog, null);
		setView(contentView);
		showDismissView();
		setContentView(contentView);
		setCancelable(true);
	}
	
	private void showDismissView() {
		//隐藏 线条间距，和 透明度
		if(drawType == 0||drawType == 1
				||drawType == 2||drawType == 3
				||drawType == 8||drawType == 9){
			contentView.findViewById(R.id.paint_margin_layout).setVisibility(View.GONE);
			contentView.findViewById(R.id.paint_alpha_layout).setVisibility(View.GONE);
		}
		
	}

	private void setView(View view) {
		//背景色设置
		bg_color = (ImageView) view.findViewById(R.id.bg_color);
		bg_color.setColorFilter(tempBgColor);
		bg_gridcolor = (GridView) view.findViewById(R.id.bg_gridcolor);
		// Both grids use ColorAdapter with the same argument. onItemClick reads the color from the
		// item id and treats -2 as the entry that opens the custom picker.
		ColorAdapter colorAdapter = new ColorAdapter(context,0);
		bg_gridcolor.setAdapter(colorAdapter);
		bg_gridcolor.setOnItemClickListener(this);
		//画笔色设置
		paint_color = (ImageView) view.findViewById(R.id.paint_color);
		paint_color.setColorFilter(tempPaintColor);
		paint_gridcolor = (GridView) view.findViewById(R.id.paint_gridcolor);
		ColorAdapter colorAdapter1 = new ColorAdapter(context,0);
		paint_gridcolor.setAdapter(colorAdapter1);
		paint_gridcolor.setOnItemClickListener(this);


		//是否自动录制
		record_select = (SlipButton) view.findViewById(R.id.record_select);
		record_select.setChecked(UiUtil.autoRecord);
		record_select.setOnChangedListener(new OnChangedListener() {
			@Override
			public void OnChanged(View v, boolean checkState) {
				UiUtil.autoRecord = checkState;
				record_select.setChecked(checkState);
				// commit writes the preference synchronously, so the stored value matches
				// UiUtil.autoRecord before the dialog can close.
				Myapp.mSettings.edit().putBoolean("auto_record_key",checkState).commit();
				//如果是第一次开启自动录制，需要弹框告知。
				if(checkState && !Myapp.mSettings.getBoolean("have_show_auto_toast",false)){
					Myapp.mSettings.edit().putBoolean("have_show_auto_toast",true).commit();
					showARToastDialog();
				}
			}
		});
		//是否彩色选择
		color_select = (SlipButton) view.findViewById(R.id.color_select);
		color_select.setChecked(tempIsColorful);
		color_select.setOnChangedListener(new OnChangedListener() {
			
			@Override
			public void OnChanged(View v, boolean checkState) {
				tempIsColorful = checkState;
				color_select.setChecked(tempIsColorful);
				haveChange = true;
			}
		});
		
		//取消和确定
		cancel = (TextView) view.findViewById(R.id.cancel_button);
		confirm = (TextView) view.findViewById(R.id.confirm_button);
		cancel.setOnClickListener(this);
		confirm.setOnClickListener(this);

		//特殊的画笔选择
		RadioGroup char_select_group = (RadioGroup) view.findViewById(R.id.char_select_group);
		// The character choice is wired only for drawType 1. The starting button is char_btn1 when
		// baseChar is exactly "01", otherwise char_btn2.
		if(drawType == 1){
			if("01".equals(BitmapToAscii.baseChar)){
				RadioButton button = (RadioButton) view.findViewById(R.id.char_btn1);
				button.setChecked(true);
			}else{
				RadioButton button = (RadioButton) view.findViewById(R.id.char_btn2);
				button.setChecked(true);
			}
			char_select_group.setVisibility(View.VISIBLE);
			char_select_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
					Log.i("xcf","-----------checkedId:"+checkedId);
					haveChange = true;
					switch (checkedId){
						case R.id.char_btn1:
							BitmapToAscii.baseChar = "01";
							break;
						case R.id.char_btn2:
							BitmapToAscii.baseChar = "#8XOHLTI)i=+;:,.";
							break;
					}
				}
			});
		}

		//"大小","透明度","粗细选择",设置二级画笔条件
		View paint_size_layout = view.findViewById(R.id.paint_size_layout);
		initSizeSeek(paint_size_layout);
		View paint_alpha_layout = view.findViewById(R.id.paint_alpha_layout);
		initAlphaSeek(paint_alpha_layout);
		//"点间距","中心区域空格率
		View paint_margin_layout = view.findViewById(R.id.paint_margin_layout);
		initMarginSeek(paint_margin_layout);
	}

	/***
	 *   自动录制提示框
     */
	private void showARToastDialog(){
		TwoButtonDialog twoButtonDialog = new TwoButtonDialog(context);
		twoButtonDialog.commonOperate(1,R.string.ar_toast_str, 0, null, null);
		twoButtonDialog.setBtnText(R.string.iknow_str,R.string.OkButton);
		twoButtonDialog.show();
	}

    private void setSizeTitle(TextView seekbar_text){
        // subTypes 2, 3 and 5 get paint_size_str and subType 1 gets paint_simple_str. Any other
        // subType leaves the layout's default text.
        switch (subType) {
            case 2:
            case 3:
                seekbar_text.setText(R.string.paint_size_str);
                break;
            case 5:
                seekbar_text.setText(R.string.paint_size_str);
                break;
            case 1:
                seekbar_text.setText(R.string.paint_simple_str);
                break;
        }
	}
	/***
	 *   画笔大小
     */
	private void initSizeSeek(View paint_size_layout) {
        TextView seekbar_text = (TextView) paint_size_layout.findViewById(R.id.seekbar_text);
        setSizeTitle(seekbar_text);
		TextView seekbar_num = (TextView) paint_size_layout.findViewById(R.id.seekbar_num);
		SeekBar seekbar = (SeekBar) paint_size_layout.findViewById(R.id.seekbar);
        // For subType 1 the slider runs 0..10 and maps to an odd gaussSize = 2p+1, covering 1..21.
        // A stored gaussSize of 7 starts the slider at (7-1)/2 = 3.
        if(subType == 1){
            seekbar.setMax(10);
            seekbar.setProgress((gaussSize-1)/2);
			seekbar_num.setText((gaussSize-1)/2+"");
        }else if(subType == 2 || subType == 3
            || subType == 5){
			// For subTypes 2, 3 and 5 the slider maps directly to gpuSize over 0..100. Once moved,
			// 0 is stored as 1. For other subTypes the slider keeps its defaults and its moves
			// change nothing.
			seekbar.setMax(100);
			seekbar.setProgress(gpuSize);
			seekbar_num.setText(""+ gpuSize);
        }
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
				if(subType == 1){
					gaussSize = 2*progress+1;
					seekbar_num.setText(progress+"");
				}else if(subType == 2 || subType == 3
                        || subType == 5){
					if(progress == 0){
						gpuSize = 1;
					}else{
						gpuSize = progress;
					}
					seekbar_num.setText(""+ gpuSize);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	/***
	 *   画笔透度
	 */
	private void initAlphaSeek(View alpha_size_layout) {
		TextView seekbar_text = (TextView) alpha_size_layout.findViewById(R.id.seekbar_text);
		seekbar_text.setText(R.string.paint_alpha_str);
		TextView seekbar_num = (TextView) alpha_size_layout.findViewById(R.id.seekbar_num);
		seekbar_num.setText(tempPaintAlpha+"");
		SeekBar seekbar = (SeekBar) alpha_size_layout.findViewById(R.id.seekbar);
		// Alpha spans 0..255 with 0 raised to 1, so a saved alpha from this slider is at least 1.
		seekbar.setMax(255);
		seekbar.setProgress(tempPaintAlpha);
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
				if(progress > 0){
					tempPaintAlpha = progress;
				}else{
					tempPaintAlpha = 1;
				}
				seekbar_num.setText(tempPaintAlpha+"");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
	}

	/***
	 *   线条/点间距 0-100
     */
	private void initMarginSeek(View margin_size_layout) {
		TextView seekbar_text = (TextView) margin_size_layout.findViewById(R.id.seekbar_text);
		seekbar_text.setText(R.string.paint_margin_str);
		// The label defaults to paint_margin_str; drawType 7 uses the point-spacing text and
		// drawType 12 uses the circle-spacing text.
		if(drawType == 7){
            seekbar_text.setText(R.string.paint_point_margin_str);
        }else if(drawType == 12){
			seekbar_text.setText(R.string.paint_circle_margin_str);
		}
		TextView seekbar_num = (TextView) margin_size_layout.findViewById(R.id.seekbar_num);
		seekbar_num.setText(tempLineMargin+"");
		SeekBar seekbar = (SeekBar) margin_size_layout.findViewById(R.id.seekbar);
		// The margin is taken directly from the slider, so tempLineMargin stays within 0..100 once
		// the slider is moved.
		seekbar.setMax(100);
		seekbar.setProgress(tempLineMargin);
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
				if(progress >= 0){
					tempLineMargin = progress;
				}else{
					tempLineMargin = 1;
				}
				seekbar_num.setText(tempLineMargin+"");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_button:
			dismiss();
			break;
		case R.id.confirm_button:
			// setData runs before the callback, so settingConfirm sees the new values already in
			// SetInfo.
			setData();
			if (callback != null) {
				callback.settingConfirm(haveChange);
			}
			dismiss();
			break;
		default:
			break;
		}
	}


	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's item id is the color value itself. -2 opens the picker instead, in mode 2
		// for the background grid and mode 1 for the paint grid.
		int colorValue = (int) parent.getAdapter().getItemId(position);
		switch (parent.getId()) {
		case R.id.bg_gridcolor:
			if (colorValue == -2) {
				showCPDialog(null,2);
			} else {
				tempBgColor = colorValue;
				bg_color.setColorFilter(colorValue);
			}
			break;
		case R.id.paint_gridcolor:
			if (colorValue == -2) {
				showCPDialog(null,1);
			} else {
				tempPaintColor = colorValue;
				paint_color.setColorFilter(colorValue);

			}
			break;
		}
	}

	protected void showCPDialog(Bundle savedInstanceState,int mode) {
		// The picker starts from the current working color, not the value saved in SetInfo.
		int defaultValue = mode == 1?tempPaintColor:tempBgColor;
		cpDialog = new ColorPickerDialog(context,defaultValue);
		cpDialog.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {
			@Override
			public void onColorChanged(int color) {
				// Picked colors update only the working copy and its preview; nothing reaches
				// SetInfo until confirm.
				if(mode == 1){
					tempPaintColor = color;
					paint_color.setColorFilter(color);
				}else{
					tempBgColor = color;
					bg_color.setColorFilter(color);
				}
			}
		});
		cpDialog.setAlphaSliderVisible(true);
		cpDialog.setHexValueEnabled(true);
		// 恢复ColorPickerDialog的状态
		if (savedInstanceState != null) {
			cpDialog.onRestoreInstanceState(savedInstanceState);
		}
		cpDialog.show();
	}

	/**
	 * Expects initView to have run; both switches are looked up there, and it is called from the
	 * dismiss listener.
	 */
	public void clear() {
		color_select.releaseBitmap();
		record_select.releaseBitmap();
	}
	
}
