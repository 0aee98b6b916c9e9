package it.com.sylalix.base;

import android.support.v4.app.Fragment;

import com.sydefen.framework.third.UmengSDK;

/**
 * Page start and end are reported under the subclass's simple name, so each fragment type is
 * counted as its own page.
 */
public class BaseBaseFragment extends Fragment {

    @Override
    public void onPause() {
        super.onPause();
        UmengSDK.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengSDK.onPageStart(getClass().getSimpleName());
    }
}
