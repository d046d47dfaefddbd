/*
 * Collects a new child's name, gender, birthday, school and personal note, plus an optional round
 * head image, then stores the child in the shared YzConstant.babyList and swaps the main_body
 * container to FragmentMy_datum. Each resume picks a fresh timestamped image path, looks up the
 * views through the host activity and binds one click listener to the back button, the submit
 * button and the head area. The head area offers a cropping gallery pick or a camera capture, both
 * aimed at facePath. onActivityResult decodes that file into a small bitmap for the icon, and the
 * camera branch also writes a 60 by 60 copy back to disk.
 */
package com.norratec.aytParent.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.entity.ActivityVo;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.utils.YzConstant;
import com.norratec.aytParent.widget.RoundImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * @Description: 添加宝贝个人信息
 */
@Instrumented
public class FragmentMy_Add_Baby extends Fragment {

	// 标题
	private TextView titleText;
	// 返回
	private Button backButton;

	/**
	 * Form inputs read when submit is pressed; name, gender and birthday are required, while
	 * school and personal note are optional.
	 */
	private EditText add_baby_name_edit, add_baby_gender_edit,
			add_baby_brithday_edit, add_baby_school_edit,
			add_baby_personal_edit;
	// 提交
	private Button add_baby_success;
	// 头像选择
	private RelativeLayout add_baby_head_Relative;
	/**
	 * Shows the chosen head image; it is set only from onActivityResult.
	 */
	private RoundImageView add_baby_head_icon;
	// 头像保存的位置
	private String facePath;
	/**
	 * File name part of facePath, reused when the scaled camera image is saved back into
	 * YzConstant.SD_G_PATH.
	 */
	private String faceName;
	// 头像格式
	private String IMAGE_TYPE = ".jpg";

	// 照相获取图片
	private static final int CAMERA_WITH_DATA = 3023;
	// 相册选择图片
	private static final int PHOTO_PIC_WITH_DATA = 3025;

	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Without a parent container the fragment supplies no view at all.
		if (container == null) {
			return null;
		}

		LayoutInflater localInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return localInflater.inflate(R.layout.my_add_baby, container, false);
	}

	@Override
	public void onResume() {
		VdsAgent.onFragmentResume(this);
		super.onResume();
		// Clearing the path makes initPath choose a new timestamped file on every resume,
		// including the one after returning from the gallery or camera; views and listeners are
		// also looked up and bound again each time.
		facePath = facePath = null;
		initPath();
		findViews();
		setListener();

	}

	// 初始化path
	private void initPath() {
		if (facePath == null) {
			String outFilePath = YzConstant.SD_G_PATH;
			File newFolder = new File(outFilePath);
			if (!newFolder.exists()) {
				newFolder.mkdirs();
			}
			// The name is the current millisecond count followed by .jpg, and it is appended
			// directly to SD_G_PATH, so that folder string needs a trailing separator for the file
			// to sit inside the folder.
			faceName = System.currentTimeMillis() + IMAGE_TYPE;
			facePath = outFilePath + faceName;
		}
	}

	/**
	 * Every lookup goes through the host activity, so the title bar and back button belong to the
	 * activity's layout, and this fragment's own views must already be attached, which holds by
	 * onResume.
	 */
	private void findViews() {
		// 标题
		titleText = (TextView) getActivity().findViewById(R.id.titleText);
		backButton = (Button) getActivity().findViewById(R.id.backButton);
		// 设置title
		titleText.setText("添加孩子");
		backButton.setVisibility(View.VISIBLE);

		// 完成
		add_baby_success = (Button) getActivity().findViewById(
				R.id.add_baby_success);
		// 头像
		add_baby_head_Relative = (RelativeLayout) getActivity().findViewById(
				R.id.add_baby_head_Relative);

		add_baby_name_edit = (EditText) getActivity().findViewById(
				R.id.add_baby_name_edit);
		add_baby_gender_edit = (EditText) getActivity().findViewById(
				R.id.add_baby_gender_edit);
		add_baby_brithday_edit = (EditText) getActivity().findViewById(
				R.id.add_baby_brithday_edit);
		add_baby_school_edit = (EditText) getActivity().findViewById(
				R.id.add_baby_school_edit);
		add_baby_personal_edit = (EditText) getActivity().findViewById(
				R.id.add_baby_personal_edit);
		add_baby_head_icon = (RoundImageView) getActivity().findViewById(
				R.id.add_baby_head_icon);

	}

	/**
	 * One listener instance serves all three views and tells them apart by id; backButton must
	 * already have been found by findViews.
	 */
	private void setListener() {
		AddBabyClickListener addBaby = new AddBabyClickListener();
		add_baby_head_Relative.setOnClickListener(addBaby);
		add_baby_success.setOnClickListener(addBaby);
		backButton.setOnClickListener(addBaby);
	}

	/**
	 * Back returns to FragmentMy_datum without storing anything, submit validates and stores one
	 * child, and the head area opens the image source dialog.
	 */
	class AddBabyClickListener implements View.OnClickListener {

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			switch (v.getId()) {
			// 返回键
			case R.id.backButton: {
				// The cached list is emptied, so leaving by back stores no child.
				YzConstant.babyList.clear();
				getFragmentManager().findFragmentById(R.id.main_body);
				final Fragment mainFrag = new FragmentMy_datum();
				FragmentTransaction transaction = getFragmentManager()
						.beginTransaction();
				transaction.replace(R.id.main_body, mainFrag);
				transaction
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				// The replacement goes on the back stack, so system back can return to this form.
				transaction.addToBackStack(null);
				transaction.commit();
				break;
			}
			case R.id.add_baby_success: {
				// 清楚缓存
				YzConstant.babyList.clear();
				// Blank fields become empty strings after trim; the list was already cleared
				// above, so a failed check below leaves it empty.
				String nameEdit = add_baby_name_edit.getText().toString()
						.trim();
				String genderEdit = add_baby_gender_edit.getText().toString()
						.trim();
				String brithdayEdit = add_baby_brithday_edit.getText()
						.toString().trim();
				String schoolEdit = add_baby_school_edit.getText().toString()
						.trim();
				String personalEdit = add_baby_personal_edit.getText()
						.toString().trim();
				ActivityVo babyVo = new ActivityVo();
				if (nameEdit != null && !"".equals(nameEdit)) {
					babyVo.setBaby_name(nameEdit);
				} else {
					Utils.toast(getActivity(), "宝贝名字不能为空");
					// break leaves the switch, so only the toast for the first missing required
					// field appears and the form stays open.
					break;
				}
				if (genderEdit != null && !"".equals(genderEdit)) {
					babyVo.setBabyGender(genderEdit);
				} else {
					Utils.toast(getActivity(), "宝贝性别不能为空");
					break;
				}
				if (brithdayEdit != null && !"".equals(brithdayEdit)) {
					babyVo.setBabyBrithday(brithdayEdit);
				} else {
					Utils.toast(getActivity(), "宝贝生日不能为空");
					break;
				}
				if (schoolEdit != null && !"".equals(schoolEdit)) {
					babyVo.setSchool(schoolEdit);
				} else {
					// A blank optional field is stored as null rather than as an empty string.
					babyVo.setSchool(null);
				}
				if (personalEdit != null && !"".equals(personalEdit)) {
					babyVo.setPersonalSM(personalEdit);
				} else {
					babyVo.setPersonalSM(null);
				}
				// 添加到缓存
				YzConstant.babyList.add(babyVo);
				getFragmentManager().findFragmentById(R.id.main_body);
				// At this point babyList holds only babyVo, because it was cleared at the start of
				// this branch.
				final Fragment mainFrag = new FragmentMy_datum();
				FragmentTransaction transaction = getFragmentManager()
						.beginTransaction();
				transaction.replace(R.id.main_body, mainFrag);
				transaction
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				transaction.addToBackStack(null);
				transaction.commit();
				break;
			}
			case R.id.add_baby_head_Relative: {// 头像选择
				// Item index 0 picks from the gallery and index 1 opens the camera; both write to
				// the current facePath.
				String[] items = new String[] { "在手机中选择", "拍摄" };
				Dialog dialog = new AlertDialog.Builder(getActivity())
						.setTitle("请选择")
						.setItems(items, new DialogInterface.OnClickListener() {
							@Override
							@Instrumented
							public void onClick(DialogInterface dialog,
									int which) {
								VdsAgent.onClick(this, dialog, which);
								switch (which) {
								case 0: {// 从systemphoto中选择照片
									doPickPhotoFromGallery(facePath);
									break;
								}
								case 1: {
									getImageFromCamera();
									break;
								}
								default:
									break;
								}
							}
						})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									@Instrumented
									public void onClick(DialogInterface dialog,
											int which) {
										// Cancel only reports the click to VdsAgent; the dialog
										// closes by itself.
										VdsAgent.onClick(this, dialog, which);
									}
								}).create();
				if (!(dialog instanceof Dialog)) {
					dialog.show();
				} else {
					VdsAgent.showDialog((Dialog) dialog);
				}
				break;
			}
			}
		}
	}

	// 从系统中选择图片
	private void doPickPhotoFromGallery(String path) {
		// Asks a content picker for an image cropped 1:1 to a 60 by 60 JPEG written to path; with
		// return-data false the crop is expected in that file rather than in the result intent,
		// which is why onActivityResult decodes facePath first.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 60);
		intent.putExtra("outputY", 60);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("output", Uri.fromFile(new File(path)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, PHOTO_PIC_WITH_DATA);

	}

	// 从相机中获取照片
	private void getImageFromCamera() {
		// 判断内存卡是否可用，可用的话就进行存储
		String stageString = Environment.getExternalStorageState();
		// The camera starts only when external storage is mounted, because the full photo is
		// written to facePath there; otherwise a toast asks for an SD card.
		if (stageString.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(facePath)));
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} else {
			Utils.toast(getActivity(), "请确认已经插入SD卡");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled or failed pick leaves the current icon unchanged.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// When the gallery crop wrote a 60 by 60 image to facePath, it is shown without
		// scaling or saving again; otherwise the returned uri is read.
		if (requestCode == PHOTO_PIC_WITH_DATA) {
			Bitmap bmap = BitmapFactory.decodeFile(facePath);
			if (bmap == null && data != null && data.getData() != null) {
				bmap = decodeSampled(data.getData(), 60);
			}
			add_baby_head_icon.setImageBitmap(bmap);
		} else if (requestCode == CAMERA_WITH_DATA) {
			// Sampling keeps each side of the decoded camera photo at or above 60 pixels while
			// keeping the bitmap small; an unreadable file ends the method here with no change.
			Bitmap bmap = decodeSampled(Uri.fromFile(new File(facePath)), 60);
			if (bmap == null) {
				return;
			}

			// The result is exactly 60 by 60 regardless of the photo's shape.
			Bitmap newBitmap = zoomBitmap(bmap, 60, 60);
			// 释放原始图片占用的内存，防止out of memory异常发生
			bmap.recycle();

			add_baby_head_icon.setImageBitmap(newBitmap);
			// The small image is written under faceName in SD_G_PATH, the same folder and name
			// facePath was built from.
			savePhotoToSDCard(newBitmap, YzConstant.SD_G_PATH, faceName);

		}

	}

	/**
	 * Decodes uri in two passes: the first reads only the size, and the second decodes with the
	 * largest power-of-two sample that keeps both sides at or above reqSize. For a 1000 by 800
	 * image and reqSize 60, sample goes 2, 4, 8 and stops because 800 / 16 = 50 is below 60,
	 * giving about 125 by 100. A side below 2 × reqSize means no sampling, and any failure returns
	 * null.
	 */
	private Bitmap decodeSampled(Uri uri, int reqSize) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			InputStream in = getActivity().getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			int sample = 1;
			while (opts.outWidth / (sample * 2) >= reqSize
					&& opts.outHeight / (sample * 2) >= reqSize) {
				sample *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
			in = getActivity().getContentResolver().openInputStream(uri);
			Bitmap bmp = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			return bmp;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads the file path in the media DATA column of the first row returned for uri; managedQuery
	 * ties the cursor to the activity's lifecycle, and a missing column throws from
	 * getColumnIndexOrThrow.
	 */
	public String getUriImagePath(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getActivity().managedQuery(uri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String imagePath = cursor.getString(column_index);
		return imagePath;
	}

	/***
	 * 图片的缩放方法
	 * 
	 * @param bgimage
	 *            ：源图片资源
	 * @param newWidth
	 *            ：缩放后宽度
	 * @param newHeight
	 *            ：缩放后高度
	 * @return
	 */
	public Bitmap zoomBitmap(Bitmap bgimage, int newWidth, int newHeight) {
		// 获取这个图片的宽和高
		int width = bgimage.getWidth();
		int height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		// Each axis is scaled separately, so aspect ratio is not kept: a 125 by 100 source gives
		// factors 0.48 and 0.6 and is stretched to 60 by 60.
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		// The last argument turns on filtering for smoother downscaling; the source bitmap stays
		// with the caller, which recycles it.
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, width, height,
				matrix, true);
		return bitmap;
	}

	/**
	 * 在SD卡上创建文件
	 */
	public static void savePhotoToSDCard(Bitmap photoBitmap, String path,
			String photoName) {
		// Nothing is written unless external storage is mounted; the folder is created when
		// absent.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File photoFile = new File(path, photoName);
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(photoFile);
				if (photoBitmap != null) {
					// The bitmap is encoded as PNG, the stream is flushed only when encoding
					// succeeds, and any exception deletes the partly written file.
					if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100,
							fileOutputStream)) {
						fileOutputStream.flush();
					}
				}
			} catch (Exception e) {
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
	 * This hook and the two after it forward lifecycle and visibility changes to VdsAgent after
	 * the framework's own handling.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		VdsAgent.onFragmentHiddenChanged(this, hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
		VdsAgent.onFragmentPause(this);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
	}

}
