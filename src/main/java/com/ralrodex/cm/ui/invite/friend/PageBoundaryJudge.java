/*
 * Declares page-edge queries by adapter position, which PageDividerDecoration uses to decide which
 * divider offsets to leave out.
 */
package com.ralrodex.cm.ui.invite.friend;

public interface PageBoundaryJudge {

    /**
     * 是否是每页最下面一排
     */
    boolean isLastRowOfPage(int position);

    /**
     * 是否是每页最右边一排
     */
    boolean isLastColumnOfPage(int position);

    /**
     * 是否每页最后一个
     */
    boolean isLastOfPage(int position);
}
