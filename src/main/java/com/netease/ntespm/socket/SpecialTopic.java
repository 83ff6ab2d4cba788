/*
 * Marks a topic as type 2 and bases equality on the topic string plus that type.
 */
package com.netease.ntespm.socket;

public class SpecialTopic extends Topic {


    public SpecialTopic(String topic) {
        super(topic);
        // 消息类型
        type = 2;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof SpecialTopic) {
            SpecialTopic right = (SpecialTopic) o;
            return (topic == null ? right.getTopic() == null : topic.equals(right.getTopic())) && (type == right.getType());
        }

        return false;
    }

    @Override
    public int hashCode() {

        // A null topic hashes as 17 before the XOR with type times 31.
        return (topic == null ? 17 : topic.hashCode()) ^ ((type * 31));
    }
}
