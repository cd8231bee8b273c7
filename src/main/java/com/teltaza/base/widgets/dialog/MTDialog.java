/*
 * MTDialog gathers everything it will show in an inner DialogController through its setters:
 * title, title image, message, custom content or a choice list, and button actions. The values
 * touch no views until onCreate, which loads the shared dialog layout, centres the window and then
 * has the controller fill in and reveal the matching views. Setters must therefore be called
 * before the first show to be seen. Button taps may dismiss the dialog first and then call the
 * caller's listener. List dialogs use a ChoiceList adapter that tracks the selected row and
 * redraws itself, and show and dismiss skip their work once the activity is finishing or the
 * window has gone.
 */
package com.teltaza.base.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltaza.base.R;
import com.teltaza.base.app.Injector;
import com.teltaza.base.common.BaseApplication;
import com.teltaza.base.utils.DeviceUtils;
import com.teltaza.base.utils.ViewUtils;

import java.util.ArrayList;

/**
 * A dialog with a common layout: a title, an optional image above the title, a message, custom content or a
 * single-choice list, and up to two buttons (positive and negative).
 */
public class MTDialog extends Dialog {

    private static final String TAG = "MTDialog";

    /**
     * Set once in the constructor. show() checks it so it does nothing once it is finishing;
     * dismiss() still runs then, and does nothing once the window went with the activity.
     */
    protected Activity activity;
    /**
     * This corresponds to the positive button *
     */
    protected TextView positiveButton;

    /**
     * Looked up in bindViews only when at least one button was added, so it stays null for a
     * dialog without buttons.
     */
    private TextView negativeButton;

    /**
     * Vertical line between the two buttons, made visible by applyButtons only when two button
     * entries were added.
     */
    private View buttonDivider;
    /**
     * list object for this dialog if creating list dialog *
     */
    private ListView listView;

    /**
     * When true, each button tap calls dismiss() before the caller's listener runs; when false,
     * the listener decides whether the dialog closes.
     */
    private boolean dismissOnButtonClick = true;

    /**
     * Taken from the constructor's context and used to resolve string and string-array ids for
     * buttons and list items.
     */
    private Resources resources;

    /**
     * Dialog controller class that holds all delegator values
     */
    public class DialogController {
        // 持有对MTDialog 的引用
        private MTDialog owner;
        /**
         * The dialog's title *
         */
        public CharSequence title;
        /**
         * The dialog's message *
         */
        public CharSequence message;
        /**
         * The view holding the dialog's custom content *
         */
        public View contentView;
        /**
         * The controller's list adapter if it's a list dialog *
         */
        public ChoiceList listAdapter;
        /**
         * The layout params of the custom content view *
         */
        public ViewGroup.LayoutParams contentLayoutParams;

        /**
         * Entries are bound in the order they were added, and each binds to the TextView chosen by
         * its which value, so two positive entries share one TextView and the later text and
         * listener win.
         */
        public ArrayList<ButtonAction> buttons = new ArrayList<ButtonAction>();

        /**
         * Set by prepareListView: from then on setContentView calls are ignored, and bindViews
         * wires the list adapter.
         */
        public boolean contentSet = false;

        /**
         * CENTER_HORIZONTAL acts as "leave the layout as it is": only other rules are added, on
         * top of whatever rules the content frame already has in the layout file.
         */
        public int contentLayoutRule = RelativeLayout.CENTER_HORIZONTAL;

        /**
         * The button whose which value equals this gets the highlight colour and all others get
         * gray; a value matching neither button leaves both gray.
         */
        private int highlightedButton = DialogInterface.BUTTON_POSITIVE;

        /**
         * -1 means no image; bindViews shows the image only for ids greater than 0.
         */
        public int titleImage = -1;

        public DialogController(MTDialog owner) {
            this.owner = owner;
        }

        /**
         * Runs once from onCreate, after the dialog layout is in place, so every lookup below
         * finds a view from that layout (or from the custom content, see findViewById).
         */
        private void bindViews() {
            // set dialog's title
            if (title != null) {
                ((TextView) owner.findViewById(R.id.dialog_title)).setText(title);
            } else {
                // A dialog without a title hides the title view so it takes no space.
                owner.findViewById(R.id.dialog_title).setVisibility(View.GONE);
            }
            // image
            if (titleImage > 0) {
                ImageView imgView = ((ImageView) owner.findViewById(R.id.img_title_top));
                View viewTop = owner.findViewById(R.id.view_top);
                imgView.setImageResource(titleImage);
                // The spacer above the image is revealed together with the image.
                viewTop.setVisibility(View.VISIBLE);
                imgView.setVisibility(View.VISIBLE);
            }

            // set dialog's message
            if (message != null) {
                TextView textView = ((TextView) owner.findViewById(R.id.dialog_message));
                textView.setVisibility(View.VISIBLE);
                textView.setText(message);
                // 在此可以让textView 滚动
                textView.setMovementMethod(new ScrollingMovementMethod());
            }

            // dialog content view
            if (title != null && (message != null || contentView != null)) {
                // The line under the title appears only when a title and some body exist; a list
                // dialog counts because prepareListView sets contentView. With a title alone, the
                // line stays as the layout defines it.
                owner.findViewById(R.id.dialog_title_divider_line).setVisibility(View.VISIBLE);
            }

            final FrameLayout contentLayout = (FrameLayout) owner.findViewById(R.id.dialog_content_layout);
            // Example: setContentLayoutRule(RelativeLayout.ALIGN_PARENT_LEFT) adds that rule to
            // the frame's RelativeLayout params, which must therefore be
            // RelativeLayout.LayoutParams in the layout file.
            if (contentLayoutRule != RelativeLayout.CENTER_HORIZONTAL) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                params.addRule(contentLayoutRule);
                contentLayout.setLayoutParams(params);
            }
            if (contentView != null) {
                // Default params: full width, height wrapping the content. Params passed with
                // setContentView(View, LayoutParams) replace them.
                ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (contentLayoutParams != null) {
                    layoutParams = contentLayoutParams;
                }
                contentLayout.addView(contentView, layoutParams);
            }
            // list view
            if (contentSet) {
                // The adapter and its selection-tracking click listener both come from the
                // ChoiceList; the caller's item listener is called from inside that listener.
                listView.setAdapter(controller.listAdapter.adapter);
                listView.setOnItemClickListener(controller.listAdapter.itemClickListener);
            }

            // buttons from the controller
            if (hasButtons()) {
                // Button views are fetched here rather than in the constructor, because they exist
                // only after onCreate has set the layout.
                positiveButton = (TextView) owner.findViewById(R.id.positive_button);
                negativeButton = (TextView) owner.findViewById(R.id.negative_button);
                buttonDivider = owner.findViewById(R.id.button_vertical_line);

                final LinearLayout buttonLayout = (LinearLayout) owner.findViewById(R.id.button_layout);
                // The button row is revealed only when there is at least one button entry.
                if (buttonLayout.getVisibility() != View.VISIBLE) {
                    buttonLayout.setVisibility(View.VISIBLE);
                }

                applyButtons();
            }
        }

        private boolean hasButtons() {
            return !buttons.isEmpty();
        }

        /**
         * Binds every stored entry and then empties the list, so the entries are applied once,
         * during onCreate.
         */
        private void applyButtons() {
            for (ButtonAction btnAction : buttons) {
                bindButton(btnAction.text, btnAction.listener, btnAction.which);
            }
            // 两个按钮
            if (2 == buttons.size()) {
                // Two entries show the divider, for example one positive and one negative button.
                buttonDivider.setVisibility(View.VISIBLE);
            }
            buttons.clear();

            if (!DeviceUtils.isSupported()) {
                doNothing();
            }
        }

        private boolean hasMultipleButtons() {
            return buttons.size() > 1;
        }

        /**
         * Colours the button by highlightedButton, makes it visible, sets its text and installs a
         * click handler that closes over listener and which.
         */
        private void bindButton(CharSequence text, final DialogInterface.OnClickListener listener, final int which) {
            final TextView button = getButton(which);
            if (highlightedButton == which) {
                button.setTextColor(ViewUtils.getColor(R.color.preference_button_text_color));
            } else {
                button.setTextColor(ViewUtils.getColor(R.color.standard_text_color_light_gray));
            }
            button.setVisibility(View.VISIBLE);
            button.setText(text);
            button.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dismissOnButtonClick) {
                        // Dismissal runs before the listener, so the listener sees a dialog that
                        // has already been asked to close.
                        dismiss();
                    }
                    if (listener != null) {
                        // The listener receives this dialog and the button's DialogInterface
                        // constant, not a view.
                        listener.onClick(MTDialog.this, which);
                    }
                }
            });
        }

        /**
         * Maps the DialogInterface constants to the two button views; the setters in this class
         * only ever pass BUTTON_POSITIVE or BUTTON_NEGATIVE.
         */
        private TextView getButton(int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    return positiveButton;
                case DialogInterface.BUTTON_NEGATIVE:
                    return negativeButton;
                default:
                    return null;
            }
        }
    }

    /*
     * Actual Dialog implementation
	 */
    private final DialogController controller;

    /**
     * Creates an {@link MTDialog} that uses the default style.
     *
     * @param context the activity showing the dialog
     */
    public MTDialog(Context context) {
        super(context, R.style.Dialog);
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        this.activity = (Activity) context;
        controller = new DialogController(this);
        resources = context.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls super because this class's setContentView overloads only store a view in the
        // controller; the real window layout has to go through Dialog's own method.
        super.setContentView(R.layout.dialog);
        // 默认在正中间显示
        setGravity(Gravity.CENTER);
        // Must follow the layout call above, since every view bindViews looks up comes from
        // R.layout.dialog.
        controller.bindViews();
    }

    /**
     * onCreate calls this with CENTER, so a different gravity set before the first show is
     * overwritten; call it after the dialog has been created.
     */
    public void setGravity(int gravity) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = gravity;
        window.setAttributes(lp);
    }

    /** Same as {@link #setCanceledOnTouchOutside(boolean)}. */
    public void setCancelOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void show() {
        if (this.isActivityUnavailable()) {
            // In a debug host a show on an unavailable activity fails loudly; otherwise it is
            // silently skipped.
            if (Injector.getHost().isDebug()) {
                throw new RuntimeException("RuntimeException: The mActivity is null!");
            }
            return;
        }
        // Prevents a second show call on a dialog that is already on screen.
        if (isShowing()) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        // Still runs while the activity is finishing or being destroyed, so the window is released
        // during cleanup.
        if (this.activity == null) {
            return;
        }
        if (!this.isShowing()) {
            return;
        }
        // A window removed with its destroyed activity has no parent left: late callbacks then do
        // nothing (removing it again would throw).
        if (getWindow().getDecorView().getParent() == null) {
            return;
        }
        super.dismiss();
    }

    /**
     * Searches the custom content first, then the dialog window. An id that exists in both
     * resolves to the content's view, and this includes the lookups bindViews makes.
     */
    @Override
    public View findViewById(int id) {
        View result = null;
        // controller is null only until the constructor assigns it, so a lookup made before then
        // falls straight through to the window.
        if (controller != null && controller.contentView != null){
            result = controller.contentView.findViewById(id);
        }
        return (result == null) ? super.findViewById(id) : result;
    }

    /*
     * Delegators
	 */

    /**
     * This allows the programmer to tell if the dialog will be dismissed after the delegator click event. If set to false the programmer needs to handle the
     * dialog dismissing.
     *
     * @param dismissOnDelegatorClick true to make dismiss callback available by using internal buttons.
     */
    public void setDismissOnButtonClick(boolean dismissOnDelegatorClick) {
        this.dismissOnButtonClick = dismissOnDelegatorClick;
    }

    private boolean isActivityUnavailable() {
        // A finishing activity counts as unavailable even though the reference is still set.
        return this.activity == null || this.activity.isFinishing();
    }

    @Override
    public void setTitle(CharSequence title) {
        // Only stored. It reaches the screen when bindViews runs in onCreate, so a title set after
        // the first show is not displayed.
        controller.title = title;
    }

    /**
     * 设置标题上方的图片
     *
     * @param resId image resource id
     */
    public void setTitleImage(int resId) {
        // Must be greater than 0 to be shown; see titleImage.
        controller.titleImage = resId;
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getString(titleId));
    }

    @Override
    public void setContentView(View view) {
        // Ignored once a list has been prepared, so a list dialog cannot replace its list with
        // other content.
        if (!controller.contentSet) {
            controller.contentView = view;
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (!this.controller.contentSet) {
            this.controller.contentView = view;
            this.controller.contentLayoutParams = params;
        }
    }

    @Override
    public void setContentView(int layoutId) {
        // Inflated with no parent, so the root's layout attributes are not turned into params, and
        // bindViews falls back to its default full-width params.
        setContentView(getLayoutInflater().inflate(layoutId, null));
    }

    public void setContentLayoutRule(int rule) {
        controller.contentLayoutRule = rule;
    }

    public void setMessage(int id) {
        setMessage(getContext().getString(id));
    }

    public void setMessage(CharSequence messageId) {
        controller.message = messageId;
    }

    /*
     * Choice list setters
	 */
    // 单选对话框
    public void setSingleChoiceItems(int arrayId, int checkedItem, AdapterView.OnItemClickListener listener) {
        setSingleChoiceItems(resources.getStringArray(arrayId), checkedItem, listener);
    }

    /**
     * prepareListView comes first so that the list view and contentSet exist before the adapter is
     * attached in bindViews.
     */
    public void setSingleChoiceItems(CharSequence[] items, int checkedItem, AdapterView.OnItemClickListener listener) {
        prepareListView();
        this.controller.listAdapter = new CheckableChoiceList(items, checkedItem, listener);
    }

    /**
     * Only changes the stored position with no redraw, so it is meant for use before the list is
     * shown. On a plain setItems list the position is tracked but draws no check icon.
     */
    public void setCheckedItem(int checkedItem) {
        if (controller.listAdapter != null) {
            controller.listAdapter.selectedPosition = checkedItem;
        }
    }

    /**
     * A plain list with no check icon; its selectedPosition still starts at 0 and follows clicks.
     */
    public void setItems(int arrayId, AdapterView.OnItemClickListener listener) {
        prepareListView();
        this.controller.listAdapter = new ChoiceList(resources.getStringArray(arrayId), listener);
    }

    // Uses the list layout as the content view; later setContentView calls are ignored
    private void prepareListView() {
        // Inflated with the application's top activity rather than this dialog's context. The
        // inflated list layout becomes the custom content.
        controller.contentView = ViewUtils.inflate(BaseApplication.context.getTopActivity(), R.layout.list_single_dialog);
        listView = controller.contentView.findViewById(R.id.single_list);
        controller.contentSet = true;
    }

	/*
     * Buttons
	 */

    public void setPositiveButton(int textId, final DialogInterface.OnClickListener listener) {
        // Button setters only queue a ButtonAction; applyButtons binds them in onCreate.
        addButton(resources.getString(textId), listener, DialogInterface.BUTTON_POSITIVE);
    }

    public void setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        addButton(text, listener, DialogInterface.BUTTON_POSITIVE);
    }

    // 设置高亮按钮
    public void setHighlightedButton(int btn) {
        // Expects DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE, the values bindButton
        // compares against.
        controller.highlightedButton = btn;
    }

    public void setNegativeButton(int textId, final DialogInterface.OnClickListener listener) {
        addButton(resources.getString(textId), listener, DialogInterface.BUTTON_NEGATIVE);
    }

    public void setCancelButton(int textId) {
        // Calls cancel(), so a cancel listener set on this dialog hears the tap, and not just a
        // dismiss listener.
        addButton(resources.getString(textId), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                MTDialog.this.cancel();
            }

        }, DialogInterface.BUTTON_NEGATIVE);
    }

    public void setOkButton(int textId) {
        // With dismissOnButtonClick true the dialog is already dismissed before this runs, and the
        // second dismiss returns at the isShowing check.
        addButton(resources.getString(textId), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                MTDialog.this.dismiss();
            }
        }, DialogInterface.BUTTON_POSITIVE);
    }

    public void setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        addButton(text, listener, DialogInterface.BUTTON_NEGATIVE);
    }

    private void addButton(CharSequence text, DialogInterface.OnClickListener listener, int which) {
        this.controller.buttons.add(new ButtonAction(text, listener, which));
    }

    /*
     * Choice lists
	 */
    private class CheckableChoiceList extends ChoiceList {

        /**
         * Resolves the array id with the dialog's resources and delegates to the CharSequence[]
         * constructor.
         */
        public CheckableChoiceList(int arrayId, int checkedItem, AdapterView.OnItemClickListener listener) {
            this(MTDialog.this.resources.getStringArray(arrayId), checkedItem, listener);
        }

        public CheckableChoiceList(CharSequence[] items, int checkedItem, AdapterView.OnItemClickListener listener) {
            super(items, listener);
            // The checked row starts at the caller's index, for example 2 puts the check icon on
            // the third item.
            this.selectedPosition = checkedItem;
        }

        /**
         * Draws the check icon only on the selected row and clears it on every other row, so
         * reused row views never keep a stale check.
         */
        @Override
        protected void bindView(ItemViewHolder vh, int position) {
            super.bindView(vh, position);
            if (selectedPosition == position) {
                vh.icon.setBackgroundResource(R.mipmap.single_choice_down);
            } else {
                vh.icon.setBackgroundResource(R.color.transparent);
            }
        }
    }

    private class ChoiceList {

        private CharSequence[] items;

        /**
         * Starts at 0 and is updated by itemClickListener or setCheckedItem.
         */
        protected int selectedPosition = 0;

        private AdapterView.OnItemClickListener clickListener;

        /**
         * Rows reuse recycled views, with their child views cached in an ItemViewHolder tag.
         * getItem and getItemId return constants, so the id given to item listeners is always 0.
         */
        private BaseAdapter adapter = new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ItemViewHolder vh;
                if (convertView == null) {
                    // Inflated with no parent, so row layout attributes from the item layout's
                    // root are not applied.
                    convertView = MTDialog.this.getLayoutInflater().inflate(R.layout.item_single_dialog, null);
                    vh = new ItemViewHolder();
                    vh.text = convertView.findViewById(R.id.single_text);
                    vh.icon = convertView.findViewById(R.id.single_choice_button);
                    convertView.setTag(vh);
                } else {
                    vh = (ItemViewHolder) convertView.getTag();
                }
                bindView(vh, position);
                return convertView;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public int getCount() {
                return items.length;
            }

        };

        protected void bindView(ItemViewHolder vh, int position) {
            vh.text.setText(items[position]);
        }

        /**
         * Example: with row 1 checked, tapping row 3 sets selectedPosition to 3 and posts a
         * redraw, which moves the icon. Tapping row 3 again posts no redraw, but the caller's
         * listener is still called both times.
         */
        private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (selectedPosition != position) {
                    selectedPosition = position;

                    // The redraw is posted to the main handler, so it runs after the click
                    // handling finishes instead of inside it.
                    Injector.getHost().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
                if (clickListener != null) {
                    clickListener.onItemClick(parent, view, position, id);

                }
            }
        };

        public ChoiceList(CharSequence[] items, AdapterView.OnItemClickListener clickListener) {
            this.items = items;
            this.clickListener = clickListener;
        }

    }

    /**
     * Cached in each row view's tag so that recycled rows skip the findViewById lookups.
     */
    private static class ItemViewHolder {
        private TextView text;
        private ImageView icon;
    }

    /**
     * Holds a button entry queued by addButton until applyButtons binds it.
     */
    private static class ButtonAction {
        private CharSequence text;
        private DialogInterface.OnClickListener listener;
        private int which;

        public ButtonAction(CharSequence text, DialogInterface.OnClickListener listener, int which) {
            this.text = text;
            this.listener = listener;
            this.which = which;
        }
    }

    /**
     * Records the last tapped position, starting from the constructor's value, so a button
     * listener can read it later through getSelected.
     */
    public static class ChoiceClickListener implements AdapterView.OnItemClickListener {

        private int selected = 0;

        public ChoiceClickListener(int selected) {
            this.selected = selected;
        }

        public void setSelected(int pos) {
            selected = pos;
        }

        public int getSelected() {
            return selected;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            this.selected = position;
        }

    }

    private void doNothing() {
    }
}
