/*
 * An abstract FragmentActivity that sets mContext to itself in onCreate and then hands setup to
 * onCreateImpl. onDestroy calls onDestroyImpl after the platform teardown has run. Subclasses put
 * their setup and teardown in these two hooks.
 */
package it.com.sylalix.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import it.com.sylalix.utils.LOG;

/**
 * Activity基类
 */
public abstract class BaseActivity extends FragmentActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // It is set before onCreateImpl, so subclasses can use mContext in their setup.
        mContext = this;

        onCreateImpl(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        onDestroyImpl();
    }

    public abstract void onCreateImpl(Bundle savedInstanceState);

    public abstract void onDestroyImpl();

    protected void  printLog(Object object){
        // The tag is the runtime subclass's simple name; a null object throws NullPointerException
        // on toString().
        LOG.printLog(this.getClass().getSimpleName(), object.toString());
    }
}
