/*
 * Builds the settings screen, with rows for cache size and clearing, auto-buy records, download
 * storage location, push and barrage switches, account security, about-us and logout. Each row is
 * configured through setItem and routed through one onClick switch. Rows that depend on login are
 * rebuilt when a CloseEvent arrives from the event bus, and the two switches are re-read on every
 * onResume. Moving offline storage is a chain: a picker dialog, then storageSelectListener filling
 * the shared fields storageIndex, sourcePath, targetPath and storageName, then a confirm dialog,
 * then copyStorageFiles, which copies on an io thread, saves the new location in preferences and
 * refreshes the path row on the main thread.
 */
package com.ralrodex.cm.ui.mine;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.CMApp;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.chapterbuy.AutoBuyRecordStore;
import com.ralrodex.cm.data.SettingManager;
import com.ralrodex.cm.data.actions.LoginActions;
import com.ralrodex.cm.data.db.OfflineUtils;
import com.ralrodex.cm.event.CloseEvent;
import com.ralrodex.cm.ui.StoragePermissionActivity;
import com.ralrodex.cm.ui.mine.pickerview.StorageCarrierPicker;
import com.ralrodex.cm.ui.upgrade.DownloadManager2;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.ralrodex.framework.task.TaskManager;
import com.ralrodex.framework.task.TaskResult;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.data.loader.CacheFileLister;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.DeviceUtils;
import com.teltaza.base.utils.FileUtil;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.base.utils.StorageUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.dialog.MTDialog;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 设置页面
 */
public class SettingActivity extends StoragePermissionActivity {

    /**
     * Request code for the login screen opened from gotoAccountSecurity; onActivityResult matches
     * it to continue to account security after a successful login.
     */
    private static final int REQUEST_ACCOUNT_SECURITY = 101;

    /**
     * Push switch handler. When system notifications are off for the app, it opens the system
     * notification settings and returns without saving, so the stored flag changes only while
     * notifications are enabled; onResume later rebuilds the switch from
     * SettingManager.isPushAllowed.
     */
    private SettingSwitchView.OnSwitchStateChangeListener pushSwitchListener =
            new SettingSwitchView.OnSwitchStateChangeListener() {
                @Override
                public void onSwitchStateChange(boolean isOpen) {
                    LogUtils.i(TAG, "onSwitchStateChange : " + isOpen);
                    if (!DeviceUtils.isNotificationEnabled(SettingActivity.this)) {
                        DeviceUtils.openNotificationSettings(SettingActivity.this);
                        return;
                    }
                    SettingManager.setNotifyPushOpen(isOpen);
                    // Reports the new state to analytics, with one label for on and another for
                    // off.
                    if (isOpen) {
                        UmengStatistics.getInstance().systemNotificationClick("打开");
                    } else {
                        UmengStatistics.getInstance().systemNotificationClick("关闭");
                    }
                }
            };

    /**
     * Barrage switch handler; unlike the push switch, it stores the new state without any system
     * check.
     */
    private SettingSwitchView.OnSwitchStateChangeListener barrageSwitchListener =
            new SettingSwitchView.OnSwitchStateChangeListener() {
                @Override
                public void onSwitchStateChange(boolean isOpen) {
                    LogUtils.i(TAG, "onSwitchStateChange : " + isOpen);
                    SettingManager.setBarrageOpen(isOpen);
                }
            };

    /**
     * Logout handler, attached to the negative button of the dialog built in showExitDialog.
     */
    private DialogInterface.OnClickListener exitDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            LogUtils.i(TAG, "exitLogin");
            // Sends the server logout request. Both branches of the result listener return true,
            // so the outcome only affects logging, and the local logout and finish below do not
            // wait for it.
            LoginActions.logout(new TaskManager.ResultListener<BaseBean>() {
                @Override
                public boolean onResult(TaskResult<BaseBean> taskResult) {
                    if (taskResult.getCode() == 0) {
                        LogUtils.i(TAG, "login_out");
                        return true;
                    } else {
                        return true;
                    }
                }
            });
            LoginUtils.logout();
            // Returns RESULT_OK with an empty intent to the screen that started this one.
            finishWithResult();
        }
    };
    private View exitView;

    /**
     * Index chosen in the storage picker: 0 makes the phone storage the target, and any other
     * value makes the SD card the target. copyStorageFiles reads it again to save the matching
     * location preference.
     */
    private int storageIndex;

    /**
     * Handler for the picker dialog's only button. If the selection did not change, it just
     * dismisses. Otherwise it fills storageIndex, sourcePath, targetPath and storageName, which
     * buildStorageConfirmView and copyStorageFiles read later, so they must be set before the
     * confirm dialog opens.
     */
    private DialogInterface.OnClickListener storageSelectListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (!storagePicker.hasChanged()) {
                dialog.dismiss();
            } else {
                storageIndex = storagePicker.getSelectedIndex();
                String phonePath = StorageUtils.getPhonePath();
                String sdcardPath = StorageUtils.getSdcardPath();
                // Example: index 0 moves data from the SD card path to the phone path and names
                // the phone storage in the confirm text; index 1 does the reverse.
                if (storageIndex == 0) {
                    sourcePath = sdcardPath;
                    targetPath = phonePath;
                    storageName = ViewUtils.getString(R.string.storage_phone);
                } else {
                    sourcePath = phonePath;
                    targetPath = sdcardPath;
                    storageName = ViewUtils.getString(R.string.storage_sdcard);
                }
                showStorageConfirmDialog();
            }
        }
    };
    private StorageCarrierPicker storagePicker;
    private String storageName;
    private String sourcePath;
    private String targetPath;
    /**
     * Created in showCopyProgress when the copy subscribes, and dismissed in onError or
     * onComplete.
     */
    private MTDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    /**
     * Rows built here depend only on login state and cache size; the push and barrage rows are
     * built in onResume instead.
     */
    private void initView() {
        setToolbarTitle(getString(R.string.setting_title));
        setupCacheItem();
        setupAutoBuyItem();
        setupExitItem();
        setupAboutUsItem();
        setupAccountSecurityItem();
        refreshDownloadPath();

        // The developer row is shown and clickable only in debug builds; in release it is GONE, so
        // onClick never receives its id.
        View debug = findView(R.id.developer_text);
        if (CMApp.getInstance().isDebug()) {
            debug.setVisibility(View.VISIBLE);
            debug.setOnClickListener(this);
        } else {
            debug.setVisibility(View.GONE);
        }
    }

    private void finishWithResult() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    protected void initActivityConfig(BaseActivity.ActivityConfig activityConfig) {
        super.initActivityConfig(activityConfig);
        // Event bus registration is what lets refreshAccountItems receive CloseEvent.
        activityConfig.registerEventBus = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on each resume so the switches reflect changes made elsewhere, such as in the
        // system notification settings opened by pushSwitchListener.
        setupPushItem();
        setupBarrageItem();
    }

    private void setupPushItem() {
        // Title split at index 6. The row is visible only when logged in, keeps its switch because
        // needDrawableRight is false, and has the right text's compound drawables cleared.
        setItem(R.id.setting_user_push, buildSizedText(ViewUtils.getString(R.string.subscri_push), 6), "", "",
                false, true, true);
        SettingSwitchView switchView = findViewById(R.id.setting_user_push)
                .findViewById(R.id.setting_item_switch_btn);
        switchView.setOn(SettingManager.isPushAllowed(this));
        switchView.setOnSwitchStateChangeListener(pushSwitchListener);
    }

    private void setupBarrageItem() {
        // Same setup as the push row except isNeedLogin is false, so the barrage row shows
        // regardless of login.
        setItem(R.id.setting_barrage, buildSizedText(ViewUtils.getString(R.string.setting_barrage_msg), 6), "", "",
                false, false, true);
        SettingSwitchView switchView = findViewById(R.id.setting_barrage)
                .findViewById(R.id.setting_item_switch_btn);
        switchView.setOn(SettingManager.isBarrageOpen());
        switchView.setOnSwitchStateChangeListener(barrageSwitchListener);
    }


    /**
     * Splits text into a 13dip black head and a 10dip light-gray tail at sepIndex; the true flag
     * makes AbsoluteSizeSpan sizes dip-based. Example: a 10-character text with sepIndex 6 gets
     * characters 0 to 5 large and black, and characters 6 to 9 small and gray. The text must be at
     * least sepIndex long, or setSpan throws IndexOutOfBoundsException.
     */
    @NonNull
    private Spannable buildSizedText(String text, int sepIndex) {
        Spannable spannable = new SpannableStringBuilder(text);
        spannable.setSpan(new AbsoluteSizeSpan(13, true), 0, sepIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(10, true), sepIndex, spannable.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.standard_text_color_black)), 0, sepIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.standard_text_color_light_gray)), sepIndex,
                spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Cache size is measured only when the view is built; the clear dialog writes the new text
     * itself.
     */
    private void setupCacheItem() {
        String cacheSize = getCacheSize();
        setItem(R.id.setting_clear_cache, getString(R.string.setting_clear_cache), "", cacheSize, true, false, false);
    }

    private void setupAutoBuyItem() {
        // Uses sepIndex 8. The row needs login, hides its switch through needDrawableRight, and
        // clears the right text's drawables.
        setItem(R.id.clean_auto_buy_chapter, buildSizedText(getString(R.string.setting_clear_auto_buy), 8), "", "",
                true, true, true);
    }

    /**
     * Sums the image disk cache, the download cache and the offline file cache as a float. Any
     * total at or below 0.001 shows "0M", so tiny leftovers do not show as a nonzero figure;
     * otherwise the total is formatted with the cache_size string resource.
     */
    private String getCacheSize() {
        // 图片缓存大小、下载缓存大小和离线缓存大小
        float cacheSize = ImgLoader.getDiskCacheSize() + DownloadManager2.getDownloadCacheSize() + CacheFileLister.getCacheSize();
        if (cacheSize <= 0.001) {
            return "0M";
        }
        return getString(R.string.cache_size, cacheSize);
    }

    private void setupExitItem() {
        View exitBot = findView(R.id.setting_exit_bottom_line);
        View exitTop = findView(R.id.setting_exit_top_line);
        exitView = findClickableView(R.id.setting_exit);

        // Logged out, the exit row and its two divider lines become INVISIBLE, which keeps their
        // space. Logged in, they are set back to visible.
        if (!LoginUtils.isLoggedIn()) {
            exitView.setVisibility(View.INVISIBLE);
            exitTop.setVisibility(View.INVISIBLE);
            exitBot.setVisibility(View.INVISIBLE);
        } else {
            exitView.setVisibility(View.VISIBLE);
            exitTop.setVisibility(View.VISIBLE);
            exitBot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * After setItem, the about-us row also hides its own divider line.
     */
    private void setupAboutUsItem() {
        setItem(R.id.mine_about_us, getString(R.string.mine_about_us), "", "", true, false, false);
        View view = findView(R.id.mine_about_us).findViewById(R.id.divider_line);
        view.setVisibility(View.GONE);
    }

    /**
     * When logged out, the row is GONE and setItem is skipped. When logged in, setItem passes true
     * to ViewUtils.setViewVisible, which is how refreshAccountItems shows the row again after a
     * login.
     */
    private void setupAccountSecurityItem() {
        if (!LoginUtils.isLoggedIn()) {
            findViewById(R.id.account_security).setVisibility(View.GONE);
            return;
        }
        setItem(R.id.account_security, getString(R.string.account_security), "", "", true, false, false);
    }

    /**
     * Moves offline storage from sourcePath to targetPath off the main thread. The emitter runs on
     * the io scheduler and fails with a message if the source is missing or FileUtil.copy returns
     * false. The observable never emits items, only an error or completion.
     */
    private void copyStorageFiles() {
        Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<Long> e) throws Exception {
                File sourceFile = new File(sourcePath);
                if (!sourceFile.exists()) {
                    e.onError(new Exception("源文件不存在！"));
                    return;
                }

                if (!FileUtil.copy(sourcePath, targetPath)) {
                    e.onError(new Exception("转存失败！"));
                    return;
                }

                // The source is deleted only after a successful copy, so a failed copy leaves the
                // original data in place.
                FileUtil.delete(sourcePath);

                e.onComplete();
            }
        }).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                SpUtils.putString("offine_storage_path", targetPath);
                // Index 0, the phone target, is stored as "internal" and any other index as
                // "external"; these are the values refreshDownloadPath compares against.
                if (storageIndex == 0) {
                    SpUtils.putString("card_storage_location", "internal");
                } else {
                    SpUtils.putString("card_storage_location", "external");
                }
            }
        }).subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread()).subscribe(new Observer<Long>() {

            Disposable disposable = null;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
                showCopyProgress();
            }

            @Override
            public void onNext(@io.reactivex.annotations.NonNull Long aLong) {
                handleResult(aLong);
            }

            @Override
            public void onError(Throwable e) {
                progressDialog.dismiss();
                if (disposable.isDisposed()) {
                    disposable.dispose();
                }
                // Errors from the emitter arrive on the main thread, and the toast shows the
                // exception's message.
                ToastUtils.show(e.getMessage());
            }

            @Override
            public void onComplete() {
                progressDialog.dismiss();
                if (disposable.isDisposed()) {
                    disposable.dispose();
                }
                // Redraws the path row from the preferences written in doOnComplete, then reports
                // the result based on whether the target path exists.
                refreshDownloadPath();
                showCopyResult(new File(targetPath));
            }

            public void handleResult(Long longLength) {

            }
        });
    }

    /**
     * 刷新下载路径
     */
    private void refreshDownloadPath() {
        // Without an available SD card, the download path row is hidden and cannot be clicked.
        if (!StorageUtils.isSdcardAvailable()) {
            findView(R.id.set_download_path).setVisibility(View.GONE);
        } else {
            String name;
            String sizeText;
            // A missing preference counts as "internal", so the phone path is shown by default.
            if (StringUtils.equals("external",
                    SpUtils.getStringWithDefault("card_storage_location", "internal"))) {
                name = getString(R.string.storage_path_sdcard);
                String sdcardPath = StorageUtils.getSdcardPath();
                File sdcardRoot = new File(sdcardPath);
                // The directory is created if missing, because File.getUsableSpace and
                // getTotalSpace return 0 for a path that does not exist.
                if (!sdcardRoot.exists()) {
                    sdcardRoot.mkdirs();
                }

                // Shows usable space over total space, each formatted by StorageUtils.formatSize.
                sizeText = StorageUtils.formatSize(sdcardRoot.getUsableSpace())
                        + "/" + StorageUtils.formatSize(sdcardRoot.getTotalSpace());

            } else {
                name = getString(R.string.storage_path_phone);
                String phonePath = StorageUtils.getPhonePath();
                File phoneRoot = new File(phonePath);
                if (!phoneRoot.exists()) {
                    phoneRoot.mkdirs();
                }
                sizeText = StorageUtils.formatSize(phoneRoot.getUsableSpace())
                        + "/" + StorageUtils.formatSize(phoneRoot.getTotalSpace());
            }
            setItem(R.id.set_download_path, getString(R.string.download_path), name, sizeText,
                    true, false, false);
        }
    }

    /**
     * Configures one row of the shared setting item layout and makes this activity its click
     * listener. With isNeedLogin, row visibility follows login state; without it, the row is
     * always shown. needDrawableRight hides the switch, and needDrawableBottom removes all
     * compound drawables from the right text. When either flag is false nothing is changed, so the
     * layout's defaults stay.
     */
    private void setItem(int viewId, CharSequence title, String midText, String itemText,
                         boolean needDrawableRight, boolean isNeedLogin, boolean needDrawableBottom) {
        View view = findViewById(viewId);
        if (isNeedLogin) {
            ViewUtils.setViewVisible(view, LoginUtils.isLoggedIn());
        } else {
            ViewUtils.setViewVisible(view, true);
        }
        view.setOnClickListener(this);

        TextView titleView = view.findViewById(R.id.setting_item_title);
        titleView.setText(title);
        TextView midView = view.findViewById(R.id.setting_item_middle);
        midView.setVisibility(View.VISIBLE);
        midView.setText(midText);
        TextView tvView = view.findViewById(R.id.setting_item_tv);
        SettingSwitchView switchView = view.findViewById(R.id.setting_item_switch_btn);
        tvView.setVisibility(View.VISIBLE);
        tvView.setText(itemText);
        if (needDrawableRight) {
            switchView.setVisibility(View.GONE);
        }
        if (needDrawableBottom) {
            tvView.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Changes only a row's right text, leaving the title, visibility and listener set by setItem.
     */
    private void setItemText(int viewId, String text) {
        View view = findViewById(viewId);
        TextView tvView = view.findViewById(R.id.setting_item_tv);
        tvView.setText(text);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.developer_text:
                startActivity(new Intent(this, DeveloperActivity.class));
                break;
            case R.id.set_download_path:
                // While OfflineUtils reports an active download, the picker is not opened, so
                // files are not moved during a download.
                if (OfflineUtils.hasActiveDownload()) {
                    ToastUtils.show("正在下载漫画，请耐心等待...");
                } else {
                    showStoragePicker();
                }
                break;
            case R.id.setting_clear_cache:
                showClearCacheDialog();
                break;
            case R.id.clean_auto_buy_chapter:
                showClearAutoBuyDialog();
                break;
            case R.id.setting_exit:
                showExitDialog();
                break;
            case R.id.account_security:
                UmengStatistics.getInstance().accountSecurityClick();
                gotoAccountSecurity();
                break;
            case R.id.mine_about_us:
                UmengStatistics.getInstance().aboutus();
                gotoAboutUs();
                break;
            default:
                break;
        }
    }

    /**
     * With READ_EXTERNAL_STORAGE granted, this opens the picker dialog; otherwise it requests the
     * permission. The annotation makes EasyPermissions call this method again when the request
     * with code 123 is granted. storagePicker is replaced on each call, and storageSelectListener
     * reads the latest one.
     */
    @AfterPermissionGranted(123)
    private void showStoragePicker() {
        if (EasyPermissions.hasPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})) {
            storagePicker = new StorageCarrierPicker(this);
            MTDialog dialog = new MTDialog(this);
            View root = storagePicker.getRootView();
            dialog.setTitle(R.string.storage_select);
            dialog.setContentView(root);
            dialog.setNegativeButton(R.string.present_ok, storageSelectListener);
            dialog.setCancelable(true);
            dialog.show();
        } else {
            requestStoragePermission();
        }
    }

    /**
     * Confirming calls copyStorageFiles with the fields filled by storageSelectListener;
     * cancelling dismisses without changing anything.
     */
    private void showStorageConfirmDialog() {
        MTDialog dialog = new MTDialog(this);
        dialog.setContentView(buildStorageConfirmView());
        dialog.setPositiveButton(R.string.setuser_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                copyStorageFiles();
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Colors the text before storageName gray and makes storageName black and bold. Example: if
     * storageName starts at index 10 and has 2 characters, the gray span covers indexes 0 to 8,
     * and the black bold spans cover indexes 10 and 11.
     */
    private View buildStorageConfirmView() {
        String description = ViewUtils.getFormattedString(R.string.download_storage_carrier_msg, storageName);
        int start = description.indexOf(storageName);
        int end = start + storageName.length();
        Spannable spannable = new SpannableStringBuilder(description);
        spannable.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.standard_text_color_gray)), 0, start - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.standard_text_color_black)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        View confirmView = ViewUtils.inflate(this, R.layout.storage_carrier_confirm);
        TextView tipText = confirmView.findViewById(R.id.storage_carrier_confirm_tv);
        tipText.setText(spannable);
        return confirmView;
    }

    /**
     * When logged out, this opens login for result. onActivityResult calls this method again after
     * RESULT_OK, and it then goes on to account security once login state is set.
     */
    private void gotoAccountSecurity() {
        if (!LoginUtils.isLoggedIn()) {
            ActivityNavigator.openLoginForResult(this, REQUEST_ACCOUNT_SECURITY);
            return;
        }
        Intent intent = new Intent(this, AccountSecurityActivity.class);
        ActivityNavigator.startActivityGuarded(this, intent, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) return;

        if (REQUEST_ACCOUNT_SECURITY == requestCode) {
            gotoAccountSecurity();
        }
    }


    private void gotoAboutUs() {
        Intent intent = new Intent(this, AboutUsActivity.class);
        ActivityNavigator.startActivityGuarded(this, intent, true);
    }

    /**
     * The negative button runs exitDialogListener and logs out; the positive button only closes
     * the dialog.
     */
    private void showExitDialog() {
        MTDialog dialog = new MTDialog(this);
        dialog.setTitle(R.string.exit_description);
        dialog.setNegativeButton(R.string.next_come, exitDialogListener);
        dialog.setPositiveButton(R.string.stay, (DialogInterface.OnClickListener) null);
        dialog.show();
    }

    private void showClearCacheDialog() {
        MTDialog dialog = new MTDialog(this);
        dialog.setMessage(R.string.clear_cache_hint);
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.setPositiveButton(R.string.setuser_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearCacheData();
                // Sets "0M" directly instead of measuring the caches again.
                setItemText(R.id.setting_clear_cache, "0M");
                ToastUtils.show(R.string.clear_cache_finish);
            }
        });
        dialog.show();
    }

    /**
     * Confirming deletes every auto-buy record through AutoBuyRecordStore and reports it to
     * analytics; the row text is left as it was.
     */
    private void showClearAutoBuyDialog() {
        MTDialog dialog = new MTDialog(this);
        dialog.setMessage(R.string.clear_clear_auto_buy_title);
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.setPositiveButton(R.string.setuser_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AutoBuyRecordStore.clearAll();
                UmengStatistics.getInstance().closeAutoPay();
            }
        });
        dialog.show();
    }

    /**
     * Clears the same three caches that getCacheSize adds up.
     */
    private void clearCacheData() {
        // 清除图片及文件缓存
        ImgLoader.clearAllCache();
        // 清除后台下载缓存
        DownloadManager2.clearAll();
        //清空离线文件
        CacheFileLister.clear();

    }

    private void showCopyProgress() {
        progressDialog = new MTDialog(this);
        View root = ViewUtils.inflate(this, R.layout.copy_file_layout);
        progressDialog.setContentView(root);
        // The dialog cannot be cancelled, so it stays up until onError or onComplete dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Success is judged only by whether the target path exists after the move.
     */
    public void showCopyResult(File target) {
        if (target.exists()) {
            ToastUtils.show("转存成功");
        } else {
            ToastUtils.show("转存失败");
        }
    }

    /**
     * Event bus subscriber for CloseEvent that re-applies the login-dependent visibility of the
     * logout and account security rows. It receives events only because initActivityConfig sets
     * registerEventBus.
     */
    @Subscribe
    public void refreshAccountItems(CloseEvent event) {
        setupExitItem();
        setupAccountSecurityItem();
    }

    @Override
    public String getPageName() {
        return "系统设置";
    }
}
