/*
 * Lets a parent edit one child's profile (name, gender, birthday, school, personal note and
 * avatar) and save it to the server. The launching Intent supplies a serialized ChildrenInfo and a
 * "number"; findViews fills the form from them, and initPath then derives the local avatar file. A
 * new avatar flows from the gallery or camera into the file at facePath, then downImage gets an
 * upload token and sends the file to Qiniu, which sets newIconKey and isModifyHead. The title-bar
 * finish button validates the form and sends the change request; on success it patches the shared
 * child list in YzConstant.respParentInfoPack at index and, if the avatar key changed, deletes the
 * old one. Each request is built into the single asynTask field and executed right away, so
 * building and executing must stay paired.
 */
package com.norratec.aytParent.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.squareup.picasso.Picasso;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改孩子信息
 *
 */
public class ModifyBabyInfoActivity extends BaseActivity implements View.OnTouchListener{

    private Button backButton;	//返回按钮
    private Button titleRightButton;
    private TextView titleText;	//标题textView
    /**
     * Holds the most recently built request; each init method and downImage overwrite it, and the
     * caller executes it right after.
     */
    private NetAsynTask asynTask;
    /**
     * Built once in findViews; the unbind task shows and hides it directly.
     */
    private ProgressDialog dialog;
    private Button add_baby_success;

    /**
     * The "config" preferences file, where a successful save sets "modify" to true.
     */
    private SharedPreferences sp_config;
    private RelativeLayout add_baby_head_Relative;//头像区域layout
    private RelativeLayout add_baby_name_relative;//姓名区域layout
    private RelativeLayout add_baby_gender_relative;//性别区域layout
    private RelativeLayout add_baby_brithday_relative;//生日区域layout
    private RelativeLayout add_baby_school_relative;//学校地址layout
    private RelativeLayout add_baby_personal_relative;//个性签名layout
    private RoundImageView add_baby_head_icon;//头像显示imageView

    private TextView add_baby_name_edit;//姓名显示TextView
    private TextView add_baby_gender_edit;//性别显示TextView
    private TextView add_baby_brithday_edit;//生日显示TextView
    private TextView add_baby_school_edit;//学校地址显示TextView
    private TextView add_baby_personal_edit;//个性签名显示TextView

    /**
     * The avatar key the child had on entry, captured in initPath; it is sent on save when the
     * avatar is unchanged, and deleted on the server when a different new key replaces it.
     */
    private String childIconKey=null;
    private String uuid;
    /**
     * Read from the "userInfo" preferences with "" as default, and sent with every request.
     */
    private String userUuid;
    private ChildrenInfo childInfo;

    /**
     * Becomes true only when an avatar upload completes with an OK response; it decides whether
     * save sends newIconKey or childIconKey.
     */
    private boolean isModifyHead=false;
    /**
     * Records whether the latest Qiniu upload reported success.
     */
    private boolean isDownloadQiliu=false;
    /**
     * Read from the launching bundle; in the unbind flow a value of 1 goes back to MainActivity,
     * and any other value also closes MyChildActivity.
     */
    private int number;
    /**
     * Position of this child in YzConstant.respParentInfoPack's child list, used to patch that
     * entry after a save and to skip it in the duplicate-name check.
     */
    private int index;

    /**
     * Set once; the same file is the camera output, the crop output and the upload source.
     */
    private String facePath=null;//存储头像的路径
    private String faceName;//头像名称
    private String IMAGE_TYPE = ".jpg";
    /**
     * Key returned by a successful upload; when it is non-blank, discarding the edit deletes that
     * uploaded file from the server.
     */
    private String newIconKey=null;

    private SharedPreferences sp;
    /**
     * These five fields snapshot the form when finish is pressed, and the change request's
     * callback copies them into the shared child entry.
     */
    private String name;
    private String sex;
    private String brithday;
    private String school;
    private String description;
    /**
     * Request codes passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int CAMERA_READ_REQUEST=204;
    private static final int CAMERA_TAKE_REQUEST=205;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_add_baby);

        // findViews must run before initPath, because initPath reads childInfo, which findViews
        // loads from the Intent.
        findViews();
        initPath();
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
     * 初始化路径
     */
    private void initPath(){
        // The path is built only once. For example, icon key "abc" gives faceName "abc.jpg"; a
        // blank key falls back to the child's uuid plus ".jpg". The directory and the name are
        // joined by plain concatenation, so the directory constant has to end with a separator.
        if(null==facePath){
            String dirPath = YzConstant.SD_G_PATH;
            String outFilePath=dirPath;
            File dir=new File(outFilePath);
            // The directory is created up front so the camera and crop activities can write the
            // output file into it.
            if(!dir.exists()){
                dir.mkdirs();
            }
            if(StringUtils.isNotBlank(childInfo.getIconKey())){
                faceName = childInfo.getIconKey()+IMAGE_TYPE;
            }else{
                faceName = childInfo.getUuid()+IMAGE_TYPE;
            }

            childIconKey=childInfo.getIconKey();
            facePath=dirPath+faceName;
        }
    }

    private void findViews() {
        // Two preferences files are used: "config" for the modify flag and "userInfo" for the user
        // uuid.
        sp_config=getSharedPreferences("config", MODE_PRIVATE);
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        userUuid=sp.getString("userUuid","");
        YzConstant.isStudentInfo=false;
        final Intent intent=getIntent();
        // The launching Intent must carry extras holding "number" and a serializable "childInfo";
        // without them this method fails at the first read.
        Bundle bundle=intent.getExtras();
        number=bundle.getInt("number");
        childInfo=(ChildrenInfo)bundle.getSerializable("childInfo");
        uuid=childInfo.getUuid();
        index=childInfo.getIndex();

        titleText = (TextView) findViewById(R.id.titleText);
        backButton = (Button) findViewById(R.id.backButton);
        titleRightButton = (Button) findViewById(R.id.titleRightButton);
        titleText.setText(R.string.child_info);
        backButton.setVisibility(View.VISIBLE);
        titleRightButton.setText(R.string.finish);
        titleRightButton.setVisibility(View.VISIBLE);

        add_baby_success = (Button) findViewById(R.id.add_baby_success);
        // The add button is hidden because this screen edits an existing child; the title-bar
        // finish button does the save.
        add_baby_success.setVisibility(View.GONE);
        add_baby_head_Relative = (RelativeLayout) findViewById(R.id.add_baby_head_Relative);
        add_baby_name_relative = (RelativeLayout) findViewById(R.id.add_baby_name_relative);
        add_baby_gender_relative = (RelativeLayout) findViewById(R.id.add_baby_gender_relative);
        add_baby_brithday_relative = (RelativeLayout) findViewById(R.id.add_baby_brithday_relative);
        add_baby_school_relative = (RelativeLayout) findViewById(R.id.add_baby_school_relative);
        add_baby_personal_relative = (RelativeLayout) findViewById(R.id.add_baby_personal_relative);

        add_baby_name_edit = (TextView) findViewById(R.id.add_baby_name_edit);
        add_baby_gender_edit = (TextView) findViewById(R.id.add_baby_gender_edit);
        add_baby_brithday_edit = (TextView) findViewById(R.id.add_baby_brithday_edit);
        add_baby_school_edit = (TextView) findViewById(R.id.add_baby_school_edit);
        add_baby_personal_edit = (TextView) findViewById(R.id.add_baby_personal_edit);
        add_baby_head_icon = (RoundImageView) findViewById(R.id.add_baby_head_icon);
        if(null==dialog){
            dialog = new ProgressDialog(this);
            dialog.setMessage(getResources().getString(R.string.please_wait));
            dialog.setCanceledOnTouchOutside(false);
        }
        String iconUrl=childInfo.getIconURL();
        // An icon URL starting with "h" is loaded as a web address; anything else is treated as a
        // local file path, such as the facePath this activity stores after changing the avatar.
        if(StringUtils.isNotBlank(iconUrl)){
            if((iconUrl.substring(0, 1)).equals("h")){
                Picasso.with(ModifyBabyInfoActivity.this).load(iconUrl)
                        .resize(120, 120).centerCrop()
                        .placeholder(R.drawable.head_failed)
                        .error(R.drawable.head_failed)
                        .into(add_baby_head_icon);
            }else{
                Picasso.with(ModifyBabyInfoActivity.this).load(new File(iconUrl))
                        .resize(120, 120).centerCrop()
                        .placeholder(R.drawable.head_failed)
                        .error(R.drawable.head_failed)
                        .into(add_baby_head_icon);
            }
        }



        add_baby_name_edit.setText(childInfo.getName());
        add_baby_brithday_edit.setText(childInfo.getBirthday());

        // Sex 1 shows 男 and 2 shows 女. Any other value leaves the field empty, so saving fails the
        // gender check until a value is picked.
        int sex=childInfo.getSex();
        switch (sex){
            case 1:
                add_baby_gender_edit.setText("男");
                break;
            case 2:
                add_baby_gender_edit.setText("女");
                break;
            default:
                break;
        }

        add_baby_school_edit.setText(childInfo.getSchool());
        add_baby_personal_edit.setText(childInfo.getDescription());



    }
    /**
     * 设置事件监听
     */
    private void setListener(){
        // Name, school, note, avatar and the title buttons use the click listener. Gender and
        // birthday use this activity's onTouch, which opens their picker dialogs.
        ModifyBabyInfoListener listener=new ModifyBabyInfoListener();
        backButton.setOnClickListener(listener);
        titleRightButton.setOnClickListener(listener);
        add_baby_head_Relative.setOnClickListener(listener);
        add_baby_name_relative.setOnClickListener(listener);
        add_baby_gender_relative.setOnTouchListener(this);
        add_baby_brithday_relative.setOnTouchListener(this);
        add_baby_school_relative.setOnClickListener(listener);
        add_baby_personal_relative.setOnClickListener(listener);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode==CAMERA_READ_REQUEST){
            // Only the first result is read. The take request lists CAMERA twice.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                doPickPhotoFromGallery(facePath);
            }else{
                // On denial only a toast is shown, and the pick is not retried.
                Utils.toast(this);
            }
        }else if(requestCode==CAMERA_TAKE_REQUEST){
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getImageFromCamera();
            }else{
                Utils.toast(this);
            }
        }
    }
    /**
     * 解除与孩子的关联
     */
    private void initDelChildTask(){
        // Builds the unbind request. Code 1 shows a confirmation whose button leaves the screen,
        // another code shows the code in a dialog, and a blank result shows an error toast.
        asynTask = new NetAsynTask("delete_child_ident", "https://api.example:8902/AppSvr/UnbindChild/",new NetTaskCallback() {
            @Override
            public void beforeTask() {
                if (null != dialog) {
                    dialog.show();
                }
            }
            @Override
            public void afterTask(String result){
                if(StringUtils.isBlank(result)){
                    Utils.toast(ModifyBabyInfoActivity.this,"解除孩子关联服务器出错");
                    if (null != dialog) {
                        dialog.dismiss();
                    }
                    return;
                } else{
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        int code=jsonObject.getInt("code");
                        // Code 1 is the only success value; the progress dialog is dismissed
                        // before the confirmation is shown.
                        if(1==code){
                            if (null != dialog) {
                                dialog.dismiss();
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(ModifyBabyInfoActivity.this);
                            builder.setTitle("提示")
                                    .setMessage("解除关联成功")
                                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // number 1 starts MainActivity with "MY" set to 1.
                                            // Otherwise the still-open MyChildActivity is finished
                                            // too, and its static instance is cleared so no later
                                            // check sees a finished activity.
                                            if(1==number){
                                                Intent intent=new Intent(ModifyBabyInfoActivity.this,MainActivity.class);
                                                Bundle b=new Bundle();
                                                b.putInt("MY", 1);
                                                intent.putExtras(b);
                                                startActivity(intent);
                                                finishActivity();
                                            }else{
                                                if(null!=MyChildActivity.instance){
                                                    MyChildActivity.instance.finishActivity();
                                                    MyChildActivity.instance=null;
                                                }
                                                finishActivity();
                                            }
                                        }
                                    });
                            builder.create().show();
                        } else{
                            if (null != dialog) {
                                dialog.dismiss();
                            }
                            Utils.createDialog(ModifyBabyInfoActivity.this, "解除关联失败，错误码：（"+code+"）");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * 修改孩子相关信息
     */
    private void initModifyTask(){
        // Builds the save request. On code 1 it mirrors the form into the shared child entry, then
        // settles the avatar in one of three ways: old key deleted, key only updated locally, or
        // avatar untouched.
        asynTask=new NetAsynTask("add_student", "https://api.example:8902/AppSvr/ChangeChildInfo/", new NetTaskCallback() {
            @Override
            public void beforeTask() {
                showDialog();
            }
            @Override
            public void afterTask(String result) {
                try {
                    // A blank response counts as a server error, and the screen stays open for a
                    // retry.
                    if(StringUtils.isBlank(result)){
                        showToast(ModifyBabyInfoActivity.this, getResources().getString(R.string.server_error1));
                        dismissDialog();
                    }else{
                        JSONObject jsonObject=new JSONObject(result);
                        int code=jsonObject.getInt("code");
                        if(1==code){
                            //修改本地保存的值
                            YzConstant.respParentInfoPack.getChildrenInfo().get(index).setName(name);
                            YzConstant.respParentInfoPack.getChildrenInfo().get(index).setBirthday(brithday);
                            // Maps the gender text back to the code used in findViews: 男 becomes
                            // 1, 女 becomes 2, anything else becomes 0.
                            int sexInt=0;
                            if("男".equals(sex)){
                                sexInt=1;
                            }else if("女".equals(sex)){
                                sexInt=2;
                            }
                            YzConstant.respParentInfoPack.getChildrenInfo().get(index).setSex(sexInt);
                            YzConstant.respParentInfoPack.getChildrenInfo().get(index).setSchool(school);
                            YzConstant.respParentInfoPack.getChildrenInfo().get(index).setDescription(description);
                            if(isModifyHead){
                                if(StringUtils.isNotBlank(childIconKey)){
                                    // Only a different new key triggers deleting the old key; that
                                    // delete request finishes the activity in its own callback.
                                    if(!childIconKey.equals(newIconKey)){
                                        //换了新头像，删除服务器上的旧头像
                                        Map<String,Object> map=new HashMap<String, Object>();
                                        map.put("clientType", "1");
                                        map.put("userUuid", userUuid);
                                        map.put("userIconKey",childIconKey);
                                        // initDeleteTask replaces asynTask, which the finished
                                        // save task no longer needs, and the new request is
                                        // executed at once.
                                        initDeleteTask();
                                        asynTask.execute(map);
                                    }else{
                                        //新旧头像key相同，只更新本地头像地址和key
                                        YzConstant.respParentInfoPack.getChildrenInfo().get(index).setIconURL(facePath);
                                        YzConstant.respParentInfoPack.getChildrenInfo().get(index).setIconKey(newIconKey);
                                        showToast(ModifyBabyInfoActivity.this, "");
                                        dismissDialog();
                                        finishActivity();
                                    }
                                }else{
                                    //原来没有头像，只更新本地头像地址和key
                                    YzConstant.respParentInfoPack.getChildrenInfo().get(index).setIconURL(facePath);
                                    YzConstant.respParentInfoPack.getChildrenInfo().get(index).setIconKey(newIconKey);
                                    showToast(ModifyBabyInfoActivity.this, "");
                                    dismissDialog();
                                    finishActivity();
                                }
                            }else{
                                /**
                                 * 本次修改没有修改过头像，所以，头像物理地址跟之前是一样的，如果原来没头像，那么也没必要上传头像地址
                                 * 此处也跟初始化的的时候，创建的路径一致，也就是路径是一致的
                                 */
                                YzConstant.respParentInfoPack.getChildrenInfo().get(index).setIconKey(childIconKey);
                                showToast(ModifyBabyInfoActivity.this, getResources().getString(R.string.infoModify_success));
                                dismissDialog();
                                finishActivity();
                            }
                          
                            // The flag is written after finishing has been requested. In the
                            // old-avatar-delete branch this happens before that delete request
                            // returns.
                            Editor editor = sp_config.edit();
                            editor.putBoolean("modify", true);
                            editor.commit();
                        }else{
                            showToast(ModifyBabyInfoActivity.this, getResources().getString(R.string.infoModify_fail));
                            dismissDialog();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 删除旧头像请求
     */
    private void initDeleteTask(){
        // Builds the request that removes the replaced avatar. The response code is parsed but not
        // checked, and the finally block applies the new avatar locally whether or not parsing
        // succeeds.
        asynTask=new NetAsynTask("del_head_ident", "https://api.example:8902/AppSvr/ResDelete/", new NetTaskCallback() {
            @Override
            public void beforeTask() {
            }
            @Override
            public void afterTask(String result) {
                // A blank response only dismisses the dialog, so the screen stays open and the
                // shared entry keeps its old avatar fields.
                if(StringUtils.isBlank(result)){
                    dismissDialog();
                }else{
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        jsonObject.getInt("code");
                    }catch (Exception e) {
                        e.printStackTrace();
                    }finally{
                        //只要进入了这里，就直接提示成功，原因是不管老图片是否删除成功，都已经更新了新图片给用户了
                        YzConstant.respParentInfoPack.getChildrenInfo().get(index).setIconURL(facePath);
                        YzConstant.respParentInfoPack.getChildrenInfo().get(index).setIconKey(newIconKey);
                        showToast(ModifyBabyInfoActivity.this, getResources().getString(R.string.infoModify_success));
                        dismissDialog();
                        finishActivity();
                    }
                }
            }
        });
    }
    /**
     * 放弃修改时删除已上传的新头像
     */
    private void initDeleteNewTask(){
        // Builds the request that removes a newly uploaded avatar when the user discards the edit.
        // The screen closes only when the response parses with code 1; a blank, failing or other
        // response leaves the user on the screen.
        asynTask=new NetAsynTask("del_head_ident", "https://api.example:8902/AppSvr/ResDelete/", new NetTaskCallback() {
            @Override
            public void beforeTask() {

            }
            @Override
            public void afterTask(String result) {
                try {
                    if(StringUtils.isNotBlank(result)){
                        JSONObject jsonObject=new JSONObject(result);
                        int code=jsonObject.getInt("code");
                        if(1==code){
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
     * 从图库取图片
     * @param path
     */
    private void doPickPhotoFromGallery(String path) {
        // The extras ask the picker to crop to a 1:1, 540 by 540 JPEG written to path instead of
        // returning a bitmap. The result comes back to onActivityResult as request 4330.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);	//设置宽高比例，值应为整数
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 540);	//输出图片大小
        intent.putExtra("outputY", 540);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());//设置输出图片格式
        startActivityForResult(intent, 4330);	//启动页面
    }

    /**
     * 拍照后获得图片存入存储卡
     */
    private void getImageFromCamera() {
        // The camera writes straight to facePath on external storage, so without mounted storage
        // only a toast is shown.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Intent  cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT the camera saves the full-size image to facePath rather than
            // returning a small thumbnail in the result.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(facePath)));// 指定存储路径，这样就可以保存原图了
            startActivityForResult(cameraIntent, 4332);
        } else {
            Utils.toast(this,getResources().getString(R.string.please_SD));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the avatar and text fields stay as they
        // were.
        if(resultCode==RESULT_OK){
            if(requestCode==4332){
                // The camera image goes through ImageThumbnail.save before upload; gallery and
                // crop results are already 540 by 540 and go straight to downImage.
                ImageThumbnail.save(facePath);
                downImage();
            }else if(requestCode == 4330){
                downImage();
            }else if (requestCode == 3) {
                downImage();
            }else if(requestCode==132){
                // Results 132, 133 and 134 come from MyDatumModifyAct. Concatenating with "" makes
                // a missing extra show as the text "null".
                String newChildname = data.getStringExtra("newChildname");
                add_baby_name_edit.setText(""+newChildname);
            }else if(requestCode==133){
                String newChildSchool = data.getStringExtra("newChildSchool");
                add_baby_school_edit.setText(""+newChildSchool);
            }else if(requestCode==134){
                String newChildPersonal = data.getStringExtra("newChildPersonal");
                add_baby_personal_edit.setText(""+newChildPersonal);
            }
        }
    }
    /**
     * 调用系统裁剪图片
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // Opens the system crop action on uri with the same 1:1, 540 by 540 JPEG settings as the
        // gallery pick, writing to facePath and reporting back as request 3.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 540);
        intent.putExtra("outputY", 540);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);	//由于图片过大不能使用ruturn的Bitmap否则会fc
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(facePath)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 3);
    }
    /**
     * 获取上传凭证并把头像上传到七牛
     */
    private void downImage(){
        // Uploads facePath in two steps: it first asks the server for an upload token, sending the
        // file size as sizeLimit, then passes the file to Qiniu's UploadManager with that token.
        File f = new File(facePath);
        Map<String, Object> photoMap = new HashMap<String, Object>();
        try {
            int sizeLimit = Utils.getFileSize(ModifyBabyInfoActivity.this, f);
            photoMap.put("clientType", "1");
            photoMap.put("userUuid", userUuid);
            // fileKey is sent empty and the upload key passed to put is null, so the stored key is
            // only known from the upload response.
            photoMap.put("fileKey", "");
            photoMap.put("sizeLimit", ""+sizeLimit);
            asynTask=new NetAsynTask("modify_user_head", "https://api.example:8902/AppSvr/ResUpToken/", new NetTaskCallback() {
                @Override
                public void beforeTask() {
                    showDialog();
                }
                @Override
                public void afterTask(String result) {
                    try {
                        if(StringUtils.isBlank(result)){
                            showToast(ModifyBabyInfoActivity.this,getResources().getString(R.string.server_error1));
                            dismissDialog();
                            return;
                        }else{
                            JSONObject dataJson=new JSONObject(result);
                            int code=dataJson.getInt("code");
                            if(1==code){
                                String token=dataJson.getString("token");
                                UploadManager uploadManager=new UploadManager();

                                // The completion handler runs later, after this callback's finally
                                // block has already dismissed the progress dialog.
                                uploadManager.put(facePath, null, token, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info,JSONObject response) {
                                        // A failed upload leaves isModifyHead and newIconKey as
                                        // they were, so a later save sends the previous key.
                                        isDownloadQiliu=info.isOK();
                                        if(info.isOK()){
                                            isModifyHead=true;
                                            try {
                                                newIconKey=response.getString("key");
                                                Utils.Log.i("头像上传成功newIconKey  "+newIconKey);
                                                //view显示图片
                                                Bitmap bitMap = BitmapFactory.decodeFile(facePath);
                                                add_baby_head_icon.setImageBitmap(bitMap);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }else{
                                            Utils.Log.i("头像上传失败");
                                        }
                                    }
                                }, null);
                            }else{
                                showToast(ModifyBabyInfoActivity.this, getResources().getString(R.string.modityInfo_error)+"("+code+")");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }finally{
                        // The finally block dismisses the dialog on every path, including the
                        // early return for a blank response.
                        dismissDialog();
                    }
                }
            });
            asynTask.execute(photoMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN opens a dialog. Returning true consumes every touch on these two rows,
        // so they never get click events.
        if(event.getAction()==MotionEvent.ACTION_DOWN){
            if(v.getId()==R.id.add_baby_gender_relative){
                final String[] sex={"男","女"};
                // The input type is set to TYPE_NULL while the touch is forwarded to the text
                // view, so no keyboard opens; the original type is restored afterwards.
                int inType=add_baby_gender_edit.getInputType();
                add_baby_gender_edit.setInputType(InputType.TYPE_NULL);
                add_baby_gender_edit.onTouchEvent(event);
                add_baby_gender_edit.setInputType(inType);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.ple_select));
                builder.setItems(sex, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores the chosen text, 男 or 女, which the save callback maps back to 1
                        // or 2.
                        add_baby_gender_edit.setText(sex[which]);
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.cancel), null);
                builder.create().show();
            }else if(v.getId()==R.id.add_baby_brithday_relative){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View view = View.inflate(this,R.layout.add_baby_brithday_dialog, null);
                final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
                builder.setView(view);
                String date = add_baby_brithday_edit.getText().toString().trim();
                // A blank birthday opens the picker on today's date.
                if(StringUtils.isBlank(date)){
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(System.currentTimeMillis());
                    datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                            cal.get(Calendar.DATE), null);
                }else{
                    // The text is expected in year-month-day form split on "-". DatePicker months
                    // are zero-based, so "2015-03-07" becomes init(2015, 2, 7).
                    String [] dates=date.split("-");
                    datePicker.init(Integer.parseInt(dates[0]), Integer.parseInt(dates[1])-1,
                            Integer.parseInt(dates[2]), null);
                }
                int inType=add_baby_brithday_edit.getInputType();
                add_baby_brithday_edit.setInputType(InputType.TYPE_NULL);
                add_baby_brithday_edit.onTouchEvent(event);
                add_baby_brithday_edit.setInputType(inType);
                builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StringBuffer sb = new StringBuffer();
                        // Formats back with a zero-padded month and day, so year 2015, month index
                        // 2 and day 7 produce "2015-03-07".
                        sb.append(String.format("%d-%02d-%02d",
                                datePicker.getYear(),
                                datePicker.getMonth() + 1,
                                datePicker.getDayOfMonth()));
                        add_baby_brithday_edit.setText(sb);
                        dialog.cancel();
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.cancel), null);
                builder.create().show();
            }
        }
        return true;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the discard prompt and is consumed; other keys keep their default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        AlertDialog.Builder backDialog = new AlertDialog.Builder(ModifyBabyInfoActivity.this);
        backDialog.setTitle(getResources().getString(R.string.prompt1))
                .setMessage(getResources().getString(R.string.confirm_cancel))
                .setPositiveButton(getResources().getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // If a new avatar was uploaded but not saved, it is deleted from
                                // the server first, and the screen closes only when that request
                                // returns code 1.
                                if(StringUtils.isNotBlank(newIconKey)){
                                    Map<String,Object> dsbMap=new HashMap<String, Object>();
                                    dsbMap.put("clientType", "1");
                                    dsbMap.put("userUuid", userUuid);
                                    dsbMap.put("userIconKey", newIconKey);
                                    Utils.Log.i("新的文件："+newIconKey);
                                    initDeleteNewTask();
                                    asynTask.execute(dsbMap);
                                }else{
                                    finishActivity();
                                }
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.continue_to), null)
                .create().show();
        return true;
    }

    /**
     * 事件监听
     */
    class ModifyBabyInfoListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Handles every click except the gender and birthday rows, which onTouch handles.
            switch (v.getId()) {
                case R.id.backButton://点击返回按钮事件
                    // Shows the same discard prompt as the back key. When no new avatar exists,
                    // this path calls finish() directly.
                    AlertDialog.Builder backDialog = new AlertDialog.Builder(ModifyBabyInfoActivity.this);
                    backDialog.setTitle(getResources().getString(R.string.prompt1))
                            .setMessage(getResources().getString(R.string.confirm_cancel))
                            .setPositiveButton(getResources().getString(R.string.confirm),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if(StringUtils.isNotBlank(newIconKey)){
                                                Map<String,Object> dsbMap=new HashMap<String, Object>();
                                                dsbMap.put("clientType", "1");
                                                dsbMap.put("userUuid", userUuid);
                                                dsbMap.put("userIconKey", newIconKey);
                                                Utils.Log.i("新的文件："+newIconKey);
                                                initDeleteNewTask();
                                                asynTask.execute(dsbMap);
                                            }else{
                                                finish();
                                            }
                                        }
                                    })
                            .setNegativeButton(getResources().getString(R.string.continue_to), null)
                            .create().show();

                    break;
                case R.id.titleRightButton:
                    // Snapshots the form into fields, because the save callback reads these values
                    // only after the request returns.
                    name=add_baby_name_edit.getText().toString().trim();
                    sex=add_baby_gender_edit.getText().toString().trim();
                    brithday=add_baby_brithday_edit.getText().toString().trim();
                    school=add_baby_school_edit.getText().toString().trim();
                    description=add_baby_personal_edit.getText().toString().trim();
                    List<ChildrenInfo> childList = null;
                    // When the shared parent info is missing, childList stays null and the
                    // duplicate-name check is skipped.
                    if(null!=YzConstant.respParentInfoPack){
                        childList = YzConstant.respParentInfoPack.getChildrenInfo();
                    }
                    Map<String,Object> map=new HashMap<String, Object>();
                    map.put("clientType", "1");
                    map.put("userUuid", userUuid);
                    map.put("uuid", childInfo.getUuid());
                    // Validation runs in this order: name present, name unique among the other
                    // children, then birthday, then gender. The first failure shows a toast and
                    // sends nothing.
                    if(StringUtils.isBlank(name)){
                        Utils.toast(ModifyBabyInfoActivity.this,getResources().getString(R.string.nameIsNot_empty));
                        return;
                    }else{
                        // The first letters of the name's pinyin are sent along as userPinyin.
                        String pinyin = PinyinUtil.getPinYinHeadChar(name);
                        map.put("babyName", name);
                        map.put("userPinyin", pinyin);

                        if(null!=childList&&childList.size()>0){
                            for (int i = 0; i < childList.size(); i++) {
                                // The child being edited is skipped. With children "A" and "B" and
                                // index 1, renaming to "A" is rejected, while keeping "B" is
                                // allowed.
                                if(i!=index){
                                    if(name.equals(childList.get(i).getName())){
                                        Utils.toast(ModifyBabyInfoActivity.this,getResources().getString(R.string.name_repeat));
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    // A successful upload sends the new key. Otherwise the entry key is sent, or
                    // an empty string when the child had no avatar.
                    if(isModifyHead){
                        map.put("babyIconKey", newIconKey);
                    }else{
                        /**
                         * 如果之前没有头像，保存的时候，传空字符串
                         */
                        if(StringUtils.isNotBlank(childIconKey)){
                            map.put("babyIconKey", childIconKey);
                        }else{
                            map.put("babyIconKey", "");
                        }
                    }

                    if(StringUtils.isBlank(brithday)){
                        Utils.toast(ModifyBabyInfoActivity.this,getResources().getString(R.string.birthdayIsNot_empty));
                        return;
                    }else{
                        map.put("babyBirthday", brithday);
                    }
                    if(StringUtils.isBlank(sex)){
                        Utils.toast(ModifyBabyInfoActivity.this,getResources().getString(R.string.genderIsNot_empty));
                        return;
                    }else{
                        map.put("babySex", sex);
                    }
                    map.put("babySchool", school);
                    map.put("personalDocument", description);
                    // initModifyTask replaces asynTask just before it runs, so no earlier request
                    // object is reused.
                    initModifyTask();
                    asynTask.execute(map);
                    break;
                case R.id.add_baby_head_Relative://添加头像区域Relative
                    // Item 0 picks from the gallery and item 1 takes a photo. Both write to
                    // facePath, and their results lead to downImage.
                    String[] items = new String[] { getResources().getString(R.string.select_album),
                            getResources().getString(R.string.select_camera)};
                    Dialog head_dialog = new AlertDialog.Builder(ModifyBabyInfoActivity.this)
                            .setTitle(getResources().getString(R.string.head_set))
                            .setItems(items, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int item) {
                                    switch (item) {
                                        case 0://选择相册
                                            // The gallery checks the storage read permission and the
                                            // camera the CAMERA permission. If it is denied, the action
                                            // continues in onRequestPermissionsResult.
                                            if (Utils.getPermissions1(ModifyBabyInfoActivity.this, Manifest.permission
                                                    .READ_EXTERNAL_STORAGE)) {
                                                doPickPhotoFromGallery(facePath);
                                            } else {
                                                ActivityCompat.requestPermissions(ModifyBabyInfoActivity.this,
                                                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERA_READ_REQUEST);
                                            }
                                            break;
                                        case 1://选择拍照
                                            if (Utils.getPermissions1(ModifyBabyInfoActivity.this, Manifest.permission
                                                    .CAMERA)) {
                                                getImageFromCamera();
                                            } else {
                                                ActivityCompat.requestPermissions(ModifyBabyInfoActivity.this,
                                                        new String[]{Manifest.permission.CAMERA, Manifest.permission
                                                                .CAMERA}, CAMERA_TAKE_REQUEST);
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.cancel), null).create();
                    head_dialog.show();
                    break;
                case R.id.add_baby_name_relative://添加姓名区域Relative
                    String childName = add_baby_name_edit.getText().toString().trim();
                    // Text edits are delegated to MyDatumModifyAct. "ident" tells it which field
                    // is being edited and "modifyInfo" carries the current value; the reply
                    // arrives as request 132, 133 or 134.
                    Intent childNameIntent = new Intent(ModifyBabyInfoActivity.this,MyDatumModifyAct.class);
                    childNameIntent.putExtra("ident", "childName");
                    childNameIntent.putExtra("modifyInfo",childName);
                    startActivityForResult(childNameIntent, 132);
                    break;

                case R.id.add_baby_school_relative:
                    String childSchool = add_baby_school_edit.getText().toString().trim();
                    Intent childSchoolIntent = new Intent(ModifyBabyInfoActivity.this,MyDatumModifyAct.class);
                    childSchoolIntent.putExtra("ident", "childSchool");
                    childSchoolIntent.putExtra("modifyInfo",childSchool);
                    startActivityForResult(childSchoolIntent, 133);
                    break;

                case R.id.add_baby_personal_relative:
                    String childPersonal = add_baby_personal_edit.getText().toString().trim();
                    Intent childPersonalIntent = new Intent(ModifyBabyInfoActivity.this,MyDatumModifyAct.class);
                    childPersonalIntent.putExtra("ident", "childPersonal");
                    childPersonalIntent.putExtra("modifyInfo",childPersonal);
                    startActivityForResult(childPersonalIntent, 134);
                    break;

                default:
                    break;
            }
        }
    }
}
