/*
 * Stops an animation by calling cancel on the Animation itself; the view is ignored.
 */
package com.tencent.mm.sdk.platformtools;

import android.annotation.TargetApi;
import android.view.View;
import android.view.animation.Animation;

class AnimationHelperImpl22
  implements BackwardSupportUtil.AnimationHelper.IHelper
{
  @Override
  @TargetApi(8)
  public void cancelAnimation(View view, Animation animation)
  {
    // The animation must be non-null here.
    animation.cancel();
  }
}
