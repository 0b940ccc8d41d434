package com.garlavo.engine.application.menu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of the app's dynamic menu (stored under "app.content.dynamicmenu"): an id such as
 * "kVideos", a title, a type, string parameters, and child items. The root holds the top level.
 */
public class MenuItem implements Serializable {

    private static final long serialVersionUID = -3209414963364870322L;

    public enum Type {
        ITEM, SEPARATOR
    }

    private final String id;
    private final String title;
    private final Type type;
    private final HashMap<String, String> params;
    private MenuItem parent;
    private ArrayList<MenuItem> children = new ArrayList<MenuItem>();

    public MenuItem(String id, String title, Type type, Map<String, String> params) {
        this.id = id;
        this.title = title;
        this.type = type == null ? Type.ITEM : type;
        this.params = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Type getType() {
        return type;
    }

    public String getParam(String name) {
        return params.get(name);
    }

    public MenuItem getParent() {
        return parent;
    }

    public List<MenuItem> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public MenuItem getFirstChild() {
        return children.isEmpty() ? null : children.get(0);
    }

    /**
     * Replaces the children; they get this item as parent.
     */
    public void setChildren(List<MenuItem> children) {
        this.children = new ArrayList<MenuItem>();
        if (children != null) {
            for (MenuItem child : children) {
                child.parent = this;
                this.children.add(child);
            }
        }
    }

    public static final class Helper {

        private Helper() {
        }

        /**
         * The item of menu's tree (menu itself included) with the same id path from the root as
         * target, or null. Used to find an item of an earlier copy of the menu in the current one.
         */
        public static MenuItem findCommon(MenuItem menu, MenuItem target) {
            if (menu == null || target == null) {
                return null;
            }
            List<String> path = new ArrayList<String>();
            for (MenuItem item = target; item != null; item = item.getParent()) {
                path.add(0, item.getId());
            }
            List<String> rootPath = new ArrayList<String>();
            for (MenuItem item = menu; item != null; item = item.getParent()) {
                rootPath.add(0, item.getId());
            }
            if (path.size() < rootPath.size() || !equal(path.subList(0, rootPath.size()), rootPath)) {
                return null;
            }
            MenuItem current = menu;
            for (String id : path.subList(rootPath.size(), path.size())) {
                MenuItem next = null;
                for (MenuItem child : current.children) {
                    if (id == null ? child.getId() == null : id.equals(child.getId())) {
                        next = child;
                        break;
                    }
                }
                if (next == null) {
                    return null;
                }
                current = next;
            }
            return current;
        }

        private static boolean equal(List<String> a, List<String> b) {
            for (int i = 0; i < a.size(); i++) {
                String x = a.get(i);
                if (x == null ? b.get(i) != null : !x.equals(b.get(i))) {
                    return false;
                }
            }
            return true;
        }
    }
}
