/*
 * Holds a ranking reply: status, a list of ItemsBean rows and one MyinfoBean. Every rank and time
 * field is a String, so sorting or arithmetic needs explicit parsing. The two nested types share
 * headurl and nickname but name rank and time differently (rank and timesec against user_rank and
 * user_timesec), and these names must match the reply's keys for Gson to fill them.
 */
package com.lz.localgamesssd.bean;

import java.util.List;

/**
 * queryMrtzRanking 的返回
 */
public class RankBean {
    private int status;
    private List<ItemsBean> items;
    private MyinfoBean myinfo;

    public int getStatus() {
        return status;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public MyinfoBean getMyinfo() {
        return myinfo;
    }

    public static class ItemsBean {
        private String rank;
        private String headurl;
        private String nickname;
        private String timesec;

        public String getRank() {
            return rank;
        }

        public String getHeadurl() {
            return headurl;
        }

        public String getNickname() {
            return nickname;
        }

        public String getTimesec() {
            return timesec;
        }
    }

    public static class MyinfoBean {
        private String user_rank;
        private String headurl;
        private String nickname;
        private String user_timesec;

        public String getUser_rank() {
            return user_rank;
        }

        public String getHeadurl() {
            return headurl;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUser_timesec() {
            return user_timesec;
        }
    }
}
