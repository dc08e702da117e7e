package app.lifecycle;

/**
 * Base of the screen-state types. Each subclass has a shared INSTANCE, but its constructor is
 * public, so other instances can exist and states are best told apart by type.
 */
public abstract class UiState {

    public static final class Idle extends UiState {

        public static final Idle INSTANCE = new Idle();

        public Idle() {
        }
    }

    public static final class Success extends UiState {

        public static final Success INSTANCE = new Success();

        public Success() {
        }
    }

    public static final class Failure extends UiState {

        public static final Failure INSTANCE = new Failure();

        public Failure() {
        }
    }

    public static final class Empty extends UiState {

        public static final Empty INSTANCE = new Empty();

        public Empty() {
        }
    }

    public static final class Loading extends UiState {

        public static final Loading INSTANCE = new Loading();

        public Loading() {
        }
    }

    /**
     * Package-private, so only classes in this package can extend UiState.
     */
    UiState() {
    }
}
