/*
 * Lets the user edit their profile and avatar, then submits the changes to the server. Fields are
 * filled from the shared AppApplication.userInfo. A new avatar comes from the camera or the
 * gallery and is compressed into a cached JPEG whose path is kept in mLocalHeadImgUrl. On save,
 * all five text fields are validated and posted, with the avatar file if one was chosen. When the
 * server returns code 200, the shared UserInfo is updated, its JSON copy is rewritten in SpConfig,
 * and the screen closes. init must run before initEvent, because initEvent configures the popup
 * that init creates.
 */
package com.norrelor.cuiyuan.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralvetix.ui.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrelor.cuiyuan.AppApplication;
import com.norrelor.cuiyuan.bean.CommonBean;
import com.norrelor.cuiyuan.bean.UserInfo;
import com.norrelor.cuiyuan.bean.params.UserInfoUpdateParams;
import com.norrelor.cuiyuan.common.constants.GlobalConstants;
import com.norrelor.cuiyuan.common.logic.ImageLoderLogic;
import com.norrelor.cuiyuan.common.utils.ImageCompress;
import com.norrelor.cuiyuan.common.utils.RegexUtils;
import com.norrelor.cuiyuan.common.utils.SpConfig;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseActivity;
import com.norrelor.cuiyuan.framework.bean.FormFile;
import com.norrelor.cuiyuan.framework.common.XL;
import com.norrelor.cuiyuan.framework.logic.HttpLogic;
import com.norrelor.cuiyuan.framework.net.HttpResultNet;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;
import com.norrelor.cuiyuan.framework.view.RoundImageView;
import com.norrelor.cuiyuan.framework.view.SelectPopupWindow;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/** 
 * 个人资料更新
 */
public class UserInfoUpdateActivity extends UIBaseActivity {

	private RelativeLayout bar_title,rl_nickName,rl_real_name,rl_userMobile,rl_userAddr,rl_userProfile;
	private TextView tvLeft, tvTitle,nickName;
	private Button btnOpt;
	private View btn_save;
	private LinearLayout ll_headImg;
	private RoundImageView iv_headImg; //头像
	private EditText et_nickName;//昵称
	private EditText et_userName;//姓名
	private EditText et_userMobile;//手机号
	private EditText et_userAddr;//住址
	private EditText et_userProfile;//个人简介

	private static final int REQUEST_TAKE_PICTURE = 200; // 拍照返回码
	private static final int REQUEST_SELECT_PICTURE = 300;//选择本地图片
	
	/**
	 * Avatar source chooser. It is created in init, given its title and camera/gallery buttons in
	 * initEvent, and shown when the avatar row is tapped.
	 */
	private SelectPopupWindow mPopupWindow;
	/**
	 * Source image path for the latest pick. takePhoto sets it to the camera output file before
	 * launching the camera; the gallery branch of onActivityResult sets it to the resolved picture
	 * path. showImage then reads it.
	 */
	private String mPath;
	/**
	 * Path of the compressed avatar copy. It stays null until an image is successfully compressed,
	 * and showImage resets it to null on failure. While null, submitUserInfo sends no file and a
	 * successful save stores null as the local head image.
	 */
	private String mLocalHeadImgUrl=null;

	@Override
	public int getMainLyaoutId() {
		return R.layout.activity_userinfo_update;
	}

	@Override
	public void init(Intent intent) {
		mPopupWindow= new SelectPopupWindow(this);
	}

	@Override
	public void findView() {
		rl_nickName=(RelativeLayout)getViewById(R.id.rl_nickName);
		rl_real_name=(RelativeLayout)getViewById(R.id.rl_real_name);
		rl_userMobile=(RelativeLayout)getViewById(R.id.rl_userMobile);
		rl_userAddr=(RelativeLayout)getViewById(R.id.rl_userAddr);
		rl_userProfile=(RelativeLayout)getViewById(R.id.rl_userProfile);
		bar_title=(RelativeLayout)getViewById(R.id.bar_title);

		tvLeft = (TextView) getViewById(R.id.tvLeft);
		tvTitle = (TextView) getViewById(R.id.tvTitle);
		btnOpt = (Button) getViewById(R.id.btnOpt);
		btn_save=getViewById(R.id.btn_save);
		
		ll_headImg=(LinearLayout)getViewById(R.id.ll_headImg);//更换头像
		iv_headImg=(RoundImageView)getViewById(R.id.iv_headImg);
		et_nickName=(EditText)getViewById(R.id.et_nickName);
		nickName =(TextView)getViewById(R.id.nickName);
		
		// Copies the nickname into the header TextView on every keystroke, so the header always
		// matches the edit box.
		et_nickName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				nickName.setText(s);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		et_userName=(EditText)getViewById(R.id.et_userName);
		et_userMobile=(EditText)getViewById(R.id.et_userMobile);
		et_userAddr=(EditText)getViewById(R.id.et_userAddr);
		et_userProfile=(EditText)getViewById(R.id.et_userProfile);

		btnOpt.setText("");
		tvTitle.setText("资料修改");
	}

	@Override
	public void initEvent() {
		tvLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInputMode();// 隐藏软键盘
				finish();
			}
		});
		
		btn_save.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitUserInfo();
			}
		});
		
		ll_headImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Anchors the popup to the title bar at the top, then hides the soft keyboard so
				// it does not cover the choices.
				mPopupWindow.showPopupWindow(bar_title, Gravity.TOP);
				hideInputMode();// 隐藏软键盘
			}
		});
		
		rl_nickName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//昵称
				// This and the four row handlers below share one pattern. Tapping anywhere in a
				// row focuses its EditText and moves the cursor past the existing text, so typing
				// appends.
				et_nickName.setFocusable(true);
				et_nickName.setFocusableInTouchMode(true);
				et_nickName.requestFocus();
				et_nickName.setSelection(et_nickName.getText().length());
			}
		});
		
		rl_real_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//姓名
				et_userName.setFocusable(true);
				et_userName.setFocusableInTouchMode(true);
				et_userName.requestFocus();
				et_userName.setSelection(et_userName.getText().length());
			}
		});
		
		rl_userAddr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//住址
				et_userAddr.setFocusable(true);
				et_userAddr.setFocusableInTouchMode(true);
				et_userAddr.requestFocus();
				et_userAddr.setSelection(et_userAddr.getText().length());
			}
		});
		
		rl_userMobile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//手机号
				et_userMobile.setFocusable(true);
				et_userMobile.setFocusableInTouchMode(true);
				et_userMobile.requestFocus();
				et_userMobile.setSelection(et_userMobile.getText().length());
			}
		});
		
		rl_userProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//个人简介
				et_userProfile.setFocusable(true);
				et_userProfile.setFocusableInTouchMode(true);
				et_userProfile.requestFocus();
				et_userProfile.setSelection(et_userProfile.getText().length());
			}
		});
		
		mPopupWindow.setTitle(getString(R.string.select_title))
		.setTopButton(getString(R.string.take_photo), new View.OnClickListener() {// 显示拍照界面
							@Override
							public void onClick(View v) {
								takePhoto();
							}
						})
						// 相册中选择操作
						.setBottomButton(getString(R.string.select_from_pics), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Opens a picker over external images. The chosen Uri returns in
								// onActivityResult under REQUEST_SELECT_PICTURE.
								Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								startActivityForResult(intent, REQUEST_SELECT_PICTURE);
							}
						});
	}

	@Override
	public void operateData() {
		setUserInfo();
	}

	@Override
	public void onStartCallback(HttpResultNet httpResultNet) {
		super.onStartCallback(httpResultNet);
		dismissDialog();
	}

	@Override
	public void onMessageCallBack(Message msg) {
		dismissDialog();
		
		// A null result is reported as a timeout. Code 200 means success, 445 means the server saw
		// no change, and any other code is a generic failure.
		CommonBean objType = (CommonBean) msg.obj;
		if (null != objType) {
			if (objType.getCode() == 200) {// 成功
				AppApplication.mUserInfoRefreshFlag++;//设置数据刷新
				UserInfo userInfo= AppApplication.userInfo;
				// Re-reads the edit boxes instead of keeping copies, so whatever the fields hold
				// when the response arrives is what gets cached.
				userInfo.setNickName(et_nickName.getText().toString());
				userInfo.setUserName(et_userName.getText().toString());
				userInfo.setUserMobile(et_userMobile.getText().toString());
				userInfo.setUserAddr(et_userAddr.getText().toString());
				userInfo.setUserProfile(et_userProfile.getText().toString());
				userInfo.setLocalHeadImg(mLocalHeadImgUrl);//缓存地址 mLocalHeadImgUrl
				
				// Serializes the whole updated UserInfo so the stored JSON under this key matches
				// the in-memory object.
				String userInfoJson =new Gson().toJson(userInfo);//实体信息转换成 json字符串。
				SpConfig.getInstance().putString("userInfo_json_string", userInfoJson);//更新Sp中缓存的USER实体
				finish();
			}else if (objType.getCode() == 445) {//信息未修改。
				ToastUtil.showErrorToast(getString(R.string.data_not_modify));
			} else {
				ToastUtil.showErrorToast(getString(R.string.opt_failure));
			}
		} else {
			ToastUtil.showErrorToast(getString(R.string.server_time_out));
		}
		
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 设置用户信息
	 */
	private void setUserInfo() {
		// If there is no shared user, every field stays empty. A stored local avatar Uri takes
		// priority over the remote headImg URL, which is loaded with the default head-image
		// options.
		UserInfo userInfo=AppApplication.userInfo;
		if(userInfo!=null){
			if(userInfo.getLocalHeadImg()!=null){//本地Uri地址
				iv_headImg.setImageURI(Uri.parse(userInfo.getLocalHeadImg()));
			}else{
				ImageLoader.getInstance().displayImage(userInfo.getHeadImg(), iv_headImg, ImageLoderLogic.getDefHeadOptions());
			}
			et_nickName.setText(userInfo.getNickName());
			nickName.setText(userInfo.getNickName());
			et_userName.setText(userInfo.getUserName());
			et_userMobile.setText(userInfo.getUserMobile());
			et_userAddr.setText(userInfo.getUserAddr());
			et_userProfile.setText(userInfo.getUserProfile());
		}
	}
	
	/**
	 * Only the granted state is checked; no permission is requested. When it is missing, the user
	 * just sees a toast.
	 */
	private void takePhoto() {
		if (!checkPermission()) {
			ToastUtil.showErrorToast("请开启拍照权限!");
		} else {
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定调用相机拍照后照片的储存路径
			File vFile = new File(GlobalConstants.CACHE_USER_IMGAGE + String.valueOf(System.currentTimeMillis()) + ".png");
			// A missing file means its directory may be missing too, so the parents are created.
			// An existing file with the same name is deleted so the camera writes a fresh one.
			if (!vFile.exists()) {
				File vDirPath = vFile.getParentFile();
				vDirPath.mkdirs();
			} else {
				if (vFile.exists()) {
					vFile.delete();
				}
			}
			mPath = vFile.getPath();
			Uri cameraUri = Uri.fromFile(vFile);
			// Passing EXTRA_OUTPUT makes the camera write the full image to mPath instead of
			// returning it in the Intent.
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
			startActivityForResult(openCameraIntent, REQUEST_TAKE_PICTURE);
		}

	}
	
	/**
	 * 照片展示
	 * 
	 * @param sourcePath
	 */
	private void showImage(String sourcePath) {
		// Each call writes to a new .jpg name, so an earlier compressed avatar is never
		// overwritten.
		mLocalHeadImgUrl =GlobalConstants.CACHE_USER_IMGAGE + String.valueOf(System.currentTimeMillis()) + ".jpg";
		try {
			ImageCompress.getInstance(this).compressImage(sourcePath, mLocalHeadImgUrl);//压缩图片
			iv_headImg.setImageURI(Uri.parse(mLocalHeadImgUrl));
		} catch (Exception e) {
			e.printStackTrace();
			XL.d(TAG, TAG + "==>uploadFile,压缩图片出现错误!");
			// Clearing the path keeps a failed compression from being uploaded or cached as the
			// avatar.
			mLocalHeadImgUrl=null;
		}
	}
	
	/**
	 * 提交用户信息
	 */
	private void submitUserInfo() {
		String nickName=et_nickName.getText().toString();
		String userName=et_userName.getText().toString();
		String userMobile=et_userMobile.getText().toString();
		String userAddr=et_userAddr.getText().toString();
		String userProfile=et_userProfile.getText().toString();
		
		// Checks run in field order: nickname, name, mobile (non-empty, then RegexUtils format),
		// address, profile. The first failure toasts and returns before any dialog or request
		// starts.
		if(TextUtils.isEmpty(nickName)){
			ToastUtil.showErrorToast(getString(R.string.nick_name_null));
			return;
		}
		if(TextUtils.isEmpty(userName)){
			ToastUtil.showErrorToast(getString(R.string.user_name_null));
			return;
		}
		if(TextUtils.isEmpty(userMobile)){
			ToastUtil.showErrorToast(getString(R.string.user_mobile_null));
			return;
		}else{
			if(!(RegexUtils.isMobileNumber(userMobile))){
				ToastUtil.showErrorToast(getString(R.string.user_mobile_not_correct));
				return;
			}
		}
		if(TextUtils.isEmpty(userAddr)){
			ToastUtil.showErrorToast(getString(R.string.user_addr_null));
			return;
		}
		if(TextUtils.isEmpty(userProfile)){
			ToastUtil.showErrorToast(getString(R.string.user_profile_null));
			return;
		}	
		
		//准备提交用户信息
		showDialog(getString(R.string.cy_submit));
		// The text fields travel in params. The avatar goes separately as a form file named
		// "headImg". If building it throws FileNotFoundException, the list stays non-null but
		// empty.
		UserInfoUpdateParams params=new UserInfoUpdateParams(nickName,userName,userMobile,userAddr,userProfile);//更改非头像项目
		List<FormFile> files=null;
		if(mLocalHeadImgUrl!=null){//头像不为空
			 files=new ArrayList<FormFile>();
			try {
				FormFile fileHeadImg = FormFile.buildFormFile(mLocalHeadImgUrl, "headImg");//更新头像后的本地地址。
				files.add(fileHeadImg);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} 
		}
		// The response comes back through mHandler and is handled in onMessageCallBack.
		HttpLogic.getInstance(new CommonBean()).postSynURL(mHandler, params, files);
	}
	
	

	/**
	 * 检测拍照的访问权限
	 * 
	 * @return true=有权限 false=没有权限
	 */
	private boolean checkPermission() {
		PackageManager packageManager = getPackageManager();
		int hasPermission = packageManager.checkPermission(Manifest.permission.CAMERA, getPackageName());
		// True only when the package holds CAMERA; every other result counts as denied.
		return (hasPermission == PackageManager.PERMISSION_GRANTED) ? true : false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (REQUEST_TAKE_PICTURE == requestCode) {
			// Any result code other than RESULT_CANCELED counts as success, and the file at mPath
			// from takePhoto is compressed.
			if (resultCode!=android.app.Activity.RESULT_CANCELED){// 取消按钮则取消
				// 地址拍照返回地址
				showImage(mPath);
			}
		} else {
			try {
				if (requestCode == REQUEST_SELECT_PICTURE) {//相册选择图片
					if (data!=null&&data.getData()!=null) {
						Uri originalUri = data.getData();
						// First treats the Uri path as a plain file path and uses it directly if
						// that file exists.
						mPath=originalUri.getPath();
						
						File file=new File(mPath);//构造为一个文件，访问文件属性
						// When no such file exists, the Uri is queried for the MediaStore DATA
						// column and the first row's value becomes mPath. A null cursor ends with
						// a failure toast.
						if(!file.exists()){//返回的是媒体库Uri而非文件路径，需查询真实路径
							String[] proj = { MediaStore.Images.Media.DATA };
							Cursor cursor = managedQuery(originalUri, proj, null, null, null);
							if(cursor==null){// 查询不到
								ToastUtil.showErrorToast(getString(R.string.select_img_failure));
								return;
							}
							int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							cursor.moveToFirst();
							mPath = cursor.getString(column_index);
						}else{
							XL.d(TAG, TAG + "==>onActivityResult:选择图片返回的是图片路径,有可能是云相册");
						}
						showImage(mPath);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showErrorToast(getString(R.string.select_img_failure));
			}

		}
	}
	

}
