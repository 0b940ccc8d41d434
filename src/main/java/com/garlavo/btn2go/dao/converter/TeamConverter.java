/*
 * Static helpers only; the private constructor keeps the class from being instantiated. Teams and
 * sports are copied field by field into new UI beans, one per input element and in input order.
 * fill copies a category node into a filter and calls itself for each sub-category, so the whole
 * tree under the node is rebuilt.
 */
package com.garlavo.btn2go.dao.converter;

import com.garlavo.btn2go.application.nlservices.bean.BTNCategory;
import com.garlavo.btn2go.application.nlservices.bean.BTNSport;
import com.garlavo.btn2go.application.nlservices.bean.BTNTeam;
import com.garlavo.btn2go.bean.UIFilterCategory;
import com.garlavo.btn2go.bean.UISport;
import com.garlavo.btn2go.bean.UITeam;

import java.util.ArrayList;
import java.util.List;

/**
 * Schools, sports and filter categories of the backend's replies as the screens use them.
 */
public final class TeamConverter {

    private TeamConverter() {
    }

    public static UITeam convert(BTNTeam team) {
        // A null team gives null, so convertTeams puts a null entry in the list for each null
        // element it meets.
        if (team == null) {
            return null;
        }
        UITeam ui = new UITeam();
        ui.setId(team.getId());
        ui.setName(team.getName());
        ui.setSeoName(team.getSeoName());
        ui.setCity(team.getCity());
        ui.setLogo(team.getLogo());
        return ui;
    }

    /**
     * A null list gives an empty list, never null.
     */
    public static List<UITeam> convertTeams(List<BTNTeam> teams) {
        List<UITeam> list = new ArrayList<UITeam>();
        if (teams != null) {
            for (BTNTeam team : teams) {
                list.add(convert(team));
            }
        }
        return list;
    }

    public static List<UISport> convertSports(List<BTNSport> sports) {
        List<UISport> list = new ArrayList<UISport>();
        if (sports != null) {
            for (BTNSport sport : sports) {
                UISport ui = new UISport();
                ui.setId(sport.getId());
                ui.setName(sport.getName());
                ui.setSeoName(sport.getSeoName());
                list.add(ui);
            }
        }
        return list;
    }

    /**
     * Fills a filter from a node of the category tree, its sub-categories included.
     */
    public static <T extends UIFilterCategory> T fill(T filter, BTNCategory node) {
        // The node must not be null; its fields are read without a check.
        filter.setId(node.getId());
        filter.setName(node.getName());
        filter.setSeoName(node.getSeoName());
        // Sub-categories are set only when the node has at least one, so a leaf leaves whatever
        // the filter already held.
        if (node.getSubCategories() != null && !node.getSubCategories().isEmpty()) {
            List<UIFilterCategory> subs = new ArrayList<UIFilterCategory>();
            for (BTNCategory sub : node.getSubCategories()) {
                // Children are always plain UIFilterCategory; only the top filter keeps the
                // caller's type T. The recursion goes as deep as the tree.
                subs.add(fill(new UIFilterCategory(), sub));
            }
            filter.setSubCategories(subs);
        }
        return filter;
    }
}
