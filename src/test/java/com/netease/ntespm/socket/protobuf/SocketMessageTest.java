package com.netease.ntespm.socket.protobuf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.ByteString;
import com.google.protobuf.UninitializedMessageException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SocketMessageTest {

    @Test
    public void aPublishRoundTripsThroughBytesWithItsFields() throws Exception {
        byte[] bytes = SocketMessage$Publish.newBuilder().setRequestId(7).setProductCode(3).setTopic("开奖/ssq")
                .setBody(ByteString.copyFromUtf8("{\"period\":\"2016001\"}")).setPushType(SocketMessage$PushType.SPECIAL)
                .setAccountId("u1").setExpiry(1450000000000L).build().toByteArray();

        SocketMessage$Publish read = SocketMessage$Publish.parseFrom(bytes);
        assertEquals(7, read.getRequestId());
        assertEquals(3, read.getProductCode());
        assertEquals("开奖/ssq", read.getTopic());
        assertEquals("{\"period\":\"2016001\"}", read.getBody().toStringUtf8());
        assertEquals(SocketMessage$PushType.SPECIAL, read.getPushType());
        assertEquals("u1", read.getAccountId());
        assertEquals(1450000000000L, read.getExpiry());
        assertFalse(read.hasDeviceId());
        assertTrue(java.util.Arrays.equals(bytes, read.toBuilder().build().toByteArray()));
    }

    @Test
    public void heartBeatAndAuthBackendEncodeAndDecode() throws Exception {
        assertEquals(42, SocketMessage$HeartBeat.parseFrom(
                SocketMessage$HeartBeat.newBuilder().setRequestId(42).build().toByteString()).getRequestId());
        SocketMessage$AuthBackend auth = SocketMessage$AuthBackend.parseFrom(SocketMessage$AuthBackend.newBuilder()
                .setRequestId(1).setProductCode(2).setAuthToken("tok").build().toByteArray());
        assertEquals("tok", auth.getAuthToken());
        assertEquals(2, auth.getProductCode());
    }

    @Test(expected = UninitializedMessageException.class)
    public void aPublishWithoutItsTopicIsNotBuilt() {
        SocketMessage$Publish.newBuilder().setRequestId(1).setProductCode(2).build();
    }
}
