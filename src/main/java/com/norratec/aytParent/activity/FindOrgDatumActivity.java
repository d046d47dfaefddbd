/*
 * Shows one organisation's details, read from the OrgInfo passed as the serializable extra
 * "orgInfo", and links to its album and map. onCreate must read the extra before findViews, which
 * fills every view from it. Blank fields become empty text, and the photo is loaded only when a
 * URL is present, with the same drawable used as placeholder and on error.
 */
package com.norratec.aytParent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.squareup.picasso.Picasso;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.OrgInfo;
import com.norratec.aytParent.utils.StringUtils;

/**
 * 机构资料：显示 "orgInfo" 传入的机构，可进入机构相册和机构地图
 */
public class FindOrgDatumActivity extends BaseActivity implements View.OnClickListener {
	private Button backButton;
	private TextView titleText;
	private OrgInfo orgInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_find_org_datum);
		// Throws if the intent carries no extras; a missing "orgInfo" leaves orgInfo null, and
		// findViews then fails.
		orgInfo = (OrgInfo) getIntent().getExtras().getSerializable("orgInfo");
		findViews();
	}

	private void findViews() {
		backButton = (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titleText);
		ImageView org_datum_img = (ImageView) findViewById(R.id.org_datum_img);
		TextView org_datum_name = (TextView) findViewById(R.id.org_datum_name);
		TextView org_datum_address = (TextView) findViewById(R.id.org_datum_address);
		TextView org_datum_contacts = (TextView) findViewById(R.id.org_datum_contacts);
		TextView org_datum_phone = (TextView) findViewById(R.id.org_datum_phone);
		TextView org_datum_introduce = (TextView) findViewById(R.id.org_datum_introduce);

		backButton.setVisibility(View.VISIBLE);
		titleText.setText(orgInfo.getName());
		String photoUrl = orgInfo.getPhotoURL();
		// Without a photo URL the image view keeps what the layout gives it.
		if (StringUtils.isNotBlank(photoUrl)) {
			Picasso.with(this).load(StringUtils.thumbUrl_400(photoUrl)).placeholder(R.drawable.pic_jg_failed)
					.error(R.drawable.pic_jg_failed).into(org_datum_img);
		}
		org_datum_name.setText(orgInfo.getName());
		// show turns a blank field into "", so the label appears with no value instead of with
		// null.
		org_datum_address.setText(getString(R.string.org_datum_address, show(orgInfo.getAddress())));
		org_datum_contacts.setText(getString(R.string.org_datum_contacts, show(orgInfo.getContacts())));
		// 与机构列表一样：优先座机，没有时显示手机
		org_datum_phone.setText(getString(R.string.org_datum_phone,
				show(StringUtils.isNotBlank(orgInfo.getTelephone()) ? orgInfo.getTelephone() : orgInfo.getPhone())));
		// A blank introduction falls back to a fixed text.
		if (StringUtils.isNotBlank(orgInfo.getIntroduce())) {
			org_datum_introduce.setText(orgInfo.getIntroduce());
		} else {
			org_datum_introduce.setText(R.string.org_introduction);
		}

		backButton.setOnClickListener(this);
		findViewById(R.id.org_datum_album).setOnClickListener(this);
		// Tapping the address opens the map.
		org_datum_address.setOnClickListener(this);
	}

	/**
	 * Returns the text unless StringUtils finds it blank, in which case it returns "".
	 */
	private String show(String text) {
		return StringUtils.isNotBlank(text) ? text : "";
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		// Reports the click to VdsAgent before the screen acts on it.
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.backButton:
			finishActivity();
			break;
		case R.id.org_datum_album:
			// 机构相册页读取 "orgId"
			Intent intent = new Intent(this, OrgAlbumActivity.class);
			intent.putExtra("orgId", orgInfo.getId());
			startActivity(intent);
			break;
		case R.id.org_datum_address:
			// 机构地图
			startActivity(new Intent(this, FindOrgMapActivity.class));
			break;
		}
	}
}
