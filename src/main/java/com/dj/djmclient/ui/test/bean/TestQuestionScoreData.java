/*
 * Holds two doubles from a score reply: score, and avescore for the average. Neither has a range
 * check, so any number, negative values or NaN included, is kept exactly as given.
 */
package com.dj.djmclient.ui.test.bean;

import java.io.Serializable;

public class TestQuestionScoreData implements Serializable {
    private double score;//分数
    private double avescore;//平均分数

    public TestQuestionScoreData(double score, double avescore) {
        this.score = score;
        this.avescore = avescore;
    }

    public double getAvescore() {
        return avescore;
    }

    public double getScore() {
        return score;
    }

    public void setAvescore(double avescore) {
        this.avescore = avescore;
    }

    public void setScore(double score) {
        this.score = score;
    }
}
