package com.obletec.bplusc.dragview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The loading page shows its layout, then opens the page it was given and closes. */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @Test
    public void whenTheFadeEndsTheGivenPageOpensAndTheLoaderCloses() {
        Intent target = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(),
                "com.obletec.bplusc.web.CommonWebPage"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        intent.putExtra("loadingIntent", target);
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class, intent)
                .create().start().resume();
        LoadingActivity activity = controller.get();
        assertNotNull(activity.findViewById(com.renvilia.reader.ui.R.id.migu_ball_imageview));

        new AnimationEndListener(activity).onAnimationEnd(null);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.obletec.bplusc.web.CommonWebPage", started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** While it fades in, the page shows its logo (the picture that it sizes 376:96). */
    @Test
    public void whileItFadesInThePageShowsItsLogo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        intent.putExtra("loadingIntent", new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(),
                "com.obletec.bplusc.web.CommonWebPage")));
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
        android.widget.ImageView logo = (android.widget.ImageView) activity.findViewById(com.renvilia.reader.ui.R.id.migu_ball_imageview);
        assertTrue(logo.isShown() && logo.getWidth() > 0);
        assertNotNull(logo.getDrawable());
    }
}
