/*
 * Wraps the list of study fields; each FieldsBean holds an id, a name, one picture and a list of
 * banner strings. Getters return the stored lists themselves, so a caller that edits one edits the
 * bean.
 */
package com.soldelor.ask.bean;

import java.util.List;

/**
 * The study fields shown on the home page (getDomainId.php).
 */
public class DomainBean {

    /**
     * Null until setFields is called, so readers must check it before iterating.
     */
    private List<FieldsBean> fields;

    public List<FieldsBean> getFields() {
        return fields;
    }

    public void setFields(List<FieldsBean> fields) {
        this.fields = fields;
    }

    /**
     * One field: its grid picture and the banner pictures of its course list.
     */
    public static class FieldsBean {

        private String id;
        private String name;
        private String picture;
        /**
         * May hold any number of entries, including none; it is null, not empty, when never set.
         */
        private List<String> banner;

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

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public List<String> getBanner() {
            return banner;
        }

        public void setBanner(List<String> banner) {
            this.banner = banner;
        }
    }
}
