/*
 * Base screen of a photo picker: it shows the photos of one album in a grid whose first cell opens
 * the camera, lets the user switch albums from a drop-down list, and hands a tapped or newly taken
 * photo to subclasses through onPhotoSelected and onPhotoCaptured. initViews loads the albums from
 * the AlbumLoader singleton and fills selectedPhotos, the one list the grid adapter shows and that
 * each album switch refills in place. The camera target path is kept in cameraFilePath and saved
 * in the instance state, because onActivityResult needs it after the camera returns. The last
 * chosen album name is stored in shared preferences and restored on the next start.
 */
package com.ralrodex.framework.ui.album;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.ScreenUtils;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.base.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册
 */
public abstract class AbsAlbumActivity extends BaseActivity implements AbsListView.OnScrollListener {

    /**
     * Must equal the request code takePhoto passes to ActivityNavigator.captureImage, since
     * onActivityResult only handles this code.
     */
    public static final int REQUEST_TAKE_PHOTO = 1;
    private static final String CAMERA_FILE_PATH_KEY = "cameraFilePath";
    /**
     * Lets onRequestPermissionsResult tell the camera request apart from requests the base
     * activity handles.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1259;
    private GridView photoGridView;
    private RelativeLayout titleLayout;
    private TextView albumNameView;
    private AlbumLoader albumLoader;
    protected AlbumPhotoAdapter photoAdapter;
    /**
     * The photos the grid shows; filled from one album at a time and cleared and refilled on each
     * album switch instead of being replaced.
     */
    protected ArrayList<PhotoInfo> selectedPhotos;
    public List<AlbumInfo> albums;
    private PopupWindow albumPopup;
    /**
     * Path of the file the camera is asked to write; set by takePhoto and read back in
     * onActivityResult.
     */
    private String cameraFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the capture path when the activity is recreated while the camera app is in
        // front, so onActivityResult can still find the photo.
        if (savedInstanceState != null) {
            cameraFilePath = savedInstanceState.getString(CAMERA_FILE_PATH_KEY);
        }
        setContentView(R.layout.activity_abs_album);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the grid each time the activity becomes visible again, for example after
        // returning from another screen.
        photoAdapter.notifyDataSetChanged();
    }

    private void takePhotoWithPermission() {
        // Before API 23 the camera permission is granted at install time, so the camera opens
        // directly.
        if (Build.VERSION.SDK_INT < 23) {
            takePhoto();
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        } else {
            ActivityCompat
                    .requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Other request codes go to the base activity; a denied or cancelled camera request does
        // nothing.
        if (requestCode != REQUEST_CAMERA_PERMISSION) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        }
    }

    protected void initViews() {
        photoGridView = (GridView) findView(R.id.photo_grid);
        albumNameView = (TextView) findView(R.id.album_btn);
        titleLayout = (RelativeLayout) findView(cn.jzvd.R.id.title_layout);
        findClickableView(cn.jzvd.R.id.toolbar_back);

        // From KitKat on, the title bar is padded down by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = ScreenUtils.getStatusBarHeight((Context) getActivity());
            ViewUtils.setViewPaddingTop(titleLayout, statusBarHeight);
        }

        albumLoader = AlbumLoader.getInstance();
        albumLoader.init(getApplicationContext());
        albums = albumLoader.getAlbums(true);

        selectedPhotos = new ArrayList<PhotoInfo>();

        // With no albums the grid is bound to an empty list and the album name stays as in the
        // layout; otherwise the album whose name matches the saved one is shown, falling back to
        // the first album when none matches or nothing was saved.
        if (albums.size() > 0) {
            String lastAlbum = SpUtils.getString("last_select_album_name");
            AlbumInfo info = albums.get(0);
            for (AlbumInfo information : albums) {
                if (information.name.equals(lastAlbum)) {
                    info = information;
                    break;
                }
            }
            selectedPhotos.addAll(info.photos);
            albumNameView.setText(info.name);
        }

        photoAdapter = new AlbumPhotoAdapter(this);
        photoAdapter.setPhotos(selectedPhotos);
        photoGridView.setAdapter(photoAdapter);
        photoGridView.setOnScrollListener(this);
        photoGridView.setOnItemClickListener(photoItemClickListener);
    }

    private AdapterView.OnItemClickListener photoItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Cell 0 is the camera cell; every other position goes to the subclass as the raw grid
            // position, so onPhotoSelected never receives 0.
            if (position == 0) {
                // 相机
                takePhotoWithPermission();
            } else {
                onPhotoSelected(position);
            }
        }
    };

    private AdapterView.OnItemClickListener albumItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The same list object the adapter holds is cleared and refilled, then handed back to
            // setPhotos so the adapter picks up the new contents.
            selectedPhotos.clear();
            AlbumInfo info = albums.get(position);
            selectedPhotos.addAll(info.photos);
            albumNameView.setText(info.name);
            photoAdapter.setPhotos(selectedPhotos);
            // 保存相册名称到sp
            SpUtils.putString("last_select_album_name", info.name);
            dismissAlbumPopup();
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(CAMERA_FILE_PATH_KEY, cameraFilePath);
    }

    public void takePhoto() {
        // The file name comes from the current time in milliseconds; request code 1 equals
        // REQUEST_TAKE_PHOTO, and the returned path is kept for onActivityResult.
        cameraFilePath = ActivityNavigator.captureImage(this, System.currentTimeMillis() + ".jpg", 1);
    }

    /**
     * No-op; the grid registers this activity as its scroll listener in initViews, and subclasses
     * can override these two callbacks.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Receives the grid position of a tapped photo cell, which is 1 or more because cell 0 opens
     * the camera.
     */
    protected abstract void onPhotoSelected(int position);

    /**
     * Receives the path of a photo the camera has written, called only once that file exists.
     */
    protected abstract void onPhotoCaptured(String path);

    /**
     * 拍照（使用activity的onActivityResult回调方法）
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results of any request are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 相机
        if (REQUEST_TAKE_PHOTO == requestCode) {
            File file = new File(cameraFilePath);
            // The subclass is only called when the file is actually present at the saved path.
            if (!file.exists()) {
                return;
            }
            onPhotoCaptured(cameraFilePath);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.album_btn:
                showAlbumPopup();
                break;
        }
    }

    private void showAlbumPopup() {
        // A new list and popup are built on each open; the popup takes focus through its last
        // constructor argument and closes on an outside touch.
        ListView listView = new ListView(this);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setDivider(new ColorDrawable(ViewUtils.getColor(cn.jzvd.R.color.standard_div_line_color)));
        listView.setDividerHeight(ViewUtils.getDimenPixel(cn.jzvd.R.dimen.default_div_line_h));
        listView.setAdapter(new AlbumListAdapter(this, albums));
        listView.setOnItemClickListener(albumItemClickListener);
        // popup
        albumPopup = new PopupWindow(listView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        albumPopup.setTouchable(true);
        // The color 0xFF0000 has a zero alpha byte, so this background draws nothing.
        albumPopup.setBackgroundDrawable(new ColorDrawable(0xFF0000));
        albumPopup.setOutsideTouchable(true);
        // 点击空白区域消失
        albumPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_OUTSIDE is consumed and closes the popup; all other events go on to the
                // list.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismissAlbumPopup();
                    return true;
                }
                return false;
            }
        });
        // showAsDropDown throws BadTokenException when the activity's window is no longer valid;
        // the popup is then simply not shown.
        try {
            albumPopup.showAsDropDown(titleLayout);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    private void dismissAlbumPopup() {
        // Nulling the field makes later calls, such as the one in onDestroy after an album click,
        // do nothing.
        if (albumPopup != null) {
            albumPopup.dismiss();
            albumPopup = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed before the window goes away, and the album loader is released
        // last.
        dismissAlbumPopup();
        super.onDestroy();
        albumLoader.release();
    }
}
