package com.google.firebase.messaging;

/**
 * Stand-in for the messaging SDK's message, made from the body of its notification part.
 */
public class RemoteMessage
{
    private final Notification notification;

    public RemoteMessage(String body)
    {
        notification = new Notification(body);
    }

    /** The message's notification part. */
    public Notification t()
    {
        return notification;
    }

    public static class Notification
    {
        private final String body;

        Notification(String body)
        {
            this.body = body;
        }

        /** The notification's body. */
        public String a()
        {
            return body;
        }
    }
}
