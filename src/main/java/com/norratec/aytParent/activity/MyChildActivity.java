/*
 * Shows the signed-in parent's children in a list fetched from the ParentInfo service, and lets
 * the parent open a child's details or unbind a child. Both requests share the single asynTask
 * field, so each init method rebuilds it right before execute. A parent-info response refills
 * childInfoList in place. Because the adapter holds that same list, a message to the handler is
 * enough to redraw the rows. After a successful unbind, the list reloads only once the parent taps
 * the success alert's button.
 */
package com.norratec.aytParent.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.squareup.picasso.Picasso;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.dialog.MyDialog;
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
 * Activity -孩子管理
 */
public class MyChildActivity extends BaseActivity {
	private ListView my_datum_baby;
	private MyBabyAdapter adapter;
	private Button backButton;
	private TextView titleText;
	private SharedPreferences sp;
	private String userUuid;
	private int my;
	NetAsynTask asynTask;
	/**
	 * The adapter keeps a reference to this list, not a copy, so the fetch callback must clear and
	 * refill it in place; assigning a new list here would leave the ListView drawing the old rows.
	 */
	List<ChildrenInfo> childInfoList = new ArrayList<ChildrenInfo>();
	RespParentInfoPack parentInfo = null;
	/**
	 * Refers to the most recently created screen; it is set in onCreate and cleared in onDestroy.
	 */
	public static MyChildActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mychild);
		instance = this;
		my_datum_baby = (ListView) findViewById(R.id.my_datum_baby);
		titleText = (TextView) findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);
		// The user id comes from the "userInfo" preferences; with no saved value, requests are
		// sent with an empty userUuid.
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userUuid = sp.getString("userUuid", "");
		parentInfo = new RespParentInfoPack();

		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isbinding", false);
		editor.commit();

		titleText.setText(R.string.my_child);
		backButton.setVisibility(View.VISIBLE);
		my_datum_baby.setVisibility(View.VISIBLE);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finishActivity();
			}
		});
		// 配置适配器
		adapter = new MyBabyAdapter(childInfoList);
		my_datum_baby.setAdapter(adapter);
		// 获取数据
		Map<String, Object> parentMap = new HashMap<String, Object>();
		parentMap.put("clientType", "1");
		parentMap.put("userUuid", userUuid);
		// The task is rebuilt before execute because the shared field may still hold an unbind
		// task or a parent-info task that has already run.
		initParentInfoTask();
		asynTask.execute(parentMap);
		// ListView列表Item监听事件
		my_datum_baby.setOnItemClickListener(new FragmentMyListItemListener());
		// Short presses open the child's details and long presses offer unbinding.
		my_datum_baby.setOnItemLongClickListener(new FragmentMyListItemLongListener());
	}

	private void findViews() {
		YzConstant.isStudentInfo = false;
		adapter = new MyBabyAdapter(childInfoList);
		my_datum_baby.setAdapter(adapter);
	}

	/**
	 * Reloads the list each time the screen returns to the front, such as after the child detail
	 * screen closes; on first start this follows the fetch already sent from onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 获取数据
		Map<String, Object> parentMap = new HashMap<String, Object>();
		parentMap.put("clientType", "1");
		parentMap.put("userUuid", userUuid);
		initParentInfoTask();
		asynTask.execute(parentMap);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The check stops an older instance that is destroyed after a newer one was created from
		// clearing the newer reference.
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * Builds the unbind request; the long-press handler puts clientType, userUuid and the child's
	 * uuid in the map before execute.
	 */
	private void initDelChildTask() {
		asynTask = new NetAsynTask("delete_child_ident", "https://api.example:8902/AppSvr/UnbindChild/", new NetAsynTask.NetTaskCallback() {

			@Override
			public void beforeTask() {
				showDialog();
			}

			@Override
			public void afterTask(String jstring) {
				try {
					// A blank body is only reported by toast; the list is neither redrawn nor
					// reloaded.
					if (StringUtils.isBlank(jstring)) {
						Utils.toast(MyChildActivity.this, "解除孩子关联服务器出错");
						return;
					}
					JSONObject result = new JSONObject(jstring);
					int code = result.getInt("code");
					// Code 1 means success. Any other code, for example 3, is shown as
					// "解除关联失败，错误码：（3）", and the rows are only redrawn from the current list, not
					// reloaded.
					if (code == 1) {

						AlertDialog.Builder builder = new AlertDialog.Builder(MyChildActivity.this);
						builder.setTitle("提示").setMessage("解除关联成功").setNegativeButton("确定", new DialogInterface.OnClickListener() {

							@Override
							@Instrumented
							public void onClick(DialogInterface dialogInterface, int which) {
								VdsAgent.onClick(this, dialogInterface, which);
								// The reload waits for the parent to tap the alert's button; until
								// then the unbound child stays in the list.
								Map<String, Object> parentMap = new HashMap<String, Object>();
								parentMap.put("clientType", "1");
								parentMap.put("userUuid", userUuid);
								initParentInfoTask();
								asynTask.execute(parentMap);
								adapter.notifyDataSetChanged();

							}
						});
						AlertDialog dialog = builder.create();
						VdsAgent.showDialog(dialog);

					} else {
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}

						Utils.createDialog(MyChildActivity.this, "解除关联失败，错误码：（" + code + "）");
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs on every path, including the blank-body return and a parse exception,
					// so the progress dialog opened in beforeTask is closed each time.
					dismissDialog();
				}

			}
		});
	}

	/**
	 * Builds the request that loads the parent profile and children. The response is a JSON object
	 * holding code, the parent's own fields and a childrenInfo array.
	 */
	private void initParentInfoTask() {
		asynTask = new NetAsynTask("find_myteacher", "https://api.example:8902/AppSvr/ParentInfo/", new NetAsynTask.NetTaskCallback() {

			@Override
			public void beforeTask() {
				showDialog();
			}

			@Override
			public void afterTask(String jstring) {
				try {
					if (StringUtils.isBlank(jstring)) {
						Utils.toast(MyChildActivity.this, getResources().getString(R.string.server_error1));
						dismissDialog();
						return;
					}
					JSONObject result = new JSONObject(jstring);
					int code = result.getInt("code");
					// Only code 1 touches the list; any other code keeps the previous rows and
					// shows the code in brackets after the dataBack_error text.
					if (code == 1) {
						if (childInfoList.size() > 0)
							childInfoList.clear();
						// A missing key makes getString or getInt throw. The catch below then
						// reports it and refreshes the list with the rows already cleared or added.
						String name = result.getString("name");
						int sex = result.getInt("sex");
						String iconKey = result.getString("iconKey");
						String iconURL = result.getString("iconURL");
						String phone = result.getString("phone");
						String email = result.getString("email");
						// Each element becomes one ChildrenInfo, in server order; an empty array
						// leaves the list empty, which the handler then shows as no rows.
						JSONArray childInfo = result.getJSONArray("childrenInfo");
						for (int i = 0; i < childInfo.length(); i++) {
							JSONObject object = childInfo.getJSONObject(i);
							String uuid = object.getString("uuid");
							String child_name = object.getString("name");
							String child_iconKey = object.getString("iconKey");
							String child_iconURL = object.getString("iconURL");
							String child_birthday = object.getString("birthday");
							int child_sex = object.getInt("sex");
							String child_card = object.getString("card");
							String child_school = object.getString("school");
							String child_description = object.getString("description");
							ChildrenInfo info = new ChildrenInfo();
							info.setUuid(uuid);
							info.setName(child_name);
							info.setIconKey(child_iconKey);
							info.setIconURL(child_iconURL);
							info.setBirthday(child_birthday);
							info.setSex(child_sex);
							info.setCard(child_card);
							info.setSchool(child_school);
							info.setDescription(child_description);
							childInfoList.add(info);
						}
						parentInfo.setName(name);
						parentInfo.setIconKey(iconKey);
						parentInfo.setIconURL(iconURL);
						parentInfo.setSex(sex);
						parentInfo.setPhone(phone);
						parentInfo.setEmail(email);
						// The parent record holds childInfoList itself, so each later refill also
						// changes the children it reports.
						parentInfo.setChildrenInfo(childInfoList);
						handler.sendEmptyMessage(0);
					} else {
						Utils.toast(MyChildActivity.this, getResources().getString(R.string.dataBack_error) + "(" + code + ")");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Utils.toast(MyChildActivity.this, getResources().getString(R.string.server_error1));
					handler.sendEmptyMessage(0);
				} finally {
					dismissDialog();
				}
			}
		});
	}

	/**
	 * The handler is created together with the activity on the main thread, so it binds to the
	 * main looper, and the adapter is touched there once the callback sends message 0. The
	 * message's what value is never read.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// An empty result only refreshes an existing adapter, so after the last child is
			// removed the ListView drops the rows of the cleared list.
			if (childInfoList.size() > 0)
			{
				if (adapter != null) {
					// 更新页面数据
					adapter.notifyDataSetChanged();
				} else {
					// 初始化列表
					adapter = new MyBabyAdapter(childInfoList);
					my_datum_baby.setAdapter(adapter);
				}
			} else if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * ListView布局判定类
	 */
	class ViewHolder
	{
		TextView my_baby_name;
		RoundImageView my_baby_img;
	}

	/**
	 * ListView数据处理类
	 */
	class MyBabyAdapter extends BaseAdapter
	{
		List<ChildrenInfo> baby_list = new ArrayList<ChildrenInfo>();

		/**
		 * Stores the list it is given, so getCount and getView read whatever childInfoList holds
		 * at redraw time.
		 */
		public MyBabyAdapter(List<ChildrenInfo> list)
		{
			this.baby_list = list;
		}

		@Override
		public int getCount()
		{
			return baby_list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return baby_list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The id is the row position rather than a child's uuid, so a row's id changes when
			// rows before it are removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			// 判断有没有缓存，没有则新建，有则重复利用
			if (convertView == null)
			{
				holder = new ViewHolder();
				// 从XML文件中加载布局
				convertView = ((LayoutInflater) MyChildActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.my_item, parent, false);
				// findViewById
				holder.my_baby_name = (TextView) convertView.findViewById(R.id.my_baby_name);
				holder.my_baby_img = (RoundImageView) convertView.findViewById(R.id.my_baby_img);
				// 设置ViewHolder的Tag标记
				convertView.setTag(holder);
			} else
			{
				// A recycled row carries the holder attached when it was first inflated, so
				// findViewById runs once per row view rather than once per bind.
				holder = (ViewHolder) convertView.getTag();
			}
			ChildrenInfo info = baby_list.get(position);
			holder.my_baby_name.setText(info.getName());
			String url = info.getIconURL();
			// A blank icon URL skips the load and shows the placeholder instead.
			if (StringUtils.isNotBlank(url)) {
				// A URL beginning with "h" is loaded remotely through StringUtils.thumbUrl_145;
				// anything else is read as a local file path. Both paths crop to 120 by 120 pixels
				// and show head_failed while loading and on error.
				if (url.substring(0, 1).equals("h"))
					Picasso.with(MyChildActivity.this).load(StringUtils.thumbUrl_145(url)).resize(120, 120).centerCrop()
							.placeholder(R.drawable.head_failed).error(R.drawable.head_failed).into(holder.my_baby_img);
				else {
					Picasso.with(MyChildActivity.this).load(new File(url)).resize(120, 120).centerCrop()
							.placeholder(R.drawable.head_failed).error(R.drawable.head_failed).into(holder.my_baby_img);
				}
			} else {
				// Cancelling any pending load stops a recycled row from later receiving the
				// previous child's picture over the placeholder.
				Picasso.with(MyChildActivity.this).cancelRequest(holder.my_baby_img);
				holder.my_baby_img.setImageResource(R.drawable.head_failed);
			}
			return convertView;
		}

	}

	// ListView列表Item
	class FragmentMyListItemListener implements AdapterView.OnItemClickListener
	{
		@Override
		@Instrumented
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			VdsAgent.onItemClick(this, parent, view, position, id);
			// The row position is stored on the child before it is passed on; ChildrenInfo travels
			// as a Serializable extra under the key "child".
			ChildrenInfo info = childInfoList.get(position);
			info.setIndex(position);

			Intent intent = new Intent(MyChildActivity.this, MyBabyDatumActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("child", info);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	// ListView列表LongItem
	class FragmentMyListItemLongListener implements AdapterView.OnItemLongClickListener
	{
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The child is captured when the dialog opens, so the delete button acts on that child
			// even if the list reloads in the meantime.
			final ChildrenInfo child = childInfoList.get(position);
			final Dialog dialog = new MyDialog(MyChildActivity.this, R.style.MyDialogStyleBottom);
			VdsAgent.showDialog(dialog);
			Button my_dialog_cel = (Button) dialog.findViewById(R.id.my_dialog_cel);
			final Button my_dialog_del = (Button) dialog.findViewById(R.id.my_dialog_del);
			my_dialog_cel.setOnClickListener(new View.OnClickListener()
			{

				@Override
				@Instrumented
				public void onClick(View v)
				{
					VdsAgent.onClick(this, v);
					dialog.dismiss();
				}
			});
			my_dialog_del.setOnClickListener(new View.OnClickListener()
			{

				@Override
				@Instrumented
				public void onClick(View v)
				{
					VdsAgent.onClick(this, v);
					Map<String, Object> delMap = new HashMap<String, Object>();
					delMap.put("clientType", "1");
					delMap.put("userUuid", userUuid);
					delMap.put("uuid", child.getUuid());
					initDelChildTask();
					asynTask.execute(delMap);
					dialog.dismiss();
				}
			});
			// Returning true consumes the long press, so the item click listener does not also
			// open the details.
			return true;
		}
	}
}
