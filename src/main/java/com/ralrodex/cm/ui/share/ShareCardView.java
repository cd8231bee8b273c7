/*
 * Builds the share card content: the user's avatar and name, the cover, an info line and a QR code
 * made from the info's QR content. The share bitmap is a snapshot of the content view taken when
 * get is called, so it shows whatever images have loaded by then. createView must run first
 * because it sets contentView.
 */
package com.ralrodex.cm.ui.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.share.info.ShareCardInfo;
import com.ralrodex.cm.ui.mine.UserInfoManager;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.tools.functional.Supplier;
import com.teltaza.base.utils.QrCodeUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.delegate.DialogDelegate;

/**
 * Share card with user info and QR code; the drawn view is supplied as the share bitmap.
 */
public class ShareCardView extends DialogDelegate implements Supplier {

    private ShareCardInfo info;

    private ImageView qrCodeView;
    private ImageView coverView;
    private TextView userNameView;
    private ImageView userFaceView;
    private TextView infoView;
    private View contentView;

    public ShareCardView(ShareCardInfo info) {
        this.info = info;
    }

    @Override
    protected View createView(Activity activity) {
        contentView = ViewUtils.inflate(activity, R.layout.share_card_content_layout);
        coverView = (ImageView) findView(contentView, R.id.card_cover_iv);
        qrCodeView = (ImageView) findView(contentView, R.id.qr_code_iv);
        userFaceView = (ImageView) findView(contentView, R.id.user_face_iv);
        userNameView = (TextView) findView(contentView, R.id.user_name_tv);
        infoView = (TextView) findView(contentView, R.id.card_info_tv);
        bindInfo(info);
        return contentView;
    }

    private void bindInfo(ShareCardInfo info) {
        // Avatar and cover load through ImgLoader with default placeholder images.
        ImgLoader.display(UserInfoManager.getUserIcon(), userFaceView, R.drawable.default_img_user_icon);
        userNameView.setText(UserInfoManager.getUserName());
        ImgLoader.display(info.coverUrl, coverView, R.drawable.default_img_cover_1);
        infoView.setText(buildInfoText(info));
        Bitmap qrBitmap = QrCodeUtils.createQrBitmap(info.qrContent);
        qrCodeView.setImageBitmap(qrBitmap);
    }

    private CharSequence buildInfoText(ShareCardInfo info) {
        // A positive rank selects the format that includes and highlights the rank; zero or a
        // negative rank uses the plain format.
        if (info.rank > 0) {
            int rankNumLength = String.valueOf(info.rank).length();
            String fullText = ViewUtils.getString(R.string.share_card_info_with_rank, info.rank, info.cardName, info.cardDesc);
            SpannableString text = new SpannableString(fullText);
            // The highlight starts at index 4 and covers the rank's digits plus one more
            // character; rank 12 colours indices 4 to 6. The offsets rely on the formatted string
            // placing that text at index 4.
            text.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.standard_theme_red)), 4, 4 + 1 + rankNumLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return text;
        } else {
            return ViewUtils.getString(R.string.share_card_info, info.cardName, info.cardDesc);
        }
    }

    @Override
    public Object get() {
        return getBitmap();
    }

    public Bitmap getBitmap() {
        contentView.setDrawingCacheEnabled(true);
        // Copying to an immutable ARGB_8888 bitmap keeps the snapshot valid after the next line
        // disables, and so discards, the drawing cache.
        Bitmap bitmap = contentView.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
        contentView.setDrawingCacheEnabled(false);
        return bitmap;
    }

}
