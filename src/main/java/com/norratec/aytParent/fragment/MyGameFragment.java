/*
 * Lists the contests the current user has signed up for, loaded page by page from a server and
 * shown in a pull-to-refresh list. getNetData builds a shared request map holding the user id from
 * the userInfo preferences, the client type, the start index and the page size COUNT, and every
 * request runs through a new NetAsynTask made by initTask. Its callback parses the JSON reply into
 * myContestList and then posts to handler, which refreshes the adapter and ends the refresh
 * indicator. Pulling down reloads from index 0 and replaces the list, pulling up appends the next
 * page, and tapping an item stores its details and opens SignUpActivity.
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
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;
import com.norratec.aytParent.R;
import com.norratec.aytParent.activity.SignUpActivity;
import com.norratec.aytParent.entity.MyContestInfo;
import com.norratec.aytParent.utils.DateUtil;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.widget.RoundImageView;
import com.norratec.aytParent.utils.SharedPrefsUtil;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.utils.YzConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 当前用户已报名的比赛列表
 */
@Instrumented
public class MyGameFragment extends Fragment {

	/**
	 * Backing data for MyCommentAdapter; it is filled only by afterTask and emptied on a full
	 * reload.
	 */
	private List<MyContestInfo> myContestList = new ArrayList<MyContestInfo>();
	private PullToRefreshListView pl_recentComment;
	private MyCommentAdapter myCommentAdapter;
	private FragmentActivity activity;

	/**
	 * The request parameters are created in getNetData and reused by the pull listeners, which
	 * change only index_begin, so getNetData must have run before any pull.
	 */
	private Map<String, Object> map;
	private NetAsynTask asynTask;

	/**
	 * Start index of the last page requested: it is 0 at first, then 10, 20 and so on as the user
	 * pulls up, because each page holds COUNT entries.
	 */
	private int begin = 0;
	private static final int COUNT = 10;
	/**
	 * Set by pull-down so that the next successful reply replaces the list instead of appending to
	 * it. afterTask resets it only after a reply with code 1, so after a failed reload the next
	 * successful reply still clears the list first.
	 */
	private boolean clearOnLoad = false;

	private SharedPreferences sp;
	private String userUuid;

	private TextView tv_timeSelected;
	private RelativeLayout rl_Comment;
	private ProgressDialog dialog;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		activity = getActivity();
		View view = inflater.inflate(R.layout.fragment_mygame, null);
		// Resetting the flag here means onResume reloads only when is_pay has been set to true
		// after this view was created.
		SharedPrefsUtil.putValue(getActivity(), "is_pay", false);
		initView(view);
		// initData starts the first request for page 0 before initEvent creates the adapter and
		// listeners, and the reply is applied later through handler.
		initData();
		initEvent();
		return view;
	}

	@Override
	public void onResume() {
		VdsAgent.onFragmentResume(this);
		boolean is_pay = SharedPrefsUtil.getValue(getActivity(), "is_pay", false);
		// For a reload the list is emptied and begin is reset, then initData rereads userUuid and
		// getNetData builds a fresh map starting at index 0.
		if(is_pay){
			if(myContestList.size()>0){
				myContestList.clear();
			}
			   begin = 0;
			   initData();
		}
		super.onResume();
	}
	
	private void initView(View view) {
		dialog = new ProgressDialog(activity);
		dialog.setMessage(activity.getResources().getString(R.string.please_wait));
		pl_recentComment = (PullToRefreshListView) view
				.findViewById(R.id.pl_ListView);
	}

	private void initData() {
		sp = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// If the preference is missing, the empty default is sent as the user id.
		userUuid = sp.getString("userUuid", "");

		getNetData();
	}

	private void initEvent() {
		// BOTH enables pull-down for a reload and pull-up for the next page.
		pl_recentComment.setMode(PullToRefreshBase.Mode.BOTH);
		myCommentAdapter = new MyCommentAdapter();
		pl_recentComment.setAdapter(myCommentAdapter);

		pl_recentComment
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(activity,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// The list is not cleared here; afterTask clears it once the reply
						// arrives, so the old rows stay visible while loading. begin is reset
						// after execute, which does not matter because the request already carries
						// index_begin 0.
						clearOnLoad = true;
						map.put("index_begin", 0);
						initTask();
						asynTask.execute(map);
						begin = 0;
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(activity,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Example: after the first load begin is 0, so the first pull-up requests
						// index 10 and the next one requests 20.
						begin = begin + COUNT;
						clearOnLoad = false;
						map.remove("index_begin");
						map.put("index_begin", begin);
						initTask();
						asynTask.execute(map);
					}
				});
		pl_recentComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Instrumented
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				// PullToRefreshListView puts its refresh header at position 0 of the inner list,
				// so the row at position n shows myContestList entry n-1.
				MyContestInfo myContestInfo = myContestList.get(position - 1);
				// The chosen contest's order number, title, names, sub-item id, fees and end time
				// go to shared preferences, while the intent extras carry myContest = 1, the
				// sub-item id and the contest id.
				SharedPrefsUtil.putValue(getActivity(),"order_no", myContestInfo.getOrder_no());
				SharedPrefsUtil.putValue(getActivity(),"title", myContestInfo.getTitle());
				SharedPrefsUtil.putValue(getActivity(),"itemName", myContestInfo.getItemName());
				SharedPrefsUtil.putValue(getActivity(),"subItemName", myContestInfo.getSubItemName());
				SharedPrefsUtil.putValue(getActivity(),"subItemId", myContestInfo.getSubItemId());
				SharedPrefsUtil.putValue(getActivity(),"totalFee", myContestInfo.getTotalFee());
				SharedPrefsUtil.putValue(getActivity(),"totalPurch", myContestInfo.getTotalPurch());
				SharedPrefsUtil.putValue(getActivity(),"endtime", myContestInfo.getEndTime());
				Intent intent = new Intent(activity, SignUpActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("myContest", 1);
				bundle.putInt("subItemId", myContestInfo.getSubItemId());
				bundle.putInt(YzConstant.CONTESTID,
						myContestInfo.getId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}

	// 获取网络数据
	private void getNetData() {
		map = new HashMap<String, Object>();
		map.put("userUuid", userUuid);
		map.put("clientType", "1");// 1：安卓

		map.put("index_begin", 0);// 开始记录的索引0
		map.put("index_count", COUNT);// 每页记录条数
		initTask();
		asynTask.execute(map);

	}

	private void initTask() {

		// Every request gets a fresh NetAsynTask from here, and its callback shares myContestList,
		// clearOnLoad, dialog and handler with the rest of the fragment.
		asynTask = new NetAsynTask("find_mysigncontest_ident",
				"https://app-server.example:8902/AppSvr/MySignedContests/",
				new NetAsynTask.NetTaskCallback() {
					@Override
					public void beforeTask() {
						// The wait dialog appears only if initView has already created it.
						if (dialog != null) {
							dialog.show();
						}
					}

					@Override
					public void afterTask(String result) {
						try {
							JSONObject data = new JSONObject(result);
							int code = data.getInt("code");
							// Only code 1 counts as success. Any other code shows the error text
							// with the code appended, for example "(0)" for code 0, and still
							// posts to handler so that the pull indicator stops.
							if (code == 1) {
								JSONArray dataArray = data
										.getJSONArray("contests");
								if (clearOnLoad) {
									myContestList.clear();
									clearOnLoad = false;
								}
								// Any missing key makes getInt or getString throw. The catch below
								// then stops the page at that entry, closes the dialog and ends
								// the refresh indicator.
								for (int i = 0; i < dataArray.length(); i++) {
									JSONObject contests = dataArray
											.getJSONObject(i);
									int id = contests.getInt("id");
									String title = contests.getString("title");
									String bannerURL = contests
											.getString("bannerURL");
									long startTime = contests
											.getLong("startTime");
									long endTime = contests.getLong("endTime");
									String itemName = contests
											.getString("itemName");
									String subItemName = contests
											.getString("subItemName");
									int subItemId = contests.getInt("subItemId");
									int totalFee = contests.getInt("totalFee");
									int totalPurch = contests
											.getInt("totalPurch");
									int order_no = contests.getInt("order_no");
									MyContestInfo myContestInfo = new MyContestInfo();
									myContestInfo.setOrder_no(order_no);
									myContestInfo.setId(id);
									myContestInfo.setTitle(title);
									myContestInfo.setBannerURL(bannerURL);
									myContestInfo.setStartTime(startTime);
									myContestInfo.setEndTime(endTime);
									myContestInfo.setItemName(itemName);
									myContestInfo.setSubItemName(subItemName);
									myContestInfo.setSubItemId(subItemId);
									myContestInfo.setTotalFee(totalFee);
									myContestInfo.setTotalPurch(totalPurch);
									myContestInfo.setOrder_no(order_no);
									myContestList.add(myContestInfo);
								}
								// The message is sent once the whole page has been added, so the
								// adapter is notified once per reply rather than once per entry.
								handler.sendEmptyMessage(0);
								dialog.dismiss();
							} else {
								Utils.toast(getActivity(),
										getResources().getString(
												R.string.dataBack_error)
												+ "(" + code + ")");
								if (dialog != null) {
									dialog.dismiss();
								}
								handler.sendEmptyMessage(0);
							}
						} catch (Exception e) {
							// A reply that is not valid JSON also ends up here and shows the
							// generic error text without a code.
							e.printStackTrace();
							Utils.toast(getActivity(),
									getResources().getString(
											R.string.dataBack_error));
							if (dialog != null) {
								dialog.dismiss();
							}
							handler.sendEmptyMessage(0);
						}
					}
				});
	}

	/**
	 * The default constructor binds this handler to the looper of the thread that creates the
	 * fragment. The message content is ignored, so any message refreshes the list and ends the
	 * pull indicator.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			myCommentAdapter.notifyDataSetChanged();
			pl_recentComment.onRefreshComplete();
		};
	};

	/**
	 * Caches the row's child views so that each inflated row looks them up only once.
	 */
	class ViewHolder {
		public RoundImageView iv_Game;// 图标
		public TextView game_Name;// 游戏名称
		public TextView tv_gameTime, tv_gameContent;// 活动时间
		public TextView tv_payState_red;// 未付清状态
		public TextView tv_payState_gay;
		public TextView tv_gameStatus;
		public TextView tv_subItemName;

	}

	class MyCommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return myContestList.size();
		}

		@Override
		public Object getItem(int position) {
			return myContestList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when no recycled view is offered; otherwise the holder stored
			// as the view's tag is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.mygame_listitem, null);
				holder.iv_Game = (RoundImageView) convertView
						.findViewById(R.id.iv_Game);
				holder.game_Name = (TextView) convertView
						.findViewById(R.id.game_Name);
				holder.tv_gameTime = (TextView) convertView
						.findViewById(R.id.tv_gameTime);
				holder.tv_gameContent = (TextView) convertView
						.findViewById(R.id.tv_gameContent);
				holder.tv_payState_red = (TextView) convertView
						.findViewById(R.id.tv_payState_red);
				holder.tv_payState_gay = (TextView) convertView
						.findViewById(R.id.tv_payState_gay);
				holder.tv_subItemName = (TextView) convertView
                        .findViewById(R.id.tv_subItemName);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.iv_Game.setType(1);
			MyContestInfo myContestInfo = myContestList.get(position);
			String bannerURL = myContestInfo.getBannerURL();
			long getEndTime = myContestInfo.getEndTime();
			// A blank banner URL shows pic_failed_1 directly. Otherwise Picasso loads the
			// thumbUrl_100 form of the URL and shows pic_failed_1 both while loading and on error.
			if (!StringUtils.isBlank(bannerURL)) {
				Picasso.with(activity)
				.load(StringUtils.thumbUrl_100(bannerURL))
						.placeholder(R.drawable.pic_failed_1)
						.error(R.drawable.pic_failed_1).into(holder.iv_Game);
			} else {
				holder.iv_Game.setImageResource(R.drawable.pic_failed_1);
			}
			holder.game_Name.setText(myContestInfo.getTitle());
			// The text is the label, a full-width colon, then the start and end times formatted
			// with DateUtil.df6 and joined by a hyphen.
			holder.tv_gameTime.setText(getResources().getString(
					R.string.tv_gameTime)
					+ "："
					+ DateUtil.formatDateLong(DateUtil.df6,
							myContestInfo.getStartTime())
					+ "-"
					+ DateUtil.formatDateLong(DateUtil.df6,
							myContestInfo.getEndTime()));
			holder.tv_gameContent.setText(myContestInfo.getItemName()+"");
			holder.tv_subItemName.setText(myContestInfo.getSubItemName() + "");
			// Both labels are set on every call because rows are recycled. Example: totalPurch 50
			// with totalFee 100 shows tv_payState_red, while 100 with 100 shows tv_payState_gay.
			if (myContestInfo.getTotalPurch() < myContestInfo.getTotalFee()) {
				holder.tv_payState_red.setVisibility(View.VISIBLE);
				holder.tv_payState_gay.setVisibility(View.GONE);
			} else {
				holder.tv_payState_red.setVisibility(View.GONE);
				holder.tv_payState_gay.setVisibility(View.VISIBLE);
			}

			return convertView;
		}
	}

	/**
	 * These overrides forward hidden, pause and visibility changes to the GrowingIO agent, just as
	 * onResume does.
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
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
	}
}
