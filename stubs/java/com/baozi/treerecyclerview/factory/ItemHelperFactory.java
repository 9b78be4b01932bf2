// Stand-in for TreeRecyclerView (com.baozi.treerecyclerview, not served by any registry): only the members this app calls.
package com.baozi.treerecyclerview.factory;

import com.baozi.treerecyclerview.annotation.TreeDataType;
import com.baozi.treerecyclerview.item.TreeItem;
import com.baozi.treerecyclerview.item.TreeItemGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes one tree item per data object (the item class needs a public no-argument constructor);
 * the item gets the data (groups then build their own children) and the parent group.
 */
public class ItemHelperFactory {

    /** Items of class itemClass for each object of list; parent may be null for top-level items. */
    public static List<TreeItem> createItems(List list, Class<? extends TreeItem> itemClass, TreeItemGroup parent) {
        List<TreeItem> items = new ArrayList<>();
        if (list == null) {
            return items;
        }
        for (Object data : list) {
            items.add(createItem(data, itemClass, parent));
        }
        return items;
    }

    /** Items for each object of list, of the class named by @TreeDataType on the object's class. */
    public static List<TreeItem> createItems(List list, TreeItemGroup parent) {
        List<TreeItem> items = new ArrayList<>();
        if (list == null) {
            return items;
        }
        for (Object data : list) {
            if (data == null) {
                continue;
            }
            TreeDataType type = data.getClass().getAnnotation(TreeDataType.class);
            if (type == null) {
                throw new IllegalStateException(data.getClass().getName()
                        + " has no @TreeDataType(iClass = ...) naming its tree item class");
            }
            items.add(createItem(data, type.iClass(), parent));
        }
        return items;
    }

    @SuppressWarnings("unchecked")
    private static TreeItem createItem(Object data, Class<? extends TreeItem> itemClass, TreeItemGroup parent) {
        TreeItem item;
        try {
            item = itemClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + itemClass.getName(), e);
        }
        item.setParentItem(parent);
        item.setData(data);
        return item;
    }
}
