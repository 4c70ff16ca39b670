/*
 * Ties data loading to the fragment's user-visible hint: becoming visible runs the subclass's
 * loadData through lazyLoad, becoming hidden runs onHidden through onLazyHidden, and the visible
 * flag records the latest state.
 */
package com.callalio.spokentraining.activity.common;

/**
 * fragment加载延迟基类
 */
public abstract class LazyBaseFragment extends BaseFragment {

    //界面是否可见
    protected boolean visible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is read back after super stores it, so each call with true reloads data again,
        // even if the fragment was already visible.
        if (getUserVisibleHint()) {
            visible = true;
            lazyLoad();
        } else {
            visible = false;
            onLazyHidden();
        }
    }

    //懒加载
    protected void lazyLoad() {
        loadData();
    }

    protected void onLazyHidden() {
        //懒加载的onHidden
        onHidden();
    }

    protected void onHidden() {
    }

    protected abstract void loadData();

}
