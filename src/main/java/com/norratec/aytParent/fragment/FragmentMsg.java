/*
 * Message home tab: a list of nine fixed entries, one per title in TITLES. Each entry opens a
 * detail activity or, for two of them, a sub-fragment shown in main_body. A row shows a red dot
 * based on flags in the "userInfo" preferences. For the organisation-news row, the dot and a
 * one-line preview also come from the shared static YzConstant.msgContentList. onResume redraws
 * the rows so that flags changed in the opened screen show on return. The VdsAgent calls forward
 * clicks and lifecycle events to the analytics SDK.
 */
package com.norratec.aytParent.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.activity.FeedBackActivity;
import com.norratec.aytParent.activity.MsgGuanggaoActivity;
import com.norratec.aytParent.activity.MsgHuodongActivity;
import com.norratec.aytParent.activity.MsgKaoqinActivity;
import com.norratec.aytParent.activity.MsgQingjiaActivity;
import com.norratec.aytParent.activity.MsgTixingActivity;
import com.norratec.aytParent.activity.MsgTongzhiActivity;
import com.norratec.aytParent.entity.MsgContent;
import com.norratec.aytParent.utils.YzConstant;

import java.util.List;

/**
 * 消息首页（底部第一个标签）：各类消息的入口
 */
@Instrumented
public class FragmentMsg extends Fragment {
	/** 入口标题 */
	private static final int[] TITLES = { R.string.class_reminder, R.string.main_text3, R.string.main_text2,
			R.string.msg_org_news, R.string.my_feedback, R.string.msg_notice, R.string.msg_sys_notice,
			R.string.msg_sys_remind, R.string.msg_advert };

	private ListView msg_listView;
	/**
	 * Set in onCreateView; hasNewNews and the adapter read it, so they rely on the view having
	 * been created.
	 */
	private SharedPreferences sp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no container to attach to, the fragment shows no view and sp stays null.
		if (container == null)
			return null;
		View view = inflater.inflate(R.layout.fragment_msg, container, false);
		sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		msg_listView = (ListView) view.findViewById(R.id.msg_listView);
		msg_listView.setAdapter(new MsgEntryAdapter());
		msg_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				open(position);
			}
		});
		return view;
	}

	private void open(int position) {
		Class<?> target = null;
		// Positions come from the adapter, whose count is TITLES.length, so cases 0 to 8 must
		// follow the order of TITLES; reordering one requires reordering the other.
		switch (position) {
		case 0:
			target = MsgTixingActivity.class;
			break;
		case 1:
			target = MsgKaoqinActivity.class;
			break;
		case 2:
			target = MsgQingjiaActivity.class;
			break;
		case 3:
			target = MsgHuodongActivity.class;
			break;
		case 4:
			target = FeedBackActivity.class;
			break;
		case 5:
			target = MsgTongzhiActivity.class;
			break;
		// The sub-fragment entries return early, so no activity is started for them.
		case 6:
			showFragment(new FragmentMsg_Tongzhi());
			return;
		case 7:
			showFragment(new FragmentMsg_Tixing());
			return;
		case 8:
			target = MsgGuanggaoActivity.class;
			break;
		}
		startActivity(new Intent(getActivity(), target));
	}

	// 在 main_body 中打开子页面，返回键回到本页
	private void showFragment(Fragment details) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.main_body, details);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// The back stack entry lets the back key undo the replace and bring this list back.
		ft.addToBackStack(null);
		ft.commit();
	}

	/** 最新的机构动态（MainActivity 取回的列表），没有则为 null */
	private MsgContent latestNews() {
		List<MsgContent> list = YzConstant.msgContentList;
		// Element 0 is taken as the latest. A null or empty list gives null, and the row then
		// shows no preview.
		return (list != null && list.size() > 0) ? list.get(0) : null;
	}

	/** 是否有未读的机构动态（与 MsgHuodongActivity 同一 "dongtai"+id 标记） */
	private boolean hasNewNews() {
		if (YzConstant.msgContentList != null) {
			for (MsgContent msg : YzConstant.msgContentList) {
				// A missing flag defaults to true, so any item never marked read counts as new.
				// For example, ids 5 and 7 with "dongtai5" false and "dongtai7" absent give true.
				if (sp.getBoolean("dongtai" + msg.getId(), true))
					return true;
			}
		}
		return false;
	}

	class MsgEntryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Object getItem(int position) {
			return TITLES[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_msg_item, parent, false);
			TextView title = (TextView) convertView.findViewById(R.id.msg_item_title);
			TextView content = (TextView) convertView.findViewById(R.id.msg_item_content);
			TextView dot = (TextView) convertView.findViewById(R.id.msg_item_dot);
			title.setText(TITLES[position]);
			boolean isNew = false;
			// Hidden first on every call because a recycled view may still show row 3's preview.
			content.setVisibility(View.GONE);
			if (position == 0) {
				// Only rows 0 and 3 can show a dot; every other row stays false.
				isNew = sp.getBoolean(YzConstant.IS_NEW_TIXING, false);
			} else if (position == 3) {
				isNew = hasNewNews();
				MsgContent news = latestNews();
				if (news != null && news.getContent() != null) {
					// Removes literal "&nbsp;" text from the content and prefixes the organisation
					// name with a full-width colon.
					content.setText(news.getOrgName() + "：" + news.getContent().replaceAll("&nbsp;", ""));
					content.setVisibility(View.VISIBLE);
				}
			}
			dot.setVisibility(isNew ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}

	@Override
	public void onResume() {
		VdsAgent.onFragmentResume(this);
		super.onResume();
		// 从消息页面返回后刷新红点
		if (msg_listView != null)
			((BaseAdapter) msg_listView.getAdapter()).notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		VdsAgent.onFragmentPause(this);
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
}
