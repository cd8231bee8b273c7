package com.ralrodex.cm.data.api.definition;

/**
 * 根域名类型
 */
public class DomainType {
    /**
     * 默认
     */
    public final static int DEFAULT = 0;

    /**
     * 搜索
     */
    public final static int SEARCH = 1;

    /**
     * 统计
     */
    public final static int STATISTICS = 2;

    /**
     * H5页面
     */
    public static final int H5_PAGE = 3;
}
