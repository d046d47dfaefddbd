/*
 * Shows the signed-in parent's "my" screen and reloads the parent's profile from the server every
 * time the fragment resumes. onCreateView inflates the layout, caches the views and reads the
 * user's uuid from the "userInfo" preferences. onResume then builds a NetAsynTask whose callback
 * parses the JSON reply into a RespParentInfoPack, publishes it through YzConstant and posts
 * message 1 to the handler, which fills the name, account, avatar and child hint. The click
 * listener sends each row to its activity, and rows that need a bound child check childInfoList
 * first. onCreateView must run before onResume, because sp, the dialog and the views are all set
 * there.
 */
package com.norratec.aytParent.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.instrumentation.Instrumented;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.umeng.fb.FeedbackAgent;
import com.norratec.aytParent.R;
import com.norratec.aytParent.activity.BindingChildActivity;
import com.norratec.aytParent.activity.FindTeacherActivity;
import com.norratec.aytParent.activity.GameActivity;
import com.norratec.aytParent.activity.ImageShowActivity;
import com.norratec.aytParent.activity.KeBiaoActivity;
import com.norratec.aytParent.activity.MyAddBabyActivity;
import com.norratec.aytParent.activity.MyBabyDatumActivity;
import com.norratec.aytParent.activity.MyChildActivity;
import com.norratec.aytParent.activity.MyDatumActivity;
import com.norratec.aytParent.activity.MyOrgnizationActivity;
import com.norratec.aytParent.activity.MyPhotoActivity;
import com.norratec.aytParent.activity.SettingsActivity;
import com.norratec.aytParent.entity.ChildrenInfo;
import com.norratec.aytParent.entity.RespParentInfoPack;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.utils.YzConstant;
import com.norratec.aytParent.widget.RoundImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的
 *
 */
@SuppressLint("HandlerLeak")
@Instrumented
public class FragmentMy extends Fragment {

	/**
	 * Progress dialog built once in onCreateView. beforeTask shows it, and every afterTask path,
	 * or the handler, dismisses it.
	 */
	private ProgressDialog dialog;
	private SharedPreferences sp; // 共享文件

	private TextView titleText;
	private ImageView fragment_my_img;// 我的儿童图标
	private Button btn_add_baby;// 添加宝贝
	private Button my_titleRightBt;
	private RoundImageView my_img;// 个人头像
	private TextView my_name;// 个人姓名
	private TextView my_account;// 用户账号
	private LinearLayout my_linear;// 我的 资料
	private LinearLayout my_photo_linear;// 我的相册
	private LinearLayout my_game_linear;// 比赛
	private LinearLayout relation_child_linear;// 关联儿童
	private LinearLayout my_child_linear;// 我的儿童
	private LinearLayout my_connectChild_linear;// 添加儿童
	private LinearLayout my_schedule_linear;// 查看课表
	private LinearLayout my_teacher_linear;// 我的老师
	private LinearLayout my_authority_linear;// 我的机构
	private LinearLayout my_advice_linear;// 意见反馈
	private LinearLayout my_settings_linear;// 设置
	private NetAsynTask asynTask;// 网络请求
	private FeedbackAgent agent;
	// 绑定儿童信息
	List<ChildrenInfo> childInfoList = null;
	RespParentInfoPack parentInfo = null;
	Map<String, Object> parentMap = new HashMap<String, Object>();
	private String userUuid, phone;
	/**
	 * Copy of the "isbinding" preference, read in onResume. When true, an extra profile request is
	 * made before the one findViews always makes.
	 */
	private boolean is_binding = false;
	private String parentName;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no parent container there is nothing to attach to, so no view is built and the
		// fields stay unset.
		if (container == null) {
			return null;
		}

		// The null check keeps one dialog across repeated view creations of the same fragment
		// instance.
		if (dialog == null) {
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage(getResources().getString(R.string.please_wait));
			dialog.setCanceledOnTouchOutside(false);
		}

		LayoutInflater mInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 加载布局文件
		View view = mInflater.inflate(R.layout.fragment_my, container, false);
		// Starts empty, so until the first successful reply every child-gated row takes the "bind
		// a child" toast branch.
		childInfoList = new ArrayList<ChildrenInfo>();
		// 共享文件中的用户信息
		sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Defaults to an empty string when nothing is stored, and that value is sent as-is in the
		// request map.
		userUuid = sp.getString("userUuid", "");
		parentName = sp.getString("parent_name", "");
		titleText = (TextView) view.findViewById(R.id.titleText);
		titleText.setText(R.string.bottom_item_four);
		btn_add_baby = (Button) view.findViewById(R.id.btn_add_baby);
		my_linear = (LinearLayout) view.findViewById(R.id.my_linear);
		my_photo_linear = (LinearLayout) view.findViewById(R.id.my_photo_linear);
		my_game_linear = (LinearLayout) view.findViewById(R.id.my_game_linear);
		my_account = (TextView) view.findViewById(R.id.my_account);
		my_name = (TextView) view.findViewById(R.id.my_name);
		my_img = (RoundImageView) view.findViewById(R.id.my_img);
		fragment_my_img = (ImageView) view.findViewById(R.id.fragment_my_img);

		my_child_linear = (LinearLayout) view.findViewById(R.id.my_child_linear);
		my_schedule_linear = (LinearLayout) view
				.findViewById(R.id.my_schedule_linear);
		my_teacher_linear = (LinearLayout) view.findViewById(R.id.my_teacher_linear);
		my_authority_linear = (LinearLayout) view
				.findViewById(R.id.my_authority_linear);
		my_advice_linear = (LinearLayout) view.findViewById(R.id.my_advice_linear);
		my_settings_linear = (LinearLayout) view
				.findViewById(R.id.my_settings_linear);
		relation_child_linear = (LinearLayout) view
				.findViewById(R.id.relation_child_linear);
		my_connectChild_linear = (LinearLayout) view
				.findViewById(R.id.my_connectChild_linear);
        phone = sp.getString("userPhone","");
		// Feedback agent is synced each time the view is created and has audio feedback turned
		// off.
		agent = new FeedbackAgent(getActivity());
		agent.sync();
		agent.closeAudioFeedback();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
			// When the flag is true, the task started here is replaced in the asynTask field by
			// the one findViews creates next. Both requests then run, and each reply rewrites
			// parentInfo.
			is_binding = sp.getBoolean("isbinding", false);
			if (is_binding) {
                Map<String, Object> parentMap = new HashMap<String, Object>();
                parentMap.put("clientType", "1");
                parentMap.put("userUuid", userUuid);
                initParentInfoTask();
                asynTask.execute(parentMap);
			}
		// 设置监听
		findViews();
		// Runs on every resume, so each time a new listener instance replaces the previous one on
		// all thirteen views.
		setListener();
	}

	private void findViews() {
		// Resets the shared static flag and clears "isbinding" with a synchronous commit before
		// the reload, so the next resume sees false unless something sets it again.
		YzConstant.isStudentInfo = false;
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isbinding",false);
		editor.commit();
		Map<String, Object> parentMap = new HashMap<String, Object>();
		parentMap.put("clientType", "1");
		parentMap.put("userUuid", userUuid);
		// Each request needs a fresh task object, so the field is rebuilt before every execute.
		initParentInfoTask();
		asynTask.execute(parentMap);
	}

	private void setListener() {
		// 设置监听
		FragmentMyListener listener = new FragmentMyListener();
		my_linear.setOnClickListener(listener);
		my_photo_linear.setOnClickListener(listener);
		my_game_linear.setOnClickListener(listener);
		btn_add_baby.setOnClickListener(listener);
		my_img.setOnClickListener(listener);
		my_connectChild_linear.setOnClickListener(listener);
		my_child_linear.setOnClickListener(listener);
		my_teacher_linear.setOnClickListener(listener);
		my_schedule_linear.setOnClickListener(listener);
		my_authority_linear.setOnClickListener(listener);
		my_advice_linear.setOnClickListener(listener);
		my_settings_linear.setOnClickListener(listener);
		relation_child_linear.setOnClickListener(listener);
	}

	/**
	 * Routes clicks by view id. The schedule, teacher and organisation rows need at least one
	 * child in childInfoList, which the handler fills after a reply.
	 */
	class FragmentMyListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.my_linear:
				// 我的 个人资料
				Intent myDatumIntent = new Intent(getActivity(),
						MyDatumActivity.class);
				startActivity(myDatumIntent);
				break;
			case R.id.my_img:
				// The full-size avatar opens only after a reply has produced parentInfo and it
				// holds a non-blank icon URL. Otherwise the click does nothing.
				if (parentInfo != null) {
					String imgUrl = parentInfo.getIconURL();
					if (StringUtils.isNotBlank(imgUrl)) {
						Intent show = new Intent(getActivity(),
								ImageShowActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("img_show", imgUrl);
						show.putExtras(bundle);
						startActivity(show);
					}
				}
				break;
			case R.id.my_connectChild_linear:
				// 关联儿童
			    SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("isbinding",false);
				editor.commit();
				Intent connectIntent = new Intent(getActivity(),
						BindingChildActivity.class);
				startActivity(connectIntent);

				break;
			case R.id.my_child_linear:
				// 我的儿童
				if (childInfoList.size() == 1) {
					ChildrenInfo childrenInfo = childInfoList.get(0);
					childrenInfo.setIndex(0);
					Intent indent = new Intent(getActivity(),MyBabyDatumActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("number", 1);
					bundle.putSerializable("child", childrenInfo);
					indent.putExtras(bundle);
					startActivity(indent);
				} else if (childInfoList.size() == 0) {
					Toast.makeText(getActivity(), getResources().getString(R.string.binding_child1), Toast.LENGTH_SHORT).show();
				} else {
					Intent myChildIntent = new Intent(getActivity(),
							MyChildActivity.class);
					startActivity(myChildIntent);
				}
				break;
			case R.id.my_schedule_linear:
				if (childInfoList.size() == 0) {
					Toast.makeText(getActivity(), getResources().getString(R.string.binding_child1), Toast.LENGTH_SHORT).show();
				} else {
					Intent myScheduleIntent = new Intent(getActivity(),
							KeBiaoActivity.class);
					startActivity(myScheduleIntent);
				}

				break;
			case R.id.my_teacher_linear:
				// 我的老师
				if (childInfoList.size() == 0) {
					Toast.makeText(getActivity(), getResources().getString(R.string.binding_child1), Toast.LENGTH_SHORT).show();
				} else {
					Intent myTeacherIntent = new Intent(getActivity(),
							FindTeacherActivity.class);
					startActivity(myTeacherIntent);
				}
				break;
			case R.id.my_authority_linear:
				// 我的机构
				if (childInfoList.size() == 0) {
					Toast.makeText(getActivity(), getResources().getString(R.string.binding_child1), Toast.LENGTH_SHORT).show();
				} else {
					Intent myScheduleIntent = new Intent(getActivity(),
							MyOrgnizationActivity.class);
					startActivity(myScheduleIntent);
				}
				break;
			case R.id.btn_add_baby:
				// 我的添加儿童
				Intent addBabyIntent = new Intent(getActivity(),
						MyAddBabyActivity.class);
				startActivity(addBabyIntent);
				break;
			case R.id.my_photo_linear:
				// 我的相册
				Intent photoIntent = new Intent(getActivity(),
						MyPhotoActivity.class);
				startActivity(photoIntent);
				break;
			case R.id.my_game_linear:
				// 比赛
				startActivity(new Intent(getActivity(), GameActivity.class));
				break;
			case R.id.my_advice_linear:
				// 意见反馈
				Uri uri = Uri.parse("mailto:support@feedback.example");
				Intent email = new Intent(Intent.ACTION_SENDTO, uri);
				// The parent's e-mail address, when known, is passed as the CC extra of the mail intent.
				if (parentInfo != null && StringUtils.isNotBlank(parentInfo.getEmail())) {
					email.putExtra(Intent.EXTRA_CC, new String[]{parentInfo.getEmail()});
				}
				email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.set_feedback1));
				email.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.set_feedback2));
				startActivity(Intent.createChooser(email, getResources().getString(R.string.set_feedback3)));
				break;
			case R.id.my_settings_linear:
				// 设置
				Intent settingsIntent = new Intent(getActivity(),
						SettingsActivity.class);
				startActivity(settingsIntent);
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Builds the profile request task. Its callback runs the reply through three branches: blank
	 * result, non-1 code, or success.
	 */
	private void initParentInfoTask() {
		asynTask = new NetAsynTask("find_myteacher", "https://api.example:8902/AppSvr/ParentInfo/",
				new NetAsynTask.NetTaskCallback() {

					@Override
					public void beforeTask() {
						if (dialog != null) {
							dialog.show();
						}
					}

					@Override
					public void afterTask(String result) {

						try {
							if (StringUtils.isBlank(result)) {
								Utils.toast(getActivity(),getResources().getString(R.string.server_error1));
								if (dialog != null) {
									dialog.dismiss();
								}

							} else {
								// A new pack replaces parentInfo before parsing. If parsing
								// throws, parentInfo is left as a pack with none of its setters
								// called.
								parentInfo = new RespParentInfoPack();
								JSONObject obj = new JSONObject(result);
								int code = obj.getInt("code");
								// Only code 1 counts as success. Any other code is passed to
								// Utils.toast and the dialog is closed.
								if (code == 1) {
									// 获取我的信息
									String name = obj.getString("name");
									int sex = obj.getInt("sex");
									String iconKey = obj.getString("iconKey");
									String iconURL = obj.getString("iconURL");
									String phone = obj.getString("phone");
									String email = obj.getString("email");
									// This local list shadows the field. The field only picks up
									// the children later, in the handler, through
									// parentInfo.getChildrenInfo().
									List<ChildrenInfo> childInfoList = new ArrayList<ChildrenInfo>();
									childInfoList.clear();

									JSONArray childrenInfo = obj
											.getJSONArray("childrenInfo");
									List<Integer> orgList = new ArrayList<Integer>();
									// getJSONArray, getString and getInt throw when a key is
									// missing. The catch below then prints the stack trace and
									// closes the dialog, and the views keep their old
									// values.
									JSONArray orgListarray = obj.getJSONArray("orgList");
									// Collects the organisation ids in reply order. An empty array
									// gives an empty list.
									for (int i = 0; i < orgListarray.length(); i++) {
										orgList.add(orgListarray.getInt(i));
									}

									// 循环
									for (int i = 0; i < childrenInfo.length(); i++) {
										JSONObject myChild = childrenInfo
												.getJSONObject(i);
										String uuid = myChild.getString("uuid");
										String name1 = myChild.getString("name");
										String iconKey1 = myChild
												.getString("iconKey");
										String iconURL1 = myChild
												.getString("iconURL");
										String birthday = myChild
												.getString("birthday");
										int sex1 = myChild.getInt("sex");
										String card = myChild.getString("card");
										String school = myChild
												.getString("school");
										String description = myChild
												.getString("description");
										ChildrenInfo childrenMy = new ChildrenInfo();
										childrenMy.setUuid(uuid);
										childrenMy.setName(name1);
										childrenMy.setIconKey(iconKey1);
										childrenMy.setIconURL(iconURL1);
										childrenMy.setBirthday(birthday);
										childrenMy.setSex(sex1);
										childrenMy.setCard(card);
										childrenMy.setSchool(school);
										childrenMy.setDescription(description);
										childInfoList.add(childrenMy);
									}
									parentInfo.setName(name);
									parentInfo.setIconKey(iconKey);
									parentInfo.setIconURL(iconURL);
									parentInfo.setSex(sex);
									parentInfo.setPhone(phone);
									parentInfo.setEmail(email);
									parentInfo.setChildrenInfo(childInfoList);
									parentInfo.setOrgList(orgList);
									// Publishes the pack in a static field so other screens can
									// read the same profile.
									YzConstant.respParentInfoPack = parentInfo;
									// The view updates and the dialog dismissal for the success
									// path happen in handleMessage case 1.
									handler.sendEmptyMessage(1);
								} else {
									// 提示错误信息
									Utils.toast(getActivity(),code);
									if (dialog != null) {
										dialog.dismiss();
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (dialog != null) {
								dialog.dismiss();
							}
						}

					}
				});
	}

	/**
	 * Handles only message 1, posted after a successful parse, and reads everything from
	 * parentInfo.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String name = parentInfo.getName();
				String phone = parentInfo.getPhone();
				String imgUrl = parentInfo.getIconURL();
				// A blank name falls back to the literal placeholder text.
				if (StringUtils.isBlank(name)) {
					my_name.setText("老师姓名");
				} else {
					my_name.setText(name+"");
				}
				my_account.setText(phone+"");
				if (StringUtils.isNotBlank(imgUrl) && getActivity() != null) {
					if (!imgUrl.substring(0, 1).equals("h")){
						Picasso.with(getActivity()).load(new File(imgUrl)).resize(145, 145).placeholder(R.drawable.head_failed).error(R.drawable.head_failed).into(my_img);
					}else{
						Picasso.with(getActivity()).load(StringUtils.thumbUrl_145(imgUrl)).resize(145, 145).placeholder(R.drawable.head_failed).error(R.drawable.head_failed).into(my_img);
					}

				}
				// Replaces the field with the parsed list. With no children the hint image is
				// shown, otherwise it is hidden.
				childInfoList = parentInfo.getChildrenInfo();
				if (childInfoList.size() == 0) {
					fragment_my_img.setVisibility(View.VISIBLE);
				} else {
					fragment_my_img.setVisibility(View.GONE);
				}
				if (dialog != null) {
					dialog.dismiss();
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Crops a bitmap to its centred square. For a 200×100 source, size is 100, x = (200−100)/2 =
	 * 50 and y = 0, so the middle 100×100 is kept.
	 */
	public class CropSquareTransformation implements Transformation {
		@Override
		public Bitmap transform(Bitmap source) {
			int size = Math.min(source.getWidth(), source.getHeight());
			int x = (source.getWidth() - size) / 2;
			int y = (source.getHeight() - size) / 2;
			Bitmap result = Bitmap.createBitmap(source, x, y, size, size);
			// createBitmap can return the source itself when the crop covers it all. The source is
			// recycled only when it is a different bitmap, so the returned one stays usable.
			if (result != source) {
				source.recycle();
			}
			return result;
		}

		@Override
		public String key() {
			// Picasso uses this key to tell cached results of this transformation apart from other
			// transformations.
			return "square()";
		}
	}

	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
