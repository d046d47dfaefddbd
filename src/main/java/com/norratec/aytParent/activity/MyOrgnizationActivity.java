/*
 * Shows the learning organizations tied to the logged-in user as a tappable list. onCreate reads
 * the user uuid from the "userInfo" preferences, builds a request map, starts the network task and
 * binds FindOrgAdapter to orgList. The task's afterTask fills that same list from the JSON reply
 * and tells the adapter to redraw. The activity, the callback and the adapter all share one list
 * instance, so a row position is also an index into orgList. Tapping a row passes that OrgInfo to
 * FindOrgDatumActivity as a serializable extra.
 */
package com.norratec.aytParent.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.squareup.picasso.Picasso;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.OrgInfo;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 机构
 */
public class MyOrgnizationActivity extends BaseActivity {
	private TextView titleText;
	private Button backButton;
	private MyListView find_jq_list;
	private FindOrgAdapter adapter;
	private NetAsynTask asynTask;
	/**
	 * Created once in onCreate and only ever appended to, never reassigned, so the adapter that
	 * holds it always sees the rows the callback adds.
	 */
	private ArrayList<OrgInfo> orgList;
	private SharedPreferences sp;
	private String userUuid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organization);
		titleText=(TextView)findViewById(R.id.titleText);
		backButton=(Button)findViewById(R.id.backButton);
		backButton.setVisibility(View.VISIBLE);
		titleText.setText(R.string.learning_org);

		orgList=new ArrayList<OrgInfo>();
		find_jq_list=(MyListView)findViewById(R.id.find_jq_list);
		sp=getSharedPreferences("userInfo", MODE_PRIVATE);
		// Falls back to an empty string when no uuid is stored, and the request is still sent with
		// that empty value.
		userUuid=sp.getString("userUuid","");
		Map<String, Object> jqMap = new HashMap<String, Object>();
		jqMap.put("clientType", "1");
		jqMap.put("userUuid",userUuid);
		// asynTask stays null until initTask assigns it, so this call must come before execute.
		// The callback dereferences adapter, which is only assigned two lines further down.
		initTask();
		asynTask.execute(jqMap);
		adapter=new FindOrgAdapter(orgList);
		find_jq_list.setAdapter(adapter);
		backButton.setOnClickListener(new View.OnClickListener() {		
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finishActivity();
			}
		});
		
		find_jq_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				// The clicked position indexes orgList directly, the same list FindOrgAdapter
				// draws rows from.
				OrgInfo orgInfo=orgList.get(position);
				Intent intent=new Intent(MyOrgnizationActivity.this,FindOrgDatumActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("orgInfo",orgInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
	}
	
	private void initTask() {
		
		String url = "https://app.example:8902/AppSvr/MyOrganizations/";
		// The map built in onCreate ("clientType" "1" plus the user uuid) is the argument handed
		// to this task through execute.
		asynTask = new NetAsynTask(
				"find_myteacher", url,
				new NetAsynTask.NetTaskCallback() {

					@Override
					public void beforeTask() {

					}

					@Override
					public void afterTask(String result) {
						// A null or blank reply does nothing, so the list stays as it was, empty
						// on first load.
						if (!StringUtils.isBlank(result)) {
							try {
								JSONObject dataJson = new JSONObject(result);
								int code = dataJson.getInt("code");
								// Only code 1 is treated as success. Any other code, or an empty
								// "organizations" array, leaves orgList untouched and skips the
								// redraw.
								if (1==code) {
									JSONArray jsonArray=dataJson.getJSONArray("organizations");
									if (jsonArray!=null && jsonArray.length()>0) {
										for (int i = 0; i < jsonArray.length(); i++) {
											// Each key read below is required: getInt, getString
											// and getDouble throw JSONException when a key is
											// missing. The exception lands in the catch below, so
											// rows already added stay in the list and the catch
											// refreshes the adapter to show them.
											JSONObject jsonObject=jsonArray.getJSONObject(i);
											int id=jsonObject.getInt("id");
											String name=jsonObject.getString("name");
											String photoURL=jsonObject.getString("photoURL");
											String address=jsonObject.getString("address");
											double longitude=jsonObject.getDouble("longitude");
											double latitude=jsonObject.getDouble("latitude");
											String telephone=jsonObject.getString("telephone");
											String contacts=jsonObject.getString("contacts");
											String phone=jsonObject.getString("phone");
											String introduce=jsonObject.getString("introduce");
											
											OrgInfo orgInfo=new OrgInfo();
											orgInfo.setId(id);
											orgInfo.setName(name);
											orgInfo.setPhotoURL(photoURL);
											orgInfo.setAddress(address);
											orgInfo.setLongitude(longitude);
											orgInfo.setLatitude(latitude);
											orgInfo.setTelephone(telephone);
											orgInfo.setContacts(contacts);
											orgInfo.setPhone(phone);
											orgInfo.setIntroduce(introduce);
											
											orgList.add(orgInfo);
										}
										// Redraws once after every row has been appended, rather
										// than once per row.
										adapter.notifyDataSetChanged();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								adapter.notifyDataSetChanged();
							}
						}
					}

				});
	}

	/**
	 * Keeps the caller's list reference instead of a copy. getCount reads its live size, so rows
	 * appended by the network callback appear after notifyDataSetChanged.
	 */
	class FindOrgAdapter extends BaseAdapter{
		private List<OrgInfo> orglist;

		public FindOrgAdapter(List<OrgInfo> orglist) {
			this.orglist = orglist;
		}

		@Override
		public int getCount() {
			return orglist.size();
		}

		@Override
		public Object getItem(int position) {
			return orglist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is simply the position, because OrgInfo ids are not used here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row layout is inflated only when no recycled view is offered. Its five child views
			// are cached in a ViewHolder stored as the view's tag, so reused rows skip
			// findViewById.
			if (convertView==null) {
				holder=new ViewHolder();
				convertView=((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_organization_item, parent, false);
				holder.orgnizition_img=(ImageView) convertView.findViewById(R.id.orgnizition_img);
				holder.orgnization_name=(TextView) convertView.findViewById(R.id.orgnization_name);
				holder.orgnization_introduce=(TextView) convertView.findViewById(R.id.orgnization_introduce);
				holder.orgnization_phone=(TextView) convertView.findViewById(R.id.orgnization_phone);
				holder.orgnization_address=(TextView) convertView.findViewById(R.id.orgnization_address);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			OrgInfo orgInfo=orglist.get(position);
			String photoUrl=orgInfo.getPhotoURL();
			// A non-blank URL is loaded through Picasso with the same drawable as placeholder and
			// error image. A blank URL sets that drawable directly without a request.
			if (StringUtils.isNotBlank(photoUrl)) {
				Picasso.with(MyOrgnizationActivity.this).load(StringUtils.thumbUrl_400(photoUrl)).placeholder(R.drawable.pic_jg_failed).error(R.drawable.pic_jg_failed).into(holder.orgnizition_img);
			}else {
				holder.orgnizition_img.setImageDrawable(getResources().getDrawable(R.drawable.pic_jg_failed));
			}

			holder.orgnization_name.setText(""+orgInfo.getName());
			String introduce=orgInfo.getIntroduce();
			// A blank introduction falls back to the org_introduction string resource.
			if (StringUtils.isNotBlank(introduce)) {
				holder.orgnization_introduce.setText(introduce);
			}else {
				holder.orgnization_introduce.setText(R.string.org_introduction);
			}
			
			// The telephone field wins when present. For example, telephone "" with phone
			// "5551234" displays "5551234".
			String telephone=orgInfo.getTelephone();
			if (StringUtils.isNotBlank(telephone)) {
				holder.orgnization_phone.setText(""+telephone);
			}else {
				holder.orgnization_phone.setText(""+orgInfo.getPhone());
			}
			
			String address=orgInfo.getAddress();
			// A blank address falls back to the org_address string resource.
			if (StringUtils.isNotBlank(address)) {
				holder.orgnization_address.setText(""+address);
			}else {
				holder.orgnization_address.setText(R.string.org_address);
			}
			return convertView;
		}

		/**
		 * Caches the image and four text views of one row layout.
		 */
		class ViewHolder {
			ImageView orgnizition_img;
			TextView orgnization_name;
			TextView orgnization_introduce;
			TextView orgnization_phone;
			TextView orgnization_address;
		}
	}
}
