// Stand-in for androidx.databinding:databinding-runtime (not served by any registry): binds the
// layout of a ViewStub once it is inflated. Only what this app calls.
package androidx.databinding;

import android.view.ViewStub;

public class ViewStubProxy {
    private ViewDataBinding mViewDataBinding;
    private ViewDataBinding mContainingBinding;

    public ViewStubProxy(ViewStub viewStub) {
        viewStub.setOnInflateListener((stub, inflated) -> {
            mViewDataBinding = DataBindingUtil.bind(mContainingBinding.mBindingComponent, inflated,
                    stub.getLayoutResource());
            if (mViewDataBinding != null && mContainingBinding.mLifecycleOwner != null) {
                mViewDataBinding.setLifecycleOwner(mContainingBinding.mLifecycleOwner);
            }
        });
    }

    public void setContainingBinding(ViewDataBinding containingBinding) {
        mContainingBinding = containingBinding;
    }

    /** The binding of the inflated layout, or null while the stub is not inflated. */
    public ViewDataBinding getBinding() {
        return mViewDataBinding;
    }
}
