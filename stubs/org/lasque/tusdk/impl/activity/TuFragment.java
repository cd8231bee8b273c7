package org.lasque.tusdk.impl.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for TuSDK's TuFragment (not served by any registry): a fragment that inflates the
 * layout set with {@link #setRootViewLayoutId}, lets the subclass look its views up in
 * {@link #loadView}, and calls {@link #viewDidLoad} once the view is made.
 */
public abstract class TuFragment extends Fragment {

    private int rootViewLayoutId;
    private ViewGroup rootView;

    public void setRootViewLayoutId(int layoutId) {
        rootViewLayoutId = layoutId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(rootViewLayoutId, container, false);
        loadView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewDidLoad(rootView);
    }

    /** The view of that id in the fragment's layout. */
    @SuppressWarnings("unchecked")
    public <T extends View> T getViewById(int id) {
        return (T) rootView.findViewById(id);
    }

    /** Looks the views of the layout up. */
    protected abstract void loadView(ViewGroup view);

    /** Runs once the view is made. */
    protected abstract void viewDidLoad(ViewGroup view);
}
