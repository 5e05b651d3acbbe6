/*
 * Serializable record of a notification's text, type, package id and date, all held as strings.
 * AppDatabase writes these records to tbl_notifications and reads them back.
 */
package com.velneria.wasfat.disturbances.coreData;

import java.io.Serializable;

public class Notification implements Serializable {
    /**
     * Any field that a constructor does not set keeps its initial empty string.
     */
    String text="",type="",packageId="",date="";

    public Notification(){

    }
    /**
     * packageId is left at its initial value, and insertNotification still writes that value into
     * the packeg_id column.
     */
    public Notification(String text,String type,String date)
    {
        this.text=text;
        this.type=type;
        this.date=date;
    }

    public Notification(String text,String type,String packageId,String date)
    {
        this.text=text;
        this.type=type;
        this.packageId=packageId;
        this.date=date;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
