/*
 * Holds one message of a threaded conversation: its id, parent id, text, date, an admin flag, a
 * sending flag, a closed value and a list of child messages. AppDatabase fills instances from the
 * Converstions table through the setters. Integer flags read from the database become booleans by
 * one rule: zero is false and any other value is true.
 */
package com.velneria.wasfat.disturbances.coreData;

import java.io.Serializable;
import java.util.ArrayList;

public class Conversation implements Serializable {
    /**
     * Stays -1 when the no-argument constructor is used, until setId assigns a real id.
     */
    int conversationId=-1;
    /**
     * AppDatabase treats ParentId 0 as a root conversation, so a new instance counts as a root
     * until its parent is set.
     */
    int parentId=0;
    String text="";
    String date="";
    boolean fromAdmin=false,sendingNow=false;
    /**
     * Kept as the raw integer from the isClosed column and written back unchanged by
     * insertConversation.
     */
    int closed=0;
    ArrayList<Conversation> children = new ArrayList<Conversation>();


    public Conversation(int id,int parentId,String conversationTxt,String date,int isFromAdmin){

        this.conversationId =id;
        this.parentId=parentId;
        this.text =conversationTxt;
        this.date=date;

        // Any nonzero value, for example 1 or 2, makes fromAdmin true; only 0 gives false.
        if (isFromAdmin==0)
            fromAdmin=false;
        else
            fromAdmin=true;
    }

    public int getClosed() {
        return closed;
    }

    public void setClosed(int closed) {
        this.closed = closed;
    }

    public void setChildren(ArrayList<Conversation> children) {
        this.children = children;
    }

    public Conversation(){

    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSendingNow(boolean sendingNow) {
        this.sendingNow = sendingNow;
    }

    /**
     * Integer overload used when reading the isSendingNow column, with the same zero-is-false
     * rule.
     */
    public void setSendingNow(int sendingNow) {
        if (sendingNow==0)
            this.sendingNow = false;
        else
            this.sendingNow =true;
    }

    public boolean isSendingNow() {
        return sendingNow;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getId()
    {
        return conversationId;
    }
    public void setId(int id)
    {
        this.conversationId=id;
    }
    public int getParentId()
    {
        return parentId;
    }
    public void setParentId(int parentId)
    {
        this.parentId=parentId;
    }
    public String getText() {
        return text;
    }

    public void setFromAdmin(int fromAdmin) {
        if (fromAdmin==0)
            this.fromAdmin = false;
        else
            this.fromAdmin =true;
    }

    public String getDate() {
        return date;
    }
    public boolean isFromAdmin() {
        return fromAdmin;
    }
}
