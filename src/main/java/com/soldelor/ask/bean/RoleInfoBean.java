package com.soldelor.ask.bean;

/**
 * A role the user may pick on the profile screen (role.php).
 */
public class RoleInfoBean {

    private String id;
    private String name;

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
}
