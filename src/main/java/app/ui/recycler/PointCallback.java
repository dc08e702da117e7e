package app.ui.recycler;

/**
 * PointAdapter 使用的回调基类
 */
public abstract class PointCallback<T> {
}
