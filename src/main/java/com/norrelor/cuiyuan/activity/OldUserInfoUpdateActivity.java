/*
 * Lets the signed-in user edit nickname, name, mobile, address and profile, and change the head
 * image from the camera or the gallery. The fields are filled from the in-memory
 * AppApplication.userInfo. A chosen image is compressed into a new cache file, whose path is kept
 * in mLocalHeadImgUrl. On submit the fields are validated in order, and HttpLogic posts them with
 * the optional image as a multipart file. The reply comes back through the handler to
 * onMessageCallBack. On code 200 the in-memory user is updated from the edit fields, saved as JSON
 * in SpConfig, and the screen closes.
 */
package com.norrelor.cuiyuan.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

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
import com.norrelor.cuiyuan.view.ActionBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 修改用户信息
 * 
 */
public class OldUserInfoUpdateActivity extends UIBaseActivity {

	/** 拍照回调标识 */
	private static final int REQUEST_TAKE_PICTURE = 200;
	/** 相册图库回调标识 */
	private static final int REQUEST_SELECT_PICTURE = 300;
	
	private ActionBar actionBar;
	private RelativeLayout ll_headImg;
	private RoundImageView iv_headImg;
	private EditText et_nickName, et_userName, et_userMobile, et_userAddr, et_userProfile;
	
	/** 弹出选择层 */
	private SelectPopupWindow mPopupWindow;
	/**
	 * This holds the camera target file set by takePhoto, or the file path resolved from a gallery
	 * pick.
	 */
	private String mPath;
	/**
	 * This holds the path of the compressed image. It stays null until an image is compressed, and
	 * a failed compression sets it back to null, so a null value uploads no image.
	 */
	private String mLocalHeadImgUrl = null;// 用户修改头像之后累如本地图片缓存引用地址

	@Override
	public int getMainLyaoutId() {
		return R.layout.activity_old_userinfo_update;
	}

	@Override
	public void init(Intent intent) {
		// The popup is built in init because initEvent configures its buttons and the header click
		// shows it.
		mPopupWindow = new SelectPopupWindow(this);
	}

	@Override
	public void findView() {
		actionBar = (ActionBar) getViewById(R.id.actionBar);
		ll_headImg = (RelativeLayout) getViewById(R.id.ll_headImg);
		iv_headImg = (RoundImageView) getViewById(R.id.iv_headImg);
		et_nickName = (EditText) getViewById(R.id.et_nickName);
		et_userName = (EditText) getViewById(R.id.et_userName);
		et_userMobile = (EditText) getViewById(R.id.et_userMobile);
		et_userAddr = (EditText) getViewById(R.id.et_userAddr);
		et_userProfile = (EditText) getViewById(R.id.et_userProfile);
		ActionBar.ActionBarItem item = actionBar.createItem(getString(R.string.complete), R.drawable.navigation_accept);
		actionBar.addItem(item);
		actionBar.buildActionBar();
	}

	@Override
	public void initEvent() {
		actionBar.setOnItemClickListener(new ActionBar.OnItemClickListener() {

			@Override
			public void onItemClicked(String itemText) {
				String completeText = getString(R.string.complete);
				if (itemText.equals(completeText)) {
					submitUserInfo();
				}
			}

			@Override
			public void onBackClicked() {
				finish();
			}
		});
		
		ll_headImg.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                mPopupWindow.showPopupWindow(ll_headImg, Gravity.BOTTOM);
                hideInputMode();
            }
        });
		
		// The top button opens the camera. The bottom button opens the media gallery picker, and
		// its result returns through onActivityResult with REQUEST_SELECT_PICTURE.
		mPopupWindow.setTitle(getString(R.string.select_title)).setTopButton(getString(R.string.take_photo), new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        }).setBottomButton(getString(R.string.select_from_pics),new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, REQUEST_SELECT_PICTURE);
            }
        });
	}
	
	@Override
	public void operateData() {
		setUserInfo();
	}
	
	@Override
    public void onStartCallback(HttpResultNet result) {
        super.onStartCallback(result);
        // The submit dialog is dismissed when the request starts, and again when the reply
        // arrives.
        dismissDialog();
    }
	
	@Override
	public void onMessageCallBack(Message msg) {
        dismissDialog();
		CommonBean objType = (CommonBean) msg.obj;
		// A null result is treated as a timeout.
		if (objType != null) {
			if (objType.getCode() == 200) {// 成功,则修改本地用户信息
				// 这里只修改了用户部分选项
				AppApplication.mUserInfoRefreshFlag++;// 标志位自增
				// The local copy is filled from the edit fields, not from the server reply.
				UserInfo userInfo = AppApplication.userInfo;
				userInfo.setNickName(et_nickName.getText().toString());
				userInfo.setUserName(et_userName.getText().toString());
				userInfo.setUserMobile(et_userMobile.getText().toString());
				userInfo.setUserAddr(et_userAddr.getText().toString());
				userInfo.setUserProfile(et_userProfile.getText().toString());
				// If no new image was chosen, this stores null, and setUserInfo then falls back to
				// the remote headImg.
				userInfo.setLocalHeadImg(mLocalHeadImgUrl);
				
				String userInfoJson = new Gson().toJson(userInfo);
				// The whole user object is saved as JSON so the edit persists across restarts.
				SpConfig.getInstance().putString("userInfo_json_string", userInfoJson);
				finish();
			} else if (objType.getCode() == 445) {// 不需要修改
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
	
	/** 设置用户信息 */
	private void setUserInfo() {
		UserInfo userInfo = AppApplication.userInfo;
		if (userInfo != null) {
		    // A stored local image wins over the remote URL, which ImageLoader loads with the
		    // default head options.
		    if (userInfo.getLocalHeadImg() != null) {
		        iv_headImg.setImageURI(Uri.parse(userInfo.getLocalHeadImg()));
		    } else {
		        // 设置头像
                ImageLoader.getInstance().displayImage(userInfo.getHeadImg(), iv_headImg,
                        ImageLoderLogic.getDefHeadOptions());
		    }
		    et_nickName.setText(userInfo.getNickName());
			et_userName.setText(userInfo.getUserName());
			et_userMobile.setText(userInfo.getUserMobile());
			et_userAddr.setText(userInfo.getUserAddr());
			et_userProfile.setText(userInfo.getUserProfile());
		}
	}
	
	/**拍照 */
	private void takePhoto() {
	    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    // The file name comes from the current time, so each photo gets a new .png in the user
	    // image cache.
	    File vFile = new File(GlobalConstants.CACHE_USER_IMGAGE
	            + String.valueOf(System.currentTimeMillis()) + ".png");
	    // The cache directory is created when the file is new, and a clashing file is deleted
	    // first.
	    if (!vFile.exists()) {
	        File vDirPath = vFile.getParentFile();
	        vDirPath.mkdirs();
	    } else {
	        if (vFile.exists()) {
	            vFile.delete();
	        }
	    }
	    // The path is kept so onActivityResult can find the photo, because the camera writes
	    // straight to this file.
	    mPath = vFile.getPath();
	    Uri cameraUri = Uri.fromFile(vFile);
	    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
	    this.startActivityForResult(openCameraIntent, REQUEST_TAKE_PICTURE);
	}
	
	/** 展示头像,并压缩图片文件 */
    private void showImage(String sourcePath) {
        // Each call makes a new .jpg target, so compressing again leaves earlier copies on disk.
        mLocalHeadImgUrl = GlobalConstants.CACHE_USER_IMGAGE + String.valueOf(System.currentTimeMillis()) + ".jpg";
        try {
            ImageCompress.getInstance(this).compressImage(sourcePath, mLocalHeadImgUrl);
            iv_headImg.setImageURI(Uri.parse(mLocalHeadImgUrl));
        } catch (Exception e) {
            e.printStackTrace();
            XL.d(TAG, TAG + "==>uploadFile,压缩图片出现错误!");
            // On failure the path is cleared, so submit sends no head image.
            mLocalHeadImgUrl = null;
        }
    }
	
	/** 修改用户信息 */
	private void submitUserInfo() {
		String nickName = et_nickName.getText().toString();
		String userName = et_userName.getText().toString();
		String userMobile = et_userMobile.getText().toString();
		String userAddr = et_userAddr.getText().toString();
		String userProfile = et_userProfile.getText().toString();
		
		// Only the first failing check shows a toast, in this order: nickname, name, mobile empty,
		// mobile format, address, profile.
		if (TextUtils.isEmpty(nickName)) {
			ToastUtil.showErrorToast(getString(R.string.nick_name_null));
		} else if (TextUtils.isEmpty(userName)) {
			ToastUtil.showErrorToast(getString(R.string.user_name_null));
		} else if (TextUtils.isEmpty(userMobile)) {
			ToastUtil.showErrorToast(getString(R.string.user_mobile_null));
		} else if (!RegexUtils.isMobileNumber(userMobile)) {
		    ToastUtil.showErrorToast(getString(R.string.user_mobile_not_correct));
		} else if (TextUtils.isEmpty(userAddr)) {
			ToastUtil.showErrorToast(getString(R.string.user_addr_null));
		} else if (TextUtils.isEmpty(userProfile)) {
			ToastUtil.showErrorToast(getString(R.string.user_profile_null));
		} else {
		    
		    showDialog(getString(R.string.cy_submit));
			
			UserInfoUpdateParams params = new UserInfoUpdateParams(nickName, userName, userMobile, userAddr, userProfile);
			List<FormFile> files = null;
			// The file list stays null when no image was chosen. If the file cannot be opened, the
			// list stays empty.
			if (mLocalHeadImgUrl != null) {
			    files = new ArrayList<FormFile>();
	            try {
                    files.add(FormFile.buildFormFile(mLocalHeadImgUrl, "headImg"));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
			}
			// The reply is handled in onMessageCallBack as a CommonBean.
			HttpLogic.getInstance(new CommonBean()).postSynURL(mHandler, params, files);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    if (requestCode == REQUEST_TAKE_PICTURE) {
	        // Any result other than cancel compresses the photo at the path saved in takePhoto.
	        if (resultCode != RESULT_CANCELED) {
	            showImage(mPath);
	        }
        } else {
            try {
                if (requestCode == REQUEST_SELECT_PICTURE && data != null
                        && data.getData() != null) {
                    Uri originalUri = data.getData();
                    // The URI path is tried first as a plain file path, and if that file exists it
                    // is used as is.
                    mPath = originalUri.getPath();
                    File file = new File(mPath);
                    if (file.exists()) {
                        // 图片路径
                        XL.d(TAG, TAG + "==>onActivityResult:选择图片返回的是图片路径,有可能是云相册");
                    } else {
                        // Otherwise the file path is looked up in the MediaStore DATA column for
                        // the returned URI.
                        String[] proj = {MediaStore.Images.Media.DATA};
                        @SuppressWarnings("deprecation")
                        Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                        if (cursor == null) {
                            ToastUtil.showErrorToast(getString(R.string.select_img_failure));
                            return;
                        }
                        int column_index = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        // Only the first row is read.
                        cursor.moveToFirst();
                        mPath = cursor.getString(column_index);
                    }
                    showImage(mPath);
                    
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showErrorToast(getString(R.string.select_img_failure));
            }
        }
	}
	
}
