/*
 * Lets a logged-in user write a forum post with a title, a body and one cropped picture, then
 * uploads it through execApi as a file request. Tapping iv_pic opens an action sheet. Its camera
 * choice writes to a new file under tempImage and its gallery choice picks an image.
 * onActivityResult passes either image's Uri to startPhotoZoom, which starts the system crop and
 * records cropPath. The crop result is read back from cropPath, framed and shown in iv_photo. The
 * fields photoUri and cropPath carry state from each launch to its result callback, and send
 * checks the title, then the content, then the login.
 */
package com.gallatec.user.activity.fourm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallatec.alertview.AlertView;
import com.gallatec.alertview.OnDismissListener;
import com.gallatec.alertview.OnItemClickListener;
import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.user.BaseActivity;
import com.gallatec.user.activity.login.LoginActivity;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.Bimp;
import com.gallatec.user.util.FileUtils;
import com.gallatec.user.util.LogUtil;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The activity itself serves as the button click listener, the action sheet's item listener and
 * its dismiss listener.
 */
public class ForumSendActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, OnDismissListener {
    private ImageView iv_finsh;
    private TextView tv_send;
    private EditText forum_title;
    private EditText forum_content;
    private String title;
    private String content;
    private String userid;
    private String ticket;
    private TextView iv_pic;
    private AlertView mAlertView;
    private ImageView iv_photo;
    private Bitmap mBitmap;
    /**
     * Screen density scales the frame width drawn around the cropped picture: int(density × 1.6),
     * so a density of 2.0 gives 3 px.
     */
    private  float  dp;
    private String  address;
    /**
     * The request codes must stay distinct because onActivityResult routes on them alone.
     */
    private static final int TAKE_PICTURE=0; //启动相机标识
    private static final int CUT_PHOTO_REQUEST_CODE = 2;//启动图片剪切标识
    private static final int RESULT_LOAD_IMAGE = 1; //启动相册标识
    private String path = "";//系统时间格式保存图片全路径
    private  String  cropPath="";
    /**
     * Kept in a field because the TAKE_PICTURE branch crops this Uri instead of reading anything
     * from the result intent.
     */
    private Uri photoUri;//拍照相片存放地址
    private static final int SELECTIMG_SEARCH=3;
    @Override
    public int getLayoutId() {
        return R.layout.activity_forumsend;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // initView must run first, since initClick attaches listeners to the views it looks up.
        initView();
        initClick();
        initData();
    }

    private void initData() {
        userid = SharedPreferencesUtils.getString(this,"Userid","");
        ticket = SharedPreferencesUtils.getString(this,"Ticket","");
        // Option positions follow this array, so 拍照 arrives in onItemClick as 0 and 从相册中选择 as 1.
        mAlertView = new AlertView("上传照片", null, "取消", null, new String[]{"拍照", "从相册中选择"}, this, AlertView.Style.ActionSheet, this);
    }

    private void initClick() {
        iv_finsh.setOnClickListener(this);
        iv_pic.setOnClickListener(this);
        tv_send.setOnClickListener(this);
    }

    private void initView() {
        iv_finsh = ((ImageView)findViewById(R.id.iv_finsh));
        tv_send = ((TextView)findViewById(R.id.tv_send));
        forum_title = ((EditText)findViewById(R.id.forum_title));
        forum_content = ((EditText)findViewById(R.id.forum_content));
        iv_pic = ((TextView)findViewById(R.id.iv_pic));
        iv_photo = ((ImageView)findViewById(R.id.iv_photo));
        dp = getResources().getDisplayMetrics().density;
    }

    @Override
    public void onResponsed(Request req) {
        // Only post responses are handled, and only the server's message is shown; the screen
        // stays open with its fields filled.
        if (req.getApi().equals(ApiType.FOURMSEND)){
              showToast(req.getData().getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_finsh:
                finish();
                break;
            case R.id.tv_send:
                setSend();
                break;
            case R.id.iv_pic:
                String sdcardState = Environment.getExternalStorageState();
                // Both the camera and the crop write to external storage, so the sheet is offered
                // only when it is mounted.
                if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
                    mAlertView.show();
                }else {
                    showToast("sdcard已拔出，不能选择照片");
                }

                break;
        }
    }

    private void setSend() {
         // Both fields are trimmed, so whitespace-only input counts as empty; the content is only
         // read once the title passes.
         title = forum_title.getText().toString().trim();
        if(AbStrUtil.isEmpty(title)) {
                showToast("请输入标题");
        } else {
            content = forum_content.getText().toString().trim();
            if (AbStrUtil.isEmpty(content)) {
                showToast("请输入内容");
            } else {
                requestForum();
            }
        }
    }

    private void requestForum() {
        // An empty stored user id means no login, so the login screen opens and the draft stays in
        // the fields; getUserid must not return null here.
        if(SharedPreferencesUtils.getUserid(getApplicationContext()).equals("")){
            startActivity(new Intent(this, LoginActivity.class));
        }else {
            RequestParams param = new RequestParams();
            param.put("userid",SharedPreferencesUtils.getUserid(getApplicationContext()));
            param.put("ticket",SharedPreferencesUtils.getTicket(getApplicationContext()));
            param.put("title",title); //标题
            param.put("content",content);//内容
            // With no picture chosen, cropPath is still the empty path.
            param.putFile("pic0",cropPath);

            // FILE as the method lets the pic0 entry go out as an uploaded file beside the text
            // fields.
            execApi(ApiType.FOURMSEND.setMethod(ApiType.RequestMethod.FILE),param);
        }
    }

    @Override
    public void onDismiss(Object o) {

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the sheet is showing closes only the sheet: super is skipped, so the activity
        // is not finished; a held key's repeats are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0
                && mAlertView != null
                && mAlertView.isShowing()) {
            mAlertView.dismiss();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(Object o, int position) {
        // Any other position, such as the cancel button, does nothing.
        switch (position){
            case 0:
                photo();//调用照相机
                break;
            case 1:
                // The picked image's content Uri comes back as data.getData() in the
                // RESULT_LOAD_IMAGE branch.
                Intent picIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(picIntent, RESULT_LOAD_IMAGE);
                break;
        }
    }
    /**
     * 拍照
     */
    public void photo() {
        try{
            Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //设置拍照后照片的保存地址，并指定回调标识。从onActivityResult获取拍照后照片
            String sdcardState = Environment.getExternalStorageState();
            String sdcardPathDir =Environment.getExternalStorageDirectory().getPath() + "/tempImage/";
            File tempFile =null;
            // If storage is not mounted, tempFile stays null and the camera is silently not
            // started.
            if (android.os.Environment.MEDIA_MOUNTED.equals(sdcardState)) {
                File sdcardDir =new  File(sdcardPathDir);
                //判断文件夹是否存在,如果不存在就创建文件夹
                if (!sdcardDir.exists()) {
                    sdcardDir.mkdirs();//mkdirs创建文件夹
                }
                //用当前时间给取得的图片命名
                tempFile = new File(sdcardPathDir + System.currentTimeMillis() + ".JPEG");
            }
            if(tempFile != null){
                path = tempFile.getPath(); //path 是 全局变量，用以保存拍照相片全路径
                photoUri = Uri.fromFile(tempFile);
                // With EXTRA_OUTPUT the camera writes the full image to this file, which is why
                // photoUri alone is enough to start the crop.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, TAKE_PICTURE);//TAKE_PICTURE是拍照摄像后的回调代码
            }
        } catch (Exception e) {
            // Any failure, such as no app handling the capture intent, is only logged.
            e.printStackTrace();
        }
    }
    /**
     * 照片剪切截取
     * @param uri 待剪切图片的地址
     */
    @SuppressLint({ "SdCardPath", "SimpleDateFormat" })
    private void startPhotoZoom(Uri uri) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddhhmmss");
            // One second-resolution timestamp names both cropPath and the crop's output Uri.
            address =formatter.format(new Date());
            if (!FileUtils.isFileExist("")) {
                // FileUtils.SDPATH plus the timestamp gives the file that requestForum later
                // uploads as pic0. Until a crop starts, cropPath stays the empty string.
                FileUtils.createSDDir("");

            }
            // cropPath is set before the crop returns, so it names the new file even if the crop
            // is later cancelled.
            cropPath =FileUtils.SDPATH+address+".JPEG";

            LogUtil.e("asd","照片的路径"+cropPath);
            Uri headImageUri =   Uri.parse("file:///sdcard/formats/"+address+".JPEG");//设置Uri

            //此处使用系统自带的图片编辑程序
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 5);
            intent.putExtra("aspectY", 2);
            // outputX outputY 是裁剪图片宽高
            intent.putExtra("outputX", 480);
            intent.putExtra("outputY", 192);
            intent.putExtra("scale", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, headImageUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", false);
            // With return-data false the cropped image is written to the EXTRA_OUTPUT Uri instead
            // of coming back in the intent, so the result branch loads it from cropPath.
            intent.putExtra("return-data", false);
            startActivityForResult(intent, CUT_PHOTO_REQUEST_CODE);
        } catch (IOException e) {
            // An IOException from creating the directory is only logged, and the crop is not
            // started.
            e.printStackTrace();
        }
    }

    @Override

    protected void onActivityResult(int requestCode,int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PICTURE:
                // A cancelled camera or picker skips the crop and leaves cropPath unchanged.
                if (resultCode == RESULT_OK) {
                    //裁剪照片
                    startPhotoZoom(photoUri);
                }
                break;
            case RESULT_LOAD_IMAGE:
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        //裁剪照片
                        startPhotoZoom(uri);
                    }
                }
                break;
            case CUT_PHOTO_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    mBitmap = Bimp.getLoacalBitmap(cropPath);
                    // The decoded bitmap is framed at 480×192 with a border of int(dp × 1.6) px;
                    // density 3.0 gives 4.
                    mBitmap = Bimp.createFramedPhoto(480,192, mBitmap,(int) (dp *1.6f));
                    iv_photo.setImageBitmap(mBitmap);
                }
                break;

            default:
                break;
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
            // Recycling frees the framed picture's pixel memory once the screen is gone.
            if (mBitmap != null) {
                mBitmap.recycle();
            }
    }
}
