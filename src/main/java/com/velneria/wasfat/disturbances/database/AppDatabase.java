/*
 * Data access layer over the SQLite database supplied by RecipeDatabaseHelper. Each public method
 * calls open(), runs one SQL statement, copies any cursor rows into meal, Recipe, Notification or
 * Conversation objects, then closes the cursor and the helper. SELECT lists are built from the
 * column-name arrays by index, so array order, query order and cursor read indexes must all agree.
 * Conversation threads use ParentId 0 to mark a root.
 */
package com.velneria.wasfat.disturbances.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velneria.wasfat.disturbances.coreData.Conversation;
import com.velneria.wasfat.disturbances.coreData.Notification;
import com.velneria.wasfat.disturbances.coreData.Recipe;
import com.velneria.wasfat.disturbances.coreData.meal;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;

public class AppDatabase {
    // Database fields
    private SQLiteDatabase database;
    /**
     * Supplies the database handle; close() closes the helper, and the next open() fetches a fresh
     * handle.
     */
    private RecipeDatabaseHelper helper;
    /**
     * readMeal reads positions 0 to 2 in this order, so reordering this array changes which value
     * lands in which field.
     */
    private String[] recipeColumns = {"id","recipe_name","Is_Fav"};
    private String recipeTable = "tbl_recipes";


    private String notificationTable = "tbl_notifications";
    private String[]notificationColumns={"id","notificationTxt","notificationType","packeg_id","notification_date"};

    private String conversationTable = "Converstions";
    /**
     * Queries choose columns by position, for example [2] is ParentId and [7] is isSendingNow, so
     * inserting or reordering names here changes every conversation query.
     */
    private String []conversationColumns={"ConverstionId","user_id","ParentId","ConverstionTxt","Converstion_date","cat_id" , "isFromAdmin","isSendingNow","isClosed"};

    private String newRecipeTable = "new_recipes";
    /**
     * Order matches the cursor indexes 0 to 6 used by readRecipe.
     */
    private String[] newRecipeColumns = {"id","recipe_name","image_preview","recipe_date","directions", "user_id" , "Is_Fav"};

    Context context;
    /**
     * Construction fails with an Error if the database file cannot be created. An android
     * SQLException from opening is rethrown, while a java.sql.SQLException is only printed.
     */
    public AppDatabase(Context context) {

        helper = new RecipeDatabaseHelper(context);
        try {
            helper.createDatabase();
        } catch (IOException e) {
            throw new Error("Unable to create database");
        }
        try {
            helper.openDatabase();
        } catch (android.database.SQLException e) {
            throw e;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        this.context=context;
    }


    /**
     * Expects the cursor columns id, recipe_name and Is_Fav in that order. The image name comes
     * from the id, so id 42 gives "42.jpg".
     */
    private meal readMeal(Cursor cursor) {
        meal item = new meal();
        item.setId(cursor.getInt(0));
        item.setName(cursor.getString(1));
        item.setFavorite(cursor.getInt(2));
        item.setImage(item.getId()+".jpg");
        return item;
    }


    /**
     * Expects all seven newRecipeColumns in array order, with favorite read as an int at index 6.
     */
    private Recipe readRecipe(Cursor cursor){
        Recipe item=new Recipe();
        item.setId(cursor.getInt(0));
        item.setName(cursor.getString(1));
        item.setImagePreview(cursor.getString(2));
        item.setDate(cursor.getString(3));
        item.setDirections(cursor.getString(4));
        item.setUserId(cursor.getString(5));
        item.setFavorite(cursor.getInt(6));
        return item;
    }

    /**
     * Returns the direct children of parentId, so passing 0 returns the root rows. The children
     * list of each result is not filled in.
     */
    public ArrayList<Conversation> getConversationsByParent(int parentId)
    { open();
        ArrayList <Conversation> conversations=new ArrayList<Conversation>();

        // The select order is id, parent, text, date, isFromAdmin, isSendingNow, isClosed, which
        // matches reads 0 to 6 below.
        String query="SELECT "+ conversationColumns[0] +","
                + conversationColumns[2] +","
                + conversationColumns[3] +","
                + conversationColumns[4] +","
                + conversationColumns[6] +","
                + conversationColumns[7] +","+ conversationColumns[8] +" from "+conversationTable+" where "+conversationColumns[2]+" = "+parentId;



        Cursor c=database.rawQuery(query,null);

        // On an empty result, isAfterLast is true at once, so the loop body is skipped and an
        // empty list is returned.
        for (c.moveToFirst();!c.isAfterLast();c.moveToNext())
        {

            Conversation conversation =new Conversation();
            conversation.setId(c.getInt(0));
            conversation.setParentId(c.getInt(1));
            conversation.setText(c.getString(2));
            conversation.setDate(c.getString(3));
            conversation.setFromAdmin(c.getInt(4));
            conversation.setSendingNow(c.getInt(5));
            conversation.setClosed(c.getInt(6));

            conversations.add(conversation);

        }
        c.close();
        close();

        return conversations;
    }

    /**
     * The key is wrapped in % wildcards and bound as an argument, so a name matches when it
     * contains the key anywhere.
     */
    public ArrayList<meal> searchRecipesByName(String key)
    {
        ArrayList <meal> meals=new ArrayList<meal>();
        open();
        String query="SELECT "+ recipeColumns[0] +","
                        + recipeColumns[1] +","
                        + recipeColumns[2] +" from "+recipeTable+
                " WHERE recipe_name like ?  ";

        Cursor c=database.rawQuery(query,new String[]{"%"+key+"%"});

        for (c.moveToFirst();!c.isAfterLast();c.moveToNext())
        {

            meal x=readMeal(c);
            meals.add(x);

        }
        c.close();
        close();

        return meals;
    }

    /**
     * Every public method calls this first, including the ones that write.
     */
    public void open()
    {
        database = helper.getReadableDatabase();
    }

    /**
     * Moves one row under parentId and sets its isSendingNow to 0 in a single update.
     */
    public void resetConversationParent(int conversationId,int parentId)
    {
        open();

        String query="Update "+conversationTable+" set isSendingNow=0 , "+conversationColumns[2]+" = "+parentId+" "+
                "where "+conversationColumns[0]+"= "+conversationId;
        database.execSQL(query);

        close();
    }

    /**
     * Sets Is_Fav on tbl_recipes. getFavoriteRecipes and countFavorites only pick up rows whose
     * state is 1.
     */
    public  void setRecipeFavorite(long id_,int state)
    {
        open();
        String query="update "+recipeTable+" set Is_Fav ="+state+" where ID = "+id_;
        database.execSQL(query);

        close();

    }

    /**
     * When hasId is true, ConverstionId is left out so the table supplies it, and isSendingNow is
     * stored as 1. Otherwise the conversation's own id is written with isSendingNow 0. Text and
     * date are bound as parameters in both branches.
     */
    public  void insertConversation(Conversation conversation,boolean hasId)
    {
        open();
        int admin;
        // Turns the boolean back into the 0 or 1 stored in isFromAdmin.
        if (!conversation.isFromAdmin())
            admin=0;
        else
            admin=1;
        String q="";


        if (hasId)
        {
            q="insert into  "+conversationTable+" (" +
                    conversationColumns[2]+"," +
                    conversationColumns[3]+"," +
                    conversationColumns[4]+"," +
                    conversationColumns[6]+"," +
                    conversationColumns[7]+","+
                    conversationColumns[8]+") values (" +
                    conversation.getParentId()+",?,?," +
                    admin+",1,"+conversation.getClosed()+")";

            database.execSQL(q,new Object[]{conversation.getText(),conversation.getDate()});
        }
        else
        {
            q="insert into  "+conversationTable+" (" +
                    conversationColumns[0]+"," +
                    conversationColumns[2]+"," +
                    conversationColumns[3]+"," +
                    conversationColumns[4]+"," +
                    conversationColumns[6]+","+
                    conversationColumns[7]+","+
                    conversationColumns[8]+
                            ") values (" +
                    conversation.getId()+","+
                    conversation.getParentId()+",?,?," +
                    admin+",0,"+conversation.getClosed()+")";

            database.execSQL(q,new Object[]{conversation.getText(),conversation.getDate()});
        }

        // Logs the SQL with its ? placeholders, not the bound text and date.
        Log.e("query",q);


        close();

    }

    public  void insertNotification(Notification n)
    {
        open();
        // The id column is left to the table. getRecentNotifications orders by it, so it decides
        // which rows count as recent.
        String q="insert into  "+notificationTable+" (" +
                notificationColumns[1]+"," +
                notificationColumns[2]+"," +
                notificationColumns[3]+"," +
                notificationColumns[4]+
                ") values (?,?,?,?)";

        database.execSQL(q,new Object[]{n.getText(),n.getType(),n.getPackageId(),n.getDate()});
        close();
    }

    public  void insertNewRecipe(Recipe recipe)
    {
        open();
        // id and favorite are concatenated as numbers, and the five string fields are bound in
        // newRecipeColumns order 1 to 5.
        String q="insert into  "+newRecipeTable+" ("+
                    newRecipeColumns[0]+","+
                    newRecipeColumns[1]+","+
                    newRecipeColumns[2]+","+
                    newRecipeColumns[3]+","+
                    newRecipeColumns[4]+","+
                    newRecipeColumns[5]+","+
                    newRecipeColumns[6]+
                    ") values (" +
                recipe.getId()+",?,?,?,?,?,"+
                recipe.getFavorite()+
                ")";
        database.execSQL(q,new Object[]{recipe.getName(),recipe.getImagePreview(),recipe.getDate(),
                recipe.getDirections(),recipe.getUserId()});
        close();
    }


    public void close()
    {
        helper.close();
    }
    public  void setNewRecipeFavorite(long id_,int state)
    {
        open();
        String query="update "+newRecipeTable+" set Is_Fav ="+state+" where ID = "+id_;
        database.execSQL(query);

        close();

    }
    /**
     * Returns every tbl_recipes row as a meal, in whatever order SQLite returns them.
     */
    public ArrayList<meal> getAllRecipes()
    {
        open();
        ArrayList <meal> meals=new ArrayList<meal>();

        String query="SELECT "+ recipeColumns[0] +","
                + recipeColumns[1] +","
                + recipeColumns[2] +" from "+recipeTable;



        Cursor c=database.rawQuery(query,null);

        for (c.moveToFirst();!c.isAfterLast();c.moveToNext())
        {

            meal x=readMeal(c);
            meals.add(x);

        }
        c.close();
        close();

        return meals;
    }

    public ArrayList<meal> getFavoriteRecipes()
    {
        ArrayList <meal> meals=new ArrayList<meal>();
        open();
        // Filters on Is_Fav equal to 1, so any other stored value is excluded.
        String query="SELECT "+ recipeColumns[0] +","
                + recipeColumns[1] +","
                + recipeColumns[2] +" from "+recipeTable+
                " WHERE Is_Fav="+1;

        Cursor c=database.rawQuery(query,null);

        for (c.moveToFirst();!c.isAfterLast();c.moveToNext())
        {

            meal x=readMeal(c);
            meals.add(x);

        }
        c.close();
        close();

        return meals;
    }
    public ArrayList<Notification> getRecentNotifications()
    {
        open();
        ArrayList <Notification> notifications=new ArrayList<Notification>();

        // Takes at most the ten rows with the highest id, newest first. Column 0 is selected, but
        // the fields are copied from indexes 1 to 4.
        String query="SELECT "+ notificationColumns[0] +","
                + notificationColumns[1] +","
                + notificationColumns[2] +","
                + notificationColumns[3] +","
                + notificationColumns[4] +" from "+notificationTable+
                " order by "+notificationColumns[0]+" DESC limit 10";

        Cursor c=database.rawQuery(query,null);

        for (c.moveToFirst();!c.isAfterLast();c.moveToNext())
        {
            Notification notification=new Notification();
            notification.setText(c.getString(1));
            notification.setType(c.getString(2));
            notification.setPackageId(c.getString(3));
            notification.setDate(c.getString(4));

            notifications.add(notification);

        }
        c.close();
        close();

        return notifications;
    }


    public int countRootConversations()
    {
        open();
        // count(*) always yields exactly one row, so the loop below runs once and 0 is only the
        // fallback value.
        String query="SELECT count(*) as myCount from "+conversationTable+" where "+conversationColumns[2]+" =0 ";
        int count=0;
        Cursor c=database.rawQuery(query,null);

        for (c.moveToFirst();!c.isAfterLast();c.moveToNext())
        {
            count=c.getInt(0);

        }

        c.close();

        close();
        return count;
    }
    public  int countFavorites()
    {
        open();
        // Same single-row pattern as countRootConversations, counting tbl_recipes rows whose
        // Is_Fav is 1, and the result is logged before return.
        String query="SELECT count(*) as FavCount from "+recipeTable+" where Is_Fav=1 ";
        int count=0;
        Cursor c=database.rawQuery(query,null);

        for (c.moveToFirst();!c.isAfterLast();c.moveToNext())
        {
            count=c.getInt(0);

        }
        Log.e("count= ",""+count);
        c.close();

        close();
        return count;
    }


    /**
     * Returns rows flagged isSendingNow=1, with their id, parent, text, date and admin flag.
     */
    public ArrayList<Conversation> getSendingConversations()
    {
        open();
        ArrayList<Conversation>conversations=new ArrayList<Conversation>();

        String query="SELECT "+ conversationColumns[0] +","
                + conversationColumns[2] +","
                + conversationColumns[3] +","
                + conversationColumns[4] +","
                + conversationColumns[6] +
                " from "+conversationTable+" where "+conversationColumns[7]+" =1 " ;
        // sendingNow and closed are not selected, so the returned objects keep their initial
        // values false and 0.
        Cursor c=database.rawQuery(query,null);


        for (c.moveToFirst();!c.isAfterLast();c.moveToNext())
        {

            Conversation conversation =new Conversation();
            conversation.setId(c.getInt(0));
            conversation.setParentId(c.getInt(1));
            conversation.setText(c.getString(2));
            conversation.setDate(c.getString(3));
            conversation.setFromAdmin(c.getInt(4));

            conversations.add(conversation);

        }
        c.close();
        close();

        return conversations;

    }

    public  ArrayList<Conversation> getRootConversations()
    {
        open();
        ArrayList <Conversation> conversations=new ArrayList<Conversation>();

        // Selects the closed value at index 5, but not isSendingNow, so sendingNow stays false on
        // the returned roots.
        String query="SELECT "+ conversationColumns[0] +","
                + conversationColumns[2] +","
                + conversationColumns[3] +","
                + conversationColumns[4] +","
                + conversationColumns[6] +","+ conversationColumns[8] +" from "+conversationTable+
                " where "+conversationColumns[2]+" =0 ";
        Cursor c=database.rawQuery(query,null);

        for (c.moveToFirst();!c.isAfterLast();c.moveToNext())
        {

            Conversation conversation =new Conversation();
            conversation.setId(c.getInt(0));
            conversation.setParentId(c.getInt(1));
            conversation.setText(c.getString(2));
            conversation.setDate(c.getString(3));
            conversation.setFromAdmin(c.getInt(4));
            conversation.setClosed(c.getInt(5));

            conversations.add(conversation);

        }
        c.close();
        close();

        return conversations;
    }

    public int getLastConversationId()
    {

        open();
        int id=0;
        // Returns the highest ConverstionId, or 0 if the table is empty. The finally block closes
        // the cursor even if reading fails.
        String query="SELECT "+ conversationColumns[0] +" FROM "+conversationTable+ " ORDER BY "+conversationColumns[0]+ " DESC LIMIT 1";
        Cursor cursor = database.rawQuery(query, null);

        // Check if the cursor is not null and has data
        if (cursor != null)
        {
            try {
                if (cursor.moveToFirst()) {
                    id = cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        }


        close();

        return id;
    }

    public void clearConversations()
    {
        open();
        // Deletes every conversation row, roots and children alike.
        String q="DELETE FROM "+conversationTable;
        database.execSQL(q);
        close();
    }

    public void clearNewRecipes()
    {
        open();
        // Deletes every new_recipes row, leaving tbl_recipes untouched.
        String q="DELETE FROM "+newRecipeTable;
        database.execSQL(q);
        close();
    }
    public ArrayList<Recipe> getNewRecipes()
    {
        open();
        ArrayList <Recipe> recipes=new ArrayList<Recipe>();

        // Selects all seven columns in array order so that readRecipe can read them by index.
        String query="SELECT "+ newRecipeColumns[0] +","
                + newRecipeColumns[1] +","
                + newRecipeColumns[2] +","
                + newRecipeColumns[3] +","
                + newRecipeColumns[4] +","
                + newRecipeColumns[5] +","
                + newRecipeColumns[6] +
                     " from "+newRecipeTable;
        Cursor c=database.rawQuery(query,null);

        for (c.moveToFirst();!c.isAfterLast();c.moveToNext())
        {

            Recipe recipe=readRecipe(c);
            recipes.add(recipe);

        }
        c.close();
        close();

        return recipes;
    }

}
