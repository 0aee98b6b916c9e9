// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not the real SDK): only the animation helper
// interface that AnimationHelperImpl21below/22 implement.
package com.tencent.mm.sdk.platformtools;

import android.view.View;
import android.view.animation.Animation;

public class BackwardSupportUtil {

    public static class AnimationHelper {

        public interface IHelper {
            void cancelAnimation(View view, Animation animation);
        }
    }
}
