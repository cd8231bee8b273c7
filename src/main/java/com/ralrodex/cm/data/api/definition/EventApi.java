/*
 * Declares one statistics call, commit, which sends a long time value and the whole event list as
 * a single String and yields only completion.
 */
package com.ralrodex.cm.data.api.definition;

import com.ralrodex.fk3.data.api.ApiModule;
import com.ralrodex.fk3.data.api.Param;

import io.reactivex.Completable;

/**
 * Routed by DomainType.STATISTICS (2) instead of leaving the domain unset.
 */
@ApiModule(path = "/Api/Event/", domain = DomainType.STATISTICS)
public interface EventApi {
    /**
     * 事件上抛
     */
    public Completable commit(@Param(name = ParamKey.CURR_TIME) long currTime,
                      @Param(name = ParamKey.EVENT_LIST) String eventList);
}
