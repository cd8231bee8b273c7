package com.ralrodex.cm.ui.base.imgwatcher;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.teltaza.base.ui.activity.Checkable2;

import java.util.List;

/**
 * Shows the pictures of a comment full size, one page each, over the screen: it opens on the
 * tapped thumbnail, shows each thumbnail's picture until the full one is loaded, and closes on a
 * tap. Hidden until {@link #show} is called.
 */
public class ImageWatcher extends FrameLayout implements Checkable2 {

    private final ViewPager pager;
    private List<ImageView> thumbnails;
    private List<String> urls;

    public ImageWatcher(Context context) {
        this(context, null);
    }

    public ImageWatcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        setVisibility(GONE);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Opens on clicked's picture.
     *
     * @param clicked    the tapped thumbnail, one of thumbnails
     * @param thumbnails the thumbnails, in the order of urls
     * @param urls       the full pictures
     */
    public void show(ImageView clicked, List<ImageView> thumbnails, List<String> urls) {
        this.thumbnails = thumbnails;
        this.urls = urls;
        pager.setAdapter(new WatcherAdapter());
        pager.setCurrentItem(Math.max(0, thumbnails.indexOf(clicked)), false);
        setVisibility(VISIBLE);
        bringToFront();
    }

    private void close() {
        setVisibility(GONE);
        pager.setAdapter(null);
    }

    /**
     * The back key closes the watcher when it is open.
     */
    @Override
    public boolean isChecked() {
        if (getVisibility() != VISIBLE) {
            return false;
        }
        close();
        return true;
    }

    private class WatcherAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RequestOptions options = new RequestOptions();
            if (position < thumbnails.size()) {
                options = options.placeholder(thumbnails.get(position).getDrawable());
            }
            Glide.with(container.getContext()).load(urls.get(position)).apply(options).into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
            container.addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
