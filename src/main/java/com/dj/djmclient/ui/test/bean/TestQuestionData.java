/*
 * Describes one exam question: its number, its text, an optional comma-separated supplement and up
 * to four option texts held in the inner Option class. TheoryTestFragment stores one instance in
 * its arguments Bundle with putSerializable and later shows each non-empty option; that Bundle
 * path is why both this class and Option implement Serializable.
 */
package com.dj.djmclient.ui.test.bean;

import java.io.Serializable;

public class TestQuestionData implements Serializable {
    //补充知识
    private String supplement;
    //题号
    private int number;
    //题目
    private String question;
    //选项
    private Option options;

    public TestQuestionData(String supplement, int number, String question, Option options) {
        this.supplement = supplement;
        this.number = number;
        this.question = question;
        this.options = options;

    }

    public int getNumber() {
        return number;
    }

    public Option getOptions() {
        return options;
    }

    public String getQuestion() {
        return question;
    }

    public String getSupplement() {
        return supplement;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setOptions(Option options) {
        this.options = options;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setSupplement(String supplement) {
        this.supplement = supplement;
    }

    @Override
    public String toString() {
        return "Item{" +
                "supplement='" + supplement + '\'' +
                ", number=" + number +
                ", question='" + question + '\'' +
                ", options=" + options +
                '}';
    }

    /**
     * Option is a non-static inner class, so each instance holds a reference to an enclosing
     * TestQuestionData and must be created as data.new Option(a, b, c, d) when built by hand.
     * TheoryTestFragment treats a null or empty A to D as an absent choice and hides it.
     */
    public class Option implements Serializable{
        /**
         * The four field letters match the answer letters TheoryTestFragment passes to saveAnswer
         * for each radio button.
         */
        private String A;
        private String B;
        private String C;
        private String D;

        public Option(String a, String b, String c, String d) {
            this.A = a;
            this.B = b;
            this.C = c;
            this.D = d;
        }

        public String getA() {
            return A;
        }

        public String getB() {
            return B;
        }

        public String getC() {
            return C;
        }

        public String getD() {
            return D;
        }

        public void setA(String a) {
            A = a;
        }

        public void setB(String b) {
            B = b;
        }

        public void setC(String c) {
            C = c;
        }

        public void setD(String d) {
            D = d;
        }

        @Override
        public String toString() {
            return "Option{" +
                    "A='" + A + '\'' +
                    ", B='" + B + '\'' +
                    ", C='" + C + '\'' +
                    ", D='" + D + '\'' +
                    '}';
        }
    }
}
