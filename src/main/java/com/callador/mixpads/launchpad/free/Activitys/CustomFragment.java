package com.callador.mixpads.launchpad.free.Activitys;

import androidx.fragment.app.Fragment;

/**
 * A page of the menu. The delegate is the activity that shows the pages.
 */
public class CustomFragment extends Fragment {

    public interface CustomFragmentDelegate {
        void setMenuWithNum(int num);
        void openDrawer();
    }

    public CustomFragmentDelegate delegate;

    protected void openDrawer() {
        if (delegate != null) delegate.openDrawer();
    }
}
