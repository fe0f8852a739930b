/*
 * Steps of an order's second-hand book, each carrying the string resource of its title, which
 * getTitleRes returns; the constants run from creation to payment, with cancellation last.
 */
package com.lanrodex.entities.shop;

import com.lanrodex.R;

/**
 * Where the seller stands with the second-hand book of a shop order, as the server sends it under
 * prinovio_process_state; the same steps as a sell offer's, with the same titles.
 */
public enum PrinovioOrderState {
    CREATED(R.string.state_created),
    ACCEPTED(R.string.state_accepted),
    SEND(R.string.state_send),
    RECEIVED(R.string.state_received),
    PAID(R.string.state_paid),
    CANCELLED(R.string.state_cancelled);

    private final int titleRes;

    PrinovioOrderState(int titleRes) {
        this.titleRes = titleRes;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
