/*
 * Contract that the publisher screen implements; implementers supply the four abstract methods.
 */
package details;

import com.lanrodex.booxylibrary.entities.Publisher;

/**
 * The publisher screen as PublisherDetailPresenter sees it: the shown publisher and the header's
 * follow, unfollow and followers-count actions.
 */
public interface PublisherCallback {
    Publisher getPublisher();

    void onFollow();

    void onUnfollow();

    void showFollowers();

    /**
     * The default methods only forward, so requirePublisher, follow and unfollow behave exactly
     * like getPublisher, onFollow and onUnfollow unless they are overridden.
     */
    default Publisher requirePublisher() {
        return getPublisher();
    }

    default void follow() {
        onFollow();
    }

    default void unfollow() {
        onUnfollow();
    }

    default void subscribe() {
        showFollowers();
    }
}
