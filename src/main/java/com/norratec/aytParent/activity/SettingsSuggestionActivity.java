/*
 * Shows a suggestion box with a 140-unit limit. Common ASCII characters cost half a unit each and
 * all other characters cost one. A TextWatcher cuts any text over the limit back from the cursor
 * and updates the remaining-count label. The submit button checks only for blank input before it
 * shows a result toast.
 */
package com.norratec.aytParent.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.utils.StringUtils;

/**
 * 提交建议
 * 
 */
public class SettingsSuggestionActivity extends BaseActivity {
	
	private TextView titleText;
	private EditText settings_suggestion_edit;
	private Button backButton;
	private TextView listener_number;
	private Button settings_suggestion_submit;
	/**
	 * Measured in calculateLength units, so the limit fits 280 ASCII or 140 Chinese characters.
	 */
	private final static int MAX_COUNT = 140;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_suggestion);
		initView();
		setListener();
	}
	private void initView() {
		titleText = (TextView) findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);
		settings_suggestion_edit = (EditText) findViewById(R.id.settings_suggestion_edit);
		settings_suggestion_edit.addTextChangedListener(watcher);
		settings_suggestion_edit.setSelection(settings_suggestion_edit.length());
		listener_number = (TextView) findViewById(R.id.listener_number);
		settings_suggestion_submit = (Button) findViewById(R.id.settings_suggestion_submit);
		titleText.setText("提交建议");
		backButton.setVisibility(View.VISIBLE);
		setLeftCount();
	}
	
	private void setListener() {
		SettingsSuggestionListener listener = new SettingsSuggestionListener();
		settings_suggestion_submit.setOnClickListener(listener);
		backButton.setOnClickListener(listener);
	}
	
	class SettingsSuggestionListener implements View.OnClickListener {

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			switch (v.getId()) {
			case R.id.backButton:
				finishActivity();
				break;
			case R.id.settings_suggestion_submit:
				String suggestion = settings_suggestion_edit.getText().toString();
				if (StringUtils.isBlank(suggestion)) {
					showToast(SettingsSuggestionActivity.this, "意见内容为空！");
					return;
				}
				
				showToast(SettingsSuggestionActivity.this, "提交成功！");
				break;
			}
		}
		
	}
	
	private TextWatcher watcher = new TextWatcher() {

		private int editStart;
		private int editEnd;
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = settings_suggestion_edit.getSelectionStart();
			editEnd = settings_suggestion_edit.getSelectionEnd();

			// The watcher is removed while setText runs, so its own change does not call
			// afterTextChanged again.
			settings_suggestion_edit.removeTextChangedListener(watcher);

			// Deletes the character before the cursor until the text fits. For example, a paste
			// that ends at the cursor loses its last characters first.
			while (calculateLength(s.toString()) > MAX_COUNT) {

				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
			}
			settings_suggestion_edit.setText(s);
			settings_suggestion_edit.setSelection(editStart);
			settings_suggestion_edit.addTextChangedListener(watcher);
			setLeftCount();

		}
	};
	
	/**
	 * Codes 1 to 126 count 0.5 and everything else counts 1, and the total is rounded half up. For
	 * example, "ab中" gives 0.5 + 0.5 + 1 = 2, and "abc" gives 1.5, which rounds to 2.
	 */
	private long calculateLength(CharSequence c) {

		double len = 0;
		for (int i = 0; i < c.length(); i++) {

			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127) {

				len += 0.5;
			} else {

				len++;
			}
		}

		return Math.round(len);
	}
	
	private void setLeftCount() {

		// Shows the units still left. Before any input this reads 140.
		listener_number.setText(String.valueOf((MAX_COUNT - getInputCount())));
	}
	
	private long getInputCount() {
		return calculateLength(settings_suggestion_edit.getText().toString());
	}
}
