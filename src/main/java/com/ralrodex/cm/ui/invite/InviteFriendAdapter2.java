/*
 * Feeds a RecyclerView with one header row followed by one row per invited friend. setData takes a
 * list bean, keeps its achievement, its friend list and a count used in the reward text, and then
 * triggers a full rebind. The header binds an arc view, two two-colour descriptions and a receive
 * button whose clicks are throttled and forwarded to the ReceiveClickListener registered through
 * setOnReceiveClickListener. Friend rows show a shortened name, an avatar, the level gap text and
 * a progress ring. Adapter position 0 is the header, so friend rows read the list at position
 * minus one.
 */
package com.ralrodex.cm.ui.invite;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.CircleImageView;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.tools.ClickFilter;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.InviteAchievementBean;
import com.teltaza.ebk.provider.api.bean.comic.InviteFriendBean;
import com.teltaza.ebk.provider.api.bean.comic.InviteFriendListBean;

import java.util.ArrayList;
import java.util.List;

class InviteFriendAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private Context context;
    private LayoutInflater inflater;
    private InviteAchievementBean achievementBean;
    /**
     * The adapter's own list of friend rows. setFriends refills it in place, so the adapter keeps
     * its own list object rather than the caller's.
     */
    private List<InviteFriendBean> friends = new ArrayList<>();

    /**
     * Number of leading header rows. getItemCount and isHeaderPosition read it, but the position -
     * 1 lookup in onBindViewHolder is written for exactly one header.
     */
    private int headerCount = 1;

    private ReceiveClickListener clickListener;

    public InviteFriendAdapter2(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Null input is ignored and nothing is refreshed. Otherwise pageCount is stored for the reward
     * text and both parts are merged in. Every row is then rebound, because the header text and
     * the row count may both change.
     */
    public void setData(InviteFriendListBean inviteFriendListBean, int pageCount) {
        if (inviteFriendListBean == null) {
            return;
        }
        this.pageSize = pageCount;
        setAchievement(inviteFriendListBean.mInviteAchievementBean);
        setFriends(inviteFriendListBean.gList());
        notifyDataSetChanged();
    }

    /**
     * A null achievement keeps the previous one, so the header goes on showing the earlier data.
     */
    private void setAchievement(InviteAchievementBean achievement) {
        if (achievement == null) {
            return;
        }
        achievementBean = achievement;
    }

    /**
     * An empty list returns before the clear, so the earlier friends stay on screen, while a
     * non-empty list replaces the whole content. The argument must not be null, because isEmpty is
     * called on it directly.
     */
    private void setFriends(List<InviteFriendBean> friendBeans) {
        if (friendBeans.isEmpty()) {
            return;
        }
        friends.clear();
        friends.addAll(friendBeans);
    }

    private int getFriendCount() {
        return friends.size();
    }

    public boolean isHeaderPosition(int position) {
        if (headerCount == 0) {
            return false;
        }
        return position < headerCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout.invite_friend_header_layout,
                    parent, false));
        } else {
            return new ItemViewHolder(inflater.inflate(R.layout.invite_friend_item,
                    parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class, not on the view type. Any holder that is not an
        // ItemViewHolder is treated as the header.
        if (holder instanceof ItemViewHolder) {
            // Skips past the header row, so adapter position 3 reads friends.get(2). A null entry
            // returns early and leaves the recycled row showing whatever it showed before.
            final InviteFriendBean friendBean = friends.get(position - 1);
            if (friendBean == null) {
                return;
            }

            ItemViewHolder itemHolder = (ItemViewHolder) holder;

            itemHolder.userNameText.setText(formatUserName(friendBean));
            ImgLoader.display(friendBean.userIcon, itemHolder.avatarImage,
                    R.drawable.default_img_user_icon);
            // A gap of zero hides the level text. Any other value, negative ones included, is
            // shown through the step_short format.
            if (friendBean.levelGap == 0) {
                itemHolder.userLevelText.setVisibility(View.GONE);
            } else {
                itemHolder.userLevelText.setVisibility(View.VISIBLE);
                itemHolder.userLevelText.setText(ViewUtils.formatString(R.string.step_short, friendBean.levelGap));
            }
            // The ring's total is level plus gap and its progress is level. For example, level 3
            // with gap 2 fills three of five.
            itemHolder.progressView.setTotal(friendBean.levelGap + friendBean.level);
            itemHolder.progressView.setProgress(friendBean.level);

        } else {
            // The header row is counted even before any data arrives. Until an achievement is set,
            // it stays as it was inflated.
            if (achievementBean == null) {
                return;
            }
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            setInviteInfo(viewHolder.inviteDesText);
            viewHolder.arcView.setData(achievementBean);

            bindRewardText(viewHolder.rewardsDesText);
            // levelUp decides the button state. Zero or below gives the default background and
            // disables the button. Above zero enables it and installs a fresh click handler on
            // every bind.
            if (achievementBean.levelUp <= 0) {
                viewHolder.receiveButton.setBackgroundResource(R.drawable.btn_more_ranking_default);
                viewHolder.receiveButton.setEnabled(false);
            } else {
                viewHolder.receiveButton.setBackgroundResource(R.drawable.btn_receive_rewards_pressed);
                viewHolder.receiveButton.setEnabled(true);
                viewHolder.receiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click that the shared clickThrottle flags through isFastClick(1000) is
                        // dropped before it reaches the listener.
                        if (clickThrottle.isFastClick(1000)) {
                            return;
                        }
                        // The listener field is read at click time, so setOnReceiveClickListener
                        // may be called before or after binding.
                        if (clickListener != null) {
                            clickListener.onReceiveClick(v);
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns an empty string for a null bean or an empty name. A name longer than six characters
     * keeps its first two and last two characters around an ellipsis, so "abcdefgh" becomes
     * "ab...gh". A name of exactly six characters is left whole.
     */
    private String formatUserName(InviteFriendBean friendBean) {
        if (friendBean == null) {
            return "";
        }

        String userName = friendBean.userName;
        if (StringUtils.isEmpty(userName)) {
            return "";
        }
        if (userName.length() > 6) {
            userName = userName.substring(0, 2) + "..."
                    + userName.substring(userName.length() - 2, userName.length());
        }
        return userName;
    }

    @Override
    public int getItemCount() {
        // Always the header row plus the friend count, so an empty friend list still yields one
        // row.
        return headerCount + getFriendCount();
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView inviteDesText;
        ArcView arcView;
        TextView rewardsDesText;
        Button receiveButton;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            inviteDesText = itemView.findViewById(R.id.invite_des_tv);
            arcView = itemView.findViewById(R.id.exchange_arcview);
            rewardsDesText = itemView.findViewById(R.id.receive_rewards_des_tv);
            receiveButton = itemView.findViewById(R.id.receive_rewards_btn);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView userNameText;
        TextView userLevelText;
        CircleImageView avatarImage;
        CircleProgressView progressView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            userNameText = itemView.findViewById(R.id.user_name);
            userLevelText = itemView.findViewById(R.id.user_level);
            avatarImage = itemView.findViewById(R.id.user_face_img);
            progressView = itemView.findViewById(R.id.user_face_img_bg);
        }
    }

    /**
     * Adds the same bottom gap below every item it decorates, with no top or side offset.
     */
    static class BottomSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public BottomSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = spacing;
        }
    }

    /**
     * Reads achievementBean, so it relies on the header bind's null check having passed. When
     * levelUp is zero or below, a plain string is shown. Otherwise the text is filled with
     * levelUp, pageSize and awardToGet, then coloured in two parts split just after the first
     * occurrence of the marker character. If the marker is absent, indexOf gives -1, doPos becomes
     * 0, and the whole string takes the second colour.
     */
    private void bindRewardText(TextView rewardsDesText) {
        rewardsDesText.setVisibility(View.VISIBLE);

        if (achievementBean.levelUp <= 0) {
            rewardsDesText.setText(context.getString(R.string.no_receive_rewards_des));
        } else {

            String des = ViewUtils.formatString(R.string.receive_rewards_des,
                    achievementBean.levelUp, pageSize, achievementBean.awardToGet);

            SpannableString stringBuilder = new SpannableString(des);

            int doPos = des.indexOf("取") + 1;
            ForegroundColorSpan _333 = new ForegroundColorSpan(Color.parseColor("#999999"));
            stringBuilder.setSpan(_333, 0, doPos,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            //后面文字高亮
            stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9807")),
                    doPos,
                    des.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            rewardsDesText.setText(stringBuilder);
        }
    }

    /**
     * Builds the header summary from total and getTotalGet. Text up to and including the first
     * marker character gets the first colour and the rest gets the second. It reads
     * achievementBean, so it runs only after the null check in the header bind.
     */
    private void setInviteInfo(TextView mInviteDes) {
        mInviteDes.setVisibility(View.VISIBLE);
        String des = ViewUtils.formatString(R.string.mine_invite_info_dou_des,
                achievementBean.total, achievementBean.getTotalGet());

        SpannableString stringBuilder = new SpannableString(des);

        int doPos = des.indexOf("得") + 1;
        ForegroundColorSpan _333 = new ForegroundColorSpan(Color.parseColor("#222222"));
        stringBuilder.setSpan(_333, 0, doPos,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //后面文字高亮
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9807")),
                doPos,
                des.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mInviteDes.setVisibility(View.VISIBLE);
        mInviteDes.setText(stringBuilder);
    }

    /**
     * Affects buttons that are already bound as well, because their click handler reads this field
     * on each click.
     */
    public void setOnReceiveClickListener(ReceiveClickListener listener) {
        clickListener = listener;
    }

    /**
     * A single throttle instance that every header bind's click handler consults.
     */
    ClickFilter clickThrottle = new ClickFilter();

    public interface ReceiveClickListener {
        void onReceiveClick(View v);
    }

    /**
     * Third argument of the reward text. It stays 8 until setData stores the caller's page count.
     */
    private int pageSize = 8;
}
