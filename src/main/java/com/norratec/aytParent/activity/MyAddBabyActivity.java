/*
 * Lets a parent enter a new child's name, gender, birthday, school, personal note and head photo,
 * then registers the child with the server through NetAsynTask. A head photo comes from the
 * gallery or the camera and is written to a timestamped file under YzConstant.SD_G_PATH. It is
 * then uploaded in two steps: a token request, then an UploadManager put whose returned key is
 * kept in childIconKey. Submitting sends every field plus that key; on success a ChildrenInfo is
 * appended to the shared YzConstant.respParentInfoPack child list and the screen closes. Leaving
 * by the back button or the back key asks for confirmation and, if a photo was already uploaded,
 * first requests its deletion.
 */
package com.norratec.aytParent.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.dialog.MySettingDialog;
import com.norratec.aytParent.dialog.MySettingNickNameDialog;
import com.norratec.aytParent.entity.ChildrenInfo;
import com.norratec.aytParent.utils.ImageThumbnail;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.NetAsynTask.NetTaskCallback;
import com.norratec.aytParent.utils.PinyinUtil;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.utils.YzConstant;
import com.norratec.aytParent.widget.RoundImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 添加学生信息
 */
public class MyAddBabyActivity extends BaseActivity implements OnTouchListener{

	/**
	 * Request code for camera capture; for this code only, onActivityResult runs
	 * ImageThumbnail.save on the file before uploading it.
	 */
	private static final int CAMERA_WITH_DATA = 3023; // 相机照相标志
	/**
	 * Request code for the gallery pick with crop; the cropped image is written straight to
	 * facePath, so the result Intent is never read.
	 */
	private static final int PHOTO_PIC_WITH_DATA = 3025; // 本地获取图片标志
   
	/**
	 * Suffix appended to every head file name built in getSDCradPath.
	 */
	private String IMAGE_TYPE = ".jpg"; // 图片的头像类型
	private TextView titleText;
	private Button backButton;
	private RelativeLayout add_baby_head_Relative;
	private RelativeLayout add_baby_name_relative;
	private RelativeLayout add_baby_gender_relative;
	private RelativeLayout add_baby_brithday_relative;
	private RelativeLayout add_baby_school_relative;
	private RelativeLayout add_baby_personal_relative;
	private TextView add_baby_name_edit;
	private TextView add_baby_gender_edit;
	private TextView add_baby_brithday_edit;
	private TextView add_baby_school_edit;
	private TextView add_baby_personal_edit;
	private Button add_baby_success;
	private String name;
	private String sex;
	private String brithday;
	private String school;
	private String description;
    /**
     * Full path of the current head image file. getSDCradPath sets it before each pick or capture,
     * and the picker, camera, upload and add handler all read this one field, so a later pick
     * replaces the file that the next upload sends.
     */
    private String facePath;
    private String faceName;
    private RoundImageView add_baby_head_icon;
    /**
     * Created in findViews, so getSDCradPath only works after onCreate has called findViews.
     */
    private SimpleDateFormat format = null;  
    /**
     * Holds the request being built; initAddTask, initDeleteNewTask and downImage each replace it,
     * and the caller must execute the instance just built.
     */
    private NetAsynTask asynTask;
    private SharedPreferences sp;
    /**
     * Read from the "userInfo" preferences, with empty text when nothing is stored; it is sent
     * with every request made here.
     */
    private String userUuid;
    /**
     * Storage key from the last successful photo upload, null until one succeeds. Submit sends it
     * as the child's icon key, and both abandon paths use it to decide whether a delete request is
     * needed.
     */
    private String childIconKey = null;
            
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_add_baby);
		facePath = null;
		// facePath was set to null on the line above, so initPath always reaches the directory
		// check here.
		initPath();
		// findViews must run before setListener, which attaches listeners to the views it looks
		// up.
		findViews();
		setListener();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * 确保头像存放目录存在
	 */
	private void initPath(){
	    if(facePath == null){
	       String dirPath = YzConstant.SD_G_PATH;
	       String outFilePath = dirPath;
	       File dir = new File(outFilePath);
	       // Creates any missing parent directories, so the picker and camera can write the head
	       // file into this folder.
	       if (!dir.exists()) {
			dir.mkdirs();
	      }
	    }
	}
	
    /**
     * 获取控件
     */
	private void findViews() {
		// Also loads the user id and the date format here, so both are ready before any listener
		// can fire.
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        userUuid = sp.getString("userUuid", "");
		// Clears a shared flag on YzConstant each time this screen opens.
		YzConstant.isStudentInfo = false;
		// Second-level timestamp pattern; two photos taken within the same second get the same
		// file name, and the later one overwrites the earlier.
		format = new SimpleDateFormat("yyyyMMdd_HHmmss");
		titleText = (TextView)findViewById(R.id.titleText);
		backButton = (Button)findViewById(R.id.backButton); 
		titleText.setText("添加学生");
		backButton.setVisibility(View.VISIBLE);
		add_baby_success = (Button) findViewById(R.id.add_baby_success);
		add_baby_head_Relative = (RelativeLayout)findViewById(R.id.add_baby_head_Relative);
		add_baby_name_relative = (RelativeLayout)findViewById(R.id.add_baby_name_relative);
		add_baby_gender_relative = (RelativeLayout)findViewById(R.id.add_baby_gender_relative);
		add_baby_brithday_relative = (RelativeLayout)findViewById(R.id.add_baby_brithday_relative);
		add_baby_school_relative = (RelativeLayout)findViewById(R.id.add_baby_school_relative);
		add_baby_personal_relative = (RelativeLayout)findViewById(R.id.add_baby_personal_relative);
		
		add_baby_name_edit = (TextView)findViewById(R.id.add_baby_name_edit);
		add_baby_gender_edit = (TextView)findViewById(R.id.add_baby_gender_edit);
		add_baby_brithday_edit = (TextView)findViewById(R.id.add_baby_brithday_edit);
		add_baby_school_edit = (TextView)findViewById(R.id.add_baby_school_edit);
		add_baby_personal_edit = (TextView)findViewById(R.id.add_baby_personal_edit);
		
		add_baby_head_icon =(RoundImageView)findViewById(R.id.add_baby_head_icon);

	}
    /**
     * 设置监听事件
     */
	private void setListener() {
		// One listener instance serves every clickable row and button, and it dispatches on the
		// view id.
		AddBabyClickListener addBaby = new AddBabyClickListener();
		add_baby_head_Relative.setOnClickListener(addBaby);
		add_baby_success.setOnClickListener(addBaby);
		backButton.setOnClickListener(addBaby);
		add_baby_name_relative.setOnClickListener(addBaby);
		// The birthday and gender rows use onTouch instead of a click listener, so their pickers
		// open on ACTION_DOWN.
		add_baby_brithday_relative.setOnTouchListener(this);
		add_baby_gender_relative.setOnTouchListener(this);
		add_baby_school_relative.setOnClickListener(addBaby);
		add_baby_personal_relative.setOnClickListener(addBaby);
	}
	/**
	 * 
	 * 获取文件名称以及文件地址
	 * 
	 */
	private void getSDCradPath() {
        if(faceName != null){
        	faceName = null;
        }	        	            
	    // The name has the form child_head_ + a yyyyMMdd_HHmmss timestamp + .jpg, and it is joined
	    // to YzConstant.SD_G_PATH with no separator added.
	    String timeStamp = format.format(new Date());
	    faceName = "child_head_"+ timeStamp + IMAGE_TYPE;
	    facePath = YzConstant.SD_G_PATH +faceName;
	          
	}
	/**
	 * 添加孩子信息
	 */
	private void initAddTask() {
		// Builds the add-child request; the submit case executes it straight afterwards with the
		// field map.
		asynTask = new NetAsynTask("add_student", "https://app.server.example:8902/AppSvr/ChangeChildInfo/",
				new NetTaskCallback() {

			@Override
			public void beforeTask() {
				// The progress dialog shown here is dismissed on a blank reply and on any parsed
				// reply.
				showDialog();
			}

			@Override
			public void afterTask(String json) {
				try {
					// A blank reply counts as a failed add; the screen stays open with the entered
					// data.
					if (StringUtils.isBlank(json)) {
						showToast(MyAddBabyActivity.this,"信息添加失败");
						dismissDialog();
					} else {
						String uuid = "";
						JSONObject dataJson = new JSONObject(json);
						int code = dataJson.getInt("code");
						// Code 1 means the child was created, and the reply carries its new uuid.
						if (code == 1) {
							uuid = dataJson.getString("uuid");
							ChildrenInfo child = new ChildrenInfo();
							child.setUuid(uuid);
							child.setName(name);
							child.setIconKey(childIconKey);
							// The local file path, not a remote address, is stored as the icon URL
							// of the new entry.
							child.setIconURL(facePath);
							// Gender text is mapped to a number: "男" gives 1, "女" gives 2, and
							// blank or any other text gives 0.
							int sexInt = 0;
							if (StringUtils.isNotBlank(sex)) {
								if ("男".equals(sex)) {
									sexInt = 1;
								}else if("女".equals(sex)){
									sexInt = 2;
								}
							}
							child.setSex(sexInt);
							child.setBirthday(brithday);
							child.setSchool(school);
							child.setDescription(description);

							// respParentInfoPack may be null, as the submit handler also allows.
							if (YzConstant.respParentInfoPack != null) {
								// Appending to the shared list makes the new child visible to any
								// screen that reads respParentInfoPack, and to the duplicate-name
								// check of later adds.
								YzConstant.respParentInfoPack.getChildrenInfo().add(child);
							}
							// finishActivity runs before dismissDialog below, so the dialog is
							// dismissed only after the finish call.
							finishActivity();

						} else {
							// Any other code keeps the screen open with its data, so the user can
							// submit again.
							showToast(MyAddBabyActivity.this, "服务器出错");
						}

						dismissDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Builds the request that deletes a head image uploaded during this screen; both abandon paths
	 * fill its map and execute it.
	 */
	private void initDeleteNewTask() {
		asynTask = new NetAsynTask("del_head_ident", "https://app.server.example:8902/AppSvr/ResDelete/",
				new NetTaskCallback() {
			@Override
			public void beforeTask() {
			}
			@Override
			public void afterTask(String json) {
				try {
					// A blank reply does nothing, so the screen stays open after the abandon
					// dialog has closed.
					if (StringUtils.isBlank(json)) {

					} else {
						JSONObject dataJson = new JSONObject(json);
						int code = dataJson.getInt("code");
						// Only code 1 closes the screen; any other code leaves it open.
						if (code == 1) {
							       finishActivity();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}
    /**
     * 从相册中获取
     */
	@SuppressLint("NewApi")
	private void doPickPhotoFromGallery(String facePath) {
		// Asks a picker app for an image with crop extras: a 1:1 crop scaled to 540x540 and saved
		// as JPEG to the given path. Because return-data is false, the image is not returned
		// inside the Intent.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 540);
		intent.putExtra("outputY", 540);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("output", Uri.fromFile(new File(facePath)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, PHOTO_PIC_WITH_DATA);

	}
	/**
	 * 通过相机获取照片
	 */
	private void getImageFromCamera() {
		// Capture needs mounted external storage, because the camera app writes the full image to
		// facePath, which is passed as EXTRA_OUTPUT.
		String sdState = Environment.getExternalStorageState();
		if (sdState.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(facePath)));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} else {
			Utils.toast(this, "请确认已经插入SD卡");
		}
	}
	/**
	 * 选图、拍照或裁剪完成后上传头像
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, which leaves the current head icon and
		// childIconKey unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == PHOTO_PIC_WITH_DATA) {
				downImage(facePath);
			} else if (requestCode == CAMERA_WITH_DATA) {
				// Camera images get ImageThumbnail.save on the file first; gallery and crop
				// results are uploaded as written.
				ImageThumbnail.save(facePath);
				downImage(facePath);
			} else if (requestCode == 3) {
				downImage(facePath);
			}
		}
	}
	/**
	 * 裁剪照片
	 */
	public void startPhotoZoom(Uri uri) {
		// Uses the same crop extras as the gallery pick on an existing image uri: a 540x540 JPEG
		// is written to facePath and the result comes back with request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 540);
		intent.putExtra("outputY", 540);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("output", Uri.fromFile(new File(facePath)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, 3);
	}
	/**
	 * 将照片上传服务器
	 */
	private void downImage(final String p) {
		// Uploads the image in two steps: it requests an upload token for the file, then puts the
		// file with that token and keeps the returned key in childIconKey.
		final File f = new File(p);
		final Map<String, Object> photoMap = new HashMap<String, Object>();
		try {
			// The file's size is sent as sizeLimit in the token request.
			int sizeLimit = Utils.getFileSize(MyAddBabyActivity.this, f);
			photoMap.put("clientType", "1");
			photoMap.put("userUuid", userUuid);
			photoMap.put("fileKey", "");
			photoMap.put("sizeLimit", "" + sizeLimit);

			asynTask = new NetAsynTask("modify_user_head",
					"https://app.server.example:8902/AppSvr/ResUpToken/",
					new NetTaskCallback() {

						@Override
						public void beforeTask() {

						}

						@Override
						public void afterTask(String json) {
							try {
								if (StringUtils.isBlank(json)) {
									showToast(MyAddBabyActivity.this,
											"服务器出错！");
								} else {
									JSONObject dataJson = new JSONObject(json);
									int code = dataJson.getInt("code");
									// On code 1 the reply carries the token used for the put
									// below.
									if (code == 1) {
										String token = dataJson
												.getString("token");
										UploadManager uploadManager = new UploadManager();
										// Uploads the facePath field rather than p; every caller
										// passes facePath, so both name the same file. The key
										// argument is null, and the key used comes back in the
										// response.
										uploadManager.put(facePath, null, token,
												new UpCompletionHandler() {
													@Override
													public void complete(
															String key,
															ResponseInfo info,
															JSONObject response) {
														// Only a successful upload changes the shown icon
														// and childIconKey; on failure the earlier ones
														// stay.
														if (info.isOK()) {
															Bitmap bitMap = BitmapFactory.decodeFile(facePath);
															add_baby_head_icon.setImageBitmap(bitMap);
															try {
																if (StringUtils
																		.isNotBlank(response
																				.toString())) {
																	// Overwrites the key of any earlier upload from this
																	// screen, so only the latest photo's key is
																	// submitted or deleted.
																	childIconKey = response
																			.getString("key");

																}
															} catch (Exception e) {
																e.printStackTrace();
															}
														} else {
															showToast(
																	MyAddBabyActivity.this,
																	"头像上传失败");
														}
													}
												}, null);

									} else {
										showToast(MyAddBabyActivity.this,
												"服务器出错！");
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			// Any exception from reading the file size or building the request is printed, and
			// then no upload takes place.
			asynTask.execute(photoMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * 
     * 
     * 事件监听
     * 
     */
	class AddBabyClickListener implements OnClickListener{

		@Override
		@Instrumented
		public void onClick(View v) {
			// Each click is passed to VdsAgent.onClick before it is handled.
			VdsAgent.onClick(this, v);
			switch (v.getId()) {
			case R.id.backButton:
				// The back button asks for confirmation first; "继续" closes the dialog and keeps
				// the form.
				AlertDialog exitDialog = new AlertDialog.Builder(MyAddBabyActivity.this)
				.setTitle("消息提示").setMessage("确定放弃添加？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						// If a head was uploaded, it is deleted before leaving, and the screen
						// closes only when the delete reply has code 1. With no upload the screen
						// closes at once.
						if(StringUtils.isNotBlank(childIconKey)){
							 Map<String,Object> dsbMap = new HashMap<String,Object>();
							 dsbMap.put("clientType", "1");
							 dsbMap.put("userUuid", userUuid);
							 dsbMap.put("userIconKey", childIconKey);
							 initDeleteNewTask();
							 asynTask.execute(dsbMap);
						}else{
							finishActivity();
						}
					
					}
				})
				.setNegativeButton("继续", null)
				.create();
				// exitDialog is a non-null AlertDialog, so this test is always false and the
				// dialog always goes to VdsAgent.showDialog; the same holds for the other dialogs
				// in this class.
				if (!(exitDialog instanceof AlertDialog)) {
					exitDialog.show();
				} else {
					VdsAgent.showDialog((AlertDialog) exitDialog);
				}
				break;
			case R.id.add_baby_head_Relative:
				// Item 0 picks from the gallery and item 1 takes a photo. Both call getSDCradPath
				// first, so each choice writes to a fresh timestamped file.
				String[] items = { "在手机中选择", "拍摄" };
				Dialog headDialog = new AlertDialog.Builder(MyAddBabyActivity.this).setTitle("请选择")
						.setItems(items,
								new DialogInterface.OnClickListener() {
									@Override
									@Instrumented
									public void onClick(DialogInterface dialog,
											int which) {
										VdsAgent.onClick(this, dialog, which);
										switch (which) {
										case 0: //从相册获取
										    getSDCradPath();
											doPickPhotoFromGallery(facePath);
											break;
										case 1: //拍摄照片
										    getSDCradPath();
											getImageFromCamera();
											break;
										}
									}
								}).setNegativeButton("取消", null).create();
				if (!(headDialog instanceof Dialog)) {
					headDialog.show();
				} else {
					VdsAgent.showDialog((Dialog) headDialog);
				}
				break;
			case R.id.add_baby_name_relative:
				// The dialog is shown first and its views are looked up afterwards; the title,
				// text box and buttons are found by id in the dialog.
				final Dialog dialog_name = new MySettingNickNameDialog(MyAddBabyActivity.this,
						R.style.MyDialogStyleBottom);
				if (!(dialog_name instanceof Dialog)) {
					dialog_name.show();
				} else {
					VdsAgent.showDialog((Dialog) dialog_name);
				}
				TextView my_setting_dialog_titleText = (TextView) dialog_name
						.findViewById(R.id.my_setting_dialog_titleText);
				my_setting_dialog_titleText.setText("设置名字");
				final EditText my_setting_nickname = (EditText) dialog_name
						.findViewById(R.id.my_setting_nickname);
				Button my_setting_confirm = (Button) dialog_name
						.findViewById(R.id.my_setting_confirm);
				Button my_setting_cancel = (Button) dialog_name
						.findViewById(R.id.my_setting_cancel);
				// Pre-fills the box with the current name and selects it all on focus, so typing
				// replaces it.
				final String editText = add_baby_name_edit.getText().toString();
				my_setting_nickname.setText(editText);
				if (StringUtils.isNotBlank(editText)) {
					my_setting_nickname.setSelectAllOnFocus(true);
				}
				my_setting_cancel.setOnClickListener(
				        new OnClickListener() {

							@Override
							@Instrumented
							public void onClick(View v) {
								VdsAgent.onClick(this, v);
								dialog_name.dismiss();
							}
						});
				my_setting_confirm.setOnClickListener(new OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						String newNickname = my_setting_nickname.getText()
								.toString().trim();
						// A blank name keeps the dialog open and shows a toast; only a non-blank,
						// trimmed name is applied.
						if (StringUtils.isBlank(newNickname)) {
							showToast(MyAddBabyActivity.this,"名字不能为空");
						}else{
						add_baby_name_edit.setText(newNickname);
                        dialog_name.dismiss();
						}
					}
				});
				break;
			case R.id.add_baby_school_relative:
				// Reuses the nickname layout ids. Unlike the name dialog, confirm here accepts
				// blank text, which clears the school.
				final Dialog school_dialog = new MySettingDialog(MyAddBabyActivity.this,
						R.style.MyDialogStyleBottom);
				if (!(school_dialog instanceof Dialog)) {
					school_dialog.show();
				} else {
					VdsAgent.showDialog((Dialog) school_dialog);
				}
				TextView my_setting_dialog_titleText_school = (TextView) school_dialog
						.findViewById(R.id.my_setting_dialog_titleText);
				my_setting_dialog_titleText_school.setText("在读学校");
				final EditText my_setting_school = (EditText) school_dialog
						.findViewById(R.id.my_setting_nickname);
				Button my_setting_confirm_school = (Button) school_dialog
						.findViewById(R.id.my_setting_confirm);
				Button my_setting_cancel_school = (Button) school_dialog
						.findViewById(R.id.my_setting_cancel);
				
				// Pre-fills with the current school; the text is selected on focus only when it is
				// non-blank.
				final String editText_school = add_baby_school_edit.getText().toString();
				my_setting_school.setText(editText_school);
				if (StringUtils.isNotBlank(editText_school)) {
					my_setting_school.setSelectAllOnFocus(true);
				}

				my_setting_cancel_school.setOnClickListener(new OnClickListener() {

							@Override
							@Instrumented
							public void onClick(View v) {
								VdsAgent.onClick(this, v);
								school_dialog.dismiss();
							}
						});
				my_setting_confirm_school.setOnClickListener(new OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						String newNickname = my_setting_school.getText()
								.toString().trim();
						// The trimmed text is written back to the row; it is read from the row
						// again at submit time.
						add_baby_school_edit.setText(newNickname);
                        school_dialog.dismiss();
					}
				});
				break;
			case R.id.add_baby_personal_relative:
				// Same dialog flow as the school row, for the personal note; blank text is
				// accepted and clears the note.
				final Dialog per_dialog = new MySettingDialog(MyAddBabyActivity.this,
						R.style.MyDialogStyleBottom);
				if (!(per_dialog instanceof Dialog)) {
					per_dialog.show();
				} else {
					VdsAgent.showDialog((Dialog) per_dialog);
				}
				TextView my_setting_dialog_titleText_per = (TextView) per_dialog
						.findViewById(R.id.my_setting_dialog_titleText);
				my_setting_dialog_titleText_per.setText("个人说明");
				final EditText my_setting_per = (EditText) per_dialog
						.findViewById(R.id.my_setting_nickname);
				Button my_setting_confirm_per = (Button) per_dialog
						.findViewById(R.id.my_setting_confirm);
				Button my_setting_cancel_per = (Button) per_dialog
						.findViewById(R.id.my_setting_cancel);
				
				final String editText_per = add_baby_personal_edit.getText().toString();
				my_setting_per.setText(editText_per);
				if (StringUtils.isNotBlank(editText_per)) {
					my_setting_per.setSelectAllOnFocus(true);
				}

				my_setting_cancel_per.setOnClickListener(new OnClickListener() {

							@Override
							@Instrumented
							public void onClick(View v) {
								VdsAgent.onClick(this, v);
								per_dialog.dismiss();
							}
						});
				my_setting_confirm_per.setOnClickListener(new OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						String newNickname = my_setting_per.getText()
								.toString().trim();
						add_baby_personal_edit.setText(newNickname);
						per_dialog.dismiss();
					}
				});
				break;
			case R.id.add_baby_success:
				// Fields are read from the row texts here; the add handler later copies these same
				// fields into ChildrenInfo.
				name = add_baby_name_edit.getText().toString().trim();
		        sex = add_baby_gender_edit.getText().toString().trim();
		        brithday = add_baby_brithday_edit.getText().toString().trim(); 
		        school = add_baby_school_edit.getText().toString().trim();
		        description = add_baby_personal_edit.getText().toString().trim();
				List<ChildrenInfo> childList = null;
				// When respParentInfoPack is null, childList stays null and the duplicate-name
				// check is skipped.
				if (YzConstant.respParentInfoPack != null) {
					childList = YzConstant.respParentInfoPack.getChildrenInfo();
				}
			
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("clientType", "1");
				map.put("userUuid", userUuid);
				map.put("uuid", "");
				// A blank name breaks out of the switch without sending anything. A name equal to
				// an existing child's name (exact, case-sensitive equals) returns from onClick.
				if (StringUtils.isBlank(name)) {
					Utils.toast(MyAddBabyActivity.this, "名字不能为空");
					break;
				}else if(childList != null && childList.size()>0){
					for (int i = 0; i < childList.size(); i++) {
						if (name.equals(childList.get(i).getName())) {
							Utils.toast(MyAddBabyActivity.this, "名字与已有孩子重复");
							return;
						}
					}
				}
			
	        // PinyinUtil.getPinYinHeadChar derives a pinyin value from the name, which is sent as
	        // userPinyin.
	        String pinyin = PinyinUtil.getPinYinHeadChar(name);
	        map.put("babyName", name);
	        map.put("userPinyin", pinyin);
	        // With no uploaded photo, childIconKey is null and the concatenation sends the text
	        // "null".
	        map.put("babyIconKey", childIconKey+ "");
	        map.put("babyBirthday", brithday+ "");
	        map.put("babySex", sex+"");
	        map.put("babySchool", school);
	        map.put("personalDocument", description);
	        // initAddTask must run before execute, because it replaces asynTask with the add
	        // request.
	        initAddTask();
	        asynTask.execute(map);
				 
				break;
			default:
				break;
			}
			
		}
		
	}
	/**
	 * 
	 * @param bitmap
	 * @return bitmap
	 * 
	 * 把bitmap缩放到指定宽高
	 */

	public Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		// Each axis is scaled on its own, so the aspect ratio can change: for example, a 1080x720
		// bitmap sized to 540x540 uses factors 0.5 and 0.75.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidht = ((float) w / width);
		float scaleHeight = ((float) h / height);
		matrix.postScale(scaleWidht, scaleHeight);
		Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
				true);
		return newbmp;
	}

	/**
	 * 
	 * @param photoBitmap
	 * @param path
	 * @param photoName 
	 * 把Bitmap保存到sd卡
	 */
	public static void savePhotoToSDCard(Bitmap photoBitmap, String path,
			String photoName) {
		// When external storage is not mounted, nothing is written and the method returns quietly.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Creates the target folder if it is missing; the file name is resolved inside it.
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File photoFile = new File(path, photoName);
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(photoFile);
				if (photoBitmap != null) {
					// The stream is flushed only when compress reports success; a null bitmap
					// leaves an empty file.
					if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100,
							fileOutputStream)) {
						fileOutputStream.flush();

					}
				}
			} catch (Exception e) {
				// A failed write deletes the partly written file.
				photoFile.delete();
				e.printStackTrace();
			} finally {
				try {
					fileOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 
	 * @param uri
	 * @return    返回类型 String
	 * 
	 * 通过uri获得图片路径
	 */
	public String getUriImagePath(Uri uri) {
		// Queries the MediaStore DATA column for the uri and returns the path from the first row.
		String[] proj = { Media.DATA };
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		int img_index = cursor.getColumnIndexOrThrow(Media.DATA);
		cursor.moveToFirst();
		String imgPath = cursor.getString(img_index);
		return imgPath;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows the abandon dialog and is consumed; other keys keep their default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// Uses the same confirmation and delete-then-finish flow as the back button in
		// AddBabyClickListener.
		AlertDialog exitDialog = new AlertDialog.Builder(MyAddBabyActivity.this).setTitle("消息提示")
				.setMessage("确定放弃添加？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						if(StringUtils.isNotBlank(childIconKey)){
							 Map<String,Object> dsbMap = new HashMap<String,Object>();
							 dsbMap.put("clientType", "1");
							 dsbMap.put("userUuid", userUuid);
							 dsbMap.put("userIconKey", childIconKey);
							 initDeleteNewTask();
							 asynTask.execute(dsbMap);
						}else{
							finishActivity();
						}
					}
				}).setNegativeButton("继续", null).create();
		if (!(exitDialog instanceof AlertDialog)) {
			exitDialog.show();
		} else {
			VdsAgent.showDialog((AlertDialog) exitDialog);
		}
		// keyCode is always KEYCODE_BACK on this line, so it returns true and the key is consumed.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int action = event.getAction();
		// Only ACTION_DOWN opens a picker; other touch actions do nothing.
		if(action == MotionEvent.ACTION_DOWN){
		  if(v.getId() == R.id.add_baby_brithday_relative){		
              android.app.AlertDialog.Builder builder = 
        			new AlertDialog.Builder(MyAddBabyActivity.this);
              View view = View.inflate(MyAddBabyActivity.this,
        				R.layout.add_baby_brithday_dialog, null);
        		final DatePicker datePicker = (DatePicker) view
        				.findViewById(R.id.date_picker);
        		
    		builder.setView(view);
    		// The dialog starts on the date shown in the row, or on today when the row is blank.
    		String date = add_baby_brithday_edit.getText().toString().trim();
    		if (StringUtils.isBlank(date)) {
    			Calendar cal = Calendar.getInstance();
	    		cal.setTimeInMillis(System.currentTimeMillis());
	    		datePicker.init(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),
	    				cal.get(Calendar.DAY_OF_MONTH), null);
    		}else{
    			// The row text has the form Y-MM-DD, split on "-". The middle part is reduced by
    			// one because DatePicker months count from 0, so "03" becomes month index 2.
    			String[] dates = date.split("-");
    	        datePicker.init(Integer.parseInt(dates[0]), Integer.parseInt(dates[1]) - 1,
    	        		Integer.parseInt(dates[2]), null);
    		}
    		// 获得当前输入状态
    		int inType = add_baby_brithday_edit.getInputType();
    		// 暂时设置不能输入的状态   
    		add_baby_brithday_edit.setInputType(InputType.TYPE_NULL);
    		// 显示光标
    		add_baby_brithday_edit.onTouchEvent(event);
    		// 恢复原来输入状态
    		add_baby_brithday_edit.setInputType(inType);
          
          builder.setPositiveButton("确  定",
        				new DialogInterface.OnClickListener() {
        					@Override
        					@Instrumented
        					public void onClick(DialogInterface dialog,
        							int which) {
        						VdsAgent.onClick(this, dialog, which);
        						StringBuffer sb = new StringBuffer();
        						// Writes the date back in the same form: month index 2 is printed
        						// as "03", and the day is zero-padded to two digits.
        						sb.append(String.format("%d-%02d-%02d", datePicker
        								.getYear(), datePicker.getMonth() + 1,
        								datePicker.getDayOfMonth()));
        						add_baby_brithday_edit
        								.setText(sb);
        						dialog.cancel();
        					}
        				});
        		builder.setNegativeButton("取  消", null);
        		Dialog dateDialog = builder.create();
        		if (!(dateDialog instanceof Dialog)) {
        			dateDialog.show();
        		} else {
        			VdsAgent.showDialog((Dialog) dateDialog);
        		}
	        }else if(v.getId() == R.id.add_baby_gender_relative){
	        	// Picking item 0 or 1 writes "男" or "女" into the gender row. That text is what the
	        	// add handler later maps to 1 or 2.
	        	final String[] sex = {"男","女"};
           	    // 获得当前输入状态   
           	    int inType = add_baby_gender_edit.getInputType();   
           	    // 暂时设置不能输入的状态   
           	    add_baby_gender_edit.setInputType(InputType.TYPE_NULL);   
           	    // 显示光标   
           	    add_baby_gender_edit.onTouchEvent(event);   
           	    // 恢复原来输入状态   
           	    add_baby_gender_edit.setInputType(inType);
           	    //弹出对话框
           	    AlertDialog.Builder alertBuilder  = new AlertDialog.Builder(MyAddBabyActivity.this);
           	    alertBuilder.setTitle("请选择");
           	    alertBuilder.setItems(sex, new DialogInterface.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
                            add_baby_gender_edit.setText(sex[which]);
					}
				});
           	    alertBuilder.setNegativeButton("取  消", null);
           	    Dialog sexDialog = alertBuilder.create();
           	    if (!(sexDialog instanceof Dialog)) {
           	    	sexDialog.show();
           	    } else {
           	    	VdsAgent.showDialog((Dialog) sexDialog);
           	    }
	        }
	        
		}
		 // Every touch on both rows is reported as handled, including the actions that open
		 // nothing.
		 return true;
	}
	

}
