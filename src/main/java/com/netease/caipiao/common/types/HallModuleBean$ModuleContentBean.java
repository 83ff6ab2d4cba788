/*
 * Holds one content entry of a hall module, an image URL and a link URL, stored and returned
 * unchanged.
 */
package com.netease.caipiao.common.types;

public class HallModuleBean$ModuleContentBean {
        private String imageUrl;
        private String linkUrl;
        
        public String getImageUrl() {
            return imageUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }
    }
