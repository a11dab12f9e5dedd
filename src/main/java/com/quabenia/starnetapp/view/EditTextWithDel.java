/*
 * Text field that shows a clear icon at its right end only while it has focus and holds text. Text
 * changes and focus changes both refresh the icon, and a touch released over the icon empties the
 * field.
 */
package com.quabenia.starnetapp.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.quabenia.starnetapp.R;

/**
 * 带删除按钮的输入框：有焦点且有内容时右侧显示删除图标，点它清空内容。
 */
public class EditTextWithDel extends EditText {

	/**
	 * Its bounds are set once in the constructor because setCompoundDrawables draws it at those
	 * bounds, not at its intrinsic size.
	 */
	private Drawable imgDel;

	public EditTextWithDel(Context context, AttributeSet attrs) {
		super(context, attrs);
		imgDel = getResources().getDrawable(R.drawable.ic_delete);
		// 20 dp in pixels, e.g. 60 px at density 3.
		int size = (int) (20 * getResources().getDisplayMetrics().density);
		imgDel.setBounds(0, 0, size, size);
		setDrawable();
	}

	private void setDrawable() {
		Drawable[] drawables = getCompoundDrawables();
		boolean show = isFocused() && length() > 0;
		// Only the right slot changes; the left, top and bottom drawables are kept as they were.
		setCompoundDrawables(drawables[0], drawables[1], show ? imgDel : null, drawables[3]);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// 父类构造时imgDel还未创建
		if (imgDel != null) {
			setDrawable();
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setDrawable();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Hit test: on a density-3 screen 600 px wide with 20 px right padding, a release past x =
		// 520 clears the text. The identity check skips this while the icon is hidden.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == imgDel
				&& event.getX() > getWidth() - getPaddingRight() - imgDel.getBounds().width()) {
			setText("");
		}
		// Always passed on, so focus, cursor and selection handling still run.
		return super.onTouchEvent(event);
	}
}
