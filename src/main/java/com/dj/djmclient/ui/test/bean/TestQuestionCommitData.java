/*
 * Carries one submission of answers: the opid, code and type strings plus answerList, a list of
 * string-to-string maps. The constructor and setAnswerList store the given list itself rather than
 * a copy, so later changes to that list show through getAnswerList and toString.
 */
package com.dj.djmclient.ui.test.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

 public class TestQuestionCommitData implements Serializable {
        private String opid;
        private String code;
        private String type;
        /**
         * Each map is one answer entry; this class puts no rule on its keys or values, so their
         * layout is fixed only by the code that builds the list.
         */
        private List<Map<String,String>> answerList;

     public TestQuestionCommitData(String opid, String code, String type, List<Map<String,String>> answerlist) {
         this.opid = opid;
         this.code = code;
         this.type = type;
         this.answerList = answerlist;
     }

     public List<Map<String,String>> getAnswerList() {
            return answerList;
        }

        public String getCode() {
            return code;
        }

        public String getOpid() {
            return opid;
        }

        public String getType() {
            return type;
        }

        public void setAnswerList(List<Map<String,String>> answerList) {
            this.answerList = answerList;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setOpid(String opid) {
            this.opid = opid;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Prints every field, the whole answer list included, which makes it suited to logging one
         * submission.
         */
        @Override
        public String toString() {
            return "TestQuestionCommitData{" +
                    "opid='" + opid + '\'' +
                    ", code='" + code + '\'' +
                    ", type='" + type + '\'' +
                    ", answerList=" + answerList +
                    '}';
        }
    }
