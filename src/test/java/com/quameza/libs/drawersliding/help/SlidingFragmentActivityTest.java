package com.quameza.libs.drawersliding.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.quameza.libs.drawersliding.tool.SlidingMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SlidingFragmentActivityTest {

    /** Set up the way the august main screen sets up its drawer. */
    public static class DrawerActivity extends SlidingFragmentActivity {
        TextView content;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            content = new TextView(this);
            setContentView(content);
            setBehindContentView(R.layout.frame_left_menu);
            getSlidingMenu().setBehindOffsetRes(R.dimen.hundred_dp);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.left_menu, new MenuItemsFragment()).commit();
        }
    }

    public static class MenuItemsFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            return new TextView(getActivity());
        }
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void toggleSlidesTheContentAsideToShowTheMenuAndBack() {
        DrawerActivity activity = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        settle();
        SlidingMenu menu = activity.getSlidingMenu();
        View menuView = ((ViewGroup) activity.findViewById(R.id.left_menu)).getChildAt(0);
        View above = (View) activity.content.getParent();
        int offset = activity.getResources().getDimensionPixelSize(R.dimen.hundred_dp);
        assertTrue(menu.getWidth() > offset);
        assertFalse(menuView.isShown());

        activity.toggle();
        settle();
        assertTrue(menu.isMenuShowing());
        assertTrue(menuView.isShown());
        assertEquals(menu.getWidth() - offset, above.getTranslationX(), 0.5f);

        activity.toggle();
        settle();
        assertFalse(menu.isMenuShowing());
        assertFalse(menuView.isShown());
        assertEquals(0f, above.getTranslationX(), 0.5f);
    }
}
