package com.garlavo.btn2go.dao.converter;

import com.garlavo.btn2go.application.menu.MenuIdExtra;
import com.garlavo.btn2go.bean.UITeam;
import com.garlavo.engine.application.menu.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The children of the schools menu item: one item a school, in the order given.
 */
public class SchoolConverter {

    /**
     * @param parent the item the schools go under (it takes them with setChildren)
     */
    public SchoolConverter(MenuItem parent) {
    }

    public List<MenuItem> convert(List<UITeam> teams) {
        List<MenuItem> items = new ArrayList<MenuItem>();
        if (teams != null) {
            for (UITeam team : teams) {
                items.add(new MenuIdExtra(team));
            }
        }
        return items;
    }
}
