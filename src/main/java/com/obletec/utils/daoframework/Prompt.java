package com.obletec.utils.daoframework;

/**
 * 提示 (prompt 表) 的一行.
 */
public class Prompt {

    /** PROMPT_ID */
    public Long promptId;
    /** PROMPT_CONTENT */
    public String promptContent;

    public Prompt() {
    }

    public Prompt(Long promptId, String promptContent) {
        this.promptId = promptId;
        this.promptContent = promptContent;
    }

    public Long getPromptId() {
        return promptId;
    }

    public void setPromptId(Long promptId) {
        this.promptId = promptId;
    }

    public String getPromptContent() {
        return promptContent;
    }

    public void setPromptContent(String promptContent) {
        this.promptContent = promptContent;
    }
    /** 由 DAO 在读出时设置 */
    private transient DaoSession daoSession;

    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
