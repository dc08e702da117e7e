package app.ui.base2;

/**
 * 面板状态
 **/
public abstract class PanelState {

}
