/*
 * Unlike the Facebook SDK's class, the stub has no getters, so nothing set here can be read back.
 */
package com.facebook.share.model;

/**
 * Stand-in for the Facebook SDK's GameRequestContent: the message, recipients and title of a game
 * request.
 */
public class GameRequestContent {

    private final String message;
    private final String to;
    private final String title;

    private GameRequestContent(Builder builder) {
        message = builder.message;
        to = builder.to;
        title = builder.title;
    }

    public static class Builder {
        private String message;
        private String to;
        private String title;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTo(String to) {
            this.to = to;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
