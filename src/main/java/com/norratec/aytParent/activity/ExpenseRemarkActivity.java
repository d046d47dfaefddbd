/*
 * Shows one course purchase record and its remark, both taken from the intent sent by the expense
 * list screen. onCreate reads the extras first, then initView fills the title bar, the back button
 * and the remark text, and initMessage fills the record's detail fields.
 */
package com.norratec.aytParent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.PurchRecordBean;
import com.norratec.aytParent.utils.DateUtil;

/**
 * 消费备注显示Activity
 */
public class ExpenseRemarkActivity extends BaseActivity {

	/**
	 * Read from the "purchRecord" extra in onCreate; initMessage expects it to be there.
	 */
	private PurchRecordBean purchRecordBean;
	private String remark;
	private ImageButton mIbBack;
	private TextView mTvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expense_remark);
		Intent intent = getIntent();
		// The extras are read before initView and initMessage run, because both use remark and
		// purchRecordBean.
		purchRecordBean = (PurchRecordBean) intent.getExtras().getSerializable(
				"purchRecord");
		remark = intent.getStringExtra("remark");
		initView();
		initMessage();
	}

	private void initMessage() {

		expense_tv_class = (TextView) findViewById(R.id.expense_tv_class);
		expense_tv_time = (TextView) findViewById(R.id.expense_tv_time);
		expense_tv_school = (TextView) findViewById(R.id.expense_tv_school);
		expense_tv_amount = (TextView) findViewById(R.id.expense_tv_amount);
		expense_tv_price = (TextView) findViewById(R.id.expense_tv_price);
		expense_tv_amount_buy = (TextView) findViewById(R.id.expense_tv_amount_buy);
		expense_tv_amount_check = (TextView) findViewById(R.id.expense_tv_amount_check);

		expense_tv_class.setText("课        程：" + purchRecordBean.getCourse());
		// A purchase time of 0 leaves the time field with whatever text the layout gives it.
		if (purchRecordBean.getTime() != 0) {
			expense_tv_time.setText("购买时间："
					+ DateUtil.formatTimeToDateString(purchRecordBean.getTime(),
							"yyyy-MM-dd HH:mm"));
		}
		expense_tv_school.setText("所在机构：" + purchRecordBean.getOrg());
		expense_tv_amount.setText("累计购买：" + String.valueOf(purchRecordBean.getTotalHours()) + "课时");
		// With thisHours 5 the buy line reads "本次购买：5课时"; with 0 the check view is shown and gets
		// no text from this method.
		if (purchRecordBean.getThisHours() == 0) {// 本次购买为0时显示查询的课时数
			expense_tv_amount_check.setVisibility(View.VISIBLE);
			expense_tv_amount_buy.setVisibility(View.GONE);
		} else {
			expense_tv_amount_check.setVisibility(View.GONE);
			expense_tv_amount_buy.setVisibility(View.VISIBLE);
			expense_tv_amount_buy.setText("本次购买："
					+ purchRecordBean.getThisHours() + "课时");
		}
		expense_tv_price.setText("课程单价：" + String.valueOf(purchRecordBean.getCost()) + "元/课时");
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.title_bar_tv_title);
		mTvTitle.setText("购课备注");
		mIbBack = (ImageButton) findViewById(R.id.title_bar_ib_back);
		tv_expense_remark = (TextView) findViewById(R.id.tv_expense_remark);
		// Both a missing extra and an empty remark get the fixed "no remark" text instead of a
		// "备注：" line.
		if (remark == null || remark.equals("")) {
			tv_expense_remark.setText("此条记录无备注");
		} else {
			tv_expense_remark.setText("备注：" + remark);
		}
		mIbBack.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				ExpenseRemarkActivity.this.finishActivity();
			}
		});
	}

	private TextView expense_tv_class;
	private TextView expense_tv_time;
	private TextView expense_tv_school;
	private TextView expense_tv_amount;
	private TextView expense_tv_price;
	private TextView expense_tv_amount_buy;
	private TextView expense_tv_amount_check;
	private TextView tv_expense_remark;
}
