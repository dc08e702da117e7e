/*
 * Abstract base whose four hook methods all do nothing by default, so a subclass overrides only
 * the ones it needs.
 */
package app.ui.base;

/**
 * 面板状态
 **/
public abstract class PanelState {
    public void attach() { }
    public void hide() { }
    public void detach() { }
    public void onDestroy() { }
}
