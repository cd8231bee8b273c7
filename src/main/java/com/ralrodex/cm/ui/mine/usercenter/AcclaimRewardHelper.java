/*
 * Asks the acclaim API whether the user has pending identity awards and, if the returned list is
 * non-empty, shows a non-cancellable dialog that names the first award and shows its image. The
 * request runs on the computation scheduler and the result is handled on the main thread, so the
 * dialog and its views are only touched there. The claim button opens EditUserIdentityActivity and
 * reports every award name. The close icon stores AWARD_KEY as true in SpUtils and reports the
 * close. An exposure event is reported right after the dialog is shown.
 */
package com.ralrodex.cm.ui.mine.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.IdentityListBean;
import com.teltaza.ebk.provider.api.bean.comic.UserIdentityBean;

import io.reactivex.functions.BiConsumer;

public class AcclaimRewardHelper {
    /**
     * Preference key that only the close-icon handler below writes, always with the value true.
     */
    public static final String AWARD_KEY = "key_has_aid_rank_reward";

    /**
     * 查询是否有勋章奖励，有则弹出领取弹窗，数量大于1时名字旁边加"等"字
     */
    @SuppressLint("CheckResult")
    public static void showAcclaimReward(final Activity activity) {
        ApiServices.getAcclaimApi().getUserHasAward()
                .build()
                .observeOn(RxSchedulers.mainThread())
                .subscribeOn(RxSchedulers.computation())
                .subscribe(new BiConsumer<IdentityListBean, Throwable>() {
                    @Override
                    public void accept(final IdentityListBean identityList, Throwable throwable) throws Exception {
                        // Any exception while building the dialog is printed and swallowed, so bad
                        // data or a missing view never propagates into the Rx chain.
                        try {
                            if (identityList == null || identityList.list == null || identityList.list.size() == 0) {
                                return;
                            }
                            // The response can arrive after the activity has started finishing,
                            // and a dialog must not be shown on a closing activity.
                            if (activity.isFinishing()) {
                                return;
                            }
                            final TransparentDialog dialog = new TransparentDialog(activity);
                            dialog.setCanceledOnTouchOutside(false);
                            // Outside touches and cancel are both disabled, so the user leaves the
                            // dialog through the claim button or the close icon.
                            dialog.setCancelable(false);
                            UserIdentityBean bean = identityList.list.get(0);
                            StringBuilder sbName = new StringBuilder();
                            sbName.append("\"").append(bean.name).append("\"");
                            // Example: three awards whose first name is A give A in quotes
                            // followed by the suffix character. A single award gives just A in
                            // quotes.
                            if (identityList.list.size() > 1) {
                                sbName.append("等");
                            }
                            String lastName = sbName.toString();
                            dialog.setContentView(R.layout.accaim_reward_dialog);
                            TextView rewardText = dialog.findViewById(R.id.reward_tv);
                            ImageView identityImage = dialog.findViewById(R.id.reward_identity_iv);
                            Button rewardBtn = dialog.findViewById(R.id.reward_btn);
                            ImageView colseImage = dialog.findViewById(R.id.close_img);
                            rewardText.setText(ViewUtils.getFormattedString(R.string.acclaim_reward, lastName));
                            ImgLoader.display(bean.imgUrl, identityImage, R.drawable.default_img_cover_1);
                            rewardBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(activity, EditUserIdentityActivity.class);
                                    // check_award is sent as false; its handling lives inside
                                    // EditUserIdentityActivity.
                                    intent.putExtra("check_award", false);
                                    activity.startActivity(intent);
                                    reportAwardClick(identityList);
                                }
                            });
                            colseImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // Only the close path records the flag; claiming through the
                                    // button leaves it unset.
                                    SpUtils.putBoolean(AWARD_KEY, true);
                                    ToastUtils.show(R.string.close_msg);
                                    UmengStatistics.getInstance().supportAwardClose();
                                }
                            });
                            dialog.show();
                            UmengStatistics.getInstance().supportAwardExposure();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Joins all award names with a full-width comma and adds no trailing separator, so names A, B,
     * C give A，B，C. It is only reached after the list was checked to be non-empty.
     */
    private static void reportAwardClick(IdentityListBean identityList) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < identityList.list.size(); i++) {
            builder.append(identityList.list.get(i).name);
            if (i!=identityList.list.size()-1){
                builder.append("，");
            }
        }
        UmengStatistics.getInstance().supportAwardClick(builder.toString());

    }
}
