package com.velneria.wasfat.disturbances.coreData;

import java.io.Serializable;

/**
 * Immutable pair of a name and a colour resource.
 */
public class NamedCount implements Serializable {

    private String name;
    private int colorRes;

    public NamedCount(String name,int colorRes)
    {
        this.name=name;
        this.colorRes=colorRes;
    }

    public String getName() {
        return name;
    }

    public int getColorRes() {
        return colorRes;
    }
}
