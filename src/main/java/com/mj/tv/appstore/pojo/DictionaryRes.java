package com.mj.tv.appstore.pojo;

import java.util.List;

/**
 * The reply of /dic/{code}: the dictionary entries.
 */
public class DictionaryRes {
    /**
     * There is no empty default, so this stays null until set.
     */
    private List<Dictionary> result;

    public List<Dictionary> getResult() {
        return result;
    }

    public void setResult(List<Dictionary> result) {
        this.result = result;
    }
}
