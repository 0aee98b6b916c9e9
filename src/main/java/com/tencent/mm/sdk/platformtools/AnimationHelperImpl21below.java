/*
 * Stops a view's animation by detaching it from the view rather than cancelling the Animation,
 * which goes unused.
 */
package com.tencent.mm.sdk.platformtools;

import android.view.View;
import android.view.animation.Animation;

class AnimationHelperImpl21below
  implements BackwardSupportUtil.AnimationHelper.IHelper
{
  @Override
  public void cancelAnimation(View view, Animation animation)
  {
    if (view == null) {
      return;
    }
    // A null view returns early above, so nothing happens.
    view.setAnimation(null);
  }
}
