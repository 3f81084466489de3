/*
 * Serializable point of two floats that setters can change; the no-argument constructor leaves
 * both at 0, while the other sets both at once.
 */
package com.dj.djmclient.ui.record.bean;

/**
 * 记录曲线上的一个点：x 为已工作时长，y 为当时的值（功率、温度、档位等）
 */
public class Points implements java.io.Serializable {

    private float x;
    private float y;

    public Points() {
    }

    public Points(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
