/*
 * Watches a RecyclerView's touches, without ever consuming them, and turns taps and long presses
 * on items into onItemPressed and onItemTapped callbacks with pressed-state and ripple feedback.
 * onInterceptTouchEvent binds to the RecyclerView that sends it events, creates a
 * GestureDetectorCompat with a PressGestureListener, and feeds that detector every event. The
 * listener records the child under ACTION_DOWN in pressedView. On a tap or a long press it checks
 * the holder's clickableIds or longPressIds for the first enabled child that contains the touch,
 * falling back to the whole item. The touchActive, pressing and pressedView fields are shared
 * between the listener callbacks and the ACTION_UP cleanup in onInterceptTouchEvent.
 */
package app.ui.recycler;

import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.GestureDetectorCompat;

import java.util.Iterator;
import java.util.Set;

public abstract class ItemPressHelper implements RecyclerView.OnItemTouchListener {
    /**
     * Set on ACTION_DOWN and cleared once a tap is handled or an unhandled ACTION_UP is cleaned
     * up; the listener acts only while it is set.
     */
    public boolean touchActive = false;
    /**
     * Marks that a held press or long press was shown, so an ACTION_UP the detector does not
     * handle still clears pressedView's pressed state.
     */
    public boolean pressing = false;
    /**
     * Child under the last ACTION_DOWN; it is null when the touch fell between items, and then the
     * listener ignores the gesture.
     */
    public View pressedView = null;
    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;
    public GestureDetectorCompat gestureDetector;
    /**
     * Elapsed-realtime time of the last accepted tap, read and moved only by isRapidTap.
     */
    public long lastPressTime = 0;

    /**
     * Implementing this method to know what {@link View} is pressed.
     *
     * @param itemView
     * @param position
     */
    public abstract void onItemPressed(View itemView, int position);

    /**
     * Implementing this method to know what {@link View} is tapped.
     *
     * @param itemView
     * @param position
     */
    public abstract void onItemTapped(View itemView, int position);


    /**
     * Compares raw screen coordinates with the view's on-screen box, edges included: a view at x
     * 100 with width 50 matches raw x from 100 to 150. A null or hidden view never matches, so
     * callers can pass the result of findViewById directly.
     */
    public boolean isEventInside(View v, MotionEvent event) {
        if (null == v || !v.isShown()) {
            return false;
        }
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int x = location[0], y = location[1];
        if (event.getRawX() < x
                || event.getRawX() > (x + v.getWidth())
                || event.getRawY() < y
                || event.getRawY() > (y + v.getHeight())) {
            return false;
        } else {
            return true;
        }
    }

    private boolean queryItemType(int position) {
        boolean needLongClick = false;

        if (adapter == null && recyclerView == null) {
            return needLongClick;
        } else if (adapter == null) {
            // 更新adapter
            adapter = recyclerView.getAdapter();
        }

        adapter.getItemViewType(position);
        return needLongClick;
    }

    /**
     * Sets the background drawable's hotspot from the event's coordinates, which a ripple
     * background uses as its origin; views with no background are skipped.
     */
    private void updateHotspot(MotionEvent event, View view) {
        if (null != view) {
            if (view.getBackground() != null) {
                view.getBackground().setHotspot(
                        event.getRawX(),
                        event.getY() - view.getY()
                );
            }
        }
    }

    /**
     * Gesture callbacks tied to one RecyclerView; they read and write the outer helper's touch
     * state.
     */
    public class PressGestureListener extends GestureDetector.SimpleOnGestureListener {
        public RecyclerView recyclerView;

        public PressGestureListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            touchActive = true;
            // Uses coordinates local to the RecyclerView and yields null when no child lies under
            // the touch.
            pressedView = recyclerView.findChildViewUnder(
                    e.getX(),
                    e.getY()
            );

            return super.onDown(e);
        }

        /**
         * 长按事件
         * @param e
         */
        @Override
        public void onLongPress(MotionEvent e) {
            // A long press that fires while the list is scrolling is ignored.
            if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) return ;

            if (!touchActive) {
                return ;
            }
            boolean matchClick = false;

            if (null == pressedView) {
                return ;
            }

            // 触发长按震动效果
            pressedView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

            // The adapter must create ItemViewHolder instances, or this cast throws
            // ClassCastException.
            ItemViewHolder holder = (ItemViewHolder) recyclerView.getChildViewHolder(pressedView);

            // 查询 item 类型
            queryItemType(holder.getLayoutPosition());

            Set ids = holder.longPressIds;
            // 存在需要触发长按事件
            if (ids != null && ids.size() > 0) {

                // 循环id列表
                Iterator iter = ids.iterator();
                while (iter.hasNext()) {
                    Integer id = (Integer) iter.next();

                    // findViewById may return null; isEventInside rejects null first, so isEnabled
                    // is only called on a found view.
                    View btn = pressedView.findViewById(id);

                    // 只取第一个响应的item
                    // 判断按下事件是否在view上, 且view为可用状态
                    if (isEventInside(btn, e) && btn.isEnabled()) {

                        matchClick = true;

                        // 更新 hotpot 状态, 实现波纹动画
                        updateHotspot(e, btn);

                        // 按下事件回调, 设置 pressing 标记
                        onItemPressed(btn, holder.getLayoutPosition());
                        btn.setPressed(true);
                        // After a long press the detector reports no tap, so pressing is what lets
                        // the ACTION_UP cleanup in onInterceptTouchEvent clear this pressed state.
                        pressing = true;

                        break;
                    }
                }
            }

            // 未找到可点击的事件处理
            if (!matchClick) {

                // 点中项目没有可点击的元素
                View itemView = pressedView;
                // With no matching long-press child, the whole item is reported and its long-press
                // children are unpressed, so only the item looks pressed.
                onItemPressed(itemView, holder.getLayoutPosition());

                // 更新 hotpot 状态, 实现波纹动画
                updateHotspot(e, pressedView);
                pressedView.setPressed(true);

                if (null != ids) {
                    Iterator iter = ids.iterator();
                    while (iter.hasNext()) {
                        View view = pressedView.findViewById((Integer) iter.next());
                        if (null != view) {
                            view.setPressed(false);
                        }
                    }

                }

                pressing = true;
            }
        }

        @Override
        public void onShowPress(MotionEvent e) {
            // Flags the held press once the detector reports it, so a later unhandled ACTION_UP
            // resets pressedView.
            if (touchActive && pressedView != null) {
                pressing = true;
            }
            super.onShowPress(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Even when no child was recorded this returns true, which marks the ACTION_UP as
            // handled.
            if (touchActive && pressedView != null) {

                // 若触发了滚动 则不允许事件继续
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) return false;

                View itemView = pressedView;
                ItemViewHolder item = (ItemViewHolder) recyclerView.getChildViewHolder(itemView);

                // 查询 item 类型
                queryItemType(item.getLayoutPosition());

                Set ids = item.clickableIds;
                if (ids != null && ids.size() > 0 ) {
                    Iterator iter = ids.iterator();

                    while (iter.hasNext()) {
                        Integer id = (Integer) iter.next();

                        // 判断按钮是否存在
                        View btn = itemView.findViewById(id);
                        if (btn == null) continue;

                        // The first enabled child that contains the touch wins and gets
                        // onItemPressed, not onItemTapped; children checked before it are
                        // unpressed.
                        if (isEventInside(btn, e) && btn.isEnabled()) {
                            updateHotspot(e, btn);

                            btn.setPressed(true);

                            // 非高频操作
                            if (!isRapidTap()) {
                                // A tap within 500 ms of the last accepted one still shows the
                                // pressed state but skips the callback.
                                onItemPressed(btn, item.getLayoutPosition());
                            }

                            // 延迟移除pressed 效果
                            Runnable delayedAction = new ResetPressedTask(this, btn);
                            // Posting defers setPressed(false) until after the current event is
                            // handled, so the pressed state is set now and cleared afterwards.
                            btn.post(delayedAction);

                            touchActive = false;
                            pressedView = null;

                            // Returning true makes the detector report the ACTION_UP as handled,
                            // so onInterceptTouchEvent skips its cleanup and the posted task
                            // clears the pressed state instead.
                            return true;
                        }  else {
                            btn.setPressed(false);
                        }
                    }

                    // item 找到了, 但是没找到子元素
                    updateHotspot(e, itemView);
                    // No child matched: the whole item is pressed, its clickable children are
                    // unpressed, and the tap goes to onItemTapped.
                    pressedView.setPressed(true);

                    if (null != ids && ids.size() > 0) {
                        Iterator idIterator = ids.iterator();
                        while (idIterator.hasNext()) {
                            Integer id = (Integer) idIterator.next();

                            View button = itemView.findViewById(id);
                            if (null != button) {
                                button.setPressed(false);
                            }
                        }
                    }

                    // 执行点击回调
                    if (!isRapidTap()) {
                        onItemTapped(
                                itemView,
                                item.getLayoutPosition()
                        );
                    }
                } else { // 没有可响应的子元素项

                    // With no clickable ids the item itself takes the tap.
                    updateHotspot(e, itemView);
                    pressedView.setPressed(true);

                    if (null != ids && ids.size() > 0) {
                        Iterator iter = ids.iterator();
                        while (iter.hasNext()) {
                            Integer integer = (Integer) iter.next();

                            View view = itemView.findViewById(integer);
                            if (null != view) {
                                view.setPressed(false);
                            }
                        }
                    }

                    if (!isRapidTap()) {
                        onItemTapped(
                                itemView,
                                item.getLayoutPosition()
                        );
                    }
                }

                if (itemView != null) {
                    // Clears the item's pressed state after the current event, as in the child
                    // case.
                    Runnable resetAction = new ResetPressedTask(this, itemView);
                    itemView.post(resetAction);
                }

                touchActive = false;
                pressedView = null;
            }

            return true;
        }

    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {

        // Rebinds on the first event and whenever events come from a different RecyclerView,
        // re-reading the adapter and recreating the detector so its listener targets that list.
        if (this.recyclerView == null) {
            this.recyclerView = recyclerView;
            adapter = recyclerView.getAdapter();
            gestureDetector = new GestureDetectorCompat(
                    this.recyclerView.getContext(),
                    new PressGestureListener(this.recyclerView)
            );
        } else if (this.recyclerView != recyclerView){
            this.recyclerView = recyclerView;
            adapter = recyclerView.getAdapter();

            gestureDetector = new GestureDetectorCompat(
                    this.recyclerView.getContext(),
                    new PressGestureListener(this.recyclerView)
            );
        }

        boolean eventCaptured = gestureDetector.onTouchEvent(motionEvent);

        int actionMasked = motionEvent.getActionMasked();
        // Handles an ACTION_UP the detector did not report as handled after a press was shown,
        // such as the end of a long press, by clearing pressedView's pressed state and both
        // gesture flags.
        if (!eventCaptured && actionMasked == MotionEvent.ACTION_UP && pressing) {
            if (pressedView != null) {

                RecyclerView.ViewHolder tempHolder = recyclerView.getChildViewHolder(pressedView);
                if (tempHolder != null) {
                    ItemViewHolder holder = (ItemViewHolder) tempHolder;
                    holder.getItemViewType();
                }

                pressedView.setPressed(false);
            }

            pressing = false;
            touchActive = false;
        }

        // Never intercepts, so RecyclerView scrolling and the children's own touch handling carry
        // on.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
        gestureDetector.onTouchEvent(motionEvent);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Accepts a tap only if more than 500 ms have passed since the last accepted one, and only
     * then moves lastPressTime. With lastPressTime at 1000, a call at 1300 returns true and keeps
     * 1000, while a call at 1600 returns false and stores 1600.
     */
    private boolean isRapidTap() {
        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - lastPressTime > 500) {
            lastPressTime = currentTime;
            return false;
        } else {
            return true;
        }
    }
}
