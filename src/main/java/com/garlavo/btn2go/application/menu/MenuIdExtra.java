package com.garlavo.btn2go.application.menu;

import com.garlavo.btn2go.bean.UITeam;
import com.garlavo.engine.application.menu.MenuItem;

/**
 * A school's item of the menu: its id is the school's id, and it carries the school, for the
 * school page it opens.
 */
public class MenuIdExtra extends MenuItem {

    private static final long serialVersionUID = -2780386359620591497L;

    private final UITeam team;

    public MenuIdExtra(UITeam team) {
        super(String.valueOf(team.getId()), team.getName(), Type.ITEM, null);
        this.team = team;
    }

    public String getMenuId() {
        return getId();
    }

    public UITeam getTeam() {
        return team;
    }
}
