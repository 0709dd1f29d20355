/*
 * Serializable value object holding an id, a name, a long goal, a long cooperated count and a
 * picture string; the constructor sets all five and each setter replaces one of them afterwards.
 */
package com.dalvevel.tejarat.cal.calendardemo.model;

import java.io.Serializable;

public class Cooperation implements Serializable {

    private long mId;
    private String mName;
    /**
     * Nothing ties mCooperated to mGoal: either may hold any long, including a negative value or a
     * count above the goal.
     */
    private long mGoal;
    private long mCooperated;
    private String mPicture;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public Cooperation(long id, String name, long goal, long cooperated, String picture) {
        mId = id;
        mName = name;
        mGoal = goal;
        mCooperated = cooperated;
        mPicture = picture;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public long getGoal() {
        return mGoal;
    }

    public void setGoal(long goal) {
        this.mGoal = goal;
    }

    public long getCooperated() {
        return mCooperated;
    }

    public void setCooperated(long cooperated) {
        this.mCooperated = cooperated;
    }

    public String getPicture() {
        return mPicture;
    }

    public void setPicture(String picture) {
        this.mPicture = picture;
    }
}
