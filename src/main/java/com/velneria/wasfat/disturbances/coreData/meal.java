/*
 * Parcelable summary of a recipe row: id, name, image file name and favorite flag.
 * AppDatabase.readMeal builds these. The Parcel constructor and writeToParcel must handle the same
 * four fields in the same order: long, string, string, int.
 */
package com.velneria.wasfat.disturbances.coreData;

import android.os.Parcel;
import android.os.Parcelable;

public class meal implements Parcelable {
    /**
     * Held as a long, although the two-argument constructor and readMeal supply int values.
     */
    private long id;
    private String name;
    private String image;
    private int favorite;

    /**
     * Starts with an empty image name and favorite 0.
     */
    public meal(int id, String name) {
        super();
        this.id = id;
        this.name = name;
        image ="";
        favorite=0;
    }
    public meal()
    {

    }
    /**
     * Reads fields in the exact order writeToParcel writes them. Reordering either side would
     * shift values into the wrong fields.
     */
    protected meal(Parcel in) {
        id = in.readLong();
        name = in.readString();
        image = in.readString();
        favorite = in.readInt();
    }

    /**
     * Required by Parcelable so that single instances and arrays can be rebuilt from a Parcel.
     */
    public static final Creator<meal> CREATOR = new Creator<meal>() {
        @Override
        public meal createFromParcel(Parcel in) {
            return new meal(in);
        }

        @Override
        public meal[] newArray(int size) {
            return new meal[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public int getFavorite() {
        return favorite;
    }

    @Override
    public int describeContents() {
        // 0 declares no special parcel contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeInt(favorite);
    }
}
