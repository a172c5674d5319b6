/*
 * Fakes steady progress on a ProgressDialogController by reaching its private progress field
 * through reflection and stepping the value with a countdown timer. animateProgressDialog looks up
 * setMax, setProgress and getProgress on the field's declared type and, after a delay, hands them
 * to scheduleProgressTimer. That method sets the maximum to 100 and starts a 60-second timer with
 * a 1000 ms interval. The public active flag is read on every tick, and while it is true the value
 * is left alone.
 */
package app.progress

import android.os.CountDownTimer
import android.os.Handler
import app.remote.ActivityUtils
import com.threeplay.android.ui.ProgressDialogController
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

class ProgressAnimator(var active: Boolean = false) {
    private fun scheduleProgressTimer(
        setMaxMethod: Method,
        setProgressMethod: Method,
        getProgressMethod: Method,
        progress: Any?
    ): CountDownTimer {
        setMaxMethod.invoke(progress, 100)
        return ActivityUtils.createCountDownTimer(
            (1000 * 60).toLong(), 1000,
            object : ActivityUtils.TimerCallback {
                override fun onTick(millisUntilFinished: Long) {
                    // Setting active to true pauses the animation without stopping the timer, and
                    // ticks add again once it is false.
                    if (active)
                        return
                    println("showing")
                    try {
                        val current = getProgressMethod.invoke(progress) as Int
                        // Steps shrink from 5 to 1 and then rise to 2; starting at 0, the value
                        // reaches 20, 32, 42 and 52 after 4, 8, 13 and 23 ticks, then 98 after 46
                        // ticks, where it stops short of 100.
                        val adder = when {
                            current < 20 -> 5
                            current < 32 -> 3
                            current < 42 -> 2
                            current < 52 -> 1
                            current < 97 -> 2
                            else -> return
                        }
                        setProgressMethod.invoke(progress, current + adder)

                    } catch (e: IllegalAccessException) {
                        e.printStackTrace()
                    } catch (e: InvocationTargetException) {
                        e.printStackTrace()
                    }
                }

                override fun onFinish() {}
            }
        )
    }

    fun animateProgressDialog(controller: ProgressDialogController) {
        try {
            val progressField = controller.javaClass.getDeclaredField("progress")
            progressField.isAccessible = true
            // getDeclaredMethod only finds methods declared on the field's exact type, and any
            // failed lookup lands in the catch blocks below, leaving the dialog unanimated.
            val setMaxMethod = progressField.type.getDeclaredMethod("setMax", Int::class.javaPrimitiveType)
            val setProgressMethod = progressField.type.getDeclaredMethod("setProgress", Int::class.javaPrimitiveType)
            val getProgressMethod = progressField.type.getDeclaredMethod("getProgress")
            val value = progressField[controller]

            // Handler() binds to the calling thread's looper, so this must be called on a thread
            // that has one, such as the UI thread.
            // Starting 500 ms later gives the dialog time to be shown before setMax and the first
            // tick.
            Handler().postDelayed({
                scheduleProgressTimer(
                    setMaxMethod, setProgressMethod,
                    getProgressMethod, value
                ).start()
            }, 500)

        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

}
