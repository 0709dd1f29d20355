/*
 * Serializable holder for one transaction: a project name, an int project type, a long amount, a
 * trace code, a source account and a date kept as strings, and an int type. The constructor sets
 * all seven fields and setters can replace any of them later. Nothing is validated: the date
 * string is never parsed, and the int codes have no range.
 */
package com.dalvevel.tejarat.cal.calendardemo.model;

import java.io.Serializable;

public class Transaction implements Serializable {
    private String mProjectName;
    private int mProjectType;
    private long mAmount;
    /**
     * Stored exactly as given; no date format is assumed or checked.
     */
    private String mDate;
    private String mTraceCode;
    private String mSourceAccount;
    private int mType;

    /**
     * The parameters share the field names, so every assignment needs this.; without it the
     * parameter would be assigned to itself and the field would stay at its default.
     */
    public Transaction(String mProjectName, int mProjectType, long mAmount, String mDate, String mTraceCode, String mSourceAccount, int mType) {
        this.mProjectName = mProjectName;
        this.mProjectType = mProjectType;
        this.mAmount = mAmount;
        this.mDate = mDate;
        this.mTraceCode = mTraceCode;
        this.mSourceAccount = mSourceAccount;
        this.mType = mType;
    }

    public String getProjectName() {
        return mProjectName;
    }

    public void setProjectName(String mProjectName) {
        this.mProjectName = mProjectName;
    }

    public int getProjectType() {
        return mProjectType;
    }

    public void setProjectType(int mProjectType) {
        this.mProjectType = mProjectType;
    }

    public long getAmount() {
        return mAmount;
    }

    public void setAmount(long mAmount) {
        this.mAmount = mAmount;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String mDate) {
        this.mDate = mDate;
    }

    public String getTraceCode() {
        return mTraceCode;
    }

    public void setTraceCode(String mTraceCode) {
        this.mTraceCode = mTraceCode;
    }

    public String getSourceAccount() {
        return mSourceAccount;
    }

    public void setSourceAccount(String mSourceAccount) {
        this.mSourceAccount = mSourceAccount;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }
}
