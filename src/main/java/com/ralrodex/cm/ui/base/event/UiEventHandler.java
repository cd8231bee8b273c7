package com.ralrodex.cm.ui.base.event;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.event.base.CardExchangeEvent;
import com.ralrodex.cm.event.base.NeedBindPhoneEvent;
import com.ralrodex.cm.ui.base.dialog.RewardDialogs;
import com.ralrodex.cm.ui.base.dialog.model.RewardCardInfo;
import com.teltaza.base.common.BaseApplication;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Answers app-wide events that need a screen, whichever page posted them, on the activity in
 * front. The application registers it with EventBus once.
 */
public class UiEventHandler {

    public static final UiEventHandler INSTANCE = new UiEventHandler();

    private UiEventHandler() {
    }

    /**
     * Tells the user why a phone number is needed and offers the bind page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedBindPhone(final NeedBindPhoneEvent event) {
        final Activity activity = BaseApplication.getContext().getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(event.messageResId)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.user_bind_phone, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityNavigator.openSignUp(activity, event.pageName);
                    }
                })
                .show();
    }

    /**
     * Shows the card the user won (sign-in, task, red packet, exchange code).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCardWon(CardExchangeEvent event) {
        RewardCardInfo info = new RewardCardInfo();
        info.name = event.card.name;
        info.imgUrl = event.card.img;
        info.count = event.card.count;
        info.level = event.card.level;
        info.bookName = event.card.bookName;
        info.type = event.card.type;
        RewardDialogs.showCardReward(BaseApplication.getContext().getTopActivity(), info);
    }
}
