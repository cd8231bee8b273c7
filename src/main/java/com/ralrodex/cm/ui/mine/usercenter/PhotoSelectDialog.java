/*
 * Bottom-sheet dialog offering album, camera and, when enabled, selfie as photo sources. Each
 * choice dismisses the dialog, logs the option's label to Umeng statistics and calls the matching
 * callback method. onCreate() sets the layout, wires the views through initViews(), then docks the
 * window full-width at the bottom with a slide animation.
 */
package com.ralrodex.cm.ui.mine.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.ebk.provider.api.ServerConfigManager;

public class PhotoSelectDialog extends Dialog implements View.OnClickListener {
    /**
     * Called on every option tap, so it must not be null.
     */
    private final PhotoSelectCallback callback;
    private TextView albumText;
    private TextView takeText;
    private TextView selfieText;

    public PhotoSelectDialog(@NonNull Context context, PhotoSelectCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_photo_list);
        initViews();
        setCancelable(true);

        // Window attributes are applied after setContentView: gravity bottom, full width and
        // height wrapped to content.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
    }

    private void initViews() {
        View selfieLayout = findViewById(R.id.selfie_layout);
        selfieText = findViewById(R.id.selfie);

        // The selfie row appears only when the server config reports the service open. When hidden
        // it gets no listener, so onClick never sees it.
        if (ServerConfigManager.isServiceOpen()) {
            selfieLayout.setVisibility(View.VISIBLE);
            selfieLayout.setOnClickListener(this);
        } else {
            selfieLayout.setVisibility(View.GONE);
        }

        albumText = findViewById(R.id.album);
        albumText.setOnClickListener(this);
        takeText = findViewById(R.id.take);
        takeText.setOnClickListener(this);

        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every tap, cancel included, dismisses first. The labels below are cast to String, which
        // works only while the TextView holds a plain String.
        dismiss();
        switch (v.getId()) {
            case R.id.album:
                UmengStatistics.getInstance().modifyHead_portraitType((String) albumText.getText());
                callback.onAlbum();
                break;
            case R.id.take:
                UmengStatistics.getInstance().modifyHead_portraitType((String) takeText.getText());
                callback.onTake();
                dismiss();
                break;
            // The selfie option is matched by its layout id, not its text id, because the layout
            // is what was given the listener.
            case R.id.selfie_layout: // 自拍
                UmengStatistics.getInstance().modifyHead_portraitType((String) selfieText.getText());
                callback.onSelfie();
                break;
            case R.id.cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Receives the chosen photo source, one method per option.
     */
    public interface PhotoSelectCallback {
        void onAlbum();
        void onTake();
        void onSelfie();
    }
}
