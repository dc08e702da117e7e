/*
 * Before each adaptation, stores the activity's current screen width and height in the shared
 * AutoSizeConfig and picks a design width from the orientation. Nothing is done after adaptation.
 */
package adapt;

import android.app.Activity;
import android.content.res.Configuration;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.onAdaptListener;
import me.jessyan.autosize.utils.ScreenUtils;

/**
 * AndroidAutoSize适配方案的实现类
 *
 */
public final class AutoSizeAdapter implements onAdaptListener {


    @Override
    public void onAdaptBefore(Object target, Activity activity) {
        AutoSizeConfig.getInstance().setScreenWidth(ScreenUtils.getScreenSize(activity)[0]);
        AutoSizeConfig.getInstance().setScreenHeight(ScreenUtils.getScreenSize(activity)[1]);

        // Landscape gets an 812 dp design width and every other orientation 375 dp, so the
        // baseline follows each rotation.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AutoSizeConfig.getInstance().setDesignWidthInDp(812);
        } else {
            AutoSizeConfig.getInstance().setDesignWidthInDp(375);
        }
    }

    @Override
    public void onAdaptAfter(Object target, Activity activity) {
    }
}
