package com.netease.ntespm.socket;

/** A push topic the client takes messages of: type is the push type's wire number (1 group, 2 special). */
public class Topic {
    protected String topic;
    protected int type;

    public Topic(String topic) {
        this.topic = topic;
        type = 1;
    }

    public String getTopic() {
        return topic;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Topic) {
            Topic right = (Topic) o;
            return (topic == null ? right.getTopic() == null : topic.equals(right.getTopic())) && (type == right.getType());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (topic == null ? 17 : topic.hashCode()) ^ ((type * 31));
    }
}
