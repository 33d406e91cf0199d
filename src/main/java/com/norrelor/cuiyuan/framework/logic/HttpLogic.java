/*
 * Runs HTTP GET requests, POST requests and multipart file uploads, either on a pooled worker
 * thread or on the calling thread. It parses the JSON reply into the class of the object given to
 * the constructor and reports the outcome to a caller-supplied Handler or to an HttpCallBack.
 * Every public request method funnels into connByMode, which records the request in the
 * per-instance HttpModel; executeByMde, executeHttpResult and operateForResult then run it and
 * pass outcomes to createMsgWithResult. The model's msgWhat chooses the delivery path: -1 means
 * callback mode, and any other value means the external Handler. Because all request state lives
 * in that one model, each concurrent request needs its own HttpLogic.
 */
package com.norrelor.cuiyuan.framework.logic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.norrelor.cuiyuan.common.constants.MsgConstant;
import com.norrelor.cuiyuan.AppApplication;
import com.norrelor.cuiyuan.activity.LoginActivity;
import com.norrelor.cuiyuan.bean.CommonBean;
import com.norrelor.cuiyuan.common.logic.AppController;
import com.norrelor.cuiyuan.common.utils.SpConfig;
import com.norrelor.cuiyuan.framework.base.ui.BaseActivity;
import com.norrelor.cuiyuan.framework.bean.FormFile;
import com.norrelor.cuiyuan.framework.bean.NetParamsParent;
import com.norrelor.cuiyuan.framework.common.ActivityManager;
import com.norrelor.cuiyuan.framework.common.AppThreadPool;
import com.norrelor.cuiyuan.framework.common.XL;
import com.norrelor.cuiyuan.framework.interfaces.HttpCallBack;
import com.norrelor.cuiyuan.framework.net.HttpProtocol;
import com.norrelor.cuiyuan.framework.net.HttpResultNet;
import com.norrelor.cuiyuan.framework.utils.ClassLoaderUtils;
import com.norrelor.cuiyuan.framework.utils.JsonParser;
import com.norrelor.cuiyuan.framework.utils.NetworkUtil;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;

import java.util.List;
import java.util.Map;

public class HttpLogic {
	
	/**
	 * Log tag used when a request fails with an exception.
	 */
	private static final String TAG = HttpLogic.class.getSimpleName();
    
	/**
	 * State of the request in flight. connByMode writes it on the calling thread, the worker
	 * thread reads it, and the internal handler reads its callback, so one instance should carry
	 * one request at a time.
	 */
	private HttpModel mHttpModel = null;
	
	/** 
	 * UI handler 
	 */
	@SuppressLint("HandlerLeak")
	protected Handler handler = new Handler(){
		// The no-argument Handler constructor binds to the Looper of the thread that built this
		// HttpLogic, so callbacks run on that thread. msg.obj holds the parsed object for success
		// and the HttpResultNet for failure and pre-request, matching what createMsgWithResult
		// puts there in callback mode.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MsgConstant.MSG_CALLBACK_SUCCESS:
				if(mHttpModel.getCallBack() != null){
					mHttpModel.getCallBack().onSuccess(msg.obj);
				}
				break;
			case MsgConstant.MSG_CALLBACK_FAILURE:
				if(mHttpModel.getCallBack() != null){
					mHttpModel.getCallBack().onFailure((HttpResultNet) msg.obj);
				}
				break;
			case MsgConstant.MSG_CALLBACK_PREEXECUTE:
				if(mHttpModel.getCallBack() != null){
					mHttpModel.getCallBack().onPreRequest((HttpResultNet) msg.obj);
				}
				break;
			}
		}
	};
	
	/**
	 * Only the runtime class of obj is used, as the JSON parse target in operateForResult. The
	 * object itself is also the msg.obj of handler-mode failures.
	 */
	public HttpLogic(Object obj){
		mHttpModel = new HttpModel();
		mHttpModel.setObjType(obj);
	}
	
	/**
	 * 获取实例
	 * @return
	 */
	public synchronized static HttpLogic getInstance(Object obj){
		// Returns a fresh instance on each call rather than a shared one, so every request gets
		// its own HttpModel and Handler.
		return new HttpLogic(obj);
	}
	
	////////////////////////////////////// 操作方式: 接口调用、消息队列 开始 // ////////////////////////////
	
	/**
	 * @param params  参数实体或URL 
	 * @param callBack 接口回掉
	 * @desc Handler 调用的结果分别执行 onSuccess、onFailure、onPreRequest方法
	 */
    public <T> void postSynURL(Object params, HttpCallBack<T> callBack){
    	// connByMode leaves msgWhat untouched, so on a fresh instance it is -1 and results reach
    	// callBack through the internal handler; the request runs on a pool thread.
    	connByMode(params, false, callBack, null, false);
    }
    
    /**
	 * @param params  参数实体或URL 
	 * @param callBack 接口回掉
	 * @param formFiles 文件列表 
	 * @desc Handler 调用的结果分别执行 onSuccess、onFailure、onPreRequest方法
	 */
    public <T> void postSynURL(Object params, HttpCallBack<T> callBack, List<FormFile> formFiles){
    	// The upload field map is only built when params is a NetParamsParent.
    	connByMode(params, false, callBack, formFiles, false);
    }
    
    /**
     * 默认的网络请求, 使用通用方法 handleMessage 处理 onSuccess / onFailure, 要重载handleMessage自己处理, 具体参考 operateForResult
     * @param mHandler 返回处理
     * @param params 参数实体或URL
     */
    public void getSynURL(Handler mHandler, Object params){
    	// Passing MSG_SUCCESS_DEF keeps executeHttpResult on its defaults. mHandler then gets
    	// MSG_SUCCESS_DEF with the parsed object, MSG_FAIL_DEF with the constructor's sample
    	// object, or MSG_START_DEF with the pre-request HttpResultNet.
    	connByMode(mHandler, params, true, MsgConstant.MSG_SUCCESS_DEF, null, false);
    }
    
    /**
     * get 请求, 结果通过 mHandler 的 handleMessage 处理
     * @param mHandler
     * @param params
     * @param whatError
     */
    public void getSynURL(Handler mHandler, Object params, int whatError){
    	// Any whatError other than MSG_SUCCESS_DEF becomes both the success what and the failure
    	// what. For example, 7 makes both outcomes arrive as what 7, told apart only by msg.obj. A
    	// value of -1 would switch delivery to callback mode.
    	connByMode(mHandler, params, true, whatError, null, false);
    }

	/**
	 * 默认的网络请求, 使用通用方法 handleMessage 处理 onSuccess / onFailure, 要重载handleMessage自己处理, 具体参考 operateForResult
	 * @param mHandler
	 * @param params
	 */
	public void postSynURL(Handler mHandler, Object params){
		// POST form of the call above; appendParams adds the common fields to the body.
		connByMode(mHandler, params, false, MsgConstant.MSG_SUCCESS_DEF, null, false);
	}
	
	/**
	 * POST with a caller-chosen what that is used for both outcomes, as with the GET overload that
	 * takes whatError.
	 */
	public void postSynURL(Handler mHandler, Object params, int whatError){
		connByMode(mHandler, params, false, whatError, null, false);
	}
	
	
	/**
	 * 上传文件
	 * @param mHandler
	 * @param params
	 * @param formFiles
	 */
	public void postSynURL(Handler mHandler, Object params, List<FormFile> formFiles){
		connByMode(mHandler, params, false, MsgConstant.MSG_SUCCESS_DEF, formFiles, false);
	}
	
	/**
	 * 上传文件
	 * @param mHandler
	 * @param params
	 * @param whatError
	 * @param formFiles
	 */
	public void postSynURL(Handler mHandler, Object params, int whatError, List<FormFile> formFiles){
		connByMode(mHandler, params, false, whatError, formFiles, false);
	}
	
	// Synchronize 请求 start ///////////////////////////////////////////////////////////
	
	public <T> void postSynchronizeURL(Object params, HttpCallBack<T> callBack){
    	// The Synchronize variants match those above but pass true, so the request runs on, and
    	// blocks, the calling thread. Callbacks and Handler messages still arrive later through a
    	// message queue.
    	connByMode(params, false, callBack, null, true);
    }
	
	public <T> void postSynchronizeURL(Object params, HttpCallBack<T> callBack, List<FormFile> formFiles){
    	connByMode(params, false, callBack, formFiles, true);
    }
	
	public void getSynchronizeURL(Handler mHandler, Object params){
    	connByMode(mHandler, params, true, MsgConstant.MSG_SUCCESS_DEF, null, true);
    }
	
	public void getSynchronizeURL(Handler mHandler, Object params, int whatError){
    	connByMode(mHandler, params, true, whatError, null, true);
    }
    
	public void postSynchronizeURL(Handler mHandler, Object params){
		connByMode(mHandler, params, false, MsgConstant.MSG_SUCCESS_DEF, null, true);
	}
	
	public void postSynchronizeURL(Handler mHandler, Object params, int whatError){
		connByMode(mHandler, params, false, whatError, null, true);
	}
	
	/**
	 * 同步请求
	 * @param mHandler
	 * @param params
	 * @param formFiles
	 */
	public void postSynchronizeURL(Handler mHandler, Object params, List<FormFile> formFiles){
		connByMode(mHandler, params, false, MsgConstant.MSG_SUCCESS_DEF, formFiles, true);
	}
	
	public void postSynchronizeURL(Handler mHandler, Object params, int whatError, List<FormFile> formFiles){
		connByMode(mHandler, params, false, whatError, formFiles, true);
	}
	
	/**
	 * 上传文件【同步请求】
	 * @param url			地址
	 * @param params		参数
	 * @param upLoadfiles	文件列表
	 * @return
	 */
	public <T> T postSynchronizeURL(String url, Map<String, String> params, List<FormFile> upLoadfiles){
           
        		// Blocking upload that returns the parsed reply instead of sending messages,
        		// because isUploadQueue true suppresses them in operateForResult. It returns null
        		// on a failed status, a 409 code or an exception, which is logged and recorded
        		// rather than rethrown. putCommonValue writes into the caller's map.
        		Object obj = null;
		try {
			putCommonValue(params);
			HttpResultNet result = HttpProtocol.postWithFileByQueue(url, params, upLoadfiles);
			obj = operateForResult(MsgConstant.MSG_SUCCESS_DEF, MsgConstant.MSG_FAIL_DEF, result, true);
		} catch (Exception e) {
			AppController.getInstance().umengNetErrorRecord(url, params, e);
			XL.e(TAG, e.getMessage());
		}
        
		// Unchecked cast: a T that does not match the constructor's sample class fails at the
		// caller's assignment.
		return (T)obj;
	}
	
	////////////////////////////////////// 内部方法 <一般情况下不要修改, 外部接口不够用, 请覆盖外部接口; 不能用就自己添加接口> ////////////////////////////
	
	protected void createMsgWithResult(Handler mHandler, Object obj, int msgWhat, int callbackMsgWhat, HttpResultNet httpResult){
		
		// A null obj falls back to the constructor's sample object, which is what handler-mode
		// failures carry.
		Object obj_t = null;
		
		if(obj == null) {
			obj_t = mHttpModel.getObjType();
		} else {
			obj_t = obj;
		}
		
		// msgWhat 为 -1 时走回调方式, 否则发送到外部 Handler
		boolean isSynch = (mHttpModel.getMsgWhat() != -1);
		
		if(isSynch){
			Message msg = mHandler.obtainMessage();
			// Only the pre-request what (MSG_START_DEF) carries the HttpResultNet with code -2;
			// every other what carries the parsed or sample object.
			msg.obj = (MsgConstant.MSG_START_DEF == msgWhat) ? httpResult : obj_t;
			msg.what = msgWhat;
			mHandler.sendMessage(msg);
			// Reset after the one message, so a later callback-mode request on this instance takes
			// the internal branch.
			mHttpModel.setMsgWhat(-1);
		} else {
			Message msg = handler.obtainMessage();
			// Only success carries the parsed object; failure and pre-request carry the
			// HttpResultNet, which the internal handler casts back.
			msg.obj = (MsgConstant.MSG_CALLBACK_SUCCESS == callbackMsgWhat) ? obj_t : httpResult;
			msg.what = callbackMsgWhat;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Storing a Handler and a what switches createMsgWithResult to the external branch; callBack
	 * is left as it was.
	 */
	protected void connByMode(Handler mHandler, Object params, boolean isGet, int whatError, List<FormFile> formFiles, boolean isSynchronzied){
		this.mHttpModel.setHandler(mHandler);
		this.mHttpModel.setParams(params);
		this.mHttpModel.setGet(isGet);
		this.mHttpModel.setMsgWhat(whatError);
		this.mHttpModel.setFiles(formFiles);
		this.executeByMde(isSynchronzied);
	}
	
	/**
	 * Leaves handler and msgWhat untouched and relies on msgWhat being -1 so results go to
	 * callBack.
	 */
	protected <T> void connByMode(Object params, boolean isGet, HttpCallBack<T> callBack, List<FormFile> formFiles, boolean isSynchronzied){
		this.mHttpModel.setParams(params);
		this.mHttpModel.setGet(isGet);
		this.mHttpModel.setCallBack(callBack);
		this.mHttpModel.setFiles(formFiles);
		this.executeByMde(isSynchronzied);
	}
	
	/**
	 * Asynchronous requests go to the shared TL_common pool and return at once; synchronous ones
	 * run on the caller's thread.
	 */
	protected void executeByMde(boolean isSynchronzied){
		if(!isSynchronzied){
			AppThreadPool.getInstance(AppThreadPool.ENUM_Thread_Level.TL_common).submit(new Runnable() {
				@Override
				public void run() {
					executeHttpResult();
				}
			});
		}else{
			this.executeHttpResult();
		}
	}
	
	protected void executeHttpResult(){
		
		int whatSuccess = MsgConstant.MSG_SUCCESS_DEF;
		int whatError = MsgConstant.MSG_FAIL_DEF;
		
		String paramObj = null;
		
		HttpResultNet httpResult = new HttpResultNet();
		try {
			
			// A custom what replaces both defaults. In callback mode msgWhat is -1, so the
			// replaced values go unused, because createMsgWithResult then sends the callback
			// whats.
			if(mHttpModel.getMsgWhat() != whatSuccess){
				whatSuccess = mHttpModel.getMsgWhat();
				whatError = mHttpModel.getMsgWhat();
			}
			
			// No network or null params skips the request: code -2 goes out as MSG_START_DEF in
			// handler mode or as onPreRequest in callback mode.
			if(!NetworkUtil.isNetworkAvailable() || (mHttpModel.getParams() == null)){
                // 网络不可用或参数为空
				
				httpResult.setCode(-2);
				
				createMsgWithResult(mHttpModel.getHandler(), null, MsgConstant.MSG_START_DEF, MsgConstant.MSG_CALLBACK_PREEXECUTE, httpResult);
				
				return ;
				
            } else {
            	
            	Map<String, String> httpMap = null;
            	
            	// A NetParamsParent supplies the URL and its fields, as a query string for plain
            	// requests or as a map for uploads. Any other params is cast to String and used as
            	// the bare URL with paramObj null. A non-String throws here and ends in the
            	// failure branch.
            	if(mHttpModel.getParams() instanceof NetParamsParent){
            		
            		if(mHttpModel.getFiles() == null){
            			paramObj = ClassLoaderUtils.getParams(mHttpModel.getParams(), false);
            		} else {
            			httpMap = ClassLoaderUtils.getParamsMap(mHttpModel.getParams());
            		}
            		
            		mHttpModel.setUrl(((NetParamsParent)mHttpModel.getParams()).getUrl());
            		
            	} else {
            		mHttpModel.setUrl((String) mHttpModel.getParams());
            	}
                
            	// get 请求
            	if(mHttpModel.isGet()){
            		
            		// GET sends paramObj without the common fields that the POST branches add.
            		httpResult = HttpProtocol.getConnection(mHttpModel.getUrl(), paramObj);
            		
            	} else {
            		
                	if(mHttpModel.getFiles() == null){
                		
                		paramObj = appendParams(paramObj);
                		
                		// http 请求
                		httpResult = HttpProtocol.postConnection(mHttpModel.getUrl(), paramObj);
                		
                	} else {
                		// The common values are added to the field map before the multipart POST.
                		putCommonValue(httpMap);
                		
                		// 文件上传
                		httpResult = HttpProtocol.postWithFileByQueue(mHttpModel.getUrl(), httpMap, mHttpModel.getFiles());
                	}
            	}
            	
            	// 返回参数处理
            	operateForResult(whatSuccess, whatError, httpResult, false);
            	
            }
		} catch (Exception e) {
			
			// Reached when anything after the pre-check throws; msgWhat still decides whether the
			// failure goes to the Handler or to onFailure.
			createMsgWithResult(mHttpModel.getHandler(), null, whatError, MsgConstant.MSG_CALLBACK_FAILURE, httpResult);
			
			XL.e(TAG, e.getMessage());
			
			AppController.getInstance().umengNetErrorRecord(mHttpModel.getUrl(), mHttpModel.getParams(), e);
		}
	}
	
	/**
	 * Parses the reply twice: first into CommonBean to read the code, then into the sample
	 * object's class. With isUploadQueue true no message is sent, so the return value is the only
	 * result.
	 */
	@SuppressWarnings("unchecked")
	protected <T> T operateForResult(int whatSuccess, int whatError, HttpResultNet httpResult, boolean isUploadQueue) throws Exception {
		T commonResult = null;
		
		if(httpResult.getStatus()){
    		String json = httpResult.getJson();
    		CommonBean common = JsonParser.parse(json, CommonBean.class);
			
			// A 409 code is treated as an invalid session and opens the login screen. That branch
			// sends no success or failure message, so the caller hears nothing and gets null.
			if(common.getCode() != 409){
				
				Object obj = JsonParser.parse(json, mHttpModel.getObjType().getClass());
				
				commonResult = (T) obj;
				
				if(!isUploadQueue){
					createMsgWithResult(mHttpModel.getHandler(), obj, whatSuccess, MsgConstant.MSG_CALLBACK_SUCCESS, httpResult);
				}
				
			    } else {
			    	
				// token 失效: 账号已在其他设备登录, 跳转登录页
					ActivityManager.popAll();
					
					Intent intent = new Intent(((BaseActivity)AppApplication.getInstance().mContext), LoginActivity.class);
					
					intent.putExtra("token_error_notice_http", common.getPrompt());
					
					// The flag is added only while the stored counter is below 1; storing 2 keeps
					// it off for later 409 replies.
					if(SpConfig.getInstance().getInt("login_on_other_device") < 1){
						intent.putExtra("is_token_error_http", true);
						SpConfig.getInstance().putInt("login_on_other_device", 2);
					}
					
					((BaseActivity)AppApplication.getInstance().mContext).openActivity(intent);
					
					ToastUtil.showWarnToast("同一帐号已在其他设备登录", true);
			    }
    	} else {
    		
    		// A failed status reports failure with the HttpResultNet and returns null.
    		if(!isUploadQueue){
    			createMsgWithResult(mHttpModel.getHandler(), null, whatError, MsgConstant.MSG_CALLBACK_FAILURE, httpResult);
    		}
    	}
		
		return commonResult;
	}
	
	/**
	 * 默认添加下列参数列表到服务器
	 * @param paramsMap
	 */
	protected void putCommonValue(Map<String, String> paramsMap){
    	// Mutates the given map in place and overwrites any existing keys of these names; uId is
    	// stored as the decimal string of the int setting.
    	paramsMap.put("uId", SpConfig.getInstance().getInt("uId_int")+"");
        paramsMap.put("token", SpConfig.getInstance().getString("token_string"));
        paramsMap.put("bundleId", "com.norrelor.cuiyuan");
        paramsMap.put("product_type", "cyretail");
        paramsMap.put("sysType", "1");
    }
	
	/**
	 * 默认添加下列参数列表到服务器
	 * @param paramObj
	 */
	protected String appendParams(String paramObj){
		
		// Example: "a=1" becomes
		// "a=1&uId=…&token=…&bundleId=com.norrelor.cuiyuan&product_type=cyretail&sysType=1"; null or
		// empty input gets no leading &.
		StringBuilder sb = new StringBuilder(paramObj == null ? "" : paramObj);
		
		if(!TextUtils.isEmpty(paramObj)) {
			sb.append("&");
		}
    	// Same five fields and values as putCommonValue, so form POSTs and uploads carry identical
    	// common parameters.
    	sb.append("uId").append("=").append(SpConfig.getInstance().getInt("uId_int")).append("&");
    	sb.append("token").append("=").append(SpConfig.getInstance().getString("token_string")).append("&");
    	sb.append("bundleId").append("=").append("com.norrelor.cuiyuan").append("&");
    	sb.append("product_type").append("=").append("cyretail").append("&");
    	sb.append("sysType").append("=").append("1");
    	
    	return sb.toString();
    }
}
