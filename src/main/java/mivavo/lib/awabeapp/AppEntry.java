/*
 * Plain holder of one promoted app's id, name, description, icon and package name, with getters
 * and setters; nothing is validated or derived.
 */
package mivavo.lib.awabeapp;

import java.io.Serializable;

/**
 * One promoted app read from the app table; sent to AdmodJalnotiaAppActivity as an extra.
 */
public class AppEntry implements Serializable {
    /**
     * A fixed version id keeps serialized instances readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String des;
    private String icon;
    private String strpackage;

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

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getStrpackage() {
        return strpackage;
    }

    public void setStrpackage(String strpackage) {
        this.strpackage = strpackage;
    }
}
