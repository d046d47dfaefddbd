/*
 * Builds a screen of three tabs over a ViewPager, whose adapter serves three page views inflated
 * once in init, and fills the first page's list from the fixed WeiBo entries made in getData. A
 * tab click only asks the pager for a page. The page listener then restyles the tab icons and text
 * colors, reading currIndex to find the tab to reset before storing the new page index in it. The
 * title image opens NewExpressionActivity, and the back button finishes the activity.
 */
package com.norratec.aytParent.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.WeiBo;
import com.norratec.aytParent.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class SchoolDatumActivity extends BaseActivity {

	/** 当前选中的页签 */
	private int currIndex = 0;
	/**
	 * Pager holding the three page views; its adapter is built in init.
	 */
	private ViewPager tabpager;
	/** 标题 */
	private TextView titleText;
	/** 返回 */
	private Button backButton;
	/** tab点击切换 */
	private LinearLayout caiyiquan_tab1, caiyiquan_tab2,caiyiquan_tab3;
	/**
	 * titleImage is the add button in the title bar; onPageSelected shows it only while page 0 is
	 * selected.
	 */
	private ImageView titleImage,caiyiquan_img1, caiyiquan_img2, caiyiquan_img3;
	
	private TextView caiyiquan_text1,caiyiquan_text2,caiyiquan_text3;
	/**
	 * List inside the first page (listView1 of cyq_zhuye); its adapter is set once in init.
	 */
	private ListView zhuye_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.caiyiquan);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 始终隐藏软键盘
		// init must run after setContentView, because every findViewById in it looks in that
		// layout.
		init();
	}

	private void init() {
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("才艺圈");
		tabpager = (ViewPager) findViewById(R.id.tabpager);
		// onPageSelected fires only when the page changes, so the styling of the tabs at start
		// comes from the layout, and currIndex starts at 0 to match the first page.
		tabpager.setOnPageChangeListener(new MyOnPageChangeListener());

		caiyiquan_tab1 = (LinearLayout) findViewById(R.id.caiyiquan_tab1);
		caiyiquan_tab2 = (LinearLayout) findViewById(R.id.caiyiquan_tab2);
		caiyiquan_tab3 = (LinearLayout) findViewById(R.id.caiyiquan_tab3);
		// Each index is a pager position and must match the order in which pages are added to
		// views below: 0 is cyq_zhuye, 1 is cyq_callme, 2 is cyq_pinglun.
		caiyiquan_tab1.setOnClickListener(new MyOnClickListener(0));
		caiyiquan_tab2.setOnClickListener(new MyOnClickListener(1));
		caiyiquan_tab3.setOnClickListener(new MyOnClickListener(2));
		caiyiquan_img1 = (ImageView) findViewById(R.id.caiyiquan_img1);
		caiyiquan_img2 = (ImageView) findViewById(R.id.caiyiquan_img2);
		caiyiquan_img3 = (ImageView) findViewById(R.id.caiyiquan_img3);
		caiyiquan_text1 = (TextView) findViewById(R.id.caiyiquan_text1);
		caiyiquan_text2 = (TextView) findViewById(R.id.caiyiquan_text2);
		caiyiquan_text3 = (TextView) findViewById(R.id.caiyiquan_text3);
		
		titleImage = (ImageView) findViewById(R.id.titleImage);
		titleImage.setVisibility(View.VISIBLE);
		titleImage.setOnClickListener(new TitleImageClickListener());
		
		backButton = (Button) findViewById(R.id.backButton);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new BackButtonClickListener());

		LayoutInflater mInflater = LayoutInflater.from(this);
		// Pages are inflated with a null parent and kept for the activity's life; the adapter
		// attaches and detaches these same instances instead of building new ones.
		View zhuye = mInflater.inflate(R.layout.cyq_zhuye, null);
		View mine = mInflater.inflate(R.layout.cyq_callme, null);
		View setting = mInflater.inflate(R.layout.cyq_pinglun, null);
		zhuye_list = (ListView) zhuye.findViewById(R.id.listView1);
		// 每个页面的view数据
		final List<View> views = new ArrayList<View>();
		views.add(zhuye);
		views.add(mine);
		views.add(setting);

		// 填充ViewPager的数据适配器
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// instantiateItem returns the page view itself as the key, so an identity check is
				// enough to match a view to its key.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}
		};
		tabpager.setAdapter(mPagerAdapter);
		
		// The list sits inside the page 0 view, so its rows show whenever the pager has that page
		// attached.
		zhuye_list.setAdapter(new ZhuyeListAdapter(this,getData()));
		
		
	}
	
	/**
	 * Only the third entry sets a forwarded name, so it is the only row where getView shows the
	 * forwarded block.
	 */
	private List<WeiBo> getData() {
		List<WeiBo> data = new ArrayList<WeiBo>();
		WeiBo weibo = new WeiBo();
		weibo.setName("新居生活馆");
		weibo.setContent("【这次，真的把房子搞大了！】尚品宅配全屋家具定制，巧用凹凸位，让家多出20平方M");
		weibo.setTime("20分钟前");
		weibo.setZhuanfaNum(103);
		weibo.setPinglunNum(78);
		
		WeiBo weibo1 = new WeiBo();
		weibo1.setName("张三");
		weibo1.setContent("人大取消的死刑：走私武器、弹药罪、走私核材料罪、走私假币罪、伪造货币罪、集资诈骗罪、组织卖淫罪、强迫卖淫罪、阻碍执行军事职务罪、战时造谣惑众罪。以上没有一项是小老百姓能犯的罪，都是悍匪、巨骗、职业罪犯、官商勾结者和反社会者可能犯的罪。");
		weibo1.setTime("1个小时前");
		weibo1.setZhuanfaNum(863);
		weibo1.setPinglunNum(328);
		
		WeiBo weibo2 = new WeiBo();
		weibo2.setName("李四");
		weibo2.setContent("既然每一种选择都有可能被人诟病或者出错，那就选择一种自己觉得最酣畅的吧，那样比较值。");
		weibo2.setTime("2个小时前");
		weibo2.setZhuanfaNum(82);
		weibo2.setPinglunNum(36);
		weibo2.setZhuanfaName("@王五");
		weibo2.setZhuanfaContent("人生就像是向日葵，永远向着太阳，只有夜晚才低下头，这个时候才是自己！人生就像是向日葵，永远向着太阳，只有夜晚才低下头，这个时候才是自己！");
		weibo2.set_zhuanfaNum(64);
		weibo2.set_pinglunNum(21);
		
		data.add(weibo);
		data.add(weibo1);
		data.add(weibo2);
		
		return data;
	}

	/**
	 * 滑动切屏时事件
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Each case gives the new tab the highlighted icon and accent color, and greys only
			// the tab that currIndex names. This works because at most one tab is highlighted at a
			// time. Example: moving from page 2 to page 0 sets my_b on tab 1 and puts msg_a and
			// grey text back on tab 3.
			switch (arg0) {
			case 0:
				caiyiquan_img1.setImageDrawable(getResources().getDrawable(
						R.drawable.my_b));
				caiyiquan_text1.setTextColor(Color.parseColor("#49B6C5"));
				
				titleImage.setVisibility(View.VISIBLE);
				
				if (currIndex == 1) {
					caiyiquan_img2.setImageDrawable(getResources().getDrawable(
							R.drawable.work_a));
					caiyiquan_text2.setTextColor(Color.parseColor("#676E6E"));
				} else if (currIndex == 2) {
					caiyiquan_img3.setImageDrawable(getResources().getDrawable(
							R.drawable.msg_a));
					caiyiquan_text3.setTextColor(Color.parseColor("#676E6E"));
				}
				break;
			case 1:
				caiyiquan_img2.setImageDrawable(getResources().getDrawable(
						R.drawable.work_b));
				caiyiquan_text2.setTextColor(Color.parseColor("#49B6C5"));
				
				titleImage.setVisibility(View.GONE);
				
				if (currIndex == 0) {
					caiyiquan_img1.setImageDrawable(getResources().getDrawable(
							R.drawable.my_a));
					caiyiquan_text1.setTextColor(Color.parseColor("#676E6E"));
				} else if (currIndex == 2) {
					caiyiquan_img3.setImageDrawable(getResources().getDrawable(
							R.drawable.msg_a));
					caiyiquan_text3.setTextColor(Color.parseColor("#676E6E"));
				}
				break;
			case 2:
				caiyiquan_img3.setImageDrawable(getResources().getDrawable(
						R.drawable.msg_b));
				caiyiquan_text3.setTextColor(Color.parseColor("#49B6C5"));
				
				titleImage.setVisibility(View.GONE);
				
				if (currIndex == 0) {
					caiyiquan_img1.setImageDrawable(getResources().getDrawable(
							R.drawable.my_a));
					caiyiquan_text1.setTextColor(Color.parseColor("#676E6E"));
				} else if (currIndex == 1) {
					caiyiquan_img2.setImageDrawable(getResources().getDrawable(
							R.drawable.work_a));
					caiyiquan_text2.setTextColor(Color.parseColor("#676E6E"));
				}
				
				break;
			}
			// Stored last, because the switch above needs the old value to know which tab to
			// reset.
			currIndex = arg0;
		}
	}

	/**
	 * 
	 * tab点击时事件
	 * 
	 */
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * Pager position this listener switches to.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			// Only moves the pager; the tab colors change in onPageSelected, which the pager
			// raises when the page really changes.
			tabpager.setCurrentItem(index);
		}
	};

	/**
	 * Adapter over the WeiBo list handed in from getData; its count, items and ids come straight
	 * from that list, with the id equal to the position.
	 */
	class ZhuyeListAdapter extends BaseAdapter {

		Context context;
		List<WeiBo> list = null;

		public ZhuyeListAdapter(Context context,List<WeiBo> list) {
			super();
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row inflates cyq_zhuye_item and stores all its child views in a ViewHolder
			// kept as the view's tag. A recycled row reads that holder back, so the lookups run
			// once per row view.
			if (convertView == null) {
				
				holder = new ViewHolder();
				
				convertView = LayoutInflater.from(context).inflate(
						R.layout.cyq_zhuye_item, null);
				holder.head_img = (RoundImageView) convertView.findViewById(R.id.cyq_zhuye_head);
				holder.name = (TextView) convertView.findViewById(R.id.cyq_zhuye_name);
				holder.time = (TextView) convertView.findViewById(R.id.cyq_zhuye_time);
				holder.zhuanfaNum = (TextView) convertView.findViewById(R.id.cyq_zhuye_zhuanfa_num);
				holder.pinglunNum = (TextView) convertView.findViewById(R.id.cyq_zhuye_pinglun_num);
				holder.zhuanfaImg = (ImageView) convertView.findViewById(R.id.cyq_zhuye_zhuanfa);
				holder.pinglunImg = (ImageView) convertView.findViewById(R.id.cyq_zhuye_pinglun);
				// The tag is set only when the row view is created, so it holds the position the
				// view was first inflated for.
				holder.pinglunImg.setTag(Integer.valueOf(position));
				holder.content = (TextView) convertView.findViewById(R.id.cyq_zhuye_content);
				
				holder.more_Img = (ImageView) convertView.findViewById(R.id.cyq_zhuye_more);
				holder.my_image = (GridView) convertView.findViewById(R.id.my_image_grid);
				
				holder.cyq_zhuanfa_Relative = (RelativeLayout) convertView.findViewById(R.id.cyq_zhuanfa_Relative);
				holder.zhuanfaName = (TextView) convertView.findViewById(R.id.cyq_zhuanfa_name);
				holder.zhuanfaContent = (TextView) convertView.findViewById(R.id.cyq_zhuanfa_content);
				holder._zhuanfaNum = (TextView) convertView.findViewById(R.id.cyq_zhuye_zhuanfa_num_1);
				holder._pinglunNum = (TextView) convertView.findViewById(R.id.cyq_zhuye_pinglun_num_1);
				holder._zhuanfaImg = (ImageView) convertView.findViewById(R.id.cyq_zhuye_zhuanfa_1);
				holder._pinglunImg = (ImageView) convertView.findViewById(R.id.cyq_zhuye_pinglun_1);
				holder.zhuanfa_image = (GridView) convertView.findViewById(R.id.cyq_zhuanfa_image_grid);
				
				convertView.setTag(holder);// 将ViewHolder存储在View中
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Each bind attaches a new listener that moves the pager to page 2, the same action as
			// clicking the third tab.
			holder.pinglunImg.setOnClickListener(new MyOnClickListener(2));
			
			WeiBo wei = list.get(position);
			holder.name.setText(wei.getName());
			holder.time.setText(wei.getTime());
			// Appending "" turns the int count into a String; passing a bare int to setText would
			// treat it as a string resource id.
			holder.zhuanfaNum.setText(wei.getZhuanfaNum()+"");
			holder.pinglunNum.setText(wei.getPinglunNum()+"");
			holder.content.setText(wei.getContent());
			
			// Rows are recycled, so both branches set the visibility. Otherwise a reused row could
			// keep the forwarded block from an earlier post.
			if ("".equals(wei.getZhuanfaName()) || wei.getZhuanfaName() == null) { // 当用户的微播无被转发者时将其设为不可见
				holder.cyq_zhuanfa_Relative.setVisibility(View.GONE);
			} else {
				holder.cyq_zhuanfa_Relative.setVisibility(View.VISIBLE);
				holder.zhuanfaName.setText(wei.getZhuanfaName());
				holder.zhuanfaContent.setText(wei.getZhuanfaContent());
				holder._zhuanfaNum.setText(wei.get_zhuanfaNum()+"");
				holder._pinglunNum.setText(wei.get_pinglunNum()+"");
			}

			return convertView;
		}

		
		/******************************************* 评论 *****************************************/
		class PinglunClickListener implements View.OnClickListener{

			@Override
			@Instrumented
			public void onClick(View v) {
				// Clicking sets a new listener on the third tab that goes to page 2; it does not
				// change the page itself.
				VdsAgent.onClick(this, v);
				caiyiquan_tab3.setOnClickListener(new MyOnClickListener(2));
			}
			
		}
	}
	
	
	/**
	 * Child views of one list row. Fields with a leading underscore hold the second set of counts
	 * and icons, which getView fills only when the post has a forwarded name.
	 */
	class ViewHolder{
		RoundImageView head_img;
		TextView name;
		TextView time;
		TextView content;
		ImageView zhuanfaImg;
		ImageView pinglunImg;
		TextView pinglunNum;
		TextView zhuanfaNum;
		
		//附带内容
		ImageView more_Img;//更多
		GridView my_image;
		//转发
		RelativeLayout cyq_zhuanfa_Relative;
		TextView zhuanfaContent;
		TextView zhuanfaName;
		GridView zhuanfa_image;
		TextView _zhuanfaNum;//第二个转发数
		ImageView _zhuanfaImg;
		ImageView _pinglunImg;
		TextView _pinglunNum;
	}
	
	
	/******************************************* 添加微播 *****************************************/
	class TitleImageClickListener implements View.OnClickListener{

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			// Starts NewExpressionActivity on top of this one, which stays on the back stack.
			Intent i = new Intent(SchoolDatumActivity.this,NewExpressionActivity.class);
			SchoolDatumActivity.this.startActivity(i);
		}
		
	}
	
	class BackButtonClickListener implements View.OnClickListener{

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			// Closes this screen and returns to the one below it on the back stack.
			SchoolDatumActivity.this.finish();
		}
		
	}

}
