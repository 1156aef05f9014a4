package app.billing2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import androidx.fragment.app.Fragment
import com.zentazo.imei_toolbox.R
import app.subscription.SubscriptionBinding
import interfaces.ActionListener

class Tab4Fragment : Fragment() {
    @JvmField val logTag = "Tab4"

    /**
     * Assigned in onCreateView and read in onViewCreated, which runs after it.
     */
    lateinit var binding: SubscriptionBinding

    @JvmField var callback: ActionListener? = null
    private lateinit var remove_ads_one_mnth: Button
    private lateinit var remove_ads_one_year: Button
    private lateinit var rate_app: Button

    companion object {
        /**
         * Passed to ScrollOrJumpRunnable each time the view is created.
         */
        private const val scrollToBottomKind = 0
    }

    /**
     * inflate the fragment_tab4 (xml file) view in the onCreateView method and return it
     * save the view in binding
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = SubscriptionBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    /**
     * overrides the onDestroyView() method of the fragment
     * calls the super implementation of the onDestroyView() method to perform any necessary cleanup,
     * sets callback attribute to null
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // The callback stays null after this until onAttach runs again.
        callback = null
    }

    /**
     * set the three view object remove_ads_one_mnth, remove_ads_one_year,
     * rate_app with ids -> removeAdsOneMonth,one_year_subscription and rateApp, respectively
     * add onClickListener to remove_ads_one_mnth and pass reference to SubscribeUpgradeClickListener object
     * add onClickListener to remove_ads_one_year and pass reference to SubscribeConfirmClickListener object
     * add onClickListener to rate_app and pass reference to SubscribeDismissClickListener object
     * assign animations to the three buttons
     * post a ScrollOrJumpRunnable to the root view
     * @param view -> the view that is created for display (xml file fragment_tab4)
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        remove_ads_one_mnth = binding.removeAdsOneMonth
        remove_ads_one_year = binding.oneYearSubscription
        rate_app = binding.rateApp

        // Each click listener receives this fragment rather than the callback, so it can reach the
        // fragment's state when clicked.
        remove_ads_one_mnth.setOnClickListener(SubscribeUpgradeClickListener(this))
        remove_ads_one_year.setOnClickListener(SubscribeConfirmClickListener(this))
        rate_app.setOnClickListener(SubscribeDismissClickListener(this))

        // The animations restart every time the view is recreated, for example when returning to
        // this tab.
        remove_ads_one_mnth.startAnimation(
            AnimationUtils.loadAnimation(
                activity, R.anim.wobble_right
            )
        )
        remove_ads_one_year.startAnimation(
            AnimationUtils.loadAnimation(
                activity, R.anim.bounce
            )
        )
        rate_app.startAnimation(
            AnimationUtils.loadAnimation(
                activity, R.anim.fade_in
            )
        )

        // post runs the runnable from the view's message queue after onViewCreated returns, once
        // the root is attached, rather than during view creation.
        binding.root.post(ScrollOrJumpRunnable(scrollToBottomKind, this))
    }

    /**
     * override onAttach method of fragment
     * type cast the context in which this fragment is implemented to ActionListener
     * @param context of this fragment
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Set the listener
        callback = context as ActionListener
    }
}
