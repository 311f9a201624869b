/*
 * Holds one task record as a mutable value object with a numeric task id, a completion date kept
 * as a plain string, and an int done flag. Each value is read and written unchanged through its
 * own getter and setter.
 */
package com.lanvetec.du.bracelet.bean;

import java.io.Serializable;

/**
 * 新手任务
 */
public class NewbieTaskInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int bizTaskId;
    private String doneDate;
    private int isDone;

    /**
     * Static accessor for the serialization version constant. Changing that constant makes streams
     * written with the old value fail to deserialize into this class.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public int getBizTaskId() {
        return bizTaskId;
    }

    public String getDoneDate() {
        return doneDate;
    }

    public int getIsDone() {
        return isDone;
    }

    public void setBizTaskId(int bizTaskId) {
        this.bizTaskId = bizTaskId;
    }

    public void setDoneDate(String doneDate) {
        this.doneDate = doneDate;
    }

    public void setIsDone(int isDone) {
        this.isDone = isDone;
    }

}
