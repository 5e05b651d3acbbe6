/*
 * Mutable serializable bean for one row of the new_recipes table. AppDatabase.readRecipe builds it
 * through the setters from seven cursor columns, and insertNewRecipe writes it back through the
 * getters.
 */
package com.velneria.wasfat.disturbances.coreData;

import java.io.Serializable;

public class Recipe  implements Serializable{
    int id;
    String name;
    String imagePreview;
    String date;
    String directions;
    String userId;
    /**
     * Mirrors the integer Is_Fav column. insertNewRecipe writes it as a number, and
     * setNewRecipeFavorite changes it in the table.
     */
    private int favorite;

    public Recipe(){

    }

    /**
     * The parameter order (name, image, directions, user, date) differs from the column order in
     * newRecipeColumns. favorite is not set here, so it stays 0.
     */
    public Recipe(int id,String name,String imagePreviewName,String directions, String userId,String date){
        this.id=id;
        this.name=name;
        this.imagePreview=imagePreviewName;
        this.directions=directions;
        this.userId=userId;
        this.date=date;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public void setImagePreview(String imagePreview) {
        this.imagePreview = imagePreview;
    }

    public String getDate() {
        return date;
    }

    public void setDirections(String directions) {
        this.directions = directions;
    }

    public String getImagePreview() {
        return imagePreview;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDirections() {
        return directions;
    }

    public String getUserId() {
        return userId;
    }
}
