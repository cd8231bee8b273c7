/*
 * Shows the result of merging a cropped face photo into a chosen comic scene, and lets the user
 * pick another scene or a frame before the image is saved and shared or handed to a user-info
 * page. createPresenter builds the views, creates SelfieScenePresenter and reads the intent. Once
 * storage permission is held, the source photo is shown and the crop file is sent to
 * presenter.mergeScene as Base64. The presenter answers through the SceneMergeView callbacks:
 * showCategoriesAndFrames fills the scene tabs and frame list, showMergeResult stores and shows
 * the merge, and showError restores the source photo. The public selection methods and applyFrame
 * share the selected scene and frame and the bitmap chain srcBitmap, mergedBitmap, frameBitmap and
 * framedBitmap, which prepareSave turns into the written file.
 */
package com.ralrodex.cm.ui.selfie;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.CMApp;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.selfie.SceneMergeView;
import com.ralrodex.cm.business.page.selfie.SelfieScenePresenter;
import com.ralrodex.cm.business.page.selfie.auth.Base64Encoder;
import com.ralrodex.cm.business.page.selfie.auth.ShareImageHelper;
import com.ralrodex.cm.business.page.share.info.ShareImgInfo;
import com.ralrodex.cm.ui.base.tab.MagicIndicator;
import com.ralrodex.cm.ui.base.tab.TabHelper;
import com.ralrodex.cm.ui.base.tab.indicators.IndicatorDrawableSource;
import com.ralrodex.cm.ui.base.tab.title.ColorTransitionPagerTitleView;
import com.ralrodex.cm.ui.base.tab.title.PagerTitleView;
import com.ralrodex.cm.ui.mine.EditUserInfoActivity;
import com.ralrodex.cm.ui.mine.usercenter.SelfUserCenterActivity;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.activity.AbsPageActivity;
import com.teltaza.base.ui.activity.ImmersiveHelper;
import com.teltaza.base.ui.adapter.AdapterBuilder;
import com.teltaza.base.ui.adapter.MultiTypeAdapter;
import com.teltaza.base.utils.BitmapUtils;
import com.teltaza.base.utils.ScreenUtils;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.dialog.MTDialog;
import com.teltaza.base.widgets.refreshview.PullableRecyclerView;
import com.teltaza.ebk.provider.api.bean.comic.selfie.ComicFrameBean;
import com.teltaza.ebk.provider.api.bean.comic.selfie.ComicSceneBean;
import com.teltaza.ebk.provider.api.bean.comic.selfie.SceneCategoryBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 合成页面
 */
public class FusionResultActivity extends AbsPageActivity implements SceneMergeView {
    /**
     * Destination passed to ShareImageHelper.saveSelfieImage in prepareSave; read from resources
     * once, when the class loads.
     */
    private static final String SELFIE_FUSION_PATH = ViewUtils.getString(R.string.selfie_fusion_path);
    private SelfieScenePresenter presenter;
    private ComicSceneBean selectedScene;
    private File cropFile;
    private MagicIndicator tabLayout;
    private MultiTypeAdapter frameAdapter;
    private TabHelper tabHelper;
    private ViewPager viewPager;
    /**
     * 0 means save then share, 1 opens EditUserInfoActivity, and any other value opens
     * SelfUserCenterActivity; read from key_launcher_type with default 0, and it also picks the
     * toolbar label.
     */
    private int launcherType; // 启动模式
    /**
     * Cleared when a merge answers or fails and when a frame load ends; set from outside through
     * setBusy.
     */
    private boolean isBusy;
    // 种类相关
    private ArrayList<SceneCategoryBean> categories = new ArrayList<>();
    /**
     * Parallel to categories: entry i is the tab title of category i and is also sent with the tab
     * click statistic.
     */
    private String[] categoryNames;
    /**
     * One entry per category, each SceneFusionFragment, handed to SceneFusionPagerAdapter.
     */
    private Class<SceneFusionFragment>[] fragmentClasses;
    private SceneFusionPagerAdapter sceneAdapter;

    // 图片相关
    private int sceneIndex;
    /**
     * Position of the selected scene inside its category page, used to refresh or find its item
     * view.
     */
    private int scenePosition;
    private FrameLayout fusionParent;
    private ImageView fusionShow;
    private TextView mergeMsgView;
    private String savedPath;
    private LottieAnimationView animationView;
    private ScrollTextView frameText;
    private View loadingBg;
    /**
     * Source photo; shown before a merge and shown again after a merge error.
     */
    private Bitmap srcBitmap;
    /**
     * mergedBitmap with the current frame and any horizontal text drawn on; this is what is shown
     * and what prepareSave starts from.
     */
    private Bitmap framedBitmap;
    /**
     * Plain merge result; showMergeResult and applyFrame draw frames over this, not over
     * framedBitmap, so switching frames never stacks them.
     */
    private Bitmap mergedBitmap;
    /**
     * Last frame image loaded in applyFrame; kept so a later merge in showMergeResult reuses it
     * without loading again.
     */
    private Bitmap frameBitmap;
    // 边框相关
    private ArrayList<ComicFrameBean> frames = new ArrayList<>();
    private ComicFrameBean selectedFrame;
    /**
     * Index into frames; it keeps its value across showCategoriesAndFrames, where index 0 is the
     * prepended no-frame entry.
     */
    private int selectedFrameIndex;
    /**
     * Set by the first scrollToScene call and never cleared in this class, so the pager jumps to
     * the selected category only once.
     */
    private boolean scrollScheduled;
    /**
     * Stored preference; the default true means the frame guide has not been shown yet.
     */
    private static final String FRAME_GUIDE_KEY = "sp_key_show_frame_guide";
    private View dividerView;
    private Bitmap cropBitmap;
    private PullableRecyclerView frameList;
    private TextView switchTextView;
    private View sceneLayout;
    private String srcPath;
    /**
     * MODE_SAVE shows the scene panel, MODE_NEXT the frame list; toggleFramePanel flips it.
     */
    private int viewMode = MODE_SAVE;
    private static final int MODE_SAVE = 0;
    private static final int MODE_NEXT = 1;
    /**
     * Kept from initActivityConfig so initStatusBar can read the immersive and translucent flags
     * later.
     */
    private ActivityConfig statusBarConfig;

    /**
     * Only tab selection is reported, with the category name at that position; unselection does
     * nothing.
     */
    private TabHelper.OnTabPageListener tabListener = new TabHelper.OnTabPageListener() {
        @Override
        public void onTabSelected(int pos) {
            UmengStatistics.getInstance().clickPhotoCategory(categoryNames[pos], "");
        }

        @Override
        public void onTabUnselected(int pos) {

        }
    };

    @NonNull
    @Override
    protected AbsPagePresenter createPresenter(Bundle savedInstanceState) {
        // Order matters: the layout must be set before initViews looks up views, and the presenter
        // must exist before readIntent, which can start a merge at once through loadSrcBitmap.
        setContentView(R.layout.activity_fusion_result);
        initViews();
        presenter = new SelfieScenePresenter(this);
        readIntent();
        return presenter;
    }

    private void readIntent() {
        Intent intent = getIntent();
        // key_mode is used only as a statistics label.
        String mergeShow = intent.getStringExtra("key_mode");

        UmengStatistics.getInstance().showMergePage(mergeShow);
        selectedScene = intent.getParcelableExtra("key_scene");
        // key_crop_path must be present, since the File constructor rejects a null path.
        cropFile = new File(intent.getStringExtra("key_crop_path"));
        cropBitmap = BitmapFactory.decodeFile(cropFile.getAbsolutePath());

        srcPath = intent.getStringExtra("key_src_path");
        launcherType = intent.getIntExtra("key_launcher_type", 0);
        // When permission is not held yet, loading is left to onRequestPermissionsResult, which
        // calls loadSrcBitmap after a grant.
        if (ShareImageHelper.requestStoragePermissions(this)) {
            loadSrcBitmap();
        }

        TextView rightView = (TextView) findView(R.id.toolbar_right_tv);
        // The label follows launcherType: 0 shows save, any other value shows next step, matching
        // the branches in onClick.
        rightView.setText(launcherType == 0 ? R.string.save : R.string.next_setup);
    }

    private void loadSrcBitmap() {
        srcBitmap = BitmapUtils.decodeRotated(srcPath, ViewUtils.getScreenSize()[0]);
        // After the source is shown, initRefreshLayout starts the first merge.
        showSrcImage();
        initRefreshLayout();
    }

    private void showSrcImage() {
        // A null srcBitmap falls back to a default cover image.
        if (srcBitmap == null) {
            fusionShow.setImageResource(R.drawable.default_img_cover_1);
        } else {
            fusionShow.setImageBitmap(srcBitmap);
        }
    }

    public void initRefreshLayout() {
        // The keyword strip stays hidden until a merge result lays it out again.
        frameText.setVisibility(View.GONE);
        // Checked again because updateScene also reaches this method, not only a permission grant.
        if (!ShareImageHelper.requestStoragePermissions(this)) {
            return;
        }
        mergeWithSelectedScene();
    }

    private void mergeWithSelectedScene() {
        // With no scene or no crop file, nothing is sent and the progress message is cleared.
        if (selectedScene == null || !cropFile.exists()) {
            mergeMsgView.setText("");
            return;
        }
        UmengStatistics.getInstance().mergeSelectShow(selectedScene.name);
        // The answer comes back through showMergeResult or showError.
        presenter.mergeScene(selectedScene, Base64Encoder.encodeFile(cropFile));
    }

    private void initViews() {
        // initStatusBar reads statusBarConfig, so initActivityConfig must already have run by this
        // point.
        initStatusBar();
        mergeMsgView = (TextView) findView(R.id.merge_msg_tv);
        fusionParent = (FrameLayout) findView(R.id.fusion_parent);
        fusionShow = (ImageView) findView(R.id.fusion_show);
        frameText = (ScrollTextView) findView(R.id.frame_text);
        animationView = (LottieAnimationView) findView(R.id.animation_view);
        loadingBg = findView(R.id.loading_bg);
        switchTextView = (TextView) findView(R.id.switch_tv);
        sceneLayout = findView(R.id.scene_layout);
        tabLayout = (MagicIndicator) findView(R.id.mt_tab_layout);
        dividerView = findView(R.id.divider_view);

        // frameList and the pager are created here, so showPanel and showCategoriesAndFrames rely
        // on initViews having run first.
        initViewPager();
        initFrameList();
    }

    /**
     * 显示场景板或框板
     *
     * @param mode    上面Mode值
     * @param animate 是否带切换动画
     */
    private void showPanel(int mode, boolean animate) {
        // The hidden panel is parked 160 dp below its place; when it is shown again, its nonzero
        // translation triggers the slide-up.
        int dy = ViewUtils.dp(160);

        if (mode == MODE_SAVE) {
            frameList.setVisibility(View.GONE);
            frameList.setTranslationY(dy);
            sceneLayout.setVisibility(View.VISIBLE);
            // 首次加载不带动画
            if (sceneLayout.getTranslationY() != 0) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(sceneLayout, "translationY", dy, 0);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.setDuration(450).start();
            }
            if (animate) {
                // Width is read now, so the switch label must already be laid out; it slides right
                // by its own width, moves vertically by its height plus 8 dp, then slides back, 75
                // ms per step and 225 ms in all.
                int width = switchTextView.getWidth();
                ObjectAnimator hiden = ObjectAnimator.ofFloat(switchTextView, "translationX", 0, width).setDuration(75);
                hiden.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Text and icon change at the end of the first step, while the label is
                        // out of place.
                        switchTextView.setText(ViewUtils.getString(R.string.frame));
                        Drawable drawable = ViewUtils.getDrawable(R.drawable.icon_magic_camera_photo_frame);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        switchTextView.setCompoundDrawables(drawable, null, null, null);
                    }
                });
                // Moves the label back up to its resting place, undoing the drop made when the
                // frame panel opened.
                ObjectAnimator up = ObjectAnimator.ofFloat(switchTextView, "translationY", switchTextView.getHeight() + ViewUtils.dp(8), 0);
                up.setDuration(75);
                ObjectAnimator show = ObjectAnimator.ofFloat(switchTextView, "translationX", width, 0);
                show.setDuration(75);

                AnimatorSet set = new AnimatorSet();
                set.playSequentially(hiden, up, show);
                set.start();
            } else {
                // Without animation only the text and icon change; the label's translation is left
                // as it is.
                switchTextView.setText(ViewUtils.getString(R.string.frame));
                Drawable drawable = ViewUtils.getDrawable(R.drawable.icon_magic_camera_photo_frame);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                switchTextView.setCompoundDrawables(drawable, null, null, null);
            }


        } else {
            sceneLayout.setVisibility(View.GONE);
            sceneLayout.setTranslationY(dy);
            frameList.setVisibility(View.VISIBLE);
            if (frameList.getTranslationY() != 0) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(frameList, "translationY", dy, 0);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.setDuration(450).start();
                // applyFrame runs only when the frame list slides in from a parked position and
                // frames is not empty.
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (frames.size() != 0) {
                            applyFrame();
                        }
                    }
                });

            }
            if (animate) {
                int width = switchTextView.getWidth();
                ObjectAnimator hiden = ObjectAnimator.ofFloat(switchTextView, "translationX", 0, width).setDuration(75);
                hiden.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        switchTextView.setText(ViewUtils.getString(R.string.scene));
                        Drawable drawable = ViewUtils.getDrawable(R.drawable.icon_magic_camera_photo_scene);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        switchTextView.setCompoundDrawables(drawable, null, null, null);
                    }
                });
                // In frame mode the label ends lowered by its height plus 8 dp.
                ObjectAnimator down = ObjectAnimator.ofFloat(switchTextView, "translationY", 0, switchTextView.getHeight() + ViewUtils.dp(8));
                down.setDuration(75);
                ObjectAnimator show = ObjectAnimator.ofFloat(switchTextView, "translationX", width, 0);
                show.setDuration(75);

                AnimatorSet set = new AnimatorSet();
                set.playSequentially(hiden, down, show);
                set.start();
            } else {
                switchTextView.setText(ViewUtils.getString(R.string.scene));
                Drawable drawable = ViewUtils.getDrawable(R.drawable.icon_magic_camera_photo_scene);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                switchTextView.setCompoundDrawables(drawable, null, null, null);
            }
        }

    }

    private void initFrameList() {
        frameList = (PullableRecyclerView) findView(R.id.frame_recycler_view);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each row gets 21 dp on the left and 41 dp on top; right and bottom keep what
                // super set.
                outRect.left = ViewUtils.dp(21);
                outRect.top = ViewUtils.dp(41);
            }
        };
        frameList.setLayoutManager(manager);
        frameAdapter = createFrameAdapter();
        frameList.setAdapter(frameAdapter);
        frameList.addItemDecoration(decoration);
    }

    private void initViewPager() {
        viewPager = (ViewPager) findView(R.id.mt_view_pager);
        initTabHelper();
    }

    private void initTabHelper() {
        tabHelper = new TabHelper();
        tabHelper.init(this);
        tabHelper.setOnTabPageListener(tabListener);
    }

    @Override
    protected void initActivityConfig(ActivityConfig config) {
        super.initActivityConfig(config);
        // The result page is drawn under the status bar; initStatusBar moves its title bar below it.
        config.immersive = true;
        statusBarConfig = config;
    }

    private void initStatusBar() {
        // Returning here also skips registering save_layout below.
        if (!statusBarConfig.immersive) {
            return;
        }

        // The status-bar-height padding on the title bar is applied only from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int height = ScreenUtils.getStatusBarHeight((Context) getPageContext());
            if (statusBarConfig.translucentStatusBar) {
                ImmersiveHelper.setTranslucent(this);
            }
            ViewUtils.setStatusBarPadding(findView(cn.jzvd.R.id.toolbar_layout), height);
        }

        // Registers save_layout for clicks, which onClick handles.
        findClickableView(R.id.save_layout);
    }

    private MultiTypeAdapter createFrameAdapter() {
        // A single holder type: each ComicFrameBean row is drawn by FusionFrameHolder.
        return new AdapterBuilder().putHolder(ComicFrameBean.class, FusionFrameHolder.class).buildRecyclerAdapter(getPageContext());
    }

    @Override
    public String getPageName() {
        return ViewUtils.getString(R.string.fusion_activity);
    }

    @Override
    public void showCategoriesAndFrames(ArrayList<SceneCategoryBean> newCategories, ArrayList<ComicFrameBean> newFrames) {
        // Null or empty categories become one placeholder with empty name and id, so the pager
        // always has a page and isSingleCategory is true.
        if (newCategories == null) {
            newCategories = new ArrayList<>(1);
        }
        if (newCategories.size() == 0) {
            newCategories.add(new SceneCategoryBean("", ""));
        }

        categories.clear();
        categories.addAll(newCategories);
        categoryNames = new String[categories.size()];
        fragmentClasses = new Class[categories.size()];
        // 根据选中场景的种类id找到初始页
        sceneIndex = 0;
        for (int i = 0; i < categories.size(); i++) {
            categoryNames[i] = newCategories.get(i).name;
            fragmentClasses[i] = SceneFusionFragment.class;
            // No break, so the last category whose id equals the selected scene's categoryId wins;
            // with no match the first page is used.
            if (selectedScene != null && selectedScene.categoryId.equals(newCategories.get(i).id)) {
                sceneIndex = i;
            }
        }

        switchTextView.setVisibility(View.VISIBLE);
        sceneAdapter = new SceneFusionPagerAdapter(selectedScene, getSupportFragmentManager(), categories, fragmentClasses);
        // The switch button sits 168 dp above the bottom when the tab row is shown and 122 dp when
        // it is hidden.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) switchTextView.getLayoutParams();
        if (categories.size() > 1) {
            initTabIndicator();
            tabLayout.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            params.bottomMargin = ViewUtils.dp(168);
            // With several categories TabHelper wires the pager and indicator; with one, the
            // adapter goes straight onto the pager and the tab row and divider are hidden.
            tabHelper.setup(getPageContext(), sceneAdapter, categoryNames, 1026);
        } else {
            viewPager.setAdapter(sceneAdapter);
            tabLayout.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            params.bottomMargin = ViewUtils.dp(122);
        }
        sceneAdapter.notifyDataSetChanged();

        // Starts on page 0; scrollToScene later jumps to sceneIndex.
        viewPager.setCurrentItem(0);
        frames.clear();
        // 先加上无边框
        ComicFrameBean none = new ComicFrameBean();
        none.type = "";
        none.name = ViewUtils.getString(R.string.no_frame);
        frames.add(none);
        // Server frames follow the no-frame entry, so frame i of the answer sits at list index i +
        // 1.
        frames.addAll(newFrames);
        // selectedFrameIndex must lie inside the new list; it is 0 on first load, which selects
        // the no-frame entry.
        frames.get(selectedFrameIndex).isSelected = true;
        // 保存当前选择
        selectedFrame = frames.get(selectedFrameIndex);

        frameAdapter.setItems(frames);
        frameAdapter.notifyDataSetChanged();
    }

    private void initTabIndicator() {
        List<PagerTitleView> titleViews = createTitleViews();
        IndicatorDrawableSource indicatorDrawableSource = createIndicator();

        tabHelper.setAdjustMode(false);
        tabHelper.setTitleViews(titleViews, indicatorDrawableSource);
    }

    @NonNull
    private List<PagerTitleView> createTitleViews() {
        List<PagerTitleView> titleViews = new ArrayList<>(categoryNames.length);
        for (String categoryName : categoryNames) {
            ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(getPageContext());
            colorTransitionPagerTitleView.setText(categoryName);
            colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#88FFFFFF"));
            colorTransitionPagerTitleView.setGravity(Gravity.TOP);
            colorTransitionPagerTitleView.setPadding(colorTransitionPagerTitleView.getPaddingLeft(), ViewUtils.dp(2),
                    colorTransitionPagerTitleView.getPaddingRight(), ViewUtils.dp(2));
            colorTransitionPagerTitleView.setSelectedColor(Color.WHITE);
            colorTransitionPagerTitleView.setChangeSizes(15f, 14f);
            colorTransitionPagerTitleView.setIsNeedSelectedBold(true);
            titleViews.add(colorTransitionPagerTitleView);
        }
        return titleViews;
    }

    @NonNull
    private IndicatorDrawableSource createIndicator() {
        // The indicator is drawn from a bitmap resource and offset 24 dp vertically.
        BitmapPageIndicator indicator = new BitmapPageIndicator(getPageContext(), BitmapFactory.decodeResource(getResources(), R.drawable.icon_magic_camera_cat_s_red));
        indicator.setYOffset(ViewUtils.dp(24));
        return indicator;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.save_layout:
                // prepareSave writes the file and sets savedPath, which every branch below uses.
                if (!prepareSave()) {
                    return;
                }
                if (launcherType == 0) {
                    saveImage();
                } else if (launcherType == 1) {
                    goEditUserInfo();
                } else {
                    goUserCenter();
                }
                break;
            case R.id.switch_tv:
                toggleFramePanel();
                break;
        }
    }

    private void toggleFramePanel() {
        if (viewMode == MODE_SAVE) {
            // The frame panel opens only once a merge has produced mergedBitmap, since frames are
            // drawn over it.
            if (mergedBitmap == null) {
                ToastUtils.show(R.string.not_merged);
                return;
            }
            UmengStatistics.getInstance().showFrameList();
            viewMode = MODE_NEXT;
        } else {
            UmengStatistics.getInstance().back2Scene();
            viewMode = MODE_SAVE;
        }
        // The switch label is animated only when there are several categories.
        showPanel(viewMode, !isSingleCategory());
    }

    /**
     * 准备保存数据
     *
     * @return true可保存
     */
    private boolean prepareSave() {
        // 没有合成图或未合成时不可保存
        if (framedBitmap == null || !selectedScene.isMerged) {
            ToastUtils.show(R.string.can_not_save);
            return false;
        }
        // 关键字未停止滚动时不可保存
        if (!frameText.isIdle()) {
            ToastUtils.show(R.string.is_merging);
            return false;
        }
        // result starts as framedBitmap; only a type "1" frame with keywords and a non-empty
        // current keyword gets vertical text drawn on, in the frame's color or black.
        Bitmap result = framedBitmap;
        String currentRandomText = frameText.getCurrentRandomText();
        if (selectedFrame == null || "-1".equals(selectedFrame.type)) {
            // no frame
            result = framedBitmap;
        } else if (selectedFrame != null) {
            if ("1".equals(selectedFrame.type) && selectedFrame.keyword != null && selectedFrame.keyword.size() != 0
                    && !TextUtils.isEmpty(currentRandomText)) {
                result = ShareImageHelper.drawVerticalText(framedBitmap, currentRandomText, ViewUtils.parseColor(selectedFrame.color, Color.BLACK));
            }
            // Type "3" already has the scene name drawn horizontally on framedBitmap, so the scene
            // name replaces the keyword as the text passed on to saveSelfieImage.
            if ("3".equals(selectedFrame.type)) {
                currentRandomText = selectedScene.name;
            }
        }
        // saveImage treats a missing file at savedPath as a failed write.
        savedPath = ShareImageHelper.saveSelfieImage(selectedScene, selectedFrame, currentRandomText, cropBitmap, result, SELFIE_FUSION_PATH);
        return true;
    }

    private void saveImage() {
        // A missing file is reported as a permission failure, and nothing is marked saved.
        if (!new File(savedPath).exists()) {
            ToastUtils.show(R.string.save_failed_no_permission);
        } else {
            String showMode = viewMode == MODE_SAVE ? "" : "";
            String sceneName = selectedScene == null ? "" : selectedScene.name;
            String frameName = selectedFrame == null ? "" : selectedFrame.name;
            UmengStatistics.getInstance().photoSaveSuccess(showMode, sceneName, frameName);
            // 记录已保存的场景和边框
            selectedScene.isSaved = true;
            if (selectedFrame != null) {
                selectedFrame.isSaved = true;
                selectedFrame.savedKeyword = frameText.getCurrentRandomText();
            }
            shareImage(savedPath);
        }
    }

    private void goEditUserInfo() {
        Intent intent = new Intent(this, EditUserInfoActivity.class);
        // The saved image path travels under the extra "photo", as in goUserCenter.
        intent.putExtra("photo", savedPath);
        startActivity(intent);
    }

    private void goUserCenter() {
        Intent intent = new Intent(this, SelfUserCenterActivity.class);
        intent.putExtra("photo", savedPath);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Before any merge there is nothing to lose, so back leaves at once.
        if (selectedScene == null || !selectedScene.isMerged) {
            super.onBackPressed();
            return;
        }
        // Otherwise leaving without a prompt needs the current scene, frame and keyword to match
        // the last save.
        if (isMergedAndSaved()) {
            super.onBackPressed();
        } else {
            showExitDialog();
        }
    }

    private void showExitDialog() {
        if (isFinishing()) {
            return;
        }
        final MTDialog dialog = new MTDialog(this);
        // Not cancelable, so only the buttons close it: next_come finishes the page, stay just
        // dismisses.
        dialog.setCancelable(false);
        dialog.setTitle(R.string.fusion_notice);
        dialog.setMessage(R.string.not_saved_msg);
        dialog.setNegativeButton(R.string.next_come, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                finish();
            }
        });
        dialog.setPositiveButton(R.string.stay, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void shareImage(String file) {
        if (selectedScene == null) {
            return;
        }

        // The file, scene name and frame name go to the share page through
        // ActivityNavigator.openShare.
        ShareImgInfo info = new ShareImgInfo(file, selectedScene.name);
        info.sceneName = selectedScene == null ? "" : selectedScene.name;
        info.frameName = selectedFrame == null ? "" : selectedFrame.name;
        info.shareMode = viewMode == MODE_SAVE ? "" : "";
        ActivityNavigator.openShare(this, info);
    }

    @Override
    public void showMergeResult(String photoUrl) {
        isBusy = false;
        // Marking the scene merged enables saving and the unsaved-work prompt on back.
        selectedScene.isMerged = true;
        mergedBitmap = BitmapUtils.base64ToBitmap(photoUrl);
        // A frame image loaded by an earlier applyFrame is laid over the new merge unless the
        // frame type is "-1"; with no frame image the plain merge is shown.
        if (selectedFrame == null || frameBitmap == null) {
            framedBitmap = mergedBitmap;
        } else {
            if ("-1".equals(selectedFrame.type)) {
                // no frame
                framedBitmap = mergedBitmap;
            } else {
                framedBitmap = ShareImageHelper.overlayBitmap(mergedBitmap, frameBitmap);
                if ("3".equals(selectedFrame.type)) {
                    framedBitmap = ShareImageHelper.drawHorizontalText(framedBitmap, selectedScene.name,
                            ViewUtils.parseColor(selectedFrame.color, Color.BLACK));
                }
            }
        }
        // Keeps the image aspect at the parent's current height: a 600 x 800 result in a 1200 px
        // tall parent makes it 900 px wide.
        int newHeight = fusionParent.getHeight();
        float mergeWidth = framedBitmap.getWidth();
        float mergeHeight = framedBitmap.getHeight();

        int newWidth = (int) (mergeWidth / mergeHeight * newHeight);
        ViewUtils.setViewSize(fusionParent, newWidth, newHeight);
        fusionShow.setImageBitmap(framedBitmap);
        showFrameGuide();
        scheduleKeywordLayout(newHeight, newWidth);
    }

    /**
     * 显示蒙板
     */
    private void showFrameGuide() {
        if (!SpUtils.getBoolean(FRAME_GUIDE_KEY, true)) {
            return;
        }
        UmengStatistics.getInstance().showFrameGuide();

        final FrameLayout guideLayout = (FrameLayout) View.inflate(this, R.layout.frame_guide_layout, null);
        ScreenHighLightView highLightView = guideLayout.findViewById(R.id.high_light_view);
        ImageView imageView = guideLayout.findViewById(R.id.img_tip);

        // 修正引导提示图的位置
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        // The tip image sits 213 dp up when the tab row is shown and 175 dp with a single
        // category.
        int bottom = isSingleCategory() ? 175 : 213;
        params.bottomMargin = ViewUtils.dp(bottom);
        int[] location = new int[2];
        // The switch button's window coordinates give the rectangle left clear in the dimmed
        // overlay.
        switchTextView.getLocationInWindow(location);
        RectF rectF = new RectF(location[0], location[1], location[0] + switchTextView.getWidth(), location[1] + switchTextView.getHeight());
        highLightView.setup(Color.parseColor("#B3000000"), rectF);

        final FrameLayout rootLayout = (FrameLayout) findView(R.id.fusion_root);
        rootLayout.addView(guideLayout);
        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootLayout.removeView(guideLayout);
            }
        });

        // Written at once, so the guide is shown only for the first merge result while the
        // preference holds false.
        SpUtils.putBoolean(FRAME_GUIDE_KEY, false);
    }

    @Override
    public void showLoading() {
        animationView.setVisibility(View.VISIBLE);
        mergeMsgView.setVisibility(View.VISIBLE);
        mergeMsgView.setText(ViewUtils.getString(R.string.merge_msg));
        loadingBg.setVisibility(View.VISIBLE);
        animationView.playAnimation();
    }

    @Override
    public void hideLoading() {
        mergeMsgView.setVisibility(View.INVISIBLE);
        animationView.setVisibility(View.INVISIBLE);
        loadingBg.setVisibility(View.INVISIBLE);
        animationView.cancelAnimation();
    }

    @Override
    public void showError(int state, String hint) {
        Log.i("ggg", state + "..." + hint);
        isBusy = false;
        // The source photo is shown again on every failure, even when the page is finishing.
        fusionShow.setImageBitmap(srcBitmap);
        if (isFinishing()) {
            return;
        }
        // State 2 only shows a toast; other states are counted as merge failures, with the hint
        // appended for states other than 0, and open a dialog.
        if (state == 2) {
            ToastUtils.show(R.string.unsupport_source);
            return;
        }
        if (state == 0) {
            UmengStatistics.getInstance().mergeFail("");
        } else {
            UmengStatistics.getInstance().mergeFail("".concat("_").concat(hint));
        }
        final MTDialog dialog = new MTDialog(this);
        dialog.setCancelable(false);
        dialog.setTitle(R.string.fusion_notice);
        dialog.setMessage(R.string.merge_failed_msg);
        // reselect closes the page; wait only dismisses the dialog.
        dialog.setNegativeButton(R.string.reselect, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setPositiveButton(R.string.wait, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 102 is handled here.
        if (requestCode != 102) {
            return;
        }
        boolean granted = true;
        // CAMERA results are skipped; the first other denied permission stops the loop and closes
        // the page. If only CAMERA is in the result, granted stays true.
        for (int i = 0; i < permissions.length; i++) {
            if (!Manifest.permission.CAMERA.equals(permissions[i])) {
                granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                if (!granted) {
                    break;
                }
            }
        }
        // 没有存储权限
        if (!granted) {
            finish();
            return;
        }
        // After a grant, loading goes on as readIntent would have done.
        loadSrcBitmap();
    }

    public void selectFrame(boolean cached, int index) {
        // The old frame is unmarked and flagged isLastSelected; only the old row is refreshed
        // here, and only when cached is true. index must lie inside frames.
        int lastFrameIndex = selectedFrameIndex;
        ComicFrameBean last = frames.get(selectedFrameIndex);
        last.isSelected = false;
        last.isLastSelected = true;

        selectedFrameIndex = index;
        selectedFrame = frames.get(selectedFrameIndex);
        selectedFrame.isSelected = true;
        selectedFrame.isLastSelected = false;

        if (cached) {
            frameList.getAdapter().notifyItemChanged(lastFrameIndex);
        }
    }

    public void selectScene(boolean cached, int position, ComicSceneBean bean) {
        int lastPosition = scenePosition;
        int lastSceneIndex = sceneIndex;
        if (selectedScene != null) {
            selectedScene.isSelected = false;
            selectedScene.isLastSelected = true;
        }

        scenePosition = position;
        // sceneIndex becomes the first category whose id equals bean.categoryId; with no match it
        // keeps its old value. bean must not be null.
        for (int i = 0; i < categories.size(); i++) {
            if (bean.categoryId.equals(categories.get(i).id)) {
                sceneIndex = i;
                break;
            }
        }
        selectedScene = bean;
        selectedScene.isSelected = true;
        selectedScene.isLastSelected = false;

        if (cached) {
            // The old page's fragment may not be cached; then the old item is left as it is.
            SceneFusionFragment oldFragment = (SceneFusionFragment) sceneAdapter.getCachedFragment(lastSceneIndex);
            if (oldFragment == null) {
                return;
            }
            oldFragment.refreshItem(lastPosition);
        }
    }

    public void applyFrame() {
        frameText.setVisibility(View.GONE);
        // With no frame chosen nothing is drawn and the keyword strip stays hidden.
        if (selectedFrame == null) {
            return;
        }
        // "-1" reuses the plain merge and returns without loading an image.
        if ("-1".equals(selectedFrame.type)) {
            // no frame
            framedBitmap = mergedBitmap;
            showMergedPreview();

            isBusy = false;
            return;
        }
        // Otherwise the frame image is loaded from its URL; each outcome but the start hides
        // loading and clears busy.
        ImgLoader.displayResource(selectedFrame.imgUrl, R.drawable.default_img_cover_1, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                showLoading();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ToastUtils.show(R.string.add_frame_failed);
                hideLoading();
                isBusy = false;
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                frameBitmap = loadedImage;
                // Drawn over mergedBitmap, so an earlier frame is replaced, not stacked.
                framedBitmap = ShareImageHelper.overlayBitmap(mergedBitmap, frameBitmap);
                if ("3".equals(selectedFrame.type)) {
                    framedBitmap = ShareImageHelper.drawHorizontalText(framedBitmap, selectedScene.name,
                            ViewUtils.parseColor(selectedFrame.color, Color.BLACK));
                }

                hideLoading();
                showMergedPreview();
                isBusy = false;
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                hideLoading();
                isBusy = false;
            }
        });
    }

    /**
     * 预览图显示出来
     */
    private void showMergedPreview() {
        int newHeight = fusionParent.getHeight();
        float mergeWidth = framedBitmap.getWidth();
        float mergeHeight = framedBitmap.getHeight();

        // Same aspect rule as showMergeResult, computed as height / bitmap height * bitmap width.
        int newWidth = (int) (newHeight / mergeHeight * mergeWidth);
        ViewUtils.setViewSize(fusionParent, newWidth, newHeight);
        fusionShow.setImageBitmap(framedBitmap);
        scheduleKeywordLayout(newHeight, newWidth);
    }

    /**
     * 显示标志
     */
    private void scheduleKeywordLayout(final int height, final int wdith) {
        // Only frames with keywords get the scrolling keyword strip.
        if (selectedFrame == null || selectedFrame.keyword == null || selectedFrame.keyword.size() == 0) {
            return;
        }
        CMApp.post(new Runnable() {
            @Override
            public void run() {
                if (framedBitmap == null) {
                    return;
                }
                // Scales compare fusionShow's size, read when the posted task runs, with the
                // bitmap: a 900 px wide view over a 600 px bitmap gives 1.5.
                float scaleWidth = (float) fusionShow.getWidth() / framedBitmap.getWidth();
                float scaleHeight = (float) fusionShow.getHeight() / framedBitmap.getHeight();
                layoutKeywords(scaleWidth, scaleHeight, selectedFrame.keyword);
            }
        });
    }

    /**
     * 适配关键字
     *
     * @param scaleWidth  - 放缩比例
     */
    private void layoutKeywords(float scaleWidth, float scaleHeight, ArrayList<String> keyword) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frameText.getLayoutParams();
        // Sizes are scaled from the bitmap with rounding: at scaleHeight 1.5 the strip is (int)
        // 156.5 = 156 px tall with a (int) 95.0 = 95 px bottom margin.
        params.height = (int) (104 * scaleHeight + 0.5f);
        params.bottomMargin = (int) (63 * scaleHeight + 0.5f);
        frameText.setLayoutParams(params);
        frameText.setVisibility(View.VISIBLE);
        // The third size argument averages both scales times 60, so scales of 1.5 give 90; the
        // last is scaleWidth times 10, giving 15.
        frameText.setText(keyword, params.height, (int) ((scaleWidth + scaleHeight) * 60 / 2.0f + 0.5f),
                ViewUtils.parseColor(selectedFrame.color, Color.BLACK), (int) (scaleWidth * 10 + 0.5f));
        frameText.startScroll();
    }

    /**
     * 是否合成和保存
     */
    private boolean isMergedAndSaved() {
        // Without a frame, or with type "-1", only the scene's saved flag counts; otherwise the
        // frame's flag and an unchanged keyword must hold too.
        boolean sceneSave = selectedScene.isSaved;
        if (selectedFrame == null) {
            return sceneSave;
        }

        boolean frameSave = selectedFrame.isSaved;
        if ("-1".equals(selectedFrame.type)) {
            return sceneSave;
        }

        // Compared with the keyword recorded in saveImage, so a new random keyword after saving
        // counts as unsaved.
        boolean textSave = selectedFrame.savedKeyword.equals(frameText.getCurrentRandomText());
        return sceneSave && frameSave && textSave;
    }

    public View getCurrentSceneView() {
        // Returns null when that page's fragment is not cached.
        SceneFusionFragment fragment = (SceneFusionFragment) sceneAdapter.getCachedFragment(sceneIndex);
        if (fragment == null) {
            return null;
        }
        return fragment.getViewAt(scenePosition);
    }

    public View getCurrentFrameView() {
        // findViewByPosition returns null when that row is not laid out.
        return ((LinearLayoutManager) frameList.getLayoutManager()).findViewByPosition(selectedFrameIndex);
    }

    public boolean isBusy() {
        return isBusy;
    }

    public void setBusy(boolean busy) {
        isBusy = busy;
    }

    /**
     * 调整viewPager位置
     */
    public void scrollToScene() {
        if (scrollScheduled) {
            return;
        }
        scrollScheduled = true;
        // The jump uses the sceneIndex current when the delayed task runs, 50 ms later.
        CMApp.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(sceneIndex);
            }
        }, 50);
    }

    /**
     * 是否一个tab
     */
    public boolean isSingleCategory() {
        // Also true for the placeholder category made from an empty answer.
        return categories.size() == 1;
    }

    /**
     * 提前替换，提供给fragment使用，完成场景切换
     *
     * @param cached    是否已有
     * @param position  场景位置
     * @param lastScene 新场景
     */
    public void updateScene(boolean cached, int position, ComicSceneBean lastScene) {
        // Replaces the selected scene without touching selection flags; only the first call with
        // cached true and no earlier scene starts a merge.
        scenePosition = position;
        boolean init = selectedScene == null && cached;
        // The list's bean of the scene already merged (its answer came before the list) keeps that merge.
        if (selectedScene != null && TextUtils.equals(selectedScene.id, lastScene.id)) {
            lastScene.isMerged = selectedScene.isMerged;
        }
        selectedScene = lastScene;
        if (init) {
            initRefreshLayout();
        }
    }
}
