/*
 * Shared single-delivery UiState event. setState goes through setValue, so call it on the main
 * thread.
 */
package app.lifecycle;

public final class StateLiveEvent extends SingleLiveEvent<UiState> {

    public static final StateLiveEvent INSTANCE = new StateLiveEvent();
    public StateLiveEvent() {
        super();
    }

    public void setState(UiState state) {
        setValue(state);
    }
}
