/*
 * Callbacks for the update flow: success, failure, and the user declining to update.
 */
package com.norrelor.cuiyuan.framework.task;

public interface OnCheckChangedListener {
    /**
     * 更新成功
     */
    public void updateSuccess();

    /**
     * 更新失败
     */
    public void updateFailure();

    /**
     * 不更新
     */
    public void NotUpdate();
}
