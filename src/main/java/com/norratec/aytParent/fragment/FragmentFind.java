/*
 * Builds a tab screen with a title-bar scan button, four shortcut rows that open other activities,
 * and a list of organizations fetched for the stored user. onCreateView inflates the layout, then
 * findViews reads userUuid from the "userInfo" preferences, starts the request that initTask
 * builds, and binds FindOrgAdapter to orgList; setListener then attaches the click handlers. The
 * request callback appends parsed OrgInfo entries to the same orgList the adapter wraps and
 * notifies it, so the fetch result reaches the screen through that one shared list. The scan
 * button opens CaptureActivity for a result that onActivityResult shows as a toast.
 */
package com.norratec.aytParent.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.squareup.picasso.Picasso;
import com.norratec.aytParent.R;
import com.norratec.aytParent.activity.CaptureActivity;
import com.norratec.aytParent.activity.FindOrgDatumActivity;
import com.norratec.aytParent.activity.FindPeixunActivity;
import com.norratec.aytParent.activity.FindTeacherActivity;
import com.norratec.aytParent.activity.KeBiaoActivity;
import com.norratec.aytParent.activity.SchoolDatumActivity;
import com.norratec.aytParent.entity.OrgInfo;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.widget.MyListView;
import com.norratec.aytParent.widget.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@Instrumented
public class FragmentFind extends Fragment {
	/**
	 * Request code that the title-bar button passes to startActivityForResult and that
	 * onActivityResult matches to recognise the scanner's reply.
	 */
	public static final int SCAN_CODE = 1;
	private String userUuid = null;
	private SharedPreferences sp;
	private LinearLayout find_teacher_linear;
	private LinearLayout find_quan_linear;
	private LinearLayout find_kebiao_linear;
	private MyListView find_jq_list;
	private LinearLayout find_zhao_linear;
	/**
	 * Written by the request callback and read by the adapter and the item click handler, which
	 * both index it by list position.
	 */
	private List<OrgInfo> orgList;
	private View layout;

	private TextView titleText;
	private NetAsynTask asynTask;
	private FindOrgAdapter adapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// With no container no view is built, so findViews and setListener never run and the view
		// fields stay null.
		if (container == null) {
			return null;
		}
		LayoutInflater inject = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		layout = inject.inflate(R.layout.fragment_find,container, false);
		findViews();
		setListener();
		return layout;
	}
	
	@Override
	public void onResume() {
		VdsAgent.onFragmentResume(this);
		super.onResume();
	}
	
	@Override
	public void onPause() {
		VdsAgent.onFragmentPause(this);
		super.onPause();
	}

	private void findViews() {
		orgList = new ArrayList<OrgInfo>();
		
		titleText = (TextView)layout.findViewById(R.id.titleText);
		titleText.setText("发现");
		
		find_teacher_linear = (LinearLayout)layout.findViewById(R.id.find_teacher_linear);
		find_kebiao_linear = (LinearLayout)layout.findViewById(R.id.find_kebiao_linear);
		find_zhao_linear = (LinearLayout)layout.findViewById(R.id.find_zhao_linear);
		find_quan_linear = (LinearLayout)layout.findViewById(R.id.find_quan_linear);
		find_jq_list = (MyListView)layout.findViewById(R.id.find_jq_list);
		
		// If no userUuid was saved, the empty-string default is still sent as the request's
		// userUuid.
		sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userUuid = sp.getString("userUuid", "");
		
		Map<String,Object> jqMap = new HashMap<String, Object>();
		jqMap.put("clientType", "1");
		jqMap.put("userUuid", userUuid);
		// initTask must run first, since it assigns the asynTask field that the next line
		// executes.
		initTask();
		
		asynTask.execute(new Map[]{jqMap});
		adapter = new FindOrgAdapter(orgList); 
		find_jq_list.setAdapter(adapter);
		
	}

	private void setListener() {
		FindClickListener listener = new FindClickListener();
		find_teacher_linear.setOnClickListener(listener);
		find_kebiao_linear.setOnClickListener(new KeBiaoClickListener());
		find_zhao_linear.setOnClickListener(listener);
		find_quan_linear.setOnClickListener(new CaiyiQuanClickListener());
		layout.findViewById(R.id.titleRightButton).setOnClickListener(new KeBiaoRightButtonListener());
		
		// Row positions match orgList indexes one to one because the adapter wraps that same list.
		find_jq_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				OrgInfo orgInfo = orgList.get(position);
				Intent intent = new Intent(getActivity(),FindOrgDatumActivity.class);
				Bundle bundle = new Bundle();
				// FindOrgDatumActivity must read the organization back under the "orgInfo" key;
				// OrgInfo travels as a Serializable extra.
				bundle.putSerializable("orgInfo",orgInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
	}
	private void initTask(){
		asynTask = new NetAsynTask("find_myteacher", "https://api.example:8902/AppSvr/MyOrganizations/", new NetAsynTask.NetTaskCallback() {
			@Override
			public void beforeTask() {
				
			}

			@Override
			public void afterTask(String result) {
				// A blank response adds nothing and leaves the list empty; a code other than 1
				// also adds nothing and skips the adapter notification.
				if (!StringUtils.isBlank(result)) {
					try {
						JSONObject dataJson = new JSONObject(result);
						int code = dataJson.getInt("code");
						if(code == 1){
							JSONArray array = dataJson.getJSONArray("organizations");
							if(array.length()>0 || array !=null){
								// Entries are appended without clearing orgList, so a second
								// successful response would add to the existing rows rather than
								// replace them.
								for(int i=0;i<array.length();i++){
									JSONObject org = array.getJSONObject(i);
									// Every key read here is required. One missing or mistyped
									// field throws and stops the loop. Entries added before it
									// stay in orgList, and the catch below notifies the adapter.
									int id = org.getInt("id");
									String name = org.getString("name");
									String photoURL = org.getString("photoURL");
									String address = org.getString("address");
									double longitude = org.getDouble("longitude");
									double latitude = org.getDouble("latitude");
									String telephone = org.getString("telephone");
									String contacts = org.getString("contacts");
									String phone = org.getString("phone");
									String introduce = org.getString("introduce");
									
									OrgInfo orgInfo = new OrgInfo();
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
								// Needed so the list view re-reads getCount and redraws with the
								// new entries.
								adapter.notifyDataSetChanged();
							}
							
						}
					} catch (Exception e) {
						// Catches JSON parse errors and missing keys alike; the notify still runs
						// so rows added before the failure are shown.
						e.printStackTrace();
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the scanner's request code is handled; any other request code is ignored.
		switch (requestCode) {
		case SCAN_CODE:
			if(resultCode == Activity.RESULT_OK){
				// A successful scan shows the text from the "scan_result" extra. Result codes
				// other than OK and CANCELED show nothing.
				String result = data.getStringExtra("scan_result");
				Utils.toast(this.getActivity(), result);
			}else if(resultCode == Activity.RESULT_CANCELED){
				Utils.toast(this.getActivity(), "没有扫描出结果");
			}
			break;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		VdsAgent.onFragmentHiddenChanged(this, hidden);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
	}
	
	/**
	 * Opens KeBiaoActivity from the find_kebiao_linear row.
	 */
	class KeBiaoClickListener implements View.OnClickListener{
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			Intent intent = new Intent(getActivity(),KeBiaoActivity.class);
			startActivity(intent);
		}
		
	}
	
	/**
	 * Opens SchoolDatumActivity from the find_quan_linear row.
	 */
	class CaiyiQuanClickListener implements View.OnClickListener{
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			Intent intent = new Intent(getActivity(),SchoolDatumActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Title-bar button handler; it starts the scanner with SCAN_CODE so the reply comes back to
	 * onActivityResult.
	 */
	class KeBiaoRightButtonListener implements View.OnClickListener{
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			//调用摄像头
			Intent intent = new Intent(getActivity(),CaptureActivity.class);
			startActivityForResult(intent, SCAN_CODE);
		}
	}
	
	/**
	 * One instance serves two rows and picks the target activity by the clicked view's id; any
	 * other id does nothing.
	 */
	class FindClickListener implements View.OnClickListener{
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.find_teacher_linear://名师风采
				intent.setClass(getActivity(), FindTeacherActivity.class);
				startActivity(intent);
				break;
			case R.id.find_zhao_linear:
				intent.setClass(getActivity(), FindPeixunActivity.class);
				startActivity(intent);
				break;
			}
		}
	}
	
	/**
	 * Keeps a reference to the list passed in, not a copy, so additions made to orgList by the
	 * callback show here after notifyDataSetChanged.
	 */
	class FindOrgAdapter extends BaseAdapter{
		
		private List<OrgInfo> orglist;
		
		public FindOrgAdapter(List<OrgInfo> orglist){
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
			// The position doubles as the row id, since the entries carry no separate stable id
			// here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows carry their ViewHolder in the view tag, so the child views are looked
			// up only when a row is first inflated.
			ViewHolder holder = null;
			if(convertView==null){
				holder = new ViewHolder();
				convertView =((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.my_item, parent, false);
				holder.find_org_img = (RoundImageView)convertView.findViewById(R.id.my_baby_img);
				holder.find_org_name = (TextView)convertView.findViewById(R.id.my_baby_name);
				
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			OrgInfo info = orglist.get(position);
			String photoUrl = info.getPhotoURL();
			// Both branches set the image, so a recycled row never keeps the previous
			// organization's picture. With a URL, Picasso loads the thumbnail URL, crops it to 120
			// by 120 pixels, and shows head_failed while loading or on error.
			if(StringUtils.isNotBlank(photoUrl)){
				Picasso
					.with(getActivity())
					.load(StringUtils.thumbUrl(photoUrl))
					.resize(120, 120)
					.centerCrop()
					.placeholder(R.drawable.head_failed)
					.error(R.drawable.head_failed)
					.into(holder.find_org_img);
			}else {
				holder.find_org_img.setImageDrawable(getResources().getDrawable(R.drawable.head_failed));
			}
			
			// Concatenating with "" turns a null name into the text "null" instead of throwing.
			holder.find_org_name.setText(""+info.getName());
			
			return convertView;
		}
		/**
		 * Holds the image and name views of one row so getView can refill them without searching
		 * the row again.
		 */
		class ViewHolder{
			RoundImageView find_org_img;
			TextView find_org_name;
		}
		
	}
	

}
