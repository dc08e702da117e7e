package app.core.util

import android.content.Context

/** dp to px for this context's density, rounded. */
fun Context.dp2px(dp: Float): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()
