/*
 * Holds one file for a form upload, with its bytes, names and content type. The public
 * buildFormFile takes an image path and checks the image's stored size against a 1200 by 1200
 * limit through ImageUtils. It then either re-encodes a scaled bitmap into a stream or opens the
 * file directly. The private constructor reads that whole stream into data at once, so getData is
 * filled as soon as construction returns.
 */
package com.norrelor.cuiyuan.framework.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norrelor.cuiyuan.common.utils.FileUtil;
import com.norrelor.cuiyuan.framework.common.XL;
import com.norrelor.cuiyuan.framework.utils.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class FormFile {

	private static final String TAG = FormFile.class.getSimpleName();
	private static final String defFileType = "file";
	/** 上传文件的数据 */
	private byte[] data;
	/** 上传文件名称 */
	private String uploadFilname;
	private File file;
	/** 文件类型 */
	private String fileType;
	private InputStream inStream;
	/** 文件名称 */
	private String filname;
	
	/** 请求参数名称 */
	private String parameterName;
	/** 内容类型 */
	private String contentType = "application/octet-stream";

	/**
	 * 
	 * @param filname 文件名称
	 * @param inStream 文件输入流
	 * @param parameterName 参数名称
	 * @param contentType 文件格式
	 * @param fileType 文件类型
	 * @param uploadFilname 上传文件名称
	 */
	private FormFile(String filname, InputStream inStream,
	                 String parameterName,String contentType,
	                 String fileType,String uploadFilname) {
		this.filname = filname;
		this.parameterName = parameterName;
		this.inStream = inStream;
		this.fileType = fileType;
		this.uploadFilname = uploadFilname;
		// If reading fails, the error is logged and data stays null; the constructor does not
		// throw.
		try {
			this.data = FileUtil.readStream(inStream);
		} catch (Exception e) {
			XL.e(FormFile.class.getSimpleName(),e.getMessage());
		}
		// A null contentType keeps the application/octet-stream default.
		if (contentType != null) this.contentType = contentType;
	}

	public String getUploadFilname() {
		return uploadFilname;
	}

	public void setUploadFilname(String uploadFilname) {
		this.uploadFilname = uploadFilname;
	}

	public File getFile() {
		return file;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public InputStream getInStream() {
		return inStream;
	}

	public byte[] getData() {
		return data;
	}
	/**
	 * 文件名称
	 */
	public String getFilname() {
		return filname;
	}
	/**
	 * 文件名称
	 */
	public void setFilname(String filname) {
		this.filname = filname;
	}
	/**
	 * 请求参数名称
	 */
	public String getParameterName() {
		return parameterName;
	}
	/**
	 * 请求参数名称
	 */
	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}
	/**
	 * 内容类型
	 */
	public String getContentType() {
		return contentType;
	}
	/**
	 * 内容类型
	 */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	private static FormFile buildFormFile(String picPath, int MAX_WIDTH, int MAX_HEIGHT,String fileType,String uploadFilname) throws FileNotFoundException {
		FormFile mFormFile = null;

		// An empty path yields null instead of a FormFile.
		if (!"".equals(picPath)) {
			File file = new File(picPath);

			InputStream mBitmapIn;
			//获取原始的压图属性
			BitmapFactory.Options mOptions = ImageUtils.getOptions(picPath);
			// 对图片进行尺寸处理
			if (mOptions.outHeight > MAX_HEIGHT || mOptions.outWidth > MAX_WIDTH) {	//大图片需要先压缩处理
				Bitmap tempBitmap = ImageUtils.getBitmapByPath(picPath, mOptions,MAX_WIDTH,MAX_HEIGHT);
				mBitmapIn = ImageUtils.Bitmap2Stream(tempBitmap);
			} else {
				// Throws FileNotFoundException if the path names no readable file.
				mBitmapIn = new FileInputStream(file);
			}
			mFormFile = new FormFile(file.getName(),mBitmapIn,"image/jpg", "application/octet-stream", fileType,uploadFilname);
		}
		return mFormFile;
	}

	/**
	 * 根据路径构建表单文件
	 */
	public static FormFile buildFormFile(String picPath,String uploadFilname) throws FileNotFoundException {
		// Fixes the size limit at 1200 by 1200 and the file type at "file".
		return buildFormFile(picPath, 1200, 1200,defFileType,uploadFilname);
	}
}
