package com.ralrodex.cm.business.page.recommend;

/**
 * The title row above a module whose books are shown three to a row: the module's name and id.
 */
public class ModuleTitleItem {

    public final String name;

    public final String moduleId;

    public ModuleTitleItem(String name, String moduleId) {
        this.name = name;
        this.moduleId = moduleId;
    }
}
