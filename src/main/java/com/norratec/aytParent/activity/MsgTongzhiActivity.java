/*
 * Shows a list of notification entries in a swipe-to-delete list, and opens a detail screen when
 * one is tapped. On creation, init binds the header views, fills a TongzhiAdapter from getData and
 * registers this activity as the list's RemoveListener. A tap passes the tapped ActivityVo to
 * MsgTongzhiContentActivity. A swipe calls removeItem, which asks for confirmation before deleting
 * the entry from the adapter's list that both the adapter and the list view share.
 */
package com.norratec.aytParent.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.ActivityVo;
import com.norratec.aytParent.widget.RoundImageView;
import com.norratec.aytParent.widget.SlideCutListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息通知列表
 */
public class MsgTongzhiActivity extends BaseActivity implements SlideCutListView.RemoveListener{
	private TongzhiAdapter adapter;
	private SlideCutListView tongzhi_listView;
	
	private Button backButton;
	private TextView titleText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_tongzhi);
		init();
	}
	
	private void init(){
		backButton = (Button)findViewById(R.id.backButton);
		titleText = (TextView)findViewById(R.id.titleText);
		tongzhi_listView = (SlideCutListView)findViewById(R.id.listView1);
		titleText.setText("通知");
		
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		// The remove listener must be set so that swipes reach removeItem; the adapter's list is
		// then the only copy of the entries.
		tongzhi_listView.setRemoveListener(this);
		adapter = new TongzhiAdapter(getData());
		tongzhi_listView.setAdapter(adapter);
		
		tongzhi_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItemAtPosition goes through TongzhiAdapter.getItem, so the object is the
				// ActivityVo stored at that position.
				ActivityVo vo = (ActivityVo) parent.getItemAtPosition(position);
				Intent intent = new Intent(MsgTongzhiActivity.this,MsgTongzhiContentActivity.class);
				Bundle bundle = new Bundle();
				// putSerializable requires ActivityVo to be Serializable, and the key "vo" must
				// match the one MsgTongzhiContentActivity reads.
				bundle.putSerializable("vo", vo);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	
	
	/**
	 * Returns a new list of nine fixed entries in the order they are added; list positions 0 to 8
	 * follow that order.
	 */
	private List<ActivityVo> getData(){
		List<ActivityVo> list = new ArrayList<ActivityVo>();
		ActivityVo vo1 = new ActivityVo();
		vo1.setName("华乐坊1");
		vo1.setConnect("今晚与文艺大厅有专题讲座...");
		vo1.setTime("30分钟前");
		ActivityVo vo2 = new ActivityVo();
		vo2.setName("华乐坊2");
		vo2.setConnect("各位家长，本琴行将于夏季...");
		vo2.setTime("1小时前");
		ActivityVo vo3 = new ActivityVo();
		vo3.setName("精武门1");
		vo3.setConnect("精武门下期开班将于8月16日");
		vo3.setTime("2小时前");
		ActivityVo vo4 = new ActivityVo();
		vo4.setName("精武门2");
		vo4.setConnect("精武门下期开班将于8月16日");
		vo4.setTime("2小时前");
		ActivityVo vo5 = new ActivityVo();
		vo5.setName("精武门3");
		vo5.setConnect("精武门下期开班将于8月16日");
		vo5.setTime("2小时前");
		ActivityVo vo6 = new ActivityVo();
		vo6.setName("精武门4");
		vo6.setConnect("精武门下期开班将于8月16日");
		vo6.setTime("2小时前");
		ActivityVo vo7 = new ActivityVo();
		vo7.setName("华乐坊3");
		vo7.setConnect("今晚与文艺大厅有专题讲座...");
		vo7.setTime("30分钟前");
		ActivityVo vo8 = new ActivityVo();
		vo8.setName("华乐坊4");
		vo8.setConnect("今晚与文艺大厅有专题讲座...");
		vo8.setTime("30分钟前");
		ActivityVo vo9 = new ActivityVo();
		vo9.setName("华乐坊5");
		vo9.setConnect("今晚与文艺大厅有专题讲座...");
		vo9.setTime("30分钟前");
		list.add(vo1);
		list.add(vo2);
		list.add(vo3);
		list.add(vo4);
		list.add(vo5);
		list.add(vo6);
		list.add(vo7);
		list.add(vo8);
		list.add(vo9);
		return list;
	}
	
	/**
	 * Backs the list view with the ArrayList it is given, without copying it, so remove changes
	 * what getCount and getView report.
	 */
	class TongzhiAdapter extends BaseAdapter {
		private List<ActivityVo> list = null;

		public TongzhiAdapter(List<ActivityVo> list){
			this.list = list;
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, so it shifts when an earlier entry is removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means no row can be reused, so a row is inflated and its child
			// views are looked up once and kept in the tag; reused rows take the holder from the
			// tag instead.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MsgTongzhiActivity.this).inflate(
						R.layout.msg_tongzhi_item, parent, false);
				holder.tongzhi_img_item = (RoundImageView)convertView.findViewById(R.id.tongzhi_img_item);
				holder.tongzhi_name = (TextView) convertView.findViewById(R.id.tongzhi_name);
				holder.tongzhi_connect = (TextView) convertView.findViewById(R.id.tongzhi_connect);
				holder.tongzhi_time = (TextView) convertView.findViewById(R.id.tongzhi_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ActivityVo vo = list.get(position);
			holder.tongzhi_name.setText(vo.getName());
			holder.tongzhi_connect.setText(vo.getConnect());
			holder.tongzhi_time.setText(vo.getTime());
			return convertView;
		}

		/**
		 * Uses List.remove(Object), which removes the first element equal to obj; it does nothing
		 * if obj is not there.
		 */
		public void remove(Object obj) {
			list.remove(obj);
		}
	}

	/**
	 * Holds one row's child views so getView does not need findViewById for reused rows.
	 */
	class ViewHolder {
		RoundImageView tongzhi_img_item;
        TextView tongzhi_name;
        TextView tongzhi_connect;
        TextView tongzhi_time;
	}

	@Override
	public void removeItem(SlideCutListView.RemoveDirection direction, final int position) {
		AlertDialog alertDialog = new AlertDialog.Builder(MsgTongzhiActivity.this)
		.setTitle("提示")
		.setMessage("确认删除信息？")
		.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The item is looked up again when the user confirms. For example, swiping row 2
				// and confirming removes the third entry, leaving 8.
				adapter.remove(adapter.getItem(position));
				switch (direction) {
					case RIGHT:
						Toast.makeText(MsgTongzhiActivity.this, "向右删除  " + position, Toast.LENGTH_SHORT).show();
						break;
					case LEFT:
						Toast.makeText(MsgTongzhiActivity.this, "向左删除  " + position, Toast.LENGTH_SHORT).show();
						break;
				}
				// Setting the adapter again makes the list view reload the shortened list.
				tongzhi_listView.setAdapter(adapter);
			}
		}).setNegativeButton("取消", null).create();
		alertDialog.show();
	}
	
}
