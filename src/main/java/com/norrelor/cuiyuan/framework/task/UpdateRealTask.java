/*
 * Decides which update prompts to show from an UpdateVersionBean and starts a DownloadTask when
 * the user accepts. The constructor copies the bean's text, URLs and flags. updateVersion then
 * shows the upgrade dialog, or, when no update exists, either the "already latest" dialog or the
 * factory-app prompt directly. The factory-app prompt is a later step reached from the other
 * dialogs, and it appears only when three conditions hold. The listener set here is passed to each
 * DownloadTask started, so it should be set before updateVersion is called.
 */
package com.norrelor.cuiyuan.framework.task;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.norrelor.cuiyuan.AppApplication;
import com.norrelor.cuiyuan.bean.UpdateVersionBean;
import com.norrelor.cuiyuan.common.utils.SpConfig;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;
import com.norrelor.cuiyuan.framework.view.CYDialog;

import java.util.List;

/**
 * 版本升级的实现内容
 */
public class UpdateRealTask {

    private UpdateVersionBean versionBean;
    private String url = null;
    private int isForced = 0;
    //形参的升级说明
    private String updateDesc = "客户端有更新,是否立即下载?";
    /**
     * updateUrl is the download for this app's update; inStallUrl is the download for the factory
     * app.
     */
    private String updateUrl;
    private String title = "版本更新";
    private String subTitle = "";
    private String inStallUrl;
    private Boolean isUpdate;
    private String cancel = "以后再说";

    private FragmentManager mFragmentManager;

    public UpdateRealTask(FragmentManager fragmentManager, UpdateVersionBean bean) {
        mFragmentManager = fragmentManager;
        versionBean = bean;

        // The default description stays when the bean's text is null or empty, since
        // TextUtils.isEmpty covers both.
        if (!TextUtils.isEmpty(bean.getUpdateDesc()))
            updateDesc = bean.getUpdateDesc();
        //获取更新的下载地址
        updateUrl = bean.getDownloadUrl();
        //是否是强制下载
        isForced = bean.getIsForced();
        //安装厂家app地址
        inStallUrl = versionBean.getFacterUpdateUrl();
        //判断是否有更新的版本
        isUpdate = bean.getIsUpdate() == 1 ? true : false;
        // A forced update (isForced == 1) relabels the cancel button as exiting the program and
        // changes the title; the same flag is passed on to DownloadTask.
        if (isForced == 1) {
            cancel = "退出程序";
            title = "程序有重大更新";
        }
    }

    /**
     * 是否安装厂家app
     */
    private boolean isInstallFactory() {
        // Scans the installed packages for an exact package-name match and stops at the first hit.
        boolean isInstall = false;
        List<PackageInfo> installedPackages = AppApplication.getInstance().getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS);
        for (PackageInfo pack : installedPackages) {
            if ("com.norrelor.cuiyuanfactory".equals(pack.packageName)) {
                isInstall = true;
                break;
            }
        }
        return isInstall;
    }

    private OnCheckChangedListener onCheckChangedListener;

    public void setOnCheckChangedListener(OnCheckChangedListener onCheckChangedListener) {
        this.onCheckChangedListener = onCheckChangedListener;
    }

    /**
     * 是否从主界面传递值
     */
    public void updateVersion(boolean isFromMain) {
        // isUpdate decides first in both branches; isFromMain only matters when there is no
        // update: true goes straight to the factory prompt, and false first shows the up-to-date
        // dialog, whose confirm button leads there.
        if (isFromMain) {
            if (isUpdate) {
                showUpdateDialog();
            } else {
                showFacterDialog();
            }
        } else {
            if (isUpdate) {
                showUpdateDialog();
            } else {
                showDefaultDialog();
            }
        }
    }

    /**
     * 版本已是最新
     */
    public void showDefaultDialog() {
        CYDialog updateDialog = new CYDialog("版本更新", "", "当前版本已是最新", "确定", new CYDialog.OnBtnClickListener() {
            @Override
            public void onClick() {
                showFacterDialog();
            }
        });
        updateDialog.setCancelable(false);
        updateDialog.show(mFragmentManager, "dialog1");
    }

    /**
     * 厂家版本更新
     */
    public void showFacterDialog() {
        // All three must hold: the bean's factory flag is 1, the stored "isfactory" preference is
        // true (default false), and the factory package is not installed; otherwise no dialog is
        // shown.
        if (versionBean.getFacterUpdateFlag() == 1 && SpConfig.getInstance().getBool("isfactory", false) && !this.isInstallFactory()) {
            CYDialog updateDialog = new CYDialog("温馨提示", "",
                    "翠源推出新版厂方app，推荐您下载安装。", "下次安装", new CYDialog.OnBtnClickListener() {
                @Override
                public void onClick() {
                }
            }, "立即安装", new CYDialog.OnBtnClickListener() {
                @Override
                public void onClick() {
                    String state = Environment.getExternalStorageState();
                    // A download needs external storage in the mounted state; otherwise only an
                    // error toast appears.
                    if (!state.equals(Environment.MEDIA_MOUNTED)) {
                        ToastUtil.showErrorToast("SD卡不存在或只读!");
                    } else {
                        // The factory APK goes through the same DownloadTask, so a successful
                        // download also launches the installer and kills this process.
                        DownloadTask task = new DownloadTask(mFragmentManager, inStallUrl, isForced);
                        task.setOnCheckChangedListener(onCheckChangedListener);
                        task.execute();
                    }
                }
            });
            // Set non-cancelable so the user has to pick one of the two buttons.
            updateDialog.setCancelable(false);
            updateDialog.show(mFragmentManager, "dialog2");
        }
    }

    /**
     * 版本更新
     */
    private void showUpdateDialog() {
        CYDialog updateDialog = new CYDialog(title, subTitle, updateDesc, cancel, new CYDialog.OnBtnClickListener() {
            @Override
            public void onClick() {
                // Declining calls NotUpdate and then offers the factory prompt, but only when a
                // listener is set; without one, neither step runs.
                if (null != onCheckChangedListener) {
                    onCheckChangedListener.NotUpdate();
                    showFacterDialog();
                }
                return;
            }
        }, "马上升级", new CYDialog.OnBtnClickListener() {
            @Override
            public void onClick() {
                String state = Environment.getExternalStorageState();
                // With storage unavailable, the download is skipped and the factory prompt is
                // offered alongside the error toast.
                if (!state.equals(Environment.MEDIA_MOUNTED)) {
                    showFacterDialog();
                    ToastUtil.showErrorToast("SD卡不存在或只读!");
                } else {
                    // isForced is passed along so the cancel text of the progress dialog matches
                    // this dialog.
                    DownloadTask task = new DownloadTask(mFragmentManager, updateUrl, isForced);
                    task.setOnCheckChangedListener(onCheckChangedListener);
                    task.execute();
                }
            }
        });
        updateDialog.setCancelable(false);
        updateDialog.show(mFragmentManager, "dialog");
    }
}
