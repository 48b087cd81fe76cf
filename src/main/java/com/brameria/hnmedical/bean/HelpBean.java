/*
 * A JSON target filled through its setters: the outer object holds the list under the key
 * useHelpList, and each entry's title and content come from keys of the same names.
 */
package com.brameria.hnmedical.bean;

import java.util.List;

/**
 * Response of /app/useHelp/getList.do: the usage-help entries.
 */
public class HelpBean {

    /**
     * Stays null when the answer has no useHelpList key, since nothing initialises it.
     */
    private List<UseHelpListEntity> useHelpList;

    public List<UseHelpListEntity> getUseHelpList() {
        return useHelpList;
    }

    public void setUseHelpList(List<UseHelpListEntity> useHelpList) {
        this.useHelpList = useHelpList;
    }

    /**
     * One help entry: a question (title) and its answer (content).
     */
    public static class UseHelpListEntity {

        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
