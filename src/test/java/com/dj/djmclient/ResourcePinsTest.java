/*
 * Checks that resource ids written as raw numbers elsewhere in the code resolve to the expected
 * names, and that BaseApplication.getInstance returns the Robolectric application. It also checks
 * that two library R classes agree on one id, and that the savedstate owner id equals a fixed
 * number.
 */
package com.dj.djmclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.res.Resources;

import com.dj.djmclient.app.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The raw numbers written in the code resolve to the resources pinned for them in values/public.xml. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePinsTest {

    @Test
    public void rawNumbersOfTheCodeResolveToTheirPinnedResources() {
        // assertSame requires the very object Robolectric created, not merely an equal one.
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.getInstance());
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // getResourceName returns package:type/entry. A shifted id resolves to another name or
        // throws Resources.NotFoundException, and either way the test fails.
        assertEquals("com.dj.djmclient:layout/dialog_common", res.getResourceName(2131492955));
        assertEquals("com.dj.djmclient:id/common_dialog_message", res.getResourceName(2131296466));
        assertEquals("com.dj.djmclient:style/CommonDialogStyle", res.getResourceName(2131886869));
        assertEquals("com.dj.djmclient:color/energy_scale_grid", res.getResourceName(2131099673));
        assertEquals("com.dj.djmclient:drawable/video_group_1_cover", res.getResourceName(2131231383));
        assertEquals("com.dj.djmclient:string/renew_type_times", res.getResourceName(2131820961));
        // the tree's own R of androidx.lifecycle.viewmodel.savedstate
        assertEquals(androidx.lifecycle.viewmodel.savedstate.R.id.view_tree_view_model_store_owner,
                androidx.lifecycle.viewmodel.R.id.view_tree_view_model_store_owner);
        // This id is pinned to a raw number as well, so code that uses the literal and code that
        // uses the R field agree.
        assertEquals(2131298297, androidx.savedstate.R.id.view_tree_saved_state_registry_owner);
    }
}
