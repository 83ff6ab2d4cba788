package com.netease.caipiao.common.anim;

/** AnimUtil under the name the hall uses. */
public class AnimationUtil extends AnimUtil {
}
