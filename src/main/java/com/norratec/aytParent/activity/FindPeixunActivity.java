/*
 * Shows a screen that lists training providers, with two drop-down filter panels (subjects and
 * addresses) above a scrollable list. onCreate opens both DAO singletons. findViews then binds the
 * views, loads each panel's data by a fixed id and fills the list from getData, and setListener
 * wires up the clicks. The list field is shared state: getData fills it, the adapter counts and
 * reads rows from it, and the row click copies the chosen entry into YzConstant.activityVo before
 * opening a detail screen. The two filter buttons act as toggles that close the other panel and
 * flip their own panel and arrow, and each row's map icon opens a map screen for that row's
 * address.
 */
package com.norratec.aytParent.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.ActivityVo;
import com.norratec.aytParent.findpager.Address;
import com.norratec.aytParent.findpager.AddressDAO;
import com.norratec.aytParent.findpager.AddressList;
import com.norratec.aytParent.findpager.Category;
import com.norratec.aytParent.findpager.CategoryList;
import com.norratec.aytParent.findpager.GenericDAO;
import com.norratec.aytParent.utils.YzConstant;
import com.norratec.aytParent.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class FindPeixunActivity extends BaseActivity {
	private Button backButton;
	private Button find_zhao_all_btn, find_zhao_nearby_btn;
	// 找培训所在地的输入框
	private EditText titleEdit;
	private TextView titleText;
	private Button titleRightButton;
	private ImageView titleImage;
	/**
	 * Entries shown in the list. getData or getData1 replace it wholesale, and both the row click
	 * handler and the adapter index it by list position, so its order must match the rows on
	 * screen.
	 */
	List<ActivityVo> list ;

	// 科目和附近框
	private AddressList addressList;
	private CategoryList categoryList;
	/** Toasts the entry picked in either drop-down. */
	private CategoryList.Listener categoryListener;
	protected Category category;
	protected Address address;
	private ListView find_zhao_list;

	// 照配培训的菜单
	private RadioGroup zhaopeixun_radio;
	private RadioButton zhaopeixun_hot, zhaopeixun_area,
			zhaopeixun_type;

	/**
	 * Whether the subject panel was visible at the last tap on the all button; it is recomputed
	 * from the panel on every tap.
	 */
	boolean all_vi = false;
	/**
	 * Whether the address panel was visible at the last tap on the nearby button, recomputed on
	 * every tap.
	 */
	boolean nearby_vi = false;
	boolean isSelected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_find_zhao);
		// 始终隐藏软键盘
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Both DAO singletons are asked for a writable database before findViews, which queries
		// them through initCategoryList and initAddressList.
		GenericDAO.getInstance(this).getWritableDatabase();
		AddressDAO.getInstance(this).getWritableDatabase();
		// findViews must run before setListener, because setListener attaches listeners to the
		// buttons and list that findViews looks up.
		findViews();
		setListener();
	}

	private void findViews() {

		titleText = (TextView) findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);
		find_zhao_list = (ListView) findViewById(R.id.find_zhao_list);

		titleEdit = (EditText) findViewById(R.id.sousuo_edittext_title);
		titleImage = (ImageView) findViewById(R.id.titleImage);
		titleText.setText("找培训");

		titleText.setVisibility(View.GONE);
		titleEdit.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.VISIBLE);
		titleImage.setVisibility(View.VISIBLE);
		titleRightButton = (Button) findViewById(R.id.titleRightButton);
		// initCategoryList must come before initAddressList because it creates categoryListener,
		// which initAddressList hands to the address panel and which would otherwise still be
		// null.
		initCategoryList(255);
		initAddressList(265);
		find_zhao_all_btn = (Button) findViewById(R.id.find_zhao_all_btn);
		find_zhao_nearby_btn = (Button) findViewById(R.id.find_zhao_nearby_btn);

		// The adapter receives the same list object that getData stores in the list field, so
		// adapter positions match list.get(position) in the click handler.
		find_zhao_list.setAdapter(new FindPeixunAdapter(getData()));
	}

	private void setListener() {
		find_zhao_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reports the click to the GrowingIO agent before the handler's own work; the
				// other instrumented handlers here do the same.
				VdsAgent.onItemClick(this, parent, view, position, id);
				// The tapped entry goes into the static YzConstant.activityVo before the detail
				// screen starts, so the selection is passed through shared state rather than
				// through the Intent.
				YzConstant.activityVo = list.get(position);
				Intent intent = new Intent(FindPeixunActivity.this,FindPeixunDatumActivity.class);
				startActivity(intent);
				
			}
		});
		// One listener instance serves all four views and tells them apart by view id in onClick.
		FindPeixunListener listener = new FindPeixunListener();
		backButton.setOnClickListener(listener);
		find_zhao_all_btn.setOnClickListener(listener);
		titleImage.setOnClickListener(listener);
		find_zhao_nearby_btn.setOnClickListener(listener);
	}

	/**
	 * Shared click handler for the back button, the "all" and "nearby" buttons and the title image,
	 * dispatched by view id.
	 */
	class FindPeixunListener implements View.OnClickListener {
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			switch (v.getId()) {

			case R.id.backButton:
				FindPeixunActivity.this.finish();
				break;
			case R.id.find_zhao_all_btn:
				// Opening the subject panel first resets the nearby button's arrow and hides the
				// address panel, so at most one panel is open after this tap.
				find_zhao_nearby_btn.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,
						getResources().getDrawable(
								R.drawable.channel_expandablelistview_top_icon),
						null);
				if (addressList != null)
					addressList.setVisibility(View.GONE);
				// View.VISIBLE is 0, so all_vi is true when the panel is open, and
				// setAllBtuRightImg(true) then closes it. Example: with the panel open, all_vi
				// becomes true, the panel is set GONE and the up arrow is shown; the next tap
				// finds it GONE (8), so all_vi is false and the panel opens with the down arrow.
				all_vi = categoryList.getVisibility() == 0 ? true : false;

				setAllBtuRightImg(all_vi);

				break;
			case R.id.find_zhao_nearby_btn:
				find_zhao_all_btn.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,
						getResources().getDrawable(
								R.drawable.channel_expandablelistview_top_icon),
						null);
				// Mirrors the all branch: the subject panel is hidden and its button's arrow
				// reset, then nearby_vi records whether the address panel is open so
				// setNearbyBtuRightImg can flip it.
				categoryList.setVisibility(View.GONE);
				nearby_vi = addressList.getVisibility() == 0 ? true : false;

				setNearbyBtuRightImg(nearby_vi);

				break;
			// The title image opens a map screen with no extras attached.
			case R.id.titleImage:
				Intent intent = new Intent(FindPeixunActivity.this,FindPeixunAllMapActivity.class);
				startActivity(intent);
				break;

			}

		}

	}
	/**
	 * 
	 * @param is
	 *            控制全部按钮旁边的箭头图标和控件
	 */
	@SuppressLint("NewApi")
	private void setAllBtuRightImg(boolean is) {
		// Returns without touching the button's icon when the panel was never bound.
		if (categoryList == null) {
			return;
		}
		// A true argument means the panel is currently open, so this branch closes it and shows
		// the up arrow; false opens it and shows the down arrow.
		if (is) {

			find_zhao_all_btn
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							getResources()
									.getDrawable(
											R.drawable.channel_expandablelistview_top_icon),
							null);
			categoryList.setVisibility(View.GONE);
		} else {
			find_zhao_all_btn
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							getResources()
									.getDrawable(
											R.drawable.channel_expandablelistview_bottom_icon),
							null);
			categoryList.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * 
	 * @param is
	 *            控制附近按钮下面的箭头和控件
	 */
	private void setNearbyBtuRightImg(boolean is) {
		// Same guard and toggle as setAllBtuRightImg, applied to the address panel and the nearby
		// button.
		if (addressList == null) {
			return;
		}
		if (is) {

			find_zhao_nearby_btn
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							getResources()
									.getDrawable(
											R.drawable.channel_expandablelistview_top_icon),
							null);
			addressList.setVisibility(View.GONE);
		} else {
			find_zhao_nearby_btn
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							getResources()
									.getDrawable(
											R.drawable.channel_expandablelistview_bottom_icon),
							null);
			addressList.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * 根据不同的类别来加载不同的数据进去。
	 */
	protected void initCategoryList(int cat) {
		// Loads the category data for the given id through the GenericDAO singleton; the panel is
		// then initialised with that data and the listener built below.
		category = GenericDAO.getInstance(this).getCategory(cat);

		categoryList = (CategoryList) findViewById(R.id.categorylist);
		categoryListener = new CategoryList.Listener() {

			@Override
			public void onSelected(Category c, Category pc) {
				Toast toast = Toast.makeText(FindPeixunActivity.this,
						"点击的是：" + c.name, Toast.LENGTH_SHORT);
				// makeText returns a Toast, so this instanceof test is true and the toast is shown
				// through VdsAgent.showToast.
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}

			}

			// Scroll events from the panel are ignored.
			@Override
			public void onScroll(Category c) {

			}

		};
		categoryList.init(categoryListener, category);
	}

	/**
	 * Loads the address data with the given id and hands it to the address panel.
	 */
	protected void initAddressList(int cat) {
		// Same pattern as initCategoryList but through AddressDAO. It passes the categoryListener
		// that initCategoryList set, so it depends on that call having run first.
		address = AddressDAO.getInstance(this).getCategory(cat);

		addressList = (AddressList) findViewById(R.id.addresslist);
		addressList.init(categoryListener, address);
	}

	/**
	 * 模拟测试数据 ，测试ListView的列表
	 */
	private List<ActivityVo> getData() {
		// Assigns a fresh list to the field as well as returning it, so the click handler and the
		// adapter read the same object.
		list = new ArrayList<ActivityVo>();
		// Each entry sets name, grade (a rating such as 4.0), student count, address, subject,
		// range and introduction. The adapter shows range 448 as "448m" and student count 1180 as
		// "1180学员".
		ActivityVo volist1 = new ActivityVo();
		volist1.setName("通利琴行");
		volist1.setGrade(4.0f);
		volist1.setStuNumber(1180);
		volist1.setAddress("科技园南十路");
		volist1.setXuexikemu("钢琴");
		volist1.setRange(448);
		volist1.setIntroduce("艺术改变人生，选择决定未来，在您快乐的音乐学习之路上，天音琴行将是您永远的朋友。  天音琴行以“专业的音乐教育、专业的乐器销售”为宗旨，为广大音乐爱好者和社会各界人士提供最好的音乐教育和乐器销售服务，倾力打造天祝音乐艺术第一品牌。  我行长期经销各类高中低档乐器、音响设备、演出用品，我们本着“质量第一，诚信至上”的经营理念，将以上乘的质量、优惠的价格、周到的服务、专业的指导为您服务，热忱欢迎广大新老客户光临选购。  琴行主要经营的乐器品种有：钢琴、电子琴、电钢琴、手风琴、民谣吉他、电吉他、电贝司、架子鼓、二胡、板胡、笛子、古筝、葫芦丝、萧、小号、萨克斯、黑管、小提琴、口琴、口风琴、乐器音箱等。  专业就是实力，实力就是质量。相约天音琴行，圆您音乐之梦。");
		ActivityVo volist2 = new ActivityVo();
		volist2.setName("雅思琴行");
		volist2.setGrade(4.0f);
		volist2.setStuNumber(980);
		volist2.setAddress("西丽镇茶光村");
		volist2.setXuexikemu("钢琴");
		volist2.setRange(260);
		volist2.setIntroduce("艺术改变人生，选择决定未来，在您快乐的音乐学习之路上，天音琴行将是您永远的朋友。  天音琴行以“专业的音乐教育、专业的乐器销售”为宗旨，为广大音乐爱好者和社会各界人士提供最好的音乐教育和乐器销售服务，倾力打造天祝音乐艺术第一品牌。  我行长期经销各类高中低档乐器、音响设备、演出用品，我们本着“质量第一，诚信至上”的经营理念，将以上乘的质量、优惠的价格、周到的服务、专业的指导为您服务，热忱欢迎广大新老客户光临选购。  琴行主要经营的乐器品种有：钢琴、电子琴、电钢琴、手风琴、民谣吉他、电吉他、电贝司、架子鼓、二胡、板胡、笛子、古筝、葫芦丝、萧、小号、萨克斯、黑管、小提琴、口琴、口风琴、乐器音箱等。  专业就是实力，实力就是质量。相约天音琴行，圆您音乐之梦。");
		ActivityVo volist3 = new ActivityVo();
		volist3.setName("华乐坊");
		volist3.setGrade(4.0f);
		volist3.setStuNumber(1220);
		volist3.setAddress("科苑立交南");
		volist3.setXuexikemu("舞蹈");
		volist3.setRange(960);
		volist3.setIntroduce("艺术改变人生，选择决定未来，在您快乐的音乐学习之路上，天音琴行将是您永远的朋友。  天音琴行以“专业的音乐教育、专业的乐器销售”为宗旨，为广大音乐爱好者和社会各界人士提供最好的音乐教育和乐器销售服务，倾力打造天祝音乐艺术第一品牌。  我行长期经销各类高中低档乐器、音响设备、演出用品，我们本着“质量第一，诚信至上”的经营理念，将以上乘的质量、优惠的价格、周到的服务、专业的指导为您服务，热忱欢迎广大新老客户光临选购。  琴行主要经营的乐器品种有：钢琴、电子琴、电钢琴、手风琴、民谣吉他、电吉他、电贝司、架子鼓、二胡、板胡、笛子、古筝、葫芦丝、萧、小号、萨克斯、黑管、小提琴、口琴、口风琴、乐器音箱等。  专业就是实力，实力就是质量。相约天音琴行，圆您音乐之梦。");
		ActivityVo volist4 = new ActivityVo();
		volist4.setName("精武门");
		volist4.setGrade(4.0f);
		volist4.setStuNumber(1620);
		volist4.setAddress("科技园");
		volist4.setXuexikemu("武术");
		volist4.setRange(788);
		volist4.setIntroduce("艺术改变人生，选择决定未来，在您快乐的音乐学习之路上，天音琴行将是您永远的朋友。  天音琴行以“专业的音乐教育、专业的乐器销售”为宗旨，为广大音乐爱好者和社会各界人士提供最好的音乐教育和乐器销售服务，倾力打造天祝音乐艺术第一品牌。  我行长期经销各类高中低档乐器、音响设备、演出用品，我们本着“质量第一，诚信至上”的经营理念，将以上乘的质量、优惠的价格、周到的服务、专业的指导为您服务，热忱欢迎广大新老客户光临选购。  琴行主要经营的乐器品种有：钢琴、电子琴、电钢琴、手风琴、民谣吉他、电吉他、电贝司、架子鼓、二胡、板胡、笛子、古筝、葫芦丝、萧、小号、萨克斯、黑管、小提琴、口琴、口风琴、乐器音箱等。  专业就是实力，实力就是质量。相约天音琴行，圆您音乐之梦。");
		ActivityVo volist5 = new ActivityVo();
		volist5.setName("泽衡书院");
		volist5.setGrade(4.0f);
		volist5.setStuNumber(890);
		volist5.setAddress("科技园");
		volist5.setXuexikemu("书画");
		volist5.setRange(1405);
		volist5.setIntroduce("艺术改变人生，选择决定未来，在您快乐的音乐学习之路上，天音琴行将是您永远的朋友。  天音琴行以“专业的音乐教育、专业的乐器销售”为宗旨，为广大音乐爱好者和社会各界人士提供最好的音乐教育和乐器销售服务，倾力打造天祝音乐艺术第一品牌。  我行长期经销各类高中低档乐器、音响设备、演出用品，我们本着“质量第一，诚信至上”的经营理念，将以上乘的质量、优惠的价格、周到的服务、专业的指导为您服务，热忱欢迎广大新老客户光临选购。  琴行主要经营的乐器品种有：钢琴、电子琴、电钢琴、手风琴、民谣吉他、电吉他、电贝司、架子鼓、二胡、板胡、笛子、古筝、葫芦丝、萧、小号、萨克斯、黑管、小提琴、口琴、口风琴、乐器音箱等。  专业就是实力，实力就是质量。相约天音琴行，圆您音乐之梦。");
		ActivityVo volist6 = new ActivityVo();
		volist6.setName("林晓雨（个人）");
		volist6.setGrade(3.0f);
		volist6.setStuNumber(168);
		volist6.setAddress("科技园");
		volist6.setXuexikemu("钢琴");
		volist6.setRange(550);
		volist6.setIntroduce("艺术改变人生，选择决定未来，在您快乐的音乐学习之路上，天音琴行将是您永远的朋友。  天音琴行以“专业的音乐教育、专业的乐器销售”为宗旨，为广大音乐爱好者和社会各界人士提供最好的音乐教育和乐器销售服务，倾力打造天祝音乐艺术第一品牌。  我行长期经销各类高中低档乐器、音响设备、演出用品，我们本着“质量第一，诚信至上”的经营理念，将以上乘的质量、优惠的价格、周到的服务、专业的指导为您服务，热忱欢迎广大新老客户光临选购。  琴行主要经营的乐器品种有：钢琴、电子琴、电钢琴、手风琴、民谣吉他、电吉他、电贝司、架子鼓、二胡、板胡、笛子、古筝、葫芦丝、萧、小号、萨克斯、黑管、小提琴、口琴、口风琴、乐器音箱等。  专业就是实力，实力就是质量。相约天音琴行，圆您音乐之梦。");
		ActivityVo volist7 = new ActivityVo();
		volist7.setName("光之翼舞蹈室");
		volist7.setGrade(3.0f);
		volist7.setStuNumber(148);
		volist7.setAddress("科技园");
		volist7.setXuexikemu("舞蹈");
		volist7.setRange(690);
		volist7.setIntroduce("艺术改变人生，选择决定未来，在您快乐的音乐学习之路上，天音琴行将是您永远的朋友。  天音琴行以“专业的音乐教育、专业的乐器销售”为宗旨，为广大音乐爱好者和社会各界人士提供最好的音乐教育和乐器销售服务，倾力打造天祝音乐艺术第一品牌。  我行长期经销各类高中低档乐器、音响设备、演出用品，我们本着“质量第一，诚信至上”的经营理念，将以上乘的质量、优惠的价格、周到的服务、专业的指导为您服务，热忱欢迎广大新老客户光临选购。  琴行主要经营的乐器品种有：钢琴、电子琴、电钢琴、手风琴、民谣吉他、电吉他、电贝司、架子鼓、二胡、板胡、笛子、古筝、葫芦丝、萧、小号、萨克斯、黑管、小提琴、口琴、口风琴、乐器音箱等。  专业就是实力，实力就是质量。相约天音琴行，圆您音乐之梦。");
	
		
		// Insertion order fixes row order: the first entry is row 0, and so on through row 6.
		list.add(volist1);
		list.add(volist2);
		list.add(volist3);
		list.add(volist4);
		list.add(volist5);
		list.add(volist6);
		list.add(volist7);
		
		return list;
	}

	// 另一组模拟测试数据
	private List<ActivityVo> getData1() {
		// Builds the same seven entries as getData, with names and addresses suffixed by 1, and
		// likewise replaces the list field.
		list = new ArrayList<ActivityVo>();
		ActivityVo volist1 = new ActivityVo();
		volist1.setName("通利琴行1");
		volist1.setGrade(4.0f);
		volist1.setStuNumber(1180);
		volist1.setAddress("科技园1");
		volist1.setXuexikemu("钢琴");
		volist1.setRange(448);
		volist1.setIntroduce("艺术改变人生，选择决定未来，在您快乐的音乐学习之路上，天音琴行将是您永远的朋友。  天音琴行以“专业的音乐教育、专业的乐器销售”为宗旨，为广大音乐爱好者和社会各界人士提供最好的音乐教育和乐器销售服务，倾力打造天祝音乐艺术第一品牌。  我行长期经销各类高中低档乐器、音响设备、演出用品，我们本着“质量第一，诚信至上”的经营理念，将以上乘的质量、优惠的价格、周到的服务、专业的指导为您服务，热忱欢迎广大新老客户光临选购。  琴行主要经营的乐器品种有：钢琴、电子琴、电钢琴、手风琴、民谣吉他、电吉他、电贝司、架子鼓、二胡、板胡、笛子、古筝、葫芦丝、萧、小号、萨克斯、黑管、小提琴、口琴、口风琴、乐器音箱等。  专业就是实力，实力就是质量。相约天音琴行，圆您音乐之梦。");
		ActivityVo volist2 = new ActivityVo();
		volist2.setName("雅思琴行1");
		volist2.setGrade(4.0f);
		volist2.setStuNumber(980);
		volist2.setAddress("科技园1");
		volist2.setXuexikemu("钢琴");
		volist2.setRange(260);
		volist2.setIntroduce("艺术改变人生，选择决定未来，在您快乐的音乐学习之路上，天音琴行将是您永远的朋友。  天音琴行以“专业的音乐教育、专业的乐器销售”为宗旨，为广大音乐爱好者和社会各界人士提供最好的音乐教育和乐器销售服务，倾力打造天祝音乐艺术第一品牌。  我行长期经销各类高中低档乐器、音响设备、演出用品，我们本着“质量第一，诚信至上”的经营理念，将以上乘的质量、优惠的价格、周到的服务、专业的指导为您服务，热忱欢迎广大新老客户光临选购。  琴行主要经营的乐器品种有：钢琴、电子琴、电钢琴、手风琴、民谣吉他、电吉他、电贝司、架子鼓、二胡、板胡、笛子、古筝、葫芦丝、萧、小号、萨克斯、黑管、小提琴、口琴、口风琴、乐器音箱等。  专业就是实力，实力就是质量。相约天音琴行，圆您音乐之梦。");
		ActivityVo volist3 = new ActivityVo();
		volist3.setName("华乐坊1");
		volist3.setGrade(4.0f);
		volist3.setStuNumber(1220);
		volist3.setAddress("科技园1");
		volist3.setXuexikemu("舞蹈");
		volist3.setRange(960);
		volist3.setIntroduce("艺术改变人生，选择决定未来，在您快乐的音乐学习之路上，天音琴行将是您永远的朋友。  天音琴行以“专业的音乐教育、专业的乐器销售”为宗旨，为广大音乐爱好者和社会各界人士提供最好的音乐教育和乐器销售服务，倾力打造天祝音乐艺术第一品牌。  我行长期经销各类高中低档乐器、音响设备、演出用品，我们本着“质量第一，诚信至上”的经营理念，将以上乘的质量、优惠的价格、周到的服务、专业的指导为您服务，热忱欢迎广大新老客户光临选购。  琴行主要经营的乐器品种有：钢琴、电子琴、电钢琴、手风琴、民谣吉他、电吉他、电贝司、架子鼓、二胡、板胡、笛子、古筝、葫芦丝、萧、小号、萨克斯、黑管、小提琴、口琴、口风琴、乐器音箱等。  专业就是实力，实力就是质量。相约天音琴行，圆您音乐之梦。");
		ActivityVo volist4 = new ActivityVo();
		volist4.setName("精武门1");
		volist4.setGrade(4.0f);
		volist4.setStuNumber(1620);
		volist4.setAddress("科技园1");
		volist4.setXuexikemu("武术");
		volist4.setRange(788);
		volist4.setIntroduce("艺术改变人生，选择决定未来，在您快乐的音乐学习之路上，天音琴行将是您永远的朋友。  天音琴行以“专业的音乐教育、专业的乐器销售”为宗旨，为广大音乐爱好者和社会各界人士提供最好的音乐教育和乐器销售服务，倾力打造天祝音乐艺术第一品牌。  我行长期经销各类高中低档乐器、音响设备、演出用品，我们本着“质量第一，诚信至上”的经营理念，将以上乘的质量、优惠的价格、周到的服务、专业的指导为您服务，热忱欢迎广大新老客户光临选购。  琴行主要经营的乐器品种有：钢琴、电子琴、电钢琴、手风琴、民谣吉他、电吉他、电贝司、架子鼓、二胡、板胡、笛子、古筝、葫芦丝、萧、小号、萨克斯、黑管、小提琴、口琴、口风琴、乐器音箱等。  专业就是实力，实力就是质量。相约天音琴行，圆您音乐之梦。");
		ActivityVo volist5 = new ActivityVo();
		volist5.setName("泽衡书院1");
		volist5.setGrade(4.0f);
		volist5.setStuNumber(890);
		volist5.setAddress("科技园1");
		volist5.setXuexikemu("书画");
		volist5.setRange(1405);
		volist5.setIntroduce("艺术改变人生，选择决定未来，在您快乐的音乐学习之路上，天音琴行将是您永远的朋友。  天音琴行以“专业的音乐教育、专业的乐器销售”为宗旨，为广大音乐爱好者和社会各界人士提供最好的音乐教育和乐器销售服务，倾力打造天祝音乐艺术第一品牌。  我行长期经销各类高中低档乐器、音响设备、演出用品，我们本着“质量第一，诚信至上”的经营理念，将以上乘的质量、优惠的价格、周到的服务、专业的指导为您服务，热忱欢迎广大新老客户光临选购。  琴行主要经营的乐器品种有：钢琴、电子琴、电钢琴、手风琴、民谣吉他、电吉他、电贝司、架子鼓、二胡、板胡、笛子、古筝、葫芦丝、萧、小号、萨克斯、黑管、小提琴、口琴、口风琴、乐器音箱等。  专业就是实力，实力就是质量。相约天音琴行，圆您音乐之梦。");
		ActivityVo volist6 = new ActivityVo();
		volist6.setName("林晓雨（个人1）");
		volist6.setGrade(3.0f);
		volist6.setStuNumber(168);
		volist6.setAddress("科技园1");
		volist6.setXuexikemu("钢琴");
		volist6.setRange(550);
		volist6.setIntroduce("艺术改变人生，选择决定未来，在您快乐的音乐学习之路上，天音琴行将是您永远的朋友。  天音琴行以“专业的音乐教育、专业的乐器销售”为宗旨，为广大音乐爱好者和社会各界人士提供最好的音乐教育和乐器销售服务，倾力打造天祝音乐艺术第一品牌。  我行长期经销各类高中低档乐器、音响设备、演出用品，我们本着“质量第一，诚信至上”的经营理念，将以上乘的质量、优惠的价格、周到的服务、专业的指导为您服务，热忱欢迎广大新老客户光临选购。  琴行主要经营的乐器品种有：钢琴、电子琴、电钢琴、手风琴、民谣吉他、电吉他、电贝司、架子鼓、二胡、板胡、笛子、古筝、葫芦丝、萧、小号、萨克斯、黑管、小提琴、口琴、口风琴、乐器音箱等。  专业就是实力，实力就是质量。相约天音琴行，圆您音乐之梦。");
		ActivityVo volist7 = new ActivityVo();
		volist7.setName("光之翼舞蹈室1");
		volist7.setGrade(3.0f);
		volist7.setStuNumber(148);
		volist7.setAddress("科技园1");
		volist7.setXuexikemu("舞蹈");
		volist7.setRange(690);
		volist7.setIntroduce("艺术改变人生，选择决定未来，在您快乐的音乐学习之路上，天音琴行将是您永远的朋友。  天音琴行以“专业的音乐教育、专业的乐器销售”为宗旨，为广大音乐爱好者和社会各界人士提供最好的音乐教育和乐器销售服务，倾力打造天祝音乐艺术第一品牌。  我行长期经销各类高中低档乐器、音响设备、演出用品，我们本着“质量第一，诚信至上”的经营理念，将以上乘的质量、优惠的价格、周到的服务、专业的指导为您服务，热忱欢迎广大新老客户光临选购。  琴行主要经营的乐器品种有：钢琴、电子琴、电钢琴、手风琴、民谣吉他、电吉他、电贝司、架子鼓、二胡、板胡、笛子、古筝、葫芦丝、萧、小号、萨克斯、黑管、小提琴、口琴、口风琴、乐器音箱等。  专业就是实力，实力就是质量。相约天音琴行，圆您音乐之梦。");
	
		
		list.add(volist1);
		list.add(volist2);
		list.add(volist3);
		list.add(volist4);
		list.add(volist5);
		list.add(volist6);
		list.add(volist7);
		
		return list;
	}

	/**
	 * Caches a row's child views in the row's tag so a recycled row skips the findViewById
	 * lookups.
	 */
	class ViewHolder {
		RoundImageView find_zhao_icon;
		TextView find_zhao_name;
		TextView zhao_address;
		TextView zhao_all_number;
		RatingBar zhao_grade;
		TextView zhao_juli;
		TextView zhao_kemu;
		ImageView zhao_map_img;
	}

	/**
	 * Inflates one row per entry and fills it from the volist it was given.
	 */
	class FindPeixunAdapter extends BaseAdapter {
		List<ActivityVo> volist ;

		public FindPeixunAdapter(List<ActivityVo> volist) {
			this.volist = volist;
		}

		@Override
		public int getCount() {
			// Counts from the activity's list field; as built in findViews this is the same object
			// as volist, so getCount and getView agree on the size.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the entry at position from the list field; an out-of-range position throws
			// IndexOutOfBoundsException.
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A null convertView means there is no row to recycle. A new one is inflated with
			// parent supplying layout params but not attached (false), and its holder is stored as
			// the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) getSystemService(FindPeixunActivity.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.fragment_find_zhao_item,
						parent, false);

				holder.find_zhao_icon = (RoundImageView) convertView
						.findViewById(R.id.find_zhao_icon);
				holder.find_zhao_name = (TextView) convertView
						.findViewById(R.id.find_zhao_name);
				holder.zhao_address = (TextView) convertView
						.findViewById(R.id.zhao_address);
				holder.zhao_all_number = (TextView) convertView
						.findViewById(R.id.zhao_all_number);
				holder.zhao_grade = (RatingBar) convertView
						.findViewById(R.id.zhao_grade);
				holder.zhao_juli = (TextView) convertView
						.findViewById(R.id.zhao_juli);
				holder.zhao_kemu = (TextView) convertView
						.findViewById(R.id.zhao_kemu);
				holder.zhao_map_img = (ImageView) convertView
						.findViewById(R.id.zhao_map_img);
				convertView.setTag(holder);
			} else {
				
				// A recycled row already carries the holder stored in its tag when it was first
				// inflated.
				holder = (ViewHolder) convertView.getTag();

			}
			// 复用的条目也要更新地图按钮对应的位置
			holder.zhao_map_img.setTag(position);
			// A new listener is set on each bind, and it reads the position from the tag rather
			// than holding it. Example: a row first bound at position 0 and recycled for position
			// 5 gets tag 5, so its map click opens item 5's address.
			holder.zhao_map_img.setOnClickListener(new FindMapClickListener());
			// Fields are overwritten on every bind, so a recycled row never shows stale text from
			// its previous item.
			ActivityVo vo = volist.get(position);
			holder.find_zhao_name.setText(vo.getName());
			holder.zhao_address.setText(vo.getAddress());
			holder.zhao_all_number.setText(vo.getStuNumber() + "学员");
			holder.zhao_grade.setRating(vo.getGrade());
			holder.zhao_juli.setText(vo.getRange() + "m");
			holder.zhao_kemu.setText(vo.getXuexikemu());
			return convertView;

		}

		/**
		 * Opens the map screen for the row whose position is stored in the clicked view's tag.
		 */
		class FindMapClickListener implements View.OnClickListener {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// The tag holds the Integer set in getView; unboxing a missing tag would throw
				// NullPointerException.
				int position = (Integer) v.getTag();
				ActivityVo vo = volist.get(position);
				Intent intent = new Intent(FindPeixunActivity.this,
						FindMapActivity.class);
				Bundle bundle = new Bundle();
				// The address travels in the Intent's extras bundle under the key "address".
				bundle.putString("address", vo.getAddress());
				intent.putExtras(bundle);

				startActivity(intent);

			}
		}
	}

}
