/*
 * Holds a hall module header, its text and a link URL, stored and returned unchanged.
 */
package com.netease.caipiao.common.types;

public class HallModuleBean$ModuleHeader {
        private String text;
        private String linkUrl;

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getText() {
            return text;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
