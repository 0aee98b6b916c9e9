/*
 * A Fragment base that reports a page start in onResume and a page end in onPause to
 * UmengStatistics, both keyed by the subclass's simple name so each visit pairs up.
 */
package it.com.sylalix.base;

import android.support.v4.app.Fragment;

import it.com.sylalix.utils.UmengStatistics;

public class BaseBaseFragment extends Fragment {

    @Override
    public void onPause() {
        super.onPause();
        UmengStatistics.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengStatistics.onPageStart(getClass().getSimpleName());
    }
}
