/*
 * Edits a name: the field is prefilled from the NAME extra and capped at 15 characters. On save it
 * is checked for at least 2 characters and returned to the caller with result code 4 under NAME.
 * The delete icon clears the field and hides itself.
 */
package com.telvovan.view.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.activity.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.layout_actvity_change_name)
public class NameInputActivity extends BaseActivity {

	public static final String NAME = "NAME";

	private String	mName;
	@ViewById(R.id.et_name)
	EditText		mEtName;

	@ViewById(R.id.img_del)
	ImageView		mDelImageView;
	@ViewById(R.id.tv_title)
	TextView		mTvTitle;

	@AfterViews
	void initView() {
		mTvTitle.setText(R.string.string_name);
		Bundle mBundle = getIntent().getExtras();
		// With no extras the field starts empty and the delete icon keeps its layout visibility;
		// only an empty NAME extra hides the icon.
		if (mBundle != null) {
			mName = mBundle.getString(NAME);
			if (!TextUtils.isEmpty(mName)) {
				mEtName.setText(mName);
				// Puts the cursor after the prefilled text.
				mEtName.setSelection(mEtName.getText().length());
			} else {
				mDelImageView.setVisibility(View.INVISIBLE);
			}
		}

		// LengthFilter truncates typed or pasted text beyond 15 characters, so a saved name is 2
		// to 15 characters.
		InputFilter[] filters = { new InputFilter.LengthFilter(15) };
		mEtName.setFilters(filters);

		mEtName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// This only shows the icon; deleting all text by typing leaves it visible, and
				// only clearInput hides it.
				if (s.length() > 0) {
					mDelImageView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * 返回
	 */
	@Click(R.id.ll_back)
	void back() {
		finish();
	}

	/**
	 * 保存
	 */
	@Click(R.id.btn_save)
	void save() {
		mName = mEtName.getText().toString();
		if (TextUtils.isEmpty(mName)) {
			Tools.Toast(getString(R.string.string_name_can_not_null));
			return;
		}

		// A single character, for example "A", is rejected here.
		if (mName.length() < 2) {
			Tools.Toast(getString(R.string.string_name_rule));
			return;
		}

		Intent mIntent = new Intent();
		mIntent.putExtra(NAME, mEtName.getText().toString());
		// Result code 4 and the NAME extra are what the calling activity receives in its result.
		NameInputActivity.this.setResult(4, mIntent);
		finish();
	}

	@Click(R.id.img_del)
	void clearInput() {
		mEtName.setText("");
		mDelImageView.setVisibility(View.INVISIBLE);
	}
}
