package app.storage;

import com.lanrodex.R;

public abstract class ResIdsOne {
    /**
     * Resource ID constant, used as given.
     */
    public static final int firstId = 2131165497;
    /** The drawable state of an EditText in error. */
    public static final int stateError = R.attr.stateError;
}
