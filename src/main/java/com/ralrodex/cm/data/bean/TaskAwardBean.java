/*
 * Carries the reward for a finished task: a nested privilege award, bean and experience amounts,
 * and the level-up flag and level.
 */
package com.ralrodex.cm.data.bean;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import java.util.List;

/**
 * TaskAwardBean 任务奖励bean
 */
public class TaskAwardBean extends BaseBean {
    public PrivilegeBean award;
    public int mbeans;
    public int exp;
    public boolean levelUp;
    public int level;

    public static class PrivilegeBean extends BaseBean {
        public List<String> privilege;
        public int mbeans;

        /**
         * False both for a null and for an empty privilege list.
         */
        public boolean hasPrivilege() {
            return privilege != null && !privilege.isEmpty();
        }
    }
}
