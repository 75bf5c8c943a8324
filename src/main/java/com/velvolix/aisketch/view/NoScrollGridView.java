/*
 * A GridView that measures its full content height, ignoring the height limit from its parent, so
 * every row shows at once.
 */
package com.velvolix.aisketch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridView extends GridView
{

	public NoScrollGridView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public NoScrollGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public NoScrollGridView(Context context)
	{
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, since its top two bits store
		// the mode; with AT_MOST the grid grows to fit all items.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
