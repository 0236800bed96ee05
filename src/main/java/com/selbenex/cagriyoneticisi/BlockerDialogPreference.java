/*
 * Dialog preference that adds no behaviour of its own: both constructors hand the context, XML
 * attributes and, where given, default style straight to the superclass.
 */
package com.selbenex.cagriyoneticisi;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

public class BlockerDialogPreference extends DialogPreference {

	public BlockerDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public BlockerDialogPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
