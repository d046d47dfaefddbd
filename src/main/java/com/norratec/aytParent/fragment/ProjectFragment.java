/*
 * Shows one contest's banner, title, registration period and list of entry items, and lets the
 * user tick items whose details are saved to the "userInfo" preferences. On view creation the
 * fragment reads the contest id and user id, then posts a request whose callback parses the
 * contest and its items into shared fields. The callback hands off to a Handler, which fills the
 * header, stores it in preferences, resets every tick to false and binds the list adapter. Item
 * clicks then flip ticks in pointMap and rewrite the saved selection, and the adapter draws each
 * row's tick from the same map.
 */
package com.norratec.aytParent.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.squareup.picasso.Picasso;
import com.norratec.aytParent.R;
import com.norratec.aytParent.entity.ContestInfo;
import com.norratec.aytParent.entity.CtItemInfo;
import com.norratec.aytParent.utils.DateUtil;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.widget.RoundImageView;
import com.norratec.aytParent.utils.SharedPrefsUtil;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.utils.YzConstant;
import com.norratec.aytParent.widget.MyListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

@Instrumented
public class ProjectFragment extends Fragment{
	private FragmentActivity activity;
	private NetAsynTask asynTask;
	private ProgressDialog dialog;
	private GroupAdapter groupAdapter;
	private int contestId;
	private TextView tv_Title;
	private TextView tv_Time;
	private ContestInfo contestInfo = new ContestInfo();
	private List<CtItemInfo> ctItemList = new ArrayList<CtItemInfo>();
	private MyListView lv_GameGroup;
	private SharedPreferences sp;
	private String userUuid;
	private RoundImageView rv_Game;
	/**
	 * Posts through a Handler so the view updates run on the looper of the thread that built the
	 * fragment; handleMessage ignores msg.what.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(contestInfo != null) {
				String bannerURL = contestInfo.getBannerURL();
				if(!StringUtils.isBlank(bannerURL)) {
					Picasso.with(activity).load(bannerURL).placeholder(R.drawable.pic_failed_1).error(R.drawable.pic_failed_1).into(rv_Game);
				}
				tv_Title.setText(contestInfo.getTitle());
				// The same label string is built again for the preference below, so the saved time
				// text always matches the one shown.
				tv_Time.setText(getResources().getString(R.string.registration_time)+"："+DateUtil.formatDateLong(DateUtil.df6, contestInfo.getStartTime())+"-"+DateUtil.formatDateLong(DateUtil.df6, contestInfo.getEndTime()));
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("contestBannerURL", bannerURL);
				edit.putString("contestTitle", contestInfo.getTitle());
				edit.putString("contestTime", getResources().getString(R.string.registration_time)+"："+DateUtil.formatDateLong(DateUtil.df6, contestInfo.getStartTime())+"-"+DateUtil.formatDateLong(DateUtil.df6, contestInfo.getEndTime()));
				edit.commit();
			}
			// Rebuilds a false entry for every position before the adapter exists, because getView
			// and the click listener unbox pointMap.get(position) and need an entry for each row.
			for(int i=0;i<ctItemList.size();i++) {
				pointMap.put(i, false);
			}
			if(ctItemList.size() == 0) {
				Toast toast = Toast.makeText(activity, getResources().getString(R.string.events_notRegist), Toast.LENGTH_SHORT);
				VdsAgent.showToast(toast);
			}else {
				groupAdapter = new GroupAdapter();
				lv_GameGroup.setAdapter(groupAdapter);
			}
		};
	};
	/**
	 * Maps list position to ticked state. The TreeMap keeps keys in position order, and keys stay
	 * valid only while ctItemList keeps its size.
	 */
	private Map<Integer, Boolean> pointMap = new TreeMap<Integer, Boolean>();
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		activity =  getActivity();
		View view = inflater.inflate(R.layout.fragment_project, null);
		initView(view);
		// Order matters: initView creates the views the handler and listener touch, and initData
		// sets userUuid and contestId before initEvent sends them in the request.
		initData();
		initEvent();
		return view;
	}
	
	 private void initView(View view) {
		dialog = new ProgressDialog(activity);
		dialog.setMessage(getResources().getString(R.string.please_wait));
		
		rv_Game = (RoundImageView) view.findViewById(R.id.rv_Game);
		rv_Game.setType(1);
		
		tv_Title = (TextView) view.findViewById(R.id.tv_Title);
		tv_Time = (TextView) view.findViewById(R.id.tv_Time);
		lv_GameGroup = (MyListView) view.findViewById(R.id.lv_GameGroup);
		
	}
	
	private void initEvent() {
		getNetData();
		lv_GameGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Instrumented
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				
				// toggle the selection state of the clicked item
				pointMap.put(position, !pointMap.get(position));
				// Several items can be ticked at once, but the prefs hold only one ticked item.
				// Unticking an item falls back to another ticked item, and writes
				// selectItem = -1 only when none stays ticked.
				int selected = position;
				if(!pointMap.get(position)) {
					selected = -1;
					// The loop keeps the last ticked index it meets, so the fallback is the
					// highest ticked position. For example, with rows 0, 1 and 2 ticked, unticking
					// 0 saves 2.
					for(int i=0;i<ctItemList.size();i++) {
						if(pointMap.get(i)) {
							selected = i;
						}
					}
				}
				if(selected != -1) {
					CtItemInfo ctItemInfo = ctItemList.get(selected);
					SharedPreferences.Editor edit = sp.edit();
					edit.putString("project",ctItemInfo.getItemName()+"  "+ctItemInfo.getSubItemName());
					edit.putInt("subItemFee",ctItemInfo.getSubItemFee());
					edit.putInt("selectItem",selected);
					edit.putInt(YzConstant.CONTESTID, contestId);
					
					edit.putInt("subItemId",ctItemInfo.getSubItemId());
					// subItemId is also written through SharedPrefsUtil, the same helper the
					// response callback uses for the title and item names.
					SharedPrefsUtil.putValue(getActivity(), "subItemId",ctItemInfo.getSubItemId());
					edit.commit();
				}else {
					SharedPreferences.Editor edit = sp.edit();
					edit.putInt("selectItem",-1);
					edit.commit();
				}
				// Redraws the rows so each tick image follows the updated pointMap.
				groupAdapter.notifyDataSetChanged();
			}
		});
	}
	
	private void initData() {
		sp = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userUuid = sp.getString("userUuid", "");
		Intent intent = activity.getIntent();
		Bundle bundle = intent.getExtras();
		// getInt returns 0 when the extra is absent, and that 0 is then sent as the contest id.
		contestId = bundle.getInt(YzConstant.CONTESTID);
		SharedPreferences.Editor edit = sp.edit();
		// Clears any selection saved earlier, so a selection from a previous visit does not carry
		// over before the user ticks anything.
		edit.putInt("selectItem",-1);
		edit.commit();
	}
	
	private void getNetData() {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("userUuid", userUuid);
        param.put("clientType", "1");
        param.put(YzConstant.CONTESTID, contestId);
        
        initTask();
        // A new task is built by initTask on each call and run with the parameter map.
        asynTask.execute(param);
	}
	
	/**
	 * The fee arrives as an integer; the item list is cleared and refilled on each response. The tag
	 * string and URL identify the request to NetAsynTask.
	 */
	private void initTask() {
		asynTask = new NetAsynTask("find_getcontest_ident","https://app.example:8902/AppSvr/GetContest/", new NetAsynTask.NetTaskCallback() {
			
			@Override
			public void beforeTask() {
				// The progress dialog is shown before the request; every branch of afterTask
				// dismisses it.
				if(dialog != null)
					VdsAgent.showDialog(dialog);
			}
			
			@Override
			public void afterTask(String result) {
				try {
					JSONObject json = new JSONObject(result);
					
					int code = json.getInt("code");
					// Only code 1 is handled as success. Any other code shows the error text with
					// the code appended, e.g. "(3)".
					if(code == 1) {
						JSONObject contest = json.getJSONObject("contest");
						int id = contest.getInt("id");
						String orgName = contest.getString("orgName");//机构
						String title = contest.getString("title");//赛事名称
						String content = contest.getString("intro");//赛事介绍
						
						String bannerURL = contest.getString("bannerURL");
						long startTime = contest.getLong("startTime");
						long endTime = contest.getLong("endTime");
						// A fresh ContestInfo replaces the old one, so the handler always reads
						// the newest response.
						contestInfo = new ContestInfo();
						contestInfo.setId(id);
						contestInfo.setOrgName(orgName);
						contestInfo.setTitle(title);
						contestInfo.setContent(content);
						contestInfo.setBannerURL(bannerURL);
						contestInfo.setStartTime(startTime);
						contestInfo.setEndTime(endTime);
						
						SharedPrefsUtil.putValue(getActivity(),"title",title);
						
						JSONArray items = json.getJSONArray("items");
						// Clearing first keeps repeated responses from stacking items. Because of
						// this, pointMap must be rebuilt, which the handler does.
						ctItemList.clear();
						for(int i=0;i<items.length();i++) {
							JSONObject jsonObject = items.getJSONObject(i);
							int itemId = jsonObject.getInt("itemId");
							String itemName = jsonObject.getString("itemName");
							int subItemId = jsonObject.getInt("subItemId");
							String subItemName = jsonObject.getString("subItemName");
							int subItemFee = jsonObject.getInt("subItemFee");
							CtItemInfo ctItemInfo = new CtItemInfo();
							ctItemInfo.setItemId(itemId);
							ctItemInfo.setItemName(itemName);
							ctItemInfo.setSubItemId(subItemId);
							ctItemInfo.setSubItemName(subItemName);
							ctItemInfo.setSubItemFee(subItemFee);
							
							// These two keys are overwritten on each pass, so after the loop they
							// hold the last item's names.
							SharedPrefsUtil.putValue(getActivity(), "itemName",itemName);
							SharedPrefsUtil.putValue(getActivity(), "subItemName",subItemName);
							
							ctItemList.add(ctItemInfo);
						}
						SharedPrefsUtil.putValue(getActivity(),"subject",orgName);
						dialog.dismiss();
						// The view update is left to the handler. It runs after ctItemList and
						// contestInfo are fully filled.
						handler.sendEmptyMessage(0);
					}else {
						Utils.toast(getActivity(), getResources().getString(R.string.dataBack_error)+"("+code+")");
						if(dialog != null ) {
							dialog.dismiss();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(dialog != null ) {
						dialog.dismiss();
					}
					Utils.toast(getActivity(), getResources().getString(R.string.dataBack_error));
				}
			}
		});
	}	
	
	/**
	 * Reads ctItemList and pointMap straight from the fragment, so a change to either shows only
	 * after notifyDataSetChanged.
	 */
	class GroupAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ctItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return ctItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position, the same key pointMap uses.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Reuses recycled rows. The ViewHolder stored as the tag saves the findViewById
			// lookups on later binds.
			if(convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.grop_item, null);
				holder.tv_Content = (TextView) convertView.findViewById(R.id.tv_Content);
				holder.tv_Money = (TextView) convertView.findViewById(R.id.tv_Money);
				holder.iv_Select = (ImageView) convertView.findViewById(R.id.iv_Select);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}
			CtItemInfo ctItemInfo = ctItemList.get(position);
			holder.tv_Content.setText(ctItemInfo.getItemName()+"  "+ctItemInfo.getSubItemName());
			// The fee is divided by 100 exactly, so 1250 shows as "12.5元", 1200 as "12元" and
			// 0 as "0元".
			holder.tv_Money.setText(getResources().getString(R.string.paymoney)+"："+BigDecimal.valueOf(ctItemInfo.getSubItemFee()).divide(BigDecimal.valueOf(100)).toPlainString()+"元");
			// Yellow marks a ticked row and gray an unticked one. The unboxing needs the entry the
			// handler put for this position.
			if(pointMap.get(position)) {
				holder.iv_Select.setBackgroundResource(R.drawable.multi_yellow);
			}else {
				holder.iv_Select.setBackgroundResource(R.drawable.multi_gray);
			}
			return convertView;
		}
		
	}
	
	class ViewHolder{
		public ImageView iv_Select;
		public TextView tv_Content;
		public TextView tv_Money;
	}

	/**
	 * These lifecycle overrides call super first, then report the same event to VdsAgent.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		VdsAgent.onFragmentHiddenChanged(this, hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
		VdsAgent.onFragmentPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		VdsAgent.onFragmentResume(this);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
	}
}
