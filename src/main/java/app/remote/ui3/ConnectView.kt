/*
 * The screen implements this contract so ConnectScreenPresenter can set the step, search state,
 * list and title, reach the animation and ripple views, start a connection and release itself.
 */
package app.remote.ui3

import android.content.Context
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.welvazo.generalremotelib.remotes.ElvoViaItem
import com.welvazo.generalremotelib.tools.views.RippleView

interface ConnectView {

    fun setStep(step: Int)

    fun setSearching(loading: Boolean)

    fun connectTo(device: ElvoViaItem)

    fun getContext(): Context

    fun stopSearch()

    fun clearList()

    fun leaveAddMode()

    fun getAnimationView(): LottieAnimationView

    fun getTitleView(): TextView

    fun getRippleView(): RippleView

    fun releasePresenter()
}
