package de.greenrobot.event;

/**
 * Used by EventBus to wrap a subscriber's exception. In case of an exception, 
 * EventBus posts this event instead of the original exception.
 */
public final class SubscriberExceptionEvent {
    /** The {@link EventBus} instance with the subscriber */
    public final EventBus eventBus;

    /**
     * The {@link Throwable} thrown by a subscriber. Try logging this with 
     * {@link Throwable#printStackTrace()}.
     */
    public final Throwable throwable;

    /** The event that was being delivered when the subscriber threw. */
    public final Object causingEvent;

    /** The subscriber that threw the {@link Throwable}. */
    public final Object causingSubscriber;

    public SubscriberExceptionEvent(EventBus eventBus, Throwable throwable, Object causingEvent,
            Object causingSubscriber) {
        this.eventBus = eventBus;
        this.throwable = throwable;
        this.causingEvent = causingEvent;
        this.causingSubscriber = causingSubscriber;
    }

}
