/*
 * Plain data holder for one entry of the config's live class list: a numeric id and a name.
 */
package com.pelbelia.common.bean;

public class LiveClassBean {

    private int id;
    private String name;

    public LiveClassBean() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
