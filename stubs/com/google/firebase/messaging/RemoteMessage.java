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

    /**
     * Never null here, unlike the SDK for data-only messages.
     */
    public Notification getNotification()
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

        public String getBody()
        {
            return body;
        }
    }
}
