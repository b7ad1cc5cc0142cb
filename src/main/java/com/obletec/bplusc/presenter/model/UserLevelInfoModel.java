/*
 * Serializable holder for a user's level details as public String fields. equals and hashCode use
 * only six of the nine fields: userLevel, levelName, levelScore, nextLevel, levelRule and
 * levelUrl. Two objects that differ only in levelIcon, levelDesc or levelTip are therefore equal
 * and hash the same. Both methods accept null fields.
 */
package com.obletec.bplusc.presenter.model;

import java.io.Serializable;

public class UserLevelInfoModel implements Serializable {
    // 用户等级
    public String userLevel;
    
    // 等级名称
    public String levelName;
    
    // 等级积分
    public String levelScore;
    
    // 下一等级
    public String nextLevel;

    // 等级图标地址
    public String levelIcon;
    
    // 等级说明
    public String levelDesc;
    
    // 等级规则
    public String levelRule;
    
    // 用户级别图标下面文字说明
    public String levelTip;

    /**
     * Counted in equals and hashCode, unlike levelIcon, levelDesc and levelTip.
     */
    public String levelUrl;

    @Override
    public int hashCode() {
        // Each field is folded in as result*31 plus its hash, with 0 for null. Example: all six
        // fields null gives 31^6 = 887503681.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((userLevel == null) ? 0 : userLevel.hashCode());
        result = prime * result + ((levelName == null) ? 0 : levelName.hashCode());
        result = prime * result + ((levelScore == null) ? 0 : levelScore.hashCode());
        result = prime * result + ((nextLevel == null) ? 0 : nextLevel.hashCode());
        result = prime * result + ((levelRule == null) ? 0 : levelRule.hashCode());
        result = prime * result + ((levelUrl == null) ? 0 : levelUrl.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison means a subclass instance never equals a UserLevelInfoModel, even
        // with identical fields.
        if (getClass() != obj.getClass())
            return false;
        UserLevelInfoModel other = (UserLevelInfoModel)obj;
        // Each field check is null-safe: two nulls match, while null against a non-null value does
        // not.
        if (userLevel == null) {
            if (other.userLevel != null)
                return false;
        } else if (!userLevel.equals(other.userLevel))
            return false;
        if (levelName == null) {
            if (other.levelName != null)
                return false;
        } else if (!levelName.equals(other.levelName))
            return false;
        if (levelScore == null) {
            if (other.levelScore != null)
                return false;
        } else if (!levelScore.equals(other.levelScore))
            return false;
        if (nextLevel == null) {
            if (other.nextLevel != null)
                return false;
        } else if (!nextLevel.equals(other.nextLevel))
            return false;
        if (levelRule == null) {
            if (other.levelRule != null)
                return false;
        } else if (!levelRule.equals(other.levelRule))
            return false;
        if (levelUrl == null) {
            if (other.levelUrl != null)
                return false;
        } else if (!levelUrl.equals(other.levelUrl))
            return false;
        return true;
    }
}
