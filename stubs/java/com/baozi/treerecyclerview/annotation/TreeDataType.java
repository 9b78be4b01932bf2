// Stand-in for TreeRecyclerView (com.baozi.treerecyclerview, not served by any registry): only the members this app calls.
package com.baozi.treerecyclerview.annotation;

import com.baozi.treerecyclerview.item.TreeItem;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Put on a data class to name the TreeItem class that shows it, for
 * ItemHelperFactory.createItems(list, parent), e.g. {@code @TreeDataType(iClass = AreaItem.class)}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TreeDataType {
    Class<? extends TreeItem> iClass();
}
