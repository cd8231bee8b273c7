/*
 * Pairs items of two lists through a caller-supplied PairCallback. For each left item it searches
 * the right list for the first item that isMatch accepts and reports that pair to onMatch.
 * matchBeans unwraps two BaseListBean objects through gList and delegates. A null or empty list,
 * or a null callback, ends the call without invoking the callback.
 */
package com.ralrodex.cm.data;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

import java.util.List;

public class ListPairer {

    /**
     * 两个列表配对,将匹配的结果返回给回调.
     * (详见{@link #matchLists(List, List, PairCallback)})
     */
    public static void matchBeans(BaseListBean leftBean, BaseListBean rightBean, PairCallback callback) {
        if (leftBean == null || rightBean == null) {
            return;
        }

        matchLists(leftBean.gList(), rightBean.gList(), callback);
    }

    /**
     * 对左右两个列表进行配对.<p>
     * 遍历左侧列表每一项并尝试与右侧列表的每一项匹配,一旦找到第一个匹配项就将结果返回给回调,并结束右侧列表的遍历;<p>
     * 左侧列表遍历结束后即完成配对.<p>
     *
     * 右侧列表从与左侧项相同的索引开始循环查找(该索引超出右侧列表长度时从0开始),为空的项跳过.
     *
     * @param left  左侧列表
     * @param right 右侧列表
     * @param callback 配对结果接收者
     */
    @SuppressWarnings("unchecked")
    public static void matchLists(List left, List right, PairCallback callback) {

        if (isEmptyList(left) || isEmptyList(right) || callback == null) {
            return;
        }

        final int leftSize = left.size();
        final int rightSize = right.size();

        // Left items are visited in order, and each gets its own full search of the right list.
        for (int leftPosition = 0; leftPosition < leftSize; ++leftPosition) {
            Object leftItem = left.get(leftPosition);

            for (int i = 0; i < rightSize; ++i) {

                int rightPosition = i;
                // Example with rightSize 4: leftPosition 1 visits right indices 1, 2, 3, 0, while
                // leftPosition 5 (not below 4) visits 0, 1, 2, 3. A single subtraction wraps the
                // index because both terms are below rightSize.
                if (leftPosition < rightSize) {
                    rightPosition += leftPosition;
                    if (rightPosition >= rightSize) {
                        rightPosition -= rightSize;
                    }
                }

                Object rightItem = right.get(rightPosition);

                // Skipping null items here guarantees that isMatch and onMatch never receive null.
                if (leftItem == null || rightItem == null) {
                    continue;
                }

                if (callback.isMatch(leftItem, rightItem)) {
                    callback.onMatch(leftItem, rightItem);
                    // The search stops at the first match. Matched right items are not removed, so
                    // one right item can pair with several left items.
                    break;
                }
            }
        }
    }

    @SuppressWarnings("SimplifiableIfStatement")
    private static boolean isEmptyList(List list) {
        if (list == null) {
            return true;
        }
        return list.isEmpty();
    }

    public interface PairCallback<S,P> {
        boolean isMatch(S left, P right);

        /**
         * 这里not null (配对时已检查)
         */
        void onMatch(S left, P right);
    }
}
