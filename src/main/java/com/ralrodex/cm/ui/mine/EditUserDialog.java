/*
 * Builds one reusable dialog from a single inflated layout and switches it between six modes:
 * editing the username, the signature or the sex, confirming logout, prompting login, and choosing
 * an avatar. Each show method sets which of the editor, radio group, description and avatar
 * sections are visible, sets the button texts, and rebinds the cancel and save click handlers, so
 * the mode shown last owns the buttons. Results go out through listener interfaces, which the
 * caller registers with the setters before showing the matching mode. The last username, signature
 * and sex are kept in fields so that a save can tell whether anything changed.
 */
package com.ralrodex.cm.ui.mine;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.login.widget.CleanEditText;
import com.teltaza.base.utils.BitmapUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;

/**
 * 编辑用户信息Dialog
 */
public class EditUserDialog {
    private static final String TAG = "EditDialogUtils";
    private Context context;
    private Dialog dialog;
    private TextView titleView;
    private TextView descriptionView;
    private RadioGroup sexGroup;
    private CleanEditText editText;
    private TextView cancelView;
    private TextView saveView;

    /**
     * These hold the last values passed in or saved. Save handlers compare the trimmed editor text
     * with them to decide whether a listener is told.
     */
    private String username;
    private String signature;
    private UsernameListener usernameListener;
    private SignListener signListener;
    private SexListener sexListener;
    private LoginListener loginListener;
    private ExitListener exitListener;
    private AvatarListener avatarListener;

    private View iconLayout;
    private ImageView iconView;
    private View albumButton;
    private View takePhotoButton;

    /**
     * Sex code as a string: "2" and "1" match the two radio buttons, and "0" is used when the
     * caller passes an empty value.
     */
    private String sex;

    public EditUserDialog(Context context) {
        this.context = context;
        this.dialog = new Dialog(this.context);
        View view = View.inflate(this.context, R.layout.user_dialog, null);
        // The view is inflated once, with its width fixed at 302dp and its height wrapping
        // content, and every mode reuses it.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewUtils.dp2px(302.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
        // The no-title feature has to be requested before setContentView, or Android throws. The
        // transparent window background lets the layout's own background show through.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(view);
        this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        bindViews(view);
    }

    private void bindViews(View view) {
        titleView = view.findViewById(R.id.user_dialog_title);
        descriptionView = view.findViewById(R.id.user_dialog_description);
        sexGroup = view.findViewById(R.id.user_dialog_radio_group_setuser);
        editText = view.findViewById(R.id.user_dialog_edit);
        cancelView = view.findViewById(R.id.user_dialog_cancel);
        saveView = view.findViewById(R.id.user_dialog_save);

        iconLayout = view.findViewById(R.id.user_dialog_icon_layout);
        iconView = view.findViewById(R.id.user_dialog_user_icon);
        albumButton = view.findViewById(R.id.user_dialog_btn_from_album);
        takePhotoButton = view.findViewById(R.id.user_dialog_btn_take_photo);
    }

    /**
     * Shows the name editor at 39dp tall, filled with the current name, with a hint formatted with
     * the number 16.
     */
    public void showEditUsername(String username) {
        this.username = username;
        ViewGroup.LayoutParams editTextLayoutParams = editText.getLayoutParams();
        editTextLayoutParams.height = ViewUtils.dp2px(39.0F);
        editText.setLayoutParams(editTextLayoutParams);

        editText.setHint(ViewUtils.getString(R.string.setuser_name, new Object[]{16}));
        titleView.setText(context.getString(R.string.edit_user_name));
        descriptionView.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);
        sexGroup.setVisibility(View.GONE);
        iconLayout.setVisibility(View.GONE);

        fillEditor(this.username);
        resetButtonText();
        cancelView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        saveView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The input is trimmed before each check, so with a stored name "Amy" an input of
                // " Amy " counts as unchanged: the success toast shows and the listener is not
                // called. An empty result only shows an error toast, and in all three cases the
                // dialog closes afterwards.
                String newName = editText.getText().toString().trim();
                if (StringUtils.isEmpty((CharSequence) newName)) {
                    ToastUtils.show(R.string.user_name_not_empty);
                } else if (EditUserDialog.this.username.equals(newName)) {
                    ToastUtils.show(R.string.edit_username_succeed);
                } else {
                    // The field is updated before the listener runs, so a later save compares
                    // against the new name.
                    EditUserDialog.this.username = newName;
                    usernameListener.onUsernameChanged(newName);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Uses the same editor as the name mode, but 75dp tall. The stored signature is what the save
     * handler compares against.
     */
    public void showEditSign(String sign) {
        this.signature = sign;
        ViewGroup.LayoutParams editTextLayoutParams = editText.getLayoutParams();
        editTextLayoutParams.height = ViewUtils.dp2px(75.0F);
        editText.setLayoutParams(editTextLayoutParams);

        editText.setHint(ViewUtils.getString(R.string.setuser_name, new Object[]{16}));
        titleView.setText(context.getString(R.string.edit_user_sign));
        descriptionView.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);
        sexGroup.setVisibility(View.GONE);
        iconLayout.setVisibility(View.GONE);

        fillEditor(this.signature);
        resetButtonText();
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newSign = editText.getText().toString().trim();
                // An empty signature is accepted here, unlike an empty name; only an unchanged
                // trimmed value skips the listener.
                if (signature.equals(newSign)) {
                    ToastUtils.show(R.string.edit_resume_succeed);
                } else {
                    signature = newSign;
                    signListener.onSignChanged(newSign);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void fillEditor(String text) {
        editText.setText(text);
        // Places the cursor at the length of the trimmed text. Trimming never lengthens a string,
        // so the index stays inside the text: "hi  " (length 4) puts the cursor after "i", at
        // index 2.
        editText.setSelection(editText.getText().toString().trim().length());
    }

    public void showEditSex(String sex) {
        // A null or empty code becomes "0", which matches neither case below and so leaves both
        // buttons unchecked.
        this.sex = StringUtils.isEmpty(sex) ? "0" : sex;
        titleView.setText(context.getString(R.string.edit_user_sex));
        descriptionView.setVisibility(View.GONE);
        editText.setVisibility(View.GONE);
        sexGroup.setVisibility(View.VISIBLE);
        iconLayout.setVisibility(View.GONE);

        RadioButton boy = sexGroup.findViewById(R.id.user_dialog_radio_btn_boy);
        RadioButton girl = sexGroup.findViewById(R.id.user_dialog_radio_btn_girl);
        // Clearing first drops any choice left from an earlier showing of the same group.
        sexGroup.clearCheck();
        // "2" is boy, "1" is girl, anything else leaves both unchecked
        switch (this.sex) {
            case "2":
                boy.setChecked(true);
                break;
            case "1":
                girl.setChecked(true);
                break;
        }
        resetButtonText();
        cancelView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no button checked, the id matches neither case and the stored code is
                // reported as it was: after showEditSex(null) and a save with no choice, the
                // listener receives "0". The listener is called even when the code has not
                // changed.
                switch (sexGroup.getCheckedRadioButtonId()) {
                    case R.id.user_dialog_radio_btn_boy:
                        EditUserDialog.this.sex = "2";
                        break;
                    case R.id.user_dialog_radio_btn_girl:
                        EditUserDialog.this.sex = "1";
                        break;
                }
                sexListener.onSexChanged(EditUserDialog.this.sex);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sets its own button texts instead of calling resetButtonText, which the other modes use to
     * restore the cancel and save labels.
     */
    public void showExitDialog() {
        editText.setVisibility(View.GONE);
        sexGroup.setVisibility(View.GONE);
        descriptionView.setVisibility(View.VISIBLE);
        iconLayout.setVisibility(View.GONE);
        titleView.setText(context.getString(R.string.exit));
        descriptionView.setText(context.getString(R.string.exit_description));
        cancelView.setText(context.getString(R.string.next_come));
        saveView.setText(context.getString(R.string.stay));
        // In this mode the cancel view carries the confirming action: it closes the dialog and
        // then reports the exit, while the save view only closes it.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                exitListener.onExitConfirm();

            }
        });
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Works like the exit prompt, except that the save view confirms. It dismisses the dialog and
     * then calls the login listener, while cancel only dismisses.
     */
    public void showLoginDialog() {
        editText.setVisibility(View.GONE);
        sexGroup.setVisibility(View.GONE);
        descriptionView.setVisibility(View.VISIBLE);
        iconLayout.setVisibility(View.GONE);
        titleView.setText(context.getString(R.string.login));
        descriptionView.setText(context.getString(R.string.must_login));
        cancelView.setText(context.getString(R.string.wait_again));
        saveView.setText(context.getString(R.string.go_login));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                loginListener.onLoginConfirm();
            }
        });
        dialog.show();
    }

    public void showAvatarDialog(String picUrl) {
        editText.setVisibility(View.GONE);
        sexGroup.setVisibility(View.GONE);
        descriptionView.setVisibility(View.GONE);
        iconLayout.setVisibility(View.VISIBLE);
        // The image is decoded from the given path and shown in the avatar section, which is the
        // only section visible in this mode.
        Bitmap bitmap = BitmapUtils.decodeFile(picUrl);
        iconView.setImageBitmap(bitmap);
        // Both source buttons close the dialog before passing control to the listener, so the
        // album or camera flow starts with no dialog on screen.
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                avatarListener.onAlbumClick();
            }
        });
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                avatarListener.onTakePhotoClick();
            }
        });
        resetButtonText();
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Save only notifies the listener and leaves the dialog showing, while cancel closes it.
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatarListener.onSaveClick();
            }
        });
        dialog.show();
    }

    /**
     * Restores the default labels that the exit and login modes overwrite.
     */
    private void resetButtonText() {
        cancelView.setText(context.getString(R.string.cancel));
        saveView.setText(context.getString(R.string.save));
    }

    /**
     * Each setter replaces the single stored listener of its kind. The listener for a mode must be
     * set before that mode's buttons are clicked, because the handlers call it directly.
     */
    public void setUsernameListener(UsernameListener usernameListener) {
        this.usernameListener = usernameListener;
    }


    public interface SignListener {
        void onSignChanged(String sign);
    }

    public void setSignListener(SignListener signListener) {
        this.signListener = signListener;
    }

    public void setSexListener(SexListener sexListener) {
        this.sexListener = sexListener;
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setExitListener(ExitListener exitListener) {
        this.exitListener = exitListener;
    }

    public void setAvatarListener(AvatarListener avatarListener) {
        this.avatarListener = avatarListener;
    }

    interface UsernameListener {
        void onUsernameChanged(String name);
    }

    interface SexListener {
        void onSexChanged(String sex);
    }

    interface LoginListener {
        void onLoginConfirm();
    }

    interface ExitListener {
        void onExitConfirm();
    }

    /**
     * Receives the three avatar actions. The two source callbacks run after the dialog is
     * dismissed, and onSaveClick runs while it is still showing.
     */
    interface AvatarListener {
        void onAlbumClick();

        void onTakePhotoClick();

        void onSaveClick();
    }
}
