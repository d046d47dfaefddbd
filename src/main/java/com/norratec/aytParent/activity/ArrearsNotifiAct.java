/*
 * Shows a list of owed course fees passed in by the caller. onCreate inflates the layout, then
 * findViews reads the serialized list from the intent extra "oweList", sets the title and back
 * button and attaches an ArrearsNotifiListAdapter. That adapter reads the same list field for its
 * count and its rows. Each row shows the organisation picture, names, bought and attended class
 * hours, and the unpaid hours with their cost, the last two computed in getView. The back button
 * is the only click handled, and it closes the screen.
 */
package com.norratec.aytParent.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.squareup.picasso.Picasso;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.PrOweInfo;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.widget.RoundImageView;

import java.util.List;

public class ArrearsNotifiAct extends BaseActivity implements View.OnClickListener {

	private TextView titleText;
	private Button backButton;
	private ListView arrears_notifi_list;
	private List<PrOweInfo> oweList;

	private ArrearsNotifiListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arrears_notification);
		findViews();
		setListener();
	}

	private void findViews() {
		// Read before the adapter is created, since getCount and getView use this field as soon as
		// the list view lays out.
		oweList = (List<PrOweInfo>) getIntent().getSerializableExtra("oweList");
		titleText = (TextView) findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);
		arrears_notifi_list = (ListView) findViewById(R.id.arrears_notifi_list);

		titleText.setText(R.string.arrears_notice);
		backButton.setVisibility(View.VISIBLE);

		adapter = new ArrearsNotifiListAdapter(this);
		arrears_notifi_list.setAdapter(adapter);
	}

	private void setListener() {
		backButton.setOnClickListener(this);
	}

	class ArrearsNotifiListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;

		/**
		 * Keeps the context for Picasso requests and builds the inflater from it once rather than
		 * once per row.
		 */
		public ArrearsNotifiListAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return oweList.size();
		}

		@Override
		public Object getItem(int position) {
			return oweList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the position as the row id, so ids shift if the list order changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means no recycled row is available, so a new one is inflated. Its
			// child views are cached in a ViewHolder on the tag, which lets reused rows skip the
			// findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.arrears_notifiaction_item, null);
				holder.arrears_notifi_orgImg = (RoundImageView) convertView
						.findViewById(R.id.arrears_notifi_orgImg);
				holder.arrears_notifi_orgName = (TextView) convertView
						.findViewById(R.id.arrears_notifi_orgName);
				holder.arrears_notifi_courseName = (TextView) convertView
						.findViewById(R.id.arrears_notifi_courseName);
				holder.arrears_notifi_stuName = (TextView) convertView
						.findViewById(R.id.arrears_notifi_stuName);
				holder.arrears_notifi_arrearsMoney = (TextView) convertView
						.findViewById(R.id.arrears_notifi_arrearsMoney);
				holder.arrears_notifi_coursePrice = (TextView) convertView
						.findViewById(R.id.arrears_notifi_coursePrice);
				holder.arrears_notifi_classTotal = (TextView) convertView
						.findViewById(R.id.arrears_notifi_classTotal);
				holder.arrears_notifi_totalMoney = (TextView) convertView
						.findViewById(R.id.arrears_notifi_totalMoney);
				holder.arrears_notifi_alreadyClass = (TextView) convertView
						.findViewById(R.id.arrears_notifi_alreadyClass);
				holder.arrears_notifi_result = (TextView) convertView
						.findViewById(R.id.arrears_notifi_result);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PrOweInfo owe = oweList.get(position);
			String url = owe.getOrgPhotoURL();

			// A non-blank photo address loads the address returned by StringUtils.thumbUrl_145,
			// with pic_failed_1 shown while loading and on error.
			if (StringUtils.isNotBlank(url)) {
				Picasso.with(context)
						.load(StringUtils.thumbUrl_145(url))
						.placeholder(R.drawable.pic_failed_1)
						.error(R.drawable.pic_failed_1)
						.into(holder.arrears_notifi_orgImg);
			} else {
				// Cancelling first matters for recycled rows: a load still pending from the item
				// this view showed before would otherwise finish later and replace the fallback
				// image.
				Picasso.with(context).cancelRequest(holder.arrears_notifi_orgImg);
				holder.arrears_notifi_orgImg
						.setImageDrawable(getResources().getDrawable(
								R.drawable.pic_failed_1));
			}
			// Prefixing with an empty string turns the value into text, so a null name shows as
			// the word null.
			holder.arrears_notifi_orgName.setText("" + owe.getOrgName());
			holder.arrears_notifi_courseName
					.setText("" + owe.getCourseName());
			holder.arrears_notifi_stuName.setText(""
					+ owe.getStudentName());

			holder.arrears_notifi_coursePrice.setText(owe.getCost() + "元/课时");
			holder.arrears_notifi_classTotal.setText(owe.getPurchHours() + "课时");
			// Example: cost 50, 10 hours bought and a purchase price of 500 give "50元X10课时=500元".
			// The price shown is getPurchPrice and is not recomputed from the other two.
			holder.arrears_notifi_totalMoney.setText(owe.getCost() + "元X"
					+ owe.getPurchHours() + "课时=" + owe.getPurchPrice() + "元");

			// Unpaid hours are attended hours minus bought hours, priced at the per-hour cost. For
			// example, 12 attended, 10 bought and cost 50 give arr 2 and arrMoney 100. Fewer
			// attended than bought makes both values negative.
			int arr = (owe.getBeenHours() - owe.getPurchHours());
			int arrMoney = arr * owe.getCost();

			holder.arrears_notifi_arrearsMoney.setText(arr + "课时\t共"
					+ arrMoney + "元");
			holder.arrears_notifi_alreadyClass.setText(owe.getBeenHours()
					+ "课时");
			holder.arrears_notifi_result.setText("(" + owe.getPurchHours()
					+ "课时为已经缴费的课时，" + arr + "课时为未缴费课时)");
			return convertView;
		}

		class ViewHolder {
			RoundImageView arrears_notifi_orgImg;
			TextView arrears_notifi_orgName;
			TextView arrears_notifi_courseName;
			TextView arrears_notifi_stuName;
			TextView arrears_notifi_arrearsMoney;
			TextView arrears_notifi_coursePrice;
			TextView arrears_notifi_classTotal;
			TextView arrears_notifi_totalMoney;
			TextView arrears_notifi_alreadyClass;
			TextView arrears_notifi_result;
		}

	}

	@Instrumented
	@Override
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// Only backButton is wired to this listener; finishActivity comes from BaseActivity.
		switch (v.getId()) {
		case R.id.backButton:
			finishActivity();
			break;
		default:
			break;
		}
	}
}
