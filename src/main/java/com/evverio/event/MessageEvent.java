/*
 * Holds a content object together with a State (INIT, SUCCESS, FAIL or SENDING) for a message;
 * both fields are mutable through setters and stay null when the no-argument constructor is used.
 */
package com.evverio.event;

/**
 * 消息事件
 */
public class MessageEvent {

    private State result;
    private Object content;

    public State getResult() {
        return result;
    }

    public void setResult(State result) {
        this.result = result;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public MessageEvent() {
    }

    /**
     * The state argument is stored in the result field.
     */
    public MessageEvent(State state, Object content) {
        this.result = state;
        this.content = content;
    }

    @Override
    public String toString() {
        return "MessageEvent{" +
                "result=" + result +
                ", content=" + content +
                '}';
    }

    public enum State {
        INIT,
        SUCCESS,
        FAIL,
        SENDING,
    }
}
