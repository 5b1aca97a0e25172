/*
 * Checks the launcher's bottom menu. It opens on the home page, and each menu tap, ending back on
 * home, selects the matching fragment. Only that top-level fragment has a visible area on screen.
 * No float is left on the float frame at the end.
 */
package com.lz.localgamesssd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import androidx.fragment.app.Fragment;

import com.lz.localgamesssd.activity.IndexActivity;
import com.lz.localgamesssd.fragment.FragmentBaoDian;
import com.lz.localgamesssd.fragment.FragmentCj;
import com.lz.localgamesssd.fragment.FragmentIndex;
import com.lz.localgamesssd.fragment.FragmentMine;
import com.lz.localgamesssd.fragment.FragmentMrtz;

import org.junit.Test;
import org.robolectric.Robolectric;

public class IndexActivityTest extends AppTest {

    @Test
    public void opensOnHomeAndEachMenuShowsItsPage() {
        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
        pass(500);
        assertTrue(activity.isSelectedPage(FragmentIndex.class));
        assertTrue(activity.findViewById(R.id.fl_sg).isShown());

        int[] menus = {R.id.tv_menu_cj, R.id.tv_menu_baodian, R.id.tv_menu_mrtz, R.id.tv_menu_mine, R.id.tv_menu_index};
        Class<?>[] pages = {FragmentCj.class, FragmentBaoDian.class, FragmentMrtz.class, FragmentMine.class, FragmentIndex.class};
        for (int i = 0; i < menus.length; i++) {
            tap(activity.findViewById(menus[i]));
            pass(500);
            assertTrue(pages[i].getSimpleName(), activity.isSelectedPage(pages[i]));
            for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
                // Child fragments are skipped because only top-level pages are compared with the
                // selected one.
                if (page.getParentFragment() == null) {
                    // the selected page is on screen, the others are not
                    assertEquals(page.toString(), pages[i].isInstance(page), page.getView().getGlobalVisibleRect(new Rect()));
                }
            }
        }
        assertEquals(0, activity.getmFrameFloat().getChildCount());
    }
}
