/*
 * Shows the parent's profile screen: avatar, nickname, account phone and a list of children, and
 * lets the user replace the avatar or open screens to edit the nickname, a child or add a child.
 * Profile data lives in the static YzConstant.respParentInfoPack; when it is null,
 * initParentInfoTask fetches it and posts handler message 1 to rebind the child list. An avatar
 * change runs as a chain: permission check, getSDCradPath picks a fresh file, the gallery or
 * camera writes the file, onActivityResult calls downImage, and downImage gets an upload token,
 * uploads the file with Qiniu, then saves the new key through initModifyTask, which finally
 * deletes either the old or the new key. Every network step goes through the shared asynTask
 * field, which each init method replaces and the caller must execute straight away.
 */
package com.norratec.aytParent.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.squareup.picasso.Picasso;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.ChildrenInfo;
import com.norratec.aytParent.entity.RespParentInfoPack;
import com.norratec.aytParent.utils.ImageThumbnail;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.utils.YzConstant;
import com.norratec.aytParent.widget.MyListView;
import com.norratec.aytParent.widget.RoundImageView;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设置-我的资料
 */
@SuppressLint("SimpleDateFormat")
public class MyDatumActivity extends BaseActivity {
	// 请求码
	private static final int CAMERA_READ_REQUEST = 206;
	/**
	 * The permission request codes above and below are matched in onRequestPermissionsResult to
	 * decide whether the granted permission continues to the gallery or the camera.
	 */
	private static final int CAMERA_TAKE_REQUEST = 207;
	/**
	 * CAMERA_WITH_DATA and PHOTO_PICKEY_WITH_DATA come back in onActivityResult next to the
	 * literal codes 3 and 13, so all four values must stay distinct.
	 */
	private static final int CAMERA_WITH_DATA = 1051;
	private static final int PHOTO_PICKEY_WITH_DATA = 1156;

	private Button backButton, my_datum_add_baby;
	private RelativeLayout my_datum_head_relative;
	private RoundImageView my_datum_head;
	private RelativeLayout my_datum_nickname_relative;
	private TextView my_datum_nickname;
	private TextView my_datum_account;

	private TextView titleText;
	private MyListView my_datum_baby;
	private MyDatumBabyAdapter adapter;
	// 本地文件名，路径
	private String facePath = null;
	/**
	 * faceName and facePath are rebuilt together by getSDCradPath; facePath is the single file
	 * that the camera, crop, upload and preview steps all read, so it must be set before any
	 * picker starts.
	 */
	private String faceName;
	private String IMAGE_TYPE = ".jpg";
	//七牛图片回调
	private String fileKey, newFileKey;
	// 七牛图片命名
	private SimpleDateFormat format = null;

	/**
	 * Holds only the most recently built task; each init method or downImage overwrites it, so a
	 * task must be executed before the next one is built.
	 */
	NetAsynTask asynTask;
	/**
	 * Same list object the adapter shows, so onItemClick can use the row index directly; the
	 * handler reassigns both together.
	 */
	List<ChildrenInfo> childInfo;

	/**
	 * Empty string when nothing is stored under userUuid; it is sent as userUuid with every
	 * request.
	 */
	String userUuid;
	String userPhone;
	private SharedPreferences sp;

	/**
	 * Created on the main thread during construction, so handleMessage runs on the UI thread; only
	 * what == 1 does work, any other value is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 更新子女信息
				childInfo = YzConstant.respParentInfoPack.getChildrenInfo();
				// The adapter keeps its own reference, so without this assignment the rows drawn
				// and the list used for click indices would differ.
				adapter.baby_list = childInfo;
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Preferences are read before findViews because findViews may start the profile fetch with
	 * userUuid; setListener comes last because it needs the views that findViews looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_datum);
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);

		userUuid = sp.getString("userUuid", "");
		userPhone = sp.getString("userPhone", "");
		initPath();
		findViews();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches when no cached profile exists, otherwise rebinds the child list from the cache
		// each time the screen comes back to the front.
		if (YzConstant.respParentInfoPack == null) {
			// 发送请求,更新respParentInfoPack
			Map<String, Object> parentMap = new HashMap<String, Object>();
			parentMap.put("clientType", "1");
			parentMap.put("userUuid", userUuid);

			// initParentInfoTask must run first because it creates the task that asynTask refers
			// to.
			initParentInfoTask();
			asynTask.execute(parentMap);
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * facePath is null when this is called from onCreate, so in practice it only makes sure the
	 * SD_G_PATH directory exists; the file name is chosen later by getSDCradPath.
	 */
	private void initPath() {
		if (facePath == null) {
			// 指定写入路径
			String dirPath = YzConstant.SD_G_PATH;
			String outFilePath = dirPath;
			File dir = new File(outFilePath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
	}

	private void findViews() {
		// Starts with an empty list so the adapter never gets null when the cache is missing; the
		// fetch fills it later through handler message 1.
		childInfo = new ArrayList<ChildrenInfo>();
		// 初始化宝贝列表
		if (YzConstant.respParentInfoPack != null){
			childInfo = YzConstant.respParentInfoPack.getChildrenInfo();
		}else {
			// 发送请求,更新respParentInfoPack
			Map<String, Object> parentMap = new HashMap<String, Object>();
			parentMap.put("clientType", "1");
			parentMap.put("userUuid", userUuid);

			initParentInfoTask();
			asynTask.execute(parentMap);
		}
		// 七牛命名
		format = new SimpleDateFormat("yyyyMMdd_HHmmss");
		titleText = (TextView) findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);
		my_datum_add_baby = (Button) findViewById(R.id.my_datum_add_baby);
		backButton.setVisibility(View.VISIBLE);
		titleText.setText(R.string.my_information);

		my_datum_baby = (MyListView) findViewById(R.id.my_datum_baby);
		my_datum_head_relative = (RelativeLayout) findViewById(R.id.my_datum_head_relative);
		my_datum_head = (RoundImageView) findViewById(R.id.my_datum_head);
		my_datum_nickname_relative = (RelativeLayout) findViewById(R.id.my_datum_nickname_relative);
		my_datum_nickname = (TextView) findViewById(R.id.my_datum_nickname);
		my_datum_account = (TextView) findViewById(R.id.my_datum_account);
		// 宝贝列表
		// 根据数据个数选择数据填充
		adapter = new MyDatumBabyAdapter(childInfo);
		my_datum_baby.setAdapter(adapter);

		// The nickname and avatar are filled here only from the cache; on the fetch path afterTask
		// fills them once the response arrives.
		if (YzConstant.respParentInfoPack != null) {
			// 昵称
			String name = YzConstant.respParentInfoPack.getName();
			if (StringUtils.isNotBlank(name)) {
				my_datum_nickname.setText(name);
			}

			String userIconURL = YzConstant.respParentInfoPack.getIconURL();
			if (StringUtils.isNotBlank(userIconURL)) {
				// A value starting with "h" is treated as a remote URL and loaded through its
				// 145-pixel thumbnail URL; anything else is a local file path, which is the form
				// the upload flow stores after a successful avatar change.
				if (userIconURL.substring(0, 1).equals("h")) {
					Picasso.with(this).load(StringUtils.thumbUrl_145(userIconURL))
							.resize(145, 145)
							.placeholder(R.drawable.head_failed)
							.error(R.drawable.head_failed).into(my_datum_head);
				} else {
					Picasso.with(this).load(new File(userIconURL))
							.resize(145, 145)
							.placeholder(R.drawable.head_failed)
							.error(R.drawable.head_failed).into(my_datum_head);
				}
			}
		}
		// Shows the stored phone number, or a fixed account label when none is saved.
		if (StringUtils.isNotBlank(userPhone)) {
			// 账户
			my_datum_account.setText(userPhone);
		} else {
			// 账户
			my_datum_account.setText("用户帐号");
		}
	}

	// 拉取家长信息任务,拉取后更新静态respParentInfoPack,更新listView
	private void initParentInfoTask() {
		// Builds the task but does not start it. Only a response with code 1 builds a new
		// RespParentInfoPack; any other code just closes the dialog. A missing key makes getString
		// or getInt throw, which is caught, closes the dialog and leaves the cache as it was.
		asynTask = new NetAsynTask("find_myteacher",
				"https://api.school.example:8902/AppSvr/ParentInfo/", new NetAsynTask.NetTaskCallback() {

					@Override
					public void beforeTask() {
						showDialog();
					}

					@Override
					public void afterTask(String result) {
						try {
							RespParentInfoPack parentInfo = new RespParentInfoPack();

							JSONObject data = new JSONObject(result);
							int code = data.getInt("code");
							if (code == 1) {// 获取成功
								String name = data.getString("name");
								int sex = data.getInt("sex");
								String iconKey = data.getString("iconKey");
								String iconURL = data.getString("iconURL");
								String phone = data.getString("phone");
								String email = data.getString("email");
								ArrayList<ChildrenInfo> childInfoList = new ArrayList<ChildrenInfo>();
								JSONArray childArray = data
										.getJSONArray("childrenInfo");
								// 加入宝贝list
								for (int i = 0; i < childArray.length(); i++) {
									JSONObject child = childArray
											.getJSONObject(i);
									String uuid = child.getString("uuid");
									String childName = child.getString("name");
									String childiconKey = child
											.getString("iconKey");
									String childiconURL = child
											.getString("iconURL");
									String childbirthday = child
											.getString("birthday");
									int childsex = child.getInt("sex");
									String card = child.getString("card");
									String school = child.getString("school");
									String description = child
											.getString("description");
									// 放入子女信息
									ChildrenInfo childInfo_to = new ChildrenInfo();
									childInfo_to.setUuid(uuid);
									childInfo_to.setName(childName);
									childInfo_to.setIconKey(childiconKey);
									childInfo_to.setIconURL(childiconURL);
									childInfo_to.setBirthday(childbirthday);
									childInfo_to.setSex(childsex);
									childInfo_to.setCard(card);
									childInfo_to.setSchool(school);
									childInfo_to.setDescription(description);
									// 将子女列表放入list
									childInfoList.add(childInfo_to);
								}

								// 放入parentInfo
								parentInfo.setName(name);
								parentInfo.setIconKey(iconKey);
								parentInfo.setIconURL(iconURL);
								parentInfo.setSex(sex);
								parentInfo.setPhone(phone);
								parentInfo.setEmail(email);
								parentInfo.setChildrenInfo(childInfoList);

								// 放入Info静态常量
								YzConstant.respParentInfoPack = parentInfo;
								if (StringUtils.isNotBlank(name)) {
									my_datum_nickname.setText(name);
								}
								if (StringUtils.isNotBlank(iconURL)) {
									// A fresh server value is always loaded as a URL thumbnail,
									// with no local-path check.
									Picasso.with(MyDatumActivity.this)
											.load(StringUtils.thumbUrl_145(iconURL))
											.resize(145, 145)
											.placeholder(R.drawable.head_failed)
											.error(R.drawable.head_failed).into(my_datum_head);
								}

								// 更新宝贝信息
								handler.sendEmptyMessage(1);
							}
							dismissDialog();
						} catch (Exception e) {
							e.printStackTrace();
							dismissDialog();
						}
					}
				});
	}

	/**
	 * Makes a new file name on every call; for a pick at 14:05:09 the name is parent_head_, eight
	 * date digits, an underscore, 140509 and .jpg. Two picks in the same second reuse one file.
	 * The path is plain concatenation, so SD_G_PATH is expected to end with a separator.
	 */
	private void getSDCradPath() {
		if (faceName != null) {
			faceName = null;
		}
		// 设置头像图片名称
		String timeStamp = format.format(new Date());
		faceName = "parent_head_" + timeStamp + IMAGE_TYPE;
		// 文件目录
		File f = new File(YzConstant.SD_G_PATH);
		if (!f.exists()) {
			f.mkdirs();
		}
		// 文件路径
		facePath = YzConstant.SD_G_PATH + faceName;
	}

	private void setListener() {
		// 宝贝列表项监听
		my_datum_baby.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// setIndex records the row position on the child object before it is serialized
				// into the extras for ModifyBabyInfoActivity.
				ChildrenInfo child = childInfo.get(index);
				child.setIndex(index);
				Intent intent = new Intent(MyDatumActivity.this,
						ModifyBabyInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("childInfo", child);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// 其他监听
		MyDatumListener listener = new MyDatumListener();
		// One listener serves all four views and tells them apart by view id in onClick.
		backButton.setOnClickListener(listener);
		my_datum_add_baby.setOnClickListener(listener);
		my_datum_head_relative.setOnClickListener(listener);
		my_datum_nickname_relative.setOnClickListener(listener);
	}

	// Android6.0以上权限处理
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked because each request asks for exactly one permission;
		// grantResults may be empty if the request was interrupted, which the length test covers,
		// and a denial shows Utils.toast.
		if (requestCode == CAMERA_READ_REQUEST) {
			if (grantResults.length > 0 && grantResults[0] == 0) {
				// The gallery branch must rebuild facePath before picking, because the picker
				// writes the cropped image to that path.
				getSDCradPath();
				doPickPhotoFromGallery(facePath);
			} else {
				Utils.toast(MyDatumActivity.this);
			}

		} else if (requestCode == CAMERA_TAKE_REQUEST) {
			if (grantResults.length > 0 && grantResults[0] == 0) {
				takePhoto();
			} else {
				Utils.toast(MyDatumActivity.this);
			}
		}
	}

	private void getPhoto(String facePath) {
		getSDCradPath();
		doPickPhotoFromGallery(facePath);

	}

	/**
	 * The order matters: the camera writes to facePath, so the fresh path must exist before
	 * getImageFromCamera reads it.
	 */
	private void takePhoto() {
		getSDCradPath();
		getImageFromCamera();
	}

	private void loadNickname() {
		asynTask = new NetAsynTask("load_user_name",
				"https://api.school.example:8902/AppSvr/ChangeParentInfo/", new NetAsynTask.NetTaskCallback() {

					@Override
					public void beforeTask() {
						showDialog();
					}

					@Override
					public void afterTask(String result) {
						if (StringUtils.isBlank(result)) {
							showToast(MyDatumActivity.this, "服务器出错！");
						} else {
							if (Integer.parseInt(result) == 1) {
								showToast(MyDatumActivity.this, "名字（姓名）修改成功");
							} else {
								showToast(MyDatumActivity.this,
										"名字（姓名）修改失败,\n" + "错误码：" + result);
							}

							dismissDialog();
						}
					}
				});
	}

	public Bitmap getUrlImage(String url) {
		// 网络请求时需要使用的类
		HttpGet get = new HttpGet(url);
		// 获得请求对象
		HttpClient client = new DefaultHttpClient();
		Bitmap pic = null;
		try {
			// 执行请求获得响应对象
			HttpResponse response = client.execute(get);
			// 返回响应的实体对象
			HttpEntity entity = response.getEntity();
			// 获取要获得图片的输入流
			InputStream is = entity.getContent();
			// 获得解码输入流对象
			pic = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return pic;
	}

	/**
	 * Works only while external storage is mounted; EXTRA_OUTPUT makes the camera write the full
	 * image to facePath, so onActivityResult reads the file rather than the returned intent.
	 */
	private void getImageFromCamera() {
		Intent cameraIntent = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(facePath)));
			startActivityForResult(cameraIntent, CAMERA_WITH_DATA);
		} else {
			Utils.toast(MyDatumActivity.this, getResources()
							.getString(R.string.please_SD));
		}

	}

	/*
	 * 从相册获取图片 此为剪切图片
	 */
	private void doPickPhotoFromGallery(String path) {

		// Asks for a 1:1 crop scaled to 540 by 540 and written as JPEG to path; return-data is
		// false so no bitmap travels back in the result intent.
		Intent intent = new Intent(Intent.ACTION_PICK);
		// 该intent.setType:设置数据和类型的关联 会寻找类型匹配对应action的注册activity。若没找到，报错
		// intent.setData:仅设置intent中的数据格式
		intent.setType("image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例,要加outputFormat
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 540);
		intent.putExtra("outputY", 540);
		intent.putExtra("scale", true);
		// 不返回bitmap，结果写入output文件
		intent.putExtra("return-data", false);
		intent.putExtra("output", Uri.fromFile(new File(path)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, PHOTO_PICKEY_WITH_DATA);

	}

	/**
	 * 拍照、相册、裁剪及修改昵称的回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is handled, so a cancelled pick or capture leaves the current avatar and
		// the cache unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == CAMERA_WITH_DATA) { // 来自拍照
				// The thumbnail step runs with the same path before the upload, so downImage reads
				// whatever file is at facePath after save returns.
				ImageThumbnail.save(facePath);// 生成缩略图
				downImage(facePath);									
				
			} else if (requestCode == PHOTO_PICKEY_WITH_DATA) { // 来自相册	
				downImage(facePath);
			} else if (requestCode == 3) {// 裁剪
				// requestCode为startPhotoZoom里的startActivityForResult参数
				downImage(facePath);

			} else if (requestCode == 13) {
				// Code 13 pairs with the nickname screen started from MyDatumListener, which
				// returns the edited text under newNickname.
				String newNickname = data.getStringExtra("newNickname");
				my_datum_nickname.setText("" + newNickname);
			}
		}
	}

	/*
	 * 剪切图片
	 */
	public void startPhotoZoom(Uri uri) {
		// Opens the system crop action on an existing image with the same 1:1, 540-pixel settings;
		// its result code 3 goes to the same upload as the other sources.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 540);
		intent.putExtra("outputY", 540);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);

		intent.putExtra("output", Uri.fromFile(new File(facePath)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, 3);
	}

	/**
	 * Starts the avatar chain. It asks ResUpToken for a token, sending the file size as sizeLimit,
	 * then uploads facePath with Qiniu and passes the returned key to initModifyTask. It uploads
	 * the facePath field, which every shown caller also passes as path.
	 */
	private void downImage(String path) {
		File f = new File(path);										
		final File file = f;
		
		if (YzConstant.respParentInfoPack != null) {
			// The old key is saved before anything else so initModifyTask can tell whether an old
			// avatar must be deleted; with no cache, fileKey keeps its earlier value, null on
			// first use.
			fileKey = YzConstant.respParentInfoPack.getIconKey();
		} 
		
		Map<String, Object> photoMap = new HashMap<String, Object>();
		try {
			int sizeLimit = Utils.getFileSize(this, file);
			
			photoMap.put("clientType", "1");
			photoMap.put("userUuid", userUuid);
			photoMap.put("fileKey", "");
			photoMap.put("sizeLimit", "" + sizeLimit);

			// 获取上传凭证
			asynTask = new NetAsynTask("modify_user_head",
					"https://api.school.example:8902/AppSvr/ResUpToken/", new NetAsynTask.NetTaskCallback() {

						@Override
						public void beforeTask() {
							showDialog();
						}

						@Override
						public void afterTask(String result) {
							try {
								if (StringUtils.isBlank(result)) {
									showToast(
											MyDatumActivity.this,
											getResources().getString(
													R.string.server_error1));

									dismissDialog();
								} else {
									JSONObject dataJson = new JSONObject(result);
									int code = dataJson.getInt("code");
									// Code 1 carries the token; any other code is shown through
									// Utils.toast and ends the chain, while a blank result shows
									// server_error1.
									if (code == 1) {
										String token = dataJson
												.getString("token");

										// 上传图片到七牛
										UploadManager uploadManager = new UploadManager();

										// A null key lets the storage service assign the key,
										// which the response returns under "key".
										uploadManager.put(facePath, null, token,
												new UpCompletionHandler() {
													@Override
													public void complete(
															String key,
															ResponseInfo info,
															JSONObject response) {
														// Cleared first so a failed upload leaves it null,
														// which the failure branch of initModifyTask checks
														// before asking for a delete.
														newFileKey = null;
														if (info.isOK()) {
															try {
																newFileKey = response
																		.getString("key");
															/** 此时新图片上传成功 */
															Map<String, Object> keyMap = new HashMap<String, Object>();
															keyMap.put(
																	"clientType",
																	"1");
															keyMap.put(
																	"userUuid",
																	userUuid);
															keyMap.put(
																	"userIconKey",
																	newFileKey);
															Utils.Log.i(newFileKey);

															// The progress dialog from the token step stays
															// open, since the modify task's beforeTask does
															// nothing; a later step closes it.
															initModifyTask();
															asynTask
																	.execute(keyMap);
															} catch (Exception e) {
																e.printStackTrace();
															}
														} else {
															showToast(
																	MyDatumActivity.this,
																	getResources()
																			.getString(
																					R.string.head_uploadFail));

															dismissDialog();
														}
													}
												}, null);
									} else {
										Utils.toast(MyDatumActivity.this,
												code);

										dismissDialog();
									}
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			asynTask.execute(photoMap);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/** 修改个人信息 */
	private void initModifyTask() {
		// Reports a new icon key for the parent. The response is a bare integer string. On 1 with
		// an old key, initDeleteTask removes the old file and updates the screen; on 1 without
		// one, the screen and cache update here. On any other code the new upload is deleted if it
		// exists. For example, with old key a and new key b, success deletes a and failure deletes
		// b.
		asynTask = new NetAsynTask("upload_success",
				"https://api.school.example:8902/AppSvr/ChangeParentInfo/", new NetAsynTask.NetTaskCallback() {

					@Override
					public void beforeTask() {
					}

					@Override
					public void afterTask(String result) {
						if (StringUtils.isBlank(result)) {
							showToast(MyDatumActivity.this, getResources()
									.getString(R.string.server_error1));
							dismissDialog();
						} else {
							int code = Integer.parseInt(result);
							if (code == 1) {
								// 七牛成功原有fileKey不为空本地也不为空
								if (StringUtils.isNotBlank(fileKey)) {
									Map<String, Object> dsMap = new HashMap<String, Object>();
									dsMap.put("clientType", "1");
									dsMap.put("userUuid", userUuid);
									dsMap.put("userIconKey", "" + fileKey);

									initDeleteTask();
									asynTask.execute(dsMap);
								}
								// 七牛成功原有fileKey为空本地不为空
								else {
									Bitmap bitMap = BitmapFactory
											.decodeFile(facePath);
									my_datum_head.setImageBitmap(bitMap);
									// 将上传成功的的头像和KEY放入静态常量
									if (YzConstant.respParentInfoPack != null) {
										// Stores a local path as iconURL, which the "h" test in
										// findViews and the adapter then loads as a file.
										YzConstant.respParentInfoPack
												.setIconURL(facePath);
										YzConstant.respParentInfoPack
												.setIconKey(newFileKey);
									}
									showToast(MyDatumActivity.this,
											getResources()
													.getString(
															R.string.head_uploadSuccess));
									dismissDialog();
								}
							} else {
								// 修改失败且新图片已上传，删除新图片
								if (StringUtils.isNotBlank(newFileKey)) {
									Map<String, Object> dsbMap = new HashMap<String, Object>();
									dsbMap.put("clientType", "1");
									dsbMap.put("userUuid", userUuid);
									dsbMap.put("userIconKey", "" + newFileKey);

									initDeleteNewTask();
									asynTask.execute(dsbMap);
								}
								// 修改失败且无新图片
								else {
									showToast(MyDatumActivity.this,
											getResources().getString(
													R.string.head_modifyFail));
									dismissDialog();
								}
							}
						}
					}
				});
	}
	/** 删除原有照片（已替换新照片） */
	private void initDeleteTask() {
		// This deletes the replaced head. The new key is already saved, so the shown image and the
		// cached URL and key are updated whatever the delete returns. finally closes the dialog
		// whether or not parsing succeeds.
		asynTask = new NetAsynTask("del_head_ident",
				"https://api.school.example:8902/AppSvr/ResDelete/", new NetAsynTask.NetTaskCallback() {

					@Override
					public void beforeTask() {
					}

					@Override
					public void afterTask(String result) {
						Bitmap bitMap = BitmapFactory
								.decodeFile(facePath);
						my_datum_head.setImageBitmap(bitMap);
						// 将上传成功的的头像和KEY放入静态常量
						YzConstant.respParentInfoPack
								.setIconURL(facePath);
						YzConstant.respParentInfoPack
								.setIconKey(newFileKey);
						showToast(MyDatumActivity.this,
								getResources()
										.getString(
												R.string.head_uploadSuccess));
						if (StringUtils.isBlank(result)) {
							dismissDialog();
						} else {
							try {
								JSONObject dsJson = new JSONObject(result);
								int code = dsJson.getInt("code");
								if (code != 1) {
									Utils.Log.i("" + code);
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								dismissDialog();
							}
						}
					}
				});
	}
	/** 删除新照片（修改失败不保存新照片） */
	private void initDeleteNewTask() {
		// Runs only after the profile change failed, to remove the file just uploaded; the failure
		// toast appears only when the delete reports code 1, otherwise the dialog just closes.
		asynTask = new NetAsynTask("del_head_ident",
				"https://api.school.example:8902/AppSvr/ResDelete/", new NetAsynTask.NetTaskCallback() {

					@Override
					public void beforeTask() {
					}

					@Override
					public void afterTask(String result) {
						if (StringUtils.isBlank(result)) {
							dismissDialog();
						} else {
							try {
								JSONObject dsJson = new JSONObject(result);
								int code = dsJson.getInt("code");
								if (code == 1) {
									showToast(MyDatumActivity.this,
											getResources().getString(
													R.string.head_modifyFail));
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								dismissDialog();
							}
						}
					}
				});
	}
	

	// 事件监听
	class MyDatumListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Dispatches on the clicked view's id; ids not listed fall through to default and do
			// nothing.
			switch (v.getId()) {
			case R.id.backButton:
				finishActivity();
				break;
			case R.id.my_datum_add_baby:
				Intent intent = new Intent(MyDatumActivity.this,
						MyAddBabyActivity.class);
				startActivity(intent);
				break;
			case R.id.my_datum_head_relative:
				String[] item = new String[] {
						getResources().getString(R.string.select_album),
						getResources().getString(R.string.select_camera) };
				Dialog head_dialog = new AlertDialog.Builder(
						MyDatumActivity.this)
						.setTitle(
								getResources().getString(R.string.head_set))
						.setItems(item, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// which is the index into item, so 0 is the album and 1 the
								// camera; when the permission is missing, the flow continues in
								// onRequestPermissionsResult under the matching request code.
								switch (which) {
								case 0:
									// 相册
									if (Utils.getPermissions1(
											MyDatumActivity.this,
											Manifest.permission.READ_EXTERNAL_STORAGE)) {
										getSDCradPath();
										doPickPhotoFromGallery(facePath);
									} else {
										ActivityCompat
												.requestPermissions(
														MyDatumActivity.this,
														new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
														CAMERA_READ_REQUEST);
									}

									break;
								case 1:
									// 相机
									if (Utils.getPermissions1(
											MyDatumActivity.this,
											Manifest.permission.CAMERA)) {
										takePhoto();
									} else {
										ActivityCompat
												.requestPermissions(
														MyDatumActivity.this,
														new String[] { Manifest.permission.CAMERA },
														CAMERA_TAKE_REQUEST);
									}

									break;
								}
							}
						})
						.setNegativeButton(
								getResources().getString(R.string.cancel),
								null).create();
				head_dialog.show();
				break;
			case R.id.my_datum_nickname_relative:
				Intent nameIntent = new Intent(MyDatumActivity.this,
						MyDatumModifyAct.class);
				// ident marks which field MyDatumModifyAct edits, and modifyInfo carries the
				// current text as its starting value.
				nameIntent.putExtra("ident", "nickName");
				nameIntent.putExtra("modifyInfo", my_datum_nickname.getText()
						.toString());
				// Request code 13 pairs with the onActivityResult branch that reads newNickname.
				startActivityForResult(nameIntent, 13);
				break;
			default:
				break;
			}
		}
	}

	// 自定义Adapter
	class MyDatumBabyAdapter extends BaseAdapter {
		/**
		 * Holds the list by reference, with no copy, so the handler can swap it in and call
		 * notifyDataSetChanged.
		 */
		List<ChildrenInfo> baby_list;

		public MyDatumBabyAdapter(List<ChildrenInfo> baby_list) {
			this.baby_list = baby_list;
		}

		@Override
		public int getCount() {
			return baby_list.size();
		}

		@Override
		public Object getItem(int position) {
			return baby_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates and looks up child views only for a new row; recycled rows get their holder
			// back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.my_datum_item, parent, false);
				holder.my_datum_baby_name = (TextView) convertView
						.findViewById(R.id.my_datum_baby_name);
				holder.my_datum_baby_img = (RoundImageView) convertView
						.findViewById(R.id.my_datum_baby_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ChildrenInfo childInfo = baby_list.get(position);

			holder.my_datum_baby_name.setText(childInfo.getName());
			String iconURL = childInfo.getIconURL();
			// Same rule as the parent avatar: a value starting with "h" loads as a URL, otherwise
			// as a local file, center-cropped to 120 pixels.
			if (StringUtils.isNotBlank(iconURL)) {
				if (iconURL.substring(0, 1).equals("h")) {
					Picasso.with(MyDatumActivity.this).load(iconURL)
							.resize(120, 120).centerCrop()
							.placeholder(R.drawable.head_failed)
							.error(R.drawable.head_failed)
							.into(holder.my_datum_baby_img);
				} else {
					Picasso.with(MyDatumActivity.this)
							.load(new File(iconURL)).resize(120, 120)
							.centerCrop().placeholder(R.drawable.head_failed)
							.error(R.drawable.head_failed)
							.into(holder.my_datum_baby_img);
				}
			}
			return convertView;
		}
	}

	/**
	 * Keeps a row's two views so getView skips findViewById on recycled rows.
	 */
	class ViewHolder {
		TextView my_datum_baby_name;
		RoundImageView my_datum_baby_img;
	}

}
