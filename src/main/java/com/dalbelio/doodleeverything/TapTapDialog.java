/*
 * A dialog without a title that belongs to an activity; pressing its single button finishes that
 * activity and then dismisses the dialog.
 */
package com.dalbelio.doodleeverything;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class TapTapDialog extends Dialog implements android.view.View.OnClickListener {

	public Activity activity;
	public Dialog dialog;
	public Button yes;

	public TapTapDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tap);
		yes = findViewById(R.id.btn_yes);
		yes.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		dismiss();
	}
}
