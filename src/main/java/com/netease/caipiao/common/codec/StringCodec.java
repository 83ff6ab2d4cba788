package com.netease.caipiao.common.codec;

/** The play-key variants of common.data.StringCodec under this package's name. */
public class StringCodec extends com.netease.caipiao.common.data.StringCodec {
}
