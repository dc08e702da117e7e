/*
 * Screen states Idle, Success, Failure, Empty and Loading, each a stateless final subclass with a
 * shared INSTANCE. Each subclass also has a public constructor, so a fresh instance is not
 * identical to INSTANCE, and states are best told apart by type.
 */
package app.lifecycle;

public abstract class UiState {

    public static final class IdleState extends UiState {

        public static final IdleState INSTANCE = new IdleState();

        public IdleState() {
        }
    }

    public static final class SuccessState extends UiState {

        public static final SuccessState INSTANCE = new SuccessState();

        public SuccessState() {
        }
    }

    public static final class FailureState extends UiState {

        public static final FailureState INSTANCE = new FailureState();

        public FailureState() {
        }
    }

    public static final class EmptyState extends UiState {

        public static final EmptyState INSTANCE = new EmptyState();

        public EmptyState() {
        }
    }

    public static final class LoadingState extends UiState {

        public static final LoadingState INSTANCE = new LoadingState();

        public LoadingState() {
        }
    }

    /**
     * Package-private, so only classes in this package can extend UiState.
     */
    UiState() {
    }
}
