package com.ralrodex.framework.ui.album;

import android.content.Intent;

import com.ralrodex.framework.utils.BitmapUtils;

/**
 * Picks one photo from the albums or the camera and returns its path in the "photo" extra. When
 * started with {@link BitmapUtils#KEY_CLIP}, the photo is cropped in {@link ClipImgActivity} first
 * and the cropped file is returned.
 */
public class SelectPhotoActivity extends AbsAlbumActivity {
    private static final int REQUEST_CLIP = 2;

    @Override
    protected void onPhotoSelected(int position) {
        onPhotoChosen(selectedPhotos.get(position - 1).path);
    }

    @Override
    protected void onPhotoCaptured(String path) {
        onPhotoChosen(path);
    }

    private void onPhotoChosen(String path) {
        if (getIntent().getBooleanExtra(BitmapUtils.KEY_CLIP, false)) {
            Intent intent = new Intent(this, ClipImgActivity.class);
            intent.putExtra("photo", path);
            startActivityForResult(intent, REQUEST_CLIP);
        } else {
            finishWithPhoto(path);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CLIP) {
            if (resultCode == RESULT_OK && data != null) {
                finishWithPhoto(data.getStringExtra("cilpPhoto"));
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void finishWithPhoto(String path) {
        Intent result = new Intent();
        result.putExtra("photo", path);
        setResult(RESULT_OK, result);
        finish();
    }
}
