/*
 * Holds the fields of a version-check result: a code, a version id, integer flags isUpdate and
 * isForced, a download URL, description and prompt text, plus facterUpdateUrl and
 * facterUpdateFlag. Nothing here fetches or parses data; callers fill it through the setters and
 * read it back through the getters.
 */
package com.norrelor.cuiyuan.bean;

public class UpdateVersionBean {
	/**
	 * The int fields code, isUpdate, isForced and facterUpdateFlag read as 0 until a setter runs,
	 * while the String fields stay null.
	 */
	private int code;
	private String versionId;
	private int isUpdate;
	private String downloadUrl;
	private int isForced;
	private String updateDesc;
	private String prompt;
	private String facterUpdateUrl;
	
	private int facterUpdateFlag;
	


	public String getFacterUpdateUrl() {
		return facterUpdateUrl;
	}

	public void setFacterUpdateUrl(String facterUpdateUrl) {
		this.facterUpdateUrl = facterUpdateUrl;
	}

	public int getFacterUpdateFlag() {
		return facterUpdateFlag;
	}

	public void setFacterUpdateFlag(int facterUpdateFlag) {
		this.facterUpdateFlag = facterUpdateFlag;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getVersionId() {
		return versionId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	public int getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(int isUpdate) {
		this.isUpdate = isUpdate;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public int getIsForced() {
		return isForced;
	}

	public void setIsForced(int isForced) {
		this.isForced = isForced;
	}

	public String getUpdateDesc() {
		return updateDesc;
	}

	public void setUpdateDesc(String updateDesc) {
		this.updateDesc = updateDesc;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	@Override
	public String toString() {
		// The text covers seven fields; facterUpdateUrl and facterUpdateFlag are not included, so
		// they do not show in any output built from it.
		return "UpdateVersionBean [code=" + code + ", versionId=" + versionId
				+ ", isUpdate=" + isUpdate + ", downloadUrl=" + downloadUrl
				+ ", isForced=" + isForced + ", updateDesc=" + updateDesc
				+ ", prompt=" + prompt + "]";
	}
	
	
	
}
