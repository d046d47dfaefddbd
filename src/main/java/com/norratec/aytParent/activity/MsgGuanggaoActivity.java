/*
 * Shows advertisement notices in a list that supports swipe-to-delete, with a banner pager above
 * it. onCreate calls init, which wires the back button, the list adapter and item taps, then
 * starts initBanner. The list holds a fixed in-memory sample built by getData. The banner is
 * filled from a server call keyed by the parent's bound organizations. A swipe reported by
 * SlideCutListView reaches removeItem, which asks for confirmation, removes the entry from the
 * adapter's list and sets the adapter again to redraw.
 */
package com.norratec.aytParent.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.ActivityVo;
import com.norratec.aytParent.entity.ImageInfo;
import com.norratec.aytParent.utils.HttpUrl;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.utils.YzConstant;
import com.norratec.aytParent.widget.RoundImageView;
import com.norratec.aytParent.widget.SlideCutListView;
import com.norratec.aytParent.widget.ViewPagerAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 *  消息 -- 广告通知消息
 * */
public class MsgGuanggaoActivity extends BaseActivity implements
		SlideCutListView.RemoveListener {

	/**
	 * 返回
	 */
	private Button backButton;
	/**
	 * 标题
	 */
	private TextView titleText;
	// 信息列表
	private SlideCutListView guanggao_listView;
	/**
	 * Wraps the same list object getData returned, so remove edits that list directly.
	 */
	private GuanggaoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_tongzhi);
		init();
	}

	//初始化数据
	private void init() {
		backButton= (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titleText);

		backButton.setVisibility(View.VISIBLE);
		titleText.setText("广告");

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finish();
			}
		});
		guanggao_listView = (SlideCutListView) findViewById(R.id.listView1);
		guanggao_listView.setRemoveListener(this);

		adapter = new GuanggaoAdapter(getData());
		guanggao_listView.setAdapter(adapter);
		guanggao_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				// Item taps only show a toast; they do not open any page.
				Utils.toast(
						MsgGuanggaoActivity.this,
						"到广告具体内容页面");
			}
		});
		initBanner();
	}

	// 顶部广告轮播：取已绑定机构的广告（机构id列表与机构动态一样放在 deviceToke 下）
	private void initBanner() {
		// Without cached parent info or its org list, no request is sent and the banner keeps its
		// layout visibility.
		if (YzConstant.respParentInfoPack == null || YzConstant.respParentInfoPack.getOrgList() == null)
			return;
		final ViewPager banner = (ViewPager) findViewById(R.id.guanggao_banner);
		Map<String, Object> advMap = new HashMap<String, Object>();
		advMap.put("deviceToke", YzConstant.respParentInfoPack.getOrgList());
		new NetAsynTask("deviceAdd", HttpUrl.APP_ADV_URL, new NetAsynTask.NetTaskCallback() {
			@Override
			public void beforeTask() {
			}

			@Override
			public void afterTask(String result) {
				// A blank reply leaves the banner untouched.
				if (StringUtils.isBlank(result))
					return;
				try {
					// The reply must be a JSON array of objects with bannerKey, sourceUrl, title,
					// content and imageKeys. getString throws on any missing key, and because the
					// catch sits outside the loop, one bad entry drops the whole batch.
					JSONArray array = new JSONArray(result);
					List<ImageInfo> images = new ArrayList<ImageInfo>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject data = array.getJSONObject(i);
						ImageInfo info = new ImageInfo();
						info.setBannerKey(data.getString("bannerKey"));
						info.setSourceUrl(data.getString("sourceUrl"));
						info.setTitle(data.getString("title"));
						info.setContent(data.getString("content"));
						info.setImageKeys(data.getString("imageKeys"));
						images.add(info);
					}
					// The banner is made visible only when at least one entry parsed; an empty
					// array leaves it as laid out.
					if (images.size() > 0) {
						banner.setAdapter(new ViewPagerAdapter(images, MsgGuanggaoActivity.this));
						banner.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).execute(advMap);
	}

	/**
	 * Builds nine fixed sample entries; display order follows the add calls, not the variable
	 * names, so item7 shows seventh.
	 */
	private List<ActivityVo> getData() {
		List<ActivityVo> list = new ArrayList<ActivityVo>();

		ActivityVo item0 = new ActivityVo();
		item0.setName("华乐坊1");
		item0.setConnect("张小明小朋友明天上午有钢琴课，请不要忘记咯");
		item0.setTime("30分钟前");

		ActivityVo item = new ActivityVo();
		item.setName("华乐坊2");
		item.setConnect("李小红小朋友明天上午有小提琴课，请不要忘记咯");
		item.setTime("1小时前");

		ActivityVo item1 = new ActivityVo();
		item1.setName("精武门1");
		item1.setConnect("精武门下期开班将于8月16日");
		item1.setTime("2小时前");

		ActivityVo item2 = new ActivityVo();
		item2.setName("精武门2");
		item2.setConnect("精武门下期开班将于8月16日");
		item2.setTime("2小时前");

		ActivityVo item3 = new ActivityVo();
		item3.setName("精武门3");
		item3.setConnect("精武门下期开班将于8月16日");
		item3.setTime("2小时前");

		ActivityVo item4 = new ActivityVo();
		item4.setName("精武门4");
		item4.setConnect("精武门下期开班将于8月16日");
		item4.setTime("2小时前");

		ActivityVo item7 = new ActivityVo();
		item7.setName("华乐坊3");
		item7.setConnect("今晚与文艺大厅有专题讲座...");
		item7.setTime("30分钟前");

		ActivityVo item5 = new ActivityVo();
		item5.setName("华乐坊4");
		item5.setConnect("今晚与文艺大厅有专题讲座...");
		item5.setTime("30分钟前");

		ActivityVo item6 = new ActivityVo();
		item6.setName("华乐坊5");
		item6.setConnect("今晚与文艺大厅有专题讲座...");
		item6.setTime("30分钟前");

		list.add(item0);
		list.add(item);
		list.add(item1);
		list.add(item2);
		list.add(item3);
		list.add(item4);
		list.add(item7);
		list.add(item5);
		list.add(item6);
		return list;
	}

	@Override
	public void removeItem(SlideCutListView.RemoveDirection direction, final int position) {
		Dialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("确认删除信息？")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						// Removes by object, so List.remove drops the first element equal to the
						// item at that position.
						adapter.remove(adapter.getItem(position));
						switch (direction) {
							case RIGHT: {
								// The toast names the direction and position, e.g. a left swipe on
								// row 2 shows "向左删除  2".
								Toast toast = Toast.makeText(MsgGuanggaoActivity.this, "向右删除  " + position, Toast.LENGTH_SHORT);
								if (!(toast instanceof Toast)) {
									toast.show();
								} else {
									VdsAgent.showToast(toast);
								}
								break;
							}
							case LEFT: {
								Toast toast = Toast.makeText(MsgGuanggaoActivity.this, "向左删除  " + position, Toast.LENGTH_SHORT);
								if (!(toast instanceof Toast)) {
									toast.show();
								} else {
									VdsAgent.showToast(toast);
								}
								break;
							}
						}
						// Setting the adapter again redraws the list, because remove does not
						// notify the adapter of the change.
						guanggao_listView.setAdapter(adapter);
					}
				})
				.setNegativeButton("取消", null)
				.create();
		if (!(alertDialog instanceof Dialog)) {
			alertDialog.show();
		} else {
			VdsAgent.showDialog(alertDialog);
		}
	}

	/**
	 * Backs the list with ActivityVo entries and uses each row's position as its id.
	 */
	class GuanggaoAdapter extends BaseAdapter {

		private List<ActivityVo> list = null;

		public GuanggaoAdapter(List<ActivityVo> list) {
			this.list = list;
		}

		public int getCount() {
			return this.list.size();
		}

		public Object getItem(int position) {
			return this.list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated once and its four views are looked up into a holder stored as
			// the tag. A recycled row reads the holder back, so findViewById runs only on
			// inflation.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(
						MsgGuanggaoActivity.this).inflate(R.layout.msg_tongzhi_item,
						parent, false);
				holder.tixing_img_item = (RoundImageView) convertView.findViewById(R.id.tongzhi_img_item);
				holder.tixing_name = (TextView) convertView.findViewById(R.id.tongzhi_name);
				holder.tixing_connect = (TextView) convertView.findViewById(R.id.tongzhi_connect);
				holder.tixing_time = (TextView) convertView.findViewById(R.id.tongzhi_time);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ActivityVo item = list.get(position);
			holder.tixing_name.setText(item.getName());
			holder.tixing_connect.setText(item.getConnect());
			holder.tixing_time.setText(item.getTime());
			return convertView;
		}

		/**
		 * Add a delete function on BaseAdapter
		 */
		public void remove(Object object) {
			// Changes only the backing list; the caller must refresh the view afterwards.
			list.remove(object);
		}

	}

	/**
	 * Caches one row's child views so getView can reuse them without repeated lookups.
	 */
	class ViewHolder {
		RoundImageView tixing_img_item;
		TextView tixing_name;
		TextView tixing_connect;
		TextView tixing_time;
	}

}
