/*
 * Holds a hall module footer with text, an image URL and a link URL, stored and returned
 * unchanged.
 */
package com.netease.caipiao.common.types;

public class HallModuleBean$ModuleFooter {

        private String text;
        private String imageUrl;
        private String linkUrl;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getText() {
            return text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
