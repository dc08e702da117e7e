package com.norronor.app.ui.user.feedback

import android.content.Intent
import android.view.View
import com.plassen.app.BuildConfig
import com.plassen.app.R
import com.yummo.app.databinding.FeedbackActivityBinding
import app.ui.base.TitleBarFragment

@Suppress("unused")
class FeedbackDelegate : TitleBarFragment() {
    
    override fun getLayoutRes() = R.layout.feedback_activity
    
    // Reuses the cached binding, otherwise binds the first child of the content view
    val viewBinding by lazy {
        // The binding comes from the generated static bind(View) through reflection. It is stored
        // in tag so the lazy cast finds it next time.
        tag as FeedbackActivityBinding? ?: (FeedbackActivityBinding::class.java.getMethod("bind", View::class.java)
            .invoke(null, content.getChildAt(0)) as FeedbackActivityBinding).apply {
            tag = this
        }
    }

    override fun handleIntent(intent: Intent) {
        super.handleIntent(intent)
        titleView.setText(R.string.user_opinion_feedback)
        viewBinding.tvVersion.text = "v" + BuildConfig.VERSION_NAME
    }

    /** Shows how many characters the feedback has, against the box's limit. */
    fun setInputText(text: String) {
        viewBinding.tvCount.text = getString(R.string.user_feedback_count, text.length)
    }

}
