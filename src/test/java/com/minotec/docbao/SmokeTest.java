package com.minotec.docbao;
import org.junit.Test; import org.junit.runner.RunWith;
import org.robolectric.Robolectric; import org.robolectric.RobolectricTestRunner; import org.robolectric.shadows.ShadowLooper;
@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
  @Test public void start() throws Exception {
    StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
    for (int i=0;i<10;i++){ Thread.sleep(200); ShadowLooper.idleMainLooper(); }
    System.out.println("NEXT=" + org.robolectric.Shadows.shadowOf(a).getNextStartedActivity());
  }
}
