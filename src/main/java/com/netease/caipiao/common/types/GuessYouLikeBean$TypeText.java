package com.netease.caipiao.common.types;

/**
 * Text item with a title, content and a link, all stored as given.
 */
public class GuessYouLikeBean$TypeText {
        private String title;
        private String content;
        private String linkUrl;

        public String getContent() {
            return content;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }
