package com.velneria.wasfat.disturbances.coreData;

import java.io.Serializable;

/**
 * Immutable pair of a name and a count.
 */
public class NamedCount implements Serializable {

    private String name;
    private int count;

    public NamedCount(String name,int count)
    {
        this.name=name;
        this.count=count;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
