/*
 * Lets a parent link children to their account and unlink them, using three server requests that
 * all fill one shared list. At start the activity reads the user id and flags from the "userInfo"
 * preferences, then starts two requests together: BindingChildren supplies unbound candidates and
 * ParentInfo supplies children already bound. BindingAdapter shows both kinds in one list. For an
 * unbound row, the user types the first character of the child's name and taps the finish text to
 * send BindChild. For a bound row, the unlink action asks for confirmation, sends UnbindChild and
 * then fetches both lists again.
 */
package com.norratec.aytParent.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.dialog.MyDialog;
import com.norratec.aytParent.entity.Children;
import com.norratec.aytParent.entity.ChildrenInfo;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.widget.LineEditText;
import com.norratec.aytParent.widget.MyListView;
import com.norratec.aytParent.widget.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * showDialog, dismissDialog, showToast, initDialog and finishActivity are not declared here, so
 * they come from the superclass chain; every request in this class shows and hides the progress
 * dialog through them.
 */
public class BindingChildActivity extends BaseActivity {

	private Button backButton;
	private TextView titleText;
	private Button titleRightButton;
	private TextView binding_text;

	/**
	 * Cleared on each finish click and set by a successful BindChild response, so the success
	 * toast and list clearing run only once until the next click.
	 */
	private boolean flag;
	/**
	 * Read from preferences with "" as the default; it is sent as "userUuid" in every request.
	 */
	private String userUuid = null;
	private SharedPreferences sp;
	/**
	 * Holds unbound candidates (any tag other than "binded") and bound children (tag "binded")
	 * together. The adapter reads this same instance, so changes appear after notifyDataSetChanged
	 * or handler message 1.
	 */
	private List<Children> childList;
	private BindingAdapter adapter;
	/**
	 * Loaded from preferences in findViews; setBinding stores false when the screen is left.
	 */
	private boolean isBindingC = false;
	private MyListView binding_list;
	/**
	 * Reassigned by each init method right before execute, so it always refers to the most
	 * recently created request.
	 */
	private NetAsynTask asynTask;
	private ProgressDialog dialog;
	private TextView backText;
	private Button my_titleRightButton;
	private TextView finishBind;
	private TextView tv_reConnect;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent after a successful bind, so the screen closes.
			case 0:
				BindingChildActivity.this.finish();
				break;
			// Re-attaching the adapter rebuilds every row from childList; the list is hidden when
			// both request types left it empty.
			case 1:
				binding_list.setAdapter(adapter);
				if (childList.size() > 0) {
					binding_list.setVisibility(View.VISIBLE);
				} else {
					binding_list.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * On any message, shows the right title button as "finish", but only if isBindingC was true
	 * when preferences were read.
	 */
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isBindingC) {
				titleRightButton.setText(R.string.finish);
				titleRightButton.setVisibility(View.VISIBLE);
			}
		}
	};
	/**
	 * Taken from the launching intent, 0 if absent; the value 2 makes the back text open
	 * MainActivity instead of just closing.
	 */
	private int activity_state = 0;
	private ArrayList<String> childListView = new ArrayList<String>();
	/**
	 * Holds at most one Editable, the one from the row edited most recently, because
	 * afterTextChanged clears it before adding.
	 */
	private ArrayList<Editable> editList = new ArrayList<Editable>();
	List<ChildrenInfo> childInfoList = null;
	/**
	 * Only redraws the rows from the current childList, without re-attaching the adapter.
	 */
	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindingchild);
		findViews();
		setListener();

	}

	/**
	 * Also reads the intent and preferences and starts the network requests, so every view must be
	 * found first.
	 */
	private void findViews() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			activity_state = bundle.getInt("activity_state", 0);
		}
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		userUuid = sp.getString("userUuid", "");
		isBindingC = sp.getBoolean("isBindingC",
				false);
		this.childList = new ArrayList<Children>();
		backButton = (Button) findViewById(R.id.backButton);
		this.titleText = (TextView) findViewById(R.id.titleText);
		this.titleRightButton = (Button) findViewById(R.id.titleRightButton);
		binding_list = (MyListView) findViewById(R.id.binding_lsit);
		binding_text = (TextView) findViewById(R.id.binding_text);
		this.finishBind = (TextView) findViewById(R.id.finishBind);
		backButton.setVisibility(View.VISIBLE);
		backText = (TextView) findViewById(R.id.backText);
		initDialog();

		titleText.setText(R.string.binding_child);

		// Must come after binding_list is assigned, because initNetData attaches the adapter to
		// it.
		initNetData();
	}

	/**
	 * Runs at start and again after a confirmed unbind. Each run creates a new adapter over the
	 * same childList, so earlier rows are replaced, not duplicated.
	 */
	private void initNetData() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("clientType", "1");
		map.put("userUuid", userUuid);
		// Both this task and the ParentInfo task started by getBindedChild write into the shared
		// childList. Each task removes only its own entries before adding, so the final list does
		// not depend on which response arrives last.
		initTask();
		asynTask.execute(map);
		adapter = new BindingAdapter(childList);
		binding_list.setAdapter(adapter);
		getBindedChild();
	}

	private void setListener() {

		// Does nothing until a row's text changes; EditChangedList then replaces this listener
		// with one tied to that row.
		finishBind.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		backText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// In state 2 the user is sent to MainActivity and the login screens are closed.
				// The isBindingC flag is left as it was in this branch.
				if (activity_state == 2) {
					showToast(BindingChildActivity.this, getResources().getString(R.string.binding_child2));
					Intent intent = new Intent(BindingChildActivity.this,
							MainActivity.class);
					startActivity(intent);
					finishA();
					finishActivity();
				} else {
					// Any other state clears isBindingC and just closes this screen.
					setBinding();
					finishActivity();
				}
			}
		});

		titleRightButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clears isBindingC, opens MainActivity and closes this screen along with any
				// login screens still open.
				setBinding();
				Intent intent = new Intent(BindingChildActivity.this,
						MainActivity.class);
				startActivity(intent);
				finishActivity();
				finishA();
			}
		});
	}

	/**
	 * commit writes synchronously, so the cleared flag is stored before the caller finishes the
	 * activity.
	 */
	private void setBinding() {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isBindingC", false);
		editor.commit();
	}

	/**
	 * Closes the login screens through their static instance fields and nulls those fields, so
	 * later calls do nothing.
	 */
	private void finishA() {
		if (LoginPromptActivity.instance != null) {
			LoginPromptActivity.instance.finish();
			LoginPromptActivity.instance = null;
		}
		if (LoginActivity.instance != null) {
			LoginActivity.instance.finish();
			LoginActivity.instance = null;
		}
	}

	/**
	 * Walks backwards so removing an entry does not shift entries not yet checked. With
	 * binded=false, every entry whose tag is not "binded" goes, including entries with a null tag;
	 * with true, only "binded" entries go.
	 */
	private void removeChildren(boolean binded) {
		for (int i = childList.size() - 1; i >= 0; i--) {
			if ("binded".equals(childList.get(i).getTag()) == binded) {
				childList.remove(i);
			}
		}
	}

	/**
	 * Fetches unbound candidates for this user; the results are added to childList as entries
	 * without a tag.
	 */
	private void initTask() {
		asynTask = new NetAsynTask("find_myteacher",
				"https://app-server.example:8902/AppSvr/BindingChildren/", new NetAsynTask.NetTaskCallback() {
					public void beforeTask() {
						showDialog();
					}

					@Override
					public void afterTask(String result) {
						// An empty reply leaves childList unchanged, because the removal below is
						// never reached.
						if (StringUtils.isBlank(result)) {
							showToast(
									BindingChildActivity.this,
									getResources().getString(
											R.string.server_error1));
							dismissDialog();
							return;
						} else {
							try {
								// Every successful or failed response rebuilds its own entries.
								// Entries appended by ParentInfo are kept.
								removeChildren(false);
								JSONObject dataJson = new JSONObject(result);
								// Any code other than 1 still leaves the unbound entries removed,
								// so only bound children are shown.
								int code = dataJson.getInt("code");
								if (code == 1) {
									JSONArray dataArray = dataJson
											.getJSONArray("children");
									if (dataArray.length() > 0) {
										if (childList.size() > 0) {
											removeChildren(false);
										}
										for (int i = 0; i < dataArray.length(); i++) {
											JSONObject childs = dataArray
													.getJSONObject(i);
											// getInt and getString throw when a field is missing.
											// That jumps to the catch block and keeps the children
											// added so far.
											int id = childs.getInt("id");
											String iconURL = childs
													.getString("iconURL");
											String name = childs
													.getString("name");
											String orgName = childs
													.getString("orgName");
											Children child = new Children();
											child.setId(id);

											child.setIconURL(iconURL);
											child.setName(name);
											child.setOrgName(orgName);
											// skip children whose id is already in the list
											if (i > 0) {
												// Counts non-matching entries and resets to 0 on the
												// first match. Example: ids 5, 7, 5 give 5 added at
												// i=0, 7 added because mismatch reaches 1, and the
												// second 5 skipped.
												int mismatch = 0;
												for (int j = 0; j < childList
														.size(); j++) {
													int curId = childList.get(j)
															.getId();
													if (id == curId) {
														mismatch = 0;
														break;
													} else {
														mismatch += 1;
													}
												}
												if (mismatch > 0) {
													childList.add(child);
												}
											} else {
												// The first child is added without the duplicate
												// check.
												childList.add(child);
											}
										}
									} else {
										// Reached only when the server returns an empty array. These
										// entries were already removed above, so only bound children
										// remain at this point.
										if (childList.size() == 1) {
											removeChildren(false);
										}
									}

								} else {
									// The server code is appended to the message, e.g. code 3
									// shows the error text followed by "(3)".
									showToast(
											BindingChildActivity.this,
											getResources().getString(
													R.string.dataBack_error)
													+ "("
													+ code
													+ ")");
								}
								adapter.notifyDataSetChanged();
								// Sent after the notify so the list is re-attached and its
								// visibility matches the new size.
								handler.sendEmptyMessage(1);
								dismissDialog();
							} catch (Exception e) {
								e.printStackTrace();
								adapter.notifyDataSetChanged();
								dismissDialog();
								showToast(BindingChildActivity.this,
										getResources().getString(
												R.string.dataBack_error));
							}
						}
					}
				});
	}

	/**
	 * Renders childList rows; the row layout and click behaviour depend on whether the tag is
	 * "binded".
	 */
	class BindingAdapter extends BaseAdapter {
		private List<Children> childlist;
		private LayoutInflater inflater;

		public BindingAdapter(List<Children> childlist) {
			this.childlist = childlist;
			inflater = LayoutInflater.from(BindingChildActivity.this);
		}

		@Override
		public int getCount() {
			return childlist.size();
		}

		@Override
		public Object getItem(int position) {
			return childlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so they change whenever childList is rebuilt.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Children child = childlist.get(position);
			ViewHolder holder;
			// Views are reused. The watcher below is attached only when a row is first inflated,
			// and keeps the position it had then.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.binding_item, null);
				holder.binding_item_img = (RoundImageView) convertView
						.findViewById(R.id.binding_item_img);
				// 输入框
				holder.binding_item_edit = (LineEditText) convertView
						.findViewById(R.id.binding_item_edit);
				holder.binding_item_name = (TextView) convertView
						.findViewById(R.id.binding_item_name);
				holder.binding_item_orgname = (TextView) convertView
						.findViewById(R.id.binding_item_orgname);
				holder.tv_binded = (TextView) convertView
						.findViewById(R.id.tv_binded);

				holder.binding_item_edit.setTag(position);

				holder.binding_item_edit
						.addTextChangedListener(new EditChangedList(holder,
								childlist, position));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Installed on every bind, so reused rows get it too.
			holder.binding_item_edit
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {

						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							// consume the Enter key
							if (event != null && event.getKeyCode() == 66) {
								return true;
							}
							return false;
						}
					});
			String url = child.getIconURL();
			// Remote icons are loaded as thumbnails cropped to 120x120 and fall back to
			// head_failed on failure. A blank URL sets head_failed directly, so a reused row does
			// not keep the previous child's image.
			if (StringUtils.isNotBlank(url)) {
				Picasso.with(BindingChildActivity.this)
						.load(StringUtils.thumbUrl(url))
						.resize(120, 120)
						.centerCrop()
						.placeholder(R.drawable.head_failed)
						.error(R.drawable.head_failed)
						.into(holder.binding_item_img);
			} else {
				holder.binding_item_img.setImageDrawable(BindingChildActivity.this.getResources().getDrawable(
						R.drawable.head_failed));
			}

			final String name = child.getName();
			String tag = child.getTag();
			final String orgName = child.getOrgName();
			final String id = child.getUuid();
			// A bound row hides the input and turns the organisation text into an unlink action
			// for this child's uuid.
			if ("binded".equals(tag)) {
				holder.binding_item_edit.setVisibility(View.GONE);
				holder.tv_binded.setVisibility(View.VISIBLE);
				holder.binding_item_name.setText("  " + name);
				holder.binding_item_orgname.setText(R.string.cancel_binding);
				holder.binding_item_orgname.setTextColor(getResources().getColor(R.color.binded_color));
				holder.binding_item_orgname
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								unBinded(id);
							}
						});

			} else {
				holder.binding_item_edit.setVisibility(View.VISIBLE);
				holder.tv_binded.setVisibility(View.GONE);
				holder.binding_item_orgname.setText(orgName);
				holder.binding_item_orgname.setTextColor(getResources().getColor(R.color.unbinded_color));
				// Unbound rows drop the first character of the name, e.g. "Anna" shows "nna", and
				// the user has to supply that character.
				if(StringUtils.isNotBlank(name)){
					holder.binding_item_name.setText(name.substring(1,name.length())+"");
				}else{
					holder.binding_item_name.setText("");
				}
			}

			if (!StringUtils.isBlank(orgName)) {

			} else {

			}
			return convertView;

		}

	}

	/**
	 * Caches a row's views in the row's tag, so getView avoids repeated findViewById calls on
	 * reused rows.
	 */
	public class ViewHolder {
		RoundImageView binding_item_img;
		LineEditText binding_item_edit;
		public TextView tv_binded;
		TextView binding_item_name;
		TextView binding_item_orgname;
	}

	/**
	 * Watches one row's input and points the finish text at that row's child.
	 */
	class EditChangedList implements TextWatcher {
		private List<Children> childlist;
		private ViewHolder mHolder;
		private int position;

		public EditChangedList(ViewHolder mHolder, List<Children> childlist,
				int position) {
			this.mHolder = mHolder;
			this.childlist = childlist;
			this.position = position;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(final Editable s) {
			// Only the latest edit is kept, so the finish text always acts on the row typed in
			// last.
			editList.clear();
			editList.add(s);

			// Replaced on every text change; the listener captures this row's list and position.
			finishBind.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Runs at most once, because editList holds at most one entry.
					for (int i = 0; i < editList.size(); i++) {
						Children children = childlist.get(position);
						String name = children.getName();
						Editable editable = editList.get(i);
						bindName(editable, name, children);
						flag = false;
						// Clearing the text fires afterTextChanged again, which puts the same
						// Editable back into editList.
						s.clear();
					}
				}

				private void bindName(final Editable s, final String name,
						final Children children) {
					// Rebuilds the full name from the typed text plus the displayed remainder and
					// sends BindChild only on an exact match.
					String ming = null;
					if (StringUtils.isNotBlank(name)) {
						ming = s + name.substring(1, name.length());
						childListView.add(ming);
					}
					showDialog();
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
					// Example: for name "Anna", typing "A" builds "Anna" and binds; typing "a" or
					// "An" builds "anna" or "Annna" and shows the error dialog. A blank name
					// leaves ming null and never matches.
					if (name.equals(ming)) {
						Map<String, Object> bdMap = new HashMap<String, Object>();
						bdMap.put("clientType", "1");
						bdMap.put("userUuid", userUuid);
						// Binding uses the numeric id from BindingChildren, while unbinding uses
						// the uuid from ParentInfo.
						bdMap.put("uuid", children.getId() + "");
						initBindingTask();
						asynTask.execute(bdMap);
					} else {
						String ss = s.toString().trim();
						// Empty or whitespace-only input just hides the progress dialog, without
						// an error.
						if (ss.equals("") || ss == null) {
							dismissDialog();
						} else {
							dismissDialog();
							Utils.createDialog(BindingChildActivity.this,
									getResources().getString(
											R.string.binding_childError));
						}
					}
					s.clear();

				}

				// beforeTask is empty because bindName has already shown the progress dialog.
				private void initBindingTask() {
					asynTask = new NetAsynTask(
							"bingding_child_ident",
							"https://app-server.example:8902/AppSvr/BindChild/",
							new NetAsynTask.NetTaskCallback() {
								@Override
								public void beforeTask() {
								}

								@Override
								public void afterTask(String result) {
									if (StringUtils.isBlank(result)) {
										dismissDialog();
										Utils.toast(
												BindingChildActivity.this,
												getResources().getString(
														R.string.server_error1));
										return;
									} else {
										try {
											JSONObject dataJson = new JSONObject(
													result);
											int code = dataJson.getInt("code");
											if (code == 1) {
												dismissDialog();
												// Stored under "isbinding", a different key from the
												// "isBindingC" flag read by this activity.
												SharedPreferences.Editor editor = sp.edit();
												editor.putBoolean("isbinding",
														true);
												editor.commit();
												// flag was cleared by the click, so the first
												// success shows the toast and empties the list views
												// before the screen closes.
												if (!flag) {
													Utils.toast(
															BindingChildActivity.this,
															getResources()
																	.getString(
																			R.string.binding_childSuccess));
													flag = true;
													binding_list
															.removeAllViewsInLayout();
												}
												// Closing goes through handler message 0 after a
												// successful bind.
												handler.sendEmptyMessage(0);
											} else {
												dismissDialog();
												Utils.toast(
														BindingChildActivity.this,
														getResources()
																.getString(
																		R.string.binding_childFail)
																+ "("
																+ code
																+ ")");
											}

										} catch (Exception e) {
											// A parse error here is only logged; no message is
											// shown.
											e.printStackTrace();
										}
									}
								}
							});
				}

			});
		}

	}

	/**
	 * Shows a bottom dialog. Cancel only closes it; delete sends UnbindChild for the given uuid
	 * and closes it straight away, without waiting for the reply.
	 */
	private void unBinded(final String id) {
		final Dialog dialog = new MyDialog(BindingChildActivity.this,
				R.style.MyDialogStyleBottom);
		dialog.show();
		Button my_dialog_cel = (Button) dialog.findViewById(R.id.my_dialog_cel);
		Button my_dialog_del = (Button) dialog.findViewById(R.id.my_dialog_del);
		my_dialog_cel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		my_dialog_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, Object> delMap = new HashMap<String, Object>();
				delMap.put("clientType", "1");
				delMap.put("userUuid", userUuid);
				delMap.put("uuid", id);
				initDelChildTask();
				asynTask.execute(delMap);
				dialog.dismiss();
			}
		});

	}

	/**
	 * Unlinks one child; on success the user must confirm before the lists are fetched again.
	 */
	private void initDelChildTask() {
		asynTask = new NetAsynTask("delete_child_ident",
				"https://app-server.example:8902/AppSvr/UnbindChild/", new NetAsynTask.NetTaskCallback() {
					@Override
					public void beforeTask() {
						// Uses the activity's progress dialog, not the local MyDialog in
						// unBinded.
						showDialog();
					}

					@Override
					public void afterTask(String result) {
						if (StringUtils.isBlank(result)) {
							showToast(BindingChildActivity.this,
									getResources().getString(
											R.string.server_error1));
							dismissDialog();
							return;
						} else {
							try {
								JSONObject datas = new JSONObject(result);
								int code = datas.getInt("code");
								if (code == 1) {

									dismissDialog();
									// childList is left unchanged until the user taps confirm,
									// which runs initNetData to fetch both lists.
									AlertDialog.Builder builder = new AlertDialog.Builder(
											BindingChildActivity.this);
									builder
											.setTitle(
													getResources().getString(
															R.string.prompt))
											.setMessage(
													getResources().getString(
															R.string.cancel_bindingSuccess))
											.setNegativeButton(
													getResources().getString(
															R.string.confirm),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															initNetData();
														}
													});
									builder.create().show();
								} else {
									// On failure the rows are redrawn, and the code is shown in
									// full-width parentheses.
									dismissDialog();
									adapter.notifyDataSetChanged();
									Utils.toast(
											BindingChildActivity.this,
											getResources().getString(
													R.string.cancel_bindingFail)
													+ "（" + code + "）");
								}
							} catch (Exception e) {
								e.printStackTrace();
								dismissDialog();
							}

						}
					}
				});
	}

	/**
	 * 获取绑定孩子数据
	 * */
	private void getBindedChild() {
		// Starts the second start-up request, which replaces asynTask while the BindingChildren
		// task may still be running.
		Map<String, Object> parentMap = new HashMap<String, Object>();
		parentMap.put("clientType", "1");
		parentMap.put("userUuid", userUuid);
		initParentInfoTask();
		asynTask.execute(parentMap);

	}

	/**
	 * Fetches the children already bound to this user. They are stored with their uuid and tag
	 * "binded", but no numeric id.
	 */
	private void initParentInfoTask() {
		asynTask = new NetAsynTask("find_myteacher",
				"https://app-server.example:8902/AppSvr/ParentInfo/", new NetAsynTask.NetTaskCallback() {
					@Override
					public void beforeTask() {
						showDialog();
					}

					@Override
					public void afterTask(String result) {
						try {
							if (StringUtils.isBlank(result)) {
								Utils.toast(BindingChildActivity.this,
										getResources().getString(
												R.string.server_error1));
								dismissDialog();
								return;
							} else {

								JSONObject data = new JSONObject(result);
								int code = data.getInt("code");
								if (code == 1) {
									JSONArray childArray = data
											.getJSONArray("childrenInfo");
									// Only bound entries are replaced, so unbound candidates from
									// the other request stay in place.
									removeChildren(true);
									for (int i = 0; i < childArray.length(); i++) {
										JSONObject jsChild = childArray
												.getJSONObject(i);
										String uuid = jsChild.getString("uuid");
										String childName = jsChild
												.getString("name");
										String childiconURL = jsChild
												.getString("iconURL");
										Children child = new Children();
										child.setIconURL(childiconURL);
										child.setName(childName);
										child.setTag("binded");
										child.setUuid(uuid);
										childList.add(child);
									}
									// Message 1 re-attaches the adapter and updates the list's
									// visibility.
									handler.sendEmptyMessage(1);
									dismissDialog();

								} else {
									Utils.toast(
											BindingChildActivity.this,
											getResources().getString(
													R.string.dataBack_error)
													+ "(" + code + ")");
									dismissDialog();
									return;
								}
							}
						} catch (Exception e) {
							// A missing field stops the loop. Bound entries added before it stay
							// in the list, but no refresh message is sent.
							e.printStackTrace();
							dismissDialog();
						}
					}
				});
	}
}
