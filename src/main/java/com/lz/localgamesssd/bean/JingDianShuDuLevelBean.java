/*
 * Carries one level's rules and board: status, level number, limits on wrong entries and tips, and
 * a LevelDataBean. Because it is Serializable, the nested LevelDataBean and its lists must stay
 * Serializable for it to pass through an Intent or Bundle.
 */
package com.lz.localgamesssd.bean;

import java.io.Serializable;

/**
 * queryLevelConfig 的返回，也作为每日挑战关卡在页面间传递
 */
public class JingDianShuDuLevelBean implements Serializable {
    private int status;
    private int level;
    private int maxWrongTimes;
    private int levelMaxTipsTimes;
    private LevelDataBean levelData;

    public int getStatus() {
        return status;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getMaxWrongTimes() {
        return maxWrongTimes;
    }

    public void setMaxWrongTimes(int maxWrongTimes) {
        this.maxWrongTimes = maxWrongTimes;
    }

    public int getLevelMaxTipsTimes() {
        return levelMaxTipsTimes;
    }

    public LevelDataBean getLevelData() {
        return levelData;
    }

    public void setLevelData(LevelDataBean levelData) {
        this.levelData = levelData;
    }
}
