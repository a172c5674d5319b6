package app.touchpad

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import kotlin.math.abs

class TouchpadHandler(private val touchpad: TextView, private val callback: SwipeListener) {

    interface SwipeListener {
        fun onSwipe(eventName: String)
    }

    /**
     * Fires "back" once 500 ms pass after a touch goes down, unless a lift or a large move cancels
     * the timer first.
     */
    private val longPressTimer = object : CountDownTimer(500, 500) {
        override fun onTick(millisUntilFinished: Long) {}
        override fun onFinish() {
            callback.onSwipe("back")
        }
    }

    private var touchDownTime: Long = 0
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var lastMoveTime: Long = 0

    private var startX = 0f
    private var endX = 0f
    private var startY = 0f
    private var endY = 0f
    private var startTime: Long = 0

    init {
        attachListener()
    }

    /**
     * Only logs speed and distance. It is called with isUp false, so the ACTION_UP branch never
     * computes anything.
     */
    private fun trackGesture(event: MotionEvent, isUp: Boolean) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.x
                startY = event.y
                startTime = System.currentTimeMillis()
            }
            MotionEvent.ACTION_UP -> {
                if (isUp) {
                    endX = event.x
                    endY = event.y
                    val squaredDistance = (endX - startX) * (endX - startX) + (endY - startY) * (endY - startY)
                    val distance = Math.sqrt(squaredDistance.toDouble())
                    // A lift in the same millisecond gives a zero duration, so the logged speed
                    // would be Infinity or NaN.
                    val duration = (System.currentTimeMillis() - startTime).toDouble()
                    Log.d("kiro", "speed: ${distance / duration}")
                    Log.d("kiro", "distance: $distance")
                }
            }
        }
    }

    private fun dispatchTouch(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownTime = System.currentTimeMillis()
                downX = event.x
                downY = event.y
                lastX = downX
                lastY = downY
                longPressTimer.start()
            }

            MotionEvent.ACTION_UP -> {
                longPressTimer.cancel()
                lastX = 0f
                lastY = 0f
                lastMoveTime = 0

                val deltaX = abs(event.x - downX)
                val deltaY = abs(event.y - downY)
                val upTime = System.currentTimeMillis()

                // A touch that moved less than 70 px on each axis counts as a tap: under 200 ms it
                // sends select, under 500 ms back. A longer hold is left to the timer.
                if (deltaX < 70 && deltaY < 70) {
                    if (upTime - touchDownTime < 200) {
                        callback.onSwipe("select")
                    } else if (upTime - touchDownTime < 500) {
                        callback.onSwipe("back")
                    }
                }
            }

            MotionEvent.ACTION_MOVE -> {
                // Move events closer than 50 ms to the last swipe are dropped. Since lastMoveTime
                // starts at 0, the first move always passes.
                if (System.currentTimeMillis() - lastMoveTime < 50) return
                var xDelta = abs(event.x - lastX)
                var yDelta = abs(event.y - lastY)
                // Smaller moves return early here, so the later checks only see moves of at least
                // 200 px on one axis.
                if (xDelta < 200 && yDelta < 200) return
                longPressTimer.cancel()

                val moveDelta = System.currentTimeMillis() - lastMoveTime
                Log.d("kiro touchpadAdapter", "lastMoveTImeDelta: $moveDelta")
                // A move within 130 ms of the last swipe needs more than 200 px to count; a slower
                // one needs more than 130 px. After the 200 px gate, the slow branch in practice
                // behaves the same.
                if (moveDelta < 130) {
                    Log.d("kiro touchpadAdapter", " FAST MOVE x delta: $xDelta")
                    Log.d("kiro touchpadAdapter", " FAST MOVE y delta: $yDelta")

                    // A diagonal past the threshold on both axes sends nothing and only cancels
                    // the long press.
                    if (xDelta > 200 && yDelta > 200) {
                        longPressTimer.cancel()
                    } else if (xDelta > 200) {
                        longPressTimer.cancel()
                        if (event.x < lastX) {
                            callback.onSwipe("left")
                        } else {
                            callback.onSwipe("right")
                        }
                        // The swipe point and time are reset so that a long drag sends one swipe
                        // for each threshold it crosses.
                        lastX = event.x
                        lastY = event.y
                        lastMoveTime = System.currentTimeMillis()
                    } else if (yDelta > 200) {
                        longPressTimer.cancel()
                        if (event.y < lastY) {
                            callback.onSwipe("up")
                        } else {
                            callback.onSwipe("down")
                        }
                        lastX = event.x
                        lastY = event.y
                        lastMoveTime = System.currentTimeMillis()
                    }
                } else {
                    Log.d("kiro touchpadAdapter", " SLOW MOVE x delta: $xDelta")
                    Log.d("kiro touchpadAdapter", " SLOW MOVE y delta: $yDelta")
                    if (xDelta > 130 && yDelta > 130) {
                        longPressTimer.cancel()
                    } else if (xDelta > 130) {
                        longPressTimer.cancel()
                        if (event.x < lastX) {
                            callback.onSwipe("left")
                        } else {
                            callback.onSwipe("right")
                        }
                        lastX = event.x
                        lastY = event.y
                        lastMoveTime = System.currentTimeMillis()
                    } else if (yDelta > 130) {
                        longPressTimer.cancel()
                        if (event.y < lastY) {
                            callback.onSwipe("up")
                        } else {
                            callback.onSwipe("down")
                        }
                        lastX = event.x
                        lastY = event.y
                        lastMoveTime = System.currentTimeMillis()
                    }
                }
            }
        }
    }

    private fun onTouch(view: View, event: MotionEvent): Boolean {
        trackGesture(event, false)
        dispatchTouch(event)
        // Returning true claims the whole gesture, so the view gets the move and up events after
        // the down.
        return true
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun attachListener() {
        touchpad.setOnTouchListener { v, event -> onTouch(v, event) }
    }
}
