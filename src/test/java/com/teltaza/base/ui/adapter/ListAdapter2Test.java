/*
 * Checks that ListAdapter2 picks an item view by the data's class through ItemViewHelper, reuses a
 * recycled view of the same type and rebinds it. TextItem and NumberItem each bind a plain
 * TextView in onCreate and set its text in onSetData, so each view's text shows which item view
 * built it. setData and clear are checked through getCount.
 */
package com.teltaza.base.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // CMApp comes into the build with the ring
public class ListAdapter2Test {

    /** Shows a string as text. */
    public static class TextItem extends AbsItemView<String> {
        @Override
        public void onCreate() {
            bindView(new TextView(activity));
        }

        @Override
        public void onSetData(boolean firstTime, boolean newPosition, boolean dataChanged) {
            ((TextView) getMItemView()).setText(getItemData());
        }
    }

    /** Shows a number as text, with a mark. */
    public static class NumberItem extends AbsItemView<Integer> {
        @Override
        public void onCreate() {
            bindView(new TextView(activity));
        }

        @Override
        public void onSetData(boolean firstTime, boolean newPosition, boolean dataChanged) {
            ((TextView) getMItemView()).setText("#" + getItemData());
        }
    }

    @Test
    public void eachDataClassGetsItsOwnItemViewAndRecycledViewsAreRebound() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ItemViewHelper helper = new ItemViewHelper();
        // Each data class is registered with its item view class, and the adapter later picks a
        // view type from an item's class.
        helper.add(String.class, TextItem.class, null);
        helper.add(Integer.class, NumberItem.class, null);
        List<Object> items = new ArrayList<>(Arrays.asList("a", 7, "b"));
        ListAdapter2 adapter = new ListAdapter2(activity, helper, items);
        FrameLayout parent = new FrameLayout(activity);

        // Two registered classes give two view types. Positions 0 and 2 hold Strings and share a
        // type, while the Integer at 1 gets the other.
        assertEquals(2, adapter.getViewTypeCount());
        assertEquals(adapter.getItemViewType(0), adapter.getItemViewType(2));
        assertNotEquals(adapter.getItemViewType(0), adapter.getItemViewType(1));

        View first = adapter.getView(0, null, parent);
        assertEquals("a", ((TextView) first).getText().toString());
        assertEquals("#7", ((TextView) adapter.getView(1, null, parent)).getText().toString());
        // Passing the String view as convertView for another String position returns that same
        // view, now bound to "b".
        assertSame(first, adapter.getView(2, first, parent));
        assertEquals("b", ((TextView) first).getText().toString());

        // setData replaces the whole list, and clear then leaves no items.
        adapter.setData(Arrays.asList("c"));
        assertEquals(1, adapter.getCount());
        adapter.clear();
        assertEquals(0, adapter.getCount());
    }
}
