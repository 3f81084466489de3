/*
 * Holds one ranking row as a Serializable bean: the position, an int image value, employee and
 * order ids, the score and the area. It can be built with every field at once or empty and then
 * filled through the setters.
 */
package com.dj.djmclient.ui.choose.ranking.bean;

import java.io.Serializable;

public class DjmRankingData implements Serializable {
    private int ranking;
    /**
     * Stored as an int; DjmRankingActivity passes 1 for every row.
     */
    private int employeeImgUrl;
    private String employeeId;
    private String orderId;
    private int score;
    private String area;

    /**
     * Leaves the int fields at 0 and the strings null until the setters run.
     */
    public DjmRankingData() {

    }

    /**
     * Arguments follow the field order; the first row in DjmRankingActivity, for example, gets
     * ranking 1 and score 97.
     */
    public DjmRankingData(int ranking, int employeeImgUrl, String employeeId, String orderId, int score, String area) {
        this.ranking = ranking;
        this.employeeImgUrl = employeeImgUrl;
        this.employeeId = employeeId;
        this.orderId = orderId;
        this.score = score;
        this.area = area;
    }

    public String getArea() {
        return area;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public int getEmployeeImgUrl() {
        return employeeImgUrl;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getRanking() {
        return ranking;
    }

    public int getScore() {
        return score;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public void setEmployeeImgUrl(int employeeImgUrl) {
        this.employeeImgUrl = employeeImgUrl;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
