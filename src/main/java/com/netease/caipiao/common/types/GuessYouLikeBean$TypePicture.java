package com.netease.caipiao.common.types;

import android.graphics.Bitmap;

import org.codehaus.jackson.annotate.JsonIgnore;

public class GuessYouLikeBean$TypePicture {
        private String imageUrl;
        private String linkUrl;

        @JsonIgnore
        private Bitmap bitmap;

        @JsonIgnore
        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        @JsonIgnore
        public void setBitmap(Bitmap bmp) {
            bitmap = bmp;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }
    }
