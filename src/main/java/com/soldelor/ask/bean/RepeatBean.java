/*
 * Models a three-level tree of follow-up questions: RepeatBean holds a list of RepeatBean1, each
 * RepeatBean1 holds a list of RepeatBean2, and RepeatBean2 has no child list, so nesting stops at
 * three levels. Every level carries the same id, name, title and pic strings through plain
 * accessors. RepeatBean2 is annotated with TreeDataType naming Repeat2Item, which ties that level
 * to its item class in the tree recycler view library.
 */
package com.soldelor.ask.bean;

import com.baozi.treerecyclerview.annotation.TreeDataType;
import com.soldelor.ask.widget.TreeRecyclerviewItem.Repeat2Item;

import java.util.List;

/**
 * A follow-up question of an answer (QuestionsBean's repeat_list), with up to two further levels
 * of follow-ups under it. pic is a URL.
 */
public class RepeatBean {

    private String id;
    private String name;
    private String title;
    private String pic;
    /**
     * Null until setRepeatBean1List is called; the getter returns this same list, so adding to it
     * adds children to this node.
     */
    private List<RepeatBean1> repeatBean1List;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public List<RepeatBean1> getRepeatBean1List() {
        return repeatBean1List;
    }

    /**
     * Replaces the whole child list; the bean stores the reference passed in rather than a copy.
     */
    public void setRepeatBean1List(List<RepeatBean1> repeatBean1List) {
        this.repeatBean1List = repeatBean1List;
    }

    /**
     * A follow-up on a follow-up.
     */
    public static class RepeatBean1 {

        /**
         * Same four display fields as the top level; only the type of the child list differs.
         */
        private String id;
        private String name;
        private String title;
        private String pic;
        /**
         * Holds the third-level entries; it is null when never set and is returned as the same
         * list object by its getter.
         */
        private List<RepeatBean2> repeatBean2List;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public List<RepeatBean2> getRepeatBean2List() {
            return repeatBean2List;
        }

        public void setRepeatBean2List(List<RepeatBean2> repeatBean2List) {
            this.repeatBean2List = repeatBean2List;
        }

        /**
         * The third and last level of follow-ups.
         */
        // Repeat1ItemParent builds the third level with createItems(list, parent): the item class comes from here.
        @TreeDataType(iClass = Repeat2Item.class)
        public static class RepeatBean2 {

            /**
             * This level has no list field, so a third-level entry cannot have further follow-ups
             * beneath it.
             */
            private String id;
            private String name;
            private String title;
            private String pic;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }
        }
    }
}
