/*
 * Shows a pageable list of contests fetched from a remote service, and opens the details of a
 * contest the user taps if it has not ended. onCreateView finds the views, reads userUuid from the
 * "userInfo" preferences and sends the first request, then attaches the adapter and the pull
 * listeners. The pull listeners reuse one shared request map, changing only index_begin, and a new
 * NetAsynTask is built before each execute. Each successful response appends its contests to
 * contestList, and a Handler message then refreshes the adapter and closes the pull indicator. The
 * row view and the click handler both compare a contest's end time, in seconds, with the current
 * clock.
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
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;
import com.norratec.aytParent.R;
import com.norratec.aytParent.activity.ContestDetailActivity;
import com.norratec.aytParent.entity.ContestInfo;
import com.norratec.aytParent.utils.DateUtil;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.widget.RoundImageView;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.utils.YzConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@Instrumented
public class AllGameFragment extends Fragment {

	private ProgressDialog dialog;
	private PullToRefreshListView pl_recentComment;
	private FrameLayout rl_Select;
	private RelativeLayout rl_Comment;
	private AllGameAdapter allGameAdapter;
	private List<ContestInfo> contestList = new ArrayList<ContestInfo>();
	private TextView tv_timeSelected;
	private GridView gv_SelectCourse;
	private FragmentActivity activity;
	private SharedPreferences sp;
	/**
	 * Shared request parameters, created in getNetData; the pull listeners only change index_begin
	 * in it, so getNetData has to run before any pull, which onCreateView ensures by calling
	 * initData before initEvent.
	 */
	private Map<String, Object> map;
	private NetAsynTask asynTask;
	private String userUuid;
	/**
	 * Step added to begin on each pull-up; it equals the index_count of 10 sent in getNetData, so
	 * offsets go 0, 10, 20 and pages neither overlap nor skip rows.
	 */
	private static final int COUNT = 10;
	/**
	 * Offset of the page most recently requested by a pull; pull-down resets it to 0.
	 */
	private int begin = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stored first because initView and initData both use it, for the ProgressDialog and the
		// preferences.
		activity = getActivity();
		View view = inflater.inflate(R.layout.fragment_allgame, null);
		initView(view);
		initData();
		initEvent();
		return view;
	}

	private void initView(View view) {
		dialog = new ProgressDialog(activity);
		dialog.setMessage(activity.getResources().getString(
				R.string.please_wait));
		pl_recentComment = (PullToRefreshListView) view
				.findViewById(R.id.pl_ListView);
		rl_Select = (FrameLayout) view.findViewById(R.id.rl_Select);
		gv_SelectCourse = (GridView) view.findViewById(R.id.gv_SelectCourse);
	}

	private void initData() {
		// When no userUuid is stored, the empty default is sent to the service unchanged.
		sp = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userUuid = sp.getString("userUuid", "");
		getNetData();
	}

	private void initEvent() {
		// BOTH turns on pull-down, which reloads the first page, and pull-up, which loads the next
		// page.
		pl_recentComment.setMode(PullToRefreshBase.Mode.BOTH);
		allGameAdapter = new AllGameAdapter();
		pl_recentComment.setAdapter(allGameAdapter);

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
						// The list is cleared before the reload is sent so the fresh first page is
						// not appended after old rows; the adapter is notified right away so the
						// list view never holds stale row counts.
						contestList.clear();
						allGameAdapter.notifyDataSetChanged();
						// The request restarts at offset 0, and begin is reset afterwards so the
						// next pull-up asks for offset 10.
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

						// Example: after the first page begin is 0, so the first pull-up sends 10
						// and the next sends 20; begin keeps growing even when a page comes back
						// empty.
						begin = begin + COUNT;
						map.remove("index_begin");
						map.put("index_begin", begin);
						initTask();
						asynTask.execute(map);

					}

				});

		pl_recentComment
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					@Instrumented
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						VdsAgent.onItemClick(this, parent, view, position, id);

						// position is offset by one for the pull-to-refresh header
						ContestInfo contestInfo = contestList.get(position - 1);
						long endTime = contestInfo.getEndTime();
						// endTime is compared with the current time in whole seconds, so the
						// service value is treated as Unix seconds; the comparison is strict, so a
						// contest whose end time equals the current second still opens.
						if ((System.currentTimeMillis() / 1000) > endTime) {
							Utils.toast(
									getActivity(),
									activity.getResources().getString(
											R.string.events_over));
						} else {
							Intent intent = new Intent(activity,
									ContestDetailActivity.class);
							Bundle bundle = new Bundle();
							// The detail screen receives the contest id under YzConstant.CONTESTID
							// and the end time under "endtime".
							bundle.putInt(YzConstant.CONTESTID,
									contestInfo.getId());
							bundle.putLong("endtime", contestInfo.getEndTime());
							intent.putExtras(bundle);
							startActivity(intent);
						}

					}
				});
	}

	private void getNetData() {

		// Builds a new map holding the first-page parameters: clientType "1", offset 0 and a page
		// size of 10.
		map = new HashMap<String, Object>();
		map.put("userUuid", userUuid);
		map.put("clientType", "1");
		map.put("index_begin", 0);
		map.put("index_count", 10);
		initTask();
		asynTask.execute(map);

	}

	private void initTask() {
		// The same callbacks serve the first load and both kinds of pull; beforeTask shows the
		// wait dialog, and afterTask parses the response and signals the handler.
		asynTask = new NetAsynTask("find_contest_ident",
				"https://contest-service.example:8902/AppSvr/ContestList/",
				new NetAsynTask.NetTaskCallback() {

			@Override
			public void beforeTask() {

				if (dialog != null) {
					VdsAgent.showDialog(dialog);
				}
			}

			@Override
			public void afterTask(String result) {

				try {

					// Only a response with code 1 is parsed; getInt, getString and getLong throw
					// if a key is missing, which sends control to the catch block.
					JSONObject data = new JSONObject(result);
					int code = data.getInt("code");
					if (code == 1) {
						JSONArray dataArray = data.getJSONArray("contests");

						for (int i = 0; i < dataArray.length(); i++) {
							JSONObject contests = dataArray.getJSONObject(i);
							int id = contests.getInt("id");
							String orgName = contests.getString("orgName");
							String title = contests.getString("title");
							String content = contests.getString("intro");
							String bannerURL = contests.getString("bannerURL");
							long startTime = contests.getLong("startTime");
							long endTime = contests.getLong("endTime");

							ContestInfo contestInfo = new ContestInfo();
							contestInfo.setId(id);
							contestInfo.setOrgName(orgName);
							contestInfo.setTitle(title);
							contestInfo.setContent(content);
							contestInfo.setBannerURL(bannerURL);
							contestInfo.setStartTime(startTime);
							contestInfo.setEndTime(endTime);

							// Rows are appended rather than replaced; only pull-down clears the
							// list first, so pull-up results build on the rows already loaded.
							contestList.add(contestInfo);

						}

						// The adapter is notified through the handler, so the list is redrawn when
						// the message runs on the handler's looper.
						handler.sendEmptyMessage(0);
						dialog.dismiss();
					} else {
						// Only code 1 counts as success; any other code is shown to the user and
						// no rows are added, and the pull indicator is closed through the handler.
						Utils.toast(getActivity(), code);
						handler.sendEmptyMessage(0);
						if (dialog != null) {
							dialog.dismiss();
						}
					}

				} catch (Exception e) {
					
					// A malformed response or a contest missing any read field aborts the whole
					// page: rows parsed before the failure stay in the list, the list is
					// refreshed and the dialog is closed.
					e.printStackTrace();
					handler.sendEmptyMessage(0);
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			}
		});
	}

	/**
	 * Each branch of afterTask sends this message, so every response, parsed or failed, refreshes
	 * the adapter and ends the pull animation.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			allGameAdapter.notifyDataSetChanged();
			pl_recentComment.onRefreshComplete();
		};
	};

	/**
	 * These lifecycle overrides call super first and then pass the same event to VdsAgent.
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

	/**
	 * Always reports 16 cells and inflates grid_item for each cell it creates; getItem returns
	 * null, and no field of the holder is filled.
	 */
	class MyGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 16;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				ViewHolder holder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.grid_item,
						null);
				convertView.setTag(holder);
			} else {
				ViewHolder holder = (ViewHolder) convertView.getTag();
			}

			return convertView;
		}
	}

	/**
	 * Reads contestList directly, with no copy, so it has to be notified whenever that list
	 * changes, which the pull-down listener and the handler do.
	 */
	class AllGameAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return contestList.size();
		}

		@Override
		public Object getItem(int position) {
			return contestList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.allgame_listitem, null);
				holder.iv_Banner = (RoundImageView) convertView
						.findViewById(R.id.iv_Banner);
				holder.game_Name = (TextView) convertView
						.findViewById(R.id.game_Name);
				holder.game_Time = (TextView) convertView
						.findViewById(R.id.game_Time);
				holder.game_Content = (TextView) convertView
						.findViewById(R.id.game_Content);
				holder.game_status = (TextView) convertView
						.findViewById(R.id.game_status);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ContestInfo contestInfo = contestList.get(position);
			long endTime = contestInfo.getEndTime();
			// Example: with endTime 1000 and a current time of 1001 seconds, the row shows
			// has_ended on a gray background; otherwise it shows haveIn_hand on a yellow
			// background.
			if ((System.currentTimeMillis() / 1000) > endTime) {
				holder.game_status.setText(R.string.has_ended);
				holder.game_status.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.allgame_gray));
			} else {
				holder.game_status.setText(R.string.haveIn_hand);
				holder.game_status.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.allgame_yellow));
			}
			holder.game_Name.setText("【" + contestInfo.getTitle() + "】");
			holder.game_Content.setText(contestInfo.getContent());
			// Shows the start and end times, both formatted with DateUtil.df6, joined by "-".
			holder.game_Time.setText(getString(R.string.time)
					+ "："
					+ DateUtil.formatDateLong(DateUtil.df6,
							contestInfo.getStartTime())
					+ "-"
					+ DateUtil.formatDateLong(DateUtil.df6,
							contestInfo.getEndTime()));

			String bannerURL = contestInfo.getBannerURL();

			holder.iv_Banner.setType(1);
			// A blank URL sets the fallback image directly; otherwise Picasso loads the 300
			// thumbnail and uses the same drawable as placeholder and on error.
			if (StringUtils.isNotBlank(bannerURL)) {
				Picasso.with(activity)
						.load(StringUtils.thumbUrl_300(bannerURL))
						.placeholder(R.drawable.pic_failed_1)
						.error(R.drawable.pic_failed_1).into(holder.iv_Banner);
			} else {
				holder.iv_Banner.setImageResource(R.drawable.pic_failed_1);
			}

			return convertView;
		}

	}

	/**
	 * Stored as the row's tag so a recycled row reuses its views without calling findViewById
	 * again.
	 */
	class ViewHolder {
		private RoundImageView iv_Banner;
		public TextView game_Name;
		public TextView game_Time;
		public TextView game_Content;

		public TextView game_status;
	}
}
