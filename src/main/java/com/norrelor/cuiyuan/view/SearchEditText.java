/*
 * An EditText that its constructor forces to single-line input.
 */
package com.norrelor.cuiyuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 搜索输入框，单行
 */
public class SearchEditText extends EditText {

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
	}
}
